package com.fenrenix.tde.ui.actions;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.os2200.util.TDECoreUtilities;
import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.core.OS2200FileEditorInput;
import com.fenrenix.tde.core.OS2200FileInterface;
import com.fenrenix.tde.core.OS2200ProjectUpdate;
import com.fenrenix.tde.ui.views.HostManagerView;
import com.fenrenix.tde.ui.views.OS2200WorkFile;
import com.fenrenix.telnet.lib.hostaccount.LoginAccount;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceRuleFactory;
import org.eclipse.core.resources.IResourceStatus;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.resources.mapping.IResourceChangeDescriptionFactory;
import org.eclipse.core.resources.mapping.ResourceChangeValidator;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.core.runtime.jobs.ISchedulingRule;
import org.eclipse.core.runtime.jobs.MultiRule;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableContext;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ReadOnlyStateChecker;
import org.eclipse.ui.actions.SelectionListenerAction;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.ide.ResourceUtil;
import org.eclipse.ui.internal.ide.IDEWorkbenchMessages;
import org.eclipse.ui.internal.ide.IDEWorkbenchPlugin;
import org.eclipse.ui.internal.ide.undo.UndoMessages;

/**
 * Action for deleting one or more resources.
 * <p>
 * This class may be instantiated; it is not intended to be subclassed.
 * </p>
 *
 */
public class DeleteResourceAction extends SelectionListenerAction {
	
	/**
	 * Id for this action.
	 * @see org.eclipse.ui.actions.ActionFactory#getId()
	 */
	public static final String ID = "org.eclipse.ui.DeleteResourceAction"; //$NON-NLS-1$
	
	/**
	 * The shell in which to show any dialogs.
	 */
	private Shell shell;	
	/**
	 * Written on the UI thread inside syncExec and read after it returns.
	 */
	boolean state = false;
	/**
	 * If the selection includes projects, this indicates whether or not
	 * their contents should also be deleted from disk.
	 */
	private boolean deleteContent = false;
	/**
	 * Static because the static delete2200Elt reads it. The 2200 delete dialog sets it before any
	 * resource is deleted, and every instance sees the same value.
	 */
	private static boolean deleteVersions = false;
	private boolean deleteCancelled = false;
	
	/**
	 * Since the out of sync case may or many not happen and needs to be confirmed with the user
	 * then we need a flag to indicate if a forced delete is required.
	 */	
	private boolean forceOutOfSyncDelete = false;
	/**
	 * Passed to every confirmation dialog this action opens.
	 */
	protected boolean fTestingMode = false;	
	private String[] modelProviderIds;
	private IEditorPart editor = null; 
	private IWorkbenchPage page = null; 
	/**
	 * Carries the host-delete outcome from the single-resource delete to the cache cleanup in the
	 * batch loop.
	 */
	private boolean delOS2200Element = false;
	private StringBuffer error = null;
	private StructuredViewer viewer; 
	public DeleteResourceAction(Shell shell, StructuredViewer viewer) {
		super(IDEWorkbenchMessages.DeleteResourceAction_text);
		this.viewer = viewer;
		setToolTipText(IDEWorkbenchMessages.DeleteResourceAction_toolTip);
		PlatformUI.getWorkbench().getHelpSystem().setHelp(this,
				"org.eclipse.ui.ide.delete_resource_action_context"); //$NON-NLS-1$
		setId(ID);
		// A null shell is rejected, but only after the id and help have been set.
		if (shell == null) {
			throw new IllegalArgumentException();
		}
		this.shell = shell;
	}

