/*
 * Classifies one line of debugger output and turns it into a typed payload. A message is built
 * either from a String or from a char buffer with a count. parseType matches the start of the text
 * against the ordered prefix table to pick a MessageType and records which entry matched. parse
 * then builds a payload object for the types that carry one. Multi-line records leave completed
 * false until the parser for that type reports them complete, and mergeMsg appends further lines
 * in between.
 */
package com.fenrenix.tde.debug.core.comm;

import com.fenrenix.tde.core.OS2200CorePlugin;

public class InMessage {
	/**
	 * Prefix table that parseType scans in order, stopping at the first match. Longer prefixes
	 * therefore sit ahead of shorter ones they extend, e.g. "# GETALLPROCS END" before "#
	 * GETALLPROCS" and "# VARIABLE VALUES START" before "# VARIABLE ". The "# " entry at the end
	 * catches any remaining line that starts with those two characters. The length argument is
	 * read back in parse as the offset where the text after the prefix begins.
	 */
	static final StatementStructure[] statement_array = {
		new StatementStructure("# Statement ",12,MessageType.tpSTATEMENT,1,"]"),
		new StatementStructure("# Step ",7,MessageType.tpSTEP,1,"]"),
		new StatementStructure("# TRAP EXECUTION",16,MessageType.tpTRAP_EXECUTION,1,"]"),
		new StatementStructure("# SETTRAP",8,MessageType.tpTRAP_SET,0,""),
		new StatementStructure("# PADS ",7,MessageType.tpPADS_ACTIVE,0," "),
		new StatementStructure("# PADSLIB_LEVEL ",16,MessageType.tpPADSLIB_LEVEL,0," "),
		new StatementStructure("# PADSLIBPROCLEVEL: ",20,MessageType.tpPADSLIBPROC_LEVEL,0," "),
		new StatementStructure("# TRAP CONDITION",16,MessageType.tpTRAP_CONDITION,1,"]"),
		new StatementStructure("# TRAP CHANGE",13,MessageType.tpTRAP_CHANGE,1,"]."),
		new StatementStructure("# Exit in",9,MessageType.tpPROGRAM_EXIT,1,"]"),
		new StatementStructure("# TASK Initialization at ",25,MessageType.tpTaskInit,0," "),
		new StatementStructure("#    PADS Task ID:",25,MessageType.tpTaskPadsID,0," "),
		new StatementStructure("#    Linking System ID:",30,MessageType.tpTaskLSID,0," "),
		new StatementStructure("#    System-Unique ID:",29,MessageType.tpTaskSysID,0," "),
		new StatementStructure("# TASKLIST STARTING",25,MessageType.tpTaskListStart,0," "),
		new StatementStructure("# TASKLIST ENDING",23,MessageType.tpTaskListEnd,0," "),
		new StatementStructure("#    Status:",12,MessageType.tpTaskStatus,0," "),
		new StatementStructure("# *E",4,MessageType.tpERROR_MSG,0," "),
		new StatementStructure("# TASK_ID",9,MessageType.tpTaskId,0," "),
		new StatementStructure("# Called from",13,MessageType.tpWALKBACK,1,"]"),
		new StatementStructure("# Walkback is complete.",23,MessageType.tpWALKBACK_COMPLETE,0," "),
		new StatementStructure("# Entry ",8,MessageType.tpMULTIPLE_ENTRY,0," "),
		new StatementStructure("# STARTLINE:",12,MessageType.tpSTART_LINE,1,"\\"),
		new StatementStructure("# Variable ",11,MessageType.tpVARIABLE_VALUE,1,"|"),
		new StatementStructure("# VARIABLE VALUES START",23,MessageType.tpStartValues,0,""),
		new StatementStructure("# VARIABLE ",11,MessageType.tpVARIABLE_VALUE,1,"|"),
		new StatementStructure("# END VARIABLE VALUE",21,MessageType.tpEnd_Variable_Value,0,""),
		new StatementStructure("# PROF ENV",10,MessageType.tpProfEnv,0,""),
		new StatementStructure("# START LISTSRC",15,MessageType.tpLISTSRC,0," "),
		new StatementStructure("# *W",4,MessageType.tpWARNING_MSG,0," "),
		new StatementStructure("# START VAR DISPLAY",19,MessageType.tpALL_VARS,1,"||"),
		new StatementStructure("# END VAR DISPLAY",17,MessageType.tpAllVarsEnd,0,""),
		new StatementStructure("# |||GLOBAL|||",14,MessageType.tpVarGlobal,0,""),
		new StatementStructure("# |||LOCAL|||",13,MessageType.tpVarLocal,0,""),
		new StatementStructure("# GETALLPROCS END",17,MessageType.tpAllProcsEnd,0,""),
		new StatementStructure("# GETALLPROCS",13,MessageType.tpALL_PROCS,0," "),
		new StatementStructure("#     CLARIFICATION",19,MessageType.tpCONTEXT,1,"]"),
		new StatementStructure("# Next executable",17,MessageType.tpSTEP2,1,"]"),
		new StatementStructure("# GETADDR",9,MessageType.tpVARADDRESS,0," "),
		new StatementStructure("# START DMPADDR",15,MessageType.tpMEMDUMP,0," "),
		new StatementStructure("# GO PERFORMED",14,MessageType.tpGoDone,0," "),
		new StatementStructure("# END DMPADDR",12,MessageType.tpENDMEMDUMP,0," "),
		new StatementStructure("# PCWATCH",9,MessageType.tpPCWATCH_ECHO,0," "),
		new StatementStructure("# SETTRAP",9,MessageType.tpSETTRAP_ECHO,0," "),
		new StatementStructure("# STEP END",10,MessageType.tpStep_Set,0," "),
		new StatementStructure("# BANKLST",9,MessageType.tpBANKLIST,0," "),
		new StatementStructure("# FILE BLOCK START",18,MessageType.tpFileBlockStart,0," "),
		new StatementStructure("# FILE BLOCK END",18,MessageType.tpFileBlockEnd,0," "),
		new StatementStructure("# Contingency",13,MessageType.tpCONTINGENCY,2,"."),
		new StatementStructure("# Error CONDITION",17,MessageType.tpERROR_CONDITION,1,"]"),
		new StatementStructure("# STMTRNG",9,MessageType.tpSTATEMENT_RANGE,0," "),
		new StatementStructure("# START INHERITS",16,MessageType.tpHIERARCHY,0," "),
		new StatementStructure("# User task terminated.",23,MessageType.tpTASKTERMINATE,0," "),
		new StatementStructure("# User program and PADS terminated.",35,MessageType.tpSimpleExit,0," "),
		new StatementStructure("# HNTOCLS",9,MessageType.tpHANDLE_CLASS,1,"||"),
		new StatementStructure("# SYNC ",7,MessageType.tpSYNC,1,"||"),
		new StatementStructure("# ERR in",8,MessageType.tpERROR_NO_CONDITION,1,"]"),
		new StatementStructure("# IDSTRING ",11,MessageType.tpIDSTRING,0," "),
		new StatementStructure("# Initial invocation at ",24,MessageType.tpINITIAL,1,"]"),
		new StatementStructure("# CMD",5,MessageType.tpCommand,1,""),
		new StatementStructure("# PROCEDURE TABLE DISPLAY",25,MessageType.tpProcedureList,0,"]"),
		new StatementStructure("# Register ",11,MessageType.tpRegister,0,""),
		new StatementStructure("Call Timeout",12,MessageType.tpCallTimerTimeout,0,""),		
		new StatementStructure("# Start Registers X",19,MessageType.tpXRegStart,0,""),
		new StatementStructure("# Start Registers R",19,MessageType.tpRRegStart,0,""),
		new StatementStructure("# Start Registers A",19,MessageType.tpARegStart,0,""),
		new StatementStructure("# End Registers",17,MessageType.tpEndRegister,0,""),
		new StatementStructure("# [",3,MessageType.tpBracket,0,""),
		new StatementStructure("# |",3,MessageType.tpBar,0,""),
		new StatementStructure("# ,",3,MessageType.tpComma,0,""),
		new StatementStructure("# DumpOMSDD-Start",17,MessageType.tpSDDBankListStart,0,""),
		new StatementStructure("# DumpOMSDD-End",15,MessageType.tpSDDBankListEnd,0,""),
		new StatementStructure("# The source of element ",24,MessageType.tpSourceMap,0,""),
		new StatementStructure("# ",2,MessageType.tpUKPound,0,""),
		
	};
	static final int Num_Statements = statement_array.length; 
	/**
	 * Exact text of a bar message that holds only the closing bars; parse retypes such a message
	 * to tpVarEndBars.
	 */
	final static String justEndBars = "# ||";
	/**
	 * Header compared against the first 19 characters of a raw buffer to detect a file block.
	 */
	public final static String ECPADS_FILE_BLOCK = "##ECPADS FILE BLOCK";
	/**
	 * For each type in allVarMsgTypes, the index of its first table entry, in the same order;
	 * filled once when the class loads.
	 */
	public static int[] variableSet;
	
