/*
 * Parses program entry and exit lines into a ProgramPoint, keeping the program name and a
 * completed flag. The form number selects the format by index: INIT_FORM 0, EXIT_FORM 1,
 * EXIT_FORM2 2. Bracket contents go to parseBrackets, which fills the element, part, BDI and
 * address fields.
 */
package com.fenrenix.tde.debug.core.comm;

import com.fenrenix.tde.core.OS2200CorePlugin;

/**
 * This object collects info from the parsing of a Program Information message.
 */
public class ProgramInfo extends ProgramPoint
{
  public static final int INIT_FORM   = 0;
    public static final int EXIT_FORM2  = 2;
  public static final int EXIT_FORM   = 1;
  private static final String[] formats = {
          "# Initial invocation at %s [%s].", 
          "# Exit in %s [%s].",
          "# Exit in [%s]."
          };
  private boolean completed;
  String             prog;

  /**
   * Constructor for ProgramInfo.
   */
  public ProgramInfo(String progName, String elt, String omPart, String relAddress, String addressBDI, String startP)
  {
    // Fields are set directly here, and completed keeps its default of false.
    super();
    prog = progName;
    omElt = elt;
    this.omPart = omPart;
    relativeAddress = relAddress;
    this.addressBDI = addressBDI;
    addressOffset = startP;
  }
  public ProgramInfo(String dbgLine, int form)
  {
    super();
    ParseLine(dbgLine, form);
  }

 /**
   * Returns the prog.
   * 
   * @return String
   */
  public String getProg()
  {
    return prog;
  }

  /**
   * Sets the prog.
   * 
   * @param prog
   *            The prog to set
   *  
   */
  public void setProg(String prog)
  {
    this.prog = prog;
  }

  public void ParseLine(String dbgLine, int form)
  {
    // Only a line ending with a period is parsed and marks the object complete. Otherwise
    // completed is reset to false and no field changes.
    if(dbgLine.trim().endsWith("."))
    {
      completed = true;
            OS2200CorePlugin.logger.debug( "parse " + dbgLine);
    Object[] prArgs = null;
    
    prArgs = FormatMan.sscanf(formats[form], dbgLine);
    // When the chosen form yields at most one value, the line is retried as the bracket-only exit
    // form and the program name is set to empty.
    if(prArgs.length>1)
    {
                OS2200CorePlugin.logger.debug(
            "ProgInfo Parsed prog=" + (String) prArgs[0], null);
      prog = (String) prArgs[0];
      parseBrackets( (String) prArgs[1]);
    }
        else 
        {
            prArgs = FormatMan.sscanf(formats[EXIT_FORM2], dbgLine);
            prog = "";
            if(prArgs.length>0)
            {
                OS2200CorePlugin.logger.debug("Exit ProgInfo Parsed ", null);
                parseBrackets((String)prArgs[0]);
            }
        }
    }
    else
    	completed = false;
  }

    public boolean complete()
    {
	return completed;
    }

}
