package org.eclipse.cobol.ui;

import com.fenrenix.tde.core.OS2200CorePlugin;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The activator of the COBOL UI plug-in org.eclipse.cobol.ui.
 */
public class CBDTUiPlugin extends AbstractUIPlugin {

	public static final String PLUGIN_ID = "org.eclipse.cobol.ui"; //$NON-NLS-1$

	private static CBDTUiPlugin plugin;

	public CBDTUiPlugin() {
		plugin = this;
	}

	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		plugin = this;
	}

	@Override
	public void stop(BundleContext context) throws Exception {
		plugin = null;
		super.stop(context);
	}

	public static CBDTUiPlugin getDefault() {
		return plugin;
	}

	public static String getPluginId() {
		return PLUGIN_ID;
	}

	/** The active workbench window, or null when there is none (or no workbench). */
	public static IWorkbenchWindow getActiveWorkbenchWindow() {
		if (!PlatformUI.isWorkbenchRunning())
			return null;
		return PlatformUI.getWorkbench().getActiveWorkbenchWindow();
	}

	/** The active page of the active workbench window, or null. */
	public static IWorkbenchPage getActivePage() {
		IWorkbenchWindow window = getActiveWorkbenchWindow();
		return window == null ? null : window.getActivePage();
	}

	/** Logs the exception to the OS 2200 log and, when the plug-in runs, to the Eclipse error log. */
	public static void logError(Throwable e) {
		OS2200CorePlugin.logger.error(e.getMessage(), e);
		if (plugin != null)
			plugin.getLog().log(new Status(IStatus.ERROR, PLUGIN_ID, IStatus.ERROR, String.valueOf(e.getMessage()), e));
	}

	public static void logTraceMessage(String message) {
		OS2200CorePlugin.logger.debug(message);
	}
}
