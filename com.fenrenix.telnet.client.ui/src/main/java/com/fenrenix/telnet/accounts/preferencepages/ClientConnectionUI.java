/*
 * Builds and runs a modal SWT dialog that edits a host connection made of a host account and one
 * login account with a single telnet protocol. open fills the fields from the given accounts or
 * from defaults, then spins the event loop, so addConnection and editConnection only return once
 * the shell is closed. save checks the required fields, builds the accounts and the login script
 * steps, adds or replaces them, notifies the telnet listeners and calls clickDone.
 * deleteConnection confirms, removes the host account and calls clickDone on success.
 */
package com.fenrenix.telnet.accounts.preferencepages;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.tde.core.characterset.OS2200CharSetPlugin;
import com.fenrenix.telnet.client.utils.TestTelnetConnection;
import com.fenrenix.telnet.lib.hostaccount.ConnectionType;
import com.fenrenix.telnet.lib.hostaccount.HostAccount;
import com.fenrenix.telnet.lib.hostaccount.LoginAccount;
import com.fenrenix.telnet.lib.hostaccount.Protocol;
import com.fenrenix.telnet.lib.hostaccount.Scriptlet;
import com.fenrenix.telnet.listeners.TelnetEventSource;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * The dialog that adds or edits a host connection (host account plus login account with its
 * telnet protocol and login script), and the removal of a connection. The login script is one
 * step per line, "host prompt=response"; a line starting with '?' is optional. Subclasses
 * decide in clickDone what happens after a successful save.
 */
public abstract class ClientConnectionUI {

	protected Shell shell;
	/**
	 * Extra shell style bits that are OR-ed into the dialog trim in open.
	 */
	private final int style;

	private Text name, host, user, password, cifsHost, cifsUser, cifsPassword, port, soe, script;
	private Button savePw, cifsSavePw, secure;
	private Combo charSet;
	/**
	 * Both stay null when adding a connection; save checks oldHost to choose between adding and
	 * replacing.
	 */
	private HostAccount oldHost;
	private LoginAccount oldLogin;

	public ClientConnectionUI(int style) {
		this.style = style;
	}

	public abstract void clickDone();

	public void addConnection() {
		open(null, null);
	}

	public void editConnection(HostAccount host, LoginAccount login) {
		open(host, login);
	}

	/**
	 * Asks for confirmation, then removes the host account and its login account.
	 * 
	 * @return true if removed
	 */
	public boolean deleteConnection(HostAccount h) {
		Shell parent = Display.getDefault().getActiveShell();
		if (!MessageDialog.openQuestion(parent, h.getConnectionName(), Messages.getString("ClientConnectionUI.delete", h.getConnectionName()))) {
			return false;
		}
		// clickDone runs only when the removal succeeded.
		boolean ok = HostAccount.Remove(h.getHostId(), h.getUserId(), h.getConnectionName());
		if (ok) {
			clickDone();
		}
		return ok;
	}

