package com.fenrenix.tde.debug.core.comm;

/**
 * This is the interface for debug callbacks
 */
public interface IDebugListener {
	public abstract void debugCall(DebugCallback dbCB);
}
