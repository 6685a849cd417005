/*
 * Keeps local workspace files and their OS2200 host copies in step, and records each file's state
 * in persistent properties that the OS2200View tree shows. Static methods download uninitialized
 * or zero KB elements, upload, download and reconcile single files by copying through
 * TDECoreUtilities. They then set SYNC_FILE and ZEROKB_FILE and refresh the tree on the UI thread.
 * Instance methods walk the current tree selection: files are handled directly, while projects and
 * work files are handled through their direct members. For each, they check the project connection
 * with connectOS2200 and sort files into out-of-sync, dirty-editor, uninitialized and offline
 * sets, which callers read through the getters once getListOfSelection returns. getViewObject
 * finds or opens the tree view and is used by most methods.
 */
package com.fenrenix.tde.ui.utils;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.os2200.util.FileInfo;
import com.fenrenix.os2200.util.OS2200ArchitectureConstant;
import com.fenrenix.os2200.util.TDECoreUtilities;
import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.core.OS2200ProjectUpdate;
import com.fenrenix.tde.ui.dialogs.SaveConflictDialog;
import com.fenrenix.tde.ui.dialogs.SyncInfoObject;
import com.fenrenix.tde.ui.views.OS2200View;
import com.fenrenix.tde.ui.views.OS2200WorkFile;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.HashSet;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.WorkbenchPage;
import org.eclipse.ui.part.FileEditorInput;
import org.eclipse.ui.texteditor.AbstractTextEditor;

public class OS2200ArchitectureUtils {

	/**
	 * Workbench preference store, read once when the class loads.
	 */
	private static IPreferenceStore ips = PlatformUI.getPreferenceStore();
	/**
	 * View id that getViewObject uses to find the OS2200 tree, or to open it.
	 */
	private static final String OS2200ViewId = "com.fenrenix.tde.ui.views.OS2200View";

	/**
	 * Filled by checkSyncStatus: the dirty set takes files whose text editor has unsaved changes,
	 * and the out-of-sync set takes the rest; both stay null until getListOfSelection sees a
	 * non-empty selection.
	 */
	private HashSet<SyncInfoObject> listOfOutOffSync, listOfDirtyIFile;
	/**
	 * Files found missing locally or uninitialized during a "Sync with Local" check; each is also
	 * marked ZEROKB_FILE True.
	 */
	private HashSet<IFile> listOfunInitalizedFiles;
	/**
	 * Shared TDECoreUtilities singleton, fetched when the class loads.
	 */
	private static TDECoreUtilities synchronizer = TDECoreUtilities.getInstance();
	/**
	 * Entries that could not be checked because their project did not connect: IFile objects,
	 * container names as strings, or the selected object itself, so readers must handle mixed
	 * types.
	 */
	private HashSet<Object> listOfOffLineSelection;
	/**
	 * Last SyncInfoObject built by checkSyncStatus; each classification overwrites it before
	 * adding it to a set.
	 */
	private SyncInfoObject SyncInfoobj = null;
	/**
	 * Static, so shared by every instance: the cancel flag is reset at the start of
	 * getListOfSelection and set on cancel; isZeroKBElement starts true and changes only through
	 * its setter.
	 */
	private static boolean isListOfSelectionCancled = false, isZeroKBElement = true;

	/**
	 * @return Returns the listOfOutOffSync.
	 */
	public HashSet<SyncInfoObject> getListOfOutOffSync() {
		// Returns the live set itself; it is null before the first non-empty getListOfSelection
		// run.
		return listOfOutOffSync;
	}

	/**
	 * @return Returns the listOfDirtyIFile.
	 */
	public HashSet<SyncInfoObject> getListOfDirtyIFile() {
		return listOfDirtyIFile;
	}

	public static boolean isZeroKBElement() {
		return isZeroKBElement;
	}

	public static void setZeroKBElement(boolean isZeroKBElement) {
		OS2200ArchitectureUtils.isZeroKBElement = isZeroKBElement;
	}

	/**
	 * @return Returns the isListOfSelectionCancled.
	 */
	public static boolean isListOfSelectionCancled() {
		// True after a cancelled getListOfSelection run, in which case all four sets were emptied.
		return isListOfSelectionCancled;
	}

	/**
	 * @return list of offline selection.
	 */
	public HashSet<Object> getListOfOffLineSelection() {
		// Written by both updatestatus and getListOfSelection; updatestatus recreates it inside a
		// background job, so it can change after updatestatus has returned.
		return listOfOffLineSelection;
	}

	public HashSet<IFile> getListOfunInitalizedFiles() {
		return listOfunInitalizedFiles;
	}

