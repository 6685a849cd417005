/*
 * Runs a full debug session over a localhost socket pair. The IDE side, OS2200DebugConnect,
 * listens on a free port and passes each host message to a listener, and the test pulls these from
 * a queue. A HostDebugger on a second thread connects, serves a five-line COBOL program and
 * answers the IDE's requests. The test then follows the session in order: initial message,
 * breakpoints, run to the trap, reading variables, the stack and registers, and a second run to
 * program exit.
 */
package com.fenrenix.tde.debug.core.comm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenrenix.tde.debug.standin.HostDebugger;

import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.Properties;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

/**
 * A debug session over a localhost socket: the IDE side is the project's OS2200DebugConnect,
 * DebugSocketControl and WriterTo2200, the host side the debugger stand-in.
 */
class DebugSessionTest {

	/**
	 * The listener is called on the connection's thread, so a blocking queue hands each callback
	 * over to the test thread.
	 */
	private final BlockingQueue<DebugCallback> events = new LinkedBlockingQueue<DebugCallback>();

	/**
	 * Callbacks of other types are skipped. The wait fails only when no callback at all arrives
	 * within 10 seconds.
	 */
	private Object await(MessageType type) throws InterruptedException {
		for (DebugCallback cb; (cb = events.poll(10, TimeUnit.SECONDS)) != null;)
			if (cb.getCallType() == type)
				return cb.getCallThing();
		throw new AssertionError("no " + type);
	}

	/**
	 * Finds a port whose next port is also free, because the session is given one port but the
	 * test keeps both free. Both sockets are closed by try-with-resources before the port is
	 * returned.
	 */
	private static int freePortPair() throws Exception {
		for (int i = 0; i < 20; i++) {
			try (ServerSocket a = new ServerSocket(0); ServerSocket b = new ServerSocket(a.getLocalPort() + 1)) {
				return a.getLocalPort();
			} catch (java.io.IOException taken) {
				// try another pair
			}
		}
		throw new AssertionError("no free port pair");
	}

	@Test
	void stopsAtTrapShowsVariablesAndRunsToTheEnd() throws Exception {
		int port = freePortPair();
		// No workspace here: the session runs without project properties.
		OS2200DebugConnect conn = new OS2200DebugConnect(null) {
			public Properties getProjProperties() {
				return new Properties();
			}
		};
		conn.startDebug(port, "DBG1", new DebugListener() {
			public void debugCall(DebugCallback dbCB) {
				events.add(dbCB);
			}
		});
		HostDebugger host = new HostDebugger(Arrays.asList("       MAIN.", "           MOVE 1 TO A.", "",
				"           ADD 1 TO A.", "           STOP RUN."), "HELLO.COB", "MAIN:1");
		// The host side retries up to 100 times, 50 ms apart, because the IDE may not be listening
		// yet when the thread starts.
		Thread hostThread = new Thread(() -> {
			for (int i = 0; i < 100; i++) {
				try (Socket s = new Socket("localhost", port)) {
					host.serve(s, "DBG1");
					return;
				} catch (java.io.IOException notYetListening) {
					try {
						Thread.sleep(50);
					} catch (InterruptedException e) {
						return;
					}
				}
			}
		});
		hostThread.start();
		try {
			ProgramInfo init = (ProgramInfo) await(MessageType.tpINITIAL);
			assertEquals("HELLO", init.getProg());
			// The library level is learned from the host during start-up, so it can only be
			// checked after the initial message.
			assertEquals("1.2.0", conn.getPadsLibLevel());
			WriterTo2200 w = conn.get2200Writer();
			assertEquals("DBGQ*DBGF.HELLO/COB", w.getOMSDD(init.getOmElt()).get("HELLO"));

			// The last error is cleared before each breakpoint, so the returned text reflects only
			// that call.
			conn.setLastErrorMessage("");
			assertTrue(w.setBrkpt(init.getOmElt(), "HELLO", "3").startsWith("# *E5301"), "no trap on a blank line");
			conn.setLastErrorMessage("");
			assertEquals("", w.setBrkpt(init.getOmElt(), "HELLO", "4"));
			assertTrue(w.run());

			TrapPoint trap = (TrapPoint) await(MessageType.tpTRAP_EXECUTION);
			assertEquals("4", trap.getStopLineNumber());
			assertEquals("MAIN", trap.getStopElement());
			assertEquals("HELLO", trap.getOmPart());
			// The trap carries no block number of its own, so it is looked up by procedure name in
			// the getAllProcs result.
			trap.setBlockNumber(w.getAllProcs(trap, null).getBlock("MAIN"));
			assertEquals(1, trap.getBlockNumber());

			AllVariables vars = w.getVariables(trap);
			VariableInfo lineNo = vars.getGlobalVariableSet().getSubVariables().get(0);
			assertEquals("LINE-NO", lineNo.getVariableName());
			// LINE-NO, the first global variable, holds the line of the trap.
			assertEquals("4", lineNo.getValue());
			assertEquals("20", w.getVariable("TAB[2]", trap.getOmElt(), "HELLO", 1).getVarValue());
			// A name the program lacks gets the host's error, not the value read before it.
			OneVarValue missing = w.getVariable("TOTAL", trap.getOmElt(), "HELLO", 1);
			assertNull(missing.getVarValue());
			assertTrue(missing.getErrorMsgs().get(0).contains("TOTAL not found"));
			WalkbackPoint wb = w.getStack();
			assertEquals("HELLO", wb.getStartMod());
			assertNotNull(w.getRegisterSets().getXset().get(0));

			assertTrue(w.run());
			assertNotNull(await(MessageType.tpPROGRAM_EXIT));
		} finally {
			// Stop and terminate run even after a failed assertion, and the join is bounded so a
			// stuck host thread cannot hang the build.
			conn.writeStop();
			conn.terminateIt();
			hostThread.join(5000);
		}
	}
}
