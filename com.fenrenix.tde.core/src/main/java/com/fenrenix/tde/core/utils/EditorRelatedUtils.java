/*
 * Converts editor inputs of the OS 2200 tools into display path strings, and reloads the active
 * editor from its source. getPathIn2200Format chooses a conversion by input type and, for OS 2200
 * file inputs that are not drive paths, hands the path segments to parseShare. reloadEditor checks
 * or refreshes the source, closes the active editor and reopens it, through openInternal,
 * popUpEditor or openEditor for workspace files or through the OS 2200 and file-store openers.
 * Before reopening a data file, it sends a CIFSUT SIZE command over a telnet session via
 * executeCIFSUTSizeCommand. The static fields page, activate and EditorIDForNoExt are shared by
 * these open helpers, and EditorIDForNoExt has an effect only after reloadEditor has set it.
 */
package com.fenrenix.tde.core.utils;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.os2200.util.ExclusiveFileLockChecker;
import com.fenrenix.os2200.util.FileInfo;
import com.fenrenix.os2200.util.OS2200ArchitectureConstant;
import com.fenrenix.os2200.util.UtilLogger;
import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.core.OS2200FileEditorInput;
import com.fenrenix.tde.core.OS2200FileInterface;
import com.fenrenix.tde.core.OS2200NonExistingFileEditorInput;
import com.fenrenix.tde.core.OS2200ProjectUpdate;
import com.fenrenix.telnet.lib.hostaccount.LoginAccount;
import com.fenrenix.telnet.lib.session.ISession;
import com.fenrenix.telnet.lib.session.Session;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.channels.FileChannel;
import java.util.Properties;

import org.eclipse.compare.CompareEditorInput;
import org.eclipse.core.filesystem.EFS;
import org.eclipse.core.filesystem.IFileStore;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.util.OpenStrategy;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.FileStoreEditorInput;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.internal.dialogs.DialogUtil;
import org.eclipse.ui.internal.ide.IDEWorkbenchMessages;

/**
 * All members are static; the only state is the static fields that record the last page, the
 * activation flag and a remembered editor ID between calls.
 */
public class EditorRelatedUtils {

	/**
	 * Pieces of the display string that parseShare builds, as in Q*F.E ON H1.
	 */
	private static final String ON  = " ON ";
	private static final String STAR = "*";
	private static final String DOT = ".";
	private static final String SLASH = "/";

	/**
	 * 5 * 1024 * 1024 = 5,242,880 bytes; openInternal asks before opening a file of this size or
	 * larger.
	 */
	private static final long LIMITED_FILE_SIZE = 5 * 1024 * 1024;

	/**
	 * activate and page are reassigned by popUpEditor and openEditor on each open, and their error
	 * handlers read page for the shell.
	 */
	private static boolean activate = false;
	private static IWorkbenchPage page = null;
	/**
	 * Fixed editor ID that openEditor uses for confirmed large files, whatever the file
	 * association says.
	 */
	private static final String EditorID = "com.fenrenix.os2200.editor.UDTEditor";
	/**
	 * Editor ID taken by reloadEditor from the open editor of a file without extension; once it is
	 * non-empty, popUpEditor reopens such files with it. It is assigned only in reloadEditor, so
	 * it keeps the last captured ID across later calls.
	 */
	private static String EditorIDForNoExt ="";
	protected static final String EMPTY_STR = "";

	private static final String SINGLE_SPACE = " ";
	/**
	 * Output prefix that stops executeCIFSUTSizeCommand from sending any further command.
	 */
	private static final String ERROR_CONDITION = "*ERROR";
	/**
	 * Prefix that marks the one command whose FILE_PARAM placeholder is replaced with the host
	 * path.
	 */
	private static final String CIFSUT_SIZE = "SIZE ";
	/**
	 * Failures of these two commands, compared after trimming, are not reported as errors.
	 */
	private static final String TERMINATE_CIFSUT = "@";
	private static final String FIN_COMMAND = "@FIN";
	private static final String FILE_PARAM = "<FILE>";

	/*
	 * The commands in the order for execution. First is "@CIFSUT",
	 * second is the SIZE command, third is "@", and the last is "@FIN"
	 */
	private static final String[] CIFSUT_SIZE_COMMANDS =
		{"@CIFSUT\n", "SIZE <FILE> 34359738367\n", "@\n", "@FIN\n"};


