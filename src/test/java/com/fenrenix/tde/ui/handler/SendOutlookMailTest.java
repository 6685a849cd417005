/*
 * Checks which files the private getListofAttachableFiles of SendOutlookMail returns for a
 * selection of local files. Each test writes its source files into folders under a temporary
 * directory. attach points java.io.tmpdir at a tmp folder inside that directory and invokes the
 * method by reflection with a progress monitor. The first test compares the contents of the
 * returned files, and the second cancels the monitor midway and expects null.
 */
package com.fenrenix.tde.ui.handler;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Send via e-mail: the local copies that are attached to the mail. */
class SendOutlookMailTest {

	/**
	 * Read once when the test instance is made, so restoreTmpDir can put the JVM's temporary
	 * directory back after attach has moved it.
	 */
	private final String tmpDir = System.getProperty("java.io.tmpdir");

	@TempDir
	Path dir;

	@AfterEach
	void restoreTmpDir() {
		System.setProperty("java.io.tmpdir", tmpDir);
	}

	private File file(String folder, String name, String content) throws Exception {
		Path p = dir.resolve(folder).resolve(name);
		Files.createDirectories(p.getParent());
		return Files.write(p, content.getBytes()).toFile();
	}

	@SuppressWarnings("unchecked")
	private List<File> attach(ArrayList<File> selected, IProgressMonitor monitor) throws Exception {
		// Set before SendOutlookMail is created and called, so any use it makes of java.io.tmpdir
		// points inside the test's own directory, which JUnit deletes afterwards.
		System.setProperty("java.io.tmpdir", Files.createDirectories(dir.resolve("tmp")).toString());
		SendOutlookMail mail = new SendOutlookMail();
		// SendMail is called once on the same instance, with an empty list and true, before the
		// private method is invoked.
		mail.SendMail(new ArrayList<File>(), true);
		Method m = SendOutlookMail.class.getDeclaredMethod("getListofAttachableFiles", ArrayList.class,
				IProgressMonitor.class);
		m.setAccessible(true);
		return (List<File>) m.invoke(mail, selected, monitor);
	}

	@Test
	void filesOfOneNameAndTheSuffixedNameEachGetTheirOwnCopy() throws Exception {
		ArrayList<File> selected = new ArrayList<File>();
		selected.add(file("A", "x.txt", "first"));
		selected.add(file("B", "x.txt", "second"));
		// Two files are named x.txt and a third is named x(1).txt. Three distinct returned files
		// holding first, second and third show that no copy replaced another despite the clashing
		// names.
		selected.add(file("C", "x(1).txt", "third"));
		List<File> attached = attach(selected, new NullProgressMonitor());

		Set<String> contents = new HashSet<String>();
		for (File f : attached) {
			contents.add(new String(Files.readAllBytes(f.toPath())));
		}
		assertEquals(3, new HashSet<File>(attached).size());
		assertEquals(Set.of("first", "second", "third"), contents);
	}

	@Test
	void cancellingAfterTheFirstCopyAttachesNothing() throws Exception {
		ArrayList<File> selected = new ArrayList<File>();
		selected.add(file("A", "x.txt", "first"));
		selected.add(file("B", "y.txt", "second"));
		// Sets the cancelled flag on the first call to worked, so once any work is reported the
		// monitor reads as cancelled. The expected result is then null, not a list holding one
		// file.
		IProgressMonitor cancelAfterFirst = new NullProgressMonitor() {
			@Override
			public void worked(int work) {
				setCanceled(true);
			}
		};
		assertNull(attach(selected, cancelAfterFirst));
	}
}
