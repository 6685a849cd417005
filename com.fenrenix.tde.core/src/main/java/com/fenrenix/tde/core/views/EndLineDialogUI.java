/*
 * Builds a resizable SWT window that shows an array of lines as read-only fixed-width text above
 * an accept button. createEndLineDialog creates every widget inside Display.syncExec and then runs
 * its own event loop, so the caller blocks until the window is disposed. The shell and accept
 * button fields are set only there, so clickAcceptButton and dispose work only after that call.
 * TabLayout places every child of the inner composite over its whole client area.
 */
package com.fenrenix.tde.core.views;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.os2200.util.DialogDimension;
import com.fenrenix.os2200.util.Resolution;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Layout;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class EndLineDialogUI {
	private Font font;
	Button acceptButton, denyButton;
	/**
	 * Static, so every instance shares the lines most recently passed to createEndLineDialog.
	 */
	private static String[] displayLines;
	Shell shell;
	
	
	public EndLineDialogUI() {
		// Any failure fetching the JFace dialog font is swallowed, leaving font null.
		try {font = JFaceResources.getFont(JFaceResources.DIALOG_FONT); }
		catch (Exception e1) {}
	}

	public void dispose() {
		acceptButton.dispose();
	}

	private Listener acceptbuttonClicked = new Listener() {
		public void handleEvent(Event e) {
			clickAcceptButton();
		}
	};
	

	public void clickAcceptButton() {
		shell.close();
	}
	
	public synchronized void createEndLineDialog(String[] dispLines, String dispName) {
		this.displayLines = dispLines;
		// The final copy lets the anonymous Runnable read the lines passed in this call.
		final String[] fDisplayLines = displayLines;
		final Display display = Display.getDefault();
		final String fDispName = dispName;
		
		// syncExec runs the body on the UI thread and does not return until it finishes, which
		// here includes the whole life of the window.
		display.syncExec(new Runnable() {
			private Composite folder;

			public void run() {				
				// Creates the basic dialog and shell.
				shell = new Shell(display, SWT.CLOSE | SWT.MIN | SWT.MAX | SWT.RESIZE);
				shell.setFont(font);
				shell.setText(Messages.getString("EndLineDialogUI_1") + fDispName);
				GridLayout gridLayout = new GridLayout();
				gridLayout.numColumns = 1;
				shell.setLayout(gridLayout);
				
				GridLayout lnGL = new GridLayout();
				lnGL.numColumns = 1; 
				
				GridData gData = new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_FILL);
				gData.widthHint = 500;
				gData.grabExcessHorizontalSpace = true;
				gData.grabExcessVerticalSpace = true;
				Group pt = new Group(shell, SWT.NONE);
				pt.setLayout(lnGL);
				pt.setLayoutData(gData);

				folder = new Composite(pt, SWT.BORDER | SWT.RESIZE);
				GridData fgd = new GridData(GridData.FILL_BOTH);
				fgd.widthHint = 500;
				folder.setLayoutData(fgd);
				folder.setLayout(new TabLayout());
				GridLayout layout = new GridLayout();
				layout.numColumns = 1;
				GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true);
				gd.widthHint = 500;
				
				Composite linesComposite = new Composite(folder, SWT.BORDER);
				linesComposite.setLayout(layout);
				linesComposite.setLayoutData(fgd);
				Text linesText = new Text(linesComposite, SWT.MULTI | SWT.V_SCROLL 
						| SWT.H_SCROLL | SWT.BORDER);

				{
					GridData linesTextData = new GridData(SWT.FILL, SWT.FILL, true, true);
					// The 500 by 300 hints are scaled through DialogDimension, set up for a 1600
					// by 900 resolution.
					DialogDimension dialogDimension = new DialogDimension(new Resolution(1600.0, 900.0));	// Screen resolution
					linesTextData.widthHint = dialogDimension.getWidth(500);
					linesTextData.heightHint = dialogDimension.getHeight(300);
					linesText.setLayoutData(linesTextData);
					linesText.setText(insertLines(fDisplayLines));
					linesText.setEditable(false);
					Font defaultFont = linesText.getFont();
					// 8-point Courier New in the normal style gives fixed-width text so columns in
					// the end lines align.
					final Font monoFont = new Font(defaultFont.getDevice(),"Courier New", 8, SWT.NORMAL);
					linesText.setFont(monoFont);
					// The font is an OS resource created here, so it is disposed together with the
					// text widget.
					linesText.addListener(SWT.Dispose, new Listener() {
						public void handleEvent(Event e) {
							monoFont.dispose();
						}
					});
				}
				
			acceptButton = new Button(pt, SWT.PUSH);		
			acceptButton.setText(Messages.getString("EndLineDialogUI_0"));
			acceptButton.addListener(SWT.Selection, acceptbuttonClicked);
			
			// Pressing Enter in the shell triggers the accept button, which closes it.
			shell.setDefaultButton(acceptButton);
			shell.pack();
			shell.open();
			// readAndDispatch returns false when no event is waiting, so the thread sleeps until
			// the next one; the loop ends once the shell is disposed.
			while (!shell.isDisposed()) {
				if (!display.readAndDispatch())
					display.sleep();
				}
			}
		    });
	}
	
	/**
	 * Call this method with an array of lines and it joins
	 * them into one String, each line ended by a line break.
	 */
	
	String insertLines(String[] lines) {
		// Each line gets a trailing newline, so {"A","B"} gives "A\nB\n" and an empty array gives
		// an empty string.
		StringBuffer outer = new StringBuffer();
		for (int i = 0; i < lines.length; i++) {
			outer.append(lines[i] + "\n");
		}
		return outer.toString();
	}
	
	/**
	 * This class helps manage widget dimensions and
	 * is used with SWT allocation of widths and heights.
	 * 
	 */

	private class TabLayout extends Layout
	{
	protected Point computeSize(Composite composite, int wHint, int hHint, boolean flushCache)
	{
	// With both hints given the caller fixes the size; otherwise the largest preferred width and
	// height among the children are used, with any single given hint overriding its side.
	if ((wHint != SWT.DEFAULT) && (hHint != SWT.DEFAULT))
	return new Point(wHint, hHint);
	Control[] children = composite.getChildren();
	int count = children.length;
	int maxWidth = 0, maxHeight = 0;
	for (int i = 0; i < count; i++)
	{
	Control child = children[i];
	Point pt = child.computeSize(SWT.DEFAULT, SWT.DEFAULT, flushCache);
	maxWidth = Math.max(maxWidth, pt.x);
	maxHeight = Math.max(maxHeight, pt.y);
	}
	if (wHint != SWT.DEFAULT)
	maxWidth = wHint;
	if (hHint != SWT.DEFAULT)
	maxHeight = hHint;
	// Width is raised to at least the height, so children of 300x400 and 200x100 with no hints
	// give 400x400.
	if (maxWidth < maxHeight)
	maxWidth = maxHeight;
	return new Point(maxWidth, maxHeight);
	}
	protected void layout(Composite composite, boolean flushCache)
	{
	Rectangle rect = composite.getClientArea();
	Control[] children = composite.getChildren();
	for (int i = 0; i < children.length; i++)
	{
	// Every child gets the full client area, so the children overlap rather than tile.
	children[i].setBounds(rect);
	}
	}
	}
}
