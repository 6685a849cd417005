package com.fenrenix.os2200.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.fenrenix.tde.core.OS2200FileEditorInput;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.eclipse.core.internal.filesystem.local.LocalFile;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** An element opened from the File Explorer (its cached copy), edited and saved, reaches the host; nothing else sends it. */
class ElementStateListenerTest {

	@TempDir
	Path tmp;

	@AfterEach
	void clearSettings() {
		System.clearProperty(TDECoreUtilities.SHARE_ROOT_PROPERTY);
		System.clearProperty(TDECoreUtilities.CACHE_ROOT_PROPERTY);
	}

	@Test
	void savedFileExplorerElementIsCopiedToTheHost() throws Exception {
		System.setProperty(TDECoreUtilities.SHARE_ROOT_PROPERTY, tmp.resolve("host").toString());
		System.setProperty(TDECoreUtilities.CACHE_ROOT_PROPERTY, tmp.resolve("cache").toString());
		File host = tmp.resolve("host/os2200/QUAL/FILE/PROG.COB").toFile();
		host.getParentFile().mkdirs();
		Files.write(host.toPath(), "OLD.\n".getBytes(StandardCharsets.UTF_8));
		String dir = "\\\\HOST\\os2200\\QUAL\\FILE";
		File cached = TDECoreUtilities.getFullProjectpath(new org.eclipse.core.runtime.Path(dir)).append("PROG.COB").toFile();
		assertEquals("", TDECoreUtilities.getInstance().copyToLocal(new File(dir + "\\PROG.COB"), cached));

		Files.write(cached.toPath(), "EDITED.\n".getBytes(StandardCharsets.UTF_8));
		OS2200FileEditorInput input = new OS2200FileEditorInput(new LocalFile(cached));
		ElementStateListener listener = new ElementStateListener();
		// the provider read the file again: "not dirty" without a save sends nothing
		listener.elementStateChanging(input);
		listener.elementDirtyStateChanged(input, false);
		assertEquals("OLD.\n", new String(Files.readAllBytes(host.toPath()), StandardCharsets.UTF_8));

		listener.elementDirtyStateChanged(input, true);
		listener.elementStateChanging(input);
		listener.elementDirtyStateChanged(input, false);
		assertEquals("EDITED.\n", new String(Files.readAllBytes(host.toPath()), StandardCharsets.UTF_8));
	}
}
