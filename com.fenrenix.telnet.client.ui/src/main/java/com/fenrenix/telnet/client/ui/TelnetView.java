package com.fenrenix.telnet.client.ui;

import com.fenrenix.telnet.lib.hostaccount.LoginAccount;
import com.fenrenix.telnet.lib.session.IOutputListener;
import com.fenrenix.telnet.lib.session.ISession;
import com.fenrenix.telnet.lib.session.Session;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.part.ViewPart;

/**
 * A terminal on a host session: the host output above, a command line below (Enter sends the
 * line). The view menu logs in with any stored login account; ProjectSession calls login.
 */
public class TelnetView extends ViewPart implements IOutputListener {

	public static final String ID = "com.fenrenix.telnet.client.ui.TelnetView";

	private Text output;
	private Text command;
	private volatile ISession session;

	public void createPartControl(Composite parent) {
		parent.setLayout(new GridLayout(1, false));
		output = new Text(parent, SWT.MULTI | SWT.READ_ONLY | SWT.V_SCROLL | SWT.H_SCROLL | SWT.BORDER);
		output.setFont(JFaceResources.getTextFont());
		output.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		command = new Text(parent, SWT.SINGLE | SWT.BORDER);
		command.setFont(JFaceResources.getTextFont());
		command.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		command.addListener(SWT.DefaultSelection, e -> {
			ISession s = session;
			if (s != null && s.active()) {
				s.SendCommandAsync(command.getText() + "\n");
				command.setText("");
			}
		});
		IMenuManager menu = getViewSite().getActionBars().getMenuManager();
		menu.setRemoveAllWhenShown(true);
		menu.addMenuListener(m -> {
			for (final LoginAccount la : LoginAccount.getLoginAccounts()) {
				m.add(new Action(la.getName()) {
					public void run() {
						login(la);
					}
				});
			}
		});
		menu.add(new Separator("accounts"));
	}

	/**
	 * Ends any earlier session, makes a session for the account and logs in on a background
	 * thread; getSession returns the new session at once.
	 */
	public void login(final LoginAccount account) {
		if (session != null) {
			session.Logout();
		}
		final ISession s = Session.New(account);
		session = s;
		if (s == null) {
			return;
		}
		setPartName(account.getName());
		s.addOutputListener(this);
		new Thread("Telnet login " + account.getName()) {
			public void run() {
				String msg = s.Login();
				if (msg.length() > 0) {
					newOutput("\n" + msg + "\n");
				}
			}
		}.start();
	}

	public ISession getSession() {
		return session;
	}

	/**
	 * Appends host output; the prompt character U+0081 is shown as '>'.
	 */
	public void newOutput(final String txt) {
		if (output.isDisposed()) {
			return;
		}
		output.getDisplay().asyncExec(() -> {
			if (!output.isDisposed()) {
				output.append(txt.replace('\u0081', '>').replace("\r\n", "\n"));
			}
		});
	}

	public void setFocus() {
		command.setFocus();
	}

	public void dispose() {
		if (session != null) {
			session.Logout();
		}
		super.dispose();
	}
}
