/*
 * Checks how VariableInfo parses a variable record: quoted values are unquoted, %%&key%%&
 * references are looked up in the value section, and dimension limits are read from the last
 * bracket.
 */
package com.fenrenix.tde.debug.core.comm;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Hashtable;

import org.eclipse.swt.graphics.Point;
import org.junit.jupiter.api.Test;

class VariableInfoTest {

	@Test
	void variableValuesLoseTheirQuotesAndAreLookedUpInTheValueSection() {
		Hashtable<String, String> values = new Hashtable<String, String>();
		// The value section maps a reference key to its value, which is how the keyed variable
		// below gets 7.
		values.put("&CNT", "7");
		VariableSet set = new VariableSet(VariableSet.typeGlobal, values);
		VariableInfo quoted = set.createLeafVariable(0);
		// The quotes after the backslash are stripped, so 'HI' becomes HI.
		quoted.parseStart("GREETING [character] [static] [NO CHILDREN][<NONE>] \\'HI' ||");
		assertEquals("HI", quoted.getValue());
		VariableInfo keyed = set.createLeafVariable(0);
		// A record is complete only at its closing bars, so it may come in pieces.
		keyed.parseStart("CNT [integer] [static] [NO CHILDREN][<NONE>]");
		// The reference &CNT is looked up in the set's value table.
		keyed.parseEnd(" \\%%&CNT%%& ||");
		assertEquals("7", keyed.getValue());
		VariableInfo dims = set.createLeafVariable(0);
		dims.parseStart("T [integer] [static] [NO CHILDREN][8;4;2;1:10,0:5] \\ ||");
		// The second range 0:5 becomes the point (0, 5).
		assertEquals(new Point(0, 5), dims.getDimLimits()[1]);
	}
}
