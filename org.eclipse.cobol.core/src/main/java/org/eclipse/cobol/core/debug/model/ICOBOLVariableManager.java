package org.eclipse.cobol.core.debug.model;

/**
 * Keeps the data items watched in COBOL debug sessions and tells its listeners about changes.
 */
public interface ICOBOLVariableManager {

	public void addVariable(String variable, String sourceName, int lineNumber, boolean isInterrupteable);

	public void addVariable(String variable, String programName, boolean isInterrupteable);

	public void addVariable(String variable, String programName, boolean isInterrupteable, boolean fromPersistence);

	public void removeVariable(ICOBOLVariable variable);

	public void removeAllVariables();

	public void SetDataInterruption(ICOBOLVariable variable);

	public void addVariableListener(ICOBOLVariableListener listener);

	public void removeVariableListener(ICOBOLVariableListener listener);
}
