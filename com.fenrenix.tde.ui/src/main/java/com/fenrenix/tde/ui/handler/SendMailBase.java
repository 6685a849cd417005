/*
 * Gathers the files a user wants to email from one of three sources and hands them to
 * SendOutlookMail.SendMail: the OS 2200 project tree, the OS 2200 File Explorer view, or the
 * active editor. sendViaEmail is the entry point and picks the source from the active part's
 * title. Selections from either view pass through getSelectedPathList, which enforces a 10-item
 * and 10 MB limit. An editor's file passes through getActiveEditorFilePath and isAllowableSize
 * instead. For project files whose local copy is uninitialized, the remote path recorded in
 * FileInfo is used, and the host connection is made (refreshing HostManagerView on the UI thread)
 * before sizes are read. The static actualFiles flag is set by getActiveEditorFilePath and read by
 * sendViaEmail right after that call, and all user messages use the current display's active
 * shell, so these methods expect to run on the UI thread.
 */
package com.fenrenix.tde.ui.handler;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.os2200.util.FileInfo;
import com.fenrenix.os2200.util.TDECoreUtilities;
import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.core.OS2200FileEditorInput;
import com.fenrenix.tde.core.OS2200FileInterface;
import com.fenrenix.tde.core.OS2200ProjectUpdate;
import com.fenrenix.tde.ui.actions.SendEmailDialog;
import com.fenrenix.tde.ui.views.HostManagerView;
import com.fenrenix.tde.ui.views.OFCSView;
import com.fenrenix.tde.ui.views.OS2200View;
import com.fenrenix.telnet.lib.hostaccount.HostAccount;
import com.fenrenix.telnet.lib.hostaccount.LoginAccount;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Properties;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.ole.win32.OleFrame;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.FileStoreEditorInput;
import org.eclipse.ui.internal.editors.text.NonExistingFileEditorInput;

/**
 * Holds static helpers shared by the send-mail handlers; subclasses supply only SendMail, which
 * receives the list these helpers build.
 */
public abstract class SendMailBase {
	protected static OleFrame frame;
	protected static Shell shell;
	/**
	 * 10485760 is 10 * 1024 * 1024 bytes; it is used both as the per-file limit and as the limit
	 * on the running total of a selection.
	 */
	public static final long maxFileSize = 10485760;
	public  static final String OFCSViewID = "com.fenrenix.tde.ui.views.OFCSView";
	private static final String OS2200ViewID = "com.fenrenix.tde.ui.views.OS2200View";
	public  static final String HMViewID = "com.fenrenix.tde.core.views.HostManagerView";
	public  static final String SPACE=" ";
	public  static final String DOT=".";
	/**
	 * The Java literal holds two backslash characters, so paths are tested for a UNC share prefix
	 * such as \\host\share.
	 */
	private static final String SLASH="\\\\";
	private static final String ASTERISK="*";
	private static final String COMMA=",";
	/**
	 * Reset to true at the start of each getActiveEditorFilePath call and set false there only for
	 * an uninitialized project file, then passed as SendMail's second argument.
	 */
	public static boolean actualFiles=false;
	
	
	/**
	 * These two titles are compared case-insensitively with the trimmed title of the active part
	 * to decide which selection source sendViaEmail uses.
	 */
	private static final String OS2200ProjectExplorer = "OS 2200 Explorer";
    private static final String OFCSExplorer = "OS 2200 File Explorer";
	
    /**
	 * This method returns the shell used to
	 * display the messages to user.
	 * @return the shell.
	 */ 
	public static Shell getShell() {
		return shell;
	}
	/**
	 * @return frame value.
	 */
	public static OleFrame getFrame() {
		return frame;
	}

	/**
	 * This method checks if the Outlook is configured on this machine.
	 * @return boolean value true if outlook is configured.
	 */
	
	public static boolean isOutlookConfigured() {
			return OS2200FileInterface.isOutlookConfigured;
	}
	
