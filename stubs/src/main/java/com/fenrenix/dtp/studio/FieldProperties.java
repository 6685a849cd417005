/*
 * Stand-in for the record studio library of the OS 2200 tools (not served by any registry),
 * written from its callers: the choices of the string property combos (index 0 = on, 1 = off;
 * justification 0 = left, 1 = right) and their tool tips.
 */
package com.fenrenix.dtp.studio;

public class FieldProperties {

	private FieldProperties() {
	}

	public static String[] getTrimValues() {
		return new String[] { "Trim", "No trim" };
	}

	public static String getTrimToolTip() {
		return "Trim leading and trailing blanks of the value";
	}

	public static String[] getTruncationValues() {
		return new String[] { "Truncate", "No truncation" };
	}

	public static String getTruncationToolTip() {
		return "Cut a value longer than the field instead of failing";
	}

	public static String[] getNullHandlingValues() {
		return new String[] { "Blanks when null", "Null not allowed" };
	}

	public static String getNullHandlingToolTip() {
		return "Send blanks for a null value instead of failing";
	}

	public static String[] getJustificationValues() {
		return new String[] { "Left justified", "Right justified" };
	}

	public static String getJustificationToolTip() {
		return "Side of the field the value is aligned to";
	}
}