	static MessageType[] allVarMsgTypes = {
		MessageType.tpVarGlobal,MessageType.tpVarLocal,
		MessageType.tpComma,
		MessageType.tpAllVarsEnd,
		MessageType.tpStartValues,
		MessageType.tpBar,
		MessageType.tpProfEnv};
	
	static {
		// The inner break keeps only the first entry of each type. All seven types occur in the
		// table, so every slot gets filled.
		variableSet = new int[allVarMsgTypes.length];
		int ind = 0;
		for (int im=0; im<allVarMsgTypes.length; im++) {
			for (int is=0; is<Num_Statements; is++) {
				if (statement_array[is].index==allVarMsgTypes[im]) {
					variableSet[ind++] = is;
					break;
				}
			}
			
		}
	}
	
	/**
	 * Set only when a table prefix matched. parse uses it to look up the prefix length for
	 * tpPADS_ACTIVE, tpIDSTRING and tpTaskId.
	 */
	int statementIndex;  //the index into the statement array
	/**
	 * Starts true so that single-line types count as complete; only the multi-part cases in parse
	 * set it to false.
	 */
	boolean completed = true; //message complete
	//flag whether a byte array or a String
	boolean rawbytes;
    /**
     * Number of valid characters in msgBytes; the buffer itself may be longer.
     */
    private int rawCount;

