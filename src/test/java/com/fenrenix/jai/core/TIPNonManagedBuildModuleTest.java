/*
 * Builds the three TIP sources from a host, a port and a transaction code: a connection class, a
 * transaction class that uses it, and a sample execution class. The test checks the class names
 * and key lines, then compiles all three with the system Java compiler. Each class-name getter is
 * read right before or after its build call.
 */
package com.fenrenix.jai.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.tools.ToolProvider;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Wizard page 4's TIP generation: connection, transaction and sample classes from the templates. */
class TIPNonManagedBuildModuleTest {

	private static String read(InputStream in) throws Exception {
		return new String(in.readAllBytes(), StandardCharsets.UTF_8);
	}

	@Test
	void connectionAndTransactionCarryHostPortAndTransaction(@TempDir Path dir) throws Exception {
		// Characters that cannot appear in a Java name become underscores. Host "tip-host.example"
		// with port 2275 gives Conn_tip_host_example_2275, and "PAY-01" gives Trans_PAY_01.
		TIPNonManagedBuildModule build = new TIPNonManagedBuildModule("tip-host.example", 2275, "PAY-01");
		// the order of page 4's generateOS2200ConnectionClass
		assertEquals("Conn_tip_host_example_2275.java", build.gettipConnectionClassName());
		String conn = read(build.TIPBuildConnectionClass());
		assertEquals("Trans_PAY_01.java", build.gettipTransactionClassName());
		String trans = read(build.TIPBuildTransactionClass());
		String sample = read(build.TIPBuildTransactionExecutionClass());

		assertTrue(conn.contains("public class Conn_tip_host_example_2275 {"));
		assertTrue(conn.contains("HOST = \"tip-host.example\";"));
		assertTrue(conn.contains("PORT = 2275;"));
		assertTrue(trans.contains("public class Trans_PAY_01 {"));
		assertTrue(trans.contains("TRANSACTION = \"PAY-01\";"));
		// The transaction class refers to the connection class by its generated name, so both have
		// to come from the same module instance.
		assertTrue(trans.contains("new Conn_tip_host_example_2275()"));

		Path gen = Files.createDirectories(dir.resolve("os2200gencode"));
		Path tip = Files.createDirectories(dir.resolve("com/tip/transaction"));
		// Compiles against the test classpath into dir. 0 means every source compiled.
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", dir.toString(), "-cp",
				System.getProperty("java.class.path"), Files.writeString(gen.resolve("Conn_tip_host_example_2275.java"), conn).toString(),
				Files.writeString(gen.resolve("Trans_PAY_01.java"), trans).toString(),
				Files.writeString(tip.resolve("TipTransaction.java"), sample).toString()), "the generated classes compile against the runtime stand-ins");
	}
}
