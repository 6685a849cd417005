/*
 * Checks that OS2200UIStartup.copyFile writes an editor's cache copy to the matching host element,
 * with the share root a folder under the temp directory. A file outside the cache has no host
 * element, so copyFile reports false.
 */
package com.fenrenix.tde.ui;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.eclipse.core.internal.filesystem.local.LocalFile;
import org.eclipse.ui.ide.FileStoreEditorInput;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Saving an editor's element back to the host (the host share stands in as a local folder). */
class OS2200UIStartupTest {

	@AfterEach
	void clearSettings() {
		System.clearProperty("os2200.cache.root");
		System.clearProperty("os2200.share.root");
	}

	@TempDir
	Path dir;

	@Test
	void savedCacheCopyIsWrittenToTheHostElement() throws Exception {
		System.setProperty("os2200.cache.root", dir.resolve("cache").toString());
		System.setProperty("os2200.share.root", dir.resolve("share").toString());
		// The cache path holds the host name HOST1; on the share side it is dropped, giving
		// share/os2200/QUAL/FILE/ELT.
		File cached = dir.resolve("cache/HOST1/os2200/QUAL/FILE/ELT").toFile();
		cached.getParentFile().mkdirs();
		Files.write(cached.toPath(), "MOVE A TO B.".getBytes());
		dir.resolve("share/os2200/QUAL/FILE").toFile().mkdirs();

		// true means the bytes reached the host element, which the next line checks.
		assertTrue(new OS2200UIStartup().copyFile(new FileStoreEditorInput(new LocalFile(cached))));
		assertArrayEquals("MOVE A TO B.".getBytes(), Files.readAllBytes(dir.resolve("share/os2200/QUAL/FILE/ELT")));
	}

	@Test
	void fileOutsideTheCacheHasNoHostElement() throws Exception {
		System.setProperty("os2200.cache.root", dir.resolve("cache").toString());
		File local = dir.resolve("local.txt").toFile();
		Files.write(local.toPath(), "x".getBytes());
		// Only the cache root is set here, and the file lies outside it, so copyFile returns
		// false.
		assertFalse(new OS2200UIStartup().copyFile(new FileStoreEditorInput(new LocalFile(local))));
	}
}
