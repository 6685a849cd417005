/*
 * Opens the copy proc project dialog over the active workbench window. It first checks that at
 * least one host login account exists, and otherwise shows an error and stops.
 */
package com.fenrenix.tde.ui.handler;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.tde.ui.actions.ListCopyProcProjectDialog;
import com.fenrenix.telnet.lib.hostaccount.LoginAccount;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * Opens the copy proc project configuration dialog when hosts are configured.
 */
public class ConfigCopyProcHandler extends AbstractHandler
{

	public Object execute(ExecutionEvent event) throws ExecutionException
	{
		final IWorkbenchWindow window = PlatformUI.getWorkbench()
				.getActiveWorkbenchWindow();
		LoginAccount[] laTransactions = LoginAccount.getLoginAccounts();
		// A null array and an empty array both mean that no hosts are configured.
		if (laTransactions == null || laTransactions.length <= 0)
		{
			MessageDialog.openError(Display.getDefault().getActiveShell(),
					Messages
							.getString("ConfiguredServerFileDialog.error1"), Messages.getString("ConfiguredServerFileDialog.NoHosts")); //$NON-NLS-1$ //$NON-NLS-2$
			return null;
		}
		ListCopyProcProjectDialog dlg = new ListCopyProcProjectDialog(window
				.getShell());
		dlg.setTitle(Messages.getString("ConfigCopyProcHandler_0"));
		// The title is set before create and open build and show the dialog.
		dlg.create();
		dlg.open();
		return null;
	}

}
