package org.eclipse.cobol.core.registry.internal.core;

import java.net.MalformedURLException;
import java.net.URL;

import org.eclipse.cobol.core.CorePlugin;
import org.eclipse.cobol.core.common.ICOBOLContributor;
import org.eclipse.cobol.core.registry.internal.ICOBOLContributorDescriptor;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.custom.BusyIndicator;
import org.osgi.framework.Bundle;

/** This class implements the ICOBOLContributorDescriptor Interface
 *  It basically wraps the cobolContributors extension in a readable fashion
 */
public class COBOLContributorDescriptor implements ICOBOLContributorDescriptor {

	/**
	 * Extension element attributes
	 */
	private static final String PROVIDER_ID = "id"; //$NON-NLS-1$
	/**
	 * Attribute names read from each cobolContributors element.
	 */
	private static final String PROVIDER_NAME = "name"; //$NON-NLS-1$
	private static final String PROVIDER_CLSNAME = "contributorClass"; //$NON-NLS-1$
	private static final String PROVIDER_ICON = "icon"; //$NON-NLS-1$
	
	/**
	 * Holds element from configuration registry
	 */
	private IConfigurationElement fConfigElement;
	
	/**
	 * Holds attributes for the provider
	 */
	private String fProviderId;
	private String fProviderName;
	private String fProviderClass;
	
	/**
	 * Holds an instance of the contributor class
	 */
	private ICOBOLContributor fContributor;
	
	/**
	 * Flag marking whether the contribution is valid
	 */
	private boolean fIsValidContribution = true;
	
	private ImageDescriptor fImageDescriptor = null;
	
	
	/**
	 * Constructs an ICobolContributorDescriptor from a configuration element
	 
	 * @param element   configuration element that describes a contributor
	 * @throws CoreException  contribution is invalid
	 */
	public COBOLContributorDescriptor(IConfigurationElement element) throws CoreException{
		fConfigElement = element;

		// Attributes must be loaded before validateClass creates the class they name.
		loadFromContribution();
		
		checkIDUniqueness();

		// The contributor instance is created here and kept for getCOBOLContributor, so each
		// descriptor holds exactly one instance.
		validateClass(element);
	}

	/**
	 * Loads contributor information from extension.
	 */
	private void loadFromContribution() throws CoreException { 
		if(fConfigElement != null){
			// All three attributes are trimmed when read.
			fProviderId = fConfigElement.getAttribute(PROVIDER_ID).trim();
			fProviderName = fConfigElement.getAttribute(PROVIDER_NAME).trim();
			fProviderClass = fConfigElement.getAttribute(PROVIDER_CLSNAME).trim();
		}
	}
	/** 
	 * ID uniqueness is not checked for contributors.
	 */
	private void checkIDUniqueness() {
	}
	/** 
	 * validates that the plugin class can be instantiated
	*/	
	private void validateClass(IConfigurationElement element) throws CoreException {
		// Stores the created instance. A null result marks the contribution invalid and throws.
		if(fIsValidContribution){
			fContributor = createContributorClass(element);
			if(fContributor != null){
				//Success
			}else{
				//ClassName not found
				fIsValidContribution = false;
				throw new CoreException(new Status(
						IStatus.ERROR, 
						CorePlugin.getDefault().getBundle().getSymbolicName(), 
						0, 
						"Class not found", //$NON-NLS-1$
						null
					));
			}
		}
	}		
	
	/*
	 * Returns the instance of the specified contributor class.
	 * @return the instance of the ICOBOLContributor or null
	 */
	private ICOBOLContributor createContributorClass(IConfigurationElement element) throws CoreException{
		Object obj = createExtension(element, PROVIDER_CLSNAME);
		return (ICOBOLContributor)obj;
	}
	
	/**
	 * Helper method used for creating an instance of the class specified
	 * in the given configuration element
	 * @param element configuration element holding the class attribute
	 * @param classAttribute name of the attribute that names the class
	 * @return the created instance
	 * @throws CoreException if the instance cannot be created
	 */
	public static Object createExtension(
		final IConfigurationElement element,
		final String classAttribute)
		throws CoreException {
		// When the core bundle is ACTIVE, the extension is created directly. Otherwise creation
		// runs inside BusyIndicator.showWhile, which runs the Runnable synchronously on the
		// calling thread.
		if (CorePlugin.getDefault().getBundle().getState() == Bundle.ACTIVE) {
			return element.createExecutableExtension(classAttribute);
		} else {
			// One-element arrays carry the result and any exception out of the anonymous Runnable,
			// which can only capture final locals.
			final Object[] ret = new Object[1];
			final CoreException[] exc = new CoreException[1];
			BusyIndicator.showWhile(null, new Runnable() {
				@Override
				public void run() {
					try {
						ret[0] = element.createExecutableExtension(classAttribute);
					} catch (CoreException e) {
						exc[0] = e;
					}
				}
			});
			// Rethrows the exception caught inside run, so both paths report failure the same way.
			if (exc[0] != null) {
				throw exc[0];
			}
			return ret[0];
		}
	}
	
	
	/* (non-Javadoc)
	 * @see org.eclipse.cobol.core.registry.internal.ICOBOLContributorDescriptor#getId()
	 */
	@Override
	public String getId() {
		return fProviderId;
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.cobol.core.registry.internal.ICOBOLContributorDescriptor#getImageDescriptor()
	 */
	@Override
	public ImageDescriptor getImageDescriptor() {
		// Same lookup as for build tools. A resolved descriptor is cached, a null result is not,
		// and the path is resolved against the core plugin's bundle first and then its root.
		if(fImageDescriptor != null)
			return fImageDescriptor;
			
		String iconName = fConfigElement.getAttribute(PROVIDER_ICON);
		if(iconName == null)
			return null;
		
		URL iconUrl;
		
		iconUrl = Platform.find(CorePlugin.getDefault().getBundle(),new Path(iconName));
		if(iconUrl != null) {
			fImageDescriptor = ImageDescriptor.createFromURL(iconUrl);
			return fImageDescriptor;
		}
		
		try {
			iconUrl = new URL(CorePlugin.getDefault().getBundle().getEntry("/"),iconName); //$NON-NLS-1$
			fImageDescriptor = ImageDescriptor.createFromURL(iconUrl);
			return fImageDescriptor;
		}
		catch(MalformedURLException e) {
			fImageDescriptor = null;
			return null;
		}
	}	
	
	/* (non-Javadoc)
	 * @see org.eclipse.cobol.core.registry.internal.ICOBOLContributorDescriptor#getLabel()
	 */
	@Override
	public String getLabel() {
		return fProviderName;
	}
	
	/**
	 * Returns whether the contribution is valid.
	 */
	public boolean isValidContribution(){
		return fIsValidContribution;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.cobol.core.registry.internal.ICOBOLContributorDescriptor#getConfigurationElement()
	 */
	@Override
	public IConfigurationElement getConfigurationElement() {
		return fConfigElement;
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.cobol.core.registry.internal.ICOBOLContributorDescriptor#getCOBOLContributor()
	 */
	@Override
	public ICOBOLContributor getCOBOLContributor() {
		return fContributor;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.cobol.core.registry.internal.ICOBOLContributorDescriptor#getProviderID()
	 */
	@Override
	public String getProviderID() {
		return fProviderId;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.cobol.core.registry.internal.ICOBOLContributorDescriptor#getProviderName()
	 */
	@Override
	public String getProviderName() {
		return fProviderName;
	}
}
