/*
 * Each construction hooks a new MyEventListener into the shared telnet event source.
 */
package com.fenrenix.tde.ui.listeners;

import com.fenrenix.telnet.listeners.TelnetEventSource;

public class RegisterEvent {
	public RegisterEvent()
	{
		MyEventListener list = new MyEventListener();
		TelnetEventSource source = TelnetEventSource.getEventSource();
		source.addListener(list);
	}

}
