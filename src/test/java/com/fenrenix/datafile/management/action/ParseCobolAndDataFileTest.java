/*
 * Turns a COBOL record layout into a record tree and checks each node's begin offset, size and
 * occurrence count, plus the data records sliced against it. Two tests run ParseCobolAndDataFile
 * on temporary files with user.home pointed at the temp directory, because the parser writes its
 * XML layout under the home folder; user.home is restored in finally. The other tests build trees
 * directly with COBOLFieldsSizeAdapter and the composition builder. DataFileUtil keeps remainder
 * and numberOfRecord in static fields, and the asserts read them after a call. treeRow rebuilds a
 * record from the tree so that a round trip can be compared.
 */
package com.fenrenix.datafile.management.action;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenrenix.datafile.management.composition.pattern.OS2200DataFileFieldsRecords;
import com.fenrenix.datafile.management.composition.pattern.OS2200DataFileGroupRecords;
import com.fenrenix.datafile.management.composition.pattern.OS2200DataFileRecords;
import com.fenrenix.datafile.management.fieldsize.COBOLFieldsSizeAdapter;
import com.fenrenix.datafile.management.parser.OS2200DataFileCompositionObjectBuilder;
import com.fenrenix.datafile.management.util.DataFileUtil;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ParseCobolAndDataFileTest {

	/**
	 * Sequence numbers in columns 1 to 6 and an asterisk in column 7 keep the parser's handling of
	 * both in play. The sizes add up to 4 + (5 + 6) + 2 x 3 + 2 = 23.
	 */
	private static final String SCHEMA =
			"000100 01  CUST-REC.\n"
			+ "000200     05  CUST-ID        PIC 9(4).\n"
			+ "000300*    the name is a group\n"
			+ "000400     05  CUST-NAME.\n"
			+ "000500         10  FIRST-NAME PIC X(5).\n"
			+ "000600         10  LAST-NAME  PIC X(6).\n"
			+ "000700     05  ORDERS OCCURS 2 TIMES.\n"
			+ "000800         10  ORD-NO     PIC X(3).\n"
			+ "000900     05  BALANCE        PIC S9(5) COMP.\n";

	@Test
	void schemaAndTwoRecordDataFileAreReadIntoTheComposition(@TempDir Path dir) throws Exception {
		Path cobol = Files.writeString(dir.resolve("CUST.cbl"), SCHEMA);
		// Each line is exactly 23 characters, one record length, followed by a newline. The
		// asserts expect the newline to be absent from the parsed values and remainder to be 0.
		Path data = Files.writeString(dir.resolve("CUST.dat"), "0001JOHN SMITH A01A0212\n0002MARY JONES B01B0234\n");
		String home = System.getProperty("user.home");
		// Must be set before parseCobolFile, so the XML layout is written below dir, where it is
		// read back later.
		System.setProperty("user.home", dir.toString());
		ParseCobolAndDataFile parser = new ParseCobolAndDataFile();
		try {
			parser.parseCobolFile(cobol.toString(), data.toString());
		} finally {
			System.setProperty("user.home", home);
		}
		Map<String, OS2200DataFileRecords> records = parser.getDataFileObject();
		assertEquals(List.of("CUST-REC"), List.copyOf(records.keySet()));
		OS2200DataFileRecords rec = records.get("CUST-REC");
		// 4 + (5 + 6) + 2 x 3 + 2: five COMP digits take 2 bytes
		assertEquals(23, rec.getSize());
		assertEquals(List.of("0001JOHN SMITH A01A0212", "0002MARY JONES B01B0234"), rec.getParsedValues());
		assertEquals(0, DataFileUtil.remainder);
		// Children are indexed in schema order: 0 CUST-ID, 1 CUST-NAME, 2 ORDERS, 3 BALANCE.
		OS2200DataFileRecords name = rec.getChild(1);
		assertEquals(4, name.getBegin());
		// LAST-NAME covers offsets 9 to 14. In the second record that is "JONES " with its
		// trailing blank.
		assertEquals("JONES ", name.getChild(1).getParsedValues().get(1));
		OS2200DataFileRecords orders = rec.getChild(2);
		assertEquals(2, orders.getOccurs());
		// An OCCURS group's size is its whole span, 2 x 3 = 6. Its child's parsed value is the
		// first occurrence, "A01".
		assertEquals(6, orders.getSize());
		assertEquals("A01", orders.getChild(0).getParsedValues().get(0));
		// BALANCE is the last two bytes, starting at 21. The second record ends in "34".
		assertEquals("34", rec.getChild(3).getParsedValues().get(1));
		assertNull(parser.getInvalidDataTypeList());
		// the layout written as XML reads back into the same tree
		Path xml = dir.resolve("AppData/Local/Fenrenix/DataFileManagement/CUST.xml");
		OS2200DataFileRecords fromXml = new OS2200DataFileCompositionObjectBuilder().buildCompositObjectFromXML(xml.toString()).get("CUST-REC");
		// ORDERS begins after CUST-ID and CUST-NAME: 4 + 11 = 15.
		assertEquals(15, fromXml.getChild(2).getBegin());
		assertEquals(6, fromXml.getChild(2).getSize());
		assertEquals(5, fromXml.getChild(1).getChild(0).getSize());
	}

	@Test
	void aZeroRecordLengthGivesNoRecordsAfterAnEarlierFile() {
		// Two 8-byte records with no separator between them.
		byte[] data = "0001JOHN0002MARY".getBytes();
		DataFileUtil util = new DataFileUtil();
		assertEquals(2, util.getDataRecordList(8, data).size());
		// A record length of 0 gives an empty list. The next assert shows numberOfRecord follows
		// this latest call, not the earlier count of 2.
		assertTrue(util.getDataRecordList(0, data).isEmpty());
		// the count the table rows are built from
		assertEquals(0, DataFileUtil.numberOfRecord);
	}

	@Test
	void redefinesAddsNothingAndOccursFieldsRepeat() {
		// A takes offsets 0 to 3, and B REDEFINES A starts at 0 and adds no length. C is 2 x 3 = 6
		// from offset 4. The asserts give D, a 10-digit BINARY field, 4 bytes. Total: 4 + 6 + 4 =
		// 14.
		String schema = "       01 R.\n         05 A PIC X(4).\n         05 B REDEFINES A PIC 9(4).\n"
				+ "         05 C PIC X(2) OCCURS 3.\n         05 D PIC 9(10) USAGE IS BINARY.\n";
		OS2200DataFileCompositionObjectBuilder builder = new OS2200DataFileCompositionObjectBuilder();
		OS2200DataFileRecords r = builder.buildCompositObject(new COBOLFieldsSizeAdapter().parseCOBOLFile(schema.getBytes())).get("R");
		assertEquals(0, r.getChild(1).getBegin());
		assertEquals(4, r.getChild(2).getBegin());
		assertEquals(6, r.getChild(2).getSize());
		assertEquals(4, r.getChild(3).getSize());
		assertEquals(14, r.getSize());
	}

	@Test
	void unsizableUsageIsReportedAndEmptySchemaGivesNoRow() {
		OS2200DataFileCompositionObjectBuilder builder = new OS2200DataFileCompositionObjectBuilder();
		// The COMP-3 field is the only item the builder cannot size, so its name alone is
		// collected.
		builder.buildCompositObject(new COBOLFieldsSizeAdapter().parseCOBOLFile("01 R.\n 05 P PIC 9(5) COMP-3.\n".getBytes()));
		assertEquals(List.of("P"), builder.getUnsizableItemNames());
		// A schema holding only a comment line yields a result whose first cell is null.
		assertNull(new COBOLFieldsSizeAdapter().parseCOBOLFile("* nothing\n".getBytes())[0][0]);
	}

	@Test
	void recordWithOccursGroupComesBackUnchangedFromTheTree(@TempDir Path dir) throws Exception {
		String schema = "       01 CUST-REC.\n         05 CUST-ID PIC 9(4).\n         05 CUST-NAME.\n"
				+ "           10 FIRST-NAME PIC X(5).\n           10 LAST-NAME PIC X(6).\n         05 ORDERS OCCURS 2 TIMES.\n"
				+ "           10 ORD-NO PIC X(3).\n           10 ORD-LINE OCCURS 2 TIMES.\n             15 ITEM PIC X(2).\n"
				+ "             15 QTY PIC 9.\n         05 BALANCE PIC S9(5) COMP.\n         05 TAGS PIC X OCCURS 3.\n";
		// Both lines are 38 characters: 4 + 11 + 2 x (3 + 2 x 3) + 2 + 3 = 38.
		List<String> records = List.of("0001JOHN SMITH A01P11P22A02P33P4412XYZ", "0002MARY JONES B01Q15Q26B02Q37Q4834UVW");
		Path cobol = Files.writeString(dir.resolve("CUST.cbl"), schema);
		Path data = Files.writeString(dir.resolve("CUST.dat"), String.join("\n", records) + "\n");
		String home = System.getProperty("user.home");
		System.setProperty("user.home", dir.toString());
		ParseCobolAndDataFile parser = new ParseCobolAndDataFile();
		try {
			parser.parseCobolFile(cobol.toString(), data.toString());
		} finally {
			System.setProperty("user.home", home);
		}
		OS2200DataFileRecords rec = parser.getDataFileObject().get("CUST-REC");
		assertEquals(38, rec.getSize());
		for (int i = 0; i < records.size(); i++) {
			// Concatenating the values treeRow picks must reproduce each data line exactly.
			assertEquals(records.get(i), treeRow(rec, rec.getParsedValues().get(i)));
		}
	}

	/**
	 * The row the record tree gives back on OK, by the rules of TreeModel and FetchAllTreeItems (they
	 * need a running workbench): an OCCURS group's node and every field without OCCURS give their
	 * value, a containsPic field the values of its occurrences; other repeating fields are names only.
	 */
	private static String treeRow(OS2200DataFileRecords item, String record) {
		StringBuilder row = new StringBuilder();
		for (OS2200DataFileRecords child : item.getAllChild()) {
			// Begin offsets count from the start of the record, not from the parent node, so one
			// substring serves every level.
			String value = record.substring(child.getBegin(), child.getBegin() + child.getSize());
			if (child instanceof OS2200DataFileGroupRecords) {
				// A group without OCCURS adds nothing of its own. A group with OCCURS adds its
				// whole span. Either way the recursion then goes through its children.
				row.append(child.getOccurs() > 0 ? value : "").append(treeRow(child, record));
			} else if (child instanceof OS2200DataFileFieldsRecords && (child.getOccurs() == 0 || child.containsPic())) {
				row.append(value);
			}
		}
		return row.toString();
	}

	@Test
	void plainPicFieldIsEditedAtItsSizeAndARepeatingOnePerOccurrence() {
		OS2200DataFileRecords r = new OS2200DataFileCompositionObjectBuilder().buildCompositObject(
				new COBOLFieldsSizeAdapter().parseCOBOLFile("01 R.\n 05 A PIC X(6).\n 05 C PIC X(2) OCCURS 3.\n".getBytes())).get("R");
		// CreateTreeItems edits a containsPic field in UpdateOccurFieldDialog (limit: one occurrence),
		// any other field in UpdateFieldDialog with its size as the limit.
		assertFalse(r.getChild(0).containsPic());
		// 6 is the length limit used when editing A. C has PIC and OCCURS on one line, which makes
		// it containsPic.
		assertEquals(6, r.getChild(0).getSize());
		assertTrue(r.getChild(1).containsPic());
	}
}
