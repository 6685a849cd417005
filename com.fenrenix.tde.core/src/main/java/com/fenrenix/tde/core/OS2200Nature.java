/*
 * Eclipse project nature whose configure passes the project's description to
 * OS2200ProjectUpdate.setBuilder and writes it back only when the build spec changed; deconfigure
 * does nothing.
 */
package com.fenrenix.tde.core;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IProjectNature;
import org.eclipse.core.runtime.CoreException;

/**
 * The nature of OS 2200 projects (com.fenrenix.tde.core.OS2200): it gives the project the
 * OS2200Builder.
 */
public class OS2200Nature implements IProjectNature {

	private IProject project;

	public void configure() throws CoreException {
		IProjectDescription description = project.getDescription();
		// setBuilder leaves the build spec alone when the OS2200Builder is already listed, so 2
		// commands stay 2 and nothing is saved.
		int commands = description.getBuildSpec().length;
		OS2200ProjectUpdate.setBuilder(project, description);
		if (description.getBuildSpec().length != commands) {
			project.setDescription(description, null);
		}
	}

	public void deconfigure() throws CoreException {
	}

	public IProject getProject() {
		return project;
	}

	public void setProject(IProject project) {
		this.project = project;
	}
}
