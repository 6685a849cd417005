/*
 * Tree-based counterpart of the list dialog: it extends the platform's element tree selection
 * dialog, keeps a help context id from construction, shows the help button only for a non-null id,
 * and registers that id on the shell once the superclass has configured it.
 */
package com.fenrenix.jai.core.wizards.tipra;

import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.ElementTreeSelectionDialog;

/**
 * Custom Help Element Tree Selection Dialog that allows setting
 * of a help context id.
 */
public class CustomHelpElementTreeSelectionDialog extends ElementTreeSelectionDialog
{
	String fHelpContextId = null;

	public CustomHelpElementTreeSelectionDialog(Shell parent, ILabelProvider labelProvider,
												ITreeContentProvider treeContentProvider,
												String helpContextId)
	{
		super(parent, labelProvider, treeContentProvider);
		fHelpContextId = helpContextId;
		// This runs in the constructor, before the dialog's controls exist, so whether the help
		// button appears depends only on whether an id was passed.
		setHelpAvailable(fHelpContextId != null);
	}

	/**
	* (non-Javadoc)
	*
	* @see org.eclipse.jface.window.Window#configureShell(Shell)
	*/
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		if (fHelpContextId != null) {
			PlatformUI.getWorkbench().getHelpSystem().setHelp(newShell, fHelpContextId);
		}
	}	
}
