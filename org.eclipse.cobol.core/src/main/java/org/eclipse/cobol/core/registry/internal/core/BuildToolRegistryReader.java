package org.eclipse.cobol.core.registry.internal.core;

import org.eclipse.cobol.core.CorePlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.ui.internal.registry.RegistryReader;

/**
 * Fills the BuildToolRegistry passed to readBuildTools with the buildtool extensions of
 * org.eclipse.cobol.core.
 */
public class BuildToolRegistryReader extends RegistryReader {

	/**
	 * Holds instance of BuildToolRegistry class
	 */
	private BuildToolRegistry fBuildToolRegistry = null;
	
	/** Creates a new instance of BuildToolRegistryReader */			
	public BuildToolRegistryReader() {
		super();
	}

	protected boolean readElement(IConfigurationElement element) {
		// Only elements named "buildtool" are handled. Returning false reports the element as not
		// handled.
		if(element.getName().equals("buildtool")){ //$NON-NLS-1$
			readBuildTool(element);
			return true;
		}
		return false;
	}

	/**
	 * Reads the buildtool extension node
	 * @param element an element specified from the extension point
	 */
	private void readBuildTool(IConfigurationElement element){
		// A failing contribution is logged and skipped, so one bad element does not stop the
		// others from being read. Only descriptors still marked valid are added.
		try{
			if(element != null){
				BuildToolDescriptor desc = new BuildToolDescriptor(element);
				if(desc != null && desc.isContributionValid()){
					fBuildToolRegistry.add(desc);
				}
			}
		}
		catch(CoreException e){
			CorePlugin.logError(e);
		}
	}

	/**
	 * Reads the build tools extension point and stores the information into the 
	 * passed in build tool registry.
	 * 
	 * @param in  extension registry that contains extensions
	 * @param out  buildtool registry into which build tool extensions are registered
	 */
	public void readBuildTools(IExtensionRegistry in, BuildToolRegistry out) throws CoreException{
		// Must be assigned before readRegistry, because readBuildTool adds to it. A null out fails
		// on the first valid tool.
		fBuildToolRegistry = out;
		if(in != null){
			readRegistry(in, "org.eclipse.cobol.core","buildtool"); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}
}
