package com.fenrenix.tde.core;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Properties;

import org.junit.jupiter.api.Test;

import com.fenrenix.tde.core.OS2200ProjectUpdate.Share;

/**
 * Which share a project's host file is in, from the project properties the wizard writes.
 */
class OS2200ProjectUpdateTest {

	private static Properties props(String state, String key, String share) {
		Properties p = new Properties();
		if (state != null) {
			p.setProperty("ShareState", state);
		}
		if (key != null) {
			p.setProperty(key, share);
		}
		return p;
	}

	@Test
	void shareOfEachState() {
		Properties named = props("nShare", "ProjectShare", "MYSHARE");
		assertEquals(Share.nShare, OS2200ProjectUpdate.getShareState(named));
		assertEquals("MYSHARE", OS2200ProjectUpdate.getShareName(named));
		Properties custom = props("cstShare", "OS2200Share", "CUST");
		assertEquals(1, OS2200ProjectUpdate.getShareState(custom).value());
		assertEquals("CUST", OS2200ProjectUpdate.getShareName(custom));
		Properties none = props(null, null, null);
		assertEquals(Share.stdShare, OS2200ProjectUpdate.getShareState(none));
		assertEquals("os2200", OS2200ProjectUpdate.getShareName(none));
	}
}
