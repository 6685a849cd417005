/*
 * Reads a string value from the registry through a RegistryUtil helper picked by the os.arch
 * system property, returning null when an argument is null or no helper can be made.
 */
package org.eclipse.cobol.core.registry.internal.core;

import com.fenrenix.common.util.OSTypeFactory;
import com.fenrenix.common.util.RegistryUtil;

public class ReadRegistry{
	
	protected static final int KEY_READ = 0x20019;
	protected static final int REG_SZ = 0x0001;
	protected static final int ERROR_SUCCESS = 0x0000;
	protected static final int _MAX_PATH = 260;
	
	public static String getRegString(int hKey, String subKey, String valueName)
	{
		// Null arguments return null before the os.arch-specific helper is created.
		if (subKey == null || valueName == null)
			return null;
		
		String dataStr = null;
		RegistryUtil regUtil = null;
		try {
			regUtil = OSTypeFactory.createInstance(System
					.getProperty("os.arch"));
		} catch (IllegalAccessException e1) {
			e1.printStackTrace();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		// Factory failures only print a stack trace, so the caller gets null instead of an
		// exception.
		if (regUtil == null)
			return null;
		dataStr = regUtil.getRegString(hKey, subKey, valueName);
		return dataStr;
	}

}
