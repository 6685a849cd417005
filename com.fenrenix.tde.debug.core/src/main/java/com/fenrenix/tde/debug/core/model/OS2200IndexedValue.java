package com.fenrenix.tde.debug.core.model;

import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.debug.core.comm.VariableInfo;

/**
 * This is a value just for an Array member, which does not need to go to
 * the Q queue.  The constructor takes in the string that was returned by
 * the OS2200, so there is no need to put it on the Q queue.
 * 
 */
public class OS2200IndexedValue extends OS2200Value {

	
	public OS2200IndexedValue(OS2200StackFrame frame, String memberValue, VariableInfo parentInfo,
			OS2200Variable parentVar) 
	{
	
		// Only the frame goes to the super constructor; the value comes straight from the 2200
		// reply and is not queued.
		super(frame);
		OS2200CorePlugin.logger.debug("new newArrayvalue" + parentInfo.getVariableName());
		varInf = parentInfo;
		setfValue(memberValue);
		dimIndices = null;
		isArrayMember = true;
		myFrame = frame;
		structArrayMember = -1;
		ignoreArray = false;
		dimIndices = null;
		mySOpQueue = ((OS2200DebugTarget)frame.getDebugTarget()).getSingleOPQueue();
		this.parentVar = parentVar;
		// Marks the value as already known, so it is not fetched again.
		valueFirst = true;
	}
}
