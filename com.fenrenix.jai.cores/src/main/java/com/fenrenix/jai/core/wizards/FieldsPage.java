/*
 * Base of the wizard pages. body makes the page's two-column control, field adds a label and a
 * text and records the required ones, and validate marks the page complete once every enabled
 * required field holds non-blank text.
 */
package com.fenrenix.jai.core.wizards;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * A wizard page of labelled text fields; the page is complete when every required field is filled.
 */
abstract class FieldsPage extends WizardPage {

	private final java.util.List<Text> required = new java.util.ArrayList<Text>();

	FieldsPage(String pageName) {
		super(pageName);
	}

	/** A two-column body for the fields. */
	Composite body(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout(2, false));
		setControl(composite);
		return composite;
	}

	Text field(Composite parent, String label, String value, int style, boolean isRequired) {
		new Label(parent, SWT.NONE).setText(label);
		Text text = new Text(parent, SWT.BORDER | style);
		text.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		text.setText(value);
		if (isRequired) {
			required.add(text);
		}
		// Each edit revalidates the page. The listener is added after setText, so the initial
		// value does not trigger it, and subclasses call validate themselves once all fields
		// exist.
		text.addModifyListener(e -> validate());
		return text;
	}

	static String text(Text text) {
		return text == null || text.isDisposed() ? "" : text.getText().trim(); //$NON-NLS-1$
	}

	void validate() {
		for (Text text : required) {
			// Disabled fields are skipped, so a field turned off (as by the credentials check box)
			// cannot hold the page back. text() trims, so a field of blanks counts as empty.
			if (text.isEnabled() && text(text).isEmpty()) {
				setPageComplete(false);
				return;
			}
		}
		setPageComplete(true);
	}
}
