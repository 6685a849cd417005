package com.fenrenix.tip.plugin.internal.dialogfields;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * A push button, check box or radio button. A push tells the listener; a check box or radio
 * button keeps its selection, tells the listener when it changes and enables the attached fields
 * only while selected.
 */
public class SelectionButtonDialogField extends DialogField {

	private final int fButtonStyle;
	private Button fButton;
	private boolean fIsSelected;
	private String fToolTipText;
	private DialogField[] fAttachedDialogFields = new DialogField[0];

	public SelectionButtonDialogField(int buttonStyle) {
		fButtonStyle = buttonStyle;
	}

	/** The field is enabled only while this button is selected. */
	public void attachDialogField(DialogField dialogField) {
		fAttachedDialogFields = new DialogField[] { dialogField };
		dialogField.setEnabled(fIsSelected);
	}

	@Override
	public Control[] doFillIntoGrid(Composite parent, int nColumns) {
		assertEnoughColumns(nColumns);
		Button button = getSelectionButton(parent);
		GridData gd = new GridData();
		gd.horizontalSpan = nColumns;
		gd.horizontalAlignment = GridData.FILL;
		button.setLayoutData(gd);
		updateVisibleState();
		return new Control[] { button };
	}

	private Button getSelectionButton(Composite group) {
		if (fButton == null) {
			assertCompositeNotNull(group);
			fButton = new Button(group, fButtonStyle);
			fButton.setFont(group.getFont());
			fButton.setText(fLabelText);
			fButton.setToolTipText(fToolTipText);
			fButton.setEnabled(isEnabled());
			fButton.setSelection(fIsSelected);
			fButton.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					if ((fButtonStyle & (SWT.CHECK | SWT.RADIO)) != 0) {
						changeValue(fButton.getSelection());
					} else {
						dialogFieldChanged();
					}
				}
			});
		}
		return fButton;
	}

	private void changeValue(boolean newState) {
		if (fIsSelected != newState) {
			fIsSelected = newState;
			for (DialogField field : fAttachedDialogFields) {
				field.setEnabled(newState);
			}
			dialogFieldChanged();
		}
	}

	@Override
	public void setLabelText(String labeltext) {
		super.setLabelText(labeltext);
		if (isOkToUse(fButton)) {
			fButton.setText(labeltext);
		}
	}

	public void setToolTipText(String toolTipText) {
		fToolTipText = toolTipText;
		if (isOkToUse(fButton)) {
			fButton.setToolTipText(toolTipText);
		}
	}

	public boolean isSelected() {
		return fIsSelected;
	}

	public void setSelection(boolean selected) {
		changeValue(selected);
		if (isOkToUse(fButton)) {
			fButton.setSelection(selected);
		}
	}

	@Override
	protected void updateEnableState() {
		super.updateEnableState();
		if (isOkToUse(fButton)) {
			fButton.setEnabled(isEnabled());
		}
	}

	@Override
	protected void updateVisibleState() {
		super.updateVisibleState();
		updateVisibleState(fButton);
	}
}