	/**
	 * Converts the path of the given editor input to the OS 2200 display format.
	 * 
	 * Files of remote projects are converted from their cache path, other
	 * workspace files use their full workspace path. OS 2200 file inputs and
	 * external file system inputs are converted as well.
	 * 
	 * @param input The reference to the OS/2200 eclipse editor input
	 * @param inPosixFormatBuffer Optional Java StringBuffer reference that 
	 * receives the POSIX format path name for the 2200 file.
	 * 
	 * @return The path name in the 2200 display format.
	 */
	public static String getPathIn2200Format(IEditorInput input, StringBuffer inPosixFormatBuffer)
	{ 
		// Each supported input type returns from its own branch. When the POSIX buffer is filled,
		// that happens before the upper-case preference is applied, so it keeps its case except
		// where parseShare upper-cases it.
		IPath path=null;
		String tooltip = EMPTY_STR;
		if (input instanceof IFileEditorInput) {
			IFileEditorInput inp = ((IFileEditorInput) input);
			// The raw location is the on-disk path and goes into the POSIX buffer; the display
			// text depends on the project type instead.
			path = inp.getFile().getRawLocation();
			try
			{
          		// A CoreException here is logged and leaves the display text empty, so an empty
          		// string is returned.
          		Properties projProps= OS2200ProjectUpdate.getProperties(inp.getFile().getProject());
          		String projectType = projProps.getProperty("ProjectType");
          		if( projectType.equals(OS2200ProjectUpdate.ProjectType.RemoteProject.name()) ) 
                { 
                   tooltip = 
                	   com.fenrenix.os2200.util.TDECoreUtilities.getOS2200FormatfromCachePath(path);
                } 
                else
                { 
					// Non-remote projects show the workspace full path in OS form, such as
					// /MyProj/src/a.c.
					tooltip = inp.getFile().getFullPath().toOSString();
                } 
			}
			catch (CoreException e) 
			{
			   UtilLogger.getLogger().error(e.getMessage());
			} 
			
			if( inPosixFormatBuffer != null )
            { 
	            inPosixFormatBuffer.append(path.toOSString() );  
            } 
			path = null;
			
			if (PreferenceStoreHelper.elementInUpperCase())
				tooltip = tooltip.toUpperCase();

			return tooltip;
			
		}
		else if (input instanceof OS2200FileEditorInput) {

			OS2200FileEditorInput os2200fei = (OS2200FileEditorInput) input;
			OS2200ProjectUpdate.Share mShare = os2200fei.getFileShare();
			// The file URI path is wrapped as an IPath. If its OS form holds a drive designator
			// such as C:\, it is treated as a cache path; otherwise parseShare decodes it as share
			// segments.
			path = new Path(os2200fei.getfFile().toURI().getPath());
			if (path.toOSString().contains(":\\"))
			{
				tooltip = com.fenrenix.os2200.util.TDECoreUtilities.getOS2200FormatfromCachePath(path);
				tooltip = tooltip.substring(0, tooltip.length());
				
	            if( inPosixFormatBuffer != null )
     			{
         			inPosixFormatBuffer.append(tooltip); 
     			}
			}
			else
			{
				// parseShare appends to the buffer itself, so nothing is appended here.
				tooltip = parseShare( null, mShare, path, inPosixFormatBuffer );
			}
			path = null;

			if (PreferenceStoreHelper.elementInUpperCase())
				tooltip = tooltip.toUpperCase();
			
			return tooltip;
			
		}
		else if (input instanceof FileStoreEditorInput) 
		{

			FileStoreEditorInput inp = (FileStoreEditorInput) input;
			// Trace: the raw path /C:/dir/a%20b.txt becomes C:/dir/a%20b.txt, then
			// C:\dir\a%20b.txt, and after decoding C:\dir\a b.txt.
			tooltip = inp.getURI().getRawPath();

			// The leading slash of a drive path is dropped; paths starting with // or with two
			// backslashes keep it, as UNC forms.
			if( !tooltip.startsWith("//") && !tooltip.startsWith("\\\\") )
    		{
	            tooltip = tooltip.substring(1, tooltip.length());
    		} 

            if( tooltip.contains(SLASH) )
            { 
            	// replaceAll treats the replacement as a regex replacement, so the four source
            	// backslashes yield one backslash per slash.
            	tooltip = tooltip.replaceAll(SLASH, "\\\\");
            } 

			try 
			{
				// Decoding runs on the raw path after the slash conversion, so %20 becomes a
				// space; URLDecoder also turns + into a space. If the encoding is unsupported, the
				// still-encoded text is kept.
				tooltip = URLDecoder.decode(tooltip,ResourcesPlugin.getEncoding()); 
			} 
			catch (UnsupportedEncodingException e) 
			{
				OS2200CorePlugin.logger.error(e.getMessage(),e);
			} 
    		
            if( inPosixFormatBuffer != null )
            { 
      			inPosixFormatBuffer.append(tooltip); 
            } 

			if ( PreferenceStoreHelper.elementInUpperCase())
				tooltip = tooltip.toUpperCase();
			return tooltip;
		}

		else {
			// Any other input falls back to its own tooltip, with no upper-casing and no buffer
			// output.
			return input.getToolTipText();

		}

	}
	
