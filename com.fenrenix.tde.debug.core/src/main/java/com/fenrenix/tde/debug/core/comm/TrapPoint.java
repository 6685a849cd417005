package com.fenrenix.tde.debug.core.comm;

import com.fenrenix.tde.core.OS2200CorePlugin;

public class TrapPoint extends StopPoint {
	String stopElement;
	String stopLineNumber;
	boolean completed = true;
	String lineForm;
	String lineTrapPlain = "# TRAP EXECUTION at line %s in %s [%s].";
	String lineTrapChange = "# TRAP CHANGE %s in %s at line %s in %s [%s].";
	String lineTrapStep = "# TRAP EXECUTION STEPID at line %s in %s [%s].";
	String lineNoSDDTRAP = "# TRAP EXECUTION STEPID at %s [%s].";

	public TrapPoint() {
		super();
		
	}
	
	public TrapPoint(String inString) {
		super();
		ParseLine(inString);
		
	}

	public void ParseLine(String inLine) {

			// A line without "]." is only part of the trap message, so parsing is skipped and
			// completed is cleared so the caller can supply the rest.
			if (inLine.indexOf("].") > -1) {
			try {
			// Only forms containing " line " carry a source line and element. Other forms use the
			// step-only layout, which has no SDD.
			if (inLine.indexOf(" line ") > 0) {
				lineForm = lineTrapPlain;
				// The STEPID variant needs its own format so that sscanf matches the extra word
				// before "at line".
				if (inLine.indexOf("TRAP EXECUTION STEPID") > 0) {
					lineForm = lineTrapStep;
						}
				
					// We should get all lines of form:
					//   # TRAP EXECUTION at line ###### in xxxxxx [xxxxxx:xxxxxxx] <optional stuff>
					
				Object[] parts = FormatMan.sscanf(lineForm, inLine);
				stopLineNumber = (String) parts[0];
				stopElement = (String) parts[1];
				parseBrackets((String) parts[2]);
				hasSDD = true;
				}
			else {
					// We should get all lines of form:
					//   # TRAP EXECUTION STEPID at <assembly step number> [xxxxxx:xxxxxxx] <optional stuff>
					// WE DO NOT GET SDD in this case
					
					lineForm = lineNoSDDTRAP;
					Object[] parts = FormatMan.sscanf(lineForm, inLine);
					if (parts.length > 1) {
						// "0" marks that no source line exists for a step-only trap.
						stopLineNumber = "0";
						stopElement = (String) parts[0];
						parseBrackets((String) parts[1]);
					}
					else {
						if (parts.length <= 1) {
							stopLineNumber = "0";
							stopElement = "No SDD";
							}
						}
							hasSDD = false;
						}
				}
			catch (Throwable t) {
				// Any parse failure is logged and replaced with placeholder values rather than
				// propagated to the caller.
				OS2200CorePlugin.logger.info("unable to parse stop point", t);
				stopLineNumber = "0";
				stopElement = "Not Found";
				startMod = "Not Found";
				hasSDD = false;
				}
			}
		else {
			// more to come.
			completed = false;
			}	
		
	}

	public String getStopElement() {
		return stopElement;
	}


	public String getStopLineNumber() {
		return stopLineNumber;
	}

	public boolean complete() {
		return completed;
	}

	
	@Override
	public String prefixText() {
		return "Suspended Breakpoint";
	}


}
