/*
 * Splits one CLARIFICATION line into procedure, element and program names, taking the three parsed
 * values by position.
 */
package com.fenrenix.tde.debug.core.comm;

/**
 * Holds the procedure, element and program names parsed from a CLARIFICATION line.
 */
public class ProgramContext
{
  String         omName;
  String         procName;
  String         progName;

  private static final String format = "#     CLARIFICATION [PROC=%s, ELT=%s, PROG=%s]";

  public ProgramContext(String dbgLine)
  {
    ParseLine(dbgLine);
  }

  public void ParseLine(String dbgLine)
  {
    Object[] scanObj;

    // A line that yields fewer than three values makes the index access throw.
    scanObj = FormatMan.sscanf(format, dbgLine);
    procName = (String) scanObj[0];
    omName = (String) scanObj[1];
    progName = (String) scanObj[2];
  }

  public String getOmName()
  {
    return omName;
  }

  public String getProcName()
  {
    return procName;
  }

  public String getProgName()
  {
    return progName;
  }

}
