/*
 * Stand-in for the record studio library of the OS 2200 tools (not served by any registry),
 * written from its callers: the kinds of text the import preview styles.
 */
package com.fenrenix.dtp.studio;

public enum TextTypeEnum {
	RECORD_NAME, FIELD_NAME, COBOL_LEVEL_NUMBER, OTHER, WARNING
}
