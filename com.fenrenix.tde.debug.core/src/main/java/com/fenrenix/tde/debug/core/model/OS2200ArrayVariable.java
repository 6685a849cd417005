/*
 * Creates the variable shown for one range of an array dimension, whose value is an
 * OS2200ArrayValue over the same limits.
 */
package com.fenrenix.tde.debug.core.model;

import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.debug.core.comm.VariableInfo;

import java.util.ArrayList;

/**
 * New class for the expansion of arrays
 * 
 * 
 */
public class OS2200ArrayVariable extends OS2200Variable {

	public OS2200ArrayVariable(OS2200StackFrame frame, int dimension, int lowerLim, int upperLim,ArrayList<Integer> dimInds, VariableInfo varI, OS2200Variable parentVar)  {
		super(frame);
		OS2200CorePlugin.logger.debug("new variable for Array expansion" + varI.getVariableName() + dimension + " " + lowerLim + " " + upperLim);
        varInf = varI;
        fFrame = frame;
        parentVariable = parentVar;
        // The display name is the range itself: limits 1 and 10 give [1..10].
        fName = "[" + lowerLim + ".." + upperLim + "]";
        variableValue = new OS2200ArrayValue(frame, dimension, lowerLim, upperLim, dimInds, varInf, this); 
		
		// dbTarget is set before checkIfBrkpt is called.
		dbTarget = (OS2200DebugTarget)frame.getDebugTarget();
		checkIfBrkpt();
		
		
	}
       
}
