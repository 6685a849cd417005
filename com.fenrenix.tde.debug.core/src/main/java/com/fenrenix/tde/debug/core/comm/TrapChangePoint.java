package com.fenrenix.tde.debug.core.comm;

import com.fenrenix.tde.core.OS2200CorePlugin;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.model.IBreakpoint;
import org.eclipse.debug.core.model.IWatchpoint;

/**
 * Stop point reported when a trapped (watched) variable changes.
 */
public class TrapChangePoint extends StopPoint {

	/**
	 * These fields hide the StopPoint fields of the same names; the getters here return the values
	 * set by this class's ParseLine.
	 */
	String stopElement;
	String stopLineNumber;
	String trapID;
	String trapLoc;
	boolean completed = true;
	String varName;
	public static final String WatchPoint = "com.fenrenix.tde.debug.core.os2200WatchpointMarker";
	private static final String VarNameKey = "com.fenrenix.tde.debug.core.variableName";
	private static final String  TrapNumKey = "com.fenrenix.tde.debug.core.trapNumber";

	/*
	 *            trapID,  trapLoc,  line,  Element, brackets
	 */
	String lineTrapChange = "# TRAP CHANGE %s in %s at line %s in %s [%s].";
	
	public TrapChangePoint () {
		super();
	}
	
	public TrapChangePoint (String aString) {
		super();
		ParseLine(aString);		
	}
	
	
	public void ParseLine(String aLine) {

		// A line without "]." is partial; complete() then returns false.
		if (aLine.indexOf("].") > -1) {								// this is for continuation lines.
				Object [] result;
				result = FormatMan.sscanf(lineTrapChange, aLine);					
				if (result.length < 5) {
					// As in the sibling stop points, a line that does not match gives no trap, line
					// "0" and element "Not Found".
					trapID = "";
					findVarName(trapID);
					stopLineNumber = "0";
					stopElement = "Not Found";
					return;
				}
				trapID = (String) result[0];
				findVarName(trapID);
				trapLoc = (String) result[1];
				stopLineNumber = (String) result[2];
				// The line number is cut at its first dot: "24.0000" becomes "24".
				if (stopLineNumber.indexOf(".") >= 0) {
					int zInd = stopLineNumber.indexOf(".");
					stopLineNumber = stopLineNumber.substring(0, zInd);
				} 
				stopElement = (String) result[3];
				String brackets = (String) result[4];
				parseBrackets(brackets);						
				hasSDD = true;
		} else {
			completed = false;
		}
	}
		
	public String getStopElement () {
		return stopElement;
	}
	
	public String getStopLineNumber () {
		return stopLineNumber;
	}

	public String getTrapID () {
		return trapID;
	}
	
	public String getTrapLoc () {
		return trapLoc;
	}

	public boolean complete () {
		return completed;
	}

	@Override
	public String prefixText() {
		return "Suspended Watchpoint for " + varName + " ";
	}		

	/**
	 * the returned trap name is in the format: TRAP$x  where x is the number
	 * of the trap set for the variable.
	 *  Lets look through the current watch point list and find the 
	 *  variable name for the associated trap.
	 *  
	 * @param trapName  TRAP$###
	 */
	private void findVarName (String trapName) {
		// Stays "unknown" when the name does not start with "TRAP$" or when there are no
		// watchpoints.
		varName = "unknown";
		if (trapName.startsWith("TRAP$")) {
			// Drops the five characters of "TRAP$": "TRAP$12" gives "12".
			String trapNum = trapName.substring(5);
			IBreakpoint[] bps = DebugPlugin.getDefault().getBreakpointManager().getBreakpoints();
			for (IBreakpoint bp : bps) {
				if (bp instanceof IWatchpoint) {
					String tNum = null;
					IMarker marker = bp.getMarker();
					try {	
						if (marker.getType().equals(WatchPoint)) {
							tNum = (String) marker.getAttribute(TrapNumKey);
							if (trapNum.equals(tNum))
								varName = (String) marker.getAttribute(VarNameKey);
						}
					} catch (CoreException e) {
						OS2200CorePlugin.logger.info("error reading watchpoint marker", e);
					}
					// Stops at the first watchpoint marker whose trap number matches, keeping that
					// marker's variable name.
					if (tNum != null && tNum.equals(trapNum))
						return;
				}
			}	
		}
	}
}
