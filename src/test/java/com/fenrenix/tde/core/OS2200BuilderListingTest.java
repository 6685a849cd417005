package com.fenrenix.tde.core;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.lang.reflect.Method;

import org.junit.jupiter.api.Test;

/**
 * The rules by which OS2200Builder turns a UCS compiler listing into a problem marker's
 * element, message and line (its private parsing steps, called as the build calls them).
 */
class OS2200BuilderListingTest {

	private static final String[] LISTING = {
			"UCOB 1R1 LSS-0000 STAND-IN",
			"*ERROR(123) BAD NAME",
			"  IN PARAGRAPH MAIN",
			"   v",
			"25 MOVE X TO Y.",
			"END UCOB  ERRORS: 1" };

	private final OS2200Builder builder = new OS2200Builder();

	private Object call(String name, Class<?>[] types, Object... args) throws Exception {
		Method m = OS2200Builder.class.getDeclaredMethod(name, types);
		m.setAccessible(true);
		return m.invoke(builder, args);
	}

	@Test
	void errorLineGivesMessageLineAndElement() throws Exception {
		assertEquals("123 - BAD NAME IN PARAGRAPH MAIN",
				call("getMessage", new Class<?>[] { String[].class, int.class }, LISTING, 1));
		assertEquals(25, call("findLineNum", new Class<?>[] { String[].class, int.class }, LISTING, 2));
		assertEquals("PROG.COB", call("parseElt", new Class<?>[] { String.class }, "@UCOB QUAL*WORK.PROG/COB,QUAL*WORK.PROG"));
	}

	@Test
	void fileErrorAndMissingLineNumber() throws Exception {
		String[] listing = { "FILE ERROR", "END UCOB" };
		assertEquals("FILE ERROR", call("getMessage", new Class<?>[] { String[].class, int.class }, listing, 0));
		assertEquals(0, call("findLineNum", new Class<?>[] { String[].class, int.class }, listing, 1));
	}

	/** A build transcript whose last line is the ACOB end line: the listing ends there. */
	@Test
	void acobEndLineEndingTheTranscript() throws Exception {
		String[] listing = { "ACOB 1R1 STAND-IN", "END ACOB" };
		assertEquals(2, call("processACOB", new Class<?>[] { String[].class, int.class, boolean.class }, listing, 0, false));
	}
}
