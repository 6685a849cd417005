/*
 * Checks how OS2200ProjectUpdate reads a project's share kind and share name from its properties,
 * and how it reads the stored settings of a closed project straight from disk. The share state
 * chooses which property key supplies the name, and a project with no state falls back to the
 * standard share.
 */
package com.fenrenix.tde.core;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import org.eclipse.core.resources.IProject;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.fenrenix.tde.core.OS2200ProjectUpdate.Share;

/**
 * Which share a project's host file is in, from the project properties the wizard writes.
 */
class OS2200ProjectUpdateTest {

	/**
	 * A null state or key leaves that property out altogether, which is how the test reaches the
	 * default branch.
	 */
	private static Properties props(String state, String key, String share) {
		Properties p = new Properties();
		if (state != null) {
			p.setProperty("ShareState", state);
		}
		if (key != null) {
			p.setProperty(key, share);
		}
		return p;
	}

	@Test
	void shareOfEachState() {
		Properties named = props("nShare", "ProjectShare", "MYSHARE");
		// For the nShare state the name comes from the ProjectShare key.
		assertEquals(Share.nShare, OS2200ProjectUpdate.getShareState(named));
		assertEquals("MYSHARE", OS2200ProjectUpdate.getShareName(named));
		Properties custom = props("cstShare", "OS2200Share", "CUST");
		// The cstShare state has the numeric value 1, and its name comes from the OS2200Share key
		// instead.
		assertEquals(1, OS2200ProjectUpdate.getShareState(custom).value());
		assertEquals("CUST", OS2200ProjectUpdate.getShareName(custom));
		Properties none = props(null, null, null);
		// With no state set, the state defaults to stdShare and the name to os2200.
		assertEquals(Share.stdShare, OS2200ProjectUpdate.getShareState(none));
		assertEquals("os2200", OS2200ProjectUpdate.getShareName(none));
	}

	/** Deleting a project closes it first and then reads its settings (DeleteResourceAction). */
	@Test
	void settingsOfAClosedProject(@TempDir Path dir) throws Exception {
		Files.createDirectories(dir.resolve(".settings"));
		// Keys in the prefs file carry a /<project> suffix, and getProperties returns them under
		// the bare names hostID and workFile.
		Files.write(dir.resolve(".settings/org.eclipse.core.resources.prefs"),
				"eclipse.preferences.version=1\nhostID/<project>=HOST1\nworkFile/<project>=TESTQ*SRCF.\n".getBytes());
		// The proxy answers only isAccessible and getLocation and throws on any other call, so the
		// test also proves that reading a closed project needs nothing else.
		IProject closed = (IProject) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { IProject.class },
				(proxy, method, args) -> {
					if (method.getName().equals("isAccessible")) {
						return false;
					}
					if (method.getName().equals("getLocation")) {
						return new org.eclipse.core.runtime.Path(dir.toString());
					}
					throw new UnsupportedOperationException(method.getName());
				});
		Properties props = OS2200ProjectUpdate.getProperties(closed);
		assertEquals("HOST1", props.getProperty("hostID"));
		assertEquals("TESTQ*SRCF.", props.getProperty("workFile"));
		// A setting missing from the file comes back as an empty string, not null.
		assertEquals("", props.getProperty("DebugID"));
	}
}
