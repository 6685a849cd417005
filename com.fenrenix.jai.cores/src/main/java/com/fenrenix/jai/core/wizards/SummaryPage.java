/*
 * Summarises the choices made on the bean wizard's earlier pages in a read-only text, filled just
 * before the page is shown.
 */
package com.fenrenix.jai.core.wizards;

import com.fenrenix.jai.core.AddRAAction;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

/**
 * Shows what Finish will do with the choices of the earlier pages.
 */
public class SummaryPage extends FieldsPage {

	private final int fType;
	private Text fSummary;

	public SummaryPage(int type) {
		super("SummaryPage"); //$NON-NLS-1$
		fType = type;
		setTitle("Summary"); //$NON-NLS-1$
		setDescription("Finish adds the resource adapter connection to the bean."); //$NON-NLS-1$
	}

	@Override
	public void createControl(Composite parent) {
		Composite body = body(parent);
		fSummary = new Text(body, SWT.MULTI | SWT.READ_ONLY | SWT.WRAP | SWT.BORDER);
		fSummary.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1));
	}

	@Override
	public void setVisible(boolean visible) {
		// The text is rebuilt each time the page becomes visible, so a change made after going
		// back shows up here, and a wizard that is not an IRABeanWizard leaves it empty. Any type
		// other than typeBIS is labelled DMS. Only the user id is shown, never the password, and
		// with credentials off the last line reads "Credentials: none".
		if (visible && getWizard() instanceof IRABeanWizard) {
			IRABeanWizard wizard = (IRABeanWizard) getWizard();
			ConnectionInfoPage connection = wizard.getConnectionPage();
			fSummary.setText((fType == AddRAAction.typeBIS ? "BIS" : "DMS") + " resource adapter\n" //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					+ "Bean: " + wizard.getBeanPage().getBeanName() + "\n" //$NON-NLS-1$ //$NON-NLS-2$
					+ "Jar: " + wizard.getBeanPage().getJarLocation() + "\n" //$NON-NLS-1$ //$NON-NLS-2$
					+ "JNDI name: " + connection.getJndi() + "\n" //$NON-NLS-1$ //$NON-NLS-2$
					+ "Credentials: " + (connection.doCred() ? connection.getuserid() : "none")); //$NON-NLS-1$ //$NON-NLS-2$
		}
		super.setVisible(visible);
	}
}
