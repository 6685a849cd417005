/*
 * Builds parts of NewOS2200ProjectWizard by reflection on a real SWT shell, without opening the
 * wizard, to check the settings the wizard hands on. The first test fills the workFileText of
 * PageOne and reads getWorkFile. The second sets the share kind and name of PageOne, wires a
 * NewOS2200ProjectPageNext to the wizard with a breakpoint tab, and reads the Properties from
 * prepareProps. Both tests are skipped when no display can be opened, and both dispose the shell
 * in finally.
 */
package com.fenrenix.tde.ui.wizards;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.Properties;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;

import com.fenrenix.tde.core.OS2200FileInterface;
import com.fenrenix.tde.core.OS2200ProjectUpdate;
import com.fenrenix.tde.ui.OS2200ProjectBrkptList;

import sun.reflect.ReflectionFactory;

/** The work file the New OS 2200 Project wizard stores, in the form its readers join element names to. */
class NewOS2200ProjectWizardTest {

	private static Shell newShell() {
		Display display;
		// A failure here turns into an aborted, skipped test through Assumptions.abort, whose
		// declared return type lets the assignment compile even though it always throws.
		try {
			display = Display.getDefault();
		} catch (Throwable e) { // no X display or no SWT natives
			display = Assumptions.abort("no display: " + e);
		}
		return new Shell(display);
	}

	@Test
	void workFileAsTypedIsStoredWithItsPeriod() throws Exception {
		Shell shell = newShell();
		try {
			NewOS2200ProjectWizard wizard = new NewOS2200ProjectWizard();
			// PageOne is an inner class, so the constructor looked up here takes the enclosing
			// wizard as its one parameter.
			Constructor<?> pageOne = Class.forName(NewOS2200ProjectWizard.class.getName() + "$PageOne")
					.getDeclaredConstructor(NewOS2200ProjectWizard.class);
			pageOne.setAccessible(true);
			Object page = pageOne.newInstance(wizard);
			// A Text owned by the test replaces the page's field, so getWorkFile reads this value
			// without the page's own controls being created.
			Text typed = new Text(shell, SWT.BORDER);
			typed.setText("testq*srcf");
			Field workFileText = page.getClass().getDeclaredField("workFileText");
			workFileText.setAccessible(true);
			workFileText.set(page, typed);
			Field pageField = NewOS2200ProjectWizard.class.getDeclaredField("pageOne");
			pageField.setAccessible(true);
			pageField.set(wizard, page);

			// The lowercase testq*srcf comes back upper-cased with a period appended, which is the
			// form that joins directly with an element name.
			String workFile = wizard.getWorkFile(OS2200ProjectUpdate.Share.stdShare, null, "os2200", false);
			assertEquals("TESTQ*SRCF.", workFile);
			// the readers name an element as work file + element (Copy OS 2200 Path, PDP, build stream)
			assertEquals("TESTQ/SRCF/HELLO.COB", OS2200FileInterface.getOS2200Path(workFile + "HELLO/COB"));
		} finally {
			shell.dispose();
		}
	}

	@Test
	void breakpointListOfTheLastPageIsInTheSettings() throws Exception {
		Shell shell = newShell();
		try {
			NewOS2200ProjectWizard wizard = new NewOS2200ProjectWizard();
			// Made without running the PageOne constructor, so only the two fields set below are
			// filled and every other field stays at its default.
			Object pageOne = ReflectionFactory.getReflectionFactory().newConstructorForSerialization(
					Class.forName(NewOS2200ProjectWizard.class.getName() + "$PageOne"), Object.class.getDeclaredConstructor()).newInstance();
			Combo kind = new Combo(shell, SWT.READ_ONLY);
			kind.setItems(new String[] { "os2200", "Custom share", "Named share" });
			// Index 2 selects Named share, and myshare is given as its name.
			kind.select(2);
			Text share = new Text(shell, SWT.BORDER);
			share.setText("myshare");
			for (Object[] f : new Object[][] { { "shareKindCombo", kind }, { "shareText", share } }) {
				Field field = pageOne.getClass().getDeclaredField((String) f[0]);
				field.setAccessible(true);
				field.set(pageOne, f[1]);
			}
			Field pageField = NewOS2200ProjectWizard.class.getDeclaredField("pageOne");
			pageField.setAccessible(true);
			pageField.set(wizard, pageOne);
			// the page's constructor asks the platform for the workspace location, which a plain test has not
			NewOS2200ProjectPageNext page = (NewOS2200ProjectPageNext) ReflectionFactory.getReflectionFactory()
					.newConstructorForSerialization(NewOS2200ProjectPageNext.class, Object.class.getDeclaredConstructor()).newInstance();
			// prepareProps reads the share choice through this wizard, as the MYSHARE value
			// expected below shows.
			page.setWizard(wizard);
			// The tab is built on a throwaway TabFolder in the shell so it has real widgets, and
			// saveBrkptTab then points the page at it.
			OS2200ProjectBrkptList tab = new OS2200ProjectBrkptList(new TabItem(new TabFolder(shell, SWT.NONE), 0), null);
			Field tabField = NewOS2200ProjectPageNext.class.getDeclaredField("saveBrkptTab");
			tabField.setAccessible(true);
			tabField.set(page, tab);
			tab.setShareState(page.prepareProps()); // as the page hands it on when shown
			// The entries are added after setShareState, and prepareProps joins them with a
			// carriage return in the breakpointFiles property.
			tab.getBrkptList().add("BQ*BF.,,DELETE");
			tab.getBrkptList().add("BQ*BG.,MAIN");

			Properties props = page.prepareProps();
			assertEquals("BQ*BF.,,DELETE\rBQ*BG.,MAIN", props.getProperty("breakpointFiles"));
			// The share name comes back upper-cased from myshare, and ShareBreakpoints is stored
			// as the string true.
			assertEquals("MYSHARE", props.getProperty("BreakpointShare"));
			assertEquals("true", props.getProperty("ShareBreakpoints"));
		} finally {
			shell.dispose();
		}
	}
}
