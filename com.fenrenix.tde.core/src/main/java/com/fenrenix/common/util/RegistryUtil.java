package com.fenrenix.common.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the Windows registry through the system's "reg query" command. Where there is no
 * registry (any other system) nothing is found: values are null, key lists empty.
 */
public class RegistryUtil {

	/** Root key handles as the Windows API numbers them. */
	static final int HKEY_CLASSES_ROOT = 0x80000000;
	static final int HKEY_CURRENT_USER = 0x80000001;
	static final int HKEY_LOCAL_MACHINE = 0x80000002;
	static final int HKEY_USERS = 0x80000003;

	private final boolean hasRegistry;

	RegistryUtil(boolean hasRegistry) {
		this.hasRegistry = hasRegistry;
	}

	static String rootName(int hKey) {
		switch (hKey) {
		case HKEY_CLASSES_ROOT:
			return "HKCR";
		case HKEY_CURRENT_USER:
			return "HKCU";
		case HKEY_USERS:
			return "HKU";
		default:
			return "HKLM";
		}
	}

	private List<String> query(String... args) {
		List<String> lines = new ArrayList<String>();
		if (!hasRegistry) {
			return null;
		}
		String[] cmd = new String[args.length + 2];
		cmd[0] = "reg";
		cmd[1] = "query";
		System.arraycopy(args, 0, cmd, 2, args.length);
		try {
			Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
			p.getOutputStream().close();
			BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream()));
			try {
				for (String line = in.readLine(); line != null; line = in.readLine()) {
					lines.add(line);
				}
			} finally {
				in.close();
			}
			return p.waitFor() == 0 ? lines : null;
		} catch (IOException e) {
			return null;
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			return null;
		}
	}

	/** @return the string data of the value, or null */
	public String getRegString(int hKey, String subKey, String valueName) {
		List<String> lines = query(rootName(hKey) + "\\" + subKey, "/v", valueName);
		if (lines == null) {
			return null;
		}
		for (String line : lines) {
			String t = line.trim();
			// "<name>    REG_SZ    <data>"
			if (t.regionMatches(true, 0, valueName, 0, valueName.length())) {
				int at = t.indexOf("REG_");
				if (at > 0) {
					String rest = t.substring(at);
					int gap = rest.indexOf("    ");
					return gap < 0 ? "" : rest.substring(gap).trim();
				}
			}
		}
		return null;
	}

	/** @param primaryKey a full key such as HKLM\SOFTWARE\X */
	public String[] getSubKeys(String primaryKey) {
		List<String> lines = query(primaryKey);
		List<String> keys = new ArrayList<String>();
		if (lines != null) {
			// the output names the root in full, so match on the path after the root only
			int sep = primaryKey.indexOf('\\');
			String prefix = (sep < 0 ? "" : primaryKey.substring(sep)).toUpperCase() + "\\";
			for (String line : lines) {
				String t = line.trim();
				int at = t.toUpperCase().indexOf(prefix);
				if (at >= 0 && t.length() > at + prefix.length()) {
					keys.add(t.substring(at + prefix.length()));
				}
			}
		}
		return keys.toArray(new String[keys.size()]);
	}

	public boolean isValidSubKey(int hKey, String subKey) {
		return query(rootName(hKey) + "\\" + subKey) != null;
	}
}
