/*
 * Checks how OS2200ProjectProperties breaks a long build script line.
 */
package com.fenrenix.tde.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** The build stream saved from the project's properties page. */
class OS2200ProjectPropertiesTest {

	@Test
	void aLongScriptLineWithoutAPeriodIsBrokenAtACommaBeforeColumn78() {
		String line = "@ADD QA*SRC,ALPHA1111,BRAVO2222,CHARLIE333,DELTA44444,ECHO555555,FOXTROT666,GOLF777777,HOTEL88888";
		// The first 72 characters end at the comma after FOXTROT666, since adding GOLF777777 would
		// pass column 78; a ; and a newline follow the break.
		assertEquals("@ADD QA*SRC,ALPHA1111,BRAVO2222,CHARLIE333,DELTA44444,ECHO555555,FOXTROT666,;\nGOLF777777,HOTEL88888",
				new OS2200ProjectProperties().breakECL(line));
	}
}
