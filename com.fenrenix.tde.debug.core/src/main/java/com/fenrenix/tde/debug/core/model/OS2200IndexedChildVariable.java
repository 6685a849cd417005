package com.fenrenix.tde.debug.core.model;

import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.debug.core.comm.VariableInfo;

import java.util.ArrayList;

import org.eclipse.debug.core.model.IVariable;

/**
 * Represents a structure in an array in the debugger model. The purpose of the class is
 * only to separate out the "constructor" case so that the data queue can dequeue in the
 * appropriate manner for the resulting mem card
 */
public class OS2200IndexedChildVariable extends OS2200Variable implements IVariable {

    /**
	 * Constructs a new structure contained in the an array in the given stack frame
	 * represented by the given target structure.
	 *
	 * @param frame owning stack frame
	 * @param dispName display name 
	 * @param dimInds dimension indices
	 * @param varI structure information
	 * @param ignoreArray don't process the array dimensions
	 * @param parentVar parent variable
	 */
	public OS2200IndexedChildVariable(OS2200StackFrame frame, String dispName, ArrayList<Integer> dimInds, 
			VariableInfo varI, boolean ignoreArray, OS2200Variable parentVar) {
		// Unlike OS2200ChildVariable, there is no try here, so exceptions reach the caller.
		// checkIfBrkpt runs after dbTarget is set but before parentVariable and variableValue are.
		super(frame);
		OS2200CorePlugin.logger.debug("new structure in in a array" + varI.getVariableName());
		varInf = varI;
		fFrame = frame;
		fName = dispName;
	
		dbTarget = (OS2200DebugTarget) frame.getDebugTarget();
		checkIfBrkpt();
		parentVariable = parentVar;
		// The value takes the chosen indices; with ignoreArray set, no dimension limits are read.
		variableValue = new OS2200ChildIndexedValue(frame, varInf,dimInds,ignoreArray,this);	
			
	}
}
