/*
 * Parses a debugger line of the form "# Entry <n>: <text>". When the text starts with TRAP CHANGE,
 * TRAP EXECUTION or STEP, in any case, it builds the matching point object from "# " plus that
 * text and records its message type. A line without "]" marks the entry incomplete.
 */
package com.fenrenix.tde.debug.core.comm;

/**
 * Interpret Stop Entry candidate
 *
 */
public class Entry extends ProgramPoint {
	
	String stopElement;
	String stopLineNumber;
	boolean completed = true;
	String lineForm = "# Step completed. Next executable statement at line %s in %s [%s].";
	static final String formPlain = "# Step completed. Next executable statement at%bline %s in %s [%s]";
	static final String formOffset = "# Step completed. Next executable statement at%bline %s offset %s in %s [%s]";
	static final String entryForm = "# Entry %s: %s";
	static final String trapCEntry = "TRAP CHANGE";
	static final String trapEEntry = "TRAP EXECUTION";
	static final String stepEntry = "STEP";
	Object objReturn;
	MessageType tp;
	
	/**
	 * Step Complete Entry
	 */
	public Entry() {
	}
	/**
	 * 
	 * @param pLine line to parse
	 */
	public Entry(String pLine) {
		ParseLine(pLine);
	}

	public void ParseLine(String pLine) {
		
		int ih = pLine.indexOf("]");
		if (ih > -1) {
			// The End. Current string starts the end string and has Entry Point value
			Object[] entrys = FormatMan.sscanf(entryForm, pLine);
			// If the scan does not yield two values, or the text matches none of the prefixes,
			// objReturn and tp stay null while completed stays true.
			if (entrys.length == 2){				
				String entryText = ((String) entrys[1]).trim();
				String testS = entryText.toUpperCase();
				String entryLine = "# " + entryText;
								
				if (testS.startsWith(trapCEntry)) {
					objReturn = new TrapChangePoint(entryLine);
					tp = MessageType.tpTRAP_CHANGE;
				}
				else if (testS.startsWith(trapEEntry)) {
					objReturn = new TrapPoint(entryLine);
					tp = MessageType.tpTRAP_EXECUTION;
				}
				else if (testS.startsWith(stepEntry)) {
					objReturn = new StopPoint(entryLine);
					tp = MessageType.tpSTEP;
				} 
			}
		}
		else {
			completed = false;
		}

	}
	public Object getObject() {
		return objReturn;
	}
	public MessageType getMessageType() {
		return tp;
	}
	public boolean completed() {
		return completed;
	}
}
