/*
 * Holds a register value as octal display text, produced once in the constructor.
 */
package com.fenrenix.tde.debug.core.model;

import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.model.IValue;
import org.eclipse.debug.core.model.IVariable;

public class OS2200RegisterValue extends OS2200DebugElement implements IValue {

	private String regValue;
	
	public OS2200RegisterValue(String rValue, OS2200DebugTarget targ) {
		super(targ);
		// Input is parsed as a decimal long and written in octal, keeping only the last 12 digits.
		// For example, "8" becomes "10", while -1 gives 22 octal digits trimmed to twelve 7s.
		String reg1 = Long.toOctalString(Long.parseLong(rValue));
		// keep at most the rightmost 12 octal digits
		int lenr = reg1.length();
		if (lenr <= 12) regValue = reg1;
		else regValue = reg1.substring(lenr - 12);
		
	}

	@Override
	public String getReferenceTypeName() throws DebugException {
		
		return "Integer";
	}

	@Override
	public String getValueString() throws DebugException {

		return regValue;
	}

	@Override
	public IVariable[] getVariables() throws DebugException {

		// Returns null rather than an empty array, matching hasVariables reporting false.
		return null;
	}

	@Override
	public boolean hasVariables() throws DebugException {
		return false;
	}

	@Override
	public boolean isAllocated() throws DebugException {
		return true;
	}

}
