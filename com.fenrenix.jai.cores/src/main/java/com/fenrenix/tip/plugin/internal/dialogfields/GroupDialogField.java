/*
 * Wraps an SWT Group as a dialog field. The group is built lazily on the first getGroup call,
 * using the stored style, the parent's font and the label, and gets a grid layout with the
 * configured column count. doFillIntoGrid spans the group across every parent column. Enable state
 * is pushed down to every descendant control, and label changes reach the group once it exists.
 */
package com.fenrenix.tip.plugin.internal.dialogfields;

import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;

public class GroupDialogField extends DialogField {
	
	/**
	 * Style bits passed to the SWT Group constructor.
	 */
	int fGroupStyle;
	Group fGroup;
	int fNumGroupColumns;

	public GroupDialogField(int groupStyle, int numGroupColumns) {
		super();
		fGroupStyle= groupStyle;
		fNumGroupColumns= numGroupColumns;
	}

	public Control[] doFillIntoGrid(Composite parent, int nColumns) {
		assertEnoughColumns(nColumns);

		Group group= getGroup(parent);
		
		GridData gd=new GridData();
		gd.horizontalSpan=nColumns;
		gd.horizontalAlignment=GridData.FILL;
		group.setLayoutData(gd);

		return new Control[] { group };
	}

	/**
	 * Later calls return the cached group and ignore their parent argument.
	 */
	public Group getGroup(Composite parent) {
		if (fGroup == null) {
			assertCompositeNotNull(parent);

			fGroup= new Group(parent, fGroupStyle);
			fGroup.setFont(parent.getFont());
			fGroup.setText(fLabelText);
			
			updateEnableState();
			updateVisibleState();
					
			
			GridLayout layout=new GridLayout();
			layout.numColumns=fNumGroupColumns;
			fGroup.setLayout(layout);

		}
		return fGroup;
	}
	
	public void setLabelText(String labeltext) {
		fLabelText= labeltext;
		if (isOkToUse(fGroup)) {
			fGroup.setText(labeltext);
		}
	}	
	
	/**
	 * @see DialogField#updateEnableState()
	 */
	protected void updateEnableState() {
		super.updateEnableState();
		if (isOkToUse(fGroup)) {
			setEnabled(isEnabled(), fGroup);
		}
	}

	/**
	 * Recurses into nested composites, so controls at any depth inside the group follow its
	 * enabled state.
	 */
	private static void setEnabled(boolean enabled, Composite composite) {
		composite.setEnabled(enabled);
		Control[] children= composite.getChildren();
		for (int i= 0; i < children.length; i++) {
			if (children[i] instanceof Composite) {
				setEnabled(enabled, (Composite)children[i]);
			} else {
				children[i].setEnabled(enabled);
			}
		}
	}
	
	/**
	 * @see DialogField#updateVisibleState()
	 */
	protected void updateVisibleState() {
		super.updateVisibleState();
		updateVisibleState(fGroup);
		dialogFieldChanged(); // update control visibility
	}	
	
	

}
