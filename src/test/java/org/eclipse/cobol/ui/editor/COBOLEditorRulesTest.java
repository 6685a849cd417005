/*
 * Checks editor helpers on fixed-format COBOL text: tagging lines in columns 73 to 80, reading the
 * six-digit sequence numbers, and deciding whether an edit changes the outline. Each test builds a
 * JFace Document in memory and calls the helpers directly, with no editor open.
 */
package org.eclipse.cobol.ui.editor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.eclipse.cobol.ui.common.EventData;
import org.eclipse.cobol.ui.views.outlineview.COBOLParser;
import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.DocumentEvent;
import org.eclipse.jface.text.TextSelection;
import org.junit.jupiter.api.Test;

class COBOLEditorRulesTest {

	@Test
	void tagGoesIntoColumns73To80() {
		// The 23-character line is padded to 72 columns and the nine-character tag is cut to the
		// eight columns 73 to 80, so the result is 80 characters long.
		String tagged = COBOLEditor.tagLine("000100     MOVE A TO B.", "FIX12345X");
		assertEquals(80, tagged.length());
		assertEquals("FIX12345", tagged.substring(72));
		// an old tag is replaced, the program text is kept
		String retagged = COBOLEditor.tagLine(tagged, "NEW");
		// Retagging keeps the first 72 columns and appends the new tag as given, without padding
		// it to eight characters, so the result is 75 long.
		assertEquals(tagged.substring(0, 72) + "NEW", retagged);
	}

	@Test
	void taggingASelectionTagsEverySelectedLine() throws Exception {
		Document document = new Document("000100 A.\n000200 B.\n000300 C.\n000400 D.\n");
		COBOLEditor.tagLines(document, new TextSelection(document, 0, document.getLineOffset(2) + 3), "FIX1");
		for (int line = 0; line < 3; line++)
			assertEquals("FIX1", document.get(document.getLineOffset(line) + 72, 4));
		// The fourth line still holds its 9 characters plus the newline, so it was not tagged.
		assertEquals(9, document.getLineLength(3) - 1);
	}

	@Test
	void sequenceAreaTakesNumberedLinesOnly() {
		// Only the first and third lines start with six digits; the comment line and the short XY
		// line add nothing to the buffer.
		SequenceNumberArea area = new SequenceNumberArea(new Document("000100 A.\n      * comment\n000200 B.\nXY\n"));
		assertEquals("000100", area.getFirstSequenceNumber());
		assertEquals("000200", area.getLastSequenceNumber());
		assertEquals("000100000200", area.getSequenceNumbersBuffer().toString());
		// A line whose first six columns are not digits yields an empty buffer.
		assertEquals(0, new SequenceNumberArea(new Document("IDENTIFICATION DIVISION.")).getSequenceNumbersBuffer().length());
	}

	@Test
	void outlineIsRebuiltOnlyWhenAnElementChanges() {
		Document document = new Document("000100 PROCEDURE DIVISION.\n000200 P1.\n000300     DISPLAY 'A'.\n");
		COBOLParser parser = new COBOLParser();
		parser.parseDocument(document);
		COBOLElementDeltaProcessor processor = new COBOLElementDeltaProcessor(null, parser.getStartElement(), parser, null);
		processor.setElementLineMap(parser.getElementLineMap());

		// The edit replaces the three characters 'A' inside the DISPLAY statement, a line that
		// starts no outline element.
		int statement = document.get().indexOf("'A'");
		DocumentEvent edit = new DocumentEvent(document, statement, 3, "'B'");
		// The document is changed before processDelta runs, so the processor sees the text after
		// the edit.
		document.set(document.get().replace("'A'", "'B'"));
		processor.setEventData(new EventData(edit));
		processor.processDelta();
		// Changing a statement in area B leaves the outline as it was.
		assertFalse(processor.isModelAffected());

		document.set(document.get() + "000400 P2.\n");
		processor.setEventData(new EventData(new DocumentEvent(document, document.getLength(), 0, "000400 P2.\n")));
		processor.processDelta();
		assertTrue(processor.isModelAffected());
		// Appending a paragraph line adds an element, so the model counts as affected and
		// PROCEDURE DIVISION now holds P1 and P2.
		assertEquals(2, parser.getStartElement().getChildElements().get(0).getChildElements().size());
	}
}
