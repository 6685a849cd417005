package com.fenrenix.tde.plus;

import com.fenrenix.tde.plus.preferences.PlusEditorPreferenceConstants;
import com.fenrenix.tde.plus.preferences.PlusPreferences;

import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The activator of the PLUS plug-in com.fenrenix.tde.plus. Its preference store backs the PLUS
 * preference page and the PLUS editor.
 */
public class PlusPlugin extends AbstractUIPlugin {

	public static final String PLUGIN_ID = "com.fenrenix.tde.plus";

	private static PlusPlugin plugin;

	public PlusPlugin() {
		plugin = this;
	}

	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		plugin = this;
		// Same width as PlusSourceViewerConfiguration.getTabWidth.
		getPreferenceStore().setDefault(PlusPreferences.P_INDENT_WIDTH, 4);
		getPreferenceStore().setDefault(PlusEditorPreferenceConstants.INDENT_BETWEEN_BEGIN_END, true);
	}

	@Override
	public void stop(BundleContext context) throws Exception {
		plugin = null;
		super.stop(context);
	}

	public static PlusPlugin getDefault() {
		return plugin;
	}
}
