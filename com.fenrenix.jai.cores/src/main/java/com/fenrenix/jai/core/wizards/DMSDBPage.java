/*
 * Collects how a bean opens a DMS database: a required name, two optional keys and two true/false
 * choices. The getters read the widgets, so they serve only after createControl has built them.
 * Text fields come back trimmed, and choices come back as the literal "true" or "false".
 */
package com.fenrenix.jai.core.wizards;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * The DMS database the bean opens: its name, invoke and impart keys, fetch lock and queuing.
 */
public class DMSDBPage extends FieldsPage {

	private Text fDBName, fInvokeKey, fImpartKey;
	private Combo fFetchLock, fQueuing;

	public DMSDBPage(String pageName) {
		super(pageName);
		setTitle("DMS database"); //$NON-NLS-1$
		setDescription("The database the bean opens and how it opens it."); //$NON-NLS-1$
		setPageComplete(false);
	}

	@Override
	public void createControl(Composite parent) {
		Composite body = body(parent);
		// No validate call follows, because the only required field starts empty, so the page
		// stays incomplete from the constructor until a name is typed.
		fDBName = field(body, "Database name:", "", SWT.NONE, true); //$NON-NLS-1$ //$NON-NLS-2$
		fInvokeKey = field(body, "Invoke key:", "", SWT.NONE, false); //$NON-NLS-1$ //$NON-NLS-2$
		fImpartKey = field(body, "Impart key:", "", SWT.NONE, false); //$NON-NLS-1$ //$NON-NLS-2$
		fFetchLock = choice(body, "Fetch lock:"); //$NON-NLS-1$
		fQueuing = choice(body, "Queuing:"); //$NON-NLS-1$
	}

	private static Combo choice(Composite body, String label) {
		new Label(body, SWT.NONE).setText(label);
		Combo combo = new Combo(body, SWT.READ_ONLY);
		// The combo is read-only, so its text is always one of these two items, and select(0)
		// makes "false" the default.
		combo.setItems("false", "true"); //$NON-NLS-1$ //$NON-NLS-2$
		combo.select(0);
		return combo;
	}

	public String getDBName() {
		return text(fDBName);
	}

	public String getInvokeKey() {
		return text(fInvokeKey);
	}

	public String getImpartKey() {
		return text(fImpartKey);
	}

	public String getFetchLock() {
		return fFetchLock.getText();
	}

	public String getQueuing() {
		return fQueuing.getText();
	}
}
