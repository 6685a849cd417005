/*
 * Provides icon images from the plug-in's icons folder. The three banner descriptors are resolved
 * once, at class initialization, through create. get lazily builds one shared registry and, on the
 * first request for a key, registers a descriptor for it. A missing plug-in instance or icon file
 * gives the missing-image descriptor instead of null.
 */
package com.fenrenix.jai.core;

import java.net.URL;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.graphics.Image;

/**
 * Images of the TIP record import wizard, from the icons folder of the plug-in. Keys of get are
 * "com.fenrenix.tip.plugin.ui." plus the icon file name.
 */
public class TipraPluginImages {

	private static final String KEY_PREFIX = "com.fenrenix.tip.plugin.ui."; //$NON-NLS-1$

	/**
	 * Resolved when the class loads, so these show the missing image if the plug-in was not yet
	 * activated at that moment.
	 */
	public static final ImageDescriptor DESC_WIZBAN_IMPORT_COBOL_RECORDS = create("import_cobol_records_wiz.gif"); //$NON-NLS-1$
	public static final ImageDescriptor DESC_WIZBAN_IMPORT_VIEW_RECORDS = create("import_view_records_wiz.gif"); //$NON-NLS-1$
	public static final ImageDescriptor DESC_WIZBAN_IMPORT_DTPRA_RECORDS = create("import_dtpra_records_wiz.gif"); //$NON-NLS-1$

	private static ImageRegistry registry;

	private TipraPluginImages() {
	}

	private static ImageDescriptor create(String fileName) {
		JAICorePlugin plugin = JAICorePlugin.getDefault();
		URL url = plugin == null ? null : FileLocator.find(plugin.getBundle(), new Path("icons/" + fileName), null); //$NON-NLS-1$
		return url == null ? ImageDescriptor.getMissingImageDescriptor() : ImageDescriptor.createFromURL(url);
	}

	/**
	 * synchronized keeps two callers from each creating a registry or registering the same key;
	 * "com.fenrenix.tip.plugin.ui.x.gif" loads icons/x.gif, and a key without the prefix is used
	 * as the file name unchanged.
	 */
	public static synchronized Image get(String key) {
		if (registry == null) {
			registry = new ImageRegistry();
		}
		if (registry.getDescriptor(key) == null) {
			registry.put(key, create(key.startsWith(KEY_PREFIX) ? key.substring(KEY_PREFIX.length()) : key));
		}
		return registry.get(key);
	}
}
