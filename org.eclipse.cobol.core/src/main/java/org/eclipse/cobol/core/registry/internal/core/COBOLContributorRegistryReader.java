package org.eclipse.cobol.core.registry.internal.core;

import org.eclipse.cobol.core.CorePlugin;
import org.eclipse.cobol.core.registry.internal.ICOBOLContributorRegistry;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.ui.internal.registry.RegistryReader;

/**
 * Fills the registry passed to readCOBOLContributors with the cobolContributors extensions of
 * org.eclipse.cobol.core.
 */
public class COBOLContributorRegistryReader extends RegistryReader {
	
	private ICOBOLContributorRegistry fCOBOLContributorReg;
	
	/** Creates a new instance of COBOLContributorRegistryReader */			
	public COBOLContributorRegistryReader() {
		super();
	}

	protected boolean readElement(IConfigurationElement element) {
		// Only elements named "cobolContributors" are handled. Returning false reports the element
		// as not handled.
		if(element.getName().equals("cobolContributors")){ //$NON-NLS-1$
			readCOBOLContributor(element);
			return true;
		}
		return false;
	}

	/**
	 * Reads the cobolContributor extension node
	 * @param element an element specified from the extension point
	 */
	private void readCOBOLContributor(IConfigurationElement element){
		// A failing contribution is logged with CorePlugin.log and skipped, so reading continues
		// with the next element.
		try{
			if(element != null){
				COBOLContributorDescriptor desc = new COBOLContributorDescriptor(element);
				if(desc != null && desc.isValidContribution()){
					fCOBOLContributorReg.add(desc);
				}
			}
		}
		catch(CoreException e){
			CorePlugin.log(e);
		}
	}

	/**
	 * Reads the COBOLContributors extension point and stores the information into the 
	 * passed in COBOL Contributor registry.
	 * @param in  extension registry that contains extensions
	 * @param out  COBOLContributor registry into which cobolContributor extensions are registered
	 */
	public void readCOBOLContributors(IExtensionRegistry in, ICOBOLContributorRegistry out) throws CoreException{
		// Must be assigned before readRegistry, because readCOBOLContributor adds to it. A null
		// out fails on the first valid contributor.
		fCOBOLContributorReg = out;
		if(in != null){
			readRegistry(in , "org.eclipse.cobol.core", "cobolContributors"); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}
}
