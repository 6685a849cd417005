/*
 * Holds the preference store keys for the PLUS editor's case-conversion and begin/end indentation
 * options, which PlusPreferences reuses as its field editor keys.
 */
package com.fenrenix.tde.plus.preferences;

/**
 * Constant definitions for PLUS preference store keys 
 * 
 */
public class PlusEditorPreferenceConstants {
	/**
	 * Private, so no instance is ever created.
	 */
	private PlusEditorPreferenceConstants(){}
	
	public static final String UPPER_CASE_DATA_ATTRIBUTES = "upper_case_data_attributes";
	public static final String UPPER_CASE_RESERVED_WORDS = "upper_case_reserved_words";
	public static final String LOWER_CASE_NONRESERVED_WORDS = "lower_case_nonreserved_words";
	public static final String INDENT_BETWEEN_BEGIN_END = "indent_between_begin_end";
}