	 /**
	  * This method is used to get the selected element from the OFCS view to 
	  * pass to Outlook.
	  * @return List, this list contains selected items.
	  */
	 public static ArrayList<Object> getOFESelectedElements() {
			// Returns null when the view is absent or not connected, an empty list when connected
			// with nothing selected, and otherwise one File per comma-separated path; sendViaEmail
			// treats null as "already handled" and empty as "nothing selected".
			ArrayList<Object> selection = null;
			OFCSView oFCSView = getOFEViewObject();
			if (oFCSView != null) {
				if (oFCSView.isConnected(false)) {
				selection = new ArrayList<Object>();
				String curSel=null;
				curSel = oFCSView.getSelectedFilePath(true);
				if(curSel != null && curSel.length()>0){
				String selArr[] = curSel.split(COMMA);
				if(selArr != null){
					for (String selElement : selArr) {
						if (selElement != null) 
							selection.add(new File(selElement));
					}			
					return selection;
				}
			   }
			  } else {
				// The not-connected case shows its own error, which is why the caller returns
				// silently on null.
				MessageDialog.openError(Display.getCurrent()
						.getActiveShell(), Messages
						.getString("SendEmail.1"),
						Messages.getString("SendMailBase_0"));
			  }
			}
			
		return selection;
	}
		
