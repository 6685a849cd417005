package org.eclipse.cobol.core.registry.internal;

/**
 * The build tools read from the extension point org.eclipse.cobol.core.buildtool.
 */
public interface IBuildToolRegistry {

	public IBuildToolDescriptor find(String sId);

	public IBuildToolDescriptor[] getBuildTools();
}
