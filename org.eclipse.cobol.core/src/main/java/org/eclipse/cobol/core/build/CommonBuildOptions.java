package org.eclipse.cobol.core.build;

import org.eclipse.cobol.core.CorePlugin;
import org.eclipse.jface.preference.IPreferenceStore;

/**
 * This class is responsible for maintaining the common build options available
 * along with the status of the available options.
 * 
 * 
 */
public class CommonBuildOptions {

	/**
	 * Stop-on-error preference key; its default is true.
	 */
	public static final String P_LOG_BUILD_STOP_BOOLEAN = "booleanBuildStopPreference"; //$NON-NLS-1$

	public static final String P_BUILD_REFERENCED_PROJECTS = "buildReferencedProjects"; //$NON-NLS-1$

	public static final String DEFAULT_BUILD_FILE_NAME = "build.xml"; //$NON-NLS-1$

	/**
	 * Checks for status to see if the build should be stopped in case
	 * of failure
	 * 
	 * @return boolean
	 */
	public static boolean isBuildStoppedOnError() {
		IPreferenceStore ips = CorePlugin.getDefault().getPreferenceStore();
		// Defaults are registered on every read, so they apply even if nothing registered them
		// earlier.
		initializeDefaults();
		return ips
				.getBoolean(P_LOG_BUILD_STOP_BOOLEAN);
	}
	
	
	/**
	 * 
	 * @return Boolean value indicating if referenced projects need to be built.
	 */
	public static boolean isToBuildReferencedProjects(){
		IPreferenceStore ips = CorePlugin.getDefault().getPreferenceStore();
		initializeDefaults();
		// False unless the user has changed it.
		return ips.getBoolean(P_BUILD_REFERENCED_PROJECTS);	
	}

	/**
	 * Sets value to indicate if referenced project should be built or not. 
	 * @param bOption - boolean value indicating if referenced project should be built or not
	 */
	public static void setBuildReferencedProjects(boolean bOption){
		IPreferenceStore ips = CorePlugin.getDefault().getPreferenceStore();
		ips.setValue(P_BUILD_REFERENCED_PROJECTS, bOption);
	}
	
	
	/**
	 * Checks whether the build log should be logged to the console.
	 * 
	 * @return boolean, always true
	 */
	public static boolean isLogToConsole() {
		// Fixed; no preference controls console logging.
		return true;
	}

	/**
	 * Returns name of the Ant Script available for a project
	 * 
	 * @return String
	 */
	public static String getAntScriptFileName() {
		// Fixed name, resolved against the project root by BuildController.
		return DEFAULT_BUILD_FILE_NAME;
	}

	/**
	 * set default preferences
	 */
	public static void initializeDefaults() {
		IPreferenceStore store = CorePlugin.getDefault().getPreferenceStore();
		store.setDefault(P_LOG_BUILD_STOP_BOOLEAN, true);
		store.setDefault(P_BUILD_REFERENCED_PROJECTS, false);
	}

}
