/*
 * Reads the auto-tag preference and, if one is set, calls tagHighlightedText on the active editor
 * of the workbench's first window when that editor is a COBOL editor. When no tag is set, when the
 * editor is of another kind, or when no editor is open, it shows an information dialog and logs a
 * debug line instead. The other interface methods do nothing.
 */
package com.fenrenix.tde.ui.actions;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.tde.core.OS2200CorePlugin;

import org.eclipse.cobol.ui.CBDTUiPlugin;
import org.eclipse.cobol.ui.editor.COBOLEditor;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.PlatformUI;

/**
 * The handler class for the auto tag for columns 73 to 80.
 * 
 *
 */

public class TagAutoHandler extends Action implements
		IWorkbenchWindowActionDelegate {

	public void init(IWorkbenchWindow window) {
	}

	public void dispose() {
	}

	public TagAutoHandler() {
	}

	/**
	 * This function is called on AutoTag click.
	 * First of all checks if a tag is currently configured,
	 * then tags the highlighted text of the active COBOL editor.
	 */
	public void run(IAction action) {
		IPreferenceStore ps = CBDTUiPlugin.getDefault().getPreferenceStore();
		String strTag = null;

		// The preference value is upper-cased before use. In a JFace preference store, an unset
		// key reads as the empty string, so the length check below treats it the same as a null
		// store: not configured.
		if ((ps != null) && (ps.getString("CurrentAutoTag") != null)) //$NON-NLS-1$
			strTag = ps.getString("CurrentAutoTag").toUpperCase(); //$NON-NLS-1$

		if ((strTag == null) || (strTag.length() == 0)) {
			MessageDialog.openInformation(Display.getDefault()
					.getActiveShell(), Messages.getString("TagAutoHandler_0"), //$NON-NLS-1$
					Messages.getString("TagAutoHandler_1")); //$NON-NLS-1$
			OS2200CorePlugin.logger.debug("Auto Tag is not configured. Please configure it from menu OS 2200 -> Configure Tag for Col 73 - 80"); //$NON-NLS-1$
			
		} else {
			// The window used is the first one in the workbench's list, not necessarily the one
			// that has focus.
			IWorkbenchWindow win = PlatformUI.getWorkbench().getWorkbenchWindows()[0];
			if (win != null) {
				IWorkbenchPage page = win.getActivePage();
				if (page != null) {
					IEditorPart part = page.getActiveEditor();
					if ((part != null) && (part instanceof COBOLEditor)) {
						COBOLEditor cbdtEditor = (COBOLEditor) part;
						cbdtEditor.tagHighlightedText();
					}
					// These branches cover only the cases where nothing is tagged. A COBOL editor
					// gets no message, and any other editor or no editor gets a dialog that
					// explains why.
					if ((part != null) && (!(part instanceof COBOLEditor))) {
						MessageDialog.openInformation(Display.getDefault()
								.getActiveShell(), Messages.getString("TagAutoHandler_2"), //$NON-NLS-1$
								Messages.getString("TagAutoHandler_3")); //$NON-NLS-1$
						OS2200CorePlugin.logger
								.debug("TagAutoHandler.java: Auto Tag is supported only for Cobol Editor "); //$NON-NLS-1$
					} else if (part == null) {
						MessageDialog.openInformation(Display.getDefault()
								.getActiveShell(), Messages.getString("TagAutoHandler_4"), //$NON-NLS-1$
								Messages.getString("TagAutoHandler_5")); //$NON-NLS-1$
						OS2200CorePlugin.logger
								.debug("No Editor open in the Workbench"); //$NON-NLS-1$
					}
				}
				
			}

		}
	}

	public void selectionChanged(IAction action, ISelection selection) {
	}

}
