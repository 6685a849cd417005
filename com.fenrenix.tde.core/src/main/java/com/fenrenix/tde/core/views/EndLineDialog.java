package com.fenrenix.tde.core.views;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * This class is here just to contain information about the End Summary View.
 * They are:
 * Display Lines, the lines that are to be shown in the UI.
 * Orignal variable displayName, the name of the original element
 * Shell shell, the original shell
 * 
 */

public class EndLineDialog {
	private String[] displayLines;
	private String displayName;
	private EndLineDialogUI dialogUI;
	public Point MyLocation = null;
	public Display display;
	public Shell shell;
	
	/**
	 * This is the GUI creation method. It creates the dialog UI
	 * and shows the display lines.
	 */
	
	private void createAndShowGUI() {
		// A fresh UI is built on every show; the call returns only after the dialog's shell has
		// been disposed.
		dialogUI = new EndLineDialogUI();
		dialogUI.createEndLineDialog(displayLines, displayName);
	}
	

	public EndLineDialog(String[] lines, String displayName, Shell myShell) {
		this.displayName = displayName;
		this.displayLines = lines;
		this.shell = myShell;
		dialogUI = null;
	}

	public void show() {
		createAndShowGUI();
		dialogUI = null;  }
	
	public void close() {
		// A no-op when show was never called, and a second close is also a no-op because the
		// reference is cleared.
		if (dialogUI != null)	{
				dialogUI.clickAcceptButton();
				dialogUI = null;  }
	}
}
