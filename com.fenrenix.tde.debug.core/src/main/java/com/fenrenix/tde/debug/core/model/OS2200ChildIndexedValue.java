/*
 * Builds the value of a structure held inside an array element. It is always marked as having
 * child variables, and unless array handling is skipped it records the bounds of the next array
 * dimension after the indices already chosen.
 */
package com.fenrenix.tde.debug.core.model;

import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.debug.core.comm.VariableInfo;

import java.util.ArrayList;

import org.eclipse.swt.graphics.Point;

/**
 * This is a structure in an array 
 */
public class OS2200ChildIndexedValue extends OS2200Value {

	public OS2200ChildIndexedValue(OS2200StackFrame frame, VariableInfo parentInfo,
			ArrayList<Integer> dimInds, boolean ignrArray, OS2200Variable pVar) 
	{
		super (frame,parentInfo,pVar);
		OS2200CorePlugin.logger.debug("structure in array value" + parentInfo.getVariableName());
		dimIndices = dimInds;
		ignoreArray = ignrArray;
		myFrame = frame;
		varInf = parentInfo;
		structArrayMember = -1;
		hasVariables = true;
		mySOpQueue = ((OS2200DebugTarget)frame.getDebugTarget()).getSingleOPQueue();
		parentVar=pVar;
		if (!ignoreArray) {
			// With two indices already chosen, thisDimension is 2, so the third entry of the
			// limits is read (x lower, y upper). getDimLimits must therefore hold more entries
			// than dimIndices does.
			thisDimension = dimIndices.size();
			Point [] lims = varInf.getDimLimits();
			thisUL = lims[thisDimension].y;
			thisLL = lims[thisDimension].x;
		}
		valueFirst = false;
	}
}
