package org.eclipse.cobol.core.registry.internal;

/**
 * The COBOL contributors read from the extension point org.eclipse.cobol.core.cobolContributors.
 */
public interface ICOBOLContributorRegistry {

	public void add(ICOBOLContributorDescriptor contributor);

	public ICOBOLContributorDescriptor find(String sId);

	public ICOBOLContributorDescriptor[] getCOBOLContributors();
}
