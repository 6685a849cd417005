package com.fenrenix.tde.ui.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

/** The compare configure job: the tool marked as default in the configured tools is used. */
class OS2200CompareUtilsTest {

	@Test
	void toolMarkedDefaultIsChosen() {
		Map<String, String> tools = new HashMap<String, String>();
		tools.put("ECLIPSE DEFAULT COMPARE TOOL", "ECLIPSE DEFAULT COMPARE TOOL");
		tools.put("MELD<DEFAULT>", "/usr/bin/meld");
		assertEquals("/usr/bin/meld", OS2200CompareUtils.getDefaultCompareTool(tools));
	}

	@Test
	void withoutDefaultOrToolsTheEclipseCompareIsUsed() {
		Map<String, String> tools = new HashMap<String, String>();
		tools.put("MELD", "/usr/bin/meld");
		assertEquals("ECLIPSE DEFAULT COMPARE TOOL", OS2200CompareUtils.getDefaultCompareTool(tools));
		assertEquals("ECLIPSE DEFAULT COMPARE TOOL", OS2200CompareUtils.getDefaultCompareTool(null));
	}
}
