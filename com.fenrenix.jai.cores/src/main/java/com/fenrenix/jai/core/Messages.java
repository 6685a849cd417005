package com.fenrenix.jai.core;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Messages of the TIP conversion helpers (bundle com.fenrenix.jai.core.messages); a missing key
 * gives the key itself.
 */
public class Messages {

	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle("com.fenrenix.jai.core.messages"); //$NON-NLS-1$

	private Messages() {
	}

	public static String getString(String key) {
		try {
			return RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			return key;
		}
	}
}
