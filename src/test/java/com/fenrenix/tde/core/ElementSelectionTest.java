/*
 * Builds a real SWT ElementSelection on a throwaway shell and checks that the checked elements are
 * unchanged after the search filter is narrowed and then cleared. The test needs a display, so it
 * is skipped where SWT cannot open one.
 */
package com.fenrenix.tde.core;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;

/** The element table of the project wizards: the checked elements are the links the project gets. */
class ElementSelectionTest {

	@Test
	void checkedElementsSurviveAFilter() {
		Display display;
		try {
			// Opening the display fails without a windowing system or the SWT natives, and abort
			// turns that into a skipped test rather than a failure.
			display = Display.getDefault();
		} catch (Throwable e) { // no X display or no SWT natives
			display = Assumptions.abort("no display: " + e);
		}
		Shell shell = new Shell(display);
		try {
			ElementSelection selection = new ElementSelection(shell, "TESTQ*SRCF.", SWT.NONE);
			// The first two objects carry their name in the second argument and are the ones
			// expected back as checked; PAYTAX.COB has it empty.
			ArrayList<ElementSelectionObject> elements = new ArrayList<ElementSelectionObject>(Arrays.asList(
					new ElementSelectionObject("HELLO.COB", "HELLO.COB", ""),
					new ElementSelectionObject("PAYROLL.COB", "PAYROLL.COB", ""),
					new ElementSelectionObject("PAYTAX.COB", "", "")));
			selection.initialize(elements, 0, null, null, true);
			// The filter PAY hides HELLO.COB, and clearing it shows all rows again; HELLO.COB must
			// still be checked after being hidden.
			selection.setSearchText("PAY");
			selection.setSearchText("");
			assertEquals(Arrays.asList("HELLO.COB", "PAYROLL.COB"), selection.getElementNames());
		} finally {
			// The shell is disposed even when an assertion fails, so no native widget is leaked.
			shell.dispose();
		}
	}
}
