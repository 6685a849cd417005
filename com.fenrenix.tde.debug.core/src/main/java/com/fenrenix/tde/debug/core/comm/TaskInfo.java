/*
 * Collects task status from four kinds of debugger status lines. Each line kind has its own parse
 * method, which fills one field when FormatMan.sscanf matches. parseTaskState maps the status text
 * to a TaskState. The getters return what was last parsed: null before any matching line, or
 * WaitingPads for the state.
 */
package com.fenrenix.tde.debug.core.comm;

import com.fenrenix.tde.core.OS2200CorePlugin;

public class TaskInfo {

	TaskState taskState = TaskState.WaitingPads;
	String lsID;
	String SysUniqueID;
	String taskID;

	private static final String taskL1 = 	"#    PADS Task ID: %s,  System Added: %s,  Activity ID: %s";
	private static final String taskL2 = 	"#    Linking System ID: %s";
	private static final String taskL3 = 	"#    System-Unique ID: %s";
	private static final String taskL4 = 	"#    Status: %s";

	private static final String inPads = 	"Executing PADS Commands";
	private static final String executing = "Executing";
	private static final String waitingForPads = "Awaiting PADS Command Processor";


	public void parsePadsLine (String aLine) {
		Object [] result = FormatMan.sscanf(taskL1, aLine);
		// The pattern has three fields, but only the task ID is kept. This line must give more
		// than one value, whereas the other parsers need exactly one.
		if (result.length > 1) 
			taskID = (String) result[0];
	}
	
	public void parseLSIDLine (String aLine) {
		Object [] result = FormatMan.sscanf(taskL2, aLine);
		if (result.length == 1) 
			lsID = (String) result[0];
	}
	
	
	public void parseSysUniqueID (String aLine) {
		Object [] result = FormatMan.sscanf(taskL3, aLine);
		if (result.length == 1) 
			SysUniqueID = (String) result[0];
	}
	
	public void parseTaskState (String aLine) {
		Object [] result = FormatMan.sscanf(taskL4, aLine);
		if (result.length == 1) {
			String stateMesg = (String) result[0];
			OS2200CorePlugin.logger.debug("parse Task State: " + stateMesg);
			// Matching is by suffix. A status of "Executing PADS Commands" does not end with
			// "Executing", so it falls to the next test and sets PadsCommand.
			if (stateMesg.endsWith(executing)) {
				taskState = TaskState.Exectuing;
				OS2200CorePlugin.logger.debug("parse Task State. State set to Executing");
			}
			else if (stateMesg.endsWith(inPads)) {
				taskState = TaskState.PadsCommand;
				OS2200CorePlugin.logger.debug("parse Task State. State set to PadsCommand");
			}
			else if (stateMesg.endsWith(waitingForPads)) {
				taskState = TaskState.WaitingPads;
				OS2200CorePlugin.logger.debug("parse Task State. State set to WaitingPads");
			}
			else {
				OS2200CorePlugin.logger.debug("parse Task State. State set to WaitingPads by Default");
				taskState = TaskState.WaitingPads;			
			}
		}
	}
	
	public TaskInfo() {
	}
	
	public String getLinkingSystemID () {
		return lsID;
	}
	
	public String getSystemUniqueID () {
		return SysUniqueID;
	}
	
	public String getTaskID () {
		return taskID;
	}

	public TaskState getTaskState () {
		return taskState;
	}
	
	/**
	 * value() returns the number given with each constant, from 0 for Exectuing to 2 for
	 * WaitingPads.
	 */
	public enum TaskState {
		Exectuing(0),
		PadsCommand(1),
		WaitingPads(2);
		

		private final int value;
		
		TaskState (int v) {
			value = v;
		}
		
		public int value() {
			return value;
		}
	}
}
