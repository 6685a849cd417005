package com.fenrenix.tde.debug.core.comm;

/**
 * return the starting line of this this modelElement
 * 
 * 
 */


/*
 * format for starting line requests
 * # STARTLINE: K/SYM/DVRS [EL_F]/FILEX , LINE:  6
 */
public class StartLineInfo {

	boolean completed = true;
	String lineForm = "# STARTLINE: %s , LINE:  %d \\";
	String startElement;
	String errorMessage;
	int startLineNumber;
	
	public StartLineInfo (String aString) {
		completed = true;
		ParseLine(aString);		
	}

		

	public void ParseLine(String aLine) {
		OS2200DebugConnect.Logit("parse " + aLine);
		// Case-insensitive match; an "*error" at position 0 is not treated as an error. On error
		// the line number is -1 and the message starts at "*error".
		if (aLine.toLowerCase().indexOf("*error") > 0) {
			errorMessage = aLine.substring(aLine.toLowerCase().indexOf("*error"));
			startElement = "ERROR ";
			startLineNumber = -1;
			return;
		}
		Object [] result = FormatMan.sscanf(lineForm, aLine);						
		startElement = (String) result[0];
		// The %d field is cast to Integer, so it must parse as a number.
		startLineNumber = (Integer) result[1];
	}
	
	public String getStartElemetn () {
		return startElement;
	}
	
	public int getStartLineNumber () {
		return startLineNumber;
	}


	/**
	 * return a specific error message put in the SLI.
	 * 
	 * @return
	 */
	public String getErrorMessage () {
		return errorMessage;
	}
}
