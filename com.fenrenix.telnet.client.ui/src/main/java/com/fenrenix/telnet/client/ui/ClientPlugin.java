package com.fenrenix.telnet.client.ui;

import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * Activator of the telnet client plug-in com.fenrenix.telnet.client.ui.
 */
public class ClientPlugin extends AbstractUIPlugin {

	public static final String PLUGIN_ID = "com.fenrenix.telnet.client.ui";

	private static ClientPlugin plugin;

	public void start(BundleContext context) throws Exception {
		super.start(context);
		plugin = this;
	}

	public void stop(BundleContext context) throws Exception {
		plugin = null;
		super.stop(context);
	}

	public static ClientPlugin getDefault() {
		return plugin;
	}

	/**
	 * Shows the terminal view of the named login account (one view instance per account) in the
	 * active page. Must be called on the UI thread.
	 */
	public TelnetView getView(String name) throws PartInitException {
		IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		return (TelnetView) page.showView(TelnetView.ID, name.replace(':', '_'), IWorkbenchPage.VIEW_ACTIVATE);
	}
}
