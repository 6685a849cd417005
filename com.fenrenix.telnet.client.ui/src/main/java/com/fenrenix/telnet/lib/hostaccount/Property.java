package com.fenrenix.telnet.lib.hostaccount;

/**
 * One named setting of a protocol, such as Property.Port.
 */
public class Property {
	private String name;
	private String value;

	public Property(String name, String value) {
		this.name = name;
		this.value = value == null ? "" : value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}
}
