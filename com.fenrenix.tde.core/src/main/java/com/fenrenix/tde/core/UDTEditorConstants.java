/*
 * String constants for the editor: regex character classes matching the NUL (0x00) and record
 * separator (0x1E) characters, plus preference keys and labels for control characters, PDP copy
 * proc checks and a trailing empty line.
 */
package com.fenrenix.tde.core;

/**
 * Constants used by the editor.
 */

public interface UDTEditorConstants
{
	String NULL_CONTROL_CHAR = "[\\x00]"; //$NON-NLS-1$
	String EMPTY_STRING = "";	
	String CONTROL_CHAR_KEY = "ControlChar";
	String ENABLE_CONTROL_CHAR_KEY = "EnableControlChar";
	String TILDA_CHAR = "~";
	String ENABLE_PDP_COPY_PROC = "Check for PDP Copy Proc after save"; //$NON-NLS-1$
	String PDPCOPYPROC_SAVE = "PDPCopyProcSave";
	String ENABLE_EMPTY_NEWLINE_AT_EOF = "Add a Last Empty Line"; //$NON-NLS-1$
	String REMOVE_RECORD_SEPERATOR = "REMOVAL OF RS"; //$NON-NLS-1$
	String  RECORD_SEPERATOR= "[\\x1E]"; //$NON-NLS-1$
}
