/*
 * Shows a prompt through UserPromptUI on this thread's or the default Display; show first resets
 * Reply to empty and status to false, and returns status afterwards.
 */
package com.fenrenix.telnet.ui;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Display;

public class UserPrompt  
{	
	UserPromptData data;
	
	public Point MyLocation = null;
	
	public Display display;
	
	private void createAndShowGUI() {
		
		// Reuses this thread's Display, else the default one (GTK allows one Display only).
		display = Display.getCurrent();
		if(display == null) {
			display = Display.getDefault();
		}
		
	
		UserPromptUI upui = new UserPromptUI ();
	
		upui.createUserPromptUI(data, display);
	} 
       
    /**
     * Synchronized, so one UserPrompt object runs one prompt at a time.
     */
    public synchronized boolean show( UserPromptData data){
    	
    	this.data 	= data;
    	
    	data.Reply 	= "";				//$NON-NLS-1$
    	data.status = false;
    	
    	createAndShowGUI();

		return (data.status);
    	
    }
}
