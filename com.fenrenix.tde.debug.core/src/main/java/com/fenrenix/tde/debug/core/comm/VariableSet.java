package com.fenrenix.tde.debug.core.comm;

import java.util.Hashtable;

/**
 * 
 * A class to hold a set of variables and signify if the
 * set is for local or global variables
 *
 */
public class VariableSet extends VariableInfo {
	/**
	 * The value is typeGlobal or typeLocal, and isLocal reads it for every descendant.
	 */
	private int type;
	public final static int typeGlobal = 0;
	public final static int typeLocal = 1;
	
	public VariableSet(int inType, Hashtable<String, String> t) {
		super();
		type = inType;
		// Every descendant's getBaseValueTable reads this table through ancestry.get(0).
		valueTable = t;
	}

	public int getType() {
		return type;
	}
}
