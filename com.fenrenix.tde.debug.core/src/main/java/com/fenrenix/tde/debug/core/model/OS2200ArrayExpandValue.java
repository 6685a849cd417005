/*
 * Builds the value of one array dimension of a structure nested in an array, filling inherited
 * OS2200Value state from the parent's variable info.
 */
package com.fenrenix.tde.debug.core.model;

import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.debug.core.comm.VariableInfo;

import java.util.ArrayList;

import org.eclipse.swt.graphics.Point;

public class OS2200ArrayExpandValue extends OS2200Value {
	
	public OS2200ArrayExpandValue(OS2200StackFrame frame,
			VariableInfo parentInfo, ArrayList<Integer> dimInds,
			int thisDim, OS2200Variable pVar) {
		super(frame);
		
		OS2200CorePlugin.logger.debug("structure in array value" + parentInfo.getVariableName()); 
		dimIndices = dimInds;
		thisDimension = thisDim;
		ignoreArray = false;
		myFrame = frame;
		varInf = parentInfo;
		structArrayMember = -1;
		hasVariables = true;
				
		// Capture the display limits - 
		// not necessarily the full dimension limits
		Point []lims = varInf.getDimLimits();
		// getDimLimits holds the display range per dimension, with x as the lower and y as the
		// upper bound, so thisDimension must be a valid index into it.
		thisLL = lims[thisDimension].x;
		thisUL = lims[thisDimension].y;	
		
		mySOpQueue =((OS2200DebugTarget)frame.getDebugTarget()).getSingleOPQueue();
		
		parentVar = pVar;
		valueFirst = false;

		
	}

}