    /*
     * Builds the 2200 display string ("<qualifier>*<file>.<element> ON <host>")
     * from the cache path segments; deep paths are returned unchanged.
     */
    private static String parseShare(String workfile,OS2200ProjectUpdate.Share mShare ,IPath path,StringBuffer posixFormatBuffer )
    { 

		OS2200CorePlugin.logger.info(EMPTY_STR);

		String eltName = null;
		String tooltip = EMPTY_STR;
        try 
		{
	        // nShare branch: paths of five or more segments are returned unchanged. Shorter paths
	        // use segment 0 as host and segment 1 as qualifier, so [H1, WF, SRC.X] gives WF.SRC/X
	        // ON H1. A given workfile is prefixed directly to the element instead of segment 1 and
	        // a dot.
	        if ( (mShare != null) && mShare.equals(OS2200ProjectUpdate.Share.nShare)) 
			{
				
	            try
				{
				eltName = path.lastSegment();
				int pathlength = path.segmentCount();
			    
				if ( pathlength >= 5 ) 
				{
					tooltip = path.toOSString();
				}
			    else
				{
				
					// String.replace changes every dot, so A.B.C becomes A/B/C.
					if (eltName.contains(DOT)) {
						eltName = eltName.replace(DOT, SLASH);
					}
					if( posixFormatBuffer != null)
					{
						posixFormatBuffer.append(path.toOSString().toUpperCase() );
					}
					if(workfile != null)
					{
					    tooltip = (workfile + eltName + ON + path.segment(0));
					}
					else
					{
					    tooltip = (path.segment(1) + DOT + eltName + ON + path.segment(0));
					}

				}
				// An exception in this branch is logged and falls through to the final return of
				// the raw OS path.
				return tooltip;
				}
				catch (Exception e) 
				{
				OS2200CorePlugin.logger.error(e.getMessage(), e);
				}
	        }
		 	// (b) Share (OS2200 project)
		 	else 
			{

				// Share branch: segment 0 is the host and segments 2 and 3 are qualifier and file;
				// paths deeper than five segments are returned unchanged.
				int pathlength = path.segmentCount();

                if( pathlength > 5 ) 
                {
					tooltip = path.toOSString();
					return tooltip;
                } 
				eltName = path.lastSegment();
				if (eltName.contains(DOT)) 
				{
					eltName = eltName.replace(DOT, SLASH);
				}
				// Four segments mean there is no element: [H1, S, Q, F] gives Q*F. ON H1. Five
				// segments [H1, S, Q, F, E.T] give Q*F.E/T ON H1.
				if( pathlength == 4 )
				{
					tooltip = (path.segment(2) + STAR + path.segment(3)
							+ DOT+ ON + path.segment(0));	
				}
				else
				{
				tooltip = (path.segment(2) + STAR + path.segment(3)
						+ DOT + eltName + ON + path.segment(0));
				}
				if( posixFormatBuffer != null )
				{
					posixFormatBuffer.append(path.toOSString().toUpperCase() );
				}
				return tooltip;

			} // share
		} // try
        catch (Exception e) 
		{
			OS2200CorePlugin.logger.error(e.getMessage(), e);
        } // catch

        // Reached only after an exception; the unconverted OS path is the fallback.
        return(path.toOSString());

    } // parseShare()

