/*
 * Checks how an InMessage sorts one line from the host debugger into a message type and parses its
 * object. parse must be called after construction, and again after more text is merged in.
 */
package com.fenrenix.tde.debug.core.comm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class InMessageTest {

	private static InMessage parsed(String line) {
		InMessage m = new InMessage(line);
		m.parse();
		return m;
	}

	@Test
	void theFirstMatchingPrefixDecidesTheType() {
		// GETALLPROCS END must be recognised before the shorter GETALLPROCS prefix, or every end
		// line would read as a procedure entry.
		assertEquals(MessageType.tpAllProcsEnd, parsed("# GETALLPROCS END").getType());
		assertEquals(MessageType.tpALL_PROCS, parsed("# GETALLPROCS x").getType());
		assertEquals(MessageType.tpStartValues, parsed("# VARIABLE VALUES START").getType());
		assertEquals(MessageType.tpUKPound, parsed("# 1 Bank 000100 - HELLO$3000").getType());
		// A line without the leading # counts as output of the program.
		assertEquals(MessageType.tpPPROGRAM_OUTPUT, parsed("HELLO WORLD").getType());
		// The identifier comes back without its surrounding blanks.
		assertEquals("DBG1", parsed("# IDSTRING  DBG1 ").getObject());
	}

	@Test
	void anErrorStaysOpenUntilALineEndsWithAPeriod() {
		InMessage m = parsed("# *E5301 No executable statement");
		// An error stays incomplete until one of its lines ends with a period.
		assertFalse(m.complete());
		m.mergeMsg("#   at line 3.");
		m.parse();
		assertTrue(m.complete());
		// The merged line loses its leading # and blanks and is appended without a space, which
		// gives "statementat".
		assertEquals("# *E5301 No executable statementat line 3.", ((ErrorMessage) m.getObject()).getMessage());
	}

	@Test
	void aStopIsParsedWithItsBrackets() {
		// Inside the brackets, ELT keeps its cycle (2), and the second BDI number becomes the
		// start point.
		InMessage m = parsed("# TRAP EXECUTION at line 12 in MAIN [ELT=Q*F.HELLO(2)/ABS, PROG=HELLO,0, BDI 000100,001234].");
		TrapPoint tp = (TrapPoint) m.getObject();
		assertEquals("12", tp.getStopLineNumber());
		assertEquals("Q*F.HELLO(2)/ABS", tp.getOmElt());
		assertEquals("001234", tp.getStartP());
		InMessage exit = parsed("# Exit in [ELT=Q*F.HELLO/ABS, PROG=HELLO,0, BDI 000100,001234].");
		// An Exit line yields a ProgramInfo whose program name is empty.
		assertEquals("", ((ProgramInfo) exit.getObject()).getProg());
	}

	@Test
	void anErrorConditionWithoutACodeKeepsItsWholeMessage() {
		ErrorCondtionPoint ecp = (ErrorCondtionPoint) parsed(
				"# Error CONDITION(SYCREX) unable to access/build program in line 6 in WRITESYMBOL [ELT=Q*F.HELLO/ABS, PROG=HELLO,0, BDI 000100,001234].")
				.getObject();
		// With no numeric code, the message is the text between CONDITION(...) and "in line".
		assertEquals("unable to access/build program", ecp.getErrorMessage());
		assertEquals("6", ecp.getStopLineNumber());
	}

	@Test
	void aFileBlockCarriesItsDataAfterTheThirtyCharacterHeader() {
		// The 19-character marker plus an 11-digit length makes the 30-character header, and the 4
		// data characters that follow become the object.
		char[] raw = ("##ECPADS FILE BLOCK" + String.format("%11d", 4) + "a\nb\n").toCharArray();
		InMessage m = new InMessage(raw, 4);
		m.parse();
		assertEquals(MessageType.tpFileBlock, m.getType());
		assertEquals("a\nb\n", m.getObject());
	}

	@Test
	void aStartLineErrorGivesLineMinusOne() {
		StartLineInfo ok = (StartLineInfo) parsed("# STARTLINE: Q*F.HELLO/COB , LINE:  6 \\").getObject();
		assertEquals(6, ok.getStartLineNumber());
		StartLineInfo bad = (StartLineInfo) parsed("# STARTLINE: *ERROR no SDD for element").getObject();
		// An error answer gives line -1 and keeps the text after STARTLINE: as the error message.
		assertEquals(-1, bad.getStartLineNumber());
		assertEquals("*ERROR no SDD for element", bad.getErrorMessage());
	}
}
