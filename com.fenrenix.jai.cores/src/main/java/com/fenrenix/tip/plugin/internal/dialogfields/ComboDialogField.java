package com.fenrenix.tip.plugin.internal.dialogfields;

import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * A label and a combo box. Text, items and selection are kept before the combo exists; every
 * change of the text tells the listener.
 */
public class ComboDialogField extends DialogField {

	private final int fFlags;
	private Combo fComboControl;
	private String fText = ""; //$NON-NLS-1$
	private String[] fItems = new String[0];
	private int fSelectionIndex = -1;

	public ComboDialogField(int flags) {
		fFlags = flags;
	}

	@Override
	public Control[] doFillIntoGrid(Composite parent, int nColumns) {
		assertEnoughColumns(nColumns);
		Control label = getLabelControl(parent);
		label.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING));
		Combo combo = getComboControl(parent);
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalSpan = nColumns - 1;
		combo.setLayoutData(gd);
		updateVisibleState();
		return new Control[] { label, combo };
	}

	@Override
	protected int getNumberOfControls() {
		return 2;
	}

	/** Creates the combo on first call. */
	public Combo getComboControl(Composite parent) {
		if (fComboControl == null) {
			assertCompositeNotNull(parent);
			fComboControl = new Combo(parent, fFlags);
			fComboControl.setFont(parent.getFont());
			fComboControl.setItems(fItems);
			if (fSelectionIndex >= 0) {
				fComboControl.select(fSelectionIndex);
			} else {
				fComboControl.setText(fText);
			}
			fComboControl.setEnabled(isEnabled());
			fComboControl.addModifyListener(e -> {
				fText = fComboControl.getText();
				fSelectionIndex = fComboControl.getSelectionIndex();
				dialogFieldChanged();
			});
		}
		return fComboControl;
	}

	public void setItems(String[] items) {
		fItems = items.clone();
		if (isOkToUse(fComboControl)) {
			fComboControl.setItems(items);
		}
		if (fSelectionIndex >= fItems.length) {
			setText(""); //$NON-NLS-1$
		} else {
			selectItem(fSelectionIndex);
		}
	}

	public String[] getItems() {
		return fItems.clone();
	}

	public void selectItem(int index) {
		if (index < 0 || index >= fItems.length) {
			return;
		}
		fSelectionIndex = index;
		fText = fItems[index];
		if (isOkToUse(fComboControl)) {
			fComboControl.select(index);
		}
		dialogFieldChanged();
	}

	public int getSelectionIndex() {
		return fSelectionIndex;
	}

	public String getText() {
		return fText;
	}

	public void setText(String text) {
		fText = text;
		fSelectionIndex = java.util.Arrays.asList(fItems).indexOf(text);
		if (isOkToUse(fComboControl)) {
			fComboControl.setText(text);
		}
		dialogFieldChanged();
	}

	@Override
	protected void updateEnableState() {
		super.updateEnableState();
		if (isOkToUse(fComboControl)) {
			fComboControl.setEnabled(isEnabled());
		}
	}

	@Override
	protected void updateVisibleState() {
		super.updateVisibleState();
		updateVisibleState(fComboControl);
	}
}
