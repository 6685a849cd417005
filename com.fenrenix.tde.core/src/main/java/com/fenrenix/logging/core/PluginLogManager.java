package com.fenrenix.logging.core;

import java.io.File;
import java.io.InputStream;
import java.util.Properties;

import org.apache.log4j.Hierarchy;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;
import org.apache.log4j.spi.RootLogger;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Plugin;

/**
 * log4j 1.2 loggers of one plug-in, configured from a properties file in the plug-in.
 * The log files are written into the plug-in's state location (property log.dir).
 */
public class PluginLogManager {

	private final Plugin plugin;
	private final Hierarchy hierarchy = new Hierarchy(new RootLogger(Level.DEBUG));

	public PluginLogManager(Plugin plugin) {
		this.plugin = plugin;
	}

	/** Reads the properties file from the plug-in's bundle and configures the loggers from it. */
	public void configure(String propertiesFile) {
		Properties props = new Properties();
		try (InputStream in = FileLocator.openStream(plugin.getBundle(), new Path(propertiesFile), false)) {
			props.load(in);
		} catch (Exception e) {
			System.err.println("cannot read " + propertiesFile + ": " + e);
		}
		String dir = plugin.getStateLocation().toOSString();
		System.setProperty("log.dir", dir + File.separator);
		new PropertyConfigurator().doConfigure(props, hierarchy);
	}

	public Logger getLogger(String name) {
		return hierarchy.getLogger(name);
	}
}
