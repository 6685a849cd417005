/*
 * Turns a debug-mode launch into an OS2200 debug session. launch reads the project name, debug ID
 * and port number from the configuration. When all three are set and getTheProject resolves the
 * name to a workspace project with the OS2200 nature, it registers a new OS2200DebugTarget on the
 * launch. checkPADSLIBFileAval checks that the project's debug library folder can be reached over
 * a CIFS share and reports problems through displayErrorMsg.
 */
package com.fenrenix.tde.debug.core;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.os2200.util.TDECoreUtilities;
import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.core.OS2200FileInterface;
import com.fenrenix.tde.core.OS2200ProjectUpdate;
import com.fenrenix.tde.debug.core.model.OS2200DebugTarget;
import com.fenrenix.telnet.lib.hostaccount.HostAccount;
import com.fenrenix.telnet.lib.hostaccount.LoginAccount;

import java.io.File;
import java.nio.file.Files;
import java.util.Properties;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchManager;
import org.eclipse.debug.core.model.IDebugTarget;
import org.eclipse.debug.core.model.LaunchConfigurationDelegate;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;

/**
 * Defines a launcher delegate to the Platform launching framework
 */
public class OS2200LaunchDelegate extends LaunchConfigurationDelegate {

	/**
	 * Hold the attribute values read by the most recent debug-mode launch; each such launch
	 * overwrites them, and an unset attribute reads as the empty string.
	 */
	String projectName;
	String debugID;
	String portNumber;
	
	/**
	 * @see org.eclipse.debug.core.model.LaunchConfigurationDelegate#launch (org.eclipse.debug.core.ILaunchConfiguration, java.lang.String,
	 *      org.eclipse.debug.core.ILaunch, org.eclipse.core.runtime.IProgressMonitor)
	 */

	public void launch(ILaunchConfiguration configuration, String mode,
			ILaunch launch, IProgressMonitor monitor) throws CoreException {
		OS2200CorePlugin.logger.debug("Launching 2200 debug");
		
		// Any mode other than debug leaves the launch without a debug target.
		if (mode.equals(ILaunchManager.DEBUG_MODE)){
			projectName = configuration.getAttribute(OS2200Constants.OS2200_Project_Name, "");
			debugID = configuration.getAttribute(OS2200Constants.OS2200_Debug_ID, "");
			portNumber = configuration.getAttribute(OS2200Constants.OS2200_Debug_Port_Number, "");
			
			// All three attributes must be non-empty; if any is missing, the launch returns
			// quietly with no target and no message.
			if (!projectName.equals("") && !debugID.equals("") && !portNumber.equals("")){
							
				IProject project = getTheProject(projectName);
				
				if (project != null){
					OS2200CorePlugin.logger.debug("Making new target");
					// The target receives the whole configuration rather than the fields read
					// above.
					IDebugTarget target = new OS2200DebugTarget(launch, project, configuration);
					launch.addDebugTarget(target);
				}
					
			}		
		}
		
	}	
	
	/**
	 * Returning false tells the launch framework not to build the workspace before this launch.
	 */
	public boolean buildForLaunch (ILaunchConfiguration config, String mode, IProgressMonitor monitor)
	{
		return false;
	}		
	
	IProject getTheProject(String projName) {
		try {
			IWorkspace ww = ResourcesPlugin.getWorkspace();
			IWorkspaceRoot wr = ww.getRoot();
			IResource ir = wr.findMember(new Path(projName));
			if (ir == null) return null;
			// Now, we need to determine whether or not we actually have an OS2200 project
			// If we don't, there is no IProject to return and we abort

			if (!(ir instanceof IProject)) return null;
			IProject ipr = (IProject)ir;
			// getNature throws CoreException for a closed or nonexistent project; that is caught
			// below and also yields null.
			if (ipr.getNature("com.fenrenix.tde.core.OS2200") == null) return null;
		    return ipr;
	   	} catch (CoreException e) {
			OS2200CorePlugin.logger.error("exception getting project name", e);
			return null;
	   	}
	}
	
	private boolean checkPADSLIBFileAval(IProject project) {
		try {
			Properties props = OS2200ProjectUpdate.getProperties(project);
			String padsLibFolderName = props.getProperty("DebugLibFile");
			String loginName = props.getProperty("hostID");
			LoginAccount ll = LoginAccount.getLoginAccount(loginName);
			HostAccount hh = ll.getHostAccount();
			String cifsHost = hh.getCifsHostId();
			String shr = OS2200ProjectUpdate.getShareName(props);
			// Built as two backslashes, the CIFS host, the share, then DebugLibFile with every '*'
			// turned into a backslash, so A*B on host H and share S gives \\H\S\A\B.
			String cifsname = "\\\\" + cifsHost + "\\" +shr + "\\" + padsLibFolderName.replace("*", "\\");
			File padsLibFolder = TDECoreUtilities.toHostFile(cifsname);
			if (!padsLibFolder.isDirectory()) {
				OS2200CorePlugin.logger.debug("PADSLIB NOT FOUND");
				displayErrorMsg(Messages.getString("msg.debug.padsLibNotFound"));
				return false;
			}
			if (!Files.isReadable(padsLibFolder.toPath())) {
				OS2200CorePlugin.logger.debug("PADSLIB CANNOT BE ACCESSED ");
				displayErrorMsg(Messages.getString("msg.debug.padsLibPermission"));
				return false;
			}
		} catch (CoreException e) {
			OS2200CorePlugin.logger.error(e.getMessage(), e);
			return true;
		}
		return true;
	}
	
	private void displayErrorMsg(String errMsg){
        Display dd = Display.getDefault();
        final String errorMsg = errMsg;

        // asyncExec queues the dialog for the UI thread and returns at once, so the caller goes on
        // to return false without waiting for the user.
        dd.asyncExec(new Runnable(){
        public void run(){
            MessageDialog.openError(OS2200FileInterface.UIActiveWindow()
            		.getShell(), Messages.getString("msg.debug.padsLib"), errorMsg);
        }});
	}
}
