package com.fenrenix.tip.plugin.internal.dialogfields;

/**
 * Button callback. The owning field is passed, so one adapter can serve several fields.
 */
public interface IStringButtonAdapter {

	/**
	 * A button has been pressed.
	 */
	void changeControlPressed(DialogField field);
	
}
