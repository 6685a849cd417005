/*
 * Checks how TDECoreUtilities maps host UNC paths onto a local share folder and a cache folder,
 * and how it copies elements between the two. Before each test, both root properties point at
 * fresh folders under the JUnit temp directory, and they are cleared afterwards, so every computed
 * path lands inside tmp. In the cache, the host name becomes the first folder, followed by the
 * share and the path. OS 2200 names join the folder levels with * and ., and put / before the
 * type.
 */
package com.fenrenix.os2200.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The path rules between host (UNC) paths, the share root standing for the host, and the element
 * cache; and the copies between cache and host.
 */
class TDECoreUtilitiesTest {

	/**
	 * JUnit gives each test method its own directory here, so files made by one test are never
	 * seen by another.
	 */
	@TempDir
	Path tmp;
	private File shareRoot;
	private File cache;

	@BeforeEach
	void setUp() {
		shareRoot = tmp.resolve("host").toFile();
		cache = tmp.resolve("cache").toFile();
		// These are JVM-wide system properties, so they must be set before any utility call
		// computes a path.
		System.setProperty(TDECoreUtilities.SHARE_ROOT_PROPERTY, shareRoot.getPath());
		System.setProperty(TDECoreUtilities.CACHE_ROOT_PROPERTY, cache.getPath());
	}

	@AfterEach
	void tearDown() {
		// Clearing matters because system properties outlive the test and would redirect later
		// tests in the same JVM.
		System.clearProperty(TDECoreUtilities.SHARE_ROOT_PROPERTY);
		System.clearProperty(TDECoreUtilities.CACHE_ROOT_PROPERTY);
	}

	@Test
	void hostCacheAndOS2200Names() {
		// The host name HOST is dropped on the share side: the rest of the UNC path becomes
		// folders under shareRoot.
		assertEquals(new File(shareRoot, "os2200/QUAL/WORK/PROG.COB"), TDECoreUtilities.toHostFile("\\\\HOST\\os2200\\QUAL\\WORK\\PROG.COB"));
		// On the cache side the host name is kept as the first folder, giving
		// cache/HOST/os2200/QUAL/WORK/PROG.COB.
		String local = new File(cache, "HOST/os2200/QUAL/WORK/PROG.COB").getPath();
		assertEquals("\\\\HOST\\os2200\\QUAL\\WORK\\PROG.COB", TDECoreUtilities.getCIFSPathFromFilePath(local));
		// A path that is not under the cache root has no host form and yields null.
		assertNull(TDECoreUtilities.getCIFSPathFromFilePath(tmp.resolve("other.txt").toString()));
		// Trace: the share folder os2200 is skipped, QUAL and WORK are joined with *, the file
		// ends with ., and PROG.COB becomes PROG/COB.
		assertEquals("QUAL*WORK.PROG/COB", TDECoreUtilities.getOS2200FormatfromCachePath(local));
		// A UNC path with only a share and an element yields just the element and type, with no
		// qualifier or file.
		assertEquals("PROG/COB", TDECoreUtilities.getOS2200FormatfromCachePath("\\\\HOST\\named\\PROG.COB"));
		// With no share root set, toHostFile hands back the UNC path itself as a File.
		System.clearProperty(TDECoreUtilities.SHARE_ROOT_PROPERTY);
		assertEquals(new File("\\\\HOST\\os2200\\X"), TDECoreUtilities.toHostFile("\\\\HOST\\os2200\\X"));
	}

	@Test
	void upperCasedShareReachesLowerCaseFolder() throws Exception {
		File brkf = new File(shareRoot, "myshare/testq/brkf");
		brkf.getParentFile().mkdirs();
		brkf.createNewFile();
		// The host path is in upper case, yet it must resolve to the existing lower-case folders
		// and file, so the lookup ignores case.
		assertEquals(brkf, TDECoreUtilities.toHostFile("\\\\HOST\\MYSHARE\\TESTQ\\BRKF"));
	}

	@Test
	void tableOfContentsAndCopies() throws Exception {
		File hostDir = new File(shareRoot, "os2200/QUAL/WORK");
		hostDir.mkdirs();
		File hostElt = new File(hostDir, "PROG.COB");
		Files.write(hostElt.toPath(), "IDENTIFICATION DIVISION.\n".getBytes(StandardCharsets.UTF_8));
		// A fixed timestamp lets the later assertion check that the copy to the cache carries the
		// host time.
		hostElt.setLastModified(1_600_000_000_000L);
		Files.write(new File(hostDir, "A.ELT").toPath(), new byte[0]);

		// The UNC folder is turned into its cache folder, and readTOC given that cache folder
		// lists the host folder's elements, here in the order A.ELT then PROG.COB.
		org.eclipse.core.runtime.Path cacheDir = TDECoreUtilities.getFullProjectpath(new org.eclipse.core.runtime.Path("\\\\HOST\\os2200\\QUAL\\WORK"));
		assertEquals(Arrays.asList("A.ELT", "PROG.COB"), TDECoreUtilities.readTOC(cacheDir.toFile()));

		TDECoreUtilities utils = TDECoreUtilities.getInstance();
		File local = new File(cacheDir.toFile(), "PROG.COB");
		// The cache file is first created as a placeholder, and isUnInitializedFile recognises it
		// as not yet holding host data.
		utils.createUnInitializedFile(new File("\\\\HOST\\os2200\\QUAL\\WORK\\PROG.COB"), local);
		assertTrue(TDECoreUtilities.isUnInitializedFile(local.getPath()));

		// An empty string means the copy worked; the cache copy then takes the host file's
		// modification time, which is what makes it count as in sync.
		assertEquals("", utils.copyToLocal(new File("\\\\HOST\\os2200\\QUAL\\WORK\\PROG.COB"), local));
		assertEquals(hostElt.lastModified(), local.lastModified());
		assertTrue(TDECoreUtilities.isPhysicallyInSync(local));
		FileInfo info = utils.getFileInfo(local.getPath());
		// Right after a copy, neither side is reported as changed.
		assertFalse(info.localFileModified() || info.remoteFileModified());

		Files.write(local.toPath(), "CHANGED.\n".getBytes(StandardCharsets.UTF_8));
		local.setLastModified(1_700_000_000_000L);
		// The same FileInfo object now reports a local change, so it reads the file state when
		// asked rather than keeping the earlier result.
		assertTrue(info.localFileModified());
		// This call, with 1 as its last argument, writes the cache copy back to the host element,
		// as the next assertion shows by reading the host file.
		assertEquals("", utils.initiateCopying(new File(info.getRemoteFile()), local, 1));
		assertEquals("CHANGED.\n", new String(Files.readAllBytes(hostElt.toPath()), StandardCharsets.UTF_8));
		// A host element that does not exist yields non-empty error text instead of an empty
		// string.
		assertFalse(utils.copyToLocal(new File("\\\\HOST\\os2200\\QUAL\\WORK\\NONE"), local).isEmpty());
	}
}
