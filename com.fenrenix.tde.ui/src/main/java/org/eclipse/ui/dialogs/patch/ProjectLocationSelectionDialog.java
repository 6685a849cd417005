package org.eclipse.ui.dialogs.patch;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.swt.widgets.Shell;

/**
 * The workbench's project name and location dialog, opened so that subclasses can add their own
 * fields: each added field reserves a slot in errorMessages and reports its problem there. The first
 * problem found is shown in the status line and keeps OK disabled until it is cleared.
 */
public class ProjectLocationSelectionDialog extends org.eclipse.ui.dialogs.ProjectLocationSelectionDialog
		implements IIssueMessage {

	protected ErrorMessages errorMessages = new ErrorMessages(this);

	public ProjectLocationSelectionDialog(Shell parentShell, IProject project) {
		super(parentShell, project);
	}

	public void issueMessage(String message) {
		updateStatus(message == null || message.length() == 0 ? Status.OK_STATUS
				: new Status(IStatus.ERROR, "org.eclipse.ui.ide", message)); //$NON-NLS-1$
	}
}
