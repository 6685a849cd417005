package com.fenrenix.tde.debug.core.comm;

/**
 * Interpret Stop Error Message to GUI 
 *
 */
public class ErrorCondtionPoint extends StopPoint {
	
	String errorMessage;
	String parens;
	String errorCondFmt = "# Error CONDITION(%s) %s in line %s in %s [%s].";
	String errorCondFmtOffset = "# Error CONDITION(%s) %s in line %s offset %s in %s [%s].";
	String errorCondFmt3 = "# Error CONDITION(%s) Code %s in [%s]. ";
	String errorCondFmt4 = "# Error CONDITION(%s) Code %s in line %s offset %s in %s [%s].";
	private String stopLineOffset;
	private String errorCode;

	public ErrorCondtionPoint() {

	}
	public ErrorCondtionPoint(String pLine) {
		// Fields start as empty strings so getters return "" for anything the line lacks.
		stopLineNumber = "";
		stopElement = "";
		errorCode = "";
		errorMessage = "";
		stopLineOffset = "";
		parens = "";		
		
		ParseLine(pLine);
	}
	/**
	 * 
	 * @param pMsg - error message
	 * @param pTrue completion state
	 */
	public ErrorCondtionPoint(String pMsg, boolean pTrue) {
		stopLineNumber = "";
		stopElement = "";
		errorCode = "";
		errorMessage = pMsg;
		stopLineOffset = "";
		parens = "";
		completed = pTrue;
	}
	
	public ErrorCondtionPoint(StopPoint pStp) {
	
		stopLineNumber = "";
		stopElement = "";
		errorCode = "";
		errorMessage = pStp.getErrorMessage();
		stopLineOffset = "";
		stopLineNumber = pStp.getStopLineNumber();
		stopElement = pStp.getStopElement();
		completed = pStp.completed;
		addressBDI = pStp.addressBDI;
		addressOffset = pStp.addressOffset;
		omElt = pStp.getOmElt();
		omPart = pStp.omPart;
		relativeAddress = pStp.relativeAddress;
		parens = "";
		// The copied completion state is overridden; this form is always complete.
		completed = true;
		hasSDD = pStp.hasSDD();
	}
	@Override
	public void ParseLine(String pLine) {
		
		// end of message
		if (pLine.indexOf("]") > -1) {
			// The whole line stays the message unless parseComplete finds text between the
			// condition and " in line ", and no Code.
			errorMessage = pLine;
			parseComplete(pLine);
			completed = true;
		}
		else {
			completed = false;
		}
	}
	
	private void parseComplete(String pLine){
		// # Error CONDITION(SYCREX) unable to access/build program
		//		in line 6 in WriteSymbol [WPSPSHCX.WPUTLSAM.9.WRITESYMBOL].
		// # Error CONDITION(INI) Code 0x10230005 in
		// 		WPEVENTCX.0.9.INITIALLIZE_EVENTS_


		int lpos = 0;
		// Stays -1 without parentheses, which skips message extraction below.
		int rpos = -1;
		int brackPos = 0;
		int spos = 0;
		// extract values
		
		// parens
		int parenStart = pLine.indexOf("(");
		if (parenStart > -1){
			rpos = pLine.indexOf(")",parenStart);
			if (rpos > -1){
				parens = pLine.substring(parenStart + 1, rpos);
			}
		}
		// errorCode
		lpos = pLine.indexOf("Code ");
		if (lpos > -1) {
			// The code ends at the next space: "Code 0x10230005 in" gives "0x10230005"; with no
			// space after it, errorCode stays "".
			int endPos = pLine.indexOf(" ", lpos + 5);
			if (endPos > -1) {
				errorCode = pLine.substring(lpos + 5, endPos).trim();
			}
		}
		else {
			if (rpos > -1) {
				// Without a code, the text from ')' to " in line " replaces the message:
				// "CONDITION(SYCREX) unable to access in line 6" gives "unable to access".
				int endPos = pLine.indexOf(" in line ", rpos);
				if (endPos > rpos) {
					errorMessage = pLine.substring(rpos + 1, endPos).trim();
				}
			}
		}
		// line
		lpos = pLine.indexOf(" in line ");
		if (lpos > -1) {
			// " in line " is 9 characters; "in line 6 in" gives "6".
			spos = lpos + 9;
			int endPos = pLine.indexOf(" ", spos);
			if (endPos > -1) {
				stopLineNumber = pLine.substring(spos, endPos).trim();
			}
			// hasSDD is set whenever a line number or element is present.
			hasSDD = true;
		}
		// element
		lpos = pLine.indexOf(" in ", spos);
		if (lpos > -1) {
			int endPos = pLine.indexOf("[", lpos);
			if (endPos > 0) {
				stopElement = pLine.substring(lpos + 4, endPos).trim();
			}
			hasSDD = true;
		}
	
		// part parts
		brackPos = pLine.indexOf("[");
		if (brackPos > -1) {
			int endPos = pLine.indexOf("]",brackPos);
			if ( endPos > -1) {
				String smidge = pLine.substring(brackPos + 1, endPos).trim();
				// The text inside the first brackets goes to parseBrackets.
				parseBrackets(smidge);
			}
		}
	}
 
	/* (non-Javadoc)
	 * @see com.fenrenix.tde.debug.core.comm.StopPoint#getStopElement()
	 */
	@Override
	public String getStopElement() {
		return stopElement;
	}
	/* (non-Javadoc)
	 * @see com.fenrenix.tde.debug.core.comm.StopPoint#getStopLineNumber()
	 */
	@Override
	public String getStopLineNumber() {
		return stopLineNumber;
	}
	/* (non-Javadoc)
	 * @see com.fenrenix.tde.debug.core.comm.StopPoint#complete()
	 */
	@Override
	public boolean complete() {
		return completed;
	}
	/* (non-Javadoc)
	 * @see com.fenrenix.tde.debug.core.comm.StopPoint#getErrorMessage()
	 */
	@Override
	public String getErrorMessage() {
		return errorMessage;
	}

	/**
	 * 
	 * @return text inside the parentheses of the condition
	 */
	public String getParens(){
		return parens;
	}
	/**
	 * 
	 * @return stop line offset
	 */
	public String getStopLineOffset(){
		return stopLineOffset;
	}

	/* (non-Javadoc)
	 * @see com.fenrenix.tde.debug.core.comm.ProgramPoint#prefixText()
	 */
	@Override
	public String prefixText() {
		return "Error Condition " + errorMessage;
	}
}
