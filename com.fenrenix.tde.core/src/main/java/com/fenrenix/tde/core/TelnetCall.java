/*
 * Sends a PDP command to an OS2200 host over a telnet session for the file in the active editor,
 * and shows the session output in the PDP copy proc view. executeCommand finds a login account,
 * logs in, sends the command, reads the output and logs out. It then opens the view through
 * displayPDPView and fills it with that output. Afterwards, if the cached FileInfo for the edited
 * file reports a remote change, the local file takes the host file's timestamp and the cache entry
 * is replaced.
 */
package com.fenrenix.tde.core;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.os2200.util.FileInfo;
import com.fenrenix.os2200.util.TDECoreUtilities;
import com.fenrenix.tde.core.views.PDPCopyProcView;
import com.fenrenix.telnet.lib.hostaccount.LoginAccount;
import com.fenrenix.telnet.lib.session.ISession;
import com.fenrenix.telnet.lib.session.Session;

import java.io.File;
import java.util.Properties;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.texteditor.AbstractTextEditor;

class TelnetCall 
{
	
	/**
	 * Returns true only when a login account is found, login succeeds and the view opens; each of
	 * those failures shows a dialog and returns false.
	 */
	boolean executeCommand( String pdpCommand)
	{
	    String consoleOutput="";
		OS2200CorePlugin.logger.debug("Entered executeCommand method");
		IEditorPart activeEditor = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor();
		LoginAccount la = null;
		IEditorInput input = null;
	
		// For any editor that is not an AbstractTextEditor, input stays null, so neither branch
		// below matches, la stays null and the "no login" dialog is shown.
		if (activeEditor instanceof AbstractTextEditor) 
		{
			AbstractTextEditor abstractTxtEditor = (AbstractTextEditor) activeEditor;				
			input = abstractTxtEditor.getEditorInput();
		}	 
	
		if( input instanceof IFileEditorInput )
		{
			IFileEditorInput ifei = (IFileEditorInput)input; 
			IProject proj = ifei.getFile().getProject();
			try
			{
	    		
				// The account is looked up by the connection name stored under the project's
				// "hostID" property; a CoreException is only logged, which leaves la null.
				Properties props = OS2200ProjectUpdate.getProperties(proj);
				String conName = props.getProperty( "hostID");
				la = LoginAccount.getLoginAccount( conName);
			}
			catch (CoreException e)
			{
				OS2200CorePlugin.logger.warn(e.getMessage(), e);
			}	
		}
		else if(input instanceof OS2200FileEditorInput){
			OS2200FileEditorInput os2200fei = (OS2200FileEditorInput) input;
			la = os2200fei.getHostAcc();
		}
		
		if( la != null )
		{
	    	ISession ss = Session.New( la);
	       
	        String errormsg = ss.Login();
	        // Any non-empty string from Login counts as a failed login.
	        if( errormsg.length() > 0)
	        {
	        	OS2200CorePlugin.logger.error(errormsg);
	        	MessageDialog.openInformation(Display.getDefault().getActiveShell(), Messages.getString("TelnetCall.title2"), Messages.getString("TelnetCall.nologin"));
	        	return false;
	        }
	        // The command is followed by @EOF and @fin, each ending in a newline, so the host sees
	        // them as separate lines.
	        if(input instanceof OS2200FileEditorInput){
	        	ss.SendCommand_ProtocolSpecific( pdpCommand + '\n', false);
	        	ss.SendCommand_ProtocolSpecific("@EOF\n", false);
	        	ss.SendCommand_ProtocolSpecific("@fin\n", false);	//just give @fin command
	        }
	        else{
	        ss.SendCommand_ProtocolSpecific( pdpCommand + '\n', false);
	        ss.SendCommand_ProtocolSpecific("@EOF\n", false);
	        ss.SendCommand_ProtocolSpecific("@fin\n", false);	//just give @fin command      
	        }
	        // Output is collected before Logout, while the session is still open.
	        consoleOutput = ss.getOutput();		// get session output
	      
	        ss.Logout();	
	        
	        // The view is opened only after logout, so the session is already closed even when the
	        // view cannot be shown.
	        PDPCopyProcView pdpView = displayPDPView();
	        
	        //check for null
	        if (pdpView == null)
	        {
	        	MessageDialog.openError(Display.getDefault().getActiveShell(), Messages.getString("msg.error"), Messages.getString("TelnetCall.viewissue"));
	        	return false;
	        }
	        pdpView.setOutputText(consoleOutput);
	        
	        // update timestamp on local file if remote file is modified
	        if(input instanceof IFileEditorInput){
	        IFileEditorInput	ifei = (IFileEditorInput)input;
	        // The cache is keyed by the file's raw filesystem path; a null entry or one with no
	        // remote change skips the timestamp update.
	        FileInfo fileInfo = TDECoreUtilities.getInstance().getFileInfo(ifei.getFile().getRawLocation().toOSString());
	        if(null != fileInfo && fileInfo.remoteFileModified())
	        {
	        	long hostTime_stamp = TDECoreUtilities.toHostFile(fileInfo.getRemoteFile()).lastModified();   
	        	ifei.getFile().getRawLocation().toFile().setLastModified(hostTime_stamp);
	        	// The entry is rebuilt with the host timestamp in both time arguments, so the
	        	// cache agrees with the local file's new modification time.
	        	fileInfo = new FileInfo(fileInfo.getLocalFile(), fileInfo.getRemoteFile(), hostTime_stamp, hostTime_stamp);
	        	TDECoreUtilities.getInstance().addFileInfo(fileInfo);
	        	  try 
	        	   {
					// The project is refreshed at DEPTH_ZERO after its file was changed on disk
					// outside the workspace API.
					ifei.getFile().getProject().refreshLocal(IProject.DEPTH_ZERO,null);
	        	   } catch (CoreException e) 
	        	   {
					OS2200CorePlugin.logger.error(e.getMessage(), e);
	        	   }
	        	
	        }
	      }
	        if(input instanceof OS2200FileEditorInput){
	        	OS2200FileEditorInput os2200fei = (OS2200FileEditorInput) input;
	        	// Same timestamp sync for files outside the workspace, keyed by the java.io.File
	        	// absolute path, with no workspace refresh.
	        	FileInfo fileInfo = TDECoreUtilities.getInstance().getFileInfo(os2200fei.getFile().getAbsolutePath());
	        	if(null !=fileInfo && fileInfo.remoteFileModified()) 
	        	{
	        		long hostTime_stamp = TDECoreUtilities.toHostFile(fileInfo.getRemoteFile()).lastModified();   
	        		os2200fei.getFile().setLastModified(hostTime_stamp);
	        		fileInfo = new FileInfo(fileInfo.getLocalFile(), fileInfo.getRemoteFile(), hostTime_stamp, hostTime_stamp);
	        		TDECoreUtilities.getInstance().addFileInfo(fileInfo);				
	        	}
	        
	        }

	    }		
		else
		{
			OS2200CorePlugin.logger.info("could not get login account");
        	MessageDialog.openInformation(Display.getDefault().getActiveShell(), Messages.getString("TelnetCall.title2"), Messages.getString("TelnetCall.nologin"));
	        return false;
		}		
		
		return true;
	}
	
	/**
	 * Returns null when the first window has no active page or showView fails; errors are logged,
	 * not rethrown.
	 */
	private PDPCopyProcView displayPDPView()
	{
		OS2200CorePlugin.logger.debug("Entered displayPDPView method");
		PDPCopyProcView pdpView = null;
		        
        try
        {      	
        	IWorkbench iW = PlatformUI.getWorkbench();
        	IWorkbenchWindow[] windows = iW.getWorkbenchWindows();
    	    // With no workbench windows this indexing throws, and the outer catch logs it and
    	    // returns null.
    	    IWorkbenchPage page = windows[0].getActivePage();     	    
        	if( page == null)
        	{
        		OS2200CorePlugin.logger.debug("Page is null");
        		return null;
        	}
        	try 
        	{
					pdpView  = (PDPCopyProcView)page.showView("com.fenrenix.tde.core.views.PDPCopyProcView");
			} 
			catch (PartInitException e) 
			{
				OS2200CorePlugin.logger.error(e.getLocalizedMessage(),e);
			}  			  			  
        }
        catch(Exception e)
        {
        	OS2200CorePlugin.logger.error(e.getLocalizedMessage(),e);
        }   
	    return pdpView;
	}	    
}
