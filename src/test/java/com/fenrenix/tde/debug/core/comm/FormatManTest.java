/*
 * Checks FormatMan.sscanf, which matches a line against literal text and % fields and returns %s
 * fields as strings and %d fields as integers.
 */
package com.fenrenix.tde.debug.core.comm;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class FormatManTest {

	@Test
	void fieldsRunToTheNextLiteralAndBlankSkipsAreDropped() {
		// %b takes up the run of blanks and adds no value.
		assertArrayEquals(new Object[] { "1", 2, "PROCEDURE MAIN" },
				FormatMan.sscanf("# [%s] BLOCK%b%d %s", "# [1] BLOCK   2 PROCEDURE MAIN"));
	}

	@Test
	void aNumberThatDoesNotParseBecomesMinusFive() {
		// The text after X is not a number, so that field comes back as -5.
		assertArrayEquals(new Object[] { -5, "1" }, FormatMan.sscanf("# Register X%d = %s.", "# Register Xq = 1."));
	}

	@Test
	void aFieldWithoutItsClosingLiteralIsNotReturned() {
		// The closing [ never appears, so no fields are returned at all.
		assertEquals(0, FormatMan.sscanf("# Called from %s [%s].", "# Called from MAIN with no brackets").length);
	}
}