	String MsgIn;
	char[] msgBytes;
	MessageType type;
	Object payload;
	
	public InMessage(String message) {
		MsgIn = message;
		type = null;
		payload = null;
		rawbytes = false;
	}
	
	public InMessage(char [] rawBytes, int cCount) {
		msgBytes = rawBytes;
		rawCount = cCount;
		type = null;
		payload = null;
		rawbytes = true;
	}
	
	public String getMessage() {
		return MsgIn;
	}
		
	public MessageType getType() {
		return type;
	}
	
	public Object getObject(){
		return payload;
	}
	
	/**
	 * Fixes the type before any parsing and uses the raw text as payload; parseType later keeps
	 * this type instead of matching prefixes.
	 */
	public void setFake (MessageType mTyp) {
		type = mTyp;
		payload  = MsgIn;
	}
	
	public boolean parseType() {
		// Only raw buffers longer than the 19-character header are checked for a file block.
		if (rawbytes && msgBytes.length>ECPADS_FILE_BLOCK.length()) {
			if (rawCount>15000) {
				OS2200CorePlugin.logger.debug("probably file block, " + new StringBuilder("length: ").append(msgBytes.length).toString());
			}
	    	String bb = new String(msgBytes,0,ECPADS_FILE_BLOCK.length());
	    	if (bb.equals(ECPADS_FILE_BLOCK)) {
	    		type = MessageType.tpFileBlock;
	    		MsgIn = ECPADS_FILE_BLOCK;
	    		payload = "File Block";
	    		OS2200CorePlugin.logger.debug(payload.toString());
	    		// file contents follow the ascii header
	    		payload = new String(msgBytes,30,rawCount);
	    		return true;
	    	} else {
	    		// An ordinary raw buffer becomes the text for the checks below, cut to its first
	    		// rawCount characters.
	    		MsgIn = new String(msgBytes,0,rawCount);
	    	}
		}
		if (type!=null) {
			// accept type specified earlier
			return true;
		}
		// Lines starting with neither '>' nor '#' are program output. A '>' line matches no
		// prefix, because every prefix begins with '#' or 'C', so it ends as tpBadType.
		if (MsgIn.charAt(0)!='>' && MsgIn.charAt(0)!='#') {
			// program output displayed at Program type
			type = MessageType.tpPPROGRAM_OUTPUT;
			return true;
		}
		// Records both the type and the entry index so parse can reuse the prefix length.
		for (int i=0; i<Num_Statements; i++) {
			if (MsgIn.startsWith(statement_array[i].name)) {
				type = statement_array[i].index;
				statementIndex = i;
				return true;
			}
		}
		type = MessageType.tpBadType;
		return false;
	}

	public boolean complete() {
		return completed;
	}
	
	/**
	 * Continuation lines carrying the "# " marker lose it and are trimmed before appending, with
	 * no separator. For example, "# Step 12 [a" merged with "#  b]" gives "# Step 12 [ab]". A
	 * later parse rebuilds the payload from the whole text, since type stays set and parseType is
	 * skipped.
	 */
	public void mergeMsg(String extraMsg) {
		if (extraMsg.startsWith("# ")) {
			MsgIn = MsgIn+extraMsg.substring(2).trim();
		} else {
			MsgIn = MsgIn+extraMsg;
		}
	}
	
