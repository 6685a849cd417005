/*
 * Accumulates register values parsed from debugger output into separate X, A and R lists. A caller
 * selects the current set with setX, setA or setR. It then passes each line to addReg, which
 * parses the line with that set's format and stores the value at the register number.
 */
package com.fenrenix.tde.debug.core.comm;

import java.util.Vector;

/**
 * Collects the info for the register sets. (Accumulated from the register commands.)
 */
public class OS2200RegisterSets {
    private Vector<String> Xset = new Vector<String>();
    private Vector<String> Aset = new Vector<String>(); 
    private Vector<String> Rset = new Vector<String>(); 
    private static enum registerSet{xSet(1), aSet(2), rSet(3);    
    	private final int value;
    	
    	registerSet(int value) {
    		this.value = value;
    	}
    	
    	public int value() {
    		return value;
    	}
   }
    
    /**
     * Stays null until a selector runs. Calling addReg before that throws NullPointerException at
     * the switch.
     */
    registerSet typeNow;
    private static final String xForm = "# Register X%d = %s.";
    private static final String aForm = "# Register A%d = %s.";
    private static final String rForm = "# Register R%d = %s.";
    
    
    public void setX() {
        typeNow = registerSet.xSet;
    }
    public void setA() {
        typeNow = registerSet.aSet;
    }
    public void setR() {
        typeNow = registerSet.rSet;
    }
    
    public void addReg(String dbg) {
        Object[] scanObj;
        
        switch (typeNow) {
            case xSet:
                scanObj = FormatMan.sscanf( xForm,dbg);
                // Lines that do not yield exactly two values are ignored. Values are inserted at
                // the register number, so registers must arrive in order from 0. X0 then X1 fill
                // indexes 0 and 1, but X2 arriving first in an empty list makes Vector.add throw.
                if (scanObj.length==2)
                {
                    Integer i = (Integer) scanObj[0];
                    Xset.add(i.intValue(),(String) scanObj[1]);
                }
                break;
	        case aSet:
                scanObj = FormatMan.sscanf( aForm,dbg);
                if (scanObj.length==2)
                {
                    Integer i = (Integer) scanObj[0];
                    Aset.add(i.intValue(),(String) scanObj[1]);
                }
	            break;
	        case rSet:
                scanObj = FormatMan.sscanf( rForm,dbg);
                if (scanObj.length==2)
                {
                    Integer i = (Integer) scanObj[0];
                    Rset.add(i.intValue(),(String) scanObj[1]);
                }
	            break;
        }
    }
    
    public Vector<String>getXset() {
        return Xset;
    }
    
    public Vector<String>getRset() {
        return Rset;
    }
    
    public Vector<String>getAset() {
        return Aset;
    }
}
