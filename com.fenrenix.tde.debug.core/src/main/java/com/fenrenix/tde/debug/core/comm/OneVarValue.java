/*
 * Builds a description of one debugger variable from one or more output lines. The constructor
 * takes the first line and any error still pending on the socket control. addString appends
 * continuation lines or records error lines. parseString then matches the joined text against
 * several formats to fill name, parent, type, length, storage and value. Fields that the matched
 * format does not supply keep their previous value, which is null on a new object. Error messages
 * are gathered in a list and passed through scrubError.
 */
package com.fenrenix.tde.debug.core.comm;

import com.fenrenix.tde.core.OS2200CorePlugin;

import java.util.ArrayList;

/**
 * The OneVarValue collects information about the variables and provides a simple interface to retrieve the
 * information.
 */
public class OneVarValue {
    String varName;
    String varValue;
    String lineDo;
    String parent;
    String rest1;
    String varType;
    String length;
    String modifierss;
    String storage;
    String varn2;
    String rest2;
    ArrayList<String> errorMsgs;
    /**
     * Its last error message is consumed here and reset to the empty string, so each pending error
     * is attached to one variable only.
     */
    DebugSocketControl dbs;
    
    private static final String oneVarFmt = "# VARIABLE VALUE  %s [%s]%b%s";
    private static final String oneVarFmtNoValue = "# VARIABLE VALUE  %s [%s]";
    private static final String oneVarExp = "# VARIABLE EXP%b%s %s";
    private static final String oneVarCStr = " VARIABLE CSTR %s";
    private static final String oneVarBig = 
          "# Variable %s [%s] %s, %s, %s.%bVARIABLE VALUE%b%s [%s] %s";
    private static final String oneVarBig2 = 
          "# Variable %s [%s] %s, %s.%bVARIABLE VALUE%b%s [%s] %s";
    private static final String oneVarBigoF = 
        "# Variable %s of %s [%s] %s, %s, %s.%bVARIABLE VALUE%b%s [%s] %s";
   
    public OneVarValue(String dbgOut, DebugSocketControl sockDbg) {
        dbs = sockDbg;
        errorMsgs = new ArrayList<String>();
        // getLastErrorMessage must not return null here, since equals is called on its result
        // directly.
        if(!dbs.getLastErrorMessage().equals("")) {
            String scrubbed = scrubError(dbs.getLastErrorMessage());
        	errorMsgs.add(scrubbed);
        	dbs.setLastErrorMessage("");
        }
        lineDo = dbgOut;
    }

    public void addErrorMessage(String errorMessage) {
        if(errorMessage != null && !errorMessage.equals(""))
            errorMsgs.add(scrubError(errorMessage));
    }
    
    protected void addString( String output)
    {
        // Error lines are stored unscrubbed. Other lines lose their first two characters before
        // being appended, so the pieces join into one line for parseString.
        if(output.startsWith("*E")) {
            errorMsgs.add(output);
        } else {
        	if(!dbs.getLastErrorMessage().equals("")) {
        		errorMsgs.add(scrubError(dbs.getLastErrorMessage()));
        		dbs.setLastErrorMessage("");
        	}
        	lineDo += output.substring(2);
        }
    }
    
