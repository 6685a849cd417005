/*
 * Picks platform-specific file extensions and the object name once, when the class is first
 * loaded. On Windows the WIN32 constants from IBuildConstants are copied into the public static
 * fields; on any other OS the LINUX ones are.
 */
package org.eclipse.cobol.core.build.util;

import org.eclipse.core.runtime.Platform;

public class BuildConstants 
{
	public static String SVD_EXTENSION;
	public static String REP_EXTENSION;
	public static String OBJ_EXTENSION;
	public static String OBJ_NAME;
	
	
	static
	{
		// The comparison ignores case, and any non-Windows value, macosx for instance, falls to
		// the Linux branch.
		if(Platform.getOS().equalsIgnoreCase(Platform.OS_WIN32))
		{
			SVD_EXTENSION = IBuildConstants.SVD_EXTENSION_WIN32;
			REP_EXTENSION = IBuildConstants.REP_EXTENSION_WIN32;
			OBJ_EXTENSION = IBuildConstants.OBJ_EXTENSION_WIN32;
			OBJ_NAME = IBuildConstants.OBJ_NAME_WIN32;
		}
		else
		{
			SVD_EXTENSION = IBuildConstants.SVD_EXTENSION_LINUX;
			REP_EXTENSION = IBuildConstants.REP_EXTENSION_LINUX;
			OBJ_EXTENSION = IBuildConstants.OBJ_EXTENSION_LINUX;
			OBJ_NAME = IBuildConstants.OBJ_NAME_LINUX;
		}
		
	}
}