	public static void reloadEditor() {

		// Works on the active editor of the first workbench window. It refuses compare and
		// non-existing inputs, refreshes or checks the source by input type, asks before
		// discarding unsaved changes, closes without saving and reopens from the same input.
		// Failures are logged, not thrown.
		try {
			OS2200CorePlugin.logger.info(EMPTY_STR);
			/*
			 * Should work in the UI thread. So using the following.
			 */
			BusyIndicator.showWhile(PlatformUI.getWorkbench().getDisplay(), new Runnable() {
				@Override
				public void run() {

					// Only the first workbench window is consulted.
					IWorkbenchWindow iWindow = PlatformUI.getWorkbench().getWorkbenchWindows()[0];
					if( iWindow != null )
                    { 
                    	IWorkbenchPage page = iWindow.getActivePage(); 
                        if( page != null )
                        {
    						IEditorPart iep = page.getActiveEditor();
    						if (iep == null) {
    							MessageDialog.openInformation(PlatformUI.getWorkbench().getDisplay().getActiveShell(), Messages
    									.getString("EditorReload.1"), Messages.getString("EditorReload.10")); // $NON-NLS-1$ //$NON-NLS-2$
    							return;
    						}
    						IEditorInput input = iep.getEditorInput();

    						// Compare and non-existing-file inputs cannot be reloaded, and both
    						// show the same message.
    						if (input instanceof CompareEditorInput) {
    							MessageDialog.openInformation(PlatformUI.getWorkbench().getDisplay().getActiveShell(), Messages
    									.getString("EditorReload.1"), Messages.getString("EditorReload.8")); // $NON-NLS-1$ //$NON-NLS-2$
    							return;

    						}
    						else if(input instanceof OS2200NonExistingFileEditorInput ) 
    						{
    							MessageDialog.openInformation(PlatformUI.getWorkbench().getDisplay().getActiveShell(), Messages
    									.getString("EditorReload.1"), Messages.getString("EditorReload.8")); // $NON-NLS-1$ //$NON-NLS-2$
    							return;
    						}

    						// These pre-checks run before anything is closed, so a failed download
    						// or access check leaves the open editor as it is. Any exception here
    						// is logged and ends the reload.
    						try {
    							if (input instanceof IFileEditorInput) {
    								IFileEditorInput inp = ((IFileEditorInput) input);

    								if (inp != null) {
    									IFile file = inp.getFile();
		                            Properties projProps= OS2200ProjectUpdate.getProperties(file.getProject());
		                            String projectType = projProps.getProperty("ProjectType");
		                            // Only remote projects are downloaded again; other workspace
		                            // files go straight to the dirty check.
		                            if( projectType.equals(OS2200ProjectUpdate.ProjectType.RemoteProject.name()) ) 
		                            {
		                                // Confirm before refresh
		                                boolean confirm = MessageDialog.openQuestion(
		                                                      PlatformUI.getWorkbench().getDisplay().getActiveShell(),
		                                                                                Messages.getString("EditorReload.1"),
		                                                                                Messages.getString("EditorReload.9"));
		                                                                               
		                                if (!confirm) {
		                                    return;
		                                }
	    								// copyToLocal returns an empty string on success.
	    								// Non-empty text is treated as a failure: it is passed to
	    								// the exclusive-hold handler, the file is marked as not in
	    								// sync and the reload stops.
	    								FileInfo info = com.fenrenix.os2200.util.TDECoreUtilities.getInstance().getFileInfo(file.getRawLocation().toOSString());
		                                if( info != null )  {
		                                    String message =
		                                        com.fenrenix.os2200.util.TDECoreUtilities.getInstance().copyToLocal(new File(info.getRemoteFile()),
		                                                                 new File(info.getLocalFile()));           
		                                    if (message.trim().length() > 0) {
		                                        OS2200CorePlugin.logger.info(message);
		                                        // Marks that it is exclusive hold
		                                        ExclusiveFileLockChecker.HandleForExclusiveFileHold(message,OS2200ProjectUpdate.getWorkFileForProj(file.getProject()),message);
		                                        file.setPersistentProperty(OS2200ArchitectureConstant.SYNC_FILE, "False");
		                                        message = null;
		                                        return;
		                                    } else {
		                                        OS2200CorePlugin.logger.debug(
		                                            "Copied successfully from the OS 2200 system." + info.toString());
		                                        // On success the file is marked as in sync, and the
		                                        // reload goes on to close and reopen it.
		                                        file.setPersistentProperty(OS2200ArchitectureConstant.SYNC_FILE, "True");
		                                        message = null;
		                                    }

		                                }
		                            }
    								}
    							} else if (input instanceof OS2200FileEditorInput) {
    								OS2200FileEditorInput os2200FEI = (OS2200FileEditorInput) input;
    								if (os2200FEI != null) {
    									// verifyAccessibility shows its own error dialog, so a
    									// false result simply ends the reload.
    									if ( !verifyAccessibility( os2200FEI.getFileLocation() ) )
    									{
    										return;
    									}
    								}
    							
 								} else if( input instanceof FileStoreEditorInput ) {
									FileStoreEditorInput fsei = (FileStoreEditorInput)input;
									if( fsei != null ) {
										String filePath = fsei.getURI().getPath();
										if ( !verifyAccessibility( filePath ) )
    									{
    										return;
    									}
									}
 								}
 							} catch (Exception e) {
    							OS2200CorePlugin.logger.error(e.getMessage(), e);
    							return;
    						} 
    						
    							// Declining here keeps the editor open with its unsaved edits.
    							if (iep.isDirty()) 
    							{
    								boolean cont = MessageDialog.openQuestion(PlatformUI.getWorkbench().getDisplay().getActiveShell(),
    										Messages.getString("EditorReload.1"), Messages.getString("EditorReload.2")); // $NON-NLS-1$ //$NON-NLS-2$
    								if (!cont) 
    									return;
    							}
    						
							// false closes without saving; unsaved content is discarded only after
							// the question above.
							page.closeEditor(page.findEditor(input), false);

							if (input instanceof IFileEditorInput) {
								IFileEditorInput inp = ((IFileEditorInput) input);

								if (inp != null) {
									IFile file = inp.getFile();
									// For a file without extension, the current editor's ID is
									// remembered, so popUpEditor reopens the file in the same kind
									// of editor rather than by association.
									if(file.getFileExtension() == null)
										EditorIDForNoExt = iep.getEditorSite().getId();
									if (OS2200CorePlugin.logger.isDebugEnabled()) {
										OS2200CorePlugin.logger.debug(file.getRawLocation().toOSString() + " is a Project file.");
									}
									openInternal(file);
								}
							} else if (input instanceof OS2200FileEditorInput) {
								
								// Checks the data file size on the host and reopens the file
								OS2200FileEditorInput os2200FEI = (OS2200FileEditorInput) input;
								String returnStr = EMPTY_STR;
								// Only data files get the host-side SIZE command. Its error text
								// is held and shown only after the file has been reopened.
								if(os2200FEI != null && os2200FEI.isDataFile()){
										returnStr = executeCIFSUTSizeCommand(os2200FEI.getFile().getAbsolutePath(), os2200FEI.getHostAcc());
								}
								
								if (OS2200CorePlugin.logger.isDebugEnabled()) {
									OS2200CorePlugin.logger.debug(os2200FEI.getFile().getAbsolutePath() + " is a OFCS file.");
								}
								
								FileInfo fileInfo = com.fenrenix.os2200.util.TDECoreUtilities.getInstance().getFileInfo(os2200FEI.getFile().getAbsolutePath());
								
								// The cached copy is downloaded again only when the remote file
								// reports a change. A failed download is logged, and the local
								// copy is still opened.
								if(fileInfo != null && fileInfo.remoteFileModified())
								{
									File cifsFilePath = new File(fileInfo.getRemoteFile());
									String status = com.fenrenix.os2200.util.TDECoreUtilities.getInstance().copyToLocal(
											cifsFilePath, os2200FEI.getFile(), null);
									
									if(status.length() > 0 )
									{
										OS2200CorePlugin.logger.error("Unable to download " + os2200FEI.getFile());	
									}
								}
								
								OS2200FileInterface.openFileInEditor(os2200FEI.getFile(), os2200FEI);

								if(returnStr.length() > 0 ){
									MessageDialog.openError(PlatformUI.getWorkbench().getDisplay().getActiveShell(), Messages
										.getString("EditorReload.1"), returnStr);
								}

							} else if( input instanceof FileStoreEditorInput ) {
								FileStoreEditorInput fsei = (FileStoreEditorInput)input;
								String filePath = fsei.getURI().getPath();
								if (OS2200CorePlugin.logger.isDebugEnabled()) {
									OS2200CorePlugin.logger.debug(filePath + " is a Local File system file.");
								}
								// Directories and missing files are skipped without a message, so
								// the closed editor stays closed.
								IFileStore fileStore = EFS.getLocalFileSystem()
                                .getStore(new Path(filePath));
                                 if (!fileStore.fetchInfo().isDirectory()
                                                 && fileStore.fetchInfo().exists())
                                 {
                                         try {
                                                 IDE.openEditorOnFileStore(
                                                                 page, fileStore);
                                         } catch (PartInitException e) {
                                                 OS2200CorePlugin.logger.error(e.getMessage(),e);
                                         }
                                 }
									
							}

                        } // page Not Null
                    } // iWindow not null
				}
			});
		} catch (Exception e) {
			OS2200CorePlugin.logger.error(e.getMessage(), e);
		}
	}
	
