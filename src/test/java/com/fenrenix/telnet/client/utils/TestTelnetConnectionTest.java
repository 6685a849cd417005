/*
 * Runs TestTelnetConnection.testConnection against a HostStandIn on a free local port, whose root
 * folder holds a .passwd file. test fixes the user as tester and the prompt as >, and passes the
 * port and password through.
 */
package com.fenrenix.telnet.client.utils;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import os2200host.HostStandIn;

/** The login test of the connection dialog: a bad password is told by the host's bad-login text. */
class TestTelnetConnectionTest {

	static boolean test(int port, String password) {
		TestTelnetConnection t = new TestTelnetConnection();
		t.setMachine("localhost");
		t.setPort(port);
		t.setUser("tester");
		t.setPassword(password);
		t.setPrompt(">");
		return t.testConnection();
	}

	@Test
	void goodAndBadPassword(@TempDir Path root) throws Exception {
		// The single line maps user tester to password secret, so secret must log in and wrong
		// must not.
		Files.write(root.resolve(".passwd"), "tester secret\n".getBytes());
		// Port 0 lets the system pick a free port, which getPort then reads back.
		HostStandIn host = new HostStandIn("localhost", 0, root.toFile());
		host.start();
		try {
			assertTrue(test(host.getPort(), "secret"));
			assertFalse(test(host.getPort(), "wrong"));
		} finally {
			host.close();
		}
	}
}
