package com.fenrenix.tde.debug.core.comm;

/**
 * a trap message from the debugger to the IDE.
 *
 * Current messages look like:
 * <p>
 * # TRAP CONDITION(X) CODE in line L offset T in procedure [file X S R L]
 */
public class TrapCondition extends StopPoint {

	private String errorCode="";
	private String errorMessage = "";
	private String stopLineOffset="";
	private String parens="";
	private String fullLine;
	private String trapError;
	

	/*It is read in the following format.
	 * L/S/P is the element name.
	 * # TRAP CONDITION(X) Code DMSE0314 in line L offset T in S [L where the message is break down as follow.
	 *  X - type of exception.
	 *  DMSE0314 - Error code associated with the message.
	 *  L - name of line number.
	 *  T - the offset value when error occurs.
	 *  S - name of the procedure in which the error occurs
	 *  L - filename/ library/ element name/ task number
					  */
	private static final String tcFormat = "# TRAP CONDITION(%s) Code %s in line %s offset %s in %s [%s].";
	private String taskName;

	public TrapCondition (String aLine) {
		stopLineNumber = "";
		stopElement = "";
		taskName = "";
		trapError = "";
		ParseLine(aLine);		
	}

	/*
# TRAP CONDITION(DL/SX) Code 00000000 in line 24.0000_ offset 0002ad *E5006. in procedure [dwc1tst/user * GENCALL2 TASK29]
	 */
	@Override
	public void ParseLine(String aLine) {
		if (aLine.indexOf("].") > -1) {
			fullLine = aLine;
			// The error text is captured from the full line before the format match, so it is kept
			// even when the match does not yield six fields.
			lookForError();
			Object [] result = FormatMan.sscanf(tcFormat, aLine);
			// With fewer than six fields the positional fields stay empty, yet the message still
			// counts as complete.
			if (result.length == 6) {
				parens = (String) result[0];
				errorCode = (String) result[1];
				stopLineNumber = (String) result[2];
				stopLineOffset = (String) result[3];
				taskName = (String) result[4];
				String brackets = (String) result[5];
				parseBrackets(brackets);
				hasSDD = true;
			}
			completed = true;
		}
		else completed = false;
	}
	
	/**
	 * handle it if the error message is missing an occurs before the
	 * end of the trap message.
	 */
	private void lookForError () {
		int index = fullLine.indexOf("*E");
		if (index > -1) {
			// The dot is searched from five characters after "*E"; in "*E5006." this yields
			// "*E5006".
			int colonInd = fullLine.indexOf(".", index + 5);
			if (colonInd > -1 )
				trapError = fullLine.substring(index, colonInd);
		}
	}
	
	public String getStopElement () {
		String elName = super.getStopElement();
		// Any trap error text is appended directly to the element name, with no separator.
		return elName + trapError;
	}
	
	@Override
	public String prefixText() {
		return "Trap Condition ";
	}		

}
