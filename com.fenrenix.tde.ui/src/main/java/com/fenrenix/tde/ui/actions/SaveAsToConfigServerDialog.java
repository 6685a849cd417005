/*
 * Dialog that writes the active editor's text to an element of a host file. The user picks a login
 * account, a share (default "os2200") and a name QUAL*FILE.ELT. On OK the name is checked and the
 * share is connected. The qualified file is then mapped to a CIFS path, and the user is asked
 * before an existing element is replaced. The dialog closes only after a successful write; every
 * failure leaves it open.
 */
package com.fenrenix.tde.ui.actions;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.os2200.util.TDECoreUtilities;
import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.core.OS2200FileInterface;
import com.fenrenix.telnet.lib.hostaccount.LoginAccount;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.texteditor.ITextEditor;

/**
 * Save to Configured Server: writes the text of the active editor as an element of a host file
 * (QUAL*FILE.ELT in a share of one of the configured hosts).
 */
public class SaveAsToConfigServerDialog extends Dialog {

	/**
	 * Holds the login account names; okPressed looks the chosen name up again with
	 * getLoginAccount.
	 */
	private Combo hostCombo;
	private Text shareText;
	private Text fileText;

	public SaveAsToConfigServerDialog(Shell parentShell) {
		super(parentShell);
	}

	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText(Messages.getString("SFCSHandler.1")); //$NON-NLS-1$
	}

	protected Control createDialogArea(Composite parent) {
		Composite c = (Composite) super.createDialogArea(parent);
		c.setLayout(new GridLayout(2, false));
		new Label(c, SWT.NONE).setText(Messages.getString("NewOS2200ProjectWizard.hostAccount")); //$NON-NLS-1$
		hostCombo = new Combo(c, SWT.READ_ONLY);
		for (LoginAccount la : LoginAccount.getLoginAccounts()) {
			hostCombo.add(la.getName());
		}
		// With no accounts nothing is selected, so okPressed finds no account and shows the
		// bad-name error.
		if (hostCombo.getItemCount() > 0) {
			hostCombo.select(0);
		}
		new Label(c, SWT.NONE).setText(Messages.getString("NewOS2200ProjectWizard.shareName")); //$NON-NLS-1$
		shareText = new Text(c, SWT.BORDER);
		shareText.setText("os2200"); //$NON-NLS-1$
		shareText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		new Label(c, SWT.NONE).setText(Messages.getString("SaveAsToConfigServerDialog.element")); //$NON-NLS-1$
		fileText = new Text(c, SWT.BORDER);
		fileText.setLayoutData(new GridData(300, SWT.DEFAULT));
		return c;
	}

	protected void okPressed() {
		IEditorPart part = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor();
		// Uses the part itself when it is a text editor, otherwise its ITextEditor adapter; no
		// active editor gives null.
		ITextEditor editor = part instanceof ITextEditor ? (ITextEditor) part : part == null ? null : part.getAdapter(ITextEditor.class);
		LoginAccount la = LoginAccount.getLoginAccount(hostCombo.getText());
		// The name is uppercased first, so "q*f.elt" becomes "Q*F.ELT".
		String name = fileText.getText().trim().toUpperCase();
		// Only the first dot splits the name: in "Q*F.ELT" dot is 3, giving file "Q*F" and element
		// "ELT". A missing or leading dot gives dot <= 0, which is rejected.
		int dot = name.indexOf('.');
		if (editor == null || la == null || dot <= 0 || !OS2200FileInterface.legalOS2200FileName(name.substring(0, dot))
				|| !OS2200FileInterface.verifyEltName(name.substring(dot + 1))) {
			MessageDialog.openError(getShell(), Messages.getString("SFCSHandler.1"), //$NON-NLS-1$
					Messages.getString("SaveAsToConfigServerDialog.badName", name)); //$NON-NLS-1$
			return;
		}
		String share = shareText.getText().trim();
		// A nonzero return code ends the method without a message here, and the dialog stays open.
		long rc = OS2200FileInterface.connectCifs(la.getHostAccount(), share, true);
		if (rc != 0) {
			return;
		}
		// The element part has '/' replaced by '.', so "ELT/V1" is written as the file "ELT.V1" in
		// the qualified file's CIFS directory.
		File host = TDECoreUtilities.toHostFile(OS2200FileInterface.getCIFSFromQualFile(la.getHostAccount().getCifsHostId(),
				name.substring(0, dot), share) + "\\" + name.substring(dot + 1).replace('/', '.')); //$NON-NLS-1$
		if (host.exists() && !MessageDialog.openQuestion(getShell(), Messages.getString("SFCSHandler.1"), //$NON-NLS-1$
				Messages.getString("SaveAsToConfigServerDialog.replace", name))) { //$NON-NLS-1$
			return;
		}
		try {
			String text = editor.getDocumentProvider().getDocument(editor.getEditorInput()).get();
			// Encodes with the platform default charset and replaces any existing content.
			Files.write(host.toPath(), text.getBytes(Charset.defaultCharset()));
			OS2200CorePlugin.logger.info("Saved the editor text to " + host); //$NON-NLS-1$
			// Closes the dialog only after the write succeeded.
			super.okPressed();
		} catch (IOException e) {
			OS2200CorePlugin.logger.error(e.getMessage(), e);
			// String.valueOf keeps the dialog from failing when the exception has no message.
			MessageDialog.openError(getShell(), Messages.getString("SFCSHandler.1"), String.valueOf(e.getMessage())); //$NON-NLS-1$
		}
	}
}
