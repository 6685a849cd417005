package com.fenrenix.tde.debug.core;

import com.fenrenix.tde.core.OS2200CorePlugin;

import java.io.IOException;
import java.io.InputStream;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * Implements Debug Plugin
 */
public class OS2200DebugPlugin extends AbstractUIPlugin {
  /** Plug-in ID */
  final static public String PLUGIN_ID = "com.fenrenix.tde.debug.core"; //$NON-NLS-1$

  /** Singleton instance of plugin */
  private static OS2200DebugPlugin plugin;

  /**
   * Reads the supported PADS library range from the bundle's PadsLibRange.txt file
   * 
   * @return the file contents, or null if the file cannot be read
   */
  public String readPadsLibRange() {
    try {
      IPath pth = new Path("PadsLibRange.txt");
      // The file is read from inside this plugin's bundle through the shared instance, so this
      // only works after start has run.
      try (InputStream is = FileLocator.openStream(plugin.getBundle(), pth, false)) {
      // The buffer is sized from available() and filled by a single read; the string holds only
      // the bytes that read returned, decoded with the platform default charset.
      byte[] rng = new byte[is.available()];
      int cnt = is.read(rng);
      return new String(rng, 0, cnt);
      }
    } catch (IOException e) {
      OS2200CorePlugin.logger.error("PadsLib Range file not found", e);
      return null;
    }
  }

  /**
   * Starts the plugin and records the shared instance
   */
  @Override
  public void start(BundleContext context) throws Exception {
    super.start(context);
    // The instance is set after super.start, so getDefault returns null until startup completes.
    plugin = this;

  }

  /**
   * stops the plugin and frees the resources
   */
  @Override
  public void stop(BundleContext context) throws Exception {
    // The instance is cleared before super.stop, so getDefault returns null while shutting down
    // and afterwards.
    plugin = null;
    super.stop(context);
  }

  /**
   * Returns the default instance of the plug-in
   * 
   * @return the shared instance
   */
  public static OS2200DebugPlugin getDefault() {
    return plugin;
  }

}
