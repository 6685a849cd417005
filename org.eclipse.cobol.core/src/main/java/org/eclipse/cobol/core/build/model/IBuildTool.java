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
	 * @param targetPlatform
	 * @return
	 */
	public String getBuildAntScript(String targetPlatform);
	
	/**
	 * Gets the build listener classname
	 * @return
	 */
	public String getBuildListenerClassName();
	
	/**
	 * Gets the ant script to clean up
	 * @param targetPlatform
	 * @return
	 */
	public String getCleanAntScript(String targetPlatform);

	/**
	 * Gets the property ant script
	 * @param targetPlatform
	 * @return
	 */
	public String getPropertyAntScript(String targetPlatform);
	
	/**
	 * Gets the name of the target used to build
	 * @param targetPlatform
	 * @return
	 */
	public String getTargetNameToBuild(String targetPlatform);
	
	/**
	 * Like getTargetNameToBuild, these take the target platform string; DefaultBuildTool returns
	 * null for each of them.
	 */
	public String getTargetNameToReBuild(String targetPlatform);
	
	public String getTargetNameToClean(String targetPlatform);
	
	public String getTargetNameToFileCompilation(String targetPlatform);
	
	public String getInitProperties(String targetPlatform);
	
	/**
	 * May be null, as in DefaultBuildTool, so the array must be checked before it is iterated.
	 */
	public URL[] getURLsForAntClasspath();
	

}
