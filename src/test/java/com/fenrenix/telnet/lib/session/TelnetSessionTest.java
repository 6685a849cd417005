/*
 * Exercises a telnet ISession and a TelnetSocket against local servers. session builds a
 * HostAccount for user tester on localhost and a Telnet Protocol whose first setting is the port,
 * and Session.New wraps them in a LoginAccount. One test runs a full login, two commands and a
 * logout against HostStandIn. The others answer with scripted lines from a thread on a
 * ServerSocket, to check local echo, a resend after a WAIT-LAST message, cancelling a silent wait
 * and a port that is not a number.
 */
package com.fenrenix.telnet.lib.session;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenrenix.tde.core.characterset.OS2200CharSetPlugin;
import com.fenrenix.telnet.lib.TelnetLogger;
import com.fenrenix.telnet.lib.TelnetSocket.TelnetSocket;
import com.fenrenix.telnet.lib.hostaccount.ConnectionType;
import com.fenrenix.telnet.lib.hostaccount.HostAccount;
import com.fenrenix.telnet.lib.hostaccount.LoginAccount;
import com.fenrenix.telnet.lib.hostaccount.Protocol;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.log4j.Logger;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import os2200host.HostStandIn;

class TelnetSessionTest {

	@BeforeAll
	static void logger() {
		// Gives the static logger of OS2200CharSetPlugin a value once, before all tests in the
		// class run.
		OS2200CharSetPlugin.logger = Logger.getLogger("test");
	}

	static ISession session(String port) {
		HostAccount h = new HostAccount();
		h.setHostId("localhost");
		h.setUserId("tester");
		h.setPassword("secret");
		// The port string is the first of four settings, and the others are left empty or false.
		Protocol p = new Protocol(ConnectionType.Telnet, new String[] { port, "", "", "false" }, null);
		return Session.New(new LoginAccount("test", h, new Protocol[] { p }));
	}

	@Test
	void loginCommandLogoutAgainstHostStandIn(@TempDir Path root) throws Exception {
		HostStandIn host = new HostStandIn("localhost", 0, root.toFile());
		host.start();
		try {
			ISession s = session(String.valueOf(host.getPort()));
			// Login returns an empty string on success, and the last test relies on a non-empty
			// string when login fails.
			assertEquals("", s.Login());
			// the first SendCommand switches the prompt with @@TTY S,129 and then waits for it
			assertEquals(0, s.SendCommand("@CAT QUAL*WORK.\n"));
			// @CAT leaves a folder os2200/QUAL/WORK under the host root, which is how the test
			// sees that the command ran.
			assertTrue(new File(root.toFile(), "os2200/QUAL/WORK").isDirectory());
			assertEquals(0, s.SendCommand("@PRT,F QUAL*WORK.\n"));
			String out = s.getOutput();
			// The listing line for QUAL*WORK must appear, and the output must end with character
			// 129, U+0081, the prompt set by @@TTY S,129.
			assertTrue(out.contains("QUAL*WORK(1),F///1"), out);
			assertTrue(out.endsWith("\u0081"), out);
			assertEquals(0, s.Logout());
			assertFalse(s.active());
		} finally {
			host.close();
		}
	}

	/** With the Japanese character set and local echo, the line sent comes back before the reply. */
	@Test
	void japaneseLocalEchoShowsTheSentLine() throws Exception {
		// Port 0 picks a free port. The server thread reads one line, answers DONE, then reads
		// once more so its socket stays open until the client closes.
		try (ServerSocket server = new ServerSocket(0)) {
			Thread t = new Thread(() -> {
				try (Socket c = server.accept()) {
					BufferedReader in = new BufferedReader(new InputStreamReader(c.getInputStream(), StandardCharsets.ISO_8859_1));
					in.readLine();
					c.getOutputStream().write("DONE\r\n".getBytes());
					in.readLine();
				} catch (Exception e) {
					// closed
				}
			});
			t.start();
			TelnetSocket socket = new TelnetSocket();
			assertEquals("", socket.open("localhost", server.getLocalPort(), false));
			// With the Japanese character set and local echo, the sent line must appear in the
			// input ahead of the reply, as the expected @PRT followed by DONE shows.
			socket.setCharSet(OS2200CharSetPlugin.JAPANESE);
			socket.setLocalEcho(true);
			socket.sendLine("@PRT\r\n");
			String got = "";
			byte[] b = new byte[4096];
			// Reads until DONE is seen or getLine returns 0 or less, decoding bytes as ISO-8859-1
			// so that each byte maps to one character.
			for (int n; !got.contains("DONE") && (n = socket.getLine(b)) > 0;) {
				got += new String(b, 0, n, StandardCharsets.ISO_8859_1);
			}
			assertEquals("@PRT\r\nDONE\r\n", got);
			socket.close();
		}
	}