	public void parse() {
		OS2200CorePlugin.logger.debug("In message is: " + MsgIn,null);
		if (type==null) {
			parseType();
		}
		if (type!=null) {
			switch(type) {
			// For multi-line records, the parser object becomes the payload only once it reports
			// complete; otherwise completed is cleared and payload keeps its earlier value.
			case tpSTEP:
				StopPoint sP = new StopPoint(MsgIn);
				if (sP.complete()) {
					payload = sP;
					completed = true;
				} else {
					completed = false;
				}
				break;
			case tpTRAP_EXECUTION:
				TrapPoint tp = new TrapPoint(MsgIn);
				if (tp.complete()) {
					payload = tp;
					completed = true;
				} else {
					completed = false;
				}
				break;
			case tpPADS_ACTIVE:
			case tpIDSTRING:
				// The payload is the trimmed text after the prefix. For example, "# IDSTRING  X1 "
				// gives "X1".
				int endPre = statement_array[statementIndex].name_length;
				String idSt = MsgIn.substring(endPre).trim();
				payload = idSt;
				break;
			case tpTRAP_CONDITION:
				TrapCondition trpc = new TrapCondition(MsgIn);
				if (trpc.complete()) {
					payload = trpc;
					completed = true;
				} else {
					completed = false;
				}
				break;
			case tpTRAP_CHANGE:
				TrapChangePoint tpc = new TrapChangePoint(MsgIn);
				if (tpc.complete()) {
					payload = tpc;
					completed = true;
				} else {
					completed = false;
				}
				break;
			case tpPROGRAM_EXIT:
				ProgramInfo infe = new ProgramInfo(MsgIn,1);
				payload = infe;
				break;
			case tpERROR_MSG:
				ErrorMessage erM = new ErrorMessage(MsgIn);
				if (erM.complete()) {
					payload = erM;
					completed = true;
				} else {
					completed = false;
				}
				break;
			case tpWALKBACK:
				// A walkback line counts as finished once "]." appears; no payload is built.
				if (MsgIn.indexOf("].")>-1) {
					completed = true;
				} else {
					completed = false;
				}
				break;
			case tpMULTIPLE_ENTRY:
				Entry etp = new Entry(MsgIn);
				// The Entry parser decides the final type as well, so type is replaced by the one
				// it reports.
				if (etp.completed()) {
					payload = etp.getObject();
					completed = true;
					type=etp.getMessageType();
				} else {
					completed = false;
				}	
				break;
			case tpSTART_LINE:
				StartLineInfo sl = new StartLineInfo(MsgIn);
				payload = sl;
				break;
			case tpCONTEXT:
				// this is program context
				ProgramContext infp = new ProgramContext(MsgIn);
				payload = infp;
				break;
			case tpERROR_CONDITION:
				ErrorCondtionPoint ecp = new ErrorCondtionPoint(MsgIn);
				if (ecp.complete()) {				
					payload = ecp;
					completed=true;
				} else {
					completed=false;
				}
				break;
			case tpINITIAL:
				ProgramInfo inf = new ProgramInfo(MsgIn,0);
				if (inf.complete()) {
					// check whether completed
					payload = inf;
					completed = true;
				} else {
					completed = false;
				}
				break;
			case tpCommand:
				// nothing needed, but necessary to make this a complete message
				payload = "";
				break;
			case tpBadType:
				OS2200CorePlugin.logger.debug("bad message is: " + MsgIn,null);
				break;
			case tpBar:
				// Only the exact text "# ||" is retyped; other bar lines stay tpBar.
				if (MsgIn.equals(InMessage.justEndBars)) {
					type = MessageType.tpVarEndBars;
				}
				break;
			case tpCallTimerTimeout:
				OS2200CorePlugin.logger.debug("call timer dequeued");
				break;
			case tpTaskId:
				// Takes the text after the prefix up to the first newline, then trims it. For
				// example, "# TASK_ID 42\nmore" gives " 42" at endln 3, which trims to "42". A
				// newline at position 0 is not cut, because endln must be above zero.
				int lenMsg = statement_array[statementIndex].name_length;
				String startId = MsgIn.substring(lenMsg);
				int endln = startId.indexOf("\n");
				if (endln>0) {
					startId = startId.substring(0,endln);
				}
				startId = startId.trim();
				payload = startId;
				break;
			default:
				break;
			}
		} else {
			OS2200CorePlugin.logger.debug("Strange message type is: " + MsgIn,null);
			// Unclassified messages fall back to tpPassType.
			type = MessageType.tpPassType;
		}
	}	
}
