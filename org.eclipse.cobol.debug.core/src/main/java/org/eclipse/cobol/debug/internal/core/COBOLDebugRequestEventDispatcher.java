package org.eclipse.cobol.debug.internal.core;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.cobol.core.debug.model.ICOBOLEvent;
import org.eclipse.cobol.debug.internal.core.model.Semaphore;

/**
 * The semaphores of the events of one COBOL launch whose requesters wait until they are handled.
 */
public class COBOLDebugRequestEventDispatcher {

	private final Map fSemaphores = new HashMap();

	public synchronized boolean isEventAddedToSemaphore(ICOBOLEvent event) {
		return fSemaphores.containsKey(event);
	}

	/** Lets the requester waiting for the event go on. */
	public synchronized void release(ICOBOLEvent event) {
		Semaphore semaphore = (Semaphore) fSemaphores.remove(event);
		if (semaphore != null) {
			semaphore.release();
		}
	}

	public synchronized void releaseAll() {
		for (Iterator it = fSemaphores.values().iterator(); it.hasNext();) {
			((Semaphore) it.next()).release();
		}
		fSemaphores.clear();
	}
}
