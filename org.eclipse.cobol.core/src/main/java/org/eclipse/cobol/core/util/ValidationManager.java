package org.eclipse.cobol.core.util;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IStatus;

/**
 * Validation of names the user types for COBOL projects.
 */
public class ValidationManager {

	/**
	 * Checks that the name can be the name of a file in the workspace (not empty, no invalid
	 * characters, no reserved name). The kind names the field being checked.
	 */
	public static IStatus validateTargetFileName(String name, String kind) {
		return ResourcesPlugin.getWorkspace().validateName(name, IResource.FILE);
	}
}
