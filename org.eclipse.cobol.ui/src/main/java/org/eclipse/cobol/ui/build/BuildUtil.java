package org.eclipse.cobol.ui.build;

import java.util.Locale;
import java.util.Set;

/**
 * Helpers of the COBOL views about build inputs.
 */
public class BuildUtil {

	/** The extensions of COBOL sources and copy members. */
	private static final Set<String> COBOL_EXTENSIONS = Set.of("cob", "cbl", "cobol", "cpy"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$

	private BuildUtil() {
	}

	/** Whether the file name has a COBOL extension (in any case), e.g. "PROG.COB". */
	public static boolean isCobolFileExtn(String fileName) {
		if (fileName == null)
			return false;
		int dot = fileName.lastIndexOf('.');
		return dot >= 0 && COBOL_EXTENSIONS.contains(fileName.substring(dot + 1).toLowerCase(Locale.ENGLISH));
	}
}
