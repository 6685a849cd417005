package org.eclipse.cobol.core.debug.model;

/**
 * Told about the data items added to or removed from the COBOL variable manager.
 */
public interface ICOBOLVariableListener {

	public void variableAdded(String variable, String sourceName, int lineNumber, boolean isInterrupteable);

	public void variableAdded(String variable, String programName, boolean isInterrupteable);

	public void variableAdded(String variable, String programName, boolean isInterrupteable, boolean fromPersistence);

	public void variableRemoved(ICOBOLVariable variable);

	public void allVariablesRemoved();

	public void VariableInterruptionHasSet(ICOBOLVariable variable);
}
