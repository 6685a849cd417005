package com.fenrenix.os2200.i18nSupport;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The externalized strings of the OS 2200 plug-ins. A key with no entry falls back to the key itself.
 */
public class Messages {

	private static final String BUNDLE_NAME = "com.fenrenix.os2200.i18nSupport.messages";

	private static ResourceBundle bundle;

	private Messages() {
	}

	public static ResourceBundle getResourceBundle() {
		if (bundle == null) {
			bundle = ResourceBundle.getBundle(BUNDLE_NAME);
		}
		return bundle;
	}

	public static String getString(String key) {
		try {
			return getResourceBundle().getString(key);
		} catch (MissingResourceException e) {
			return key;
		}
	}

	/** The message of the key with {0}, {1}, ... replaced by the arguments. */
	public static String getString(String key, Object... args) {
		return MessageFormat.format(getString(key), args);
	}

	public static String getFormattedString(String key, String arg) {
		return getString(key, arg);
	}

	public static String getFormattedString(String key, String[] args) {
		return getString(key, (Object[]) args);
	}
}
