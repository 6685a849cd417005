package com.fenrenix.telnet.lib.hostaccount;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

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

	/** An account saved without a CIFS host is read back with its own host as CIFS host, and so is the one after it. */
	@Test
	void accountsSavedWithoutACifsHostAreRestored(@TempDir Path home) throws Exception {
		String userHome = System.getProperty("user.home");
		System.setProperty("user.home", home.toString());
		try {
			HostAccount.doRestore = false;
			HostAccount._hostaccounts.clear();
			HostAccount a = new HostAccount();
			a.setConnectionName("first");
			a.setHostId("hosta");
			a.setUserId("usera");
			a.setPassword("pwa");
			a.setSavePw(true);
			HostAccount b = new HostAccount();
			b.setConnectionName("second");
			b.setHostId("hostb");
			b.setUserId("userb");
			b.setCifsHostId("cifsb");
			b.setCifsUserId("userb");
			HostAccount._hostaccounts.add(a);
			HostAccount._hostaccounts.add(b);
			HostAccount.Save();
			HostAccount._hostaccounts.clear();
			HostAccount.doRestore = true;
			HostAccount[] restored = HostAccount.getHostAccounts();
			assertEquals(2, restored.length);
			assertEquals("hosta", restored[0].getHostId());
			assertEquals("hosta", restored[0].getCifsHostId());
			assertEquals("usera", restored[0].getUserId());
			assertEquals("pwa", restored[0].getPassword());
			assertEquals("cifsb", restored[1].getCifsHostId());
		} finally {
			System.setProperty("user.home", userHome);
			HostAccount._hostaccounts.clear();
			HostAccount.doRestore = true;
		}
	}
}
