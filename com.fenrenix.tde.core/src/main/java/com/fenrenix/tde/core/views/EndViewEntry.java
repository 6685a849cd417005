package com.fenrenix.tde.core.views;

import com.fenrenix.tde.core.BuildOutput;

import org.eclipse.core.runtime.PlatformObject;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.model.IWorkbenchAdapter;

/**
 * This file defines the class which contains the information about the
 * End Summary View. <br>
 * 1) The project name <br>
 * 2) The View name <br>
 * 3) The actual end message <br>
 * 
 *
 */
public class EndViewEntry  extends PlatformObject implements IWorkbenchAdapter {

	/**
	 * Used to cut the processor name at its first non-letter.
	 */
	private String alpha = "ABCDEFGHIJKLMNOPQRSTUVWXYZ"; //$NON-NLS-1$
	private BuildOutput buildOut;
	private EndLineDialog myDialog;
	
	private int lineNumber; // This is the number of the line in the BuildOutput structure
	
	public EndLineDialog getMyDialog() { return myDialog; }
	
	public void setMyDialog(EndLineDialog eld) { myDialog = eld; }
	 
	public EndViewEntry(BuildOutput buildOut, int lineNumber) {
		this.buildOut = buildOut; 
		this.lineNumber = lineNumber;
		myDialog = null;		
	}
	
	/**
	 * Method to return the Project Name.
	 * @return The Project Name.
	 */
	
	public String getProjectName() {
		// Project name comes from static BuildOutput state, not from this entry's buildOut.
		return BuildOutput.getProjectName();
	}
	
	public Object[] getChildren(Object arg0) {
		return null;
	}
	
	/**
	 * Method to return the image name. Required by the IWorkbenchAdapter
	 * interface implementation. Null means that no image descriptor
	 * has been defined and the object default image in the viewer
	 * should be used instead. This is what we want from this method.
	 * @return Null to use the default image in the viewer.
	 */
	
	public ImageDescriptor getImageDescriptor(Object arg0) {
		return null;
	}
	
	/**
	 * Method to return the View Name for this message view.
	 * @return This view name.
	 */
	
	public String getViewName() {
		return buildOut.getViewName();
	}
	
	public int getLineNumber() {
		return lineNumber;
	}
	
	/**
	 * This is the interface method for the label from the IWorkbenchAdapter
	 * @return Always returns ANY string as label for the View Tree
	 */
	
	public String getLabel(Object arg0) {
		return "blank space";
	}
	
	/**
	 * This method returns the exact end line message.
	 * @return The exact end line message.
	 */
	
	public String getEndLine() {
		String[] lines = buildOut.getOutputArray();
		// lineNumber must be a valid index into the output array.
		return lines[lineNumber];
	}

	public String[] getRelevantLines() {
		//Extract relevant lines
		String temp = buildOut.getOutput();
		// CRLF is normalized and form feeds are dropped so splitting on "\n" yields one entry per
		// line; lineNumber indexes this split.
		temp = temp.replace("\r\n", "\n");
		temp = temp.replace("\f", "");
		String[] linesd = temp.split("\n");

		int startLine = 0;
		int addLine	  = -1;
		// Example: "END ABC. 3 ERRORS" gives "ABC". A line not starting with "END " is kept whole
		// and uppercased.
		String str = linesd[lineNumber].toString().toUpperCase();
		if (str.startsWith("END ")) {
			str = str.substring(4).trim();
			
			char [] proc = str.toCharArray();
			
			int i;
			// Empty body: i stops at the first non-letter. If the first character is not a letter,
			// str becomes empty and "@" + str matches any "@" line.
			for (i = 0; ((i < proc.length) && (alpha.indexOf(proc[i]) >= 0)); i++);
			str = str.substring(0, i);
		}
		
		// Scan up the lines backwards. Look for @str.*
		for (int ib = lineNumber; ib >= 0; ib--) {
			//If line can be indented, get rid of indentation.
			if (linesd[ib].startsWith(">")) 
				linesd[ib] = linesd[ib].substring(1);
			if (linesd[ib].trim().length() > 0) {
				String lineUpper = linesd[ib].toUpperCase();
				// Only the @ADD nearest above the end line is recorded.
				if (lineUpper.startsWith("@ADD") && (addLine < 0)) {
					addLine = ib;
				} else {
					// Once @ADD is seen, another END (not "END OF") or a different @ command marks
					// the boundary, so the @ADD line starts the block.
					if ((addLine  >= 0) && 
						(( lineUpper.startsWith("END ") && !lineUpper.startsWith("END OF ")) || 
						 ( linesd[ib].startsWith("@")  && !lineUpper.startsWith("@" + str)))) {
						startLine = addLine;
						break;
					}
					// The @ line naming the same processor starts the block.
					if (lineUpper.startsWith("@" + str)) {
						startLine = ib;
						break;
					}
				}
			}
		}
		
		// Inclusive count, e.g. startLine 7 and lineNumber 10 give 4 lines; with no match
		// startLine stays 0 and all preceding lines are returned.
		int numLines = lineNumber - startLine + 1;
		String [] linesOut = new String [numLines];
		System.arraycopy(linesd,startLine,linesOut,0,numLines);

		return linesOut;
	}
	
	/**
	 * Required by the IWorkbenchAdapter interface. This can be returned
	 * as null.
	 * @return Returned as always null.
	 */
	
	public Object getParent(Object arg0) {
		return null;
	}
	
	/**
	 * Method to return the display name for this class, which will be the
	 * project name followed by the view name, if any and not "Main". So it can be
	 * both "Project" or "Project-View".
	 * @return Project name and view name;
	 */
	
	public String getDisplayName() {
		String disp = BuildOutput.getProjectName();
		String vName = buildOut.getViewName();
		if (vName != null) {
			// A "Main" view is omitted: "P" versus "P-V".
			if (!vName.equals("Main")) disp += "-" + vName; //$NON-NLS-1$
		}
		return disp;
	}
	
	/**
	 * Closes any open dialog and drops the reference; a no-op when none is open.
	 */
	public void clearMyDialog() {
		if (myDialog != null) {
			myDialog.close();
			myDialog = null;
		}
	}
}
