package com.fenrenix.telnet.lib.hostaccount;

/**
 * How a login account reaches its host: the connection type (ConnectionType.Telnet), the
 * properties in the order Port, SOE, CharSet, SecureSocket, and the login script.
 */
public class Protocol {
	public static final String[] PROPERTY_NAMES = { "Property.Port", "Property.SOE", "Property.CharSet", "Property.SecureSocket" };

	private String connectionType;
	private Property[] properties;
	private Scriptlet[] scripts;

	/**
	 * @param values the values of PROPERTY_NAMES, in that order
	 */
	public Protocol(String connectionType, String[] values, Scriptlet[] scripts) {
		this.connectionType = ConnectionType.Telnet.equals(connectionType) ? ConnectionType.Telnet : connectionType;
		properties = new Property[PROPERTY_NAMES.length];
		for (int i = 0; i < properties.length; i++) {
			properties[i] = new Property(PROPERTY_NAMES[i], i < values.length ? values[i] : "");
		}
		this.scripts = scripts == null ? new Scriptlet[0] : scripts;
	}

	public String getConnectionType() {
		return connectionType;
	}

	public Property[] getProperties() {
		return properties;
	}

	/**
	 * @return the value of the named property, "" if there is none
	 */
	public String getProperty(String name) {
		for (Property p : properties) {
			if (p.getName().equals(name)) {
				return p.getValue();
			}
		}
		return "";
	}

	public boolean getSecureSocket() {
		return Boolean.parseBoolean(getProperty("Property.SecureSocket"));
	}

	public Scriptlet[] getScripts() {
		return scripts;
	}
}
