package org.eclipse.cobol.ui;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * The images of the COBOL UI plug-in. A key is the plug-in id, a dot and the icon's file name
 * under icons/ (e.g. "org.eclipse.cobol.ui.apwtre06.gif").
 */
public class COBOLPluginImages {

	private static final String PREFIX = CBDTUiPlugin.PLUGIN_ID + "."; //$NON-NLS-1$

	private static final String ICONS = "icons/"; //$NON-NLS-1$

	public static final ImageDescriptor DESC_IMG_FILE_WIZARD = descriptor("newfile_wiz.gif"); //$NON-NLS-1$

	private COBOLPluginImages() {
	}

	/** The shared image of the key; null when it can't be loaded. */
	public static Image get(String key) {
		CBDTUiPlugin plugin = CBDTUiPlugin.getDefault();
		if (plugin == null)
			return null;
		ImageRegistry registry = plugin.getImageRegistry();
		Image image = registry.get(key);
		if (image == null && registry.getDescriptor(key) == null) {
			String file = key.startsWith(PREFIX) ? key.substring(PREFIX.length()) : key;
			ImageDescriptor desc = descriptor(file);
			if (desc == null)
				return null;
			registry.put(key, desc);
			image = registry.get(key);
		}
		return image;
	}

	/** Sets the action's image from icons/&lt;name&gt;.gif. */
	public static void setToolImageDescriptors(IAction action, String name) {
		ImageDescriptor desc = descriptor(name + ".gif"); //$NON-NLS-1$
		if (desc != null)
			action.setImageDescriptor(desc);
	}

	private static ImageDescriptor descriptor(String file) {
		return AbstractUIPlugin.imageDescriptorFromPlugin(CBDTUiPlugin.PLUGIN_ID, ICONS + file);
	}
}
