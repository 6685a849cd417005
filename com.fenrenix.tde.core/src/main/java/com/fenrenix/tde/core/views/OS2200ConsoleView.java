package com.fenrenix.tde.core.views;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.ui.part.ViewPart;

import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.telnet.lib.hostaccount.LoginAccount;
import com.fenrenix.telnet.lib.session.ISession;
import com.fenrenix.telnet.lib.session.Session;

/**
 * A console of the build: the transcript of one project's build (the secondary id names the
 * project), or the listing of one breakpoint file. A breakpoint file marked for deletion is
 * deleted from the host when its console closes.
 */
public class OS2200ConsoleView extends ViewPart {

	private StyledText text;
	private final StringBuilder pending = new StringBuilder();
	private String rawFile;
	private LoginAccount rawFileLogin;
	private boolean deleteRawFile;

	@Override
	public void createPartControl(Composite parent) {
		text = new StyledText(parent, SWT.MULTI | SWT.READ_ONLY | SWT.H_SCROLL | SWT.V_SCROLL);
		Font font = JFaceResources.getTextFont();
		text.setFont(font);
		if (getViewSite().getSecondaryId() != null) {
			setPartName(getViewSite().getSecondaryId() + "-" + getPartName());
		}
		text.setText(pending.toString());
	}

	@Override
	public void setFocus() {
		text.setFocus();
	}

	/** Adds the output at the end of the console. */
	public void setOutputText(String output) {
		if (output == null) {
			return;
		}
		pending.append(output);
		if (text != null && !text.isDisposed()) {
			text.append(output);
			text.setTopIndex(text.getLineCount() - 1);
		}
	}

	public String getOutputText() {
		return pending.toString();
	}

	public void clearOutputText() {
		pending.setLength(0);
		if (text != null && !text.isDisposed()) {
			text.setText("");
		}
	}

	/**
	 * @param fileName the host file (QUAL*FILE.) the console shows
	 * @param login the account to reach it
	 * @param deleteFile delete the host file when the console closes
	 */
	public void setRawFile(String fileName, LoginAccount login, boolean deleteFile) {
		this.rawFile = fileName;
		this.rawFileLogin = login;
		this.deleteRawFile = deleteFile;
	}

	@Override
	public void dispose() {
		if (deleteRawFile && rawFile != null && rawFileLogin != null) {
			final String file = rawFile;
			final LoginAccount login = rawFileLogin;
			new Job("@delete,c " + file) {
				@Override
				protected IStatus run(IProgressMonitor monitor) {
					ISession ss = Session.New(login);
					if (ss != null && ss.Login().length() == 0) {
						ss.SendCommand_ProtocolSpecific("@delete,c " + file + "\n", false);
						ss.SendCommand_ProtocolSpecific("@fin \n", false);
						ss.Logout();
					} else {
						OS2200CorePlugin.logger.info("could not log in to delete " + file);
					}
					return Status.OK_STATUS;
				}
			}.schedule();
		}
		super.dispose();
	}
}
