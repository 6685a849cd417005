package org.eclipse.cobol.debug.core;

/**
 * Help context ids of the COBOL debug core plug-in.
 */
public interface ICOBOLWatchHelpContextID {

	static final String WATCH_DIALOG_CONTEXT_ID = COBOLDebugPlugin.PLUGIN_ID + ".cobolt_addwatch"; //$NON-NLS-1$
}
