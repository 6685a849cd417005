/*
 * Keeps one shared list of listeners and hands each host file-share connect or disconnect notice
 * to every listener in turn.
 */
package com.fenrenix.tde.core.events;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.telnet.lib.hostaccount.HostAccount;

/**
 * The core's events: a host's file share connected or disconnected.
 */
public class TDECoreEventSource {

	private static final TDECoreEventSource eventSource = new TDECoreEventSource();

	/**
	 * A copy-on-write list lets addListener run while an event is being fired; the loop walks the
	 * list as it was when firing began.
	 */
	private final List<TDECoreEventListener> listeners = new CopyOnWriteArrayList<TDECoreEventListener>();

	public static TDECoreEventSource getEventSource() {
		return eventSource;
	}

	public void addListener(TDECoreEventListener listener) {
		listeners.add(listener);
	}

	public void fireHostConStatusEvent(HostAccount hostAccount, boolean connected) {
		for (TDECoreEventListener listener : listeners) {
			// A listener's runtime failure is only logged, so the listeners after it still get the
			// event.
			try {
				listener.handleHostConStatusEvent(hostAccount, connected);
			} catch (RuntimeException e) {
				OS2200CorePlugin.logger.error(e.getMessage(), e);
			}
		}
	}
}
