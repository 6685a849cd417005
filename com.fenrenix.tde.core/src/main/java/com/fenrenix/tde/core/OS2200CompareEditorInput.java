/*
 * Presents a read-only comparison of two elements in the team compare editor, with the two path
 * strings given at construction shown as the left and right labels and in the title and tooltip.
 * The ancestor, left and right elements and the workbench page go straight to the superclass.
 */
package com.fenrenix.tde.core;

import com.fenrenix.os2200.i18nSupport.Messages;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.compare.ITypedElement;
import org.eclipse.compare.structuremergeviewer.ICompareInput;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.team.internal.ui.synchronize.SaveablesCompareEditorInput;
import org.eclipse.ui.IWorkbenchPage;

public class OS2200CompareEditorInput extends SaveablesCompareEditorInput {

    private String filePath1 = null;

    private String filePath2 = null;

    /**
     * @param anstr
     * @param lft
     * @param rght
     * @param pg
     * @param os2200Path1
     * @param os2200Path2
     */
    public OS2200CompareEditorInput(ITypedElement anstr, ITypedElement lft, ITypedElement rght, IWorkbenchPage pg, String os2200Path1, String os2200Path2) {
        super(anstr, lft, rght, pg);
        filePath1 = os2200Path1;
        filePath2 = os2200Path2;
    }

    @Override
    protected ICompareInput prepareCompareInput(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
        // The superclass builds the input first; both sides are then made uneditable, so neither
        // side can be changed in this editor.
        ICompareInput compareInput = super.prepareCompareInput(monitor);
        this.getCompareConfiguration().setLeftEditable(false);
        this.getCompareConfiguration().setRightEditable(false);
        this.getCompareConfiguration().setLeftLabel(filePath1);
        this.getCompareConfiguration().setRightLabel(filePath2);
        return compareInput;
    }

    @Override
    public String getTitle() {
        // Title and tooltip are the same: the localized compare prefix, the first path, the
        // localized conjunction and the second path, joined without added spaces.
        return Messages.getString("OS2200Compare") + filePath1 + Messages.getString("msg.and") + filePath2;//$NON-NLS-2$
    }

    @Override
    public String getToolTipText() {
        return Messages.getString("OS2200Compare") + filePath1 + Messages.getString("msg.and") + filePath2;//$NON-NLS-2$
    }

    /**
     * @return the filePath1
     */
    public String getFilePath1() {
        return filePath1;
    }

    /**
     * @return the filePath2
     */
    public String getFilePath2() {
        return filePath2;
    }

}
