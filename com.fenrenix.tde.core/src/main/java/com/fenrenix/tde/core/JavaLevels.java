/*
 * Builds a table of installed Java runtimes from the Windows registry, one entry per base version.
 * Each subkey name under the runtime key is split on dots; two-part names such as "1.8" are
 * skipped, and a name such as "1.8.0_31" gives base "1.8" and extended "0_31". The JavaHome value
 * is kept only if that path exists, and for each base the entry with the highest extended version
 * wins.
 */
package com.fenrenix.tde.core;

import java.io.File;
import java.math.BigInteger;
import java.util.Hashtable;

public class JavaLevels 
{
	private static final String JREKey = "Software\\JavaSoft\\Java Runtime Environment";
	private static final String JREVal = "JavaHome";
	public static Hashtable <String, JREEntry> getJRELevels()
	{
		String [] lev = getJavaVersions();
		// With no subkeys the result is null rather than an empty table.
		if(lev == null || lev.length == 0) return null;
		Hashtable <String, JREEntry>ents = new Hashtable <String, JREEntry>();
		for (int i = 0, il = lev.length; i < il; i++)
		{
			if(isBaseLevel(lev[i])) continue;
			String base = makeBaseLevel(lev[i]);
			String extended = getExtendedVersion(lev[i]);
			JREEntry je;
			String key = "Software\\JavaSoft\\Java Runtime Environment\\" + lev[i];
			// -2147483646 is HKEY_LOCAL_MACHINE
			String val = RegistryInterface.getRegString (-2147483646, key, JREVal);
			
			//check to see whether val belongs to an existing directory
        	File f = new File(val);
        	if(f.exists()){
				if (ents.containsKey(base)){
					je = ents.get(base);
					String extv = je.getFullVersion();
					// Numeric parts are compared as numbers.
					if (compareExtended(extended, extv) > 0)//extended version of lev[i] is higher than extv
	                {
						// So "1.8.0_202" replaces an earlier "1.8.0_31": the parts "0" tie and 202
						// exceeds 31, although a plain string comparison would rank "31" higher.
						ents.remove(base);
						 je = new JREEntry (base, extended, val);
						 ents.put(base, je);
	                }
				}
				else{
					je = new JREEntry (base, extended, val);
					ents.put(base, je);
				}
        	}
		}
		return ents;
	}
	private static String[] getJavaVersions()
	{
		return RegistryInterface.getSubKeys(JREKey);
	}

	private static boolean isBaseLevel(String lev){
		String[] parts = lev.split("\\.");
		if(parts.length == 2)
			return true;
		else return false;
	}

	private static String makeBaseLevel(String lev){
		String base = null;
		String[] parts = lev.split("\\.");
		if(parts.length > 1)
			base = parts[0] + "." + parts[1];
		else
			return "";
		return base;
	}
	private static String getExtendedVersion(String lev){
		String extended = null;
		String[] parts = lev.split("\\.");
		if ( parts.length > 2){
			extended = parts[2];
		}
		return extended;
	}
	/**
	 * Compares extended versions such as "0_31" and "0_202" part by part, numeric parts as numbers.
	 */
	private static int compareExtended(String a, String b){
		String[] pa = a.split("_");
		String[] pb = b.split("_");
		for (int i = 0; i < pa.length && i < pb.length; i++){
			int c;
			if (pa[i].matches("\\d+") && pb[i].matches("\\d+"))
				c = new BigInteger(pa[i]).compareTo(new BigInteger(pb[i]));
			else
				c = pa[i].compareTo(pb[i]);
			if (c != 0) return c;
		}
		// When all shared parts tie, the version with more parts is higher: "0_31_1" against
		// "0_31" gives 3 - 2 = 1.
		return pa.length - pb.length;
	}
}
