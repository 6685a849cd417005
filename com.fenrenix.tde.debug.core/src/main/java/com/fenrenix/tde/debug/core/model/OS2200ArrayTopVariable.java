/*
 * Creates the variable for a structure element inside an array, named after its variable info,
 * whose value is an OS2200ChildIndexedValue given the current dimension indices.
 */
package com.fenrenix.tde.debug.core.model;

import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.debug.core.comm.VariableInfo;

import java.util.ArrayList;

/*
 * Variable for a structure inside an array; its value is an
 * OS2200ChildIndexedValue.
 */
public class OS2200ArrayTopVariable extends OS2200Variable {

	public OS2200ArrayTopVariable(OS2200StackFrame frame,ArrayList<Integer> dimInds, VariableInfo varI,  OS2200Variable parentVar)  {

		super(frame);
		OS2200CorePlugin.logger.debug("new structure in in a array" + varI.getVariableName());
		
		varInf = varI;
		fFrame = frame;
		fName = varInf.getVariableName();
		// dbTarget is assigned before checkIfBrkpt runs, while parentVariable is set only after
		// it.
		dbTarget = (OS2200DebugTarget)frame.getDebugTarget();
		checkIfBrkpt();
		parentVariable = parentVar;
		
		variableValue = new OS2200ChildIndexedValue(frame, varInf, dimInds, false, this);

	}

}
