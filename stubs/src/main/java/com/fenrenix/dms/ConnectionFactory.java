/*
 * Stand-in for the connection factory of the DMS resource adapter (dmsra.jar), which no registry
 * serves. Written from template DMSCreateTemplate of com.fenrenix.jai.core: bound under the bean's
 * JNDI name, it opens connections to a DMS host as a user.
 */
package com.fenrenix.dms;

import java.io.IOException;
import java.io.Serializable;

public class ConnectionFactory implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String host;
	private final int port;

	public ConnectionFactory(String host, int port) {
		this.host = host;
		this.port = port;
	}

	public Connection getConnection(String userId, String password) throws IOException {
		return new Connection(host, port, userId, password);
	}
}
