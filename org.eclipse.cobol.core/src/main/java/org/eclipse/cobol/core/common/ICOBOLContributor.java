package org.eclipse.cobol.core.common;

/**
 * A COBOL contributor (extension point org.eclipse.cobol.core.cobolContributors): the compiler
 * side of a COBOL product.
 */
public interface ICOBOLContributor {

	/** Id of the build tool whose file compile target compiles a single source file. */
	public String getBuildToolNameForCompileFileAction();

	/** The class browser of a repository file of the project. */
	public ICOBOLClassBrowser getClassBrowser(String repositoryFile, String projectName);
}
