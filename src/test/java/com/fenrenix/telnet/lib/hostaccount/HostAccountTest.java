package com.fenrenix.telnet.lib.hostaccount;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import org.junit.jupiter.api.Test;

class HostAccountTest {

	/** The account file holds the user id encoded; a user id typed in plain is kept as it is. */
	@Test
	void userIdIsDecodedFromTheFileAndKeptWhenPlain() throws Exception {
		String coded = CryptoUtils.encrypt("tester");
		assertNotEquals("tester", coded);
		HostAccount h = new HostAccount();
		h.setUserId(coded);
		assertEquals("tester", h.getUserId());
		h.setUserId("plain.user");
		assertEquals("plain.user", h.getUserId());
	}
}
