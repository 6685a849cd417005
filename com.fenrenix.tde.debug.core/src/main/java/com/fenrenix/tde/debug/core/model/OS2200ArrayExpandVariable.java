/*
 * Creates the variable shown for one dimension of a structure array nested in another array, and
 * pairs it with an OS2200ArrayExpandValue that names this variable as its parent.
 */
package com.fenrenix.tde.debug.core.model;

import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.debug.core.comm.VariableInfo;

import java.util.ArrayList;

import org.eclipse.debug.core.model.IVariable;

/**
 * Used for the expansion of array elements of a structure in an array (doubly nested array)
 ** 
 ** 
 */
public class OS2200ArrayExpandVariable extends OS2200Variable implements
		IVariable {

	
	public OS2200ArrayExpandVariable(OS2200StackFrame frame, String varName,
			ArrayList<Integer> dimInds, int thisDimension, VariableInfo varI, OS2200Variable pVar) {
		super(frame);
		OS2200CorePlugin.logger.debug("new variable for Array member" + varI.getVariableName());
		// Any exception during setup is logged twice, at error and at info level, and the variable
		// keeps only the fields set before the failure.
		try {
			varInf = varI;
			fFrame = frame;
			fName = varName;
			parentVariable = pVar;
			variableValue = new OS2200ArrayExpandValue(frame, varInf, dimInds, thisDimension, this); 			
			dbTarget = (OS2200DebugTarget)frame.getDebugTarget();
			checkIfBrkpt();
		} catch (Exception de) {
			OS2200CorePlugin.logger.error("internal Error",  de);
			OS2200CorePlugin.logger.info("error initializing Variable", de);
		}
		
	}


}
