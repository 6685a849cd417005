/*
 * Builds a named register group from a list of value strings, creating one register per entry in
 * list order.
 */
package com.fenrenix.tde.debug.core.model;

import java.util.ArrayList;
import java.util.Vector;

import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.model.IRegister;
import org.eclipse.debug.core.model.IRegisterGroup;

public class OS2200RegisterGroup extends OS2200DebugElement implements
		IRegisterGroup {

	String rgName;
	OS2200DebugTarget rgDBTarg;
	OS2200Register[] rgRegs;
	 
	  
	public OS2200RegisterGroup(String regGroupName, Vector<String> vSet,
							  OS2200DebugTarget targ) {
		super(targ);
		rgDBTarg = targ;
		rgName = regGroupName;
		String rVal, rName;
		OS2200Register or;
		ArrayList<OS2200Register> rgrRegs = new ArrayList<OS2200Register>();
		for (int i = 0; i < vSet.size(); i++) {
			rVal = vSet.get(i);
			// Each name is the group name's first character plus the index, so a group named X
			// with three values yields X0, X1 and X2. An empty group name throws
			// StringIndexOutOfBoundsException.
			rName = rgName.substring(0,1) + Integer.toString(i);
			or = new OS2200Register(rName, rVal, this, targ);
			rgrRegs.add(or);
		}
		
		rgRegs = new OS2200Register[rgrRegs.size()];
		rgRegs = rgrRegs.toArray(rgRegs);
	}

	@Override
	public String getName() throws DebugException {
		return rgName;
	}

	@Override
	public IRegister[] getRegisters() throws DebugException {
		
		return rgRegs;
	}

	@Override
	public boolean hasRegisters() throws DebugException {
		// An empty value list gives a group with no registers.
		if (rgRegs.length > 0) return true;
		return false;
	}

}
