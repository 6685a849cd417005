package com.fenrenix.tde.debug.core.comm;

import java.net.Socket;

/**
 * This interface handles the Port accept code for connect by TDS debugging
 */
public interface IAcceptListener {
	/**
	 * Listen for the connect
	 */
	public void accepted(Socket socketIn);
	
}
