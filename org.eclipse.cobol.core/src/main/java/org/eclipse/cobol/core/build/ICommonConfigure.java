package org.eclipse.cobol.core.build;

import org.eclipse.core.resources.IProject;

/**
 * This interface is used to handle the operations before or after building all or a 
 * selected part of the project.
 *  
 * 
 */

public interface ICommonConfigure { 	

	/**
	 * This method is called by the framework before the build of all the 
	 * selected project starts. 
	 *
	 * @param project	The IProject on which the build will be done 
	 */
	public void buildStarted(IProject project);
	
	/**
	 * This method is invoked once the build operation is completed for the 
	 * specified project.
	 * 
	 * @param project	The IProject on which the build was done
	 */	
	public void buildFinished(IProject project);

}