	/** A host that answers the first @GO with *WAIT-LAST INPUT IGNORED* and the second one. */
	@Test
	void commandIsSentAgainAfterWaitLast() throws Exception {
		// Counts the @GO lines the server thread receives, and is shared between that thread and
		// the test.
		AtomicInteger gos = new AtomicInteger();
		try (ServerSocket server = new ServerSocket(0)) {
			Thread t = new Thread(() -> {
				try (Socket c = server.accept()) {
					OutputStream out = c.getOutputStream();
					BufferedReader in = new BufferedReader(new InputStreamReader(c.getInputStream(), StandardCharsets.ISO_8859_1));
					out.write("Enter your user-id/password and clearance level:\r\n".getBytes());
					for (String l; (l = in.readLine()) != null;) {
						// A line with a slash is taken as the login and answered with a date line
						// and the > prompt. The first @GO gets the WAIT-LAST message with no
						// prompt, the second gets GONE with a prompt, and any other line gets
						// nothing.
						String r = l.contains("/") ? "DATE: 010124 TIME: 120000\r\n>"
								: l.startsWith("@GO") ? (gos.incrementAndGet() == 1 ? "*WAIT-LAST INPUT IGNORED*\r\n" : "GONE\r\n>") : "";
						out.write(r.getBytes());
					}
				} catch (Exception e) {
					// closed
				}
			});
			t.start();
			ISession s = session(String.valueOf(server.getLocalPort()));
			assertEquals("", s.Login());
			assertEquals(0, s.SendCommand_ProtocolSpecific("@GO\n", false));
			// Two @GO lines show that the session sent the command again after the WAIT-LAST
			// message before returning 0.
			assertEquals(2, gos.get());
			s.Logout();
		}
	}

	/** A host that stays silent after a command: cancelling the command ends its wait. */
	@Test
	void cancelEndsTheWaitForASilentHost() throws Exception {
		try (ServerSocket server = new ServerSocket(0)) {
			Thread t = new Thread(() -> {
				try (Socket c = server.accept()) {
					OutputStream out = c.getOutputStream();
					BufferedReader in = new BufferedReader(new InputStreamReader(c.getInputStream(), StandardCharsets.ISO_8859_1));
					out.write("Enter your user-id/password and clearance level:\r\n".getBytes());
					for (String l; (l = in.readLine()) != null;) {
						// Only the login is answered, and the later @GO gets no reply at all.
						if (l.contains("/")) {
							out.write("DATE: 010124 TIME: 120000\r\n>".getBytes());
						}
					}
				} catch (Exception e) {
					// closed
				}
			});
			t.start();
			ISession s = session(String.valueOf(server.getLocalPort()));
			assertEquals("", s.Login());
			// After half a second, a separate thread calls InterruptProcess on the session while
			// it is waiting.
			new Thread(() -> {
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					return;
				}
				s.InterruptProcess();
			}).start();
			// The ten-second limit fails the test if the interrupt does not end the wait, and a
			// cancelled command is expected to return 1.
			assertTimeoutPreemptively(Duration.ofSeconds(10), () -> assertEquals(1, s.SendCommand_ProtocolSpecific("@GO\n", false)));
			s.Logout();
		}
	}

	@Test
	void portThatIsNoNumberFallsBackTo23() {
		// abc is not a port number, so the login fails and the last error names localhost/23, the
		// port used instead.
		ISession s = session("abc");
		assertFalse(s.Login().isEmpty());
		assertTrue(TelnetLogger.LastError.contains("localhost/23"), TelnetLogger.LastError);
	}
}
