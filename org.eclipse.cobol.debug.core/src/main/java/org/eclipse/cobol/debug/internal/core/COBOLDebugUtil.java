package org.eclipse.cobol.debug.internal.core;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.cobol.core.build.util.CommonBuildUtil;
import org.eclipse.cobol.debug.core.COBOLDebugPlugin;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Path;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;

/**
 * Helpers of the COBOL debugger.
 */
public class COBOLDebugUtil {

	/** Launch configuration attribute holding the watched data items ("name,program,interruptible"). */
	public static final String ATTR_PERSISTED_VARIABLES = COBOLDebugPlugin.PLUGIN_ID + ".persistedVariables"; //$NON-NLS-1$

	public static String renderProcessLabel(String label) {
		return CommonBuildUtil.renderProcessLabel(label);
	}

	/** The workspace project of that name, or null for a name that is no valid project name. */
	public static IProject getProjectFromName(String name) {
		if (name == null || !Path.ROOT.isValidSegment(name)) {
			return null;
		}
		return ResourcesPlugin.getWorkspace().getRoot().getProject(name);
	}

	/** The watched data items saved in the launch's configuration; empty when there are none. */
	public static List getPersistedVariablesList(ILaunch launch) {
		ILaunchConfiguration config = launch == null ? null : launch.getLaunchConfiguration();
		try {
			if (config != null) {
				return config.getAttribute(ATTR_PERSISTED_VARIABLES, new ArrayList());
			}
		} catch (CoreException e) {
			COBOLDebugPlugin.logError(e);
		}
		return new ArrayList();
	}

	public static void setPersistedVariablesList(ILaunch launch, List variables) {
		ILaunchConfiguration config = launch == null ? null : launch.getLaunchConfiguration();
		if (config == null) {
			return;
		}
		try {
			ILaunchConfigurationWorkingCopy copy = config.getWorkingCopy();
			copy.setAttribute(ATTR_PERSISTED_VARIABLES, variables);
			copy.doSave();
		} catch (CoreException e) {
			COBOLDebugPlugin.logError(e);
		}
	}
}
