/*
 * Checks the static name rules of OS2200FileInterface: which element and file names are legal, how
 * an element's type is read, and how OS 2200 names turn into UNC and slash paths. It also checks
 * the boolean result of a file copy, and how a share's work file is read from a listing.
 */
package com.fenrenix.tde.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The element and file name rules and host path forms of OS2200FileInterface.
 */
class OS2200FileInterfaceTest {

	@Test
	void elementNames() {
		// The characters $ and - are accepted in an element name.
		assertTrue(OS2200FileInterface.legalOS2200EltName("PROG$-1"));
		// A name of 13 characters is rejected, as are an empty name and a name containing a dot.
		assertFalse(OS2200FileInterface.legalOS2200EltName("TOOLONGNAME13"));
		assertFalse(OS2200FileInterface.legalOS2200EltName(""));
		assertFalse(OS2200FileInterface.legalOS2200EltName("A.B"));
		assertTrue(OS2200FileInterface.verifyEltName("PROG/COB"));
		// verifyEltName allows one / between element and type, but not two.
		assertFalse(OS2200FileInterface.verifyEltName("A/B/C"));
	}

	@Test
	void fileNames() {
		assertTrue(OS2200FileInterface.legalOS2200FileName("QUAL*WORK."));
		// A prefix before # and a cycle in parentheses are both accepted around qualifier*file.
		assertTrue(OS2200FileInterface.legalOS2200FileName("SHARED#QUAL*WORK(1)"));
		assertFalse(OS2200FileInterface.legalOS2200FileName("QUAL*WO RK."));
		// A space inside the name, or a second *, makes a file name illegal.
		assertFalse(OS2200FileInterface.legalOS2200FileName("A*B*C."));
	}

	@Test
	void typeOfAnElementName() {
		// A known type keeps its case as written, while an unknown type or no type at all gives
		// ELT.
		assertEquals("cob", OS2200FileInterface.checkForTypeMatch("PROG.cob"));
		assertEquals("ELT", OS2200FileInterface.checkForTypeMatch("PROG.DAT"));
		assertEquals("ELT", OS2200FileInterface.checkForTypeMatch("PROG"));
	}

	@Test
	void hostPathForms() {
		// Trace: the STD# prefix, the (2) cycle and the final dot are dropped, and QUAL and WORK
		// become folders under the share os2200 on HOST.
		assertEquals("\\\\HOST\\os2200\\QUAL\\WORK", OS2200FileInterface.getCIFSFromQualFile("HOST", "STD#QUAL*WORK(2).", "os2200"));
		assertEquals("QUAL/WORK", OS2200FileInterface.getOS2200Path("QUAL*WORK."));
		// The * and . separators become /, and the element's /COB becomes the file extension .COB.
		assertEquals("QUAL/WORK/PROG.COB", OS2200FileInterface.getOS2200Path("QUAL*WORK.PROG/COB"));
	}

	@Test
	void aHostCopyTellsWhetherItWasWritten(@TempDir Path dir) throws Exception {
		File local = Files.writeString(dir.resolve("PROG.COB"), "x").toFile();
		assertTrue(OS2200FileInterface.startFileCopy(local, dir.resolve("COPY.COB").toFile()));
		// When the target folder does not exist, the copy reports false instead of throwing.
		assertFalse(OS2200FileInterface.startFileCopy(local, dir.resolve("missing/COPY.COB").toFile()));
	}

	@Test
	void workFileOfANamedShare() {
		String listing = ">ls -2\r\nMYSHARE QUAL*WORK.\r\nOTHER\r\n>";
		// The share is matched regardless of case (myshare against MYSHARE), and the work file is
		// the word after it; a share line with no work file gives an empty string.
		assertEquals("QUAL*WORK.", OS2200FileInterface.parseShareWorkFile(listing, "myshare"));
		assertEquals("", OS2200FileInterface.parseShareWorkFile(listing, "other"));
	}
}
