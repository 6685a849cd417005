/*
 * Callback that receives each chunk of text a session produces.
 */
package com.fenrenix.telnet.lib.session;

public interface IOutputListener {
	public void newOutput(String txt);


}