	/**
	 * This method is used to get the selected element from the OS2200 project tree to 
	 * pass to Outlook.
	 * @return List, this list contains selected items.
	 */	
	public static ArrayList<Object> getProjectSelectedElements() {
		 // Copies the tree selection into a new mutable list; null means the view is not on the
		 // page or has no selection, both of which sendViaEmail reports as "no files selected".
		 OS2200View os2200View = getOS2200ViewObject();
		    IStructuredSelection selection = null;
			if (os2200View != null ) {
				selection= os2200View.getCurrentSel();
				if(selection!=null){
					return new ArrayList<Object>(Arrays.asList(selection.toArray()));
			  }
		  }
		return null;
	}
	
	
	/**
	 * This method is used to get the selected path list.
	 * This method also checks does selection contains folders and send a warning.
	 * This method also returns the list with selected files path.
	 *    
	 * @param selectedItems list 
	 * @return Object list, this list contains selected path list.
	 */
	public static ArrayList<Object> getSelectedPathList(ArrayList<Object> selectedItems) {
		// Keys are the caller's original objects (IFile or File), so the returned list keeps them
		// as given; values are byte sizes, which SendEmailDialog receives.
		HashMap<Object, Double> fileSizes = new HashMap<Object, Double>();
		ArrayList<Object> selectedFolderList = new ArrayList<Object>();
		ArrayList<Object> unConnectedFiles = new ArrayList<Object>();
		long totalSize = 0;
		// lessThan10MB becomes true if any single file is at most 10 MB; moreThan10MB becomes true
		// once the running total passes 10 MB.
		boolean lessThan10MB = false;
		boolean moreThan10MB = false;		
	
		// More than 10 items are rejected before any file is touched.
		if (selectedItems.size() > 10) {
			OS2200CorePlugin.logger.debug("Send Via Email -- The selected item count greater than 10 .");
		MessageDialog.openError(Display.getCurrent().getActiveShell(),
				Messages.getString("SendEmail.1"),
				Messages.getString("SendEmail.18")); //$NON-NLS-1$ //$NON-NLS-2$	
		return null;
		}
		
		for (Object selectedItem : selectedItems) {
			File file = null;
			if (selectedItem instanceof IFile) {
				IFile ifile = (IFile)selectedItem;
				String localLocation = ifile.getLocation().toOSString();
				// An uninitialized local copy is not the real content, so the remote path from
				// FileInfo is used and the host must be reachable; if it is not, the file is set
				// aside in unConnectedFiles and skipped. Without FileInfo the local path is kept
				// and only a log entry is written.
				if (TDECoreUtilities.isUnInitializedFile(ifile)) {  
					FileInfo fi = TDECoreUtilities.getInstance().getFileInfo(ifile.getLocation().toOSString());
					if (fi!= null) {
						localLocation = fi.getRemoteFile();
						if(isIFileHostConnected(ifile) == false){
							unConnectedFiles.add(ifile);
							continue;
						}						
					} else {
				         OS2200CorePlugin.logger.debug("Cache Path Error: " + ifile.getLocation().toOSString());
					}
				}
				if (localLocation != null) {
					file = TDECoreUtilities.toHostFile(localLocation);
				}				
			} else if (selectedItem instanceof File) {
				file = (File) selectedItem;
			} else {
				// Items that are neither IFile nor File are dropped without a message.
				continue;
			}
			// Folders are never attached; they are only listed to the user later.
			if (file.isDirectory()) {
				selectedFolderList.add(selectedItem);
			} else {
				// Example: files of 4 MB and 7 MB give a total of 4 MB, then 11 MB; both flags end
				// up true, so the user chooses files in SendEmailDialog. A single 12 MB file
				// leaves lessThan10MB false, so the error for SendEmail.21 is shown instead.
				long fileSize = file.length();
				totalSize = totalSize + fileSize;
				if (fileSize <= maxFileSize) {
					lessThan10MB = true;
				}
				if (totalSize > maxFileSize) {
					moreThan10MB = true;
				}
			//	Adding selectedItem to the List. For find the
				//	actual name of the file.
				fileSizes.put(selectedItem, new Double(fileSize));			
			}
		}
		// If none of the other items is sendable, the SendEmail.28 confirmation is shown and null
		// is returned whatever the answer; otherwise the user confirms going on without the
		// unreachable files, whose names are listed.
		if(unConnectedFiles.size()>0){
			StringBuilder  stringPath = new StringBuilder();
			stringPath.append(Messages.getString("SendEmail.27"));
			stringPath = getArrayToString(stringPath,unConnectedFiles);
			stringPath.append(Messages.getString("SendEmail.26"));
			OS2200CorePlugin.logger.debug("Send Via Email -- Total elements count : " + unConnectedFiles.size());
			if(fileSizes.isEmpty()){ 
				MessageDialog.openConfirm(Display.getCurrent()
						.getActiveShell(), Messages
						.getString("SendEmail.1"), Messages.getString("SendEmail.28"));
				return null;
			}else{
				if(!MessageDialog.openConfirm(Display.getCurrent()
						.getActiveShell(), Messages
						.getString("SendEmail.1"), stringPath.toString())) {
					return null;
				}
			}				
		}		
		
		// Reached when everything was a folder, an unknown type or skipped, so there is nothing to
		// attach.
		if (fileSizes.isEmpty()) {
			OS2200CorePlugin.logger.debug("Send Via Email -- No valid selection.");
			MessageDialog.openError(Display.getCurrent().getActiveShell(),
					Messages.getString("SendEmail.1"),
					Messages.getString("SendEmail.19")); //$NON-NLS-1$ //$NON-NLS-2$
			return null;
		}
		
		if (moreThan10MB) {
			if (lessThan10MB) {				
				// The dialog receives the sizes and the folders, and its result field becomes the
				// final list; an OK with a null result is reported as an error, and Cancel returns
				// null quietly.
				SendEmailDialog emailDialog = new SendEmailDialog(Display
						.getCurrent().getActiveShell(), fileSizes, selectedFolderList);
				int returnCode = emailDialog.open();
				if (returnCode == IDialogConstants.OK_ID) {
					ArrayList<Object> resultList = emailDialog.result;
					if (resultList != null) {
						return resultList;
					}
					MessageDialog.openError(Display.getCurrent()
							.getActiveShell(), Messages
							.getString("SendEmail.1"),
							Messages.getString("SendEmail.20")); //$NON-NLS-1$ //$NON-NLS-2$
					return null;
				} else {
					return null;
				}
			} else {
				OS2200CorePlugin.logger.debug("Send Via Email -- The attachment(s) size exceeds the allowable limit of 10MB");
				MessageDialog.openError(Display.getCurrent().getActiveShell(),
						Messages.getString("SendEmail.1"),
						Messages.getString("SendEmail.21")); //$NON-NLS-1$ //$NON-NLS-2$	
				return null;
			}
		} else {
			// The folder list is built even when empty but is shown only when folders were
			// selected; declining the confirmation cancels the whole send.
			StringBuilder  folderNames = new StringBuilder();
			folderNames = getArrayToString(folderNames,selectedFolderList);
	    	folderNames.append(SPACE).append(Messages.getString("SendEmail.22")); 
			if (selectedFolderList.size() > 0) {
				OS2200CorePlugin.logger.debug("Send Via Email -- Total folder count : " + selectedFolderList.size());
				if(!MessageDialog.openConfirm(Display.getCurrent().getActiveShell(),
						Messages.getString("SendEmail.1"), folderNames.toString())) {
					return null;
				}
			}
		}
		// Taken from a HashMap, so the order of the returned items need not match the selection
		// order.
		return new ArrayList<Object>(fileSizes.keySet());
	} 
	
