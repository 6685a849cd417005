/*
 * Checks the rows that processSelection returns for a selected COBOL record description. The
 * second column of each row gives an item's start and length in the unit chosen by the second
 * argument: 0 for bits, 1 for bytes and 2 for words, with any other value treated as bytes. The
 * expected numbers follow 9-bit bytes and 4-byte words, and blank selections give null.
 */
package com.fenrenix.tde.ui.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** The field size job: sizes and offsets of COBOL data items in OS 2200 bits, bytes and words. */
class ProcessSelectionForFieldSizeTest {

	/**
	 * A is 10 bytes and B is 5 digits three times, which is 15 bytes. C is expected as 1 byte, so
	 * REC spans 26 bytes, and rows 0, 2 and 3 hold REC, B and C.
	 */
	private static final String RECORD = "       01  REC.\n" + "           05  A  PIC X(10).\n"
			+ "           05  B  PIC 9(5) OCCURS 3 TIMES.\n" + "           05  C  PIC S9(4) COMP.\n";

	@Test
	void groupIsSumOfItsItemsInBytes() {
		String[][] rows = new ProcessSelectionForFieldSize().processSelection(RECORD, 1);
		assertEquals("Starts at: 0 bytes Length: 26 bytes", rows[0][1]);
		assertEquals("Starts at: 10 bytes Length: 15 bytes", rows[2][1]);
		assertEquals("Starts at: 25 bytes Length: 1 bytes", rows[3][1]);
		assertTrue(rows[4][1].contains("Level 01 REC"));
	}

	@Test
	void ninebitBytesAndFourByteWords() {
		// 26 bytes of 9 bits each give 234 bits. B starts at byte 10, which is 2.5 words of 4
		// bytes, and its 15 bytes are 3.75 words.
		assertEquals("Starts at: 0 bits Length: 234 bits", new ProcessSelectionForFieldSize().processSelection(RECORD, 0)[0][1]);
		assertEquals("Starts at: 2.5 words Length: 3.75 words", new ProcessSelectionForFieldSize().processSelection(RECORD, 2)[2][1]);
	}

	@Test
	void lowercaseGroupOccursAndEditedOrAlphabeticPicturesAreSizedInFull() {
		// Lowercase clauses are counted too: zz9 is 3 bytes and a(4) is 4, so one g is 7 bytes and
		// its two occurrences make rec 14 bytes.
		String[][] rows = new ProcessSelectionForFieldSize().processSelection("       01  rec.\n"
				+ "           05  g occurs 2 times.\n" + "               10  n  pic zz9.\n"
				+ "               10  a  pic a(4).\n", 1);
		assertEquals("Starts at: 0 bytes Length: 14 bytes", rows[0][1]);
		assertEquals("Starts at: 0 bytes Length: 7 bytes Occurs: 2 Total length: 14 bytes", rows[1][1]);
	}

	@Test
	void groupClosedAfterALevel88EntryIsSummedOnTheLastItem() {
		// The 88 entry under S takes no space. G is closed when T returns to level 05, so G is 1
		// byte long, the length of S alone.
		String[][] rows = new ProcessSelectionForFieldSize().processSelection("       01  R.\n" + "           05  G.\n"
				+ "               10  S  PIC X.\n" + "                   88  Y  VALUE 'Y'.\n"
				+ "           05  T  PIC X(2).\n", 1);
		assertEquals("  Level 05 G Starts at: 0 bytes Length: 1 bytes", rows[3][1]);
	}

	@Test
	void unknownUnitCountsInBytesAndBlankSelectionGivesNothing() {
		// Unit 7 is none of 0, 1 or 2 and yields bytes, and a selection of only blanks yields null
		// rather than an empty array.
		assertEquals("Starts at: 0 bytes Length: 10 bytes",
				new ProcessSelectionForFieldSize().processSelection("       05  A  PIC X(10).\n", 7)[0][1]);
		assertNull(new ProcessSelectionForFieldSize().processSelection("   \n", 1));
	}
}
