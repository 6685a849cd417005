package org.eclipse.cobol.core.ui.common;

import org.eclipse.swt.widgets.Shell;

/**
 * A dialog that shows the status of its input in its message area and enables OK for a valid one.
 */
public class StatusDialog extends org.eclipse.jface.dialogs.StatusDialog {

	public StatusDialog(Shell parent) {
		super(parent);
	}
}
