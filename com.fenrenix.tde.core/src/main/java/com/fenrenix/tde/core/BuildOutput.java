/*
 * Holds one block of build output text, with its type code, view name and the project it belongs
 * to. The constructor cleans up "END" lines and splits the text into lines, and the getters only
 * read what it stored.
 */
package com.fenrenix.tde.core;

import org.eclipse.core.resources.IProject;

public class BuildOutput{
	public static final int Main = 1;
	public static final int Brkpt = 2;

	String output;
	int  outputType ;
	String viewName;
	/**
	 * Static, so it is shared by every instance; each constructor call overwrites it, and
	 * getProjectName reports the project from the most recent one.
	 */
	static IProject buildProject;
	private String[] outputArray;
	public BuildOutput(String output, int outputType, String viewName, IProject buildProj){
		super();
		StringBuffer mapOutput = new StringBuffer();
		if(output != null)
		{
			String[] outputLines = output.split("\n");
			mapOutput = new StringBuffer();
			for(int i=0; i < outputLines.length; i++)
			{
				// Trimming comes before the '?' check, so "END RUN?  " becomes "END RUN", while
				// "END OF RUN?" is kept as it is.
				if( (outputLines[i].startsWith("END ")) && (!outputLines[i].startsWith("END OF ")))
				{
					outputLines[i] = outputLines[i].trim();
					if(outputLines[i].charAt(outputLines[i].length() - 1) == '?')
						outputLines[i] = outputLines[i].substring(0,outputLines[i].length()-1);				
				}
				mapOutput.append(outputLines[i]+"\n");
			}
		}
		this.output = mapOutput.toString();
		this.outputType = outputType;
		this.viewName = viewName;
		this.buildProject = buildProj;
		// For null input this array holds one empty string.
		outputArray = this.output.split("\n");
	}

	public int getOutputType() {
		return outputType;
	}

	public String getViewName() {
		return viewName;
	}
	
	public String getOutput() {
		return output;
	}
	
	public String[] getOutputArray() {
		return outputArray;
	}
	public static String getProjectName(){
		return buildProject.getName();
	}
}
