package org.eclipse.cobol.ui.views.dependency;

import com.fenrenix.os2200.i18nSupport.Messages;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.jface.viewers.IStructuredSelection;

/**
 * The new-file page of the dependency view: Eclipse's new file page that, when asked to, accepts
 * only containers of projects with the given nature.
 */
public class WizardNewFileCreationPage extends org.eclipse.ui.dialogs.WizardNewFileCreationPage {

	private final boolean requireNature;

	private final String natureId;

	public WizardNewFileCreationPage(String pageName, IStructuredSelection selection, boolean requireNature, String natureId) {
		super(pageName, selection);
		this.requireNature = requireNature;
		this.natureId = natureId;
	}

	public boolean validatePage() {
		if (!super.validatePage())
			return false;
		IPath container = getContainerFullPath();
		if (!requireNature || container == null || container.segmentCount() == 0)
			return true;
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(container.segment(0));
		try {
			if (project.isOpen() && project.hasNature(natureId))
				return true;
		} catch (CoreException e) {
			// an inaccessible project has no nature
		}
		setErrorMessage(Messages.getString("WizardNewFileCreationPage.noCOBOLProject", project.getName())); //$NON-NLS-1$
		return false;
	}
}
