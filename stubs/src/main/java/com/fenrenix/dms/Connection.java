/*
 * Stand-in for the connection of the DMS resource adapter (dmsra.jar), which no registry serves.
 * Written from templates DMSCreateTemplate and CloseTemplate of com.fenrenix.jai.core: a session
 * with a DMS host that opens a database. Its frames are this stand-in's own: the sign-on and each
 * request go out as one string, the host answers OK or the reason of the failure.
 */
package com.fenrenix.dms;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;

public class Connection {

	private final Socket socket;
	private final DataOutputStream out;
	private final DataInputStream in;

	public Connection(String host, int port, String userId, String password) throws IOException {
		socket = new Socket(host, port);
		out = new DataOutputStream(socket.getOutputStream());
		in = new DataInputStream(socket.getInputStream());
		request(String.join("\t", "SIGNON", userId, password)); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/** Opens the database with the invoke and impart keys, fetch lock and queuing given. */
	public void open(String database, String invokeKey, String impartKey, boolean fetchLock, boolean queuing) throws IOException {
		request(String.join("\t", "OPEN", database, invokeKey, impartKey, String.valueOf(fetchLock), String.valueOf(queuing))); //$NON-NLS-1$ //$NON-NLS-2$
	}

	public void close() throws IOException {
		socket.close();
	}

	private void request(String text) throws IOException {
		out.writeUTF(text);
		out.flush();
		String reply = in.readUTF();
		if (!reply.equals("OK")) { //$NON-NLS-1$
			throw new IOException(reply);
		}
	}
}
