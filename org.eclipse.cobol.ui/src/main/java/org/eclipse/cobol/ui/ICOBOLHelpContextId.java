package org.eclipse.cobol.ui;

/**
 * This interface captures the List of help context IDs used by the COBOL IDE.
 */
public interface ICOBOLHelpContextId {
	/**
	 * A prefix for help context ids in the COBOL IDE.
	 */
	final static String PREFIX = CBDTUiPlugin.getPluginId() + "."; //$NON-NLS-1$

	/**
	 * The help context id of the COBOL editor bookmark action.
	 */
	final static String COBOL_EDITOR_BOOKMARK_ACTION =
		PREFIX + "cobol_editor"; //$NON-NLS-1$
	
	/**
	 * Help context ID for the COBOL target property page
	 */
	static final String COBOL_TARGET_PROPERTY = PREFIX+"cobol_target_page"; //$NON-NLS-1$

	/**
	 * OO-COBOL source file creation help context ID
	 */
	static final String OO_COBOL_SOURCE_CREATION = PREFIX + "oocobol_source_creation"; //$NON-NLS-1$
	
	/**
	 * Standard-COBOL source file creation help context ID
	 */
	static final String STANDARD_COBOL_SOURCE_CREATION = PREFIX + "standardcobol_source_creation"; //$NON-NLS-1$
	
	/**
	 * Help context ID for the COBOL editor preference page. Like every ID here, it is PREFIX plus
	 * a suffix, so it always starts with the plug-in ID and a dot.
	 */
	final static String COBOL_EDITOR_PREFERENCE_PAGE =
		PREFIX + "preference_page"; //$NON-NLS-1$
	
	/**
	 * Help context ID for the outline view
	 */
	final static String COBOL_OUTLINE_VIEW =
		PREFIX + "outline_view"; //$NON-NLS-1$
	
	/**
	 * Help context ID for the COBOL template view
	 */
	final static String COBOL_TEMPLATE_VIEW =
		PREFIX + "cobol_template_view"; //$NON-NLS-1$
	
	/**
	 * Help context ID for the COBOL template preference page
	 */
	final static String COBOL_TEMPLATE_PREF_PAGE =
		PREFIX + "cobol_editor_template_page"; //$NON-NLS-1$
	
	/**
	 * Help context ID for adding a template
	 */
	final static String COBOL_TEMPLATE_PREF_PAGE_ADD =
		PREFIX + "cobol_template_add"; //$NON-NLS-1$
	
	/**
	 * Help context ID for editing a template category
	 */
	final static String COBOL_TEMPLATE_PREF_EDIT_CATEGORY =
		PREFIX + "cobol_category_edit"; //$NON-NLS-1$
	
	/**
	 * Help context ID for editing a template
	 */
	final static String COBOL_TEMPLATE_PREF_EDIT_TEMPLATE =
		PREFIX + "cobol_template_edit"; //$NON-NLS-1$

	/**
	 * Help context ID for the general editor preference page. The suffix must stay unique among
	 * these constants, or two pages share one help topic.
	 */
	final static String COBOL_GEN_PREF_PAGE =
		PREFIX + "cobol_editor_gen_page"; //$NON-NLS-1$
	
	/**
	 * Help context ID for the quick diff preference page.
	 */
	final static String COBOL_QUICK_DIFF_PAGE =
		PREFIX + "cobol_editor_quick_page"; //$NON-NLS-1$

	/**
	 * Help context ID for the syntax colouring preference page.
	 */
	final static String COBOL_COLOR_PREF_PAGE =
		PREFIX + "cobol_editor_color_page"; //$NON-NLS-1$
	
	/**
	 * Help context ID for the formatter preference page.
	 */
	final static String COBOL_FORMAT_PREF_PAGE =
		PREFIX + "cobol_editor_format_page"; //$NON-NLS-1$
	
	/**
	 * Help context ID for the debug preference page.
	 */
	final static String COBOL_DEBUG_PREF_PAGE_CONTEXT_ID =
		PREFIX  + "debug_pref_page"; //$NON-NLS-1$ 
}
