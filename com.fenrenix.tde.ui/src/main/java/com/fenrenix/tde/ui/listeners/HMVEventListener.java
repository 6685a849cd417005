/*
 * Receives host connection-status events and applies them to the host manager view on the UI
 * thread. Each handler posts its work with syncExec, so the caller waits until the update is done,
 * then looks the view up by its ID and updates it only if it is found.
 */
package com.fenrenix.tde.ui.listeners;

import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.core.events.TDECoreEventListener;
import com.fenrenix.tde.ui.serviceprovider.ConnectionStatusUtility;
import com.fenrenix.tde.ui.views.HostManagerView;
import com.fenrenix.tde.ui.views.HostManagerViewModel;
import com.fenrenix.telnet.lib.hostaccount.HostAccount;

import java.util.HashSet;

import org.eclipse.ui.PlatformUI;

public class HMVEventListener implements TDECoreEventListener,
HostManagerViewEventListener {

	public HMVEventListener() {
		OS2200CorePlugin.logger.debug("");

	}

	@Override
	public void handleHostConStatusEvent(final HostAccount hostAcc,
			final boolean connected) {
		OS2200CorePlugin.logger.debug("");

		PlatformUI.getWorkbench().getDisplay().syncExec(new Runnable() {
			@Override
			public void run() {
				HostManagerView view = ConnectionStatusUtility
						.getViewObject("com.fenrenix.tde.core.views.HostManagerView");

				// When the view is not found, the single-host update is dropped without logging.
				if(view != null)
				{
					view.updateHstMgrView(hostAcc, connected);
				}
			}
		});
	}

	@Override
	public void handleHMVConStatusEvent(
			final HashSet<HostManagerViewModel> hostSet) {
		OS2200CorePlugin.logger.debug("");

		PlatformUI.getWorkbench().getDisplay().syncExec(new Runnable() {
			@Override
			public void run() {
				HostManagerView view = null;
				view = ConnectionStatusUtility.getHMVViewObject("com.fenrenix.tde.core.views.HostManagerView");

				// A null view means the view is closed, so the whole set is skipped and only a
				// debug line is written.
				if (view != null) {
					view.updateHostManagerView(hostSet);
				} else {
					OS2200CorePlugin.logger
							.debug("HostManagerView is closed, hence updates cannot happen.");
				}
			}
		});

	}

}
