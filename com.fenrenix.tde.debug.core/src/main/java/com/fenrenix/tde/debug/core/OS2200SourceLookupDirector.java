package com.fenrenix.tde.debug.core;

import com.fenrenix.tde.core.OS2200CorePlugin;

import org.eclipse.debug.core.sourcelookup.AbstractSourceLookupDirector;
import org.eclipse.debug.core.sourcelookup.ISourceLookupParticipant;

/**
 * Source lookup director for OS2200 debug sessions.
 */
public class OS2200SourceLookupDirector extends AbstractSourceLookupDirector {

	public OS2200SourceLookupDirector() {
	}

	/**
	 * Registers the OS2200 source lookup participant.
	 */
	public void initializeParticipants() {
		OS2200CorePlugin.logger.debug(" OS2200SourceLookupDirector ");
		// Only the OS2200 participant is registered, so source names come only from OS2200 stack
		// frames.
		addParticipants(new ISourceLookupParticipant[] { new OS2200SourceLookupParticipant() });

	}
}