	/**
	 * Downloads the uninitialized elements among the given resources.
	 * 
	 * @param uPElements
	 * @return false if any download reported an error.
	 */
	public static boolean startDownlodingElements(IResource[] uPElements) {

		// Fetched before the loop so the refresh runnable can capture it; it may be null, which
		// the runnable checks.
		final OS2200View projectTree = getViewObject();
		// Turns false only when a download returns a non-empty error message; a CoreException is
		// logged and leaves it unchanged.
		boolean isFileSynced = true;

		for (final IResource uPFiles : uPElements) {
			/* Check the resource is OS2200 File insted of project/ workfiles */
			if (uPFiles instanceof IFile && !uPFiles.toString().toLowerCase().endsWith(".project") && !uPFiles.toString().toLowerCase().endsWith(".settings")) {
				// Only files pass the test above; folders and names ending in .project or
				// .settings are skipped by a suffix test on the resource's string form.
				try {
					// A null raw location is treated as a missing file: it is removed from the
					// workspace and the loop moves to the next resource.
					if (uPFiles.getRawLocation() == null) {
						OS2200CorePlugin.logger.warn("'" + uPFiles.getName() + "' does not exist and it will removed from the project list.");
						uPFiles.delete(true, null);
						continue;
					}
					final IFile file = (IFile) uPFiles;
					// Files that are already initialized are left untouched.
					if (TDECoreUtilities.isUnInitializedFile(file)) {
						IProject project = file.getProject();
						// A closed project ends the whole loop with break, so later resources,
						// even those in open projects, are not downloaded.
						if (!project.isOpen()) {
							OS2200CorePlugin.logger.info(project.getName() + "is closed.");
							break;
						}
						// An empty string means success; any other text is the error report.
						String errorMessage = TDECoreUtilities.getInstance().downloadingUnInitializedElement(file, false);
						if (errorMessage.length() != 0) {
							isFileSynced = false;
						} else {
							// syncExec blocks until the tree refresh has run on the UI thread;
							// when already on the UI thread, it runs at once.
							Display.getDefault().syncExec(new Runnable() {
								public void run() {
									try {
										if (projectTree != null)
											projectTree.getViewer().refresh(file, true);

									} catch (Exception e) {
										OS2200CorePlugin.logger.info(e.getMessage(), e);
									}
								}
							});
						}
						// Runs after success and after failure alike, so the workspace picks up
						// whatever is now on disk.
						file.refreshLocal(IResource.DEPTH_ZERO, new NullProgressMonitor());
					}
				} catch (CoreException e) {
					OS2200CorePlugin.logger.warn(e.getMessage(), e);
				}
			}
		}
		// Example: with three uninitialized files where the second fails, the third is still
		// downloaded and the result is false.
		return isFileSynced;
	}

	/**
	 * Downloads the zero KB files in a progress dialog.
	 * 
	 * @param zeroKBList
	 */
	public static void startDownlodingElements(final HashSet<IFile> zeroKBList) {
		final OS2200View projectTree = getViewObject();
		// The dialog is modal; run blocks the caller until the loop ends.
		ProgressMonitorDialog dialog = new ProgressMonitorDialog(Display.getDefault().getActiveShell());
		try {
			// The loop runs in a forked thread (first argument true) with the Cancel button
			// disabled (second argument false).
			dialog.run(true, false, new IRunnableWithProgress() {
				public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {

					for (final IFile zeroKBFile : zeroKBList) {
						try {
							// beginTask is called again for each file, so each call restarts the
							// task with the set size as the total and names the current file.
							monitor.beginTask(Messages.getString("OS2200ArchitectureUtils_0") + zeroKBFile.getFullPath() + "'", zeroKBList.size());
							/*
							 * Deciding the local file to be copied and perform the copy operation.
							 */
							String destinationString = zeroKBFile.getRawLocation().toOSString();
							/* Getting the CIFS formatted OS2200 path. */
							String sourcePath = TDECoreUtilities.getCIFSPathFromFilePath(destinationString);
							// A null CIFS path means the file has no host mapping; it is skipped
							// with no property change.
							if (sourcePath != null) {
								File sourceLocation = new File(sourcePath);
								File destinationLocaltion = new File(destinationString);
								// Copies only when the host file and the local file both exist and
								// the local modification time is 0, the mark of a zero KB
								// placeholder.
								if (TDECoreUtilities.toHostFile(sourcePath).exists() && destinationLocaltion.exists() && destinationLocaltion.lastModified() == 0) {
									// Copies host to local; an empty return means success.
									String errorMessage = TDECoreUtilities.getInstance().copyToLocal(sourceLocation, destinationLocaltion);
									if (errorMessage.length() == 0) {
										/* Setting the file to be in sync */
										zeroKBFile.setPersistentProperty(OS2200ArchitectureConstant.SYNC_FILE, "True");
										zeroKBFile.setPersistentProperty(OS2200ArchitectureConstant.ZEROKB_FILE, "False");
										Display.getDefault().syncExec(new Runnable() {
											public void run() {
												projectTree.getViewer().refresh(zeroKBFile, true);
											}
										});
									} else {
										// On failure, the local time is put back to 0, so a later
										// run still passes the lastModified() == 0 test and
										// retries.
										zeroKBFile.setPersistentProperty(OS2200ArchitectureConstant.ZEROKB_FILE, "True");
										destinationLocaltion.setLastModified(0);
										Display.getDefault().syncExec(new Runnable() {
											public void run() {
												projectTree.getViewer().refresh(zeroKBFile, true);
											}
										});
									}
								}
							}
						} catch (CoreException e) {
							OS2200CorePlugin.logger.warn(e.getMessage(), e);
						}
						// Checked after each file; on cancel, the current file is neither
						// refreshed nor counted.
						if (monitor.isCanceled())
							return;
						try {
							// Every file is refreshed, including those skipped above.
							zeroKBFile.refreshLocal(IResource.DEPTH_ZERO, new NullProgressMonitor());
						} catch (CoreException e) {
							OS2200CorePlugin.logger.warn(e.getMessage(), e);
						}
						monitor.worked(1);
					}
				}
			});
		} catch (InvocationTargetException e) {
			// Exceptions from the runnable arrive wrapped in InvocationTargetException and are
			// only logged.
			OS2200CorePlugin.logger.warn(e.getMessage(), e);
		} catch (InterruptedException e) {
			OS2200CorePlugin.logger.warn(e.getMessage(), e);
		}

	}

