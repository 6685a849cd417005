package com.fenrenix.tde.ui.dialogs;

import com.fenrenix.os2200.i18nSupport.Messages;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.compare.ITypedElement;
import org.eclipse.compare.structuremergeviewer.ICompareInput;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.team.internal.ui.synchronize.SaveablesCompareEditorInput;
import org.eclipse.ui.IWorkbenchPage;

/**
 * An OS2200 input of a read-only compare viewer, labelled with the paths of
 * the two compared files.
 */

public class OS2200CompareEditorInput extends SaveablesCompareEditorInput {
	/**
	 * Used as pane labels and in the title and tooltip. These may differ from the actual paths of
	 * the compared files.
	 */
	private String filePath1 = null;
	private String filePath2 = null;

	/**
	 * Creates a compare input with the given elements.
	 * 
	 * @param ancestor
	 *            the common base element
	 * @param left
	 *            the left element
	 * @param right
	 *            the right element
	 */
	public OS2200CompareEditorInput(ITypedElement ancestor,
			ITypedElement left, ITypedElement right, IWorkbenchPage page,
			String strFile1, String strFile2) {

		super(ancestor, left, right, page);
		this.filePath1 = strFile1;
		this.filePath2 = strFile2;

	}

	protected ICompareInput prepareCompareInput(IProgressMonitor pm)
			throws InvocationTargetException, InterruptedException {

		ICompareInput input = super.prepareCompareInput(pm);

		// Both sides are read-only, so nothing can be saved back from this viewer.
		getCompareConfiguration().setLeftEditable(false);
		getCompareConfiguration().setRightEditable(false);
		getCompareConfiguration().setLeftLabel(filePath1);
		getCompareConfiguration().setRightLabel(filePath2);
		return input;
	}

	@Override
	public String getTitle() {
		// Reads message 0, the first path, message 1, then the second path.
		return Messages.getString("OS2200CompareEditorInput_0") + filePath1
				+ Messages.getString("OS2200CompareEditorInput_1") + filePath2;
	}

	@Override
	public String getToolTipText() {
		return Messages.getString("OS2200CompareEditorInput_2") + filePath1
				+ Messages.getString("OS2200CompareEditorInput_3") + filePath2;
	}
}
