package org.eclipse.cobol.core.util;

public class RegistryCheckUtility {

	protected static final int HKEY_LOCAL_MACHINE = 0x80000002;
	protected static final int KEY_READ = 0x20019;
	protected static final int REG_SZ = 0x0001;
	protected static final int ERROR_SUCCESS = 0x0000;
	protected static final int _MAX_PATH = 260;

	/**
	 * This function will return true or false if the given registry key is present
	 * @param keyPath
	 * @param keyName
	 * @return true if the registry is present else false
	 */	
	public static boolean getClientRegistry(String keyPath, String keyName) {	
		// Always reads HKEY_LOCAL_MACHINE. An empty value counts as absent, the same as null.
		String keyValue = getRegString(HKEY_LOCAL_MACHINE, keyPath, keyName);
		if(keyValue != null && keyValue.length()>0 )
				return true;
		return false;
	}
	
	private static String getRegString(int hKey, String subKey, String valueName)
	{
		// Null arguments return null, which getClientRegistry reports as false.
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
		if (regUtil != null)
			dataStr = regUtil.getRegString(hKey, subKey, valueName);
		
		return dataStr;
	}
}
