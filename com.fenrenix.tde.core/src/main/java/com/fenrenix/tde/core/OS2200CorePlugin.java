package com.fenrenix.tde.core;

import org.apache.log4j.Logger;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

import com.fenrenix.logging.core.PluginLogManager;

/**
 * The activator of the core plug-in com.fenrenix.tde.core.
 */
public class OS2200CorePlugin extends AbstractUIPlugin {

	public static final String PLUGIN_ID = "com.fenrenix.tde.core";

	private static final String LOG_PROPERTIES_FILE = "logger.properties";

	/** The logger every class of the OS 2200 plug-ins writes to; the plug-in's own log once it has started. */
	public static Logger logger = Logger.getLogger("com.fenrenix.os2200");

	/** The running workbench, once the plug-in has started in one. */
	public static IWorkbench myWorkbench;

	private static OS2200CorePlugin plugin;

	private PluginLogManager logManager;

	public OS2200CorePlugin() {
		plugin = this;
	}

	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		plugin = this;
		logManager = new PluginLogManager(this);
		logManager.configure(LOG_PROPERTIES_FILE);
		logger = logManager.getLogger("com.fenrenix.os2200");
		logger.info("started OS2200CorePlugin");
		if (PlatformUI.isWorkbenchRunning()) {
			myWorkbench = PlatformUI.getWorkbench();
		}
	}

	@Override
	public void stop(BundleContext context) throws Exception {
		plugin = null;
		super.stop(context);
	}

	public static OS2200CorePlugin getDefault() {
		return plugin;
	}

	public static OS2200CorePlugin getPlugin() {
		return plugin;
	}

	public PluginLogManager getPluginLogManager() {
		return logManager;
	}

	public static IWorkspace getWorkspace() {
		return ResourcesPlugin.getWorkspace();
	}
}
