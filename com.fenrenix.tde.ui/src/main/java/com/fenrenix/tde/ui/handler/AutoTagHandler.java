/*
 * Opens the auto tag dialog on a new top-level shell and disposes that shell once open returns or
 * throws; execute always returns null.
 */
package com.fenrenix.tde.ui.handler;

import org.eclipse.cobol.ui.editor.AutoTagDialog;
import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.swt.widgets.Shell;

/**
 * Opens the auto tag dialog.
 */
public class AutoTagHandler extends AbstractHandler
{
    @Override
    public Object execute(ExecutionEvent event) throws ExecutionException
    {
        Shell shell = new Shell();
        try
        {
            AutoTagDialog autoTagDialog = new AutoTagDialog(shell);
            autoTagDialog.open();
        }
        finally
        {
            shell.dispose();
        }
        return null;
    }
}
