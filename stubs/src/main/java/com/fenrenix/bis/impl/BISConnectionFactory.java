/*
 * Stand-in for the connection factory of the BIS resource adapter (bisra.jar), which no registry
 * serves. Written from template bis-plain-class-template of com.fenrenix.jai.core: the server, port,
 * site, locale, character set and block size of a BIS server; each connection signs on with them.
 */
package com.fenrenix.bis.impl;

import com.fenrenix.bis.Connection;
import com.fenrenix.bis.ConnectionFactory;

import java.io.IOException;

public class BISConnectionFactory implements ConnectionFactory {

	private final String server;
	private final int port;
	private final String signOn;

	public BISConnectionFactory(String server, int port, String site, String locale, String charSet, String blockSize) {
		this.server = server;
		this.port = port;
		signOn = String.join("\t", "SIGNON", site, locale, charSet, blockSize); //$NON-NLS-1$ //$NON-NLS-2$
	}

	public Connection getConnection() throws IOException {
		return new Connection(server, port, signOn);
	}

	public Connection getConnection(String userId, String password, String department) throws IOException {
		return new Connection(server, port, String.join("\t", signOn, userId, password, department)); //$NON-NLS-1$
	}
}
