/*
 * Describes one contributor read from its extension point, with its display data and provider.
 * getCOBOLContributor gives the object that CorePlugin.getDefaultCOBOLContributor returns.
 */
package org.eclipse.cobol.core.registry.internal;

import org.eclipse.cobol.core.common.ICOBOLContributor;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.jface.resource.ImageDescriptor;

/**
 * A COBOL contributor contributed to the extension point org.eclipse.cobol.core.cobolContributors.
 */
public interface ICOBOLContributorDescriptor {

	public String getId();

	public ImageDescriptor getImageDescriptor();

	public String getLabel();

	public IConfigurationElement getConfigurationElement();

	public ICOBOLContributor getCOBOLContributor();

	public String getProviderID();

	public String getProviderName();
}
