/*
 * Receives list-field events: a custom button press with its index, a selection change, and a
 * double-click.
 */
package com.fenrenix.tip.plugin.internal.dialogfields;

public interface IListAdapter {
	
	//---------- List viewer
	void customButtonPressed(ListDialogField field, int index);
	void selectionChanged(ListDialogField field);
	void doubleClicked(ListDialogField field);
		
}
