package com.fenrenix.telnet.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class CertDialog  {
	
	CertDialogData 	data;
	
	public Point 	MyLocation = null;
	
	public Display	display;
	public Shell	shell;
	
	private void createAndShowGUI() {
		
		// The workbench's display, also when asked from the connection's thread; its shell is
		// made on the UI thread.
		display = Display.getDefault();
		display.syncExec(new Runnable() {
			public void run() {
				shell = new Shell(display.getActiveShell(), SWT.NONE);
			}
		});
		
		CertDialogUI dialogUI = new CertDialogUI();
	
		dialogUI.createCertDialogUI(data);
	} 
       
    /**
     * accept is reset first, so closing the window without a button counts as a deny. The call
     * returns only after the dialog closes.
     */
    public synchronized boolean show(CertDialogData data){
    	
    	this.data 	= data;
    	data.accept 		= false;
    	
    	createAndShowGUI();

    	return data.accept;
    	
    }
}
