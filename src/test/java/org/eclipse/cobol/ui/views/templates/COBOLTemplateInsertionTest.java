/*
 * Tests the template view: the tree content provider over categories and templates, and how the
 * template dialog fills a template's ${...} parameters with values. Each dialog gets null as its
 * first argument and a view part whose selected template is fixed, so no workbench window is
 * needed.
 */
package org.eclipse.cobol.ui.views.templates;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Hashtable;

import org.eclipse.cobol.ui.templates.COBOLTemplate;
import org.eclipse.cobol.ui.templates.Category;
import org.junit.jupiter.api.Test;

class COBOLTemplateInsertionTest {

	@Test
	void treeListsSubCategoriesBeforeTemplates() {
		Category root = new Category("Templates", "", null);
		Category io = new Category("I-O", "files", root);
		root.addCategoryChild(io);
		COBOLTemplate open = new COBOLTemplate("open", "open a file", "OPEN", "OPEN INPUT ${FILE}.", io);
		Category more = new Category("More", "", io);
		io.addTemplateChild(open);
		io.addCategoryChild(more);

		COBOLTemplateTreeContentProvider content = new COBOLTemplateTreeContentProvider();
		// getElements returns the root's children, here only the I-O category.
		assertArrayEquals(new Object[] { io }, content.getElements(root));
		// more was added after open, yet it comes first: sub-categories are listed before
		// templates.
		assertArrayEquals(new Object[] { more, open }, content.getChildren(io));
		assertEquals(io, content.getParent(open));
		assertFalse(content.hasChildren(more));
		// An empty category has no children and returns null rather than an empty array.
		assertNull(content.getChildren(more));
	}

	@Test
	void parametersWithoutValueBecomeOneSpace() {
		final COBOLTemplate move = new COBOLTemplate("move", "", "MOVE", "MOVE ${SOURCE} TO ${TARGET}.", null);
		COBOLTemplateViewPart view = new COBOLTemplateViewPart() {
			public Object getSelectedTemplate() {
				return move;
			}
		};
		COBOLTemplateDialog dialog = new COBOLTemplateDialog(null, view);
		// No value has been entered, so each ${...} becomes one space: "MOVE " + " " + " TO " + "
		// " + "." gives this string.
		assertEquals("MOVE   TO  .", dialog.fillTemplateWithParams());
	}

	@Test
	void aValueHoldingItsOwnPlaceholderIsPastedAsTyped() throws Exception {
		final COBOLTemplate move = new COBOLTemplate("move", "", "MOVE", "MOVE ${SOURCE} TO ${TARGET}.", null);
		COBOLTemplateViewPart view = new COBOLTemplateViewPart() {
			public Object getSelectedTemplate() {
				return move;
			}
		};
		COBOLTemplateDialog dialog = new COBOLTemplateDialog(null, view);
		// The value is put straight into the dialog's private table by reflection, because no
		// dialog is opened to type into.
		Field values = COBOLTemplateDialog.class.getDeclaredField("fHtblParams");
		values.setAccessible(true);
		((Hashtable<String, String>) values.get(dialog)).put("SOURCE", "${SOURCE}-OLD");
		// The value itself contains ${SOURCE}; the timeout makes the test fail rather than hang if
		// filling keeps finding that placeholder in its own output.
		assertEquals("MOVE ${SOURCE}-OLD TO  .",
				assertTimeoutPreemptively(Duration.ofSeconds(10), () -> dialog.fillTemplateWithParams()));
	}
}
