/*
 * Checks the OS 2200 path that the private handleEditorTabs of CopyOS2200PathHandler builds for an
 * editor showing a file from the local cache. pathOf points the os2200.cache.root property at a
 * temporary folder, wraps the file in an OS2200FileEditorInput and invokes the method by
 * reflection. Each test first creates an empty file in a host and share folder layout under that
 * root.
 */
package com.fenrenix.tde.ui.handler;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.fenrenix.tde.core.OS2200FileEditorInput;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;

import org.eclipse.core.internal.filesystem.local.LocalFile;
import org.eclipse.ui.IEditorInput;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The copy OS 2200 path job for an editor tab: the path of the element the editor shows. */
class CopyOS2200PathHandlerTest {

	@AfterEach
	void clearSettings() {
		// Removes the cache root after each test so the temporary folder's path does not carry
		// over to other tests in the same JVM.
		System.clearProperty("os2200.cache.root");
	}

	@TempDir
	Path cache;

	private String pathOf(File file) throws Exception {
		System.setProperty("os2200.cache.root", cache.toString());
		IEditorInput input = new OS2200FileEditorInput(new LocalFile(file));
		Method m = CopyOS2200PathHandler.class.getDeclaredMethod("handleEditorTabs", IEditorInput.class);
		m.setAccessible(true);
		return (String) m.invoke(new CopyOS2200PathHandler(), input);
	}

	@Test
	void cachedElementGivesQualifierFileAndElement() throws Exception {
		// Under HOST1/os2200 the folders QUAL and FILE and the file ELT.V1 give QUAL*FILE.ELT/V1,
		// with the period in the file name turned into a slash.
		File elt = cache.resolve("HOST1/os2200/QUAL/FILE/ELT.V1").toFile();
		elt.getParentFile().mkdirs();
		Files.write(elt.toPath(), new byte[0]);
		assertEquals("QUAL*FILE.ELT/V1", pathOf(elt));
	}

	@Test
	void elementOfNamedShareGivesElementOnly() throws Exception {
		// A share other than os2200 has no qualifier or file level here, so only the element name
		// comes back.
		File elt = cache.resolve("HOST1/MYSHARE/ELT").toFile();
		elt.getParentFile().mkdirs();
		Files.write(elt.toPath(), new byte[0]);
		assertEquals("ELT", pathOf(elt));
	}
}
