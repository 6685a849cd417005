/*
 * Checks View2JavaUtil's string rules under the flags a TipStringPropertiesValidation carries:
 * cutting a value to the field width, padding short values, replacing null with a blank, and
 * trimming single strings and arrays. Under the flags of the no-argument constructor, both an
 * overflow and a null throw TipException.
 */
package com.fenrenix.jai.core;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

/** The string field rules of TipStringPropertiesValidation as the generated wrappers apply them. */
class View2JavaUtilTest {

	private final View2JavaUtil util = new View2JavaUtil();

	@Test
	void truncation() throws TipException {
		// Going by the getters used below, the constructor flags are, in order: white space when
		// null, truncation, trim.
		TipStringPropertiesValidation cut = new TipStringPropertiesValidation(false, true, false);
		TipStringPropertiesValidation strict = new TipStringPropertiesValidation();
		assertEquals("ABCD", util.isTruncationAllowed("ABCDEF", cut.getTruncationAllowed(), 4));
		// A shorter value is padded on the right with blanks to width 4, even with truncation off.
		assertEquals("AB  ", util.isTruncationAllowed("AB", strict.getTruncationAllowed(), 4));
		TipException e = assertThrows(TipException.class, () -> util.isTruncationAllowed("ABCDEF", strict.getTruncationAllowed(), 4));
		// The exception text is the message bundle's TipRAOverflowException entry.
		assertEquals(Messages.getString("TipRAOverflowException"), e.getMessage());
	}

	@Test
	void nullHandlingAndTrim() throws TipException {
		TipStringPropertiesValidation blanks = new TipStringPropertiesValidation(true, false, true);
		assertEquals(" ", util.isWhiteSpaceWhenNull(null, blanks.getWhiteSpaceWhenNull()));
		assertThrows(TipException.class, () -> util.isWhiteSpaceWhenNull(null, new TipStringPropertiesValidation().getWhiteSpaceWhenNull()));
		assertEquals("x y", util.isTrimAllowed("  x y ", blanks.getTrimAllowed()));
		// The array form trims each element. The 2 passed here matches the array's length.
		assertArrayEquals(new String[] { "a", "b" }, util.isTrimAllowed(new String[] { " a", "b " }, blanks.getTrimAllowed(), 2));
	}
}
