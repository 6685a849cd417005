package com.fenrenix.os2200.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.eclipse.jface.text.Document;
import org.junit.jupiter.api.Test;

/**
 * The editors' last empty line on save, and the large-file limit of the editor scalability
 * settings (default file-size factor 6 against the memory the JVM can still hand out).
 */
class EditorRulesTest {

	@Test
	void lastEmptyLineIsAddedOnce() {
		Document doc = new Document("LINE 1\r\nLINE 2");
		DocumentProviderUtil.addEmptyNewLine(doc);
		assertEquals("LINE 1\r\nLINE 2\r\n", doc.get());
		DocumentProviderUtil.addEmptyNewLine(doc);
		assertEquals("LINE 1\r\nLINE 2\r\n", doc.get());
		Document empty = new Document("");
		DocumentProviderUtil.addEmptyNewLine(empty);
		assertEquals("", empty.get());
	}

	@Test
	void largeFileLimit() {
		long available = MemChecker.availableMemory();
		assertTrue(MemChecker.getInstance().isLargeFile(available / MemChecker.DEFAULT_FILE_SIZE_FACTOR + (64L << 20)));
		assertFalse(MemChecker.getInstance().isLargeFile(1024L));
	}
}
