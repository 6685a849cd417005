/*
 * Abstract base implementing IDebugListener with no members of its own, so concrete subclasses
 * must supply debugCall.
 */
package com.fenrenix.tde.debug.core.comm;

public abstract class DebugListener implements IDebugListener {
	
}
