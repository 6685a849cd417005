/*
 * Lazily creates one shared event source that keeps a single listener and forwards each of its
 * three handleEvent overloads straight to it, rather than notifying Observable's observers.
 */
package com.fenrenix.telnet.listeners;

import com.fenrenix.telnet.lib.hostaccount.HostAccount;

import java.util.Observable;

public class TelnetEventSource extends Observable
{
	
	private static TelnetEventSource eventSrc = null;
	
	private TestEventListener eventListener;
	
	public static TelnetEventSource getEventSource()
	{
		if (eventSrc == null)
			eventSrc = new TelnetEventSource();
		
		return eventSrc;
	}
	
	/**
	 * Replaces any earlier listener; calling handleEvent before the first addListener throws
	 * NullPointerException because the field starts null.
	 */
	public void addListener(TestEventListener eventListener)
	{
		this.eventListener = eventListener;
	}
	
	public void handleEvent(HostAccount hostAcc)
	{
		eventListener.handleEvent(hostAcc);
	}
	
	public void handleEvent(String connectionName)
	{
		eventListener.handleEvent(connectionName);		
	}
	
	public void handleEvent()
	{
		eventListener.handleEvent();
	}
	

}
