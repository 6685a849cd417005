package com.fenrenix.tde.ui.wizards;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;

import com.fenrenix.tde.core.OS2200FileInterface;
import com.fenrenix.tde.core.OS2200ProjectUpdate;

/** The work file the New OS 2200 Project wizard stores, in the form its readers join element names to. */
class NewOS2200ProjectWizardTest {

	@Test
	void workFileAsTypedIsStoredWithItsPeriod() throws Exception {
		Display display;
		try {
			display = Display.getDefault();
		} catch (Throwable e) { // no X display or no SWT natives
			display = Assumptions.abort("no display: " + e);
		}
		Shell shell = new Shell(display);
		try {
			NewOS2200ProjectWizard wizard = new NewOS2200ProjectWizard();
			Constructor<?> pageOne = Class.forName(NewOS2200ProjectWizard.class.getName() + "$PageOne")
					.getDeclaredConstructor(NewOS2200ProjectWizard.class);
			pageOne.setAccessible(true);
			Object page = pageOne.newInstance(wizard);
			Text typed = new Text(shell, SWT.BORDER);
			typed.setText("testq*srcf");
			Field workFileText = page.getClass().getDeclaredField("workFileText");
			workFileText.setAccessible(true);
			workFileText.set(page, typed);
			Field pageField = NewOS2200ProjectWizard.class.getDeclaredField("pageOne");
			pageField.setAccessible(true);
			pageField.set(wizard, page);

			String workFile = wizard.getWorkFile(OS2200ProjectUpdate.Share.stdShare, null, "os2200", false);
			assertEquals("TESTQ*SRCF.", workFile);
			// the readers name an element as work file + element (Copy OS 2200 Path, PDP, build stream)
			assertEquals("TESTQ/SRCF/HELLO.COB", OS2200FileInterface.getOS2200Path(workFile + "HELLO/COB"));
		} finally {
			shell.dispose();
		}
	}
}
