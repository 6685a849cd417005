/*
 * Stand-in for the record studio library of the OS 2200 tools (not served by any registry),
 * written from its callers: generation options and the user messages of the record editor.
 */
package com.fenrenix.dtp.studio;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

public class Resource {

	private static final Map<String, String> OPTIONS = new HashMap<String, String>();

	private static final Map<String, String> STRINGS = Map.of(
			"DuplicateName", "The name {0} is already in use.", //$NON-NLS-1$
			"NotValidJavaName", "{0} is not a valid Java name.", //$NON-NLS-1$
			"InvalidNameReserved", "{0} is a reserved word.", //$NON-NLS-1$
			"GroupCannotBeCapitalized", "The group name {0} must not start with a capital letter."); //$NON-NLS-1$

	private Resource() {
	}

	public static void setOption(String name, String value) {
		OPTIONS.put(name, value);
	}

	public static void setBooleanOption(String name, boolean value) {
		OPTIONS.put(name, String.valueOf(value));
	}

	static boolean isOption(String name, boolean dflt) {
		String value = OPTIONS.get(name);
		return value == null ? dflt : Boolean.parseBoolean(value);
	}

	public static String string(String key, String arg) {
		String pattern = STRINGS.get(key);
		return pattern == null ? key + ": " + arg : MessageFormat.format(pattern, arg);
	}
}
