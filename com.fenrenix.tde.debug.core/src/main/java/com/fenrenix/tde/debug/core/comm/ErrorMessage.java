package com.fenrenix.tde.debug.core.comm;

/**
 * Interpret debug MSG command response
 *
 */
public class ErrorMessage {

	private boolean completed;
	private String eMessage;
	
	public ErrorMessage() {
		completed = true;
	}
	/**
	 * 
	 * @param pLine line to check
	 */
	public ErrorMessage(String pLine) {
		this.completed = true;
		checkLine(pLine);
	}
	
	private void checkLine(String pLine){
		// any error ends in "."
		if (!pLine.trim().endsWith(".")) {
			completed = false;
		}
		else {
			eMessage = pLine;
		}
	}
	/**
	 * 
	 * @return the error message
	 */
	public String getMessage() {
		return eMessage;
	}
	/**
	 * 
	 * @return whether the message is complete
	 */
	public boolean complete() {
		return completed;
	}
}
