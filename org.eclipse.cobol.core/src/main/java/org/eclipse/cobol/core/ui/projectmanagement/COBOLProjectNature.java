/*
 * Installs and removes the COBOL builder on the project given through setProject, which must come
 * first because configure and deconfigure both read that project's description. Each edits a copy
 * of the build spec and writes the whole description back.
 */
package org.eclipse.cobol.core.ui.projectmanagement;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.cobol.core.build.ITargetType;
import org.eclipse.cobol.core.build.ProjectBuildToolsInteraction;
import org.eclipse.cobol.core.build.util.IBuildConstants;
import org.eclipse.core.resources.ICommand;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IProjectNature;
import org.eclipse.core.runtime.CoreException;

/**
 * The COBOL project nature (org.eclipse.cobol.core.COBOLNature): adds the COBOL builder, with the
 * build tools of a COBOL project as its arguments, to the project's build spec and removes it again.
 */
public class COBOLProjectNature implements IProjectNature {

	private IProject fProject = null;

	public void configure() throws CoreException {
		IProjectDescription desc = fProject.getDescription();
		// Arrays.asList alone has a fixed size, so it is wrapped in an ArrayList that can take the
		// added command.
		List commands = new ArrayList(Arrays.asList(desc.getBuildSpec()));
		for (int i = 0; i < commands.size(); i++) {
			if (((ICommand) commands.get(i)).getBuilderName().equals(IBuildConstants.COBOL_BUILDER)) {
				return;
			}
		}
		// Reached only when no command has the COBOL builder's name, so a second configure adds
		// nothing; the new command runs after any builders already present.
		commands.add(ProjectBuildToolsInteraction.getBuildCommand(ITargetType.COBOL_PROJECT));
		desc.setBuildSpec((ICommand[]) commands.toArray(new ICommand[commands.size()]));
		fProject.setDescription(desc, null);
	}

	public void deconfigure() throws CoreException {
		IProjectDescription desc = fProject.getDescription();
		List commands = new ArrayList(Arrays.asList(desc.getBuildSpec()));
		// Removes every command with the builder's name, duplicates included; the other builders
		// keep their order.
		commands.removeIf(c -> ((ICommand) c).getBuilderName().equals(IBuildConstants.COBOL_BUILDER));
		desc.setBuildSpec((ICommand[]) commands.toArray(new ICommand[commands.size()]));
		fProject.setDescription(desc, null);
	}

	public IProject getProject() {
		return fProject;
	}

	public void setProject(IProject project) {
		fProject = project;
	}
}
