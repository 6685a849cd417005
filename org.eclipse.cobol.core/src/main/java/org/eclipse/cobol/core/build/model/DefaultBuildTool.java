/*
 * A do-nothing implementation of IBuildTool. Every script, target-name, init-property and
 * Ant-classpath getter returns null. setProject is the only method with an effect: it stores its
 * argument in fProject for subclasses to read.
 */
package org.eclipse.cobol.core.build.model;

import java.net.URL;

import org.eclipse.core.resources.IProject;

/**
 * Default build tool
 * 
 */

public class DefaultBuildTool implements IBuildTool{

	/**
	 * Stays null until setProject is called, and nothing in this class reads it.
	 */
	protected IProject fProject=null;

	public String getBuildAntScript(String sNamePrefix) {
		return null;
	}



	public String getBuildListenerClassName() {
		return null;
	}



	public String getCleanAntScript(String sNamePrefix) {
		return null;
	}



	public String getPropertyAntScript(String sNamePrefix) {
		return null;
	}



	public String getTargetNameToBuild(String sNamePrefix) {
		return null;
	}



	public String getTargetNameToClean(String sNamePrefix) {
		return null;
	}



	public String getTargetNameToFileCompilation(String sNamePrefix) {
		return null;
	}



	public String getTargetNameToReBuild(String sNamePrefix) {
		return null;
	}



	public void setProject(IProject project) {
		fProject=project;
	}



	public String getInitProperties(String sNamePrefix) {
		return null;
	}



	public URL[] getURLsForAntClasspath() {
		return null;
	}	
}
