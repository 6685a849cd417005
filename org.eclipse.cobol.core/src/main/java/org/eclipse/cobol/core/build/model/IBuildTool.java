package org.eclipse.cobol.core.build.model;

import java.net.URL;

import org.eclipse.core.resources.IProject;

/**
 * An interface for defining a basic build tool. These methods are intended to be
 * implemented by actual build tool classes.
 * 
 */


public interface IBuildTool {
	
	
	/**
	 * As an interface constant, every build tool that implements IBuildTool inherits this id
	 * unchanged.
	 */
	public final static String ROOT_PROBLEM="org.eclipse.cobol.core.problem";
	
	/**
	 * Set the Cobol project 
	 * @param project
	 */
	public void setProject(IProject project);
	
	/**
	 * Get the build ant script
	 * @param namePrefix
	 * @return
	 */
	public String getBuildAntScript(String namePrefix);
	
	/**
	 * Gets the build listener classname
	 * @return
	 */
	public String getBuildListenerClassName();
	
	/**
	 * Gets the ant script to clean up
	 * @param namePrefix
	 * @return
	 */
	public String getCleanAntScript(String namePrefix);

	/**
	 * Gets the property ant script
	 * @param namePrefix
	 * @return
	 */
	public String getPropertyAntScript(String namePrefix);
	
	/**
	 * Gets the name of the target used to build
	 * @param namePrefix
	 * @return
	 */
	public String getTargetNameToBuild(String namePrefix);
	
	/**
	 * Like getTargetNameToBuild, these take the target platform string; DefaultBuildTool returns
	 * null for each of them.
	 */
	public String getTargetNameToReBuild(String namePrefix);
	
	public String getTargetNameToClean(String namePrefix);
	
	public String getTargetNameToFileCompilation(String namePrefix);
	
	public String getInitProperties(String namePrefix);
	
	/**
	 * May be null, as in DefaultBuildTool, so the array must be checked before it is iterated.
	 */
	public URL[] getURLsForAntClasspath();
	

}