	public static String executeCIFSUTSizeCommand( String filePath, final LoginAccount loginAcct ) {
		// Logs in a telnet session for the account and sends the four commands in order, with the
		// host path put into the SIZE line. It returns an empty string on success or a localized
		// error text, and each failure path also logs a warning. A null or blank path returns the
		// invalid-path text without connecting.
		if( filePath != null && filePath.trim().length() > 0  ){
			filePath = filePath.trim();

			// A null account returns the session-not-established text.
			if( loginAcct == null){
				OS2200CorePlugin.logger.warn("CIFS has read the 'remembered' size of the data file as " +
						"CIFSUT Size command could not be executed.\n\nReason:\nThe loginAccount is NULL.");
				return Messages.getString("CIFSUTSizeCmd.commonError") + 
						Messages.getString("CIFSUTSizeCmd.reason") +
						Messages.getString("CIFSUTSizeCmd.sessionNotEstablished");
			}

			// The timing covers login, commands and logout, and is logged in whole seconds, so
			// 2500 ms shows as 2.
			long startTime = System.currentTimeMillis();

			String returnStr = EMPTY_STR;
			ISession session = null;
			try{
				session = Session.New( loginAcct );
				if( session != null ){
					String errmsg = session.Login();
					if( errmsg.length() == 0 ){
						
						String command = EMPTY_STR;
						// With a backslash separator, \\HOST\SHARE\F becomes \SHARE\F; the result
						// replaces the FILE placeholder.
						filePath = removeHOSTIDFromPath( filePath );

						int result = 0;
						String output = EMPTY_STR;
						
						// output starts empty and changes only after a command returns 0, so each
						// check looks at the previous command's output. Once that output starts
						// with *ERROR, no more commands are sent, and each remaining pass rewrites
						// the erred message with the last command sent and its output.
						for( int i = 0; i < CIFSUT_SIZE_COMMANDS.length; i++ ) {
							if( !output.startsWith(ERROR_CONDITION) ) {
								command = CIFSUT_SIZE_COMMANDS[ i ];
								if( command.startsWith( CIFSUT_SIZE ) ){
									command = command.replace( FILE_PARAM, filePath );
								}
								// A non-zero result does not stop the loop. For commands other
								// than @ and @FIN it sets the not-executed message, which a later
								// failure may overwrite.
								result = session.SendCommand_ProtocolSpecific( command, false  );
								if( result == 0 ){
									output = session.getOutput();
									continue;
								} else {
									command = command.trim();
									if( !command.equals(TERMINATE_CIFSUT) && !command.equals(FIN_COMMAND) ){
										OS2200CorePlugin.logger.warn("CIFS has read the 'remembered' size of the data file" +
												" as CIFSUT Size command could not be executed.\n\nReason:\nThe following command" +
												" could not be executed:\n" + command);
										
										returnStr = Messages.getString("CIFSUTSizeCmd.commonError") + 
						   						Messages.getString("CIFSUTSizeCmd.reason") +
						   						Messages.getString("CIFSUTSizeCmd.commandNotExecuted",
						   								command);
									} 
								}
 							} else {
								OS2200CorePlugin.logger.warn("CIFS has read the 'remembered' size of the data file" +
										" as CIFSUT Size command could not be executed.\n\nReason:\nThe following command" +
										" ended up in error:\n" + command + "\n" + output);

								returnStr = Messages.getString("CIFSUTSizeCmd.commonError") + 
								Messages.getString("CIFSUTSizeCmd.reason") +
								Messages.getString("CIFSUTSizeCmd.commandErred", command, output );

							}  // if-else
 						} // for
					} else {
						OS2200CorePlugin.logger.warn("CIFS has read the 'remembered' size of the data file" +
								" as CIFSUT Size command could not be executed.\n\nReason:\nCould not login to the telnet session.\n" +
								errmsg );
							
						returnStr = Messages.getString("CIFSUTSizeCmd.commonError") + 
							Messages.getString("CIFSUTSizeCmd.reason") +
							Messages.getString("CIFSUTSizeCmd.loginFailed", errmsg);
					} // if-else

				} else {
					OS2200CorePlugin.logger.warn("CIFS has read the 'remembered' size of the data file" +
							" as CIFSUT Size command could not be executed.\n\nReason:\nThe telnet session could not be established for the following host:\n" +
							loginAcct.getName());
						
					returnStr = Messages.getString("CIFSUTSizeCmd.commonError") + 
						Messages.getString("CIFSUTSizeCmd.reason") +
						Messages.getString("CIFSUTSizeCmd.sessionNotEstablished", loginAcct.getName());
				} // if-else

			} catch(Exception e) {
				OS2200CorePlugin.logger.warn("CIFS has read the 'remembered' size of the data file" +
						" as CIFSUT Size command could not be executed.\n\nReason:\n" +
						e.getMessage(), e );
					
				returnStr = Messages.getString("CIFSUTSizeCmd.commonError") + 
					Messages.getString("CIFSUTSizeCmd.reason") +
					e.getMessage();
			} finally {
				// Logout runs on every path once a session object exists, including after @FIN has
				// been sent.
				if( session != null ){
					session.Logout();
				}
				
				long endTime = System.currentTimeMillis();
				OS2200CorePlugin.logger.debug("Time taken to establish " +
						"Telnet session and execute CIFSUT Size command for file" + 
						filePath + " on host " + loginAcct.getName().trim() + ": " +
						((endTime - startTime) / (1000)) + " seconds."); 

			}
			return returnStr;
		} else {
			OS2200CorePlugin.logger.warn("CIFS has read the 'remembered' size of the data file" +
					" as CIFSUT Size command could not be executed.\n\nReason:\nThe file-path is empty or NULL.");
				
			return Messages.getString("CIFSUTSizeCmd.commonError") + 
					Messages.getString("CIFSUTSizeCmd.reason") +
					Messages.getString("CIFSUTSizeCmd.invalidFilePath");
		}
	} // method closes
	
	
	private static String removeHOSTIDFromPath( String filePath ){
		String[] filePathNodes = null;
		String returnPath =  EMPTY_STR;
		
		// Spaces are removed first, since spaces then serve as the split delimiter. A path without
		// the platform separator gives an empty string, and a path with only one node is returned
		// unchanged.
		if( filePath.contains( File.separator ) ){
			filePathNodes = filePath.replaceAll(" +","").replace(File.separator, " ").trim().split(" ");
			for( int i=1; i < filePathNodes.length; i++ ) {
				returnPath = returnPath + File.separator + filePathNodes[i];
			} 
			
			returnPath = (returnPath.length() > 0 ) ? returnPath : filePath;
			return returnPath;
		} else {
			return returnPath;
		} // if-else
		
	}
	
