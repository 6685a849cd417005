package com.fenrenix.telnet.client.utils;

import org.eclipse.osgi.util.NLS;

/**
 * The reader for the configuration file
 */
public class ConfigReader extends NLS {
	private static final String BUNDLE_NAME = "com.fenrenix.telnet.client.utils.config";//$NON-NLS-1$

	/**
	 * NLS fills this field from the key of the same name in the config bundle.
	 */
	public static String TestTelnetConnection_InvalidLogin;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, ConfigReader.class);
	}

	private ConfigReader() {
	}

}
