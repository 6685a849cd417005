package com.fenrenix.os2200.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.fenrenix.tde.core.OS2200FileEditorInput;
import com.fenrenix.tde.core.OS2200GeneralEditListener;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BiFunction;

import org.eclipse.core.internal.filesystem.local.LocalFile;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.part.FileEditorInput;
import org.eclipse.ui.texteditor.AbstractTextEditor;
import org.eclipse.ui.texteditor.IDocumentProvider;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * An element opened from the File Explorer (its cached copy), edited and saved, reaches the host; nothing else sends it.
 * An editor of an OS 2200 project's element, however it was opened, is given the one shared listener.
 */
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

	@SuppressWarnings("unchecked")
	private static <T> T proxy(Class<T> type, BiFunction<String, Object[], Object> answer) {
		return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (p, m, a) -> answer.apply(m.getName(), a));
	}

	/**
	 * An element's editor, whichever route opened it (Reload, a Problems marker...), gets the one listener each time,
	 * and the element's host state at the open is recorded: a save that rewrites the cache then finds the host unchanged.
	 */
	@Test
	void projectElementEditorsAreGivenTheSharedListener() throws Exception {
		System.setProperty(TDECoreUtilities.SHARE_ROOT_PROPERTY, tmp.resolve("host").toString());
		System.setProperty(TDECoreUtilities.CACHE_ROOT_PROPERTY, tmp.resolve("cache").toString());
		File host = tmp.resolve("host/os2200/QUAL/FILE/PROG.COB").toFile();
		File cached = tmp.resolve("cache/HOST/os2200/QUAL/FILE/PROG.COB").toFile();
		for (File f : new File[] { host, cached }) { // the cache of an earlier session
			f.getParentFile().mkdirs();
			Files.write(f.toPath(), "OLD.\n".getBytes(StandardCharsets.UTF_8));
			f.setLastModified(1_600_000_000_000L);
		}
		List<Object> added = new ArrayList<Object>();
		IDocumentProvider provider = proxy(IDocumentProvider.class, (name, args) -> {
			if (name.equals("addElementStateListener")) {
				added.add(args[0]);
			}
			return null;
		});
		IProject project = proxy(IProject.class, (name, args) -> name.equals("hasNature") ? (Object) true
				: name.equals("isAccessible") ? (Object) false : null);
		IFile file = proxy(IFile.class, (name, args) -> name.equals("getProject") ? project
				: name.equals("getPersistentProperty") ? "false"
				: name.equals("getRawLocation") ? new org.eclipse.core.runtime.Path(cached.getPath()) : null);
		AbstractTextEditor editor = new AbstractTextEditor() {
			{
				setDocumentProvider(provider);
			}

			@Override
			public IEditorInput getEditorInput() {
				return new FileEditorInput(file);
			}
		};
		IEditorReference ref = proxy(IEditorReference.class, (name, args) -> name.equals("getEditor") ? editor : null);
		new OS2200GeneralEditListener().partOpened(ref);
		new OS2200GeneralEditListener().partOpened(ref);
		assertEquals(Arrays.asList(ElementStateListener.SHARED, ElementStateListener.SHARED), added);

		Files.write(cached.toPath(), "SAVED.\n".getBytes(StandardCharsets.UTF_8));
		cached.setLastModified(1_700_000_000_000L);
		assertFalse(TDECoreUtilities.getInstance().getFileInfo(cached.getPath()).remoteFileModified());
	}

	/** An element saved under the name UTF-16, which Java writes with a big-endian mark, is read back as UTF-16. */
	@Test
	void elementSavedAsUtf16IsReadAsUtf16() throws Exception {
		File f = tmp.resolve("PROG.COB").toFile();
		Files.write(f.toPath(), "MOVE A TO B.\n".getBytes("UTF-16"));
		assertEquals("UTF-16", new OS2200FileEditorInput(new LocalFile(f)).getEncoding());
	}
}
