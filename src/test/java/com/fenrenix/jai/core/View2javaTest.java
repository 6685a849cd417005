/*
 * Follows the import path end to end. Importer reads a COBOL copybook or a view file into records.
 * Exporter writes a view file for a COBOL record. View2java turns a view file, plus maps of Java
 * type and string rules keyed by item name, into a wrapper class. ExportingJavaClass writes the
 * matching record class. Wrapper and record class are then compiled together. The maps are filled
 * per test: by mapItems for COBOL items, by hand for view fields.
 */
package com.fenrenix.jai.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenrenix.dtp.studio.COBOLRecord;
import com.fenrenix.dtp.studio.CobolDataItem;
import com.fenrenix.dtp.studio.CobolRecordItem;
import com.fenrenix.dtp.studio.Exporter;
import com.fenrenix.dtp.studio.ExportingJavaClass;
import com.fenrenix.dtp.studio.Importer;
import com.fenrenix.dtp.studio.Record;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.tools.ToolProvider;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The import wizard's path: COBOL record, view file, wrapper (View2java) and custom record class. */
class View2javaTest {

	/**
	 * The layout holds a comment line, a REDEFINES, a VALUE clause, a packed COMP-3 amount, an
	 * OCCURS group with a COMP field, a FILLER, and a second record with an unknown PICTURE
	 * letter.
	 */
	private static final String COBOL = String.join("\n",
			"      * customer record",
			"       01  CUSTOMER-REC.",
			"           05  CUST-ID         PIC 9(6).",
			"           05  OLD-ID REDEFINES CUST-ID PIC X(6).",
			"           05  CUST-NAME       PIC X(20) VALUE SPACES.",
			"           05  BALANCE         PIC S9(7)V99 COMP-3.",
			"           05  ORDERS          OCCURS 3 TIMES.",
			"               10  ORDER-NO    PIC 9(4) COMP.",
			"           05  FILLER          PIC X(5).",
			"       01  BAD-REC.",
			"           05  B-FIELD         PIC Q(3).");

	private final Map<String, String> javaTypes = new HashMap<String, String>();
	private final Map<String, TipStringPropertiesValidation> stringProperties = new HashMap<String, TipStringPropertiesValidation>();

	/** As page 3 fills its maps when it shows the Java type of each item. */
	private void mapItems(List<? extends CobolDataItem> items) {
		for (CobolDataItem item : items) {
			if (item instanceof CobolRecordItem) {
				mapItems(((CobolRecordItem) item).getNestedItems());
			} else {
				javaTypes.put(item.getName(), item.getClassName());
				stringProperties.put(item.getName(), new TipStringPropertiesValidation(true, false, false));
			}
		}
	}

	private static String read(InputStream in) throws Exception {
		return new String(in.readAllBytes(), StandardCharsets.UTF_8);
	}

