/*
 * Refreshes local copies of selected elements from the host once the user has settled any
 * conflicts. A helper, run on the UI thread, sorts the selection into three sets: out-of-sync
 * elements, elements with unsaved editor changes, and offline elements. Their combined size picks
 * the path: a confirmation for a single file, a conflict dialog followed by a cancellable progress
 * run for several, or a notice listing offline elements. Each failed save or download adds the
 * file's path to listofUnsuccessfulFiles, which is reported in one message at the end.
 */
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
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

/**
 * <p/>
 * <b>Description:</b>
 * <p/>
 * This class contains the action for the Fetch Latest from Host 
 * This action will synchronise the content which user has selected on the workplace.
 * 
**/
public class FetchLatestFromHostAction extends Action implements IWorkbenchWindowActionDelegate 
{
	
	/**
	 * Recreated at the start of each fetch; the progress dialog's worker thread may append to it.
	 */
	List<String> listofUnsuccessfulFiles=null;
	
	/** 
    * Method used for running the fetch latest from host.
    **/
	@Override
	public void run(IAction action)
	{
		initiateFetchLetestFromHost();
	}

	/** 
    * Method used for handling selection change.
    **/
	@Override
	public void selectionChanged(IAction action, ISelection selection)
	{
	}
	
	@Override
	public void dispose()
	{
	}

	@Override
	public void init(IWorkbenchWindow window)
	{
	}
	
