package org.eclipse.cobol.core.debug.model;

/**
 * An event of a COBOL debug session, handled by the debug event handler thread.
 */
public interface ICOBOLEvent {

	/** The handler of this event, or null to ask the debug model for one. */
	public ICOBOLDebugEventHandler getHandler();

	/** True when the requester waits until the event is handled. */
	public boolean isWaitForEvent();
}
