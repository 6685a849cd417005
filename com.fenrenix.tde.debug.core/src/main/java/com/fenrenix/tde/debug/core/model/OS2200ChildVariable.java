package com.fenrenix.tde.debug.core.model;

import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.debug.core.comm.VariableInfo;

import org.eclipse.debug.core.model.IVariable;

/**
 * Represents a variable in the debugger model. The purpose of the class is
 * only to separate out the "constructor" case so that the data queue can dequeue in the
 * appropriate manner for the resulting mem card
 */
public class OS2200ChildVariable extends OS2200Variable implements IVariable {

    protected OS2200Variable parentVariable;
  
    /**
	 * Constructs a new variable contained in the given stack frame
	 * represented by the given target structure.
	 *
	 * @param frame owning stack frame
	 * @param varI variable information
	 * @param parentVar parent variable
	 */
	public OS2200ChildVariable(OS2200StackFrame frame, VariableInfo varI, OS2200Variable parentVar) {
		// Exceptions during setup are logged and swallowed, so the caller may get a variable whose
		// later fields are unset. The value is built from this variable, after its name and info
		// are assigned.
		super(frame);
		OS2200CorePlugin.logger.debug("new variable" + varI.getVariableName());
		try {		
		varInf = varI;
		fFrame = frame;
		fName = varInf.getVariableName();
		parentVariable = parentVar;
		variableValue = new OS2200Value(frame, varInf,this);
		dbTarget = (OS2200DebugTarget) frame.getDebugTarget();
		checkIfBrkpt();
	
		} catch (Exception de) {
			OS2200CorePlugin.logger.error("internal Error", de);
			OS2200CorePlugin.logger.info("error initializing Variable", de);
		}
	}
	
}
