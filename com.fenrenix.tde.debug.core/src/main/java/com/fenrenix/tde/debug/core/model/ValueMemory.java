package com.fenrenix.tde.debug.core.model;

import java.util.ArrayList;

/**
 *   Stores a list of variables that have been identified with a particular frame.
 * 
 * Used to:
 * Keep track of what variables were selected for a particular frame.
 * Know when it's safe to reuse the previous selected variable for a new frame. 
 *
 */
public class ValueMemory
{
    FrameID myFrameID;
    ArrayList<String> vars;
    
    /**
     * Creates new identifier for variable set.
     * @param sf is the frame used to identify the variable set.
     */
    public ValueMemory(OS2200StackFrame sf)
    {
        // The frame identity is fixed here; later frames are only compared against it.
        myFrameID = new FrameID(sf);
        vars = new ArrayList<String>();
    }
    
    /**
     * Adds a qualified variable name to the list
     * @param qualVar is a qualified variable name.
     */
    public void addVar(String qualVar)
    {
        // Duplicates and nulls are stored as given, in insertion order.
        vars.add(qualVar);
    }
    
    /**
     * Gets the list of variable names.
     * @return list of variable names.
     */
    public ArrayList<String> getVarList()
    {
      // Returns the live list, not a copy, so callers' changes alter this memory.
      return vars;
    }
    
    /**
     * Determines if this stack frame is the same as the one used to create this value memory.
     * @param sf is a stack frame.
     * @return true - same frame.
     */
    public boolean sameFrame(OS2200StackFrame sf)
    {	      
        return myFrameID.sameFrame(sf);        
    }
}
