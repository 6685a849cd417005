/*
 * Creates the value of one array dimension between given lower and upper limits, keeping the
 * enclosing dimensions' index list and the target's single-operation queue.
 */
package com.fenrenix.tde.debug.core.model;

import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.debug.core.comm.VariableInfo;

import java.util.ArrayList;

/**
 * New Value class for Debug Array variables
 *
 *
 */
public class OS2200ArrayValue extends OS2200Value {

	public OS2200ArrayValue(OS2200StackFrame frame, int dimension, int lowerLim, int upperLim, ArrayList<Integer> dimInds, 
			VariableInfo parentInfo, OS2200Variable pVar) {
		super(frame);
		OS2200CorePlugin.logger.debug("new newArrayvalue" + parentInfo.getVariableName());		

		varInf = parentInfo;
		thisDimension = dimension;
		thisLL = lowerLim;
		thisUL = upperLim;
		myFrame = frame;
		ignoreArray = false;
		structArrayMember = -1;
		hasVariables = true;
		dimIndices = dimInds;
		// The cast requires the frame's debug target to be an OS2200DebugTarget; otherwise
		// construction throws ClassCastException.
		mySOpQueue =((OS2200DebugTarget)frame.getDebugTarget()).getSingleOPQueue();

		parentVar = pVar;

		valueFirst = false;
		
	}	

}
