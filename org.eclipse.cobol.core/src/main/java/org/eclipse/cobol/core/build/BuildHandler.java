package org.eclipse.cobol.core.build;

import java.util.Map;

import org.eclipse.cobol.core.CorePlugin;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * This class processes build requests.
 * 
 * 
 */
public class BuildHandler extends IncrementalProjectBuilder {
	
	/**
	 * The static flags below are shared by every builder instance and are read by BuildController.
	 */
	private IProject fCurrentProject = null;
		
	private static boolean bPreRequisiteBuildJustStarted = false;
	private static boolean bPreRequisiteBuildPathRunning = false;
	private static boolean bBuildRunning = false;

	/**
	 * Builds the specified project
	 * 
	 * @param kind
	 *            Kind of build
	 * @param args
	 *            Arguments used when running build
	 * @param monitor
	 *            ProgressMonitor
	 * @return IProject[] of required projects
	 * @exception CoreException
	 */
	protected IProject[] build(int kind, Map args, IProgressMonitor monitor)
			throws CoreException {

		fCurrentProject = getProject();

		if (monitor != null) {
			// Set only for the length of a build that has a monitor. With a null monitor nothing
			// is built, but the referenced projects are still returned.
			bBuildRunning = true;
			try {
				if (kind == FULL_BUILD || kind == INCREMENTAL_BUILD) {
					// An explicit full or incremental build clears any auto-build flag left
					// behind, so stop-on-error can cancel it.
					CorePlugin.getDefault().setAutoBuildRunning(false);
					invokeBuild(fCurrentProject, kind, monitor);
				} else // Case where auto build is kicked off
				if (kind == AUTO_BUILD) {				
					CorePlugin.getDefault().setAutoBuildRunning(true);
					invokeBuild(fCurrentProject, kind, monitor);
					CorePlugin.getDefault().setAutoBuildRunning(false);
				}
			} finally {							
				// Both flags are reset even when the build throws.
				bPreRequisiteBuildPathRunning = false;
				bBuildRunning = false;
			}
		}

		// The referenced projects are returned so that their resource
		// deltas are available to the next build of this project
		IProject[] requiredProjects = getRequiredProjects();
		
		return requiredProjects;
		
	}

	/**
	 * Returns an empty array when the referenced projects cannot be read.
	 */
	private IProject[] getRequiredProjects() {
		try {
			return fCurrentProject.getReferencedProjects();
		} catch (CoreException e) {
		}
		return new IProject[0];
	}

	/**
	 * Invokes build
	 * 
	 * @param prj
	 *            Current Project
	 * @param kind
	 *            Kind of build
	 * @param monitor
	 *            Progress Monitor
	 * @exception CoreException
	 */
	private void invokeBuild(IProject prj, int kind, IProgressMonitor monitor)
			throws CoreException {
		BuildController isbc = new BuildController(prj, monitor);
		if (kind == IncrementalProjectBuilder.FULL_BUILD) {
			isbc.reBuild();
		} else if (kind == IncrementalProjectBuilder.INCREMENTAL_BUILD) {
			isbc.incrementalBuild();
		} else // AUTO_BUILD case
		if (kind == AUTO_BUILD) {
			// An auto build runs the same incremental target as a manual incremental build.
			isbc.incrementalBuild();
		}
	}

	/**
	 * Retrieves the status of bPreRequisiteBuildJustStarted flag
	 * 
	 * @return boolean
	 */
	public static boolean isPreRequisiteBuildJustStarted() {
		return bPreRequisiteBuildJustStarted;
	}

	/**
	 * Sets bPreRequisiteBuildJustStarted flag
	 * 
	 * @param bPreRequisiteBuilding
	 *            Boolean value for bPreRequisiteBuildJustStarted
	 */
	public static void setPreRequisiteBuildJustStarted(
			boolean bPreRequisiteBuilding) {
		bPreRequisiteBuildJustStarted = bPreRequisiteBuilding;
	}

	/**
	 * Retrieves the status of bPreRequisiteBuildPathRunning flag
	 * 
	 * @return boolean
	 */
	public static boolean isPreRequisiteBuildPathRunning() {
		return bPreRequisiteBuildPathRunning;
	}

	/**
	 * Sets bPreRequisiteBuildPathRunning flag
	 * 
	 * @param bPreRequisiteBuilding
	 *            Boolean value for bPreRequisiteBuildPathRunning
	 */
	public static void setPreRequisiteBuildPathRunning(
			boolean bPreRequisiteBuilding) {
		bPreRequisiteBuildPathRunning = bPreRequisiteBuilding;
	}

	/**
	 * Retrieves boolean value of bBuildRunning flag
	 * 
	 * @return boolean
	 */
	public static boolean isBuildRunning() {
		return bBuildRunning;
	}

}
