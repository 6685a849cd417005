package org.eclipse.cobol.core.debug.model;

/**
 * Handles events of a COBOL debug session.
 */
public interface ICOBOLDebugEventHandler {

	public void processEvent(ICOBOLEvent event);
}
