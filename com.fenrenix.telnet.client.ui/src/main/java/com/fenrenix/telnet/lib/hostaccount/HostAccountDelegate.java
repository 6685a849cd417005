/*
 * Tells XMLEncoder how to write a HostAccount: the instance is recreated with its no-argument
 * constructor and then filled by replayed setter calls. User ids, and each password only when its
 * save flag is set, are passed through CryptoUtils.encrypt before writing.
 */
package com.fenrenix.telnet.lib.hostaccount;

import java.beans.Encoder;
import java.beans.Expression;
import java.beans.PersistenceDelegate;
import java.beans.Statement;
import java.io.IOException;
import java.security.GeneralSecurityException;

public class HostAccountDelegate extends PersistenceDelegate {
	@Override
	public Expression instantiate(Object oldInstance, Encoder encoder) {
		HostAccount h = (HostAccount) oldInstance;
		// A null argument list makes the decoder call the no-argument constructor, which sets
		// every string to empty.
		return new Expression(h, h.getClass(), "new", null);
	}

	@Override
	public void initialize(Class type, Object oldInstance, Object newInstance, Encoder out) {
		HostAccount h = (HostAccount) oldInstance;
		Boolean b = new Boolean(h.getOS2200());
		// Replaying setOS2200 on decode also marks the restored account as explicitly set.
		out.writeStatement(new Statement(oldInstance, "setOS2200", new Object[] { b }));
		out.writeStatement(new Statement(oldInstance, "setHostId", new Object[] { h.getHostId() }));
		b = new Boolean(h.getSavePw());
		out.writeStatement(new Statement(oldInstance, "setSavePw", new Object[] { b }));
		try {
			out.writeStatement(new Statement(oldInstance, "setUserId", new Object[] { CryptoUtils.encrypt(h.getUserId()) }));
			// When saving is off no password statement is written, so the decoded account keeps
			// the empty constructor value.
			if (h.getSavePw()) {
				out.writeStatement(new Statement(oldInstance, "setPassword", new Object[] { CryptoUtils.encrypt(h.getPassword()) }));
			}
		} catch (GeneralSecurityException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Connection name and CIFS host are written unencrypted.
		out.writeStatement(new Statement(oldInstance, "setConnectionName", new Object[] { h.getConnectionName() }));
		out.writeStatement(new Statement(oldInstance, "setCifsHostId", new Object[] { h.getCifsHostId() }));
		try {
			out.writeStatement(new Statement(oldInstance, "setCifsUserId", new Object[] { CryptoUtils.encrypt(h.getCifsUserId()) }));
			b = new Boolean(h.getCifsSavePw());
			out.writeStatement(new Statement(oldInstance, "setCifsSavePw", new Object[] { b }));
			if (h.getCifsSavePw()) {
				out.writeStatement(new Statement(oldInstance, "setCifsPassword", new Object[] { CryptoUtils.encrypt(h.getCifsPassword()) }));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
