/*
 * Wraps one named register for the Eclipse Registers view, keeping the raw value string and an
 * OS2200RegisterValue built from it. Setting a value rebuilds that wrapper, while the view is told
 * editing is unsupported.
 */
package com.fenrenix.tde.debug.core.model;

import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.model.IRegister;
import org.eclipse.debug.core.model.IRegisterGroup;
import org.eclipse.debug.core.model.IValue;

public class OS2200Register extends OS2200DebugElement implements IRegister {

	String rgName;
	String rgVal;
	OS2200DebugTarget rgTarget;
	OS2200RegisterGroup rgGroup;
	OS2200RegisterValue rgValue;
	 
	public OS2200Register(String regName, String regVal, 
						  OS2200RegisterGroup regGroup, 
						  OS2200DebugTarget targ) {
		super(targ);
		rgName = regName;
		rgVal = regVal;
		rgTarget = targ;
		rgGroup = regGroup;
		// The value string must be a decimal long, because OS2200RegisterValue parses it at once
		// and throws NumberFormatException otherwise.
		rgValue = new OS2200RegisterValue(rgVal, targ);
	}

	@Override
	public IRegisterGroup getRegisterGroup() throws DebugException {
		return rgGroup;
	}

	@Override
	public boolean hasValueChanged() throws DebugException {
		return false;
	}

	@Override
	public String getName() throws DebugException {
		return rgName;
	}

	@Override
	public String getReferenceTypeName() throws DebugException {
		return "Integer";
	}

	@Override
	public IValue getValue() throws DebugException {	
		return rgValue;
	}

	@Override
	public void setValue(String expression) throws DebugException {
		rgVal = expression;
		rgValue = new OS2200RegisterValue(rgVal, rgTarget);
	}

	@Override
	public void setValue(IValue value) throws DebugException {
		// Both setters rebuild the displayed value from a string, so the register keeps its own
		// value object rather than the caller's.
		rgValue = new OS2200RegisterValue(value.getValueString(), rgTarget);
		rgVal = value.getValueString();
	}

	@Override
	public boolean supportsValueModification() {
		return false;
	}

	/**
	 * Every expression is accepted here; parse errors surface only when setValue builds the value.
	 */
	@Override
	public boolean verifyValue(String expression) throws DebugException {
		return true;
	}

	@Override
	public boolean verifyValue(IValue value) throws DebugException {
		return true;
	}

}