	private static void openInternal(IFile file) {
		/*
		 * The contents are not updated properly sometimes. So it is wise to refresh it.
		 */

		OS2200CorePlugin.logger.info(EMPTY_STR);
		try {
			// Depth 0 refreshes only this file, so the workspace sees content that changed on disk
			// before the editor opens.
			file.refreshLocal(0, new NullProgressMonitor());
		} catch (CoreException e) {

			OS2200CorePlugin.logger.error(e.getMessage(), e);
		}

		try {
			String extension = file.getFileExtension();
			// These source extensions, matched without regard to case, skip the size check and
			// open through popUpEditor.
			if (extension != null && (extension.equalsIgnoreCase("ELT") || extension.equalsIgnoreCase("C") || extension.equalsIgnoreCase("H")
					|| extension.equalsIgnoreCase("ASM") || extension.equalsIgnoreCase("FOR")) ) {
				popUpEditor(file);
			} else {
				InputStream is = file.getContents();
				/*
				 * pull the file size (file is IFile)
				 */

				FileChannel fc = ((FileInputStream) is).getChannel();

				// Get the file's Size
				long size = fc.size();

				/* close the file, cleanup */
				fc.close();
				fc = null;

				is.close();
				is = null;
				OS2200CorePlugin.logger.debug("Opening file : " + file.getName() + " of size " + size + "bytes");
				// For example, 6,000,000 bytes is over 5,242,880, so the user is asked; confirming
				// opens the fixed EditorID, cancelling opens nothing.
				if (size >= LIMITED_FILE_SIZE) {
					boolean confirm = MessageDialog.openConfirm(PlatformUI.getWorkbench().getDisplay().getActiveShell(), Messages
							.getString("msg.editor.scalability"), Messages.getString("OpenFileAction.7")); // $NON-NLS-1$ //$NON-NLS-2$
					if (confirm)
					{ 
						openEditor(file);
						return;
					} // user cancelled
					else {
						OS2200CorePlugin.logger.debug("User cancelled to open " + file.getName() +  " with Text Editor.");
						return;
					}
				} else {
					popUpEditor(file);
				}

			}
		} catch (Exception e) {
			
			OS2200CorePlugin.logger.error(e.getMessage(), e);
		}

	}

