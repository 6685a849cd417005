package org.eclipse.cobol.core.build.util;

import org.eclipse.debug.ui.AbstractLaunchConfigurationTabGroup;
import org.eclipse.debug.ui.CommonTab;
import org.eclipse.debug.ui.ILaunchConfigurationDialog;
import org.eclipse.debug.ui.ILaunchConfigurationTab;

/**
 * BuildTabGroup is the class that defines the tabs that will be defined as part
 * of the run configuration tabs provided by the build plugin for build run
 * configurations.
 * 
 */
public class BuildTabGroup extends AbstractLaunchConfigurationTabGroup {

	/**
	 * Default constructor.
	 */
	public BuildTabGroup() {
		super();
	}

	/**
	 * {@inheritDoc}
	 */
	public void createTabs(ILaunchConfigurationDialog dialog, String mode) {
		// Only the standard Common tab is offered. The mode is ignored, so run and debug dialogs
		// show the same single tab.
		ILaunchConfigurationTab[] tabs=new ILaunchConfigurationTab[1];
		 
		 tabs[0]=new CommonTab();
		 
		this.setTabs(tabs);
	}

}