    protected void parseString()
    {
        try {
            // The checks run in order and the first match wins: CSTR, then EXP (both only after
            // position 0), then the VARIABLE VALUE prefix, then " of ", and otherwise the long
            // formats.
            if(lineDo.indexOf("CSTR") > 0)
            {
                Object [] inCstr = FormatMan.sscanf(oneVarCStr, lineDo );
                if(inCstr.length==1)
                {
                    varName = "";
                    parent = "";
                    varType = "";
                    length = "";
                    storage ="";
                    varValue = (String) inCstr[0];
                }
            }
            else if(lineDo.indexOf("EXP") > 0)
            {
                Object [] inExp = FormatMan.sscanf(oneVarExp, lineDo );
                if(inExp.length==2)
                {
                    varName = (String) inExp[0];
                    parent = "";
                    varType = "";
                    length = "";
                    storage ="";
                    varValue = (String) inExp[1];
                }
            }
            else if(lineDo.startsWith("# VARIABLE VALUE "))
            {
                // if no <multiline=value> string is provided
                if(lineDo.trim().endsWith("]"))
                {
                    Object [] inVar = FormatMan.sscanf(oneVarFmtNoValue, lineDo );
                    if(inVar.length==2)
                    {
                        varName = (String) inVar[0];
                        parent = (String) inVar[1];
                        varValue = "--no-value--";  // indicate no value was returned
                    }
                }
                else
                {
                    Object [] inVar = FormatMan.sscanf(oneVarFmt, lineDo );
                    if(inVar.length==3)
                    {
                        varName = (String) inVar[0];
                        parent = (String) inVar[1];
                        varValue = (String) inVar[2];
                    }
                }
            }
            else if(lineDo.indexOf(" of ") > 0)
            {
                Object [] inVar = FormatMan.sscanf(oneVarBigoF, lineDo );
                // Fields are picked by position from the nine captured values, and the rest are
                // not kept.
                if(inVar.length==9)
                {
                    varName = (String) inVar[0];
                    parent = (String) inVar[1];
                    varType = (String) inVar[3];
                    length = (String) inVar[4];
                    storage = (String) inVar[5];
                    varValue = (String) inVar[8];
                }
            }
            else
            {
                Object [] inVar = FormatMan.sscanf(oneVarBig, lineDo );
                // Tries the format with a length first. If that fails it falls back to the format
                // without one, and length is set to "uk".
                if(inVar.length==8)   // no parent
                {
                    varName = (String) inVar[0];
                    parent = "";
                    varType = (String) inVar[2];
                    length = (String) inVar[3];
                    storage = (String) inVar[4];
                    varValue = (String) inVar[7];
                }
                else
                {
                 inVar = FormatMan.sscanf(oneVarBig2, lineDo );
                    if(inVar.length==7)  // no parent, no len
                    {
                        varName = (String) inVar[0];
                        parent = "";
                        varType = (String) inVar[2];
                        length = "uk";
                        storage = (String) inVar[3];
                        varValue = (String) inVar[6];
                    }
                }
            }
        } catch (Throwable t) {
            OS2200CorePlugin.logger.error("FENRENIX Internal ERROR parsing input line", t);
            OS2200CorePlugin.logger.info("ERROR parsing input line.\n"+ lineDo, t);
        }
    }
    
    String scrubError(String inputStr) {
        int startBad = inputStr.indexOf(" line ");
        if(startBad > 0) {
            int endBadLoc = inputStr.indexOf(" ", startBad+6);
            if(endBadLoc > 0) 
                inputStr = inputStr.substring(endBadLoc+1);
        }
        return inputStr;
    }
            
    /**
     * Get the varName.
     * @return String
     */
    public String getVarName() {
        return varName;
    }

    /**
     * Set the varName.
     * @param varName The varName to set
     */
    public void setVarName(String varName) {
        this.varName = varName;
    }

    /**
     * Get the varValue.
     * @return String
     */
    public String getVarValue() {
        return varValue;
    }

    /**
     * Set the varValue.
     * @param varValue The varValue to set
     */
    public void setVarValue(String varValue) {
        this.varValue = varValue;
    }

    /**
     * Get the parent or owner of this variable.
     * @return String 
     */
    public String getParent()
    {
        return parent;
    }
    
    /**
     * Get the variable type
     * @return String 
     */
    public String getVarType()
    {
        return varType;
    }
    
    /**
     * Get the variable length
     * @return String 
     */
    public String getLength()
    {
        return length;
    }
    /**
     * Return the list of error messages with the info.
     * @return ArrayList - The list of error messages.
     */
    public ArrayList<String> getErrorMsgs()
    {
        return errorMsgs;
    }
    
   
    /**
     * Return the list of error messages with the info.
     * @return String [] - Error messages
     */
    public String[]  getErrorMsgArray()
    {
        // Copies into a new array sized to the list, so changing the array does not change the
        // list.
        String[] realOne = new String[errorMsgs.size()];
        return errorMsgs.toArray(realOne);
    }

    
    /**
     * Get the variable's storage location
     * @return String 
     */
    public String getStorage()
    {
        return storage;
    }
}