	/**
	 * To find out the file is dirty or not
	 * 
	 * @param file
	 * @return
	 */
	private boolean isEditordirty(IFile file) {
		// Searches only the active page of the active window, so an editor open in another window
		// counts as clean. The method is called from checkSyncStatus inside syncExec, so this
		// lookup runs on the UI thread.
		IEditorPart editorPart = ((WorkbenchPage) PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()).findEditor(new FileEditorInput(file));
		boolean isDirty = false;
		// Only AbstractTextEditor editors count; any other editor kind reports false.
		if (editorPart instanceof AbstractTextEditor) {
			if (((AbstractTextEditor) editorPart).isDirty())
				isDirty = true;
		}
		return isDirty;
	}

	/**
	 * Saves the editor of the file if it is dirty.
	 * 
	 * @param file
	 */
	public static boolean saveDirtyEditor(IFile file) {
		IWorkbenchWindow[] iwps = PlatformUI.getWorkbench().getWorkbenchWindows();
		// Always uses the first workbench window's active page, not necessarily the active window.
		IWorkbenchPage iwp = iwps[0].getActivePage();
		if (iwp != null) {
			IEditorPart editorPart = iwp.findEditor(new FileEditorInput(file));
			if (editorPart instanceof AbstractTextEditor) {
				final AbstractTextEditor textEditor = (AbstractTextEditor) editorPart;
				if (textEditor.isDirty()) {
					// The save runs on the UI thread, and syncExec waits for it, so the file on
					// disk is written by the time true is returned.
					Display.getDefault().syncExec(new Runnable() {

						public void run() {
							textEditor.doSave(new NullProgressMonitor());
						}
					});
					// True means a save was made; false covers no page, no text editor, or an
					// editor with nothing to save.
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * This method will upload the selected local file to OS2200 machine.
	 * 
	 * @param file
	 * @return true if the upload succeeded.
	 */
	public static boolean initiateUplodingElement(final IFile file) {

		// Every path except a successful copy, including exceptions, ends at the final return
		// false.
		try {
			OS2200View projectTree = getViewObject();
			File fileToBeUploaded = new File(file.getRawLocation().toOSString());
			// Maps the local path to its CIFS host path; null means there is no host location, so
			// the file is only marked out of sync.
			String path = TDECoreUtilities.getCIFSPathFromFilePath(fileToBeUploaded.toString());
			if (path != null) {
				File destinationFileLocaltion = new File(path);

				/*
				 * Copying the file from local to host and assign the error code.
				 */

				String errorMessage = TDECoreUtilities.getInstance().copyToHost(fileToBeUploaded, destinationFileLocaltion);
				if (errorMessage.length() == 0) {
					// The properties are set before the tree refresh runs, so the refresh sees the
					// new state; on a file, DEPTH_INFINITE acts like DEPTH_ZERO.
					file.setPersistentProperty(OS2200ArchitectureConstant.SYNC_FILE, "True");
					file.setPersistentProperty(OS2200ArchitectureConstant.ZEROKB_FILE, "False");
					Display.getDefault().syncExec(new Runnable() {

						public void run() {
							projectTree.getViewer().refresh(file, true);
						}
					});

					/* Setting the file to insync property */
					file.setPersistentProperty(OS2200ArchitectureConstant.SYNC_FILE, "True");
					file.refreshLocal(IResource.DEPTH_INFINITE, null);
					return true;
				} else {
					/* Reset the Sync_File property to False */
					file.setPersistentProperty(OS2200ArchitectureConstant.SYNC_FILE, "False");
					file.refreshLocal(IResource.DEPTH_INFINITE, null);
					/*
					 * Translating the error Message which is in CIFS path format to OS2200 format and return the message for display.
					 */
					String translatedErrorMessage = errorMessage.replace(TDECoreUtilities.getCIFSPathFromFilePath(file.getRawLocation().toOSString()), OS2200CompareUtils
							.get2200FormatFromPath(file.getRawLocation().toOSString()));
					// The error dialog is shown, and the method then falls through to return
					// false.
					MessageDialog.openError(Display.getDefault().getActiveShell(), Messages.getString("OS2200ArchitectureUtils_1") + file.getName(), Messages
							.getString("OS2200ArchitectureUtils_2")
							+ "\n" + translatedErrorMessage);
				}
				fileToBeUploaded = null;
				destinationFileLocaltion = null;
			} else {
				// No host mapping: the file is marked out of sync and no dialog is shown.
				file.setPersistentProperty(OS2200ArchitectureConstant.SYNC_FILE, "False");
				file.refreshLocal(IResource.DEPTH_INFINITE, null);
			}
		} catch (Exception e) {
			// Any exception, including one from a null raw location, is logged and the method
			// returns false.
			OS2200CorePlugin.logger.warn(e.getMessage(), e);
		}
		return false;
	}

	/**
	 * This method will Download the OS2200 file to local machine.
	 * 
	 * @param file
	 * @return
	 */
	public static boolean initiateDownlodingElement(final IFile file) {

		try {
			final OS2200View projectTree = getViewObject();
			File fileToBeDownloaded = new File(file.getRawLocation().toOSString());
			// The FileInfo ties the local path to its remote file; null sends the method to the
			// else branch.
			FileInfo fi = TDECoreUtilities.getInstance().getFileInfo(fileToBeDownloaded.toString());
			// A return value of 0 is treated as connected; any other value counts as offline.
			long connectionStatus = OS2200ProjectUpdate.connectOS2200(file.getProject(), false);

			if (null != fi && connectionStatus == 0) {
				File source = TDECoreUtilities.toHostFile(fi.getRemoteFile());
				// If the host copy is gone, the local file is deleted and true is returned, so a
				// removal counts as success.
				if (!source.exists()) {
					file.delete(true, null);
					return true;
				}
				// Existence was tested through toHostFile, but the copy reads from the raw remote
				// path.
				String sourceLocation = fi.getRemoteFile();
				File remoteFile = new File(sourceLocation);

				/*
				 * Copying the file from host to local and assign the error code.
				 */
				String errorMessage = TDECoreUtilities.getInstance().copyToLocal(remoteFile, fileToBeDownloaded);
				if (errorMessage.length() == 0) {
					file.setPersistentProperty(OS2200ArchitectureConstant.SYNC_FILE, "True");
					file.setPersistentProperty(OS2200ArchitectureConstant.ZEROKB_FILE, "False");
					Display.getDefault().syncExec(new Runnable() {

						public void run() {
							projectTree.getViewer().refresh(file, true);
						}
					});

					/* Setting the file to insync property */
					file.setPersistentProperty(OS2200ArchitectureConstant.SYNC_FILE, "True");
					file.refreshLocal(IResource.DEPTH_INFINITE, null);
					return true;
				} else {
					/* Reset the Sync_File property to False */
					file.setPersistentProperty(OS2200ArchitectureConstant.SYNC_FILE, "False");
					// A failed copy only marks the file out of sync and falls through to return
					// false; no dialog is shown, unlike the upload.
					file.refreshLocal(IResource.DEPTH_INFINITE, null);
				}
			} else {
				file.setPersistentProperty(OS2200ArchitectureConstant.SYNC_FILE, "False");
				file.refreshLocal(IResource.DEPTH_INFINITE, null);
				return false;
			}
		} catch (Exception e) {
			OS2200CorePlugin.logger.warn(e.getMessage(), e);
		}
		return false;
	}

	/**
	 * Schedules a background job and returns at once. The job reclassifies each selected file's
	 * properties and ends by listing any offline entries in a dialog, instead of returning them.
	 */
	public void updatestatus() {

		// Looked up before scheduling, so the job works with the view that existed at call time.
		final OS2200View projectTree = getViewObject();
		Job myJob = new Job(Messages.getString("OS2200ArchitectureUtils_3")) {
			protected IStatus run(IProgressMonitor monitor) {
				if (projectTree != null) {
					IStructuredSelection selectedFiles = projectTree.getCurrentSel();
					if (selectedFiles instanceof TreeSelection) {
						List list = ((TreeSelection) selectedFiles).toList();
						// Recreated on each run, so the closing dialog lists only this run's
						// offline entries.
						listOfOffLineSelection = new HashSet<Object>();

						if (list != null && list.size() > 0) {
							int arraysize = list.size();
							monitor.beginTask(Messages.getString("OS2200ArchitectureUtils_4"), arraysize);
							for (int i = 0; i < list.size(); i++) {
								try {
									// Example: for i = 2 of 10 items, the label is the message
									// prefix followed by "3/10) '", and the item name is appended
									// after it.
									String temptaskName = Messages.getString("OS2200ArchitectureUtils_5") + (i + 1) + "/" + list.size() + ") '";
									if (list.get(i) instanceof IFile) {
										monitor.setTaskName(temptaskName + list.get(i) + "'...");
										final IFile file = (IFile) list.get(i);
										monitor.subTask(Messages.getString("OS2200ArchitectureUtils_6") + file.getFullPath());
										IProject project = file.getProject();
										/* get the project connecion status */
										long connectionStatus = OS2200ProjectUpdate.connectOS2200(project, false);
										if (connectionStatus == 0) {
											project.setPersistentProperty(OS2200ArchitectureConstant.IS_CONNECTED, "True");
											// Uninitialized files get ZEROKB_FILE True and keep
											// SYNC_FILE as it was; files not physically in sync
											// get both False; all others get ZEROKB_FILE False and
											// SYNC_FILE True.
											Display.getDefault().syncExec(new Runnable() {

												public void run() {
													try {
														if (TDECoreUtilities.isUnInitializedFile(file)) {
															file.setPersistentProperty(OS2200ArchitectureConstant.ZEROKB_FILE, "True");
														} else if (!TDECoreUtilities.isPhysicallyInSync(file)) {
															file.setPersistentProperty(OS2200ArchitectureConstant.ZEROKB_FILE, "False");
															file.setPersistentProperty(OS2200ArchitectureConstant.SYNC_FILE, "False");
														} else {
															file.setPersistentProperty(OS2200ArchitectureConstant.ZEROKB_FILE, "False");
															file.setPersistentProperty(OS2200ArchitectureConstant.SYNC_FILE, "True");
														}

														// This nested syncExec is already on the UI thread,
														// so it runs at once.
														Display.getDefault().syncExec(new Runnable() {

															public void run() {
																projectTree.getViewer().refresh(file, true);
															}
														});
													} catch (Exception e) {
														OS2200CorePlugin.logger.debug(e.getMessage(), e);
													}

												}
											});

										} else {
											listOfOffLineSelection.add(file);
											project.setPersistentProperty(OS2200ArchitectureConstant.IS_CONNECTED, "False");
										}

									} else {
										// Projects and work files go to updatestatusForSelection;
										// any other object type is ignored there.
										updatestatusForSelection(list.get(i), temptaskName, projectTree, monitor);
									}
								} catch (CoreException e) {
									OS2200CorePlugin.logger.warn(e.getMessage(), e);
								}
								// Refresh the view and stop if the action is cancelled
								if (monitor.isCanceled()) {
									// On cancel, the whole tree is refreshed and CANCEL_STATUS is
									// returned, so the offline dialog is not shown.
									Display.getDefault().syncExec(new Runnable() {

										public void run() {
											projectTree.getViewer().refresh();
										}
									});

									return Status.CANCEL_STATUS;
								} else {
									monitor.worked(1);
								}
							}
							Display.getDefault().syncExec(new Runnable() {

								public void run() {
									projectTree.getViewer().refresh();
								}
							});
						}
					} else {
						OS2200CorePlugin.logger.debug("Could not able to get the list from project selection");
					}
				}
				OS2200CorePlugin.logger.debug("Could not able to get the OS2200 project view");
				// Lists at most five offline entries and then a count of the rest. Example: with 8
				// entries, the first five are listed, then "3" plus the remainder message.
				Display.getDefault().syncExec(new Runnable() {

					public void run() {
						if (listOfOffLineSelection != null && listOfOffLineSelection.size() > 0) {
							StringBuffer messageBuffer = new StringBuffer();
							int counter = 1;
							messageBuffer.append(Messages.getString("OS2200ArchitectureUtils_7") + listOfOffLineSelection.size() + "\n\n");
							for (Object value : listOfOffLineSelection) {
								messageBuffer.append("\t" + value.toString() + "\n");
								if (counter >= 5 && listOfOffLineSelection.size() > 5) {
									messageBuffer.append("\t" + (listOfOffLineSelection.size() - 5) + Messages.getString("OS2200ArchitectureUtils_8") + "\n");
									break;
								}
								counter++;
							}
							MessageDialog.openInformation(Display.getDefault().getActiveShell(), Messages.getString("OS2200ArchitectureUtils_9"), messageBuffer.toString());
						}
					}
				});
				return Status.OK_STATUS;
			}
		};
		// A user job shows its progress to the user, and LONG priority ranks it below shorter
		// jobs.
		myJob.setUser(true);
		myJob.setPriority(Job.LONG);
		myJob.schedule();

	}

	private void updatestatusForSelection(Object selectedObj, String temptaskName, final OS2200View projectTree, IProgressMonitor monitor) {
		try {
			// Starting at -1 means any object other than a project or work file never counts as
			// connected, and with resources left null, the loop is skipped.
			IResource[] resources = null;
			long connectionStatus = -1;

			if (selectedObj instanceof IProject) {
				connectionStatus = OS2200ProjectUpdate.connectOS2200(((IProject) selectedObj), false);
				// members() returns only direct children; folders fail the IFile test and are
				// counted without being entered.
				resources = ((IProject) selectedObj).members();
				temptaskName = temptaskName + ((IProject) selectedObj).getName() + "'...";
			} else if (selectedObj instanceof OS2200WorkFile) {
				connectionStatus = OS2200ProjectUpdate.connectOS2200(((OS2200WorkFile) selectedObj).getProject(), false);
				resources = ((OS2200WorkFile) selectedObj).members();
				temptaskName = temptaskName + ((OS2200WorkFile) selectedObj).getName() + "'...";
			}
			if (resources != null && resources.length > 0) {
				// Restarts the caller's monitor with the container's member count as the total.
				monitor.beginTask(temptaskName, resources.length);
				for (int i = 0; i < resources.length; i++) {
					if (resources[i] instanceof IFile && !resources[i].toString().toLowerCase().endsWith(".project") && !resources[i].toString().toLowerCase().endsWith(".settings")) {
						final IFile file = (IFile) resources[i];
						monitor.subTask(Messages.getString("OS2200ArchitectureUtils_10") + file.getFullPath());
						IProject project = file.getProject();
						// A missing location deletes the resource, and continue skips the cancel
						// check and worked(1) for that entry.
						if (resources[i].getRawLocation() == null) {
							resources[i].delete(true, null);
							continue;
						}
						if (connectionStatus == 0) {
							project.setPersistentProperty(OS2200ArchitectureConstant.IS_CONNECTED, "True");

							Display.getDefault().syncExec(new Runnable() {

								public void run() {
									try {
										if (TDECoreUtilities.isUnInitializedFile(file)) {
											file.setPersistentProperty(OS2200ArchitectureConstant.ZEROKB_FILE, "True");
										} else if (!TDECoreUtilities.isPhysicallyInSync(file)) {
											file.setPersistentProperty(OS2200ArchitectureConstant.ZEROKB_FILE, "False");
											file.setPersistentProperty(OS2200ArchitectureConstant.SYNC_FILE, "False");
										} else {
											file.setPersistentProperty(OS2200ArchitectureConstant.ZEROKB_FILE, "False");
											file.setPersistentProperty(OS2200ArchitectureConstant.SYNC_FILE, "True");
										}

										Display.getDefault().syncExec(new Runnable() {

											public void run() {
												projectTree.getViewer().refresh(file, true);
											}
										});

									} catch (Exception e) {
										OS2200CorePlugin.logger.debug(e.getMessage(), e);
									}

								}
							});
						} else {
							// The first file of an offline container is recorded and the method
							// returns, so its remaining members are neither checked nor listed.
							listOfOffLineSelection.add(file);
							project.setPersistentProperty(OS2200ArchitectureConstant.IS_CONNECTED, "False");
							return;
						}
					}

					// Stop if the action is cancelled
					if (monitor.isCanceled())
						break;
					else {
						monitor.worked(1);
					}
				}
			}
		} catch (CoreException e1) {
			// A CoreException abandons the rest of this container and is logged only at debug
			// level.
			OS2200CorePlugin.logger.debug(e1.getMessage(), e1);
		}
	}

	/**
	 * Collects the sync state of the selected files for the given operation.
	 * 
	 * @param operationType
	 */
	public void getListOfSelection(final String operationType) {

		// Reset before each run; because it is static, the reset is seen by every instance.
		isListOfSelectionCancled = false;
		final OS2200View projectTree = getViewObject();
		ProgressMonitorDialog dialog = new ProgressMonitorDialog(Display.getDefault().getActiveShell());
		try {
			// The dialog runs the loop forked and cancelable, and blocks until it finishes, so
			// callers can read the getters right after this method returns.
			dialog.run(true, true, new IRunnableWithProgress() {

				public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {

					if (projectTree != null) {
						IStructuredSelection selectedFiles = projectTree.getCurrentSel();
						if (selectedFiles instanceof TreeSelection) {

							List list = ((TreeSelection) selectedFiles).toList();

							if (list != null && list.size() > 0) {
								// The sets are recreated only for a non-empty selection; otherwise
								// they keep their earlier contents, or stay null.
								listOfOutOffSync = new HashSet<SyncInfoObject>();
								listOfDirtyIFile = new HashSet<SyncInfoObject>();
								listOfOffLineSelection = new HashSet<Object>();
								listOfunInitalizedFiles = new HashSet<IFile>();
								for (int i = 0; i < list.size(); i++) {
									try {
										String temptaskName = Messages.getString("OS2200ArchitectureUtils_11") + (i + 1) + "/" + list.size() + ") '";
										if (list.get(i) instanceof IFile) {
											monitor.beginTask(temptaskName + list.get(i) + "'...", list.size());
											final IFile file = (IFile) list.get(i);
											monitor.subTask(Messages.getString("OS2200ArchitectureUtils_12") + file.getFullPath());
											IProject project = file.getProject();
											long connectionStatus = OS2200ProjectUpdate.connectOS2200(project, false);
											if (connectionStatus == 0) {

												// checkSyncStatus looks up editors, so it is run on
												// the UI thread.
												Display.getDefault().syncExec(new Runnable() {

													public void run() {
														checkSyncStatus(file, operationType);
													}
												});

											} else {
												// Offline files are recorded but not classified.
												listOfOffLineSelection.add(file);
											}
										} else {
											getListOfIFile(list.get(i), temptaskName, operationType, monitor);
										}

									} catch (CoreException e) {
										OS2200CorePlugin.logger.warn(e.getMessage(), e);
									}
									// Discard the collected lists if the action is cancelled
									if (monitor.isCanceled()) {
										listOfDirtyIFile.clear();
										listOfOutOffSync.clear();
										listOfunInitalizedFiles.clear();
										listOfOffLineSelection.clear();
										isListOfSelectionCancled = true;
										return;
									} else {
										monitor.worked(1);
									}
								}
							}
						} else {
							OS2200CorePlugin.logger.debug("Could not able to get the list from project selection");
						}
					} else {
						OS2200CorePlugin.logger.info("Could not able to get the OS2200 project view");
					}

				}

			});
		} catch (InvocationTargetException e) {
			// Failures are logged only; the cancel flag stays false.
			OS2200CorePlugin.logger.warn(e.getMessage(), e);
		} catch (InterruptedException e) {
			OS2200CorePlugin.logger.warn(e.getMessage(), e);
		}
	}

	private void getListOfIFile(Object object, String temptaskName, final String operationType, IProgressMonitor monitor) {

		try {
			final OS2200View projectTree = getViewObject();
			IResource[] resources = null;
			long connectionStatus = -1;
			// Stays empty for object types other than a project or work file; the offline branch
			// then records the object itself.
			String projectName = "";
			if (object instanceof IProject) {
				connectionStatus = OS2200ProjectUpdate.connectOS2200(((IProject) object), false);
				resources = ((IProject) object).members();
				projectName = ((IProject) object).getName();
				temptaskName = temptaskName + projectName + "'...";
			} else if (object instanceof OS2200WorkFile) {
				connectionStatus = OS2200ProjectUpdate.connectOS2200(((OS2200WorkFile) object).getProject(), false);
				resources = ((OS2200WorkFile) object).members();
				projectName = ((OS2200WorkFile) object).getName();
				temptaskName = temptaskName + projectName + "'...";
			}
			if (resources != null && resources.length > 0) {
				monitor.beginTask(temptaskName, resources.length);
				for (int i = 0; i < resources.length; i++) {
					if (resources[i] instanceof IFile && !resources[i].toString().toLowerCase().endsWith(".project") && !resources[i].toString().toLowerCase().endsWith(".settings")) {
						final IFile file = (IFile) resources[i];
						monitor.subTask(Messages.getString("OS2200ArchitectureUtils_13") + file.getFullPath());

						// connectionStatus was computed once for the whole container.
						if (connectionStatus == 0) {

							Display.getDefault().syncExec(new Runnable() {

								public void run() {
									checkSyncStatus(file, operationType);
								}
							});

						} else {
							// The container's name, not the file, is recorded once, and the loop
							// stops at the first file.
							if (projectName.trim().length() > 0) {
								listOfOffLineSelection.add(projectName);
							} else
								listOfOffLineSelection.add(object);
							break;
						}
					}

					// Discard the collected lists if the action is cancelled
					if (monitor.isCanceled()) {
						listOfDirtyIFile.clear();
						listOfOutOffSync.clear();
						listOfunInitalizedFiles.clear();
						listOfOffLineSelection.clear();
						isListOfSelectionCancled = true;
						return;
					} else {
						monitor.worked(1);
					}
				}
			}

			// The whole tree is refreshed once per container; this is skipped on cancel and when a
			// CoreException is thrown.
			Display.getDefault().syncExec(new Runnable() {

				public void run() {
					projectTree.getViewer().refresh();
				}
			});

		} catch (CoreException e1) {
			OS2200CorePlugin.logger.debug(e1.getMessage(), e1);
		}

	}

	/**
	 * Classifies the sync state of the file for the given operation and records it in the matching list.
	 * 
	 * @param file
	 * @param operationType
	 */
	private void checkSyncStatus(IFile file, String operationType) {

		try {

			IPath rawPath = file.getRawLocation();

			// A file with no location is removed from the workspace, and nothing is recorded for
			// it.
			if (rawPath == null) {
				file.delete(true, null);
				return;
			}
			FileInfo fi = TDECoreUtilities.getInstance().getFileInfo(file.getRawLocation().toOSString());
			// With no FileInfo, nothing is recorded, and the file is not refreshed.
			if (null == fi) {
				return;
			}

			// The operation is matched against three literal strings; any other value records
			// nothing, but the file is still refreshed at the end.
			if ("Sync with Local".equals(operationType)) {
				// A file with unsaved edits always lands in the dirty set: UnInitialized if the
				// host copy is gone, conflict if the host changed, and harmonious otherwise.
				if (isEditordirty(file)) {
					File source = TDECoreUtilities.toHostFile(fi.getRemoteFile());
					if (!source.exists()) {
						SyncInfoobj = new SyncInfoObject(file, "UnInitialized");
						file.setPersistentProperty(OS2200ArchitectureConstant.SYNC_FILE, "False");
					}

					else if (fi.remoteFileModified()) {
						SyncInfoobj = new SyncInfoObject(file, "conflict");
						file.setPersistentProperty(OS2200ArchitectureConstant.SYNC_FILE, "False");
					} else
						SyncInfoobj = new SyncInfoObject(file, "harmonious");
					listOfDirtyIFile.add(SyncInfoobj);
				} else if (new File(fi.getLocalFile()).exists() && !TDECoreUtilities.isUnInitializedFile(file)) {
					if (fi.localFileModified()) {
						File source = TDECoreUtilities.toHostFile(fi.getRemoteFile());
						if (!source.exists()) {
							SyncInfoobj = new SyncInfoObject(file, "UnInitialized");
						} else if (fi.remoteFileModified()) {
							SyncInfoobj = new SyncInfoObject(file, "conflict");
						} else
							SyncInfoobj = new SyncInfoObject(file, "harmonious");

						listOfOutOffSync.add(SyncInfoobj);
						file.setPersistentProperty(OS2200ArchitectureConstant.SYNC_FILE, "False");
					}
				} else {
					// The local file is missing or uninitialized, so it is queued as an
					// uninitialized file.
					listOfunInitalizedFiles.add(file);
					file.setPersistentProperty(OS2200ArchitectureConstant.ZEROKB_FILE, "True");
				}
			} else if ("Sync with Host".equals(operationType)) {

				// Remote file missing: report the element as deleted
				File source = TDECoreUtilities.toHostFile(fi.getRemoteFile());
				// With the host copy gone, the file is marked element_deleted, in the dirty or
				// out-of-sync set according to its editor state.
				if (!source.exists()) {
					if (isEditordirty(file)) {
						SyncInfoobj = new SyncInfoObject(file, "element_deleted");
						listOfDirtyIFile.add(SyncInfoobj);
						file.setPersistentProperty(OS2200ArchitectureConstant.SYNC_FILE, "False");
					} else {
						SyncInfoobj = new SyncInfoObject(file, "element_deleted");
						listOfOutOffSync.add(SyncInfoobj);
						file.setPersistentProperty(OS2200ArchitectureConstant.SYNC_FILE, "False");
					}
				} else { // Remote file exists
					// When the host has changed, a dirty editor gets conflict only if the local
					// file also changed; SYNC_FILE is not touched on this path.
					if (fi.remoteFileModified()) {
						if (isEditordirty(file)) {
							if (fi.localFileModified()) {
								SyncInfoobj = new SyncInfoObject(file, "conflict");
							} else {
								SyncInfoobj = new SyncInfoObject(file, "harmonious");
							}
							listOfDirtyIFile.add(SyncInfoobj);
						} else {
							if (TDECoreUtilities.isUnInitializedFile(file)) {

								SyncInfoobj = new SyncInfoObject(file, "UnInitialized");
							} else {
								if (fi.localFileModified()) {

									SyncInfoobj = new SyncInfoObject(file, "conflict");

								} else {

									SyncInfoobj = new SyncInfoObject(file, "harmonious");
								}

							}
							listOfOutOffSync.add(SyncInfoobj);
						}
					} else if (TDECoreUtilities.isUnInitializedFile(file)) {
						SyncInfoobj = new SyncInfoObject(file, "UnInitialized");
						file.setPersistentProperty(OS2200ArchitectureConstant.ZEROKB_FILE, "True");
						listOfOutOffSync.add(SyncInfoobj);

					}
				}
			} else if ("Fetch Latest".equals(operationType)) {
				// For Fetch Latest, the editor state matters only when the host copy is gone; with
				// the host unchanged, a local edit is still listed as harmonious.
				File source = TDECoreUtilities.toHostFile(fi.getRemoteFile());
				if (!source.exists()) {
					if (isEditordirty(file)) {

						SyncInfoobj = new SyncInfoObject(file, "element_deleted");

						file.setPersistentProperty(OS2200ArchitectureConstant.SYNC_FILE, "False");

						listOfDirtyIFile.add(SyncInfoobj);
					} else {
						SyncInfoobj = new SyncInfoObject(file, "element_deleted");
						file.setPersistentProperty(OS2200ArchitectureConstant.SYNC_FILE, "False");
						listOfOutOffSync.add(SyncInfoobj);
					}
				} else if (TDECoreUtilities.isUnInitializedFile(file)) {
					SyncInfoobj = new SyncInfoObject(file, "UnInitialized");
					listOfOutOffSync.add(SyncInfoobj);
				} else if (fi.remoteFileModified()) {
					if (fi.localFileModified()) {
						SyncInfoobj = new SyncInfoObject(file, "conflict");
					} else {
						SyncInfoobj = new SyncInfoObject(file, "harmonious");
					}
					listOfOutOffSync.add(SyncInfoobj);
				} else {
					if (fi.localFileModified()) {
						SyncInfoobj = new SyncInfoObject(file, "harmonious");
						listOfOutOffSync.add(SyncInfoobj);
					}
				}
			}
			// Queued with asyncExec, so the refresh runs after the current UI work; the view is
			// looked up afresh.
			Display.getDefault().asyncExec(new Runnable() {

				public void run() {
					getViewObject().getViewer().refresh(file, true);
				}
			});
		} catch (Exception e) {
			// Any exception stops this file's classification and is logged at error level.
			OS2200CorePlugin.logger.error(e.getMessage(), e);

		}
	}

	/**
	 * Synchronizes the local file with its host copy.
	 * 
	 * @param file
	 */
	public static boolean syncElement(IFile file) {

		String destinationString = null;
		File destinationLocaltion = new File(file.getRawLocation().toOSString());
		destinationString = file.getRawLocation().toOSString();
		FileInfo fi = TDECoreUtilities.getInstance().getFileInfo(destinationString);
		if (null == fi)
			return false;
		// Compares three times: the host time stored at the last sync, the current host time and
		// the local time. Example: stored 100, host 200, local 150 opens the conflict dialog;
		// stored 100, host 100, local 150 copies with initiateCopying.
		long syncTimeStamp = fi.getOrigRemoteFileLastModTimestamp();
		File sourceLocation = new File(fi.getRemoteFile());
		// The host time is read through toHostFile, while both copies use the raw remote path.
		long sourceTimeStamp = TDECoreUtilities.toHostFile(fi.getRemoteFile()).lastModified();
		long destinationTimeStamp = destinationLocaltion.lastModified();
		// Equal host and local times count as already in sync, and nothing is copied.
		if (sourceTimeStamp == destinationTimeStamp)
			return true;
		if (syncTimeStamp != sourceTimeStamp) {
			// Opens an SWT dialog, so it must be called on the UI thread.
			SaveConflictDialog iTDESaveConflictDialog = new SaveConflictDialog(Display.getDefault().getActiveShell(), file, "Sync with Local");
			int response = iTDESaveConflictDialog.open();
			// Only response 0 copies local over host; any other response returns false.
			if (response == 0) {
				/*
				 * Copying the file from local to host and assign the error code.
				 */
				String errorMessage = TDECoreUtilities.getInstance().copyToHost(destinationLocaltion, sourceLocation);
				if (errorMessage.length() == 0)
					return true;
			}
		} else if (syncTimeStamp != destinationTimeStamp) {

			/*
			 * Copying between the host file and the local file and assign the error code.
			 */
			String errorMessage = TDECoreUtilities.getInstance().initiateCopying(sourceLocation, destinationLocaltion, 1);
			if (errorMessage.length() == 0)
				return true;
		}
		// Reached only when a copy fails or the dialog is declined, because stored time equal to
		// both others implies equal host and local times.
		return false;
	}

	/**
	 * Method to refresh the project.
	 */
	public static void refreshProjectView() {

		// getViewObject opens the view if it is not present, so this call can bring the view up.
		OS2200View projectTree = getViewObject();
		if (projectTree != null)
			projectTree.getViewer().refresh();
	}

	/**
	 * This method deals with finding the OS2200 view object, firstly it looks for the reference which is already in memory and reading it and getting view. If it fails to find it then
	 * it will create on and displayed
	 * 
	 * @return
	 */
	public static OS2200View getViewObject() {

		IWorkbenchWindow[] iwps = PlatformUI.getWorkbench().getWorkbenchWindows();
		// Always uses the first workbench window, not necessarily the active one.
		IWorkbenchPage iwp = iwps[0].getActivePage();
		OS2200View projectTree = null;
		if (iwp != null) {

			IViewReference ref = iwp.findViewReference(OS2200ViewId);

			if (ref != null) {
				// getView(true) creates or restores the view if its reference exists but the part
				// is not yet built.
				projectTree = (OS2200View) ref.getView(true);
			}
			if (projectTree == null) {
				try {
					// showView opens the view and brings it to the front; on failure, the error is
					// logged and null is returned.
					projectTree = (OS2200View) iwp.showView(OS2200ViewId);
				} catch (PartInitException e) {
					OS2200CorePlugin.logger.debug(e.getMessage(), e);
				}
			}
		}
		// Null only when there is no active page or showView failed.
		return projectTree;

	}

	/**
	 * 
	 * This static method deals with finding out the OS2200 path for a local IFile, built from the project's work file and the file name.
	 * 
	 * @param iFile
	 * @return
	 */
	public static String getOS2200PathFromIFile(IFile iFile) {
		String os2200FilePath = null;
		try {
			// Getting the project's properties
			IProject project = iFile.getProject();
			// The workFile value is joined to the name with no separator added.
			String workFile = OS2200ProjectUpdate.getProperties(project).getProperty("workFile");
			String fileName = iFile.getRawLocation().lastSegment();
			// Every dot is replaced, but only in projects with the OS2200 nature. Example:
			// workFile W and file A.B.C give W + "A/B/C"; in other projects, the name keeps its
			// dots.
			if (fileName.contains(".") && project.getNature("com.fenrenix.tde.core.OS2200") != null) {
				fileName = fileName.replace(".", "/");
			}
			os2200FilePath = workFile + fileName;
		} catch (Exception e) {
			// Any exception, such as a closed project or missing properties, is logged and null is
			// returned.
			OS2200CorePlugin.logger.error(e);
		}
		return os2200FilePath;
	}

}
