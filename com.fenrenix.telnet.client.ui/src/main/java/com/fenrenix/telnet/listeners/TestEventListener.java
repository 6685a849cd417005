/*
 * Callback contract with three overloads, for an event carrying a host account, a connection name,
 * or nothing.
 */
package com.fenrenix.telnet.listeners;

import com.fenrenix.telnet.lib.hostaccount.HostAccount;

import java.util.EventListener;

public interface TestEventListener extends EventListener
{
	public void handleEvent(HostAccount hostAccount);
	
	public void handleEvent(String connectionName);
	
	public void handleEvent();
	

}
