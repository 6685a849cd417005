/*
 * Stand-in for the TIP connection of the OS 2200 Java runtime (OS2200.jar, os2200.jar), which no
 * registry serves. Written from the classes the TIP generators write (templates ConnBaseNoFactory,
 * ConnBaseFactory, TransBase of com.fenrenix.jai.core): a session with the CITA port of a TIP host
 * that runs a transaction on an input buffer. Its frames are this stand-in's own: the transaction
 * name and the length-prefixed input buffer go out, the length-prefixed output buffer comes back.
 */
package com.fenrenix.os2200.tip;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;

import javax.resource.ResourceException;

public class TipConnection {

	private final Socket socket;

	public TipConnection(String host, int port) throws ResourceException {
		try {
			socket = new Socket(host, port);
		} catch (IOException e) {
			throw new ResourceException("No connection to the TIP host " + host + ":" + port, e); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	/** Runs the transaction on the input buffer and returns its output buffer. */
	public byte[] call(String transaction, byte[] input) throws ResourceException {
		try {
			DataOutputStream out = new DataOutputStream(socket.getOutputStream());
			out.writeUTF(transaction);
			out.writeInt(input.length);
			out.write(input);
			out.flush();
			DataInputStream in = new DataInputStream(socket.getInputStream());
			byte[] output = new byte[in.readInt()];
			in.readFully(output);
			return output;
		} catch (IOException e) {
			throw new ResourceException("Transaction " + transaction + " failed", e); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	public void close() throws ResourceException {
		try {
			socket.close();
		} catch (IOException e) {
			throw new ResourceException(e);
		}
	}
}