	/** 
    * Method used for driving the fetch latest from host.
    **/
	private void initiateFetchLetestFromHost()
	{
		final OS2200ArchitectureUtils os2200ArchUtil = new OS2200ArchitectureUtils();
		// syncExec blocks until the selection prompt has finished on the UI thread, so the sets
		// read below are ready when this method continues.
		Display.getDefault().syncExec(new Runnable()
		{
			public void run()
			{
				os2200ArchUtil.getListOfSelection("Fetch Latest");
			}
		});
		
		if (OS2200ArchitectureUtils.isListOfSelectionCancled())
			return;
		
		HashSet outOfSyncEltList = os2200ArchUtil.getListOfOutOffSync();
		HashSet dirtyEltList = os2200ArchUtil.getListOfDirtyIFile();
		HashSet offLineSelectionList = os2200ArchUtil.getListOfOffLineSelection();
		listofUnsuccessfulFiles = new ArrayList<String>();		
		int size = 0;		
		if (outOfSyncEltList != null)
			size += outOfSyncEltList.size();
		
		if (dirtyEltList != null)
			size += dirtyEltList.size();
		
		if (offLineSelectionList != null)
			size += offLineSelectionList.size();
		
		// Single-file path: one element in total and none of it offline. A lone offline element
		// reaches the offline notice further down instead, and a total of zero matches no branch.
		if (size == 1 && (offLineSelectionList == null || offLineSelectionList.size() == 0))
		{
			IFile ifile=null;
			if (outOfSyncEltList != null && outOfSyncEltList.size() == 1)
			{
				ifile = ((SyncInfoObject) outOfSyncEltList.toArray()[0]).getIfile();
				
				// When the host source is reported deleted, the user is asked whether to download
				// anyway; either way the method returns here, so the failure summary is not shown
				// for this case.
				if(((SyncInfoObject) outOfSyncEltList.toArray()[0]).getSourceEltStatus().equals("element_deleted"))
				{
					if (MessageDialog.openQuestion(Display.getDefault().getActiveShell(), 
							Messages.getString("FetchLatestFromHostAction_0"), 
							"'"+ifile+Messages.getString("FetchLatestFromHostAction_1")))
						OS2200ArchitectureUtils.initiateDownlodingElement(ifile);
					return;
				}
				else
				{
					// Any result other than OK cancels the fetch.
					if (new SaveConflictDialog(Display.getDefault().getActiveShell(),ifile,"Sync with Host").open() != IDialogConstants.OK_ID)
					{
						return;
					}
					else
					{
						if(!OS2200ArchitectureUtils.initiateDownlodingElement(ifile))
							listofUnsuccessfulFiles.add(ifile.getFullPath().toOSString());							
					}
	            }
			}			
			else
			{
				if (dirtyEltList == null)
					return;
				// With one element in total, no offline ones and no single out-of-sync one, that
				// element is the dirty one.
				ifile = ((SyncInfoObject) dirtyEltList.toArray()[0]).getIfile();
				
				// The editor's unsaved content is saved to the local cache first; a failed save is
				// recorded, but the flow still goes on to the dialogs below.
				if(!OS2200ArchitectureUtils.saveDirtyEditor(ifile))
				{
					listofUnsuccessfulFiles.add(ifile.getFullPath().toOSString());
					OS2200CorePlugin.logger.info("Unable to save editor content to local cache: "+ifile);
				}
								
				if(((SyncInfoObject) dirtyEltList.toArray()[0]).getSourceEltStatus().equals("element_deleted"))
				{
					boolean choice = MessageDialog.openQuestion(Display.getDefault().getActiveShell(), 
							Messages.getString("FetchLatestFromHostAction_2"), "'"+ifile+Messages.getString("FetchLatestFromHostAction_3"));
					if (choice)
					{
						OS2200ArchitectureUtils.initiateDownlodingElement(ifile);							
				
					}
					return;
				}
				else
				{
					if (new SaveConflictDialog(Display.getDefault().getActiveShell(),ifile,"Sync with Host").open() != IDialogConstants.OK_ID)
					
					{
						return;
					}
					else
					{
						if(!OS2200ArchitectureUtils.initiateDownlodingElement(ifile))
							listofUnsuccessfulFiles.add(ifile.getFullPath().toOSString());							
											
					}
				}
			}
		}
		else if (size > 1)
		{
			// Several elements: only the files the user leaves selected in this dialog are
			// processed, and only after OK.
			CacheConflictDialog conflictDialog = new CacheConflictDialog(Display.getDefault().getActiveShell(),outOfSyncEltList,dirtyEltList,null,offLineSelectionList,"Fetch Latest");

			if(conflictDialog.open() == IDialogConstants.OK_ID)
			{
				final List<IFile> selectedoutOfSyncEltList = conflictDialog.getSelectedoutOfSyncEltList();
				final List<IFile> selecteddirtyEltList = conflictDialog.getSelecteddirtyEltList();					
								
				ProgressMonitorDialog dialog = new ProgressMonitorDialog(Display.getDefault().getActiveShell());
				
				try
				{	
					
					// The first true runs the work on a non-UI thread and the second lets the user
					// cancel; run returns only when the work ends, so the summary below sees every
					// recorded failure.
					dialog.run(true, true, 
						new IRunnableWithProgress(){
							@Override
							public void run(IProgressMonitor monitor) 
									throws InvocationTargetException,
									InterruptedException 
							{
								// One unit of work per selected file, e.g. 3 out-of-sync plus 2
								// dirty gives 5, and each file adds its unit whether or not it
								// succeeds.
								monitor.beginTask(Messages.getString("FetchLatestFromHostAction_4"),selectedoutOfSyncEltList.size()+selecteddirtyEltList.size());
								for (IFile file : selectedoutOfSyncEltList)
								{
									// Cancelling stops this loop, and the same check at the top of
									// the next loop stops that one too, leaving the rest
									// unprocessed and unrecorded.
									if (monitor.isCanceled())
										break;
									if(!OS2200ArchitectureUtils.initiateDownlodingElement(file))
										listofUnsuccessfulFiles.add(file.getFullPath().toOSString());
									monitor.worked(1);
								}
								
								for ( IFile file : selecteddirtyEltList )
								{						
									if (monitor.isCanceled())
										break;
									
									// A dirty file is downloaded only after its editor content is
									// saved; if the save fails, the download is skipped and the
									// file counts as failed.
									if(OS2200ArchitectureUtils.saveDirtyEditor(file))
									{
										if(!OS2200ArchitectureUtils.initiateDownlodingElement(file))
											listofUnsuccessfulFiles.add(file.getFullPath().toOSString());
										
									}
									else
									{
										listofUnsuccessfulFiles.add(file.getFullPath().toOSString());
										OS2200CorePlugin.logger.info("Unable to save editor content to local cache: "+file);
									}					
									monitor.worked(1);
								}
								monitor.done();
							}
						});					
					
				} catch (InvocationTargetException e){
					OS2200CorePlugin.logger.error(e.getMessage(), e);
				} catch(InterruptedException ie){
					OS2200CorePlugin.logger.error(ie.getMessage(), ie);
				}				
			}				
		}
		else if (offLineSelectionList != null && offLineSelectionList.size() > 0)
		{
			StringBuffer message = new StringBuffer();
			Object ifileObject = null;
			int counter = 1;
			
			if (offLineSelectionList.size() == 1)
			{
				message.append(Messages.getString("FetchLatestFromHostAction_5")+"\n\n");
			}
			else
			{
				message.append(Messages.getString("FetchLatestFromHostAction_6")+"\n\n");				
			}
			
			Iterator<?> iterator = offLineSelectionList.iterator();
			
			while (iterator.hasNext())
			{
				ifileObject = iterator.next();
				message.append("\t"+ifileObject.toString()+"\n");
				
				// At most five entries are listed: after the fifth, the count of the rest is added
				// and the loop stops, e.g. 8 offline elements give 5 names and then 3.
				if(counter >= 5)
				{
					message.append("\t\t"+ (offLineSelectionList.size()-5) +Messages.getString("FetchLatestFromHostAction_7")+"\n");
					break;
				}
				counter++;
			}								
			
			OS2200CorePlugin.logger.info("Offline element(s) are: "+offLineSelectionList.toString());
			
			MessageDialog.openInformation(Display.getDefault().getActiveShell(),Messages.getString("FetchLatestFromHostAction_8"),message.toString());
		}
		
		// Reached after each path that does not return early; when nothing failed, or nothing was
		// selected, the list is empty and no message appears.
		if (listofUnsuccessfulFiles != null && listofUnsuccessfulFiles.size() > 0)
		{
			StringBuffer message = new StringBuffer();
			int counter = 1;		
			message.append(Messages.getString("FetchLatestFromHostAction_9")+"\n\n");			
			
			Iterator<String> iterator = listofUnsuccessfulFiles.iterator();
			
			while (iterator.hasNext())
			{
				message.append("\t"+iterator.next().toString()+"\n");
				
				// The remainder line is added only when more paths remain, e.g. 7 failures list 5
				// paths then 2, while exactly 5 list all five.
				if(counter >= 5 && iterator.hasNext()){
					message.append("\t\t"+ (listofUnsuccessfulFiles.size()-5) +Messages.getString("FetchLatestFromHostAction_10")+"\n");
					break;
				}
				counter++;
			}								
			
			OS2200CorePlugin.logger.info("Unable to download : "+listofUnsuccessfulFiles.toString());
			
			MessageDialog.openInformation(Display.getDefault().getActiveShell(),Messages.getString("FetchLatestFromHostAction_11"),message.toString());
		}		
	}
}
