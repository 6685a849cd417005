package com.fenrenix.tde.core;

import com.fenrenix.common.util.OSTypeFactory;
import com.fenrenix.common.util.RegistryUtil;
import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.os2200.util.UtilLogger;

import org.eclipse.swt.internal.win32.FILETIME;
import org.eclipse.swt.internal.win32.OS;
import org.eclipse.swt.internal.win32.TCHAR;

/**
 * Class handles Windows Registry Interface.
 *
 */
public class RegistryInterface {
	/** HKEY_CURRENT_USER int */
	public static final int HKEY_CURRENT_USER = 0x80000001;
	/** HKEY_LOCAL_MACHINE int */
	public static final int HKEY_LOCAL_MACHINE = 0x80000002;

	/**
	 * These mirror Win32 registry constants used with the OS calls below.
	 */
	private static final int KEY_READ = 0x20019;
	private static final int REG_SZ = 1;

	private static final int ERROR_SUCCESS = 0;

	private static final int MAX_PATH = 260;
	private static final int MAX_KEY_LENGTH = 255;
	private static final int MAX_VALUE_NAME = 16383;

	/** 
	 * Get the Registry String.
	 * @param hKey handle to the key in which we are looking at.
	 * @param subKey sub key to the key in which we are looking at.  
	 * @param valueName registry key to look for
	 * @return the string from the registry for the key value name.
	 */
	public static String getRegString(int hKey, String subKey, String valueName) {
		// Missing arguments return null without touching the registry.
		if (null == subKey || null == valueName)
			return null;

		String dataStr = null;
		RegistryUtil regUtil = null;
		if(UtilLogger.getLogger() != null)
		{
			UtilLogger.setLogger(OS2200CorePlugin.logger);
		}
		
		try{	
				OS2200CorePlugin.logger.info(" System Architecture "+System.getProperty("os.arch"));
			// The registry helper is picked from the JVM's os.arch value, so a 32-bit and a 64-bit
			// JVM may get different implementations.
			regUtil =	OSTypeFactory.createInstance(System.getProperty("os.arch"));
			OS2200CorePlugin.logger.info(" OSTypeFactory created successfully ");
			OS2200CorePlugin.logger.info("hKey := " + hKey +" ,subKey:= "+subKey+" ,valueName:= "+valueName);
			dataStr = regUtil.getRegString(hKey, subKey, valueName);
			OS2200CorePlugin.logger.info("dataStr:= "+dataStr);
		} catch (IllegalAccessException e) {
			// Any failure is logged and the method returns null, so callers cannot tell a failure
			// from a missing value.
			OS2200CorePlugin.logger.error(e.getLocalizedMessage(), e);
		}
			catch (Exception e)
			{
				OS2200CorePlugin.logger.error(e.getLocalizedMessage(), e);
			}
		
		return dataStr;
	}

	/**
	 * Gets the names of the sub keys of the given registry key.
	 * @param primaryKey the registry key whose sub keys are listed
	 * @return a list of registry string keys
	 */
	public static String[] getSubKeys(String primaryKey) {
		
		String[] result = null;
		RegistryUtil regUtil = null;
			try {
				
				regUtil =	OSTypeFactory.createInstance(System.getProperty("os.arch"));
			
			} 
			catch (IllegalAccessException e) 
			{
				e.printStackTrace();
			}
			catch (Exception e) 
			{
				e.printStackTrace();
			}
			
			if (regUtil != null)
				result = regUtil.getSubKeys(primaryKey);
	
		return result;
	}

	/**
	 * Lists subkey names of an already open key handle. Returns null when the key has no subkeys.
	 */
	private static String[] iterateKey(int hKey) {
		String[] subKeys = null;
		int rc;
		TCHAR achKey = new TCHAR(0, MAX_KEY_LENGTH);		 	// buffer for subkey name
		FILETIME ftLastWriteTime = new FILETIME();      			// last write time 

		int zero = 0;
		int[] nullIntArray = null;
		TCHAR nullTChar = null;

		int[] cchClassName = new int[1];
		cchClassName[0] = 0;
		
		// number of subkeys 
		int[] cSubKeys = new int[1];
		cSubKeys[0] = 0;

		// longest subkey size 
		int[] cbMaxSubKey = new int[1];
		cbMaxSubKey[0] = 0;

		int[] cchMaxClass = new int[1];
		cchMaxClass[0] = 0;

		// number of values for key 
		int[] cValues = new int[1];
		cValues[0] = 0;
		int[] cchMaxValue = new int[1];
		cchMaxValue[0] = 0;

		// longest value data
		int[] cbMaxValueData = new int[1];
		cbMaxValueData[0] = 0;

		// size of security descriptor
		int[] cbSecurityDescriptor = new int[1];
		cbSecurityDescriptor[0] = 0;

		// size of name string
		int[] cbName = new int[1];
		// On input this is the buffer size in characters. RegEnumKeyEx overwrites it with the
		// length of the name it wrote.
		cbName[0] = MAX_KEY_LENGTH;

		// Get the sub key and value counts.
		rc = OS.RegQueryInfoKey(hKey, // handle to key to query
	    zero, // address of buffer for class name
	    nullIntArray, // address of size of class string buffer
	    zero, //Reserved; must be 0
	    cSubKeys,// address of buffer for number of subkeys
	    cbMaxSubKey, //  address of buffer for longest subkey name length
	    cchMaxClass, //  address of buffer for longest class string length
	    cValues, //  address of buffer for number of value entries
	    cchMaxValue, //  address of buffer for longest value name length
	    cbMaxValueData, //   address of buffer for longest value data length
	    cbSecurityDescriptor, //  address of buffer for security descriptor length
	    zero); // address of buffer for last write time 

		// Enumerate the subkeys.

		if (cSubKeys[0] != 0) {
			subKeys = new String[cSubKeys[0]];
			
			nullIntArray = null;
			nullTChar = null;
			
			for (int i = 0; i < cSubKeys[0]; i++) {
				// Must be reset before every call, because the previous call shrank it to the last
				// name's length.
				cbName[0] = MAX_KEY_LENGTH;
				rc =  OS.RegEnumKeyEx(	hKey, //handle to key to enumerate
		    i, // subkey index
		    achKey, //subkey name
		    cbName,//size of subkey buffer
		    nullIntArray,   //reserved
		    nullTChar,  //class string buffer
		    nullIntArray, //size of class string buffer
		    ftLastWriteTime); // last write time
				if (rc == ERROR_SUCCESS) {
					// Uses the returned length, so stale characters from a longer earlier name are
					// not included.
					subKeys[i] = achKey.toString(0, cbName[0]);
				} else {
					// A failed entry gets a placeholder, so the array still has exactly cSubKeys
					// entries.
					subKeys[i] = Messages.getString("RegistryInterface.1");
				}
			}
		}

		return subKeys;
	}
}