	/**
	 * Popup an editor at the current selection
	 * 
	 * @param file
	 *            The file that needs to be opened in an editor.
	 * 
	 */
	private static void popUpEditor(final IFile file) {
		OS2200CorePlugin.logger.debug(EMPTY_STR);
		/*
		 * Should work in the UI thread. So using the following.
		 */
		PlatformUI.getWorkbench().getDisplay().syncExec(new Runnable() {
			@Override
			public void run() {
				try {
					activate = OpenStrategy.activateOnOpen();
					page = (PlatformUI.getWorkbench().getWorkbenchWindows()[0]).getActivePage();
					// Files without extension use the editor ID remembered by reloadEditor once
					// one exists; otherwise the editor is chosen by file association.
					if(file.getFileExtension() == null && !EditorIDForNoExt.isEmpty() ){
						IDE.openEditor(page, file, EditorIDForNoExt, activate);
					}
					else {
						IDE.openEditor(page, file, activate);
					}
				} catch (PartInitException e) {
					// Only a PartInitException shows a dialog; any other CoreException is only
					// logged.
					DialogUtil.openError(page.getWorkbenchWindow().getShell(), IDEWorkbenchMessages.OpenFileAction_openFileShellTitle, e.getMessage(), e); 
					OS2200CorePlugin.logger.error(e.getMessage(), e);
				} catch ( CoreException e) {
					OS2200CorePlugin.logger.error(e.getMessage(), e);
				}
			}
		});
	}

