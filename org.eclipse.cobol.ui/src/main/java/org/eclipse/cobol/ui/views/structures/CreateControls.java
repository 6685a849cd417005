/*
 * Factory methods that create SWT controls under a parent. Each control copies the parent's font,
 * and most also receive grid layout data so that they fill their cell.
 */
package org.eclipse.cobol.ui.views.structures;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Text;

/**
 * Builds the grid-laid-out controls of the structures view's dialogs.
 */
public class CreateControls {

	/** A composite filling its parent, with a grid of the given number of columns. */
	public Composite createComposite(Composite parent, int numColumns) {
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout(numColumns, false));
		// Fills both directions, so the composite takes all the space its parent's grid gives it.
		composite.setLayoutData(new GridData(GridData.FILL_BOTH));
		composite.setFont(parent.getFont());
		return composite;
	}

	/** A composite of the style with a grid of the given columns and margin. */
	public Composite createComposite(Composite parent, int numColumns, int style, int margin) {
		Composite composite = new Composite(parent, style);
		// The same margin is applied to width and height, and the composite stretches only
		// horizontally.
		GridLayout layout = new GridLayout(numColumns, false);
		layout.marginWidth = margin;
		layout.marginHeight = margin;
		composite.setLayout(layout);
		composite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		composite.setFont(parent.getFont());
		return composite;
	}

	public Group createGroupComposite(Composite parent, int numColumns) {
		// Stretches horizontally with a grid of the given columns. Useful as the parent of
		// createRadioButton.
		Group group = new Group(parent, SWT.NONE);
		group.setLayout(new GridLayout(numColumns, false));
		group.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		group.setFont(parent.getFont());
		return group;
	}

	public Label createLabel(Composite parent, String text) {
		Label label = new Label(parent, SWT.LEFT);
		// A null text is shown as an empty label instead of being passed to SWT.
		label.setText(text == null ? "" : text); //$NON-NLS-1$
		label.setFont(parent.getFont());
		return label;
	}

	public Combo createComboBox(Composite parent) {
		// READ_ONLY lets the user only pick one of the combo's items, not type a value.
		Combo combo = new Combo(parent, SWT.DROP_DOWN | SWT.READ_ONLY);
		combo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		combo.setFont(parent.getFont());
		return combo;
	}

	/** A single-selection list spanning the given number of columns. */
	public List createList(Composite parent, int span) {
		List list = new List(parent, SWT.SINGLE | SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL);
		GridData data = new GridData(GridData.FILL_BOTH);
		// The span lets the list cover several columns of the parent's grid while filling its cell
		// both ways.
		data.horizontalSpan = span;
		list.setLayoutData(data);
		list.setFont(parent.getFont());
		return list;
	}

	public Button createPushButton(Composite parent, String text) {
		return createButton(parent, SWT.PUSH, text);
	}

	/**
	 * The parameter is a Group, so the radio buttons made for one group share a parent and so
	 * exclude each other, as SWT radio buttons do.
	 */
	public Button createRadioButton(Group parent, String text) {
		return createButton(parent, SWT.RADIO, text);
	}

	private static Button createButton(Composite parent, int style, String text) {
		Button button = new Button(parent, style);
		// A null text becomes an empty string, as for labels.
		button.setText(text == null ? "" : text); //$NON-NLS-1$
		button.setFont(parent.getFont());
		return button;
	}

	public Text createTextField(Composite parent) {
		Text text = new Text(parent, SWT.SINGLE | SWT.BORDER);
		text.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		text.setFont(parent.getFont());
		return text;
	}

	public Text createTextFieldMulti(Composite parent) {
		// Wraps long lines and scrolls vertically, filling its cell in both directions.
		Text text = new Text(parent, SWT.MULTI | SWT.BORDER | SWT.V_SCROLL | SWT.WRAP);
		text.setLayoutData(new GridData(GridData.FILL_BOTH));
		text.setFont(parent.getFont());
		return text;
	}
}
