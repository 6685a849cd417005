/*
 * A progress dialog that does not block when opened, stays on top, and appears 200 pixels right of
 * and 100 pixels above its default location.
 */
package com.fenrenix.tde.debug.core.model;

import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Shell;

public class StartingDebugMonitor extends ProgressMonitorDialog
{
    public StartingDebugMonitor(Shell parent)
    {
        super(parent);
        setShellStyle(this.getDefaultOrientation()|SWT.BORDER|SWT.TITLE|SWT.RESIZE|SWT.MAX|SWT.ON_TOP);
        this.setBlockOnOpen(false);
    }

    @Override
    public Point getInitialLocation(Point pt)
    {
        Point pta = super.getInitialLocation(pt);
        pta.x=pta.x+200;
        pta.y=pta.y-100;
        return pta;
    }
}
