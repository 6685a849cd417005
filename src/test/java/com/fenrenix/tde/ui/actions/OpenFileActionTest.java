/*
 * Calls the private getQSFName of OpenFileAction with a host listing and an element name, and
 * checks that it returns the element part of the qualified name on that element's own line.
 */
package com.fenrenix.tde.ui.actions;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.lang.reflect.Method;

import org.junit.jupiter.api.Test;

import sun.reflect.ReflectionFactory;

/** Opening an element without a type: its native name from the host's CIFSUT listing (ls -2). */
class OpenFileActionTest {

	private static String nativeName(String listing, String element) throws Exception {
		// The instance is made without running any OpenFileAction constructor, so every field
		// keeps its default value and getQSFName works only from its two arguments.
		OpenFileAction action = (OpenFileAction) ReflectionFactory.getReflectionFactory()
				.newConstructorForSerialization(OpenFileAction.class, Object.class.getDeclaredConstructor()).newInstance();
		Method m = OpenFileAction.class.getDeclaredMethod("getQSFName", String.class, String.class);
		m.setAccessible(true);
		return (String) m.invoke(action, listing, element);
	}

	@Test
	void theElementsOwnLineGivesItsNativeName() throws Exception {
		// PROGA.COB comes first and also ends in A.COB, so matching only the end of the name would
		// give PROGA/COB for A.COB; the expected A/COB needs the whole first word of the line to
		// match.
		String listing = "LS -2 \r\nPROGA.COB QUAL*FILE.PROGA/COB\r\nA.COB QUAL*FILE.A/COB\r\nB.COB QUAL*FILE.B/COB";
		assertEquals("A/COB", nativeName(listing, "A.COB"));
		assertEquals("B/COB", nativeName(listing, "B.COB"));
	}
}
