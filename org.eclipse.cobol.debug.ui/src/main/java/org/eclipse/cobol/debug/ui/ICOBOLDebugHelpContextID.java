package org.eclipse.cobol.debug.ui;

/**
 * 
 * Constants for COBOL debug help context identifiers
 * 
 * <p>
 */

public interface ICOBOLDebugHelpContextID {

	/**
	 * A unique prefix for all COBOL Debug context ids, made of the symbolic
	 * name of the COBOL debug UI bundle followed by a dot.
	 */
	static final String PREFIX = COBOLDebugUIPlugin.getDefault().getBundle()
			.getSymbolicName()
			+ "."; //$NON-NLS-1$

	/**
	 * Each id is the bundle symbolic name, a dot, then the suffix exactly as written. PREFIX is
	 * computed on first use of this interface, so the UI plugin must already be started.
	 */
	static final String WATCH_DIALOG_CONTEXT_ID = PREFIX + "cobolt_addwatch"; //$NON-NLS-1$

	static final String HITCOUNT_DIALOG_CONTEXT_ID = PREFIX + "cobol_hitcount"; //$NON-NLS-1$

	static final String BREAKPOINT_PROPERTIES_DIALOG_CONTEXT_ID = PREFIX
			+ "cobol_breakpoint_properties"; //$NON-NLS-1$

	static final String LAUNCH_MAINTAB_CONTEXT_ID = PREFIX + "cobol_main_tab"; //$NON-NLS-1$

	static final String LAUNCH_SOURCELOOKUP_BLOCK_CONTEXT_ID = PREFIX + "cobol_source_tab"; //$NON-NLS-1$

	static final String COBOL_TARGET_SELECTION_DIALOG = PREFIX
			+ "cobol_target_selection"; //$NON-NLS-1$

	static final String COBOL_PROJECT_SELECTION_DIALOG = PREFIX
			+ "cobol_project_selection"; //$NON-NLS-1$
	
}
