/*
 * Keeps parallel lists of procedure names and block numbers filled from debugger BLOCK lines, with
 * count tracking the pairs added. mergeList adds pairs from another list whose names are not yet
 * present. done marks the list complete for callers that check isComplete.
 */
package com.fenrenix.tde.debug.core.comm;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Procedure list, a list of procedures and their block numbers.
 */
public class ProcedureList
{

  private static final String PROCEDURE = "PROCEDURE";
  private static final String FUNCTION  = "FUNCTION";

  ArrayList<Integer> blocks;
  int count;
  ArrayList<String>  procName;
  boolean            complete;

  String             lnFmt = "# [%s] BLOCK%b%d %s";

  public ProcedureList()
  {
    blocks = new ArrayList<Integer>();
    procName = new ArrayList<String>();
    complete = false;
    count = 0;
  }

  public void addProc(String dbg)
  {
    Object[] scanObj;

    scanObj = FormatMan.sscanf(lnFmt, dbg);
    blocks.add((Integer) scanObj[1]);
    String pn = (String) scanObj[2];
    // Removes a leading PROCEDURE or FUNCTION keyword plus the next character and trims, so
    // "PROCEDURE MAIN" becomes "MAIN".
    if (pn.startsWith(PROCEDURE))
    {
      pn = pn.substring(PROCEDURE.length() + 1).trim();
    }
    if (pn.startsWith(FUNCTION))
    {
      pn = pn.substring(FUNCTION.length() + 1).trim();
    }
    procName.add(pn);
    count++;
  }

  public void mergeList(ProcedureList otherList)
  {
    if (otherList == null)
    {
      return; // fail silently
    }
    Iterator<String> itList = otherList.procName.iterator();
    while (itList.hasNext())
    {
      String procName = itList.next();
      int index = this.procName.indexOf(procName);
      if (index != (-1))
      {
        continue; // already in list
      }

      // Uses the block of the first entry with that name in the other list.
      int block = otherList.getBlock(procName);
      blocks.add(block);
      this.procName.add(procName);
      count++;
    }
  }

  public void done()
  {
    complete = true;
  }

  public boolean isComplete()
  {
    return complete;
  }

  public ArrayList<String> getAllProcs()
  {
    return procName;
  }

  public int getBlock(int index)
  {
    // Only the upper bound is checked, so a negative index throws from ArrayList.get.
    if (index < count)
    {
      return blocks.get(index).intValue();
    }
    else
    {
      return -1;
    }
  }

  public int getBlock(String proc)
  {
    int inx = procName.indexOf(proc);
    if (inx > -1)
    {
      return blocks.get(inx).intValue();
    }
    else
    {
      return -1;
    }

  }

  public String getProcName(int index)
  {
    if (index < count)
    {
      return procName.get(index);
    }
    else
    {
      return null;
    }
  }

}
