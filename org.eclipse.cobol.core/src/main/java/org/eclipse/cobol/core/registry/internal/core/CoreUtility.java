package org.eclipse.cobol.core.registry.internal.core;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;

/**
 * Helpers for reading the extension points of org.eclipse.cobol.core.
 */
public class CoreUtility {

	/**
	 * Creates the object named by the class attribute of the element.
	 */
	public static Object createExtension(IConfigurationElement element, String classAttribute) throws CoreException {
		return element.createExecutableExtension(classAttribute);
	}
}
