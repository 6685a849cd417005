/*
 * Builds the tab set for the launch configuration dialog. The set holds a single
 * OS2200MainLaunchTab, and each tab is given the dialog so it can refresh the dialog's buttons and
 * message.
 */
package com.fenrenix.tde.debug.ui.launching;

import org.eclipse.debug.ui.AbstractLaunchConfigurationTabGroup;
import org.eclipse.debug.ui.ILaunchConfigurationDialog;
import org.eclipse.debug.ui.ILaunchConfigurationTab;
import org.eclipse.debug.ui.ILaunchConfigurationTabGroup;

public class OS2200LaunchGroup extends AbstractLaunchConfigurationTabGroup
		implements ILaunchConfigurationTabGroup {
	
	public OS2200LaunchGroup(){

	}

	public void createTabs(ILaunchConfigurationDialog dialog, String mode) {
		fTabs = new ILaunchConfigurationTab[] { 
				new OS2200MainLaunchTab() } ;
		setTabs(fTabs);
		// Without this, updateLaunchConfigurationDialog in OS2200LaunchTab would find a null
		// dialog and skip the refresh.
		for (int i = 0; i < fTabs.length; i++) {
			fTabs[i].setLaunchConfigurationDialog(dialog);
		}

	}

}