	/**
	 * Returns whether this delete action can be enabled for the given 
	 * array of resources.
	 * <p>
	 * Returns false if the resources mix projects and non-projects, if any of
	 * the given resources is phantom, an OS/2200 work file or a file open for
	 * editing, or if the array is empty, otherwise returns true.
	 * </p>
	 * 
	 * @return <code>true</code> if all of the elements are 
	 *  resources but not phantom resources or OS/2200 work file
	 */
	private boolean canDelete(IResource[] resources) {
		// An empty array fails both helper tests, so it already returns false here.
		if (!containsOnlyProjects(resources) && !containsOnlyNonProjects(resources)) {
			return false;
		}

		if (resources.length == 0) {
			return false;
		}
		for (int i = 0; i < resources.length; i++) {
			IResource resource = resources[i];
			if (resource instanceof OS2200WorkFile) {
				return false;
			}
			if (resource.isPhantom()) {
				return false;
			}
			// A file that is open for editing blocks the delete.
			if (resource instanceof IFile && OS2200FileInterface.isEditOpen(resource.getProject(), resource.getName())) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Returns whether the given selection of resources contain linked
	 * resources.
	 * 
	 * @param resources
	 *            the resources to check
	 */
	private boolean containsLinkedResource(IResource[] resources) {
		for (int i = 0; i < resources.length; i++) {
			if (resources[i].isLinked()) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Returns whether the given set of resources is non-empty and consists 
	 * only of non-project resources (files and folders).
	 * 
	 * @param resources the resources
	 * @return <code>true</code> if the {@link IResource#PROJECT} flag is not
	 *   set for any of the resources, and <code>false</code> if the resources is empty
	 *   or any of the resources have the {@link IResource#PROJECT} flag 
	 */
	private boolean containsOnlyNonProjects(IResource[] resources) {
		int selectedResourceTypes = getSelectedResourceTypes(resources);
		if (selectedResourceTypes == 0) {
			return false;
		}
		// Each resource type is one bit. A file and a folder give 3, with no PROJECT bit. An empty
		// array gives 0 and returns false above.
		if ((selectedResourceTypes & IResource.PROJECT) == 0) {
			return true;
		}
		return false;
	}
	
	/**
	 * Returns whether the given set of resources is non-empty and consists 
	 * only of projects.
	 * 
	 * @param resources the resources
	 * @return <code>true</code> if all of the resources have the 
	 *   {@link IResource#PROJECT} flag set, and <code>false</code> if the resources is empty
	 *   or any of the resources do not have the {@link IResource#PROJECT} flag 
	 */
	private boolean containsOnlyProjects(IResource[] resources) {
		// True only when PROJECT is the only bit set. A project plus a file gives 5 and fails.
		if (getSelectedResourceTypes(resources) == IResource.PROJECT) {
			return true;
		}
		return false;
	}	
	
	/**
	 * Creates a status object representing the result combining all individual CoreExceptions
	 * that occured during delete of one or more resources.
	 * @param errors the list errors that occured in the order of their occurrence
	 * @return {@link IStatus} the result to be returned to the caller
	 */
	private IStatus createResult(List list) {
		if (list.isEmpty()) {
			return Status.OK_STATUS;
		}
		final int size = list.size();
		// A single failure is returned with its own status, not wrapped.
		if (size == 1) {
			return ((CoreException) list.get(0)).getStatus();
		}
		//multiple exceptions
		CoreException errors[] = (CoreException[]) list.toArray(new CoreException[size]);
		boolean outOfSync = false;
		for (int i = 0; i < errors.length; ++i) {
			CoreException e = errors[i];
			// One out-of-sync failure is enough to switch the summary message for the whole
			// result.
			if (e.getStatus().getCode() ==  IResourceStatus.OUT_OF_SYNC_LOCAL) {
				outOfSync = true;
				break;
			}
		}

		String errorMessage = outOfSync ? UndoMessages.AbstractResourcesOperation_outOfSyncError :
			UndoMessages.AbstractResourcesOperation_deletionExceptionMessage;
		MultiStatus result = new MultiStatus(IDEWorkbenchPlugin.IDE_WORKBENCH,
			0, errorMessage, null);
        for (int i = 0; i < size; ++i) {
            CoreException exception = errors[i];
			IStatus status = exception.getStatus();
			// Each status is rebuilt with its exception attached, so the stack trace is kept in
			// the MultiStatus.
			result.add(new Status(status.getSeverity(), status.getPlugin(),
				status.getCode(), status.getMessage(), exception));
		}                      
		return result;
	}
	
	/**
	 * Validates the delete and asks the user to confirm it. Projects get the
	 * project delete dialog; non-projects are only confirmed if none of them
	 * is open for editing.
	 * @param resources the resources to delete
	 * @return whether or not the delete was confirmed
	 */
	private boolean confirmDelete(IResource[] resources) {
		// The validation prompt comes first; if it is declined, no other dialog is shown.
		if (validateDelete(resources)) {
		    if (containsOnlyProjects(resources)) {
			    return confirmDeleteProjects(resources);
		    }
			if (checkEditsNotOpen(resources)) {
				return confirmDeleteNonProjects(resources);
			} 
		}
		return false;
	}
	
	/**
	 * Checks that no resource from the given set of resources is open for editing.
	 * Shows an error dialog if one is.
	 * 
	 * @param resources the resources to search for, (not null)
	 * @return <code>true</code> if none of the given resources is open for editing
	 * 
	 */
	boolean checkEditsNotOpen(IResource[] resources) {
		
		for (IResource resource : resources) {

			if (OS2200FileInterface.isEditOpen(resource.getProject(),
					resource.getName())) {
				MessageDialog.openError(shell, Messages
						.getString("DeleteResourceAction.0"), Messages
						.getString("DeleteResourceAction.1"));
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Opens an confirmation dialog to allow the user to confirm  the delete operation for
	 * non-projects. Returns true if the operation is confirmed and false otherwise.
	 * 
	 * @return returns <code>true</code> if the operation is confirmed
	 */
	private boolean confirmDeleteNonProjects(IResource[] resources) {
		// Files in 2200 projects get the radio dialog. Its content and version choices drive the
		// host delete later in the run.
		if (BaseActionGroup.is2200Project(resources)) {
			DeleteRadioDialog dlgRadio = new DeleteRadioDialog(shell, resources,
					Messages.getString("OS2200DeleteTitle.0"), DeleteRadioDialog.getMessage(resources));
			dlgRadio.setTestingMode(fTestingMode);
			int res = dlgRadio.open();
			deleteContent = dlgRadio.getDeleteContent();
			deleteVersions = dlgRadio.getDeleteVersions();
			if (res == Window.OK){
				return true;
			}
			return false;
		}
		
		String title;
		String message;
		
		if (resources.length == 1) {
			title = IDEWorkbenchMessages.DeleteResourceAction_title1;
			IResource resource = resources[0];
			if (resource.isLinked()) {
				message = NLS.bind(IDEWorkbenchMessages.DeleteResourceAction_confirmLinkedResource1, resource.getName());
			} else {
				message = NLS.bind(IDEWorkbenchMessages.DeleteResourceAction_confirm1, resource.getName());
			}
		} else {
			title = IDEWorkbenchMessages.DeleteResourceAction_titleN;
			if (containsLinkedResource(resources)) {
				message = NLS.bind(IDEWorkbenchMessages.DeleteResourceAction_confirmLinkedResourceN, new Integer(resources.length));
			} else {
				message = NLS.bind(IDEWorkbenchMessages.DeleteResourceAction_confirmN, new Integer(resources.length));
			}
		}
		
		return MessageDialog.openQuestion(shell, title, message);	
	}

	private boolean confirmDeleteProjects(IResource[] resources) {
		DeleteProjDialog dlgDelete = new DeleteProjDialog(shell, resources);
		dlgDelete.setTestingMode(fTestingMode);
		int res = dlgDelete.open();
		// Read later by project.delete to decide whether contents are removed from disk.
		deleteContent = dlgDelete.getDeleteContent();
		if (res == Window.OK)
			return true;
		return false;
	}	
	
	/**
	 * Deletes the given resources.  Reports a summary of any failures
	 * encountered.
	 */
	private void delete(IResource[] resources, IProgressMonitor monitor) throws CoreException {
		List list = new ArrayList();
		// Reset per batch so an earlier Yes To All does not carry over.
		forceOutOfSyncDelete= false;
		IResource[] normalized = resources;
		monitor.beginTask("", normalized.length); //$NON-NLS-1$
		try {
			int length = normalized.length;
			List<String> deleteFailed = new ArrayList<String>(25); 
			String localPath = null;
			for (int i = 0; i < length; i++) {
				if (monitor.isCanceled()) {
					throw new OperationCanceledException();
				}
				try {
					localPath = null; 
					delOS2200Element = false;
					// The raw location is captured before the delete and used afterwards to remove
					// the local cache file. A file with no raw location leaves localPath null.
					if (normalized[i].getType() == IResource.FILE && normalized[i].getRawLocation() != null) {
						localPath = normalized[i].getRawLocation().toOSString();
					}
					// Set when the user refuses to close a dirty editor. This returns before
					// createResult, so earlier CoreExceptions are dropped and the remaining
					// resources are skipped; the finally block still ends the monitor.
					if(deleteCancelled)
						return;
					delete(normalized[i], new SubProgressMonitor(monitor, 1,
							SubProgressMonitor.SUPPRESS_SUBTASK_LABEL));
					if (normalized[i].getType() == IResource.FILE) {
						if(localPath == null) {
							delOS2200Element = false;
							OS2200CorePlugin.logger.error(normalized[i].getName() + " is not linked with the project tree."); //$NON-NLS-1$
						}

						// The single-resource delete sets delOS2200Element, so it is only
						// meaningful after that call. It is true only when the host element was
						// deleted.
						if (delOS2200Element) {
							try {
								if (TDECoreUtilities.delete(new File(localPath))) {
									OS2200CorePlugin.logger.debug("The local cache file " + localPath + " is deleted successfully."); //$NON-NLS-1$ //$NON-NLS-2$
								} else if (length == 1) {
									final String notDeleted = localPath;
									Display.getDefault().syncExec(new Runnable() {
										public void run() {
											MessageDialog.openInformation(Display.getDefault().getActiveShell(), Messages.getString("DeleteResourceAction.4"), Messages.getString("DeleteResourceAction.2") + notDeleted + Messages.getString("DeleteResourceAction.5")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
										}
									});
								}else{
									deleteFailed.add(localPath);
								    OS2200CorePlugin.logger.debug("The local cache file " + localPath + " could not be deleted."); //$NON-NLS-1$ //$NON-NLS-2$
								}
							} catch (IOException ioException) {
								OS2200CorePlugin.logger.error(ioException.getLocalizedMessage(), ioException); 
							}
							
							String deleteLocalMsg = null;
						}
					}
				} catch (CoreException e) {
					// Failures are collected so the remaining resources are still attempted. They
					// are combined and thrown once after the loop.
					list.add(e);
					OS2200CorePlugin.logger.error(e.getLocalizedMessage(), e); 
				}
			}
			// The paths are reported in one dialog on the UI thread after the loop.
			if(deleteFailed.size() > 0){
				error = new StringBuffer(); 
				for(int i = 0; i < deleteFailed.size(); i++){
					error.append(deleteFailed.get(i));
					error.append("\n"); //$NON-NLS-1$
				}
				Display.getDefault().syncExec(new Runnable() {
					public void run() {
						OS2200CorePlugin.logger.debug("The following file from local cache is not deleted.\n" + error.toString()); //$NON-NLS-1$
						MessageDialog.openInformation(Display.getDefault().getActiveShell(), Messages.getString("DeleteResourceAction.4"), Messages.getString("DeleteResourceAction.6") + error.toString()); //$NON-NLS-1$ //$NON-NLS-2$
					}
				});
			}
			// One failure keeps its own status; several are combined into one MultiStatus.
			IStatus result = createResult(list);
			if (!result.isOK()) {
				throw new CoreException(result);
			}

		} finally {
			monitor.done();
		}
	}
	
	/**
	 * Deletes the given resource.
	 *
	 * @param resource the resource to delete
	 * @param monitor a progress monitor
	 * @exception CoreException if this method fails
	 */
	@SuppressWarnings("deprecation")
	private void delete(IResource resource, IProgressMonitor monitor) throws CoreException {
		try {
			if (resource.getType() == IResource.PROJECT) {				
				IProject project = (IProject) resource;

				//if project is open, close it first
				if (project.isOpen()) {
					// Only dirty editors for workspace files in the action's selected projects are
					// closed.
					List list = getSelectedResources();
					if (list == null || list.isEmpty()) {
						
					} else {
						List dirtyEditors = getDirtyEditors(list);
						for (Iterator iterator = dirtyEditors.iterator(); iterator.hasNext();) {
							editor = (IEditorPart) iterator.next();
							page = editor.getEditorSite().getPage(); 
							state = false;

							// The delete runs off the UI thread, so the editor is closed through
							// syncExec. With save true, the user can answer cancel, which returns
							// false.
							Display.getDefault().syncExec( new Runnable() {
								public void run() {
									state = page.closeEditor(editor, true);
								}
							});
							
							if(!state) {
								OS2200CorePlugin.logger.debug("User cancelled the delete operation."); //$NON-NLS-1$
								deleteCancelled = true;
								// Returns without closing or deleting the project; the batch loop
								// sees deleteCancelled and stops.
								return;
							}
						}
					}
					// The project is closed before its launch configurations and host mapping are
					// removed and it is deleted.
					project.close(new NullProgressMonitor());
					
				}
				// Delete the launch configurations of the project also
				ILaunchConfiguration[] launch = null;

				try {
					launch = DebugPlugin.getDefault().getLaunchManager().getLaunchConfigurations(DebugPlugin.getDefault().getLaunchManager().getLaunchConfigurationType("com.fenrenix.udt.debug.ui.launcher.UDTLaunchConfigurationDelegate")); //$NON-NLS-1$
				} catch (CoreException coreException) {
					OS2200CorePlugin.logger.error(coreException.getLocalizedMessage(), coreException); 
				}
				for(int i = 0; i < launch.length; i++) {
					// Only configurations whose ProjectName matches ignoring case are deleted. The
					// default "" never matches a non-empty project name.
					if (launch[i].getAttribute("ProjectName", "").equalsIgnoreCase(project.getName())){ //$NON-NLS-1$ //$NON-NLS-2$
						launch[i].delete();
					}
				}
				
				Properties props = OS2200ProjectUpdate.getProperties(project); 
				String hostName = props.getProperty("hostID"); //$NON-NLS-1$
				IPreferenceStore store = PlatformUI.getPreferenceStore();
				
				try{
					// An empty hostID falls back to the stored mapping and keeps the text after
					// the last '#'. For example, "x#HOST1 " gives "HOST1". With no '#',
					// lastIndexOf gives -1 + 1 = 0, so the whole value is trimmed.
					if(hostName != null && hostName.length() == 0){
						String mapping = store.getString(project.getName());
						hostName = mapping.substring(mapping.lastIndexOf("#")+1).trim(); //$NON-NLS-1$
					}
					// Clear the host mapping
					store.setToDefault(project.getName());
					LoginAccount lAcct = LoginAccount.getLoginAccount(hostName);
					if(lAcct!=null){
						OS2200ProjectUpdate.updateHostProjMap(lAcct.getName(), project.getName());
					}
				}catch(Exception e){
					OS2200CorePlugin.logger.error(e.getLocalizedMessage(), e); 
				}
				
				// we only get here if user has been prompted
				// if there's a corner case where we don't prompt
				// then the getDeleteContent value is the default
				// which is false
				project.delete(deleteContent, /*force*/ false, monitor);
				
			} else {
				boolean deleteLocal = true;
				if (BaseActionGroup.is2200Project(resource)) {
					// The host element is removed only for linked resources and only when content
					// or versions were requested. If the host delete fails, the workspace file is
					// kept and delOS2200Element is false, so the cache file is kept too.
					if ((deleteContent || deleteVersions) && resource.isLinked()){
						deleteLocal = delete2200Elt(resource);
						delOS2200Element = deleteLocal;
					} else {
						delOS2200Element = false;
					}
				}

				if (deleteLocal) {
					// KEEP_HISTORY keeps the file in local history.
					resource.delete(IResource.KEEP_HISTORY, monitor);
				}
			}
		} catch (CoreException e) {
			// if we mistakenly sync'd a resource that was out of sync with
			// the local filesystem, then we should try again to delete the resource.
			if (resource.getType() == IResource.FILE) {
				IStatus[] children = e.getStatus().getChildren();
				// Retried only when the failure has exactly one child status and it is
				// OUT_OF_SYNC_LOCAL. A No answer leaves the resource in place and records no
				// error.
				if (children.length == 1 && children[0].getCode() == IResourceStatus.OUT_OF_SYNC_LOCAL) {
					if (forceOutOfSyncDelete) {
						resource.delete(IResource.FORCE | IResource.KEEP_HISTORY, monitor);				
					} else {
						int force = queryDeleteOutOfSync(resource);
						if (force == IDialogConstants.YES_TO_ALL_ID) {
							// Yes To All lasts for the rest of this batch; delete(IResource[],
							// ...) resets the flag at its start.
							forceOutOfSyncDelete = true;
							resource.delete(IResource.FORCE | IResource.KEEP_HISTORY, monitor);
						} else if (force ==  IDialogConstants.YES_ID) {
							resource.delete(IResource.FORCE | IResource.KEEP_HISTORY, monitor);
						} else if (force == IDialogConstants.CANCEL_ID) {
							// Not a CoreException, so it passes through the batch loop and
							// scheduleDeleteJob and is logged in run().
							throw new OperationCanceledException();
						}
					}
				} else {
					throw e;
				}
			} else {
				throw e;
			}
		}
	}

	/**
	 * Deletes the element behind the given file from the OS 2200 host.
	 *
	 * @return <code>true</code> if the host element was deleted or there is nothing to delete
	 */
	public static boolean delete2200Elt(IResource r) {
		OS2200CorePlugin.logger.debug("Entering DeleteElement run"); //$NON-NLS-1$
		try {
			final IFile selFileF = (IFile) r;
			// A null resource casts to null and counts as nothing to delete. A non-file throws
			// ClassCastException, which is caught below and gives false.
			if (selFileF == null) {
				return true;
			}
			Properties props = OS2200ProjectUpdate.getProperties(selFileF.getProject());
			final String port = props.getProperty("hostID"); //$NON-NLS-1$
			final LoginAccount llF = LoginAccount.getLoginAccount(port);
			final String titleF = "delete2200Elt1 " + Messages.getString("DeleteElement.1"); //$NON-NLS-1$ //$NON-NLS-2$
			final IWorkbenchWindow fWindowF = OS2200FileInterface.UIActiveWindow();

			// With no login account for hostID, an error is shown and false keeps the workspace
			// file.
			if (llF == null) {
				final String msgF = Messages.getString("Connection.1", port); //$NON-NLS-1$
				Display.getDefault().syncExec(new Runnable() {
					public void run() {
						MessageDialog.openError(fWindowF.getShell(), titleF, msgF);
					}
				});
				return false;
			}

			final String workfileF = props.getProperty("workFile"); //$NON-NLS-1$
			final long statF = OS2200ProjectUpdate.deleteFileFromOS2200Project(selFileF, deleteVersions);

			// 0 means the host delete succeeded. Any other value is reported with the connection
			// error text.
			if (statF == 0) {
				return true;
			}

			Display.getDefault().syncExec(new Runnable() {
				public void run() {
					MessageDialog.openError(fWindowF.getShell(), Messages.getString("DeleteElement.7"), Messages.getString("DeleteElement.8", selFileF.getName(), workfileF.toUpperCase()) + "\n\n" + OS2200FileInterface.getConnectErrorMsg(statF, llF, selFileF)); //$NON-NLS-1$ //$NON-NLS-2$
				}
			});

			return false;
		} catch (Throwable t) {
			// Any failure yields false, so the caller keeps the workspace file.
			OS2200CorePlugin.logger.error("Fenrenix Internal Error", t); //$NON-NLS-1$
			return false;
		}
	}
	
	private IResource[] getSelectedResourcesArray(){
		ISelection fullSelection = viewer.getSelection();			
		List sList = null;			
		if(fullSelection instanceof TreeSelection) {
			Object[] sObj = ((TreeSelection) fullSelection).toArray(); 
			sList = new ArrayList(Arrays.asList(sObj));
		}
		// A selection that is not a TreeSelection gives an empty array.
		if(sList != null) {
			List listfile = new ArrayList(sList.size());
			
			/* Filtering Code to sort the select resources such that IFile's appear at the start of the list*/
			for(Object item: sList) {
				if(item instanceof IFile) {
					listfile.add(item);
		         }
			}
			
			// removeAll compares with equals, so only non-file items remain to be appended.
			sList.removeAll(listfile);
			listfile.addAll(sList);
			
			IResource[] vector = new IResource[listfile.size()];
			listfile.toArray(vector);
			return vector;
		}
		return new IResource[0];
	}
	
	/**
	 * Returns the bitwise OR of the types of the given resources.
	 *
	 * @param resources the resources
	 */
	private int getSelectedResourceTypes(IResource[] resources) {
		int resourceTypes = 0;
		for (int i = 0; i < resources.length; i++) {
			IResource resource = resources[i];
			resourceTypes |= resource.getType();
		}
		return resourceTypes;
	}

	/* (non-Javadoc)
	 * Method declared on IAction.
	 */
	public void run() {
		final IResource[] resources = getSelectedResourcesArray();
		deleteCancelled = false;
		if (!confirmDelete(resources)){
			return;
		}
		ProgressMonitorDialog dialog = new ProgressMonitorDialog(Display.getDefault().getActiveShell());
		final IRunnableContext context = PlatformUI.getWorkbench().getProgressService();
		try {
			// fork is true, so the runnable is off the UI thread; that is why every dialog in the
			// delete path goes through syncExec. Exceptions are logged, not shown.
			context.run(true, false, new IRunnableWithProgress() {
				public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
					try {						 
						IResource[] rToDelete = getResourcesToDelete(resources);
						if (rToDelete.length == 0){
							return;
						}
						scheduleDeleteJob(rToDelete,monitor);
					} catch (Exception e) {
						OS2200CorePlugin.logger.error(e.getLocalizedMessage(), e); 
					}
				}
			});
		} catch (Exception wte) {
			OS2200CorePlugin.logger.error(wte.getLocalizedMessage(), wte); 
		}
	}
	
	/**
	 * Schedule the delete job 
	 */
	private void scheduleDeleteJob(IResource[] rToDelete, IProgressMonitor monitor) {
		try {
			delete(rToDelete,monitor);
		} catch (CoreException e) {
			OS2200CorePlugin.logger.error(e.getLocalizedMessage(), e);
		}
	}

	/**
	 * @param rToDelete
	 * @return
	 */
	private ISchedulingRule getDeleteRule(IResource[] rToDelete) {
		IResourceRuleFactory ruleFactory = ResourcesPlugin.getWorkspace().getRuleFactory();
		ISchedulingRule rule = null;
		for (int i = 0; i < rToDelete.length; i++) {
			ISchedulingRule nextRule = ruleFactory.deleteRule(rToDelete[i]);
			// The first rule is kept as is and later rules are combined with it. An empty array
			// gives null.
			if (rule == null) {
				rule = nextRule;
			} else {
				rule = MultiRule.combine(rule, nextRule);
			}
		}
		return rule;
	}
	
	/**
	 * Get the list of resources to be deleted
	 */
	private IResource[] getResourcesToDelete(IResource[] resources) {
		
		// A projects-only delete that keeps the contents on disk skips the read-only check. The
		// checker may drop resources, and an empty result ends the run.
		if (!containsOnlyProjects(resources) || deleteContent){			
			ReadOnlyStateChecker checker = new ReadOnlyStateChecker(shell, IDEWorkbenchMessages.DeleteResourceAction_title1, IDEWorkbenchMessages.DeleteResourceAction_readOnlyQuestion);
			// Linked resources are ignored because deleting them removes only the link.
			checker.setIgnoreLinkedResources(true);  
			resources = checker.checkReadOnlyResources(resources);
		}
		
		return resources;
	}
	
	/* (non-Javadoc)
     * Method declared on SelectionListenerAction.
     */
	protected boolean updateSelection(IStructuredSelection selection) {		
		boolean enabled = super.updateSelection(selection);
		if (enabled){
			// Projects only: enabled. A work file: disabled. Files that all share one project:
			// enabled. Anything else keeps the superclass result.
			if (BaseActionGroup.allResourcesAreOfType(selection, IResource.PROJECT)){
				enabled = true;				
			}else	if (BaseActionGroup.isOS2200WorkFile(selection)){				
				enabled = false;				
			}else if (BaseActionGroup.sameProject(selection) && BaseActionGroup.allResourcesAreOfType(selection, IResource.FILE)){
				enabled = true;
			}
		}
		return enabled;
	}

	/*
	 * Displays a dialog to confirm the forced deletion of an out of sync resource. This
	 * is different than a normal forced delete since the out of sync resource will not exist
	 * on disk, thus we just need to confirm we want it removed from the workbench.
	 */
	private int queryDeleteOutOfSync(final IResource resource) {
		// The button order must match the index mapping below: 0 Yes, 1 Yes To All, 2 No, 3
		// Cancel.
		final MessageDialog dialog = new MessageDialog(shell, UndoMessages.AbstractResourcesOperation_deletionMessageTitle,
													   null,
													   "OoS " + NLS.bind(UndoMessages.AbstractResourcesOperation_outOfSyncQuestion, resource.getName()),  //$NON-NLS-1$
													   MessageDialog.QUESTION, 
													   new String[] { IDialogConstants.YES_LABEL, 
													   				  IDialogConstants.YES_TO_ALL_LABEL,
										   							  IDialogConstants.NO_LABEL, 
										   							  IDialogConstants.CANCEL_LABEL },
										   			  0);
										   			  // Called from the worker thread, so the dialog is
										   			  // opened on the UI thread.
										   			  shell.getDisplay().syncExec(new Runnable() {
										   				  public void run() {
										   					  dialog.open();
										   				  }
										   			  });
										   			  
										   			  // the return code is the index of the pressed button
										   			  int returnCode = dialog.getReturnCode();
										   			  
										   			  if(returnCode == 0) {
										   				  return IDialogConstants.YES_ID;
										   			  }
										   			  
										   			  if(returnCode == 1) {
										   				  return IDialogConstants.YES_TO_ALL_ID;
										   			  }
										   			  
										   			  if(returnCode == 2) {
										   				  return IDialogConstants.NO_ID;
										   			  }

										   			  // Any other return code maps to Cancel.
										   			  return IDialogConstants.CANCEL_ID;
	}
	
	/*
	 * Checks whether the actions associated with this delete will trigger validation.
	 * If so, ask for confirmation before deleting.
	 */
	private boolean validateDelete(IResource[] resources) {
		// Builds the deltas of the planned delete so model providers can warn before anything is
		// removed.
		IResourceChangeDescriptionFactory resourceDeltaFactory = ResourceChangeValidator.getValidator().createDeltaFactory();
		for (int i = 0; i < resources.length; i++) { 
			resourceDeltaFactory.delete(resources[i]);
		}
		return IDE.promptToConfirm(shell, IDEWorkbenchMessages.DeleteResourceAction_confirm, IDEWorkbenchMessages.DeleteResourceAction_warning, resourceDeltaFactory.getDelta(), getModelProviderIds(), false);
	}

	public String[] getModelProviderIds() {
		return modelProviderIds;
	}

	public void xsetModelProviderIds(String[] modelProviderIds) {
		this.modelProviderIds = modelProviderIds;
	}
	
	/**
	 * Gets a list of dirty editors corresponding to the list of projects
	 * @param currentProjects
	 * @return list of Editors contained in the same project as that of the items in the input list
	 */
	private List getDirtyEditors(List currentProjects){
		List dirtyEditors = new ArrayList(0);		
		IWorkbenchWindow windows[] = PlatformUI.getWorkbench().getWorkbenchWindows();
		
		for (int i = 0; i < windows.length; i++){			
			IWorkbenchPage pages[] = windows[i].getPages();
			for (int j = 0 ; j < pages.length; j++){
				IEditorPart editors[] = pages[j].getDirtyEditors();
				for (int k = 0; k < editors.length; k++){
					IEditorPart dirtyEditor = editors[k];
					// Editors on OS2200FileEditorInput are skipped; only workspace files in the
					// given projects are collected.
					if (!(dirtyEditor.getEditorInput() instanceof OS2200FileEditorInput)){
						IFile dFile = ResourceUtil.getFile(dirtyEditor.getEditorInput());			
						if (dFile != null){
							if (currentProjects.contains(dFile.getProject())){
								dirtyEditors.add(dirtyEditor);
							}
							dFile = null;
						}
						dirtyEditor = null;
					}
				}
			}
		}
		return dirtyEditors;
	}
	
	/**
	 * Uses the first workbench window's active page, and opens the view if no reference exists.
	 * Returns null if opening fails.
	 */
	private HostManagerView getViewObject(){
		org.eclipse.ui.IWorkbenchPage page = PlatformUI.getWorkbench().getWorkbenchWindows()[0].getActivePage();
		
		IViewReference ref = page.findViewReference("com.fenrenix.tde.core.views.HostManagerView"); //$NON-NLS-1$
		HostManagerView view = null;
		if (ref != null){
			view = (HostManagerView)ref.getView(true);
		}
		
		if (view == null){
			try{
				view = (HostManagerView)page.showView("com.fenrenix.tde.core.views.HostManagerView"); //$NON-NLS-1$
			}catch(PartInitException excep){
				OS2200CorePlugin.logger.error(excep.getLocalizedMessage(), excep); 
			}
		}
		return view;
	}
	
}