	private void open(HostAccount h, LoginAccount la) {
		oldHost = h;
		oldLogin = la;
		Display display = Display.getDefault();
		// Each call makes a fresh shell and widgets, so fields from an earlier dialog are never
		// reused.
		shell = new Shell(display.getActiveShell(), SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL | SWT.RESIZE | style);
		shell.setText(Messages.getString("New0S2200Connection.2"));
		shell.setLayout(new GridLayout(2, false));
		// Only the first protocol of the login is edited; without one the fields default to port
		// 23 and prompt ">".
		Protocol p = la != null && la.getProtocols().length > 0 ? la.getProtocols()[0] : null;

		name = field("Connection name", h == null ? "" : h.getConnectionName(), 0);
		host = field("Host", h == null ? "" : h.getHostId(), 0);
		user = field("User id", h == null ? "" : h.getUserId(), 0);
		password = field("Password", h == null ? "" : h.getPassword(), SWT.PASSWORD);
		// A new connection starts with both save password boxes checked.
		savePw = check("Save password", h == null || h.getSavePw());
		cifsHost = field("CIFS host", h == null ? "" : h.getCifsHostId(), 0);
		cifsUser = field("CIFS user id", h == null ? "" : h.getCifsUserId(), 0);
		cifsPassword = field("CIFS password", h == null ? "" : h.getCifsPassword(), SWT.PASSWORD);
		cifsSavePw = check("Save password", h == null || h.getCifsSavePw());
		port = field("Port", p == null ? "23" : p.getProperty("Property.Port"), 0);
		soe = field("Prompt (SOE)", p == null ? ">" : p.getProperty("Property.SOE"), 0);
		new Label(shell, SWT.NONE).setText("Character set");
		charSet = new Combo(shell, SWT.READ_ONLY);
		charSet.setItems(OS2200CharSetPlugin.ListCharSetsArray());
		charSet.select(OS2200CharSetPlugin.FindCharSetinArray(p == null ? "" : p.getProperty("Property.CharSet")));
		secure = check("Secure socket (TLS)", p != null && p.getSecureSocket());
		new Label(shell, SWT.NONE).setText("Login script (prompt=response)");
		script = new Text(shell, SWT.MULTI | SWT.BORDER | SWT.V_SCROLL);
		GridData sd = new GridData(SWT.FILL, SWT.FILL, true, true);
		sd.heightHint = 60;
		script.setLayoutData(sd);
		StringBuilder sb = new StringBuilder();
		// Each step becomes one line: an optional step with prompt "Password:" and response "x" is
		// written as "?Password:=x".
		for (Scriptlet s : p == null ? new Scriptlet[0] : p.getScripts()) {
			sb.append(s.getOptional() ? "?" : "").append(s.getHostPrompt()).append('=').append(s.getClientResponse()).append('\n');
		}
		script.setText(sb.toString());

		Button test = new Button(shell, SWT.PUSH);
		test.setText("Test Connection");
		test.addListener(SWT.Selection, e -> testConnection());
		Button ok = new Button(shell, SWT.PUSH);
		ok.setText("OK");
		ok.setLayoutData(new GridData(SWT.END, SWT.CENTER, true, false));
		ok.addListener(SWT.Selection, e -> save());
		shell.setDefaultButton(ok);
		shell.pack();
		shell.open();
		// Blocks until the shell is disposed, whether by closing it or by save.
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch())
				display.sleep();
		}
	}

	/**
	 * Each field fills both grid columns: its label first, then the text box.
	 */
	private Text field(String label, String value, int style) {
		new Label(shell, SWT.NONE).setText(label);
		Text t = new Text(shell, SWT.BORDER | SWT.SINGLE | style);
		GridData gd = new GridData(SWT.FILL, SWT.CENTER, true, false);
		gd.widthHint = 250;
		t.setLayoutData(gd);
		t.setText(value);
		return t;
	}

	private Button check(String label, boolean value) {
		// The empty label fills the first column so the checkbox lands in the second.
		new Label(shell, SWT.NONE);
		Button b = new Button(shell, SWT.CHECK);
		b.setText(label);
		b.setSelection(value);
		return b;
	}

	/**
	 * Non-numeric text falls back to 23, so an empty field tests against port 23; save stores the
	 * raw text instead.
	 */
	private int portNumber() {
		try {
			return Integer.parseInt(port.getText().trim());
		} catch (NumberFormatException e) {
			return 23;
		}
	}

	/**
	 * Tries a login with the entered host, port, user id and password.
	 */
	private void testConnection() {
		TestTelnetConnection t = new TestTelnetConnection();
		t.setMachine(host.getText().trim());
		t.setPort(portNumber());
		t.setUser(user.getText().trim());
		t.setPassword(password.getText());
		t.setPrompt(soe.getText());
		boolean ok = t.testConnection();
		MessageDialog.openInformation(shell, shell.getText(), Messages.getString(ok ? "ClientConnectionUI.testOk" : "ClientConnectionUI.testFailed", host.getText().trim())); //$NON-NLS-1$ //$NON-NLS-2$
	}

	private void save() {
		String conName = name.getText().trim();
		// Required fields are checked trimmed, but the host and user id are then stored as typed.
		if (conName.length() == 0 || host.getText().trim().length() == 0 || user.getText().trim().length() == 0) {
			MessageDialog.openError(shell, shell.getText(), "Connection name, host and user id are required.");
			return;
		}
		HostAccount h = new HostAccount();
		h.setConnectionName(conName);
		h.setHostId(host.getText());
		h.setUserId(user.getText());
		h.setPassword(password.getText());
		h.setSavePw(savePw.getSelection());
		// Blank CIFS fields take the telnet values; the CIFS password counts as blank only when it
		// is empty, since it is not trimmed.
		h.setCifsHostId(cifsHost.getText().trim().length() > 0 ? cifsHost.getText() : host.getText());
		h.setCifsUserId(cifsUser.getText().trim().length() > 0 ? cifsUser.getText() : user.getText());
		h.setCifsPassword(cifsPassword.getText().length() > 0 ? cifsPassword.getText() : password.getText());
		h.setCifsSavePw(cifsSavePw.getSelection());

		List<Scriptlet> steps = new ArrayList<Scriptlet>();
		// Only lines with '=' after the first character become steps: "?Password:=x" gives an
		// optional step with prompt "Password:" and response "x". The prompt is trimmed, the
		// response kept as typed, and lines that start with '=' or have none are dropped.
		for (String line : script.getText().split("\r?\n")) {
			int eq = line.indexOf('=');
			if (eq > 0) {
				boolean optional = line.startsWith("?");
				steps.add(new Scriptlet(line.substring(optional ? 1 : 0, eq).trim(), line.substring(eq + 1), optional));
			}
		}
		// The Protocol constructor takes these in order: port, prompt, character set and the TLS
		// flag.
		String[] values = { port.getText().trim(), soe.getText(), charSet.getText(), String.valueOf(secure.getSelection()) };
		Protocol p = new Protocol(ConnectionType.Telnet, values, steps.toArray(new Scriptlet[steps.size()]));

		if (oldHost == null) {
			// A non-empty message means the add was refused; the dialog stays open.
			String msg = HostAccount.Add(h);
			if (msg.length() > 0) {
				MessageDialog.openError(shell, shell.getText(), msg);
				return;
			}
		} else {
			HostAccount.update(oldHost, h);
			// The old login is removed by its old name and the new one is added under the current
			// name, which may differ.
			LoginAccount.Remove(oldLogin.getName());
		}
		LoginAccount.Add(new LoginAccount(conName, h, new Protocol[] { p }));
		try {
			if (oldHost == null) {
				TelnetEventSource.getEventSource().handleEvent();
			} else {
				// An edit passes the new host account to the listeners; an add sends a plain
				// event.
				TelnetEventSource.getEventSource().handleEvent(h);
			}
		} catch (NullPointerException e) {
			// no view has registered a listener
		}
		clickDone();
		// clickDone may already have disposed the shell, so it is closed only if still open.
		if (!shell.isDisposed()) {
			shell.close();
		}
	}
}
