/*
 * Describes one contributed build tool: its identity and display data, the class to instantiate,
 * its marker types and project types, and its links to other tools as exclusive, necessary, pre
 * and post tools.
 */
package org.eclipse.cobol.core.registry.internal;

import java.util.ArrayList;

import org.eclipse.cobol.core.build.model.IBuildTool;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.resource.ImageDescriptor;

/**
 * A build tool contributed to the extension point org.eclipse.cobol.core.buildtool.
 */
public interface IBuildToolDescriptor {

	public String getId();

	public ImageDescriptor getImageDescriptor();

	public String getLabel();

	public String getClassName();

	public String[] getMarkerTypes();

	public ArrayList getProjectTypes();

	/**
	 * ClassLoaderUtil sets the project on each tool made here before using it, and logs a
	 * CoreException.
	 */
	public IBuildTool createBuildTool() throws CoreException;

	public String getDescription();

	public ArrayList getExclusiveTools();

	public ArrayList getNecessaryTools();

	public ArrayList getPostTools();

	public ArrayList getPreTools();

	public String getToolType();

	public boolean isBuildToolEnabled();
}
