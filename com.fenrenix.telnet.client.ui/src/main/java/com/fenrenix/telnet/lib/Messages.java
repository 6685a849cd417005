/*
 * Looks up library texts in one resource bundle and, in the overloads with arguments, passes the
 * text through MessageFormat, where a single quote starts quoted text.
 */
package com.fenrenix.telnet.lib;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Texts of the telnet library; arguments fill {0} and {1}. A missing key comes back as !key!.
 */
public class Messages {
	private static final String BUNDLE_NAME = "com.fenrenix.telnet.lib.messages"; //$NON-NLS-1$

	/**
	 * Loaded once when the class initializes; if the bundle cannot be found, class initialization
	 * fails.
	 */
	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

	private Messages() {
	}

	public static String getString(String key) {
		try {
			return RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			return '!' + key + '!';
		}
	}

	public static String getString(String key, String arg0) {
		// For example, the text "Host {0}" with arg0 "A1" gives "Host A1".
		return MessageFormat.format(getString(key), arg0);
	}

	public static String getString(String key, String arg0, String arg1) {
		return MessageFormat.format(getString(key), arg0, arg1);
	}
}
