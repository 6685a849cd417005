/*
 * Stand-in for the connection factory of the TIP resource adapter (dtpra.jar), which no registry
 * serves. Written from the connection class that template ConnBaseFactory of com.fenrenix.jai.core
 * writes for an @TIP annotation naming a factory: the factory is bound under that JNDI name and
 * opens TIP connections to its host's CITA port.
 */
package com.fenrenix.dtp.ra;

import com.fenrenix.os2200.tip.TipConnection;

import java.io.Serializable;

import javax.resource.ResourceException;

public class DtpConnectionFactory implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String host;
	private final int port;

	public DtpConnectionFactory(String host, int port) {
		this.host = host;
		this.port = port;
	}

	public TipConnection getConnection() throws ResourceException {
		return new TipConnection(host, port);
	}
}
