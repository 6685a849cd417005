package com.fenrenix.jai.core.wizards;

import com.fenrenix.jai.core.AddRAAction;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

/**
 * The connection of the resource adapter: its JNDI name and, if the connection is opened with
 * credentials, the user id, password and (BIS only) department.
 */
public class ConnectionInfoPage extends FieldsPage {

	private final int fType;
	private Text fJndi, fUserId, fPassword, fDepartment;
	private Button fCredentials;

	public ConnectionInfoPage(int type) {
		super("ConnectionInfoPage"); //$NON-NLS-1$
		fType = type;
		setTitle("Connection"); //$NON-NLS-1$
		setDescription("JNDI name of the connection factory and the credentials of the connection."); //$NON-NLS-1$
		setPageComplete(false);
	}

	@Override
	public void createControl(Composite parent) {
		Composite body = body(parent);
		fJndi = field(body, "JNDI name:", fType == AddRAAction.typeBIS ? "eis/BISRA" : "eis/DMSRA", SWT.NONE, true); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		fCredentials = new Button(body, SWT.CHECK);
		fCredentials.setText("Open the connection with a user id and password"); //$NON-NLS-1$
		GridData gd = new GridData();
		gd.horizontalSpan = 2;
		fCredentials.setLayoutData(gd);
		fUserId = field(body, "User id:", "", SWT.NONE, true); //$NON-NLS-1$ //$NON-NLS-2$
		fPassword = field(body, "Password:", "", SWT.PASSWORD, true); //$NON-NLS-1$ //$NON-NLS-2$
		if (fType == AddRAAction.typeBIS) {
			fDepartment = field(body, "Department:", "", SWT.NONE, false); //$NON-NLS-1$ //$NON-NLS-2$
		}
		fCredentials.addListener(SWT.Selection, e -> enableCredentials());
		enableCredentials();
	}

	private void enableCredentials() {
		boolean on = fCredentials.getSelection();
		for (Text text : new Text[] { fUserId, fPassword, fDepartment }) {
			if (text != null) {
				text.setEnabled(on);
			}
		}
		validate();
	}

	/** Widens the text fields to the width of the wizard's pages. */
	public void setSizes() {
		for (Text text : new Text[] { fJndi, fUserId, fPassword, fDepartment }) {
			if (text != null) {
				((GridData) text.getLayoutData()).widthHint = convertWidthInCharsToPixels(40);
			}
		}
	}

	public boolean doCred() {
		return fCredentials != null && fCredentials.getSelection();
	}

	public String getJndi() {
		return text(fJndi);
	}

	public String getuserid() {
		return text(fUserId);
	}

	public String getpassword() {
		return fPassword == null ? "" : fPassword.getText(); //$NON-NLS-1$
	}

	public String getdepartment() {
		return text(fDepartment);
	}
}
