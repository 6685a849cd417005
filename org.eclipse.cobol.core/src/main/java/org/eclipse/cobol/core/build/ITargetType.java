package org.eclipse.cobol.core.build;

public interface ITargetType {
	// A build target for COBOL project
	public static final String COBOL_PROJECT = "org.eclipse.cobol.core.build.cobolproject"; //$NON-NLS-1$
}
