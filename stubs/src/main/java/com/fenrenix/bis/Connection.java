/*
 * Stand-in for the connection of the BIS resource adapter (bisra.jar), which no registry serves.
 * Written from the BIS templates of com.fenrenix.jai.core (BISAccessDataset, CloseTemplate,
 * bis-plain-class-template): a session with a BIS server that reads datasets. Its frames are this
 * stand-in's own: the sign-on and each request go out as one string, the server answers a count of
 * lines and the lines.
 */
package com.fenrenix.bis;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

public class Connection {

	private final Socket socket;
	private final DataOutputStream out;
	private final DataInputStream in;

	public Connection(String server, int port, String signOn) throws IOException {
		socket = new Socket(server, port);
		out = new DataOutputStream(socket.getOutputStream());
		in = new DataInputStream(socket.getInputStream());
		out.writeUTF(signOn);
		out.flush();
	}

	/** The lines of the dataset (report) of that name. */
	public List<String> readDataset(String dataset) throws IOException {
		out.writeUTF("READ\t" + dataset); //$NON-NLS-1$
		out.flush();
		List<String> lines = new ArrayList<String>();
		for (int count = in.readInt(); count > 0; count--) {
			lines.add(in.readUTF());
		}
		return lines;
	}

	public void close() throws IOException {
		socket.close();
	}
}
