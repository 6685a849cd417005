package com.fenrenix.tip.plugin.internal.dialogfields;

/**
 * Callback for changes in a DialogField. The field is passed, so one listener can serve several
 * fields.
 */
public interface IDialogFieldListener {

	/**
	 * A dialog field has changed.
	 */
	void dialogFieldChanged(DialogField field);
	
}
