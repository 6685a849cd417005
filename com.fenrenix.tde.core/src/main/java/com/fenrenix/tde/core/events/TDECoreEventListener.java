package com.fenrenix.tde.core.events;

import com.fenrenix.telnet.lib.hostaccount.HostAccount;

/**
 * Told when the core connects a host's file share or disconnects it.
 */
public interface TDECoreEventListener {

	void handleHostConStatusEvent(HostAccount hostAccount, boolean connected);
}
