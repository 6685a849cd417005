package org.eclipse.cobol.core.build.util;

import java.text.DateFormat;
import java.text.MessageFormat;
import java.util.Date;

import org.eclipse.cobol.core.CorePlugin;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Path;

/**
 * Checks shared by the build actions.
 */
public class CommonBuildUtil {

	public static final String COBOL_NATURE = "org.eclipse.cobol.core.COBOLNature"; //$NON-NLS-1$

	private static final String[] SOURCE_EXTENSIONS = { "cob", "cobol", "cbl" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

	/**
	 * True for an open project that has the COBOL nature.
	 */
	public static boolean isValidProject(IProject project) {
		try {
			return project != null && project.isOpen() && project.hasNature(COBOL_NATURE);
		} catch (CoreException e) {
			CorePlugin.logError(e);
			return false;
		}
	}

	/**
	 * True when the file name has a COBOL source extension (cob, cobol or cbl, in any case).
	 */
	public static boolean isSourceFileSupported(IProject project, String fileName) {
		String extension = fileName == null ? null : new Path(fileName).getFileExtension();
		for (int i = 0; extension != null && i < SOURCE_EXTENSIONS.length; i++) {
			if (SOURCE_EXTENSIONS[i].equalsIgnoreCase(extension)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The label of a build process: the name followed by the launch time, e.g. "Build (date time)".
	 */
	public static String renderProcessLabel(String label) {
		String time = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM).format(new Date());
		return MessageFormat.format("{0} ({1})", new Object[] { label, time }); //$NON-NLS-1$
	}
}
