/*
 * String constants naming the Telnet connection type and an undefined one.
 */
package com.fenrenix.telnet.lib.hostaccount;

public final class ConnectionType {
	public static final String Telnet = "Telnet";
	public static final String undefined = "undefined";
}
