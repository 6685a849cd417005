package org.eclipse.cobol.ui.editor;

import com.fenrenix.os2200.i18nSupport.Messages;

import org.eclipse.cobol.ui.CBDTUiPlugin;
import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.swt.widgets.Shell;

/**
 * Asks for the tag that "tag highlighted text" puts into columns 73-80 and keeps it in the
 * preference CurrentAutoTag of the COBOL UI plug-in.
 */
public class AutoTagDialog extends InputDialog {

	public AutoTagDialog(Shell parentShell) {
		super(parentShell, Messages.getString("AutoTagDialog.title"), //$NON-NLS-1$
				Messages.getString("AutoTagDialog.message"), //$NON-NLS-1$
				CBDTUiPlugin.getDefault().getPreferenceStore().getString(COBOLEditor.AUTO_TAG), new IInputValidator() {
					public String isValid(String newText) {
						return newText.length() > COBOLEditor.TAG_WIDTH ? Messages.getString("AutoTagDialog.tooLong") : null; //$NON-NLS-1$
					}
				});
	}

	protected void okPressed() {
		CBDTUiPlugin.getDefault().getPreferenceStore().setValue(COBOLEditor.AUTO_TAG, getValue().toUpperCase());
		super.okPressed();
	}
}
