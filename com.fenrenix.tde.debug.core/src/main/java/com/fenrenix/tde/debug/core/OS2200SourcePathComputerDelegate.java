package com.fenrenix.tde.debug.core;

import com.fenrenix.tde.core.OS2200CorePlugin;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.sourcelookup.ISourceContainer;
import org.eclipse.debug.core.sourcelookup.ISourcePathComputerDelegate;
import org.eclipse.debug.core.sourcelookup.containers.FolderSourceContainer;
import org.eclipse.debug.core.sourcelookup.containers.ProjectSourceContainer;
import org.eclipse.debug.core.sourcelookup.containers.WorkspaceSourceContainer;

/**
 * Computes source location containers for OS2200 launch configurations. 
 * Constructs the default source lookup path (for each configuration), which is based on
 * the project associated with the configuration. 
 * <p>
 */
public class OS2200SourcePathComputerDelegate implements ISourcePathComputerDelegate {


	/**
	 * Always returns exactly one container, built from the project named in the launch
	 * configuration.
	 */
	public ISourceContainer[] computeSourceContainers(ILaunchConfiguration configuration,
			IProgressMonitor monitor) throws CoreException {
		// Find the project name specified in the launch configuration.
		OS2200CorePlugin.logger.debug("compute Source Containers");
		ISourceContainer container  = null;
		// A null default separates an absent attribute from a named one; absent goes straight to
		// the workspace fallback.
		String path = configuration.getAttribute(OS2200Constants.OS2200_Project_Name, (String) null);
		if (path != null) {
			// Determine the type of the resource corresponding to the project set in
	        // the launch configuration.
			IResource resource = ResourcesPlugin.getWorkspace().getRoot().findMember(new Path(path));
			if (resource != null) {	
				// A project becomes a project container; the true argument also searches the
				// projects it references.
				if (resource.getType() == IResource.PROJECT) {
					// Create the source container for the specific project.
					container  = new ProjectSourceContainer(
							(IProject) resource, true);
				} else {
					// Create a container for the resource's parent.
					IContainer folder= resource.getParent();
					// For a non-project resource the parent decides: a project or folder parent
					// becomes the container, and any other parent leaves it null.
					if (folder.getType() == IResource.PROJECT)
						container  = new ProjectSourceContainer(
							(IProject)folder, true);
					else if (folder.getType() == IResource.FOLDER)
						container  = new FolderSourceContainer(
							folder, true);
				}
			}
		}

		// Use the entire workspace as fall-back container
		// if the project name is not found
		// or the project name is not valid.
		if (container == null)
			container  = new WorkspaceSourceContainer();

		// The workspace fallback ensures the array never holds null, even for a missing or
		// unusable project name.
		ISourceContainer[] result = new ISourceContainer[] { container } ;
		
		return result;
	}

}
