/*
 * Reads Windows registry strings and checks subkeys through a registry helper chosen from the
 * os.arch system property, and also normalizes install paths and collects library paths.
 * getRegString and isValidSubKey each create a new helper per call; if creation throws, the stack
 * trace is printed and the method returns null or false. getTrimPath turns forward slashes into
 * the platform separator, then drops a trailing separator via deleteLastFileSeparator.
 */
package org.eclipse.cobol.core.common;

import java.io.File;
import java.util.Hashtable;
import java.util.Vector;

import org.eclipse.core.runtime.IPath;

public class CommonAccessRegistry
{
	public static final int JVM_NOTSUPPORT = 0;
	
	public static final int JVM_13 = 13;

	public static final int JVM_14 = 14;

	/**
	 * The predefined key: HKEY_CURRENT_USER.
	 */
	public static final int HKEY_CURRENT_USER = 0x80000001;
	/**
	 * The predefined key: HKEY_LOCAL_MACHINE.
	 */
	public static final int HKEY_LOCAL_MACHINE = 0x80000002;

	private static final int KEY_READ = 0x20019;
	private static final int REG_SZ = 0x0001;
	private static final int ERROR_SUCCESS = 0x0000;
	private static final int _MAX_PATH = 260;
	
	public static String getRegString(int hKey, String subKey, String valueName)
	{
		// A null subkey or value name returns null before any helper is created.
		if (subKey == null || valueName == null)
			return null;
		
		String dataStr = null;
		com.fenrenix.common.util.RegistryUtil regUtil = null;
		try {
			regUtil =
				com.fenrenix.common.util.OSTypeFactory.createInstance(System
						.getProperty("os.arch"));
		} catch (IllegalAccessException e1) {
			e1.printStackTrace();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		// If helper creation failed, regUtil stays null and the caller gets null instead of an
		// exception.
		if (regUtil != null)
			dataStr = regUtil.getRegString(hKey, subKey, valueName);
		
		return dataStr;
	}

	public static boolean isValidSubKey(int hKey, String subKey)
	{
		if (subKey == null)
			return false;

		boolean result = false;
		com.fenrenix.common.util.RegistryUtil regUtil = null;
		try
		{
			regUtil = com.fenrenix.common.util.OSTypeFactory.createInstance(System
				.getProperty("os.arch"));
		}
		catch (IllegalAccessException e1)
		{
			e1.printStackTrace();
		}
		catch (Exception e1)
		{
			e1.printStackTrace();
		}
		if (regUtil != null)
			result = regUtil.isValidSubKey(hKey, subKey);
		
		return result;
	}

	protected static String deleteLastFileSeparator(String path)
	{
		String dstPath = path;
		// Only one trailing separator is removed, so a path ending in two separators keeps one.
		if (dstPath.endsWith(File.separator)){
			dstPath = dstPath.substring(0, dstPath.length() - File.separator.length());
		}
		return dstPath;
	}
	
	public static void addLibPath(Vector libs, Hashtable map,
			String base, String relativePath) 
	{
		IPath path = new org.eclipse.core.runtime.Path(base);
		path = path.append(relativePath);
		// The OS-specific string of base joined with relativePath is the duplicate key, so a path
		// already in map is not appended to libs again.
		if (!map.containsKey(path.toOSString())) {
			libs.addElement(path);
			map.put(path.toOSString(), path);
		}
	}	
	
	public static String getTrimPath(String installPath){
		// For example, on Windows "C:/app/" becomes "C:\app\" here and "C:\app" after the next
		// line.
		installPath = installPath.replace('/', File.separatorChar);
		installPath = deleteLastFileSeparator(installPath);
		return installPath;
	}
}
