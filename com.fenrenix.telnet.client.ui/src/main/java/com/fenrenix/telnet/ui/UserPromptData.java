/*
 * Holds a prompt's title, text and echo setting plus its reply and status flags, volatile for
 * reading across threads.
 */
package com.fenrenix.telnet.ui;

public class UserPromptData {
	
	
	public volatile	String		Title = 			"";				//$NON-NLS-1$
	public volatile	String		Prompt = 			"";				//$NON-NLS-1$
	public volatile	String		Reply = 			"";				//$NON-NLS-1$	
	public volatile	boolean		echo = 				true;
	public volatile boolean		status = 			true;
	public volatile boolean 	donebutton = 		false;
	public volatile boolean 	done = 				false;
	
}
