package com.fenrenix.tde.ui.actions;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.tde.core.OS2200CorePlugin;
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
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

/**
 * The SyncWithDownloadingAction is invoked while performing Sync operation. This is invoked from File 
 * menu, Right click menu or from toolbar. Sync operation will start downloading for the selected elements.
 * 
 */

public class SyncWithDownloadingAction extends Action implements
		IWorkbenchWindowActionDelegate {

    /**
     * Paths of elements whose save or download failed, in OS form. This is replaced with a new
     * list at the start of each run and read by the failure report at the end of that run.
     */
    List <String>listofUnsuccessfulFiles = null;
	public SyncWithDownloadingAction() {
	    // The label comes from the message bundle; the other constructors take the text from the
	    // caller.
	    super(Messages.getString("SyncWithDownloadingAction_0")); //$NON-NLS-1$
	}
	
	public SyncWithDownloadingAction(String text) {
		super(text);
	}

	public SyncWithDownloadingAction(String text,
			ImageDescriptor image) {
	    super(text,image);

	}

	public SyncWithDownloadingAction(String text, int style) {
	    super(text,style);
	}

	public void dispose() {
	}
	
	/**
	 * Run action based on Action Event 
	 * 
	 */
	public void run(IAction action) {
		initiateSyncDoloading();
	}
	
	public void runWithEvent(Event event) {
		initiateSyncDoloading();
	}
	
	/**
	 * Gathers the selection, then takes one path. Exactly one out-of-sync or dirty element with no
	 * offline ones goes through SaveConflictDialog. More than one, or one with offline ones, goes
	 * through CacheConflictDialog. Otherwise any offline elements are only listed. Every path that reaches
	 * the end shows the collected failures.
	 */
	private void initiateSyncDoloading() {
		 
		 final OS2200ArchitectureUtils os2200ArchUtil = new OS2200ArchitectureUtils();
		 	        
         // syncExec blocks until the selection is gathered on the UI thread, so the lists read
         // below are already filled.
         Display.getDefault().syncExec(new Runnable() {

			 public void run() {
			     os2200ArchUtil.getListOfSelection("Sync with Host"); //$NON-NLS-1$
			 }
         });

		 
		// Cancelling the selection ends the action before any list is read.
		if (OS2200ArchitectureUtils.isListOfSelectionCancled()) {
			return;
		}
 		   	   		
        final HashSet listOfOutOffSync = os2200ArchUtil.getListOfOutOffSync();
 	    final HashSet listOfDirtyIFile = os2200ArchUtil.getListOfDirtyIFile();
 	    final HashSet listOfOffLineSelection = os2200ArchUtil.getListOfOffLineSelection();
 	    
		// A fresh list per run keeps an earlier run's failures out of this report. The background
		// work below also adds to it.
		listofUnsuccessfulFiles = new ArrayList<String>();	
		int selectionSize = 0;
		// calculates no. of selected elements		
		if (listOfOutOffSync != null)
			selectionSize += listOfOutOffSync.size();		
		if (listOfDirtyIFile != null)
			selectionSize += listOfDirtyIFile.size();
		
		
 		// Offline elements are not counted in selectionSize. So one out-of-sync or dirty element
 		// plus any offline ones goes to CacheConflictDialog, which lists the offline ones too.
 		if (selectionSize == 1 && (listOfOffLineSelection == null || listOfOffLineSelection.size() == 0)) { 		
 			//one elements selected for sync
 			
 			// used to save the iFile
 			IFile ifile = null; 			
 			 			
 			// An out-of-sync element is taken first; otherwise the single element must be the
 			// dirty one.
 			if (listOfOutOffSync != null && listOfOutOffSync.size() == 1) { 				
 				// one out of sync element
 				
 				ifile = ((SyncInfoObject)listOfOutOffSync.toArray()[0]).getIfile();
 				
 				// check element is deleted on the host
 				if (((SyncInfoObject)listOfOutOffSync.toArray()[0]).getSourceEltStatus().equals("element_deleted")) { //$NON-NLS-1$
 					
 					// The element was deleted on the host, so it is downloaded only if the user
 					// agrees. Either way the method returns here: the conflict dialog and the
 					// failure report are skipped, and the download result is not recorded.
 					if (MessageDialog.openQuestion(Display.getDefault().getActiveShell(),Messages.getString("SyncWithDownloadingAction_1"),  //$NON-NLS-1$
 							"'" + ifile + Messages.getString("SyncWithDownloadingAction_2")))  //$NON-NLS-1$ //$NON-NLS-2$
 				 		
 						OS2200ArchitectureUtils.initiateDownlodingElement(ifile); 						
 					return;
 				}
 					
 			} else {
 			// one dirty element
 			
 				if (listOfDirtyIFile == null)
 					return;
 						 			
 				// The editor is saved before the deleted-on-host check, so the local cache holds
 				// the edits even if the user then declines the download.
 				ifile = ((SyncInfoObject)listOfDirtyIFile.toArray()[0]).getIfile();
				// save the editor content to local file before sync with checkout/download 
				boolean flag = OS2200ArchitectureUtils.saveDirtyEditor(ifile);	
				// A failed save is recorded but does not stop the conflict dialog and download
				// below.
				if (!flag)
				{
				    listofUnsuccessfulFiles.add(ifile.getFullPath().toOSString());
				    OS2200CorePlugin.logger.info("Unable to save editor content to local cache: " + ifile); //$NON-NLS-1$

				}
					
 				// check the element is deleted on the host 				
 				if (((SyncInfoObject)listOfDirtyIFile.toArray()[0]).getSourceEltStatus().equals("element_deleted")) { //$NON-NLS-1$
 					
 					if (MessageDialog.openQuestion(Display.getDefault().getActiveShell(),Messages.getString("SyncWithDownloadingAction_3"),  //$NON-NLS-1$
 							"'" + ifile + Messages.getString("SyncWithDownloadingAction_4")))  //$NON-NLS-1$ //$NON-NLS-2$
 				 		
 						OS2200ArchitectureUtils.initiateDownlodingElement(ifile);
 					
 					return;
 				}
 			}
 			
	    	// check if the host element's revision/modified date changed 	    	
			SaveConflictDialog dialog = new SaveConflictDialog(Display.getDefault().getActiveShell(),ifile,"Sync with Host"); //$NON-NLS-1$
	    				    
		    // Cancelling returns before the failure report, so a save failure recorded above
		    // reaches only the log.
		    if (dialog.open() != Dialog.OK)
		    	return;
		    	    	
		    // initiate downloading/checkout of the selected element    		    		    
		    boolean flag = OS2200ArchitectureUtils.initiateDownlodingElement(ifile);
		    if (!flag)
		    	listofUnsuccessfulFiles.add(ifile.getFullPath().toOSString());
		    
 		
 		} else if (selectionSize > 0) {
		// multiple elements, or one with offline ones, selected for Sync from Selection List window ( files selected from Workspace or editor ) 		    	
	    	
	    	CacheConflictDialog dialog = new CacheConflictDialog(Display.getDefault().getActiveShell(),
																 listOfOutOffSync,
																 listOfDirtyIFile,																 
																 null,
																 listOfOffLineSelection,
																 "Sync with Host"); //$NON-NLS-1$

	    	// Only the elements the user kept in CacheConflictDialog are processed; both lists
	    	// hold IFile objects.
	    	if (dialog.open() == Dialog.OK) {
	    
		    	final List selectedoutOfSyncEltList = dialog.getSelectedoutOfSyncEltList();
		    	final List selecteddirtyEltList = dialog.getSelecteddirtyEltList();    			

		    	IRunnableContext context = new ProgressMonitorDialog(Display.getDefault().getActiveShell());
				try {
					// fork=true runs the work off the UI thread while the dialog stays modal. run
					// returns only when the work ends, so the report below sees every failure. The
					// second true enables Cancel, which stops the loops before the next element.
					context.run(true, true, new IRunnableWithProgress() {
						
					public void run(IProgressMonitor monitor) throws InvocationTargetException,
							InterruptedException {

						// One unit per element: 3 out-of-sync and 2 dirty give a total of 5.
						monitor.beginTask(Messages.getString("SyncWithDownloadingAction_5"), selectedoutOfSyncEltList.size() +  //$NON-NLS-1$
								          selecteddirtyEltList.size());

						Iterator irator = selectedoutOfSyncEltList.iterator();
							
						while (irator.hasNext()) {    			         					
	    		         
							if (monitor.isCanceled())
								return;
							IFile ifile =  (IFile) irator.next();
							
							// checkout/download the new out of sync elements
							boolean flag = OS2200ArchitectureUtils.initiateDownlodingElement(ifile);
						    if (!flag)
						    	listofUnsuccessfulFiles.add(ifile.getFullPath().toOSString());
							monitor.worked(1);
							
						}
							
						Iterator iterator = selecteddirtyEltList.iterator();						
						
						while(iterator.hasNext()) {
							if (monitor.isCanceled())
								return;
							IFile ifile =  (IFile) iterator.next();
							// save the editor content to local file before sync with checkout/download 							
							boolean flag = OS2200ArchitectureUtils.saveDirtyEditor(ifile);
							// A dirty element is downloaded only after its editor is saved. A
							// failed save records the path and skips the download.
							if (flag) {
								// checkout/download of the new dirty elements
								flag = OS2200ArchitectureUtils.initiateDownlodingElement(ifile);
								 if (!flag)
							    	   {
									 listofUnsuccessfulFiles.add(ifile.getFullPath().toOSString());
							    	   }
							}
							else
							    {
								listofUnsuccessfulFiles.add(ifile.getFullPath().toOSString());
							OS2200CorePlugin.logger.info("Unable to save editor content to local cache: " + ifile); //$NON-NLS-1$

							    }
							monitor.worked(1);
						}
						monitor.done();
				    }
					});
				} catch (InvocationTargetException ex) {
					// Errors from the background work are only logged; elements already recorded
					// are still reported below.
					OS2200CorePlugin.logger.error(ex.getMessage(),ex);
				} catch (InterruptedException ex) {
					OS2200CorePlugin.logger.error(ex.getMessage(),ex);
				}
	    	}
	    	
	    } else if ((listOfOffLineSelection != null && listOfOffLineSelection.size() > 0)) {
		// offline elements for Sync with Download action

		    	String message = null;
		    	StringBuffer sb = new StringBuffer();
		    	
		    	// At most five names are listed, counted by iLine. For 8 offline elements, five
		    	// names are shown, then a line with 3 and the bundle text.
		    	int iLine = 1;
		    	if (listOfOffLineSelection.size() == 1) {
		    		message = Messages.getString("SyncWithDownloadingAction_6") + "\n\n"; //$NON-NLS-1$ //$NON-NLS-2$
		    	} else {
		    		message = Messages.getString("SyncWithDownloadingAction_7") + "\n\n"; //$NON-NLS-1$ //$NON-NLS-2$
		    	}
			    		    	
		    	sb.append(message);
		    	
		    	Iterator irator = listOfOffLineSelection.iterator();
		    	while (irator.hasNext()) {
		    		String ifile = irator.next().toString();		    		 
		    		sb.append("\t" + ifile + "\n"); //$NON-NLS-1$ //$NON-NLS-2$
		    		
		    		if (iLine >= 5) {
		    			if (listOfOffLineSelection.size() > 5)
		    				sb.append("\t\t" + (listOfOffLineSelection.size() - 5) + Messages.getString("SyncWithDownloadingAction_8") + "\n"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		    			break;
		    		}
		    		
		    		iLine++;
		    	}	
		    	
		    	
		    	// The log gets the full set, while the dialog shows at most five.
		    	OS2200CorePlugin.logger.info("Offline element(s) are: " + listOfOffLineSelection.toString()); //$NON-NLS-1$
		    	MessageDialog.openInformation(Display.getDefault().getActiveShell(), Messages.getString("SyncWithDownloadingAction_9"), sb.toString()); //$NON-NLS-1$
	    }  	
	
		
	    // for unsuccessful files
		if (listofUnsuccessfulFiles != null && listofUnsuccessfulFiles.size() > 0) {			
	    	String message = null;
	    	StringBuffer sb = new StringBuffer();	    	
	    	// Same five-name limit as the offline message: 7 failures show five paths, then 2.
	    	int iLine = 1;
	    	// unsuccessful files 
        	message = Messages.getString("SyncWithDownloadingAction_10") + "\n\n";	 //$NON-NLS-1$ //$NON-NLS-2$
	    	sb.append(message);
	    	
	    	Iterator irator = listofUnsuccessfulFiles.iterator();
	    	while (irator.hasNext()) {
	    		String ifile = irator.next().toString();		    		 
	    		sb.append("\t" + ifile + "\n"); //$NON-NLS-1$ //$NON-NLS-2$
	    		
	    		if (iLine >= 5) {
	    			if (listofUnsuccessfulFiles.size() > 5)
	    				sb.append("\t\t" + (listofUnsuccessfulFiles.size() - 5) + Messages.getString("SyncWithDownloadingAction_11") + "\n"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	    			break;
	    		}
	    		
	    		iLine++;
	    	}	
	    	// The log gets every failed path, not just the five shown.
	    	OS2200CorePlugin.logger.info("Unable to download : " + listofUnsuccessfulFiles.toString()); //$NON-NLS-1$
	    	MessageDialog.openInformation(Display.getDefault().getActiveShell(), Messages.getString("SyncWithDownloadingAction_12"),  sb.toString()); //$NON-NLS-1$
	    	return;	    	
		}		
	}
			

	public void init(IWorkbenchWindow window) {
	}
	
	public void selectionChanged(IAction action, ISelection selection) {
	}
}
