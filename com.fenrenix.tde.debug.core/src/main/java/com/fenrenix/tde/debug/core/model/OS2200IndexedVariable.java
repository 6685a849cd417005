package com.fenrenix.tde.debug.core.model;

import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.debug.core.comm.VariableInfo;

import org.eclipse.debug.core.model.IVariable;

/**
 * Represents a variable in the debugger model. The purpose of the class is
 * only to separate out the "constructor" case so that the data queue can dequeue in the
 * appropriate manner for the resulting mem card
 * 
 */
public class OS2200IndexedVariable extends OS2200Variable implements IVariable {

	/**
	 * Constructs a new variable contained in the given stack frame
	 * represented by the given target variable.
	 *
	 * @param frame owning stack frame
	 * @param varName array parent name 
	 * @param memberValue value returned by the 2200
	 * @param varI variable information
	 * @param parentVar parent variable
	 */
	public OS2200IndexedVariable(OS2200StackFrame frame, String varName, String memberValue, VariableInfo varI,
			OS2200Variable parentVar) {
		// The name is logged before the try, so an exception there reaches the caller; inside the
		// try, exceptions are only logged.
		super(frame);
		OS2200CorePlugin.logger.debug("new variable for Array member" + varI.getVariableName());
		try {		
		varInf = varI;
		fFrame = frame;
		fName = varName;
		parentVariable = parentVar;
		// The member value is handed over as returned by the 2200, so no queue request is needed.
		variableValue = new OS2200IndexedValue(frame, memberValue, varInf,this);
		dbTarget = (OS2200DebugTarget) frame.getDebugTarget();
		checkIfBrkpt();
	
		} catch (Exception de) {
			OS2200CorePlugin.logger.error(de.getMessage(), de);
		}
	}
	
}
