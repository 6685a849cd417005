/*
 * Parses small COBOL programs into the outline tree and checks its shape: divisions under the
 * root, sections and paragraphs in the procedure division, and data items nested by level number.
 * It also checks free format, the map from line numbers to elements, and how the outline's
 * content, label and sorter providers present the tree.
 */
package org.eclipse.cobol.ui.views.outlineview;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.jface.text.Document;
import org.junit.jupiter.api.Test;

class COBOLParserTest {

	/** Fixed format: sequence area, indicator column 7, area A from column 8, tag area 73-80. */
	private static final String PROGRAM = String.join("\n",
			"000100 IDENTIFICATION DIVISION.",
			"000200 PROGRAM-ID. PAYROLL.",
			"000300 ENVIRONMENT DIVISION.",
			"000400 DATA DIVISION.",
			"000500 FILE SECTION.",
			"000600 FD  EMP-FILE.",
			"000700 01  EMP-REC.",
			"000800     05  EMP-ID      PIC 9(5).",
			"000900 WORKING-STORAGE SECTION.",
			"001000*01  OLD-COUNT   PIC 9.",
			"001100 01  WS-TOTALS.",
			"001200     05  WS-GROUP.",
			"001300         10  WS-SUM  PIC 9(7).",
			"001400         88  WS-ZERO VALUE 0.",
			"001500     05  PIC X(10).",
			"001600 77  WS-FLAG         PIC X.",
			"001700 PROCEDURE DIVISION.",
			"001800 MAIN SECTION.",
			"001900 START-UP.",
			"002000     PERFORM CALC.",
			"002100     EXIT.",
			"002200 CALC.                                                            TAGGED01",
			"002300     STOP RUN.");

	/**
	 * The data of each child, in order, so whole levels of the tree can be compared against lists
	 * of names.
	 */
	private static List<String> names(Element e) {
		return e.getChildElements().stream().map(Element::getData).collect(Collectors.toList());
	}

	@Test
	void buildsDivisionsSectionsParagraphsAndDataItemsByLevel() {
		COBOLParser parser = new COBOLParser();
		parser.parseDocument(new Document(PROGRAM));
		Element root = parser.getStartElement();

		// PROGRAM-ID, FILE SECTION and the rest nest below their divisions, so the root holds only
		// the four divisions.
		assertEquals(List.of("IDENTIFICATION DIVISION", "ENVIRONMENT DIVISION", "DATA DIVISION", "PROCEDURE DIVISION"), names(root));
		Element id = root.getChildElements().get(0);
		assertEquals(COBOLParser.PROGRAM_ID, id.getChildElements().get(0).getBlockType());
		// The program name is stored without its trailing period.
		assertEquals("PAYROLL", id.getChildElements().get(0).getData());

		Element data = root.getChildElements().get(2);
		assertEquals(COBOLParser.DATA_DIVISION, data.getBlockType());
		assertEquals(List.of("FILE", "WORKING-STORAGE"), names(data));
		// The FD is the first child of FILE SECTION; its own first child, the 01 record EMP-REC,
		// holds EMP-ID.
		Element fd = data.getChildElements().get(0).getChildElements().get(0);
		assertEquals(COBOLParser.FD, fd.getBlockType());
		assertEquals(List.of("EMP-ID"), names(fd.getChildElements().get(0)));

		// the commented 01 is skipped; 10 nests in 05, 88 in the item above it, 77 stands alone
		Element ws = data.getChildElements().get(1);
		assertEquals(List.of("WS-TOTALS", "WS-FLAG"), names(ws));
		Element totals = ws.getChildElements().get(0);
		// The 05 entry with no data name before PIC becomes FILLER.
		assertEquals(List.of("WS-GROUP", "FILLER"), names(totals));
		Element sum = totals.getChildElements().get(0).getChildElements().get(0);
		// WS-SUM keeps its level number 10, and the 88 entry nests under it because it is the item
		// directly above.
		assertEquals(10, sum.getLevel());
		assertEquals(List.of("WS-ZERO"), names(sum));

		// paragraphs start in area A: EXIT. in area B is a statement; the tag area is ignored
		Element procedure = root.getChildElements().get(3);
		Element main = procedure.getChildElements().get(0);
		assertEquals(COBOLParser.SECTION, main.getBlockType());
		assertEquals(List.of("START-UP", "CALC"), names(main));
		assertEquals(COBOLParser.PARAGRAPH, main.getChildElements().get(1).getBlockType());
		// Line numbers count from zero: CALC is on the 22nd line of PROGRAM, so 21.
		assertEquals(21, main.getChildElements().get(1).getLineNumber());
		// The line map holds MAIN SECTION at index 17, the 18th line; index 20, EXIT. in area B,
		// has no element.
		assertEquals(main, parser.getElementLineMap().get(17));
		assertNull(parser.getElementLineMap().get(20));
	}

	@Test
	void freeFormatHasNoSequenceAreaAndEndsCommentsAtMarker() {
		COBOLParser parser = new COBOLParser();
		// The format is set before parseDocument so the text is read without a sequence area.
		parser.setProgramFormat(COBOLParser.FREE_FORMAT);
		parser.parseDocument(new Document(String.join("\n",
				"PROCEDURE DIVISION. *> entry",
				"*> A-COMMENT.",
				"FIRST-PARA.",
				"  DISPLAY 'X'.",
				"END PROGRAM FREE1.",
				"END PROGRAM FREE1.")));
		Element procedure = parser.getStartElement().getChildElements().get(0);
		assertEquals(COBOLParser.PROCEDURE_DIVISION, procedure.getBlockType());
		// The line *> A-COMMENT. is a comment, so FIRST-PARA is the only paragraph.
		assertEquals(List.of("FIRST-PARA"), names(procedure));
		// the second END PROGRAM closes nothing
		assertEquals(List.of(5), parser.getUnusedEndList());
	}

	@Test
	void outlineShowsLevelsAndSortsNamesButKeepsDivisions() {
		COBOLParser parser = new COBOLParser();
		parser.parseDocument(new Document(PROGRAM));
		COBOLTreeContentProvider content = new COBOLTreeContentProvider();
		COBOLTreeLabelProvider labels = new COBOLTreeLabelProvider();
		// getElements gives the root's divisions in program order, so index 2 is DATA DIVISION and
		// index 3 is PROCEDURE DIVISION.
		Object[] divisions = content.getElements(parser.getStartElement());
		Element ws = ((Element) divisions[2]).getChildElements().get(1);
		// Sections are labelled with the word SECTION appended, and data items with their level
		// number before the name.
		assertEquals("WORKING-STORAGE SECTION", labels.getText(ws));
		assertEquals("01 WS-TOTALS", labels.getText(content.getChildren(ws)[0]));
		assertTrue(content.hasChildren(ws));

		COBOLOutlineViewerSorter sorter = new COBOLOutlineViewerSorter();
		Element main = ((Element) divisions[3]).getChildElements().get(0);
		// Paragraphs compare by name: CALC sorts before START-UP, so the result is negative.
		assertTrue(sorter.compare(null, main.getChildElements().get(1), main.getChildElements().get(0)) < 0);
		// Divisions compare as equal, so sorting keeps them in program order.
		assertEquals(0, sorter.compare(null, divisions[3], divisions[0]));
	}
}