	/**
	 * This method appends the comma separated names of the File and IFile
	 * elements of the list to the given builder.
	 *      
	 * @param selectedPath
	 * @param elementList
	 * @return
	 */
	static StringBuilder getArrayToString(StringBuilder  selectedPath,ArrayList<Object> elementList) {
	 // Appends in place and returns the same builder; e.g. [a.txt, b.txt] adds "a.txt,b.txt". A
	 // separator is added after every entry but the last, so an item of another type adds only a
	 // comma.
	 for (int i = 0; i < elementList.size(); i++) {
		   Object obj = elementList.get(i);
		   if (obj instanceof File) {
		    	selectedPath.append(((File) obj).getName());
		   }
		   if (obj instanceof IFile) {
			    selectedPath.append(((IFile) obj).getName()); 
		   }
			if(i != elementList.size() - 1 ) {
					selectedPath.append(COMMA);
			}			
		}
	return selectedPath;
	}
	
	/**
	 *  This method is to find out does the file  belongs  to
	 *   1. OS2200 file updates view 
	 *   2. OS 2200 Explorer 
	 *   3. TM Cache 
	 * @param filePath
	 * @return true if it is OS2200File otherwise False.
	 */
	public static boolean isOS2200File(String filePath) {
		// Only a non-null path that begins with two backslashes counts; every other string gives
		// false.
		if (filePath != null && filePath.startsWith(SLASH) ) {
			return true;
		}
		return false;
	}
	
	
    /**
     * This method creates the directory if it does not exist.
     * @param localProjDir
     * @return true if the directory exists or was created
     */
	   
		public static boolean makedir(Path localProjDir) {
			// Returns mkdirs' result when creating, and true for any path that already exists.
			File localDir = localProjDir.toFile();
			if(!localDir.exists()) {
				return localDir.mkdirs();
			}
			return true;
		}
   
   
	/**
	 * This method is used to get the file of the Active Editor.
	 * 
	 * @return 
	 */
	public static Object getActiveEditorFilePath() {
		try {
			Object editorFile = null;
			// Reset here so that a false left over from an earlier call does not carry into this
			// one.
			actualFiles=true;
			IEditorPart activeEditor = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().
			getActiveEditor();
			if (activeEditor == null) {
				return null;
			}
			// An OS 2200 editor input supplies a java.io.File; if it refers to a host file, its
			// CIFS share is connected first, and a nonzero return code stops the send with the
			// host id in the error.
			if (activeEditor.getEditorInput() instanceof OS2200FileEditorInput) {
				final File file = ((OS2200FileEditorInput)activeEditor.getEditorInput()).getFile();
				editorFile=file;
				
				if (((OS2200FileEditorInput)activeEditor.getEditorInput()).isOS2200File()) {
					final HostAccount hostAcc = ((OS2200FileEditorInput)activeEditor.getEditorInput()).getHostAcc().getHostAccount();
					long rc = OS2200FileInterface.connectCifs(hostAcc, ((OS2200FileEditorInput)activeEditor.getEditorInput()).getShareName(), false);
					if (rc != 0) {
						MessageDialog.openError(Display.getCurrent().getActiveShell(),
								Messages.getString("SendEmail.1"),
								Messages.getString("SendEmail.29", hostAcc.getHostId())); //$NON-NLS-1$ //$NON-NLS-2$
						return null;						
					}
				
					  // syncExec runs the Host Manager refresh on the UI thread and waits for it,
					  // so the view shows the host as connected before the size check.
					  Display.getDefault().syncExec(new Runnable() {
							public void run() {	              
								HostManagerView hmView = getViewObject();
								if (hmView != null) {
									hmView.updateHstMgrView(hostAcc, true);
								} 
							}
				      });
				}
				
				// isAllowableSize shows its own message, so a false result only needs null here.
				if (isAllowableSize(file.getPath()))
					return editorFile;
				else 
					return null;
				
			} else if (activeEditor.getEditorInput() instanceof IFileEditorInput) {
				// The IFile itself is returned, but for an uninitialized file the size is checked
				// against the remote path from FileInfo rather than the local copy.
				IFile iFile = ((IFileEditorInput)activeEditor.getEditorInput()).getFile();
				String path = iFile.getLocation().toOSString();
				 if (TDECoreUtilities.isUnInitializedFile(iFile)) {
					 FileInfo fi = TDECoreUtilities.getInstance().getFileInfo(iFile.getLocation().toOSString());
					 if (fi != null) {
						 actualFiles=false;
						 editorFile  = iFile;
						 path = fi.getRemoteFile();
						 // If the host cannot be reached, the error names the host taken from the
						 // project's hostID property; missing project properties give the
						 // SendEmail.28 message instead.
						 if(isIFileHostConnected(iFile) == false){  
								Properties prop = OS2200ProjectUpdate.getProperties(iFile.getProject());
								if (prop == null) {
									MessageDialog.openError(Display.getCurrent()
									.getActiveShell(), Messages.getString("SendEmail.1"),
									Messages.getString("SendEmail.28"));
									return null;
								}
								LoginAccount loginAccount = LoginAccount.getLoginAccount(
							prop.getProperty("hostID"));
								MessageDialog.openError(Display.getCurrent()
								.getActiveShell(), Messages.getString("SendEmail.1"),
								Messages.getString("SendEmail.29",loginAccount.getHostAccount().getHostId()));
								return null;	
						    }	
						 
					 } else {
						 editorFile = iFile;
				         OS2200CorePlugin.logger.debug("Cache Path Error: " + iFile.getLocation().toOSString());
					 }
				 } else {
					 editorFile = iFile;
				 }
				 if (isAllowableSize(path))
						return editorFile;
					else 
						return null;
			}else if (activeEditor.getEditorInput() instanceof FileStoreEditorInput)  {
				// External files opened from the file system are read from the path of the input's
				// URI.
				File  file =	new  File(((FileStoreEditorInput) activeEditor.getEditorInput()).getURI().getPath());
				if (isAllowableSize(file.getPath()))
					editorFile = file;
				else 
					return null;
			}
			// Any other editor input type leaves editorFile null, so nothing is sent.
			return editorFile;
		}catch(Exception e) {
			// Any failure while resolving the editor is logged and null is returned without a
			// dialog.
			OS2200CorePlugin.logger.debug("Send Via Email -- Exception in getActiveEditorFilePath() : " + e.getMessage());
			return null;
		}
	}
	
