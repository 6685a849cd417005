package com.fenrenix.tde.ui.listeners;

import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.ui.views.HostManagerViewModel;

import java.util.HashSet;
import java.util.Observable;

/**
 * This class will be monitoring the host connection status and will notify the
 * HostManagerView to refresh itself based on the connection status
 * 
 * 
 */
public class HostManagerViewEventSource extends Observable {

	/**
	 * Only one listener is kept; addListener replaces any earlier one.
	 */
	private HostManagerViewEventListener eventListener = null;

	private static HostManagerViewEventSource eventSrc = null;

	private HostManagerViewEventSource() {
		OS2200CorePlugin.logger.debug("");
	}

	/**
	 * Created lazily on first call.
	 */
	public static HostManagerViewEventSource getEventSource() {
		OS2200CorePlugin.logger.debug("");
		if (eventSrc == null) {
			eventSrc = new HostManagerViewEventSource();
		}
		return eventSrc;
	}

	/**
	 * This method will enable listeners to add a listener to the event source.
	 * The listener is the HostManagerView
	 * 
	 * @param lstr
	 */
	public void addListener(HostManagerViewEventListener lstr) {
		OS2200CorePlugin.logger.debug("");

		eventListener = lstr;

	}

	/**
	 * This method will generate the host connection status events and will
	 * notify the HostManagerView. The model argument will contain the hosts
	 * which need to be set. The HostManagerView will then update the hosts
	 * accordingly
	 * 
	 * @param models
	 */
	public void handleHMVConStatusEvent(HashSet<HostManagerViewModel> models) {
		OS2200CorePlugin.logger.debug("");
		// With no listener registered, the event is dropped. Observable observers are not notified
		// here.
		if (eventListener != null) {
			eventListener.handleHMVConStatusEvent(models);

		}
	}

}
