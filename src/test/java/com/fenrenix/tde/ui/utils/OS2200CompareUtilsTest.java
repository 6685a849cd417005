/*
 * Checks two static helpers of OS2200CompareUtils. getDefaultCompareTool picks a program from a
 * map of tool names to commands. checkFileAccess turns a host path into a local copy and writes
 * that copy's path into a StringBuffer. The last test points os2200.share.root at a temporary
 * folder and writes the host element there first.
 */
package com.fenrenix.tde.ui.utils;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The compare configure job: the tool marked as default in the configured tools is used; and the
 * compare with the host: the host element is read through the share root.
 */
class OS2200CompareUtilsTest {

	@TempDir
	Path dir;

	@AfterEach
	void clearSettings() {
		System.clearProperty("os2200.share.root");
	}

	@Test
	void toolMarkedDefaultIsChosen() {
		Map<String, String> tools = new HashMap<String, String>();
		tools.put("ECLIPSE DEFAULT COMPARE TOOL", "ECLIPSE DEFAULT COMPARE TOOL");
		// The key ending in <DEFAULT> marks Meld, and the value for that key, not the key itself,
		// is what comes back.
		tools.put("MELD<DEFAULT>", "/usr/bin/meld");
		assertEquals("/usr/bin/meld", OS2200CompareUtils.getDefaultCompareTool(tools));
	}

	@Test
	void withoutDefaultOrToolsTheEclipseCompareIsUsed() {
		Map<String, String> tools = new HashMap<String, String>();
		tools.put("MELD", "/usr/bin/meld");
		// With no marked entry, and also with a null map, the name of the Eclipse default compare
		// tool comes back.
		assertEquals("ECLIPSE DEFAULT COMPARE TOOL", OS2200CompareUtils.getDefaultCompareTool(tools));
		assertEquals("ECLIPSE DEFAULT COMPARE TOOL", OS2200CompareUtils.getDefaultCompareTool(null));
	}

	@Test
	void hostElementIsCopiedForTheCompare() throws Exception {
		System.setProperty("os2200.share.root", dir.toString());
		// The element is laid out under the share root so that, in the host path
		// \\HOST1\os2200\QUAL\FILE\PROG.COB, the share root takes the place of \\HOST1.
		Path host = dir.resolve("os2200/QUAL/FILE/PROG.COB");
		Files.createDirectories(host.getParent());
		Files.write(host, "MOVE A TO B.".getBytes());

		StringBuffer copy = new StringBuffer();
		assertTrue(OS2200CompareUtils.checkFileAccess("\\\\HOST1\\os2200\\QUAL\\FILE\\PROG.COB", copy));
		assertArrayEquals("MOVE A TO B.".getBytes(), Files.readAllBytes(Paths.get(copy.toString())));
		// The copy's path comes from checkFileAccess, so the test deletes the copy itself instead
		// of leaving it to the temporary folder's cleanup.
		Files.delete(Paths.get(copy.toString()));
	}
}
