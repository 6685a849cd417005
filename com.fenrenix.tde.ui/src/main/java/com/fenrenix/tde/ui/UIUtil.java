/*
 * Static helpers that open modal confirmation dialogs on the workbench's active shell, with titles
 * and messages taken from the localized Messages bundle. Each helper returns true only when the
 * user confirms. The overwrite prompt reuses openCnfrmDlgMsg, while the file and folder
 * drag-and-drop prompts call MessageDialog directly with their own title keys.
 */
package com.fenrenix.tde.ui;

import com.fenrenix.os2200.i18nSupport.Messages;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.PlatformUI;

public class UIUtil
{
	public static boolean openCnfrmDlgMsg(String msg)
	{
		return MessageDialog.openConfirm(PlatformUI
				.getWorkbench()
				.getDisplay()
				.getActiveShell(), Messages
				.getString("DragnDropConfirmDialog.Title"), msg); //$NON-NLS-1$
	}

	public static boolean openCnfrmDlgForFileOverWrite()
	{
		return openCnfrmDlgMsg(Messages
						.getString("DragnDropConfirmDialog.OverWriteMsg")); //$NON-NLS-1$
	}

	public static boolean openDlgForFileDnD()
	{
		return MessageDialog
				.openConfirm(PlatformUI.getWorkbench().getDisplay().getActiveShell(),
						Messages.getString("information"), //$NON-NLS-1$
						Messages.getString("DragnDropFileConfirmDialog.Msg")); //$NON-NLS-1$

	}

	public static boolean openDlgForFolderDnD()
	{
		return MessageDialog
				.openConfirm(PlatformUI.getWorkbench().getDisplay().getActiveShell(),
						Messages.getString("DragnDropWarningDialog.Title"), //$NON-NLS-1$
						Messages.getString("DragnDropFolderConfirmDialog.Msg")); //$NON-NLS-1$

	}
}