	/**
	 * This method is used to check the size of the input file,
	 * if the file size is more than allowable file size then it will display an error message.
	 * @param fileName
	 * @return
	 */
	static boolean isAllowableSize(String fileName) {	
		// A file of exactly 10485760 bytes passes; a missing file or a larger one gives false,
		// each with its own error dialog.
		File file  = TDECoreUtilities.toHostFile(fileName);		
		boolean returnCode = false;
		if (file.exists()) {
			if (file.length() > maxFileSize) {
				OS2200CorePlugin.logger.debug("Send Via Email -- The file size exceeds the allowable limit of 10MB");
				MessageDialog.openError(Display.getCurrent().getActiveShell(),
						Messages.getString("SendEmail.1"),
						Messages.getString("SendEmail.23")); //$NON-NLS-1$ //$NON-NLS-2$
			} else {
				returnCode = true;
			}
		} else {
			 OS2200CorePlugin.logger.debug("Send Via Email -- Files doesn't exists.");
			 MessageDialog.openError(Display.getCurrent().getActiveShell(),
						Messages.getString("SendEmail.1"),
						Messages.getString("SendEmail.24",file.getName())); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return returnCode;
	} 	
	
	/**
	 * This method will copy the input file to the temp File
	 * @param source
	 * @param dest
	 * @param hostId
	 * @return
	 */
	public static boolean copyToLocal(final File source, final File dest,String hostId) {
		String errorMsg = "";
		OS2200CorePlugin.logger.debug("Send Via Email -- Copying File : " + source);
		// Creates the destination's parent folders first so that opening the output stream can
		// succeed.
		if (!dest.exists()) {
			makedir(new Path(dest.getParent()));
		}
		if (!source.exists()) {
			// A missing source returns false without logging or a dialog.
			return false;
		}

		FileInputStream fis = null;
		FileOutputStream fos = null;
		FileChannel sourceChannel =null;
		FileChannel destinationChannel = null;
		ByteBuffer buffer = ByteBuffer.allocate(65536) ;

		try {
			fis = new FileInputStream(source);
			fos = new FileOutputStream(dest);
			sourceChannel = fis.getChannel();
			destinationChannel = fos.getChannel();
			int count = 0;
			// Copies through a 64 KB buffer: flip makes the bytes just read writable to the
			// target, and clear readies the buffer for the next read until end of stream returns
			// -1.
			while((count = sourceChannel.read(buffer)) != -1) {
				buffer.flip() ;
				destinationChannel.write(buffer);
				buffer.clear() ; 
			}
		} catch (Exception e) {
			errorMsg = e.getMessage();
		} finally {
			// Channels are closed before their streams; any close failure also lands in errorMsg.
			try {
				if(destinationChannel != null) { destinationChannel.close(); destinationChannel =null;}
				if(sourceChannel != null) { sourceChannel.close(); sourceChannel =null;}
				if(fos != null) { fos.close(); fos =null;}
				if(fis != null) { fis .close(); fis =null;}
				if(buffer !=null) {buffer.clear();buffer =null;}
			} catch (Exception e) {
				errorMsg = e.getMessage();
			}
		}
		// Success is judged only by whether an exception message was recorded during copy or
		// close.
		if (errorMsg.length() == 0) {
			OS2200CorePlugin.logger.debug("Send Via Email -- Copied Succesfully");
			return true;
		}
		OS2200CorePlugin.logger.debug("Send Via Email -- Error copying : " + errorMsg);
		return false;
	}  
	
	
	
	/**
	 * This method checks if the input OS2200File connection already established
	 * E.g. if oS2200File Host machine is A28  then it will check is the connection is
	 * established with A28.
	 * @param iFile
	 * @return
	 */
	static boolean isIFileHostConnected(IFile iFile) {
		try {
			// Reads the project's properties to find the host account, then asks
			// OS2200ProjectUpdate.connectOS2200 to connect; a return code of 0 counts as
			// connected. Missing properties or a CoreException give false.
			IProject project = iFile.getProject();
			Properties prop = OS2200ProjectUpdate.getProperties(iFile.getProject());	
			if (prop == null) {
				return false;
			} 
			final LoginAccount loginAccountLocal = LoginAccount.getLoginAccount(
					prop.getProperty("hostID"));
			long rc = OS2200ProjectUpdate.connectOS2200(project, false);
			if (rc == 0) {			
			 // On success the Host Manager view is refreshed synchronously on the UI thread with
			 // that host account.
			 Display.getDefault().syncExec(new Runnable() {
				public void run() {	              
					HostManagerView hmView = getViewObject();
					if (hmView != null) {
						hmView.updateHstMgrView(loginAccountLocal.getHostAccount(), true);
					} 
				}
			 });
			 return true;
			} else {
				return false;
			}
		} catch (CoreException ce) {
			OS2200CorePlugin.logger.debug("Send Via Email -- Exception while establishing connection : " + ce.getMessage());
			return false;
		}
	}
	
    /**
     * This method is used get the Specific format of file name
     * so that user easily identify the file on HLL client boxes.
     * @param osPath
     * @return 
     */
    public static String getOS2200PathFormat(String osPath) {
    	// Returns "" for null and any path without the UNC prefix unchanged. An uppercased UNC
    	// path with exactly five segments s0..s4 becomes s2*s3.s4, with dots in s4 turned into
    	// slashes, then the SendEmail.8 text and s0. For example, segments H, X, SH, WF, EL.T give
    	// "SH*WF.EL/T", the text, then "H"; other segment counts are returned unchanged.
    	String osFormat = "";
      if (osPath != null) {  
    	String  fileName = osPath;
        if(osPath.startsWith(SLASH)){
            Path filePath = new Path(osPath.toUpperCase());
            if (filePath.segmentCount() == 5) {
            	String share = filePath.segment(2);
            	String workFolder = filePath.segment(3);
            	String type = filePath.segment(4);
            	fileName = share + ASTERISK + workFolder + 
            	DOT 	+ type.replace(DOT,"/") + " "+ Messages.getString("SendEmail.8") + 
            	" " +  filePath.segment(0);
            }       
            return fileName;
         }
        return fileName;
       }
      return osFormat;
    }
   
    /**
     * For a project file with FileInfo, builds the project's workFile property plus the uppercased
     * file name with dots turned into slashes, then the SendEmail.8 text and the CIFS host id. Any
     * exception, such as missing properties, falls back to the local path. A File goes through
     * getOS2200PathFormat, and any other object gives "".
     */
    public static String getOrginalFileLocation(Object obj) {
    	String editorFileLocation = "";
		if (obj instanceof IFile) {
			IFile iFile = (IFile)obj; 
			String localLocation = iFile.getLocation().toOSString();
			Path path = new Path(localLocation);
			FileInfo fi = TDECoreUtilities.getInstance().getFileInfo(iFile.getLocation().toOSString());
			if (fi!= null) {					
				try{
					Properties prop = OS2200ProjectUpdate.getProperties(iFile.getProject());
					LoginAccount loginAccount = LoginAccount.getLoginAccount(
							prop.getProperty("hostID"));						
					editorFileLocation = prop.getProperty("workFile") + path.lastSegment().toUpperCase().replace(DOT,"/") + " " +  
					Messages.getString("SendEmail.8") + " " + loginAccount.getHostAccount().getCifsHostId();
				} catch(Exception e) {
					editorFileLocation = localLocation;					
				}
			} else {
				editorFileLocation = localLocation;
			}
		}
		if (obj instanceof File) {
            editorFileLocation = getOS2200PathFormat(((File)obj).getPath());
		}		
    	return editorFileLocation;
    }
     
    /**
     * This method is used to get the OFCS View Object.
     * @return OFCS View object if found else null
     */
    private static OFCSView getOFEViewObject() {
    	// getView(true) restores the view part if needed; null comes back when there is no active
    	// page or the view is not on it.
    	IWorkbenchPage workbenchPage = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
    	if (workbenchPage != null) {
    		IViewReference viewReference = workbenchPage.findViewReference(OFCSViewID);
    		if (viewReference != null) {
    			OFCSView oFCSView =null;
    			oFCSView = (OFCSView)viewReference.getView(true);
    			return oFCSView;
    		}
    	}
    	return null;
    }
    
    /**
     * This method is used to get the OS200 View Object.
     * @return OS200 View Object if found else null
     */
    private static OS2200View getOS2200ViewObject() {
    	// Same lookup as getOFEViewObject but for the project tree view.
    	IWorkbenchPage workbenchPage = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
    	if (workbenchPage != null) {
    		IViewReference viewReference = workbenchPage.findViewReference(OS2200ViewID);
    		if (viewReference != null) {
    			OS2200View os2200 =null;
    			os2200 = (OS2200View)viewReference.getView(true);
    			return os2200;
    		}
    	}
    	return null;    	
    }
    
	/**
	 * This method is used to get HostManagerView object. 
	 * @return HostManagerView object if found
	 */
	private static HostManagerView getViewObject() {
		// Uses the first workbench window rather than the active one; the view is opened with
		// showView only when a reference exists but getView gives no part, and null is returned
		// when no reference exists.
		IWorkbenchPage workbenchPage = PlatformUI.getWorkbench().getWorkbenchWindows()[0].
		getActivePage();		
		IViewReference viewReference = workbenchPage.findViewReference(HMViewID);
		HostManagerView hmvView =null;
		if (viewReference != null) {
			hmvView = (HostManagerView)viewReference.getView(true);
			if (hmvView == null) {
				try {
					hmvView = (HostManagerView)workbenchPage.showView(HMViewID);
				} catch (PartInitException e) {
					OS2200CorePlugin.logger.error(e.getMessage());
				}
			}
		}	
		return hmvView;
	}

	 public static void sendViaEmail() {
		  OS2200CorePlugin.logger.debug("Inside Send Via Email");
		  IWorkbenchPage workbenchPage = PlatformUI.getWorkbench().
			getWorkbenchWindows()[0].getActivePage();
		   // The active part's title decides the source: the project tree, the file explorer, or
		   // otherwise the active editor.
		   String activePartTitle = workbenchPage.getActivePart().getTitle().trim();
		   //OS 2200 Project View
		   if (activePartTitle != null && activePartTitle.equalsIgnoreCase(OS2200ProjectExplorer)) {
			OS2200CorePlugin.logger.debug("Send Via Email -- OS2200 Project Explorer on focus");
			ArrayList<Object> selectedItem = getProjectSelectedElements();
			if (selectedItem == null || selectedItem.size() <= 0) {
				OS2200CorePlugin.logger.debug("Send Via Email -- No files selected.");
				MessageDialog.openError(Display.getCurrent().getActiveShell(),
						Messages.getString("SendEmail.1"),
						Messages.getString("SendEmail.9")); //$NON-NLS-1$ //$NON-NLS-2$
				return;
			}
			// Project-tree items are passed with false as the second argument, while explorer
			// items below pass true.
			ArrayList<Object> validSelection = getSelectedPathList(selectedItem);
			if (validSelection != null) {				
				OS2200CorePlugin.logger.debug("Send Via Email -- valid file  count : " + validSelection.size());
				SendOutlookMail sendOutlookMail = SendOutlookMail.getInstance();
				sendOutlookMail.SendMail(validSelection,false);	
			}
		   }
		   //OFCS view
		   else if (activePartTitle != null && activePartTitle.equalsIgnoreCase(OFCSExplorer)) {
			OS2200CorePlugin.logger.debug("Send Via Email -- OS2200 File Explorer on focus");
			ArrayList<Object>  selectedItem = getOFESelectedElements();
			// Null means the view is missing or not connected, and the latter has already shown an
			// error, so nothing more is reported.
			if(selectedItem == null){
				return;
			}
			if (selectedItem.size() <= 0) {
				OS2200CorePlugin.logger.debug("Send Via Email -- No files selected.");
				MessageDialog.openError(Display.getCurrent().getActiveShell(),
						Messages.getString("SendEmail.1"),
						Messages.getString("SendEmail.10")); //$NON-NLS-1$ //$NON-NLS-2$
				return;
			}
			ArrayList<Object> validSelection = getSelectedPathList(selectedItem);
			if (validSelection != null) {				
				OS2200CorePlugin.logger.debug("Send Via Email -- valid file  count : " + validSelection.size());
				SendOutlookMail sendOutlookMail = SendOutlookMail.getInstance();
				sendOutlookMail.SendMail(validSelection,true);	
			}
		   } else {
			IEditorPart activeEditor = workbenchPage.getActiveEditor(); 
			if (activeEditor != null) {
				OS2200CorePlugin.logger.debug("Send Via Email -- Active editor on focus");
				Object returnObj = null;
				ArrayList<Object> editorFileList = new ArrayList<Object>();
                // An untitled editor that has never been saved has no file to attach, so it is
                // rejected.
                if (activeEditor.getEditorInput() instanceof NonExistingFileEditorInput) {
                	OS2200CorePlugin.logger.debug("Send Via Email -- new text editor");
					MessageDialog.openError(Display.getCurrent().getActiveShell(),
							Messages.getString("SendEmail.1"),
							Messages.getString("SendEmail.11")); //$NON-NLS-1$ //$NON-NLS-2$
                	return;
                }
				// A dirty editor must be saved first; after doSave, isDirty is checked again to
				// detect a save that did not complete.
				if (activeEditor.isDirty()) {
					OS2200CorePlugin.logger.debug("Send Via Email -- File dirty");
					if(!MessageDialog.openConfirm(Display.getCurrent().getActiveShell(),
							Messages.getString("SendEmail.1"), Messages.getString("SendEmail.2"))) {
						return;
					} else { 
						activeEditor.doSave(new NullProgressMonitor());
						OS2200CorePlugin.logger.debug("Send Via Email -- file saved");
					}
				}
				if (!activeEditor.isDirty()) {
					OS2200CorePlugin.logger.debug("Send Via Email -- Dirty editor saved successfully.");
					// actualFiles is read only after this call has set it for the current editor.
					returnObj = getActiveEditorFilePath();
					if (returnObj != null) {
					   editorFileList.add(returnObj);
					   SendOutlookMail sendOutlookMail = SendOutlookMail.getInstance();
					   	sendOutlookMail.SendMail(editorFileList,actualFiles);
					}					
				} else {
					OS2200CorePlugin.logger.debug("Send Via Email -- Editor save was not successfull.");
					MessageDialog.openError(Display.getCurrent().getActiveShell(),
							Messages.getString("SendEmail.1"),
							Messages.getString("SendEmail.12")); //$NON-NLS-1$ //$NON-NLS-2$
				}
			} else {
				OS2200CorePlugin.logger.debug("Send Via Email -- No active editor.");
				MessageDialog.openError(Display.getCurrent().getActiveShell(),
						Messages.getString("SendEmail.1"),
						Messages.getString("SendEmail.3")); //$NON-NLS-1$ //$NON-NLS-2$
			}	 
		 }
		   
	 }

	/**
	 * Implemented by subclasses. sendViaEmail calls it on SendOutlookMail's instance with the
	 * validated list and a flag: false for project-tree items, true for explorer items, and
	 * actualFiles for an editor file.
	 */
	protected abstract void SendMail(ArrayList<?> files, boolean actual);
}
