/*
 * Callback that receives a set of host models whose connection state the host manager view should
 * show.
 */
package com.fenrenix.tde.ui.listeners;

import com.fenrenix.tde.ui.views.HostManagerViewModel;

import java.util.EventListener;
import java.util.HashSet;

public interface HostManagerViewEventListener extends EventListener {

	public void handleHMVConStatusEvent(HashSet<HostManagerViewModel> hostSet);

}
