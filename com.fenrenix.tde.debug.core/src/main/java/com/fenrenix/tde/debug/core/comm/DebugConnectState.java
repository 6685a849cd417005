package com.fenrenix.tde.debug.core.comm;

/**
 * Keeps track of the Debug Socket connection state
 */
public enum DebugConnectState {

	/**
	 * New
	 */
	stNew(0),
	/**
	 * initiated interest from SDD listener
	 */
	stConnect(1),
	/**
	 * agp has done the accept call()
	 */
	stAccepted(2),
	/**
	 * agp has returned connect.
	 */
	stConfirmingConnect(3),
	/**
	 * is really connected
	 */
	stConnected(4);

	private final int value;

	DebugConnectState(int value) {
		this.value = value;
	}

	public int value() {
		return value;
	}
}
