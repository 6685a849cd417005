package com.fenrenix.tde.core;

/**
 * Holds the Runtime through which the connect tasks start system commands.
 */
public class OS2200Connect {

	private static Runtime rt;

	public static synchronized void initRuntime() {
		if (rt == null) {
			rt = Runtime.getRuntime();
		}
	}

	public static synchronized Runtime getRt() {
		return rt;
	}
}