	/**
	 * Opens the file in the UDT editor.
	 * 
	 * @param file
	 *            The file to be opened.
	 */
	private static void openEditor(IFile file) {
		OS2200CorePlugin.logger.debug(EMPTY_STR);
		// Opens by fixed editor ID regardless of association, and the page stored here is also
		// what the error dialog uses.
		try {
			activate = OpenStrategy.activateOnOpen();
			page = (PlatformUI.getWorkbench().getWorkbenchWindows()[0]).getActivePage();
			IDE.openEditor(page, file, EditorID);
		} catch (PartInitException e) {
			OS2200CorePlugin.logger.error(e.getMessage(), e);
			ErrorDialog.openError(page.getWorkbenchWindow().getShell(), "Open External File With ...", e.getMessage(), e.getStatus()); 
		}

	}
    /**
     * verifyAccessibility
     * 
     * Returns a boolean value indicating whether the user has permission to
     * access the file.
     * 
     * @param filePath The file to be verified for accessibility
     * 
     */

    private static boolean verifyAccessibility(String filePath) {

        // Access is tested by opening the host file for reading. Any exception, including one from
        // the path conversion, shows an error dialog with its message and returns false. The
        // stream is closed at once, and a failure to close is only logged at info level.
        FileInputStream inStream = null;
        try {
            File file = com.fenrenix.os2200.util.TDECoreUtilities.toHostFile(filePath);
            inStream = new FileInputStream(file);
        } catch (Exception e) {
            OS2200CorePlugin.logger.error(e.getMessage(), e);
            MessageDialog.openError(PlatformUI.getWorkbench().getDisplay()
                    .getActiveShell(), Messages
                    .getString("EditorReload.11"), Messages
                    .getString("EditorReload.12")+e.getMessage());
            return false;
        } finally {
            try {
                if (inStream != null) {
                    inStream.close();
                    inStream = null;
                }
            } catch (Exception e) {
                OS2200CorePlugin.logger.info(e.getMessage(), e);
            }
        }
        return true;
    }	
    
   
 }
