package org.eclipse.cobol.core.debug.model;

/**
 * The debugger of a COBOL launch.
 */
public interface ICOBOLDebugger {

	public void cleanup();

	public void exceptionHandling(Exception e);
}
