/*
 * Activator of the debug core bundle: the constructor stores the instance in a static field that
 * getDefault and logError read. One variable manager is shared by all callers, and each activator
 * has its own launch manager. The workbench helpers return null when no workbench runs or no
 * window is active.
 */
package org.eclipse.cobol.debug.core;

import org.eclipse.cobol.debug.internal.core.COBOLLaunchManager;
import org.eclipse.cobol.debug.internal.core.model.COBOLVariableManager;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.plugin.AbstractUIPlugin;

import com.fenrenix.tde.core.OS2200CorePlugin;

/**
 * Activator of the COBOL debug core plug-in: holds the watched data items and the state of the
 * COBOL launches.
 */
public class COBOLDebugPlugin extends AbstractUIPlugin {

	public static final String PLUGIN_ID = "org.eclipse.cobol.debug.core"; //$NON-NLS-1$

	/** The identity of the plug-in, as the callers ask it of getDescriptor(). */
	public interface Descriptor {
		public String getUniqueIdentifier();
	}

	private static COBOLDebugPlugin plugin;

	/**
	 * Static, so it exists once the class is loaded, before any activator is built.
	 */
	private static final COBOLVariableManager fVariableManager = new COBOLVariableManager();

	/**
	 * Built with the activator; its constructor registers a launch listener with the debug
	 * plug-in.
	 */
	private final COBOLLaunchManager fLaunchManager = new COBOLLaunchManager();

	public COBOLDebugPlugin() {
		plugin = this;
	}

	public static COBOLDebugPlugin getDefault() {
		return plugin;
	}

	public Descriptor getDescriptor() {
		// Computed on each call of getUniqueIdentifier, giving the bundle's symbolic name.
		return () -> getBundle().getSymbolicName();
	}

	public static COBOLVariableManager getCOBOLVariableManager() {
		return fVariableManager;
	}

	public COBOLLaunchManager getCOBOLLaunchManager() {
		return fLaunchManager;
	}

	public static IWorkbenchWindow getActiveWorkbenchWindow() {
		return PlatformUI.isWorkbenchRunning() ? PlatformUI.getWorkbench().getActiveWorkbenchWindow() : null;
	}

	public static Shell getActiveWorkbenchShell() {
		IWorkbenchWindow window = getActiveWorkbenchWindow();
		return window == null ? null : window.getShell();
	}

	public static void logError(Throwable e) {
		IStatus status = new Status(IStatus.ERROR, PLUGIN_ID, IStatus.ERROR, String.valueOf(e.getMessage()), e);
		// Without a started bundle there is no Eclipse log, so the message goes to the fallback
		// logger; String.valueOf turns a null message into the text "null".
		if (plugin != null && plugin.getBundle() != null) {
			plugin.getLog().log(status);
		} else {
			OS2200CorePlugin.logger.error(status.getMessage(), e);
		}
	}
}
