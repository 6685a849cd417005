/*
 * Wraps the platform's element list selection dialog so that a help context id given at
 * construction is attached to the dialog's shell when the shell is configured, with the help
 * button shown only when an id was given.
 */
package com.fenrenix.jai.core.wizards.tipra;

import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.ElementListSelectionDialog;

/**
 * Custom Help Element List Selection Dialog that allows setting
 * of a help context id.
 */
public class CustomHelpElementListSelectionDialog extends ElementListSelectionDialog
{
	String fHelpContextId = null;

	public CustomHelpElementListSelectionDialog(Shell parent, ILabelProvider labelProvider,
												String helpContextId)
	{
		super(parent, labelProvider);
		fHelpContextId = helpContextId;
		// A null id hides the help button, which matches the null check in configureShell.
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
