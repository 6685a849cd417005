package com.fenrenix.tde.ui.actions;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.ui.OS2200UIStartup;
import com.fenrenix.tde.ui.dialogs.CacheConflictDialog;
import com.fenrenix.tde.ui.dialogs.SaveConflictDialog;
import com.fenrenix.tde.ui.dialogs.SyncInfoObject;
import com.fenrenix.tde.ui.utils.OS2200ArchitectureUtils;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableContext;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

/**
 * The SyncWithUploadingAction is invoked while performing Sync operation. This is invoked from File 
 * menu, Right click menu or from toolbar. Sync operation will start checkin process for the selected elements.
 *
 */

public class SyncWithUploadingAction extends Action implements
		IWorkbenchWindowActionDelegate {
	/**
	 * Paths of elements whose save or upload failed, in OS form. This is replaced at the start of
	 * each run and read by the report at the end.
	 */
	List <String>listofUnsuccessfulFiles = null;
	

	public void dispose() {
	}
    
	public SyncWithUploadingAction() {
		// The label is fixed text, not taken from the message bundle.
		super("Sync with Uploading");
		
	}
	public void init(IWorkbenchWindow window) {
	}
	
	/**
	 * Run action based on Action Event 
	 * 
	 */
	public void run(IAction action) {
		initiateSyncUploading();
	}
	
	public void runWithEvent(Event event) {
		initiateSyncUploading();
	}
	
	/**
	 * Same flow as the download action, but it uploads and has no deleted-on-host check.
	 * Afterwards a background thread fetches uninitialized files.
	 */
	private void initiateSyncUploading() {
		final OS2200ArchitectureUtils os2200ArchUtil = new OS2200ArchitectureUtils(); 	        
        
        // syncExec blocks until the selection is gathered on the UI thread, so the lists below are
        // filled.
        Display.getDefault().syncExec(new Runnable() {
			public void run() {
		        os2200ArchUtil.getListOfSelection("Sync with Local");
			}
       });
		
		if (OS2200ArchitectureUtils.isListOfSelectionCancled()){			
			return;
		}
 		   		
        final HashSet listOfOutOffSync = os2200ArchUtil.getListOfOutOffSync();
 	    final HashSet listOfDirtyIFile = os2200ArchUtil.getListOfDirtyIFile();
 	    final HashSet listOfOffLineSelection = os2200ArchUtil.getListOfOffLineSelection();
 	    // Files found uninitialized during selection; only the thread started at the end reads
 	    // this.
 	    final HashSet listOfunInitalizedFiles = os2200ArchUtil.getListOfunInitalizedFiles();
 		listofUnsuccessfulFiles = new ArrayList<String>();	
		
 		int selectionSize = 0;
		// calculates no. of selected elements		
		if (listOfOutOffSync != null)
			selectionSize += listOfOutOffSync.size();		
		if (listOfDirtyIFile != null)
			selectionSize += listOfDirtyIFile.size();
		
		
 		// Offline elements are not counted, so one element plus any offline ones goes to the
 		// dialog for several elements, which lists the offline ones too.
 		if (selectionSize == 1 && (listOfOffLineSelection == null || listOfOffLineSelection.size() == 0)) { 		
 			//one elements selected for sync
 			
 			// used to save the iFile
 			IFile ifile = null; 			
 			 			
 			if (listOfOutOffSync != null && listOfOutOffSync.size() == 1) { 				
 				// one out of sync element
 				
 				ifile = ((SyncInfoObject)listOfOutOffSync.toArray()[0]).getIfile();
 					
 			} else {
 			// one dirty element
 			
 				if (listOfDirtyIFile == null)
 					return;
 						 			
 				ifile = ((SyncInfoObject)listOfDirtyIFile.toArray()[0]).getIfile();
				// save the editor content to local file before sync with upload 
				boolean flag = OS2200ArchitectureUtils.saveDirtyEditor(ifile);	
				// A failed save is recorded, and the conflict dialog and upload are skipped.
				if (!flag)
				{
				    listofUnsuccessfulFiles.add(ifile.getFullPath().toOSString());
				    OS2200CorePlugin.logger.info("Unable to save editor content to local cache: " + ifile);
				    ifile = null;
				}
 			}
 			
	    	// check if the host element's revision/modified date changed 	    	
			 if (ifile != null) {
			 SaveConflictDialog dialog = new SaveConflictDialog(Display.getDefault().getActiveShell(),ifile,"Sync with Local");
	    				    
		    // Cancelling returns before the failure report and before the uninitialized-file
		    // thread is started.
		    if (dialog.open() != Dialog.OK)
		    	return;
		    	    	
		    // initiate uploading of the selected element    		    		    
		    boolean flag = OS2200ArchitectureUtils.initiateUplodingElement(ifile);
		    if (flag == false)
		    	listofUnsuccessfulFiles.add(ifile.getFullPath().toOSString());
			 }
		    
 		
 		} else if (selectionSize > 0) {
		// multiple elements, or one with offline ones, selected for checkin ( files selected from Workspace or editor ) 		    	
	    	
	    	CacheConflictDialog dialog = new CacheConflictDialog(Display.getDefault().getActiveShell(),
																 listOfOutOffSync,
																 listOfDirtyIFile,																 
																 null,
																 listOfOffLineSelection,
																 "Sync with Local");

	    	if (dialog.open() == Dialog.OK) {
	    
		    	final List selectedoutOfSyncEltList = dialog.getSelectedoutOfSyncEltList();
		    	final List selecteddirtyEltList = dialog.getSelecteddirtyEltList();    			

		    	IRunnableContext context = new ProgressMonitorDialog(Display.getDefault().getActiveShell());
				try {
					// The work runs off the UI thread; run returns only after it ends, so the
					// report below sees all failures.
					context.run(true, true, new IRunnableWithProgress() {
						
					public void run(IProgressMonitor monitor) throws InvocationTargetException,
							InterruptedException {

						// One unit per element: 4 out-of-sync and 1 dirty give 5.
						monitor.beginTask(Messages.getString("SyncWithUploadingAction_1"), selectedoutOfSyncEltList.size() + //$NON-NLS-1$
								          selecteddirtyEltList.size());

						Iterator irator = selectedoutOfSyncEltList.iterator();
							
						while (irator.hasNext()) {    			         					
	    		         
							if (monitor.isCanceled())
								return;
							IFile ifile =  (IFile) irator.next();
							
							// upload the new out of sync elements
							boolean flag = OS2200ArchitectureUtils.initiateUplodingElement(ifile);
						    if (flag == false)
						    	listofUnsuccessfulFiles.add(ifile.getFullPath().toOSString());
							monitor.worked(1);
							
						}
							
						Iterator iterator = selecteddirtyEltList.iterator();						
						
						while(iterator.hasNext()) {
							if (monitor.isCanceled())
								return;
							IFile ifile =  (IFile) iterator.next();
							// save the editor content to local file before sync with upload 							
							boolean flag = OS2200ArchitectureUtils.saveDirtyEditor(ifile);	
							// A dirty element is uploaded only after its editor is saved; a failed
							// save records the path and skips the upload.
							if (flag) {
								// upload of the new dirty elements
								flag = OS2200ArchitectureUtils.initiateUplodingElement(ifile);
							    if (!flag)
							    	listofUnsuccessfulFiles.add(ifile.getFullPath().toOSString());
							}
							else
							    {
								listofUnsuccessfulFiles.add(ifile.getFullPath().toOSString());
								OS2200CorePlugin.logger.info("Unable to save editor content to local cache: " + ifile);
							    }
							monitor.worked(1);
						}
						monitor.done();
				    }
					});
				} catch (InvocationTargetException ex) {
					// Errors from the background work are only logged; already recorded failures
					// are still reported.
					OS2200CorePlugin.logger.error(ex.getMessage(),ex);
				} catch (InterruptedException ex) {
					OS2200CorePlugin.logger.error(ex.getMessage(),ex);
				} 	    		
	    	}
	    } else if ((listOfOffLineSelection != null && listOfOffLineSelection.size() > 0)) {
		// offline elements for upload action

		    	String message = null;
		    	StringBuffer sb = new StringBuffer();
		    	// At most five names are listed: 6 offline elements show five names, then 1.
		    	int iLine = 1;
		    	if (listOfOffLineSelection.size() == 1) {
		    		message = Messages.getString("SyncWithUploadingAction_2") + "\n\n"; //$NON-NLS-1$ //$NON-NLS-2$ 
		    	} else {
		    		message = Messages.getString("SyncWithUploadingAction_3") + "\n\n"; //$NON-NLS-1$ //$NON-NLS-2$ 
		    	}		    		    	
		    	sb.append(message);
		    	Iterator irator = listOfOffLineSelection.iterator();
		    	while (irator.hasNext()) {
		    		String ifile = irator.next().toString();		    		 
		    		sb.append("\t" + ifile + "\n"); //$NON-NLS-1$ //$NON-NLS-2$
		    		
		    		if (iLine >= 5) {
		    			if (listOfOffLineSelection.size() > 5)
		    				sb.append("\t\t" + (listOfOffLineSelection.size() - 5) + Messages.getString("SyncWithUploadingAction_4") + "\n"); //$NON-NLS-1$ //$NON-NLS-2$ 
		    			break;
		    		}		    		
		    		iLine++;
		    	}	
		    	
		    	
		    	OS2200CorePlugin.logger.info ("Offline element(s) are: " + listOfOffLineSelection.toString()); //$NON-NLS-1$
		    	MessageDialog.openInformation(Display.getDefault().getActiveShell(), Messages.getString("SyncWithUploadingAction_5"), sb.toString()); //$NON-NLS-1$
	    }  	
		// reporting failure elements related information to user and log file
		if (listofUnsuccessfulFiles != null && listofUnsuccessfulFiles.size() > 0) {			
	    	String message = null;
	    	StringBuffer sb = new StringBuffer();
	    	int iLine = 1;
	    	// unsuccessful files
        	message = Messages.getString("SyncWithUploadingAction_6") + "\n\n"; //$NON-NLS-1$ //$NON-NLS-2$    	
	    	sb.append(message);	    	
	    	Iterator irator = listofUnsuccessfulFiles.iterator();
	    	while (irator.hasNext()) {
	    		String ifile = irator.next().toString();		    		 
	    		sb.append("\t" + ifile + "\n"); //$NON-NLS-1$ //$NON-NLS-2$ 	    		
	    		if (iLine >= 5) {
	    			if (listofUnsuccessfulFiles.size() > 5)
	    				sb.append("\t\t" + (listofUnsuccessfulFiles.size() - 5) + Messages.getString("SyncWithUploadingAction_7") + "\n"); //$NON-NLS-1$ //$NON-NLS-2$ 
	    			break;
	    		}	    		
	    		iLine++;
	    	}
	    	// The log gets the dialog text, which holds at most five paths, not the full list.
	    	OS2200CorePlugin.logger.info("Unable to save the following element(s) to the host: " +  sb.toString()); //$NON-NLS-1$
	    	MessageDialog.openInformation(Display.getDefault().getActiveShell(), Messages.getString("SyncWithUploadingAction_8"),  sb.toString());	 //$NON-NLS-1$
		}

		// This thread starts only on paths that reach the end, after the dialogs close. It
		// downloads only when uninitialized files were found. Minimum priority keeps it behind UI
		// work.
		Thread downloadUninitializedThread = new Thread(Messages.getString("SyncWithUploadingAction_9")) { //$NON-NLS-1$
			public void run() {
				if (listOfunInitalizedFiles != null && listOfunInitalizedFiles.size() > 0) {
					OS2200UIStartup.downloadUnInitializedFile();
				}
			}
		};
		downloadUninitializedThread.setPriority(Thread.MIN_PRIORITY);
		downloadUninitializedThread.start();
	}
	
	public void selectionChanged(IAction action, ISelection selection) {
	}
	
	

}
