/*
 * Activator of the debug UI bundle; the constructor stores the instance for getDefault and
 * logError.
 */
package org.eclipse.cobol.debug.ui;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.plugin.AbstractUIPlugin;

import com.fenrenix.tde.core.OS2200CorePlugin;

/**
 * Activator of the COBOL debug UI plug-in.
 */
public class COBOLDebugUIPlugin extends AbstractUIPlugin {

	public static final String PLUGIN_ID = "org.eclipse.cobol.debug.ui"; //$NON-NLS-1$

	private static COBOLDebugUIPlugin plugin;

	public COBOLDebugUIPlugin() {
		plugin = this;
	}

	public static COBOLDebugUIPlugin getDefault() {
		return plugin;
	}

	/**
	 * Null when no workbench runs or no window is active.
	 */
	public static IWorkbenchWindow getActiveWorkbenchWindow() {
		return PlatformUI.isWorkbenchRunning() ? PlatformUI.getWorkbench().getActiveWorkbenchWindow() : null;
	}

	/**
	 * Writes to the plug-in's Eclipse log when the bundle exists and otherwise to the fallback
	 * logger; a null exception message becomes the text "null".
	 */
	public static void logError(Throwable e) {
		IStatus status = new Status(IStatus.ERROR, PLUGIN_ID, IStatus.ERROR, String.valueOf(e.getMessage()), e);
		if (plugin != null && plugin.getBundle() != null) {
			plugin.getLog().log(status);
		} else {
			OS2200CorePlugin.logger.error(status.getMessage(), e);
		}
	}
}