	@Test
	void cobolRecordBecomesWrapperAndCustomRecord(@TempDir Path dir) throws Exception {
		Path source = dir.resolve("customer.cpy");
		Files.writeString(source, COBOL);
		// The last argument is 0 here, for a COBOL source, and 1 in the later tests, for view
		// files.
		Importer importer = new Importer(source.toFile(), null, 0);
		importer.importRecords();
		List<Record> records = importer.getImportedRecordList();
		assertEquals(2, records.size());
		Record record = records.get(0);
		// CUSTOMER-REC is turned into the camel-case name customerRec.
		assertEquals("customerRec", record.getName());
		assertFalse(record.isInErrorState());
		assertTrue(records.get(1).isInErrorState(), "an unknown PICTURE puts the record in error");
		// The listing starts at the 01 line, so the comment line before it is not included.
		assertTrue(record.getRecordSourceListing().startsWith("       01  CUSTOMER-REC."));

		mapItems(((COBOLRecord) record).getListOfItems());
		record.setCustomRecordPackageName("gen");
		Path view = dir.resolve(record.getExportedViewFileName());
		// The stream Exporter returns is written under the file name the record proposes, because
		// View2java reads the view from disk.
		Files.write(view, Exporter.exportViewFile(record, StandardCharsets.UTF_8).readAllBytes());

		String wrapper = read(View2java.process(view.toFile(), "gen", record, javaTypes, stringProperties));
		assertTrue(wrapper.contains("public class TipCustomerRecWrapper {"));
		// Offsets traced: CUST-ID is 0 and 6 long. OLD-ID shares that storage. CUST-NAME is 6 and
		// 20 long. The nine packed digits of BALANCE take 5 bytes at 26. ORDERS starts at 31 with
		// three 2-byte COMP items. FILLER adds 5. Total: 31 + 6 + 5 = 42.
		assertTrue(wrapper.contains("custId = util.convertStringToInteger(util.setString(buffer,0, 6));"));
		assertTrue(wrapper.contains("custName = util.setString(buffer,6, 20);"));
		assertTrue(wrapper.contains("balance = util.convertStringToBigDecimal(util.setString(buffer,26, 5));"));
		// The fourth argument, 3, is the occurrence count of ORDER-NO.
		assertTrue(wrapper.contains("orderNo = util.convertStringToShort(util.setString(buffer,31, 2, 3));"));
		assertTrue(wrapper.contains("private int txOutputLength = 42;"));
		assertFalse(wrapper.contains("oldId"), "a redefining item shares storage and is left out");

		String custom = read(ExportingJavaClass.generateCustomRecord(record, StandardCharsets.UTF_8));
		Path gen = Files.createDirectories(dir.resolve("gen"));
		Path customFile = Files.writeString(gen.resolve(record.getCustomRecordFileName()), custom);
		Path wrapperFile = Files.writeString(gen.resolve("TipCustomerRecWrapper.java"), wrapper);
		// Compiles both classes in package gen against the test classpath. 0 means success.
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", dir.toString(), "-cp",
				System.getProperty("java.class.path"), customFile.toString(), wrapperFile.toString()));
		assertTrue(custom.contains("private Short[] orderNo = new Short[3];"));
		assertTrue(custom.contains("private String custName = \"\";"));
	}

	@Test
	void eachRecordOfAViewFileGetsItsOwnWrapper(@TempDir Path dir) throws Exception {
		Path view = dir.resolve("accounts.v");
		// Two VIEW to END blocks in one file, each imported as its own record.
		Files.writeString(view, "VIEW acctview\nlong acctno - 1 - - 0\nEND\nVIEW histview\nshort month - 1 - - 0\nEND\n");
		Importer importer = new Importer(view.toFile(), null, 1);
		importer.importRecords();
		List<Record> records = importer.getImportedRecordList();
		// View fields are entered by hand, because mapItems only walks COBOL items.
		javaTypes.put("acctno", "Long");
		javaTypes.put("month", "Short");
		// as the wizard does, one record after the other
		String acct = read(View2java.process(view.toFile(), "gen", records.get(0), javaTypes, stringProperties));
		String hist = read(View2java.process(view.toFile(), "gen", records.get(1), javaTypes, stringProperties));
		assertTrue(acct.contains("public class TipAcctviewWrapper {"), acct);
		// A long takes 8 bytes at offset 0. histview's single short gives it a total length of 2.
		assertTrue(acct.contains("acctno = util.convertStringToLong(util.setString(buffer,0, 8));"));
		assertTrue(hist.contains("public class TipHistviewWrapper {"), hist);
		assertTrue(hist.contains("private int txOutputLength = 2;"));
	}

	@Test
	void renamedViewRecordGetsItsOwnViewUnderItsNewName(@TempDir Path dir) throws Exception {
		Path view = dir.resolve("accounts.v");
		Files.writeString(view, "VIEW acctview\nlong acctno - 1 - - 0\nEND\nVIEW histview\nshort month - 1 - - 0\nEND\n");
		Importer importer = new Importer(view.toFile(), null, 1);
		importer.importRecords();
		Record record = importer.getImportedRecordList().get(0);
		// Renaming the record after import must not stop View2java from finding its fields. acctno
		// is still read at offset 0 with length 8.
		record.setName("account"); // as the records page does
		record.setCustomRecordPackageName("gen");
		javaTypes.put("acctno", "Long");
		String wrapper = read(View2java.process(view.toFile(), "gen", record, javaTypes, stringProperties));
		assertTrue(wrapper.contains("acctno = util.convertStringToLong(util.setString(buffer,0, 8));"), wrapper);

		// page 4's file names: the wrapper and the record class compile together
		Path gen = Files.createDirectories(dir.resolve("gen"));
		// The wrapper file name comes from the record's file name. For example, X.java becomes
		// TipXWrapper.java.
		Path wrapperFile = Files.writeString(gen.resolve("Tip" + record.getCustomRecordFileName().replaceAll(".java", "Wrapper.java")), wrapper);
		Path customFile = Files.writeString(gen.resolve(record.getCustomRecordFileName()),
				read(ExportingJavaClass.generateCustomRecord(record, StandardCharsets.UTF_8)));
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", dir.toString(), "-cp",
				System.getProperty("java.class.path"), customFile.toString(), wrapperFile.toString()));
	}

	@Test
	void scalarByteArrayFieldIsReadBackFromTheWrapper(@TempDir Path dir) throws Exception {
		Path view = dir.resolve("notes.v");
		// A carray field with a count of 8.
		Files.writeString(view, "VIEW noteview\ncarray memo - 1 - 8 -\nEND\n");
		Importer importer = new Importer(view.toFile(), null, 1);
		importer.importRecords();
		// The type name is given with a blank between the brackets, as written here.
		javaTypes.put("memo", "byte[ ]");
		String wrapper = read(View2java.process(view.toFile(), "gen", importer.getImportedRecordList().get(0), javaTypes, stringProperties));
		// the setter keeps the parsed bytes in the wrapper's field, so the getter must read that field
		assertTrue(wrapper.contains("public byte[] getMemo(){\r\n        return memo;"), wrapper);
	}

	@Test
	void corruptViewLineIsRejected(@TempDir Path dir) throws Exception {
		Path view = dir.resolve("broken.v");
		Files.writeString(view, "VIEW broken\nshort count -\nEND\n");
		// The line "short count -" is missing its remaining columns, so process throws
		// TipException; the record passed is null.
		assertThrows(TipException.class, () -> View2java.process(view.toFile(), "gen", null, javaTypes, stringProperties));
	}
}
