/*
 * Pastes clipboard contents into the folder or project chosen in the workbench selection. run()
 * picks a route from two facts: whether the clipboard holds workspace resources or plain file
 * paths, and whether the source and destination are OS 2200 projects. Projects and plain-to-plain
 * copies go to the standard Eclipse copy operations. Pastes that involve OS 2200 run
 * localToOS2200Paste, os2200ToLocalPaste or os2200ToOS2200Paste inside a forked
 * WorkspaceModifyOperation. These methods share static state (destPrj, nativeName, destinationPath
 * and the cancel and apply-all flags), which resetGlobalVars clears at start and end, so their
 * calls must not overlap. startFileCopy copies each file with fileCopy into the destination
 * project's CIFS directory and collects an ElementSelectionObject for it; addAndUpdateProjectTree
 * later turns these into project links.
 */
package com.fenrenix.tde.ui.actions;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.os2200.util.ExclusiveFileLockChecker;
import com.fenrenix.os2200.util.TDECoreUtilities;
import com.fenrenix.tde.core.ElementSelectionObject;
import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.core.OS2200FileEditorInput;
import com.fenrenix.tde.core.OS2200FileInterface;
import com.fenrenix.tde.core.OS2200ProjectUpdate;
import com.fenrenix.tde.core.views.ModalTextDialog;
import com.fenrenix.tde.ui.UIUtil;
import com.fenrenix.tde.ui.dialogs.OS2200FileNameConflictDialog;
import com.fenrenix.tde.ui.dialogs.ReplacePasteDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.core.filesystem.EFS;
import org.eclipse.core.filesystem.IFileStore;
import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.FileTransfer;
import org.eclipse.swt.dnd.TransferData;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.CopyFilesAndFoldersOperation;
import org.eclipse.ui.actions.CopyProjectOperation;
import org.eclipse.ui.actions.SelectionListenerAction;
import org.eclipse.ui.actions.WorkspaceModifyOperation;
import org.eclipse.ui.part.ResourceTransfer;

/**
 * Action for pasting a file or folder resource from the clipboard.
 * 
 * <p> This class may be instantiated; it is not intended to be subclassed.</p> 
 * 
 * @see org.eclipse.ui.actions.CopyFilesAndFoldersOperation
 */
public class PasteAction extends SelectionListenerAction {
	
	/**
	 * The shell in which to show any dialogs.
	 */
	private Shell shell;

	/**
	 * The clipboard, source for the paste action.
	 */
	private Clipboard clipboard;
	
	/**
	 * We hold onto the dest project for the purposes of adding links
	 * after the paste occurs.
	 */
	private static IProject destPrj;
	
	/**
	 * Set when pasting of the current file is cancelled.
	 */
	private static boolean isPasteCancel = false;
	
	/**
	 * Set to true only when more than one file is pasted; ReplacePasteDialog receives it so that
	 * it can offer an apply-to-all choice.
	 */
	private static boolean isApplyAllButtonEnabled = false;
	
	/**
	 * Once the user ticks apply-to-all in ReplacePasteDialog, startFileCopy skips the
	 * existing-element check for the rest of the paste, so later files overwrite without a prompt
	 * until resetGlobalVars runs.
	 */
	private static boolean isApplyAllChecked = false;

	public static final String ID = "org.eclipse.ui.PasteAction"; //$NON-NLS-1$
	
	/**
	 * Element extensions that hasSupportedEditorType compares without regard to case; for these
	 * startFileCopy can keep the element name itself as the link name.
	 */
	private static final String SUPPORTED_EDITORS = "C,H,COB,FOR,ELT,TXT,PLS,JAVA,ASM,MSM";
	private static final String PERIOD = ".";
	private static final String HYPHEN = "-";
	private static final String COMMA = ",";
	private static final String SLASH = "/";
	
	/**
	 * Name of the file being pasted, with periods turned into slashes; the conflict and replace
	 * dialogs can overwrite it from inside syncExec Runnables, which is why it is a static field
	 * and not a local.
	 */
	private static String nativeName = "";
	
	/**
	 * CIFS directory of destPrj, set by startFileCopy for each file and shown in its dialogs.
	 */
	private static String destinationPath = "";
	
	/**
	 * State shared with the element name dialog
	 */
	static int diag;
	/**
	 * convertPcNameTo2200Name seeds these before its dialog, and the dialog's Runnable writes the
	 * edited values back when diag is 0.
	 */
	static String sEltname, sLinkName;
	
	/**
	 * Creates a new action.
	 *
	 * @param shell the shell for any dialogs
	 * @param clipboard the clipboard
	 */
	public PasteAction(Shell shell, Clipboard clipboard) {
		
		super("Paste");
		// Both arguments are required, so a null fails here at construction rather than later in
		// run or updateSelection.
		Assert.isNotNull(shell);
		Assert.isNotNull(clipboard);
		this.shell= shell;
		this.clipboard= clipboard;
		setToolTipText(Messages.getString("PasteAction.13")); //$NON-NLS-1$
		setId(ID);
		PlatformUI.getWorkbench().getHelpSystem().setHelp(this, "HelpId");
	}
	
	/**
	 * Returns the container to paste into, or null if there is none.
	 */
	private Object getTarget() {
		// Returns the first resource in the selection, with a file replaced by its parent. A
		// closed project ends the search at once: for a selection of [closed project, folder] the
		// result is null.
		List targets = getSelectedResources();
		for (int nX = 0; nX < targets.size(); nX++) {
			if (targets.get(nX) instanceof IResource) {
				IResource target = (IResource)targets.get(nX);
				//cannot paste INTO a closed project
				if (target instanceof IProject && !((IProject)target).isOpen())
					return null;
				//get the selected folder or its containing project
				if (target.getType() == IResource.FILE) //cannot paste INTO an IFile
					target = target.getParent();
				if (target != null)
					return target;
			}
		}
		return null;
	}

	/**
	 * The <code>PasteAction</code> implementation of this
	 * <code>IAction</code> method pastes the contents of the clipboard.
	 */
	public void run() {
		// getContainer takes the first selected element, using a file's parent folder, before
		// sanitizeDestination sees it.
		final IContainer dest = BaseActionGroup.sanitizeDestination(getContainer());
		boolean bDest2200Proj = BaseActionGroup.is2200Project(dest);
		ResourceTransfer resTransfer = ResourceTransfer.getInstance();
		// Null or empty when the clipboard holds no workspace resources; the else branch further
		// down then tries plain file paths instead.
		final IResource[] sourceResources = (IResource[]) clipboard.getContents(resTransfer);
		boolean bMultiple = false;
		if (sourceResources != null && sourceResources.length > 0) {
			IResource first = sourceResources[0];
			boolean bSrc2200Proj = BaseActionGroup.is2200Project(first);
			// bMultiple becomes the cancelable flag of the progress service, so a single-item
			// paste shows no cancel button.
			bMultiple = sourceResources.length > 1;
			int type= sourceResources[0].getType();
			// Only the first entry's type and 2200 kind are checked; every entry is then cast to
			// IProject and copied with the operation chosen from that first entry. updateSelection
			// enables the action for projects only when all entries are open projects.
			if (type == IResource.PROJECT) {
				for (int nX = 0; nX < sourceResources.length; nX++) {
					if (bSrc2200Proj) {
						OS2200CorePlugin.logger.debug("Paste Resources:OS 2200 Type Project");
						new Copy2200ProjectOperation(shell).copyProject((IProject) sourceResources[nX]);
					} else {
						OS2200CorePlugin.logger.debug("Paste Resources:not a OS 2200 Type Project");
						new CopyProjectOperation(shell).
							copyProject((IProject) sourceResources[nX]);
					}
				}
				return;
			}
			
			//not both sides are 2200
			if (!bDest2200Proj || !bSrc2200Proj) {
				if (bDest2200Proj) { //destination is 2200
					OS2200CorePlugin.logger.debug("Paste Resources: source=other destination=OS2200");
					final IContainer fcontr = dest;
					// Resources are turned into their file-system locations so that the same
					// localToOS2200Paste serves both workspace resources and file paths dropped
					// from outside.
					String [] ss = new String [sourceResources.length];
					for (int nX = 0; nX < ss.length; nX++)
						ss[nX] = sourceResources[nX].getLocation().toString();
					final String [] fss = ss;
						
					// The operation runs on a forked thread, which is why the paste helpers open
					// their dialogs through syncExec.
					WorkspaceModifyOperation op = new WorkspaceModifyOperation() {
						public void execute(final IProgressMonitor monitor) {
					        localToOS2200Paste(fss, fcontr, monitor);
							}
						};
						try {
							// displayLinkNotes runs only after the forked operation returns, so it
							// reports the link changes that the paste made.
							PlatformUI.getWorkbench().getProgressService().run(true, bMultiple, op);
							//changes to project made during progress start; show to user iff enabled
							OS2200ProjectUpdate.displayLinkNotes();
						} catch (InterruptedException e) {
							OS2200CorePlugin.logger.error(e.getMessage(), e);
							errormsg(e.getLocalizedMessage());
						} catch (Exception e) {
							OS2200CorePlugin.logger.error(e.getMessage(), e);
						errormsg(e.getLocalizedMessage());
					}
				 } else if (bSrc2200Proj) { //source is 2200
					// The copy to a non-2200 destination adds no links, so displayLinkNotes is not
					// called in this branch.
					OS2200CorePlugin.logger.debug("Paste Resources: source=OS2200 destination=other");
	    			WorkspaceModifyOperation op = new WorkspaceModifyOperation() {
						public void execute (final IProgressMonitor monitor) {
							os2200ToLocalPaste(sourceResources, dest, monitor);
						}				                            	
	                };
				
	    			try {
	    				PlatformUI.getWorkbench().getProgressService().run(true, bMultiple, op);
	    			} catch (InterruptedException e2) {
	    				OS2200CorePlugin.logger.error(e2.getLocalizedMessage(), e2);
	    				errormsg(e2.getMessage());
	    			} catch (Exception e2) {
	    				OS2200CorePlugin.logger.error(e2.getLocalizedMessage(), e2);
	    				errormsg(e2.getMessage());
	    			}
	            } else { //neither side is 2200
					// The Eclipse operation shows its own overwrite and error dialogs.
					OS2200CorePlugin.logger.debug("source=other destination=other");
					new CopyFilesAndFoldersOperation(shell).
						copyResources(sourceResources, dest);					
				} 
				 
			} else { //both sides are 2200
				//OS 2200 to OS 2200
				OS2200CorePlugin.logger.debug("Paste Resources: source=OS2200 destination=OS2200");
				/* The user needs to be told that the project isn't being replicated
				 * in source control.
				 */
				if (!UIUtil.openDlgForFileDnD())
					return; //user decided to cancel this
				
				// Reached only when the user accepted the source-control notice; declining it
				// returns before any host connection is attempted.
				WorkspaceModifyOperation op = new WorkspaceModifyOperation() {
					public void execute(final IProgressMonitor monitor) {
						
						os2200ToOS2200Paste(sourceResources, dest, monitor);
					 }                            	
	            };
					
	            try {
					PlatformUI.getWorkbench().getProgressService().run(true, bMultiple, op);
					//changes to project made during progress start; show to user iff enabled
					OS2200ProjectUpdate.displayLinkNotes();
	            } catch (InterruptedException e2) {
					OS2200CorePlugin.logger.error(e2.getMessage(), e2);
					errormsg(e2.getLocalizedMessage());
	            } catch (Exception e3) {
					OS2200CorePlugin.logger.error(e3.getMessage(), e3);
					errormsg(e3.getLocalizedMessage());
	            }
			} //both sides are 2200
	    } else { //file transfer
			// The clipboard holds operating-system paths here, such as files copied from a file
			// manager.
			FileTransfer fileTransfer= FileTransfer.getInstance();
			final String[] clipboardFiles= (String[]) clipboard.getContents(fileTransfer);
			if (clipboardFiles != null && clipboardFiles.length > 0) {
				bMultiple = clipboardFiles.length > 1;
				if (bDest2200Proj) {
		    		// Local to OS 2200
					OS2200CorePlugin.logger.debug("source=file destination=2200");
					// Copied into a local so that the anonymous operation below can capture it.
					IContainer cont = dest;
					WorkspaceModifyOperation op = new WorkspaceModifyOperation() {
						public void execute(final IProgressMonitor monitor) {
					        localToOS2200Paste(clipboardFiles, cont, monitor);
						  }
					  						
					};
					try {
						{
							PlatformUI.getWorkbench().getProgressService().run(true, bMultiple, op);
							//changes to project made during progress start; show to user iff enabled
							OS2200ProjectUpdate.displayLinkNotes();
						}
					} catch (InterruptedException e1) {
						// A cancellation in this branch is logged but opens no error dialog.
						OS2200CorePlugin.logger.error(e1.getMessage(), e1);
	                        
					} catch (Exception e) {
						errormsg(e.getLocalizedMessage());
						OS2200CorePlugin.logger.error(e.getMessage(), e);
		    		}
		    	} else { 
					OS2200CorePlugin.logger.debug("source=file destination=other");
					// Files copied from the file system into a non-2200 destination go through the
					// standard Eclipse copy.
					new CopyFilesAndFoldersOperation(shell).
						copyFiles(clipboardFiles, dest);
				}				
			}
		}
   }
	
	/**
	 * Clears the shared paste state. isPasteCancel is not cleared here; each loop resets it before
	 * every file, and the diag and name fields of the name dialog are left untouched.
	 */
	private static void resetGlobalVars() {
		nativeName = "";
		destinationPath = "";
		destPrj = null;
		isApplyAllButtonEnabled = false;
		isApplyAllChecked = false;
	}
	
	/**
	 * Copies local files into the OS 2200 project of the destination and
	 * adds links for them.
	 */
	public static boolean[] localToOS2200Paste(String[] pDiskPaths, final IResource destFolder, IProgressMonitor monitor) {
		// The returned flags line up with pDiskPaths by index; an entry stays false for a path
		// that was missing, failed, declined or not reached after a cancel.
		resetGlobalVars();
		boolean[] copied = new boolean[pDiskPaths.length] ;
		final ArrayList<ElementSelectionObject> list = new ArrayList<ElementSelectionObject>();
		destPrj = destFolder.getProject();
		if (pDiskPaths.length > 1) isApplyAllButtonEnabled = true;
		try {
			// A non-zero result from connectOS2200 means no connection. An error dialog then opens
			// on the UI thread and every flag stays false; this early return leaves destPrj set
			// until the next reset.
			if (OS2200ProjectUpdate.connectOS2200(destPrj, false) != 0L) {
				PlatformUI.getWorkbench().getDisplay().syncExec(new Runnable() {
					public void run() {
						OS2200CorePlugin.logger.error("Destination host is down or you are working offline. Please connect the network and try again.");
						MessageDialog.openError(PlatformUI.getWorkbench().getDisplay().getActiveShell(), //
								Messages.getString("PasteAction.3"), //$NON-NLS-1$
								Messages.getString("PasteAction.4")); //$NON-NLS-1$ //
					}
				});
				return copied;
			}
		} catch (CoreException e) {
			// A CoreException while connecting is only logged, and the copy loop still runs.
			OS2200CorePlugin.logger.error(e.getMessage(), e);
		}
		// One unit per path; startFileCopy calls worked(1) only after a successful copy, so the
		// bar can end short of full.
		monitor.beginTask("", pDiskPaths.length);

		//iterate over all files		
		StringBuffer errMsg = new StringBuffer();
		// Counts missing paths starting from 1. The first missing path adds the heading, paths 1
		// to 4 are listed, and the fifth adds the closing text. For seven missing paths the
		// message has the heading, four paths and that closing text.
		int iExistingFilesCount = 1;
		for (int currentFileIndex = 0; currentFileIndex < pDiskPaths.length && !monitor.isCanceled(); currentFileIndex++) {
			monitor.setTaskName(Messages.getString("PasteAction_0") + (currentFileIndex + 1) + "/" + pDiskPaths.length + ")");
			// Cleared for each file so that a dialog declined for one file does not skip the files
			// after it.
			isPasteCancel = false;

			File sourceFile = new File(pDiskPaths[currentFileIndex].toString());
			// Paths that do not exist are reported and skipped
			if (sourceFile.exists() || sourceFile.isFile()){
				// Directories also pass the test above, since exists() is true for them, and go on
				// to startFileCopy.
				copied[currentFileIndex]= startFileCopy(sourceFile, "", "", list, monitor);
				// Stops at once so that the remaining entries keep their false flags.
				if (monitor.isCanceled()) {
					break;
				}
			} else {
				if (iExistingFilesCount == 1) {
					errMsg.append(Messages.getString("PasteAction_14"));
				}
				if (iExistingFilesCount < 5) {
					errMsg.append("\t" + sourceFile.toString() + "\n");
				}
				if (iExistingFilesCount == 5) {
					errMsg.append(Messages.getString("PasteAction_15"));
				}
				iExistingFilesCount++;
				copied[currentFileIndex]= false;
				OS2200CorePlugin.logger.info(sourceFile.isFile() + " its a directory or not exist.");
			}
		}
		
		if (errMsg.length() > 0) {
			// The report of missing paths is shown once after the loop, through syncExec because
			// this method runs on the forked thread.
			PlatformUI.getWorkbench().getDisplay().syncExec(new Runnable() {
				public void run() {
					OS2200CorePlugin.logger.debug(errMsg.toString());
					MessageDialog.openInformation(PlatformUI.getWorkbench().getDisplay().getActiveShell(), 
							Messages.getString("PasteAction_16"), //$NON-NLS-1$
							errMsg.toString());
				}
			});
	
		}
		
		// Links are added in one batch after the loop, including after a cancel, so files copied
		// before the cancel still get their links.
		addAndUpdateProjectTree(list);
        monitor.done();
        resetGlobalVars();
		return copied;
	}	

	/**
	 * Copies files of an OS 2200 project into a local destination.
	 */
	public static boolean[] os2200ToLocalPaste(IResource[] elementsToAdd, final IResource destFolder, IProgressMonitor monitor) {
		// Makes no host connection and adds no links: each resource is copied from its file-system
		// location into destFolder's location under the same name.
		resetGlobalVars();
		IProject prj = destFolder.getProject();
		boolean [] bRet = new boolean [elementsToAdd.length];
		monitor.beginTask(Messages.getString("PasteAction_1"), elementsToAdd.length); //$NON-NLS-1$

        for (int i = 0; i < elementsToAdd.length && !monitor.isCanceled(); i++) {
            File selectedResource = new File(elementsToAdd[i].getLocation().toString());
            String srcPath = selectedResource.getAbsolutePath();
            // This local, not the static destinationPath field, holds the target path for this
            // method.
            String destinationPath = destFolder.getLocation().toString() + "/" + elementsToAdd[i].getName();
            monitor.setTaskName(Messages.getString("PasteAction_2") + selectedResource.getName()); //$NON-NLS-1$
            try {
                // fileCopy returns 1 on success and -1 on failure. A failure ends the whole paste
                // at once, leaving the later flags false and skipping the closing resetGlobalVars.
                if (fileCopy(srcPath, destinationPath, monitor) == 1) {
                	bRet[i] = true;
                    // Refresh the project. No monitor is passed: a cancel must not undo a finished copy.
                    prj.refreshLocal(IResource.DEPTH_ZERO, null);
                } else { //copy failed
                	bRet[i] = false;
                	monitor.done();
                	return bRet;
                }
            } catch (Exception e) {
                // Exceptions reaching here, for example from refreshLocal, mark only this item as
                // failed, and the loop goes on to the next one.
                bRet[i] = false;
                OS2200CorePlugin.logger.info("An Error Occured while Copying. " + e.getMessage(), e); //$NON-NLS-1$
                errormsg(e.getMessage());
            }
            // The unit is counted even when this item threw.
            monitor.worked(1);
        }
        monitor.done();
        resetGlobalVars();
        return bRet;
	}
	
	/*
	 * Copies files of an OS 2200 project into another OS 2200 project,
	 * downloading uninitialized elements first, and adds links for them.
	 */
	public static boolean[] os2200ToOS2200Paste(IResource[] srcFiles, final IResource destFolder, IProgressMonitor monitor) {
		boolean [] bRet = new boolean [srcFiles.length];
		resetGlobalVars();
		ArrayList<ElementSelectionObject> list = new ArrayList<ElementSelectionObject>();
		// destPrj must be set before startFileCopy and addAndUpdateProjectTree run, because both
		// read it.
		destPrj = destFolder.getProject();
		if (srcFiles.length > 1)
			isApplyAllButtonEnabled= true;		
		//Try connecting to the destination host
		try {
			// Same connection check as localToOS2200Paste: on failure nothing is copied and all
			// flags stay false.
			if (OS2200ProjectUpdate.connectOS2200(destPrj, false) != 0L) {
				PlatformUI.getWorkbench().getDisplay().syncExec(new Runnable() {
					public void run() {
						OS2200CorePlugin.logger.error("Destination host is down or you are working offline. Please connect the network and try again.");
						MessageDialog.openError(PlatformUI.getWorkbench().getDisplay().getActiveShell(), //
								Messages.getString("PasteAction.3"), //$NON-NLS-1$
								Messages.getString("PasteAction.4")); //$NON-NLS-1$ //
					}
				});
				return bRet;
			}
		} catch (CoreException e) {
			OS2200CorePlugin.logger.error(e.getLocalizedMessage(), e);
		}
		
		monitor.beginTask("", srcFiles.length);
		//iterate over all source files
		for (int currentFileIndex = 0; currentFileIndex < srcFiles.length && !monitor.isCanceled(); currentFileIndex++) {
            monitor.setTaskName(Messages.getString("PasteAction_0") + (currentFileIndex + 1) + "/" + srcFiles.length + ")");
			isPasteCancel= false;
            // Only IFile entries are pasted; folders get false and are passed over without a
            // message.
            if (!(srcFiles[currentFileIndex] instanceof IFile)) { //folders are skipped
            	bRet[currentFileIndex] = false;
                continue;
            }

			final File localFile;
			final IFile ifile = (IFile) srcFiles[currentFileIndex];
			monitor.subTask(Messages.getString("PasteAction_3") + ifile.getName() + "'");
			localFile = new File(ifile.getRawLocation().toOSString());
			// Runs on the UI thread because it may open dialogs. When isUnInitializedFile or the
			// lastModified test marks the local copy as not yet usable, the element is first
			// downloaded from the source project's host. Any failure shows an error and sets
			// isPasteCancel, so this file is skipped.
			PlatformUI.getWorkbench().getDisplay().syncExec(new Runnable() {
				public void run() {
					if (TDECoreUtilities.isUnInitializedFile(ifile) || localFile.lastModified() == 1L) {
						try {
							// This connects to the source file's project, not to destPrj as the
							// earlier check did.
							if (OS2200ProjectUpdate.connectOS2200(ifile.getProject(), false) == 0L) {
								String err = TDECoreUtilities.getInstance().
									downloadingUnInitializedElement(ifile, false);
								// An empty error string from the download means it succeeded.
								if (err.length() != 0) {
									MessageDialog.openError(new Shell(), //
										Messages.getString("PasteAction.3"), //$NON-NLS-1$
										err);
									isPasteCancel = true;
								}
			               } else {// file must be downloaded
			            	   MessageDialog.openError(new Shell(), //
										Messages.getString("PasteAction.3"), //$NON-NLS-1$
										Messages.getString("PasteAction.6")); //$NON-NLS-1$
			            	   OS2200CorePlugin.logger.error(
			            			   "Network not available: Unable to copy the element " + localFile.getName() //
			            			   + " as it is not downloaded yet.");
							   isPasteCancel = true;
							}
						} catch (CoreException e1) {
                            OS2200CorePlugin.logger.error(e1.getMessage(), e1);
                            isPasteCancel = true;
						}
					}
				}
			});
			if (isPasteCancel) {
                bRet[currentFileIndex] = false;
            } else {
	            // The source extension and character conversion go to startFileCopy so that the
	            // new link keeps the source's extension; a missing extension becomes "".
	            String fileExtn = ifile.getFileExtension();
	            String charConv = OS2200ProjectUpdate.getCharConversion(ifile);
	            fileExtn = (fileExtn == null) ? "" : fileExtn;
	            bRet[currentFileIndex] = startFileCopy(localFile, fileExtn, charConv, list, monitor);
	            if (monitor.isCanceled()) {
	            	break; //have to stop...
	            }
            } 
		} //end for each host IFile

        addAndUpdateProjectTree(list);
        monitor.done();
        resetGlobalVars();
		return bRet;
	}
	
	/**
	 * Returns true only when the file was copied into the CIFS directory and queued in list; every
	 * other outcome returns false and adds nothing to list.
	 */
	private static boolean startFileCopy(File sourceFile, String fileExtn, String charConv,
			ArrayList<ElementSelectionObject> list, IProgressMonitor monitor) {
		if (monitor.isCanceled()) return false;
		nativeName = sourceFile.getName();
		// Every period becomes a slash: "MAIN.C" becomes "MAIN/C" and "A.B.C" becomes "A/B/C".
		if (nativeName.contains(PERIOD))
			nativeName= nativeName.replace(PERIOD, SLASH);
		
    	// Needs destPrj to have been set by the calling paste method.
    	destinationPath = OS2200FileInterface.getCIFSDir(destPrj);
		// An invalid element name opens the conflict dialog, where the user either supplies a new
		// name or cancels this file.
		if (!OS2200FileInterface.verifyEltName(nativeName)) {
			
			PlatformUI.getWorkbench().getDisplay().syncExec(new Runnable() {
				public void run () {
					OS2200FileNameConflictDialog warningDialog = new OS2200FileNameConflictDialog(new Shell(), nativeName, destinationPath) ;
					if (warningDialog.open() == IDialogConstants.OK_ID)
						nativeName = warningDialog.geteltName();
					else {
						isPasteCancel = true;
					}						
				}
			});
		} else if (TDECoreUtilities.toHostFile(destinationPath + File.separator + nativeName.replace(SLASH, PERIOD)).exists() //$NON-NLS-1$
				&& !isApplyAllChecked) {
			PlatformUI.getWorkbench().getDisplay().syncExec(new Runnable() {
				public void run () {
					ReplacePasteDialog replacePasteDialog = new ReplacePasteDialog(new Shell(), nativeName,	destinationPath, isApplyAllButtonEnabled);
					// OK can return a changed name and the apply-to-all choice; any other result
					// cancels only this file.
					if (replacePasteDialog.open() == IDialogConstants.OK_ID) {
						nativeName = replacePasteDialog.geteltName();
						isApplyAllChecked = replacePasteDialog.getApplyAllSelection();
					} else {
						isPasteCancel = true;
					}					
				}
			});
		}
	
		if (!(isPasteCancel || monitor.isCanceled())) {
			try {
				// Copies the file into the CIFS directory of the destination project
				String srcFilePath = sourceFile.getPath();
				// The slash form turns back into periods, so "MAIN/C" is written as "MAIN.C" in
				// the CIFS directory.
				String destFilePath = destinationPath + File.separator + nativeName.replace(SLASH, PERIOD);
				if (fileCopy(srcFilePath, destFilePath,	monitor) != 1) {
					//copy failed
					return false;
				}

				OS2200FileInterface fileInterface = null;
				// For nativeName "MAIN/C", elementName is "MAIN.C" and linkName starts as
				// "MAIN-C".
				String elementName = nativeName.replace(SLASH, PERIOD);
				String linkName = nativeName.replace(SLASH, HYPHEN);
				// strext is the text after the last hyphen of linkName. With fileExtn "" or equal
				// to it, the link becomes the element name, for example "MAIN.C". For "PROG.C"
				// with fileExtn "txt" the link is "PROG-C.txt". An unsupported "DATA.XYZ" gives
				// "DATA-XYZ", or "DATA-XYZ.dat" when fileExtn is "dat".
				if (hasSupportedEditorType(elementName)) {
					String strext = (linkName.substring(linkName.lastIndexOf(HYPHEN) + 1));
					if (fileExtn.length() > 0 && !strext.equalsIgnoreCase(fileExtn))
						linkName += (PERIOD + fileExtn);
					else
						linkName = elementName;
				} else {
					if (fileExtn.length() > 0)
						linkName += PERIOD + fileExtn;
				}
				
				// An empty conversion is stored as the literal "<NONE>".
				if (charConv.length() == 0) 
					charConv = "<NONE>";
				String strComment = "";
				list.add(new ElementSelectionObject(elementName, linkName, fileExtn, strComment, charConv));
								
				//Copy the pasted file to its location in the project
				File destFile = new File(destFilePath);
				Path path = new Path(destFilePath);
				// When the CIFS path maps to a location inside a project, the file is also copied
				// there; a null result means that second copy is skipped.
				Path fullProjectpath = TDECoreUtilities.getFullProjectpath(path);
				
				if (fullProjectpath != null) {
					File fileTemp = new File(fullProjectpath.toOSString());
					TDECoreUtilities.getInstance().copyToLocal(destFile, fileTemp);
				}
				// Progress counts only copies that succeeded.
				monitor.worked(1);
				return true;
			} catch (Exception e) {
				// The CIFS copy made by fileCopy stays in place, but the element is not queued for
				// a link.
				OS2200CorePlugin.logger.error("error while Pasting files to destination. " + e.getMessage(), e);
			}
		}
		return false;
	}	
	
	/**
	 * Builds a map from each project member's last raw-location segment, in upper case, to its
	 * index. Queued elements whose upper-cased name is already in the map are only logged, and the
	 * rest get links in a single addLinks call.
	 */
	private static void addAndUpdateProjectTree(ArrayList<ElementSelectionObject> list) {
        try {
        	ArrayList<ElementSelectionObject> newlinks = new ArrayList<ElementSelectionObject>();
			Map<String, Integer> temp = new HashMap<String, Integer>();
			// members() throwing a CoreException ends this step with a warning, so no links are
			// added.
			IResource[] membersOfProject = destPrj.members();
			// Cache the pre-canned information
			for (int j = 0; j < membersOfProject.length; j++) {
				String strKey = membersOfProject[j].getRawLocation().lastSegment().toUpperCase();
				Integer iwhere = Integer.valueOf(j);
				temp.put(strKey, iwhere);
			}

			// Iterate over the selected elements
			Integer iLoc = Integer.valueOf(-1);
			for (int k = 0; k < list.size(); k++) {
				// do a quick check for duplicates...
				iLoc = temp.get(list.get(k).elementName.toUpperCase());
				if (iLoc != null) {
					int i = iLoc.intValue();
					// The member name is fetched again from members() only for the log text.
					OS2200CorePlugin.logger.info("The link for the added element " + list.get(k).elementName //
							+ " already exists in the project " + destPrj.getName() + " as " + destPrj.members()[i].getName());
				} else {
					newlinks.add(list.get(k));
				}
			}

			if (newlinks != null && newlinks.size() > 0) {
				OS2200ProjectUpdate.addLinks(destPrj, newlinks, new NullProgressMonitor());
			}
			// The project is refreshed even when no new links were needed.
			destPrj.refreshLocal(IResource.DEPTH_ZERO, new NullProgressMonitor());
        } catch (CoreException e) {
                OS2200CorePlugin.logger.warn("Exception adding links and refreshing." 
                		+ e.getMessage(), e);
        }
	}

	//convenience routine to determine filetype
	private static boolean hasSupportedEditorType(String eltName) {
		// Uses the text after the first period: "MAIN.C" gives "C", which matches. "MAIN" has no
		// period, so indexOf returns -1 and the whole name is compared. "A.B.C" gives "B.C", which
		// matches no entry.
		String strext = eltName.substring(eltName.indexOf(PERIOD) + 1);
		String[] sa = SUPPORTED_EDITORS.split(COMMA);
		for (int i = 0; i < sa.length; i++)
			if (strext.equalsIgnoreCase(sa[i])) {
				return true;
			}
		return false;
	}

	/**
	 * Converts a PC file name into an OS 2200 element name and link name.
	 * Nonconforming characters are removed; if the name had to be changed,
	 * the user is asked to confirm or edit it.
	 * 
	 * @param userFileName
	 * @return the element selection, or null if the user cancelled
	 */
    @SuppressWarnings("unused")
	public static ElementSelectionObject convertPcNameTo2200Name(String userFileName) {
		// Example: "my-prog.cob" gives root "my-prog" and language "cob"; sanitizing yields
		// "myprog" and "cob", so cifsName becomes "myprog.COB" before the type check.
		File userFile = new File(userFileName);	
		String name = userFile.getName();
		String root = getName(name);
		String language = getExtension(name);
		final String elementName = sanitizeFor2200(root);  //cleared of nonconformance chars as needed
		String sanitizeExtn = sanitizeFor2200(language);
		String eltName = elementName;
		String cifsName = elementName;
		String strComment = "";
		
		String linkName;
		String verifiedLinkName;
		if (sanitizeExtn != "")
		    cifsName += PERIOD + sanitizeExtn.toUpperCase();	

		verifiedLinkName = OS2200FileInterface.checkForTypeMatch(cifsName);
		// Three cases. If the type check returns the file's own extension, the link is "name.EXT"
		// and the element keeps the bare name. If there is no extension, the checked type is
		// appended. Otherwise the link is "name-ext.type" and the element gets the "name/ext"
		// form.
		if (verifiedLinkName.equalsIgnoreCase(sanitizeExtn)) {
			linkName = cifsName;
			cifsName = elementName;
		} else if (sanitizeExtn.length() == 0) {
			linkName = elementName + PERIOD + verifiedLinkName;
			cifsName = elementName;
		} else {
			linkName = elementName + HYPHEN + sanitizeExtn + PERIOD + verifiedLinkName;
			eltName = elementName + SLASH + sanitizeExtn;
		}	
		
		// Reset to 0 so that a name that needs no dialog counts as accepted below.
		diag = 0;
		// The dialog opens only when sanitizing changed the root or the extension, such as a
		// hyphen removed or a name cut to 12 characters.
		if (!sanitizeFor2200(root).equals(root) || !sanitizeExtn.equals(language)) {
			// getCurrent is null off the UI thread, so the default display is used to reach it
			// through syncExec.
			Display d = Display.getCurrent();
			boolean bNotCurrent = (d == null);
			if (bNotCurrent)
				d = Display.getDefault();
			final Display display = d;
			// Seeded into static fields because the Runnable must read and write them.
			sEltname = eltName;
			sLinkName = linkName;
			display.syncExec(new Runnable() {
				public void run() {
					Shell sh = display.getActiveShell();
					ModalTextDialog dialog = new ModalTextDialog(sh, Messages.getString("PasteAction.7"), //
							Messages.getString("PasteAction.8") + " ", //
							sEltname, sLinkName,
							3);
					diag = dialog.open();
					if (diag == 0) {
						sEltname = dialog.getText1().trim();
						sLinkName = dialog.getLink();
					}
				}
			});
			// The edited element name is turned back into CIFS form, for example "PROG/COB"
			// becomes "PROG.COB", and the link type is checked again.
			cifsName = makeCifsName(sEltname);
			linkName = sLinkName;
			verifiedLinkName = OS2200FileInterface.checkForTypeMatch(linkName);
		}
		
		// diag is 0 either when no dialog opened or when the user confirmed it; ConvName is left
		// null, so no character conversion is set.
		if (diag == 0) {
			ElementSelectionObject o = new ElementSelectionObject(cifsName, linkName, 
					verifiedLinkName);
			o.ConvName = null;  //no conversion
			return o;
		}
		
		//deal with the temp - user canceled		
		IWorkspace workspace = ResourcesPlugin.getWorkspace();
		if (workspace != null) {
    		File projectsDir = workspace.getRoot().getLocation().toFile();
    		if (projectsDir != null && userFile.getAbsolutePath().contains(projectsDir.toString())) { //open tempdir
    			String tempDir = System.getProperty("java.io.tmpdir");
    			try {
    				int copyResult = fileCopy(userFileName, tempDir + name, new NullProgressMonitor());
    				File f = new File(tempDir + name);
    				if (copyResult == 1) {
    					openTempFile(f, userFileName);
    					
    					if (!(new File(userFileName)).delete()) {
    						OS2200CorePlugin.logger.info(f.getName() + " Delete operation is failed.");
    					}
    				} else {
    					MessageDialog.openInformation(getShell(), 
    							Messages.getString("PasteAction.9"), //$NON-NLS-1$
    							"'" + f.getName() + "'" + " " + Messages.getString("PasteAction.10"));
    				}
    			} catch (IOException e) {
					OS2200CorePlugin.logger.info(e.getLocalizedMessage(), e);
    			}
    		} //opened in tempdir
		}

		// null tells the caller that the user cancelled.
		return null;
	}
	
	/**
	 * Closes the active editor and opens the given file in its place.
	 */

	private static boolean openTempFile(final File dFile, final String fullPath) {
		// Runs on the UI thread. The active editor is closed without saving; only if it really
		// closes is the temp file opened, using the editor id for the file or else the id of the
		// editor that was closed.
		Display.getDefault().syncExec(new Runnable() {
			public void run() {
				IWorkbenchWindow win = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
	            IWorkbenchPage page = null;
	            if (win != null) {
	                page = win.getActivePage();
	                IEditorPart editor = null;

	                if (page != null) {
	                    // Close the current editor page
	                    editor = page.getActiveEditor();
	                    if (editor != null) {
	                        boolean bretval = page.closeEditor(editor, false);
	                        if (bretval) {
	                        	String id = OS2200FileInterface.getEditorId(dFile);
	                        	if (id != null) {
		                        	OpenAction(dFile, id);
	                        	} else {
		                        	OpenAction(dFile, editor.getSite().getId());	                        		
	                        	}	                        	
	                        } else {
	        					MessageDialog.openInformation(getShell(), 
	        							Messages.getString("PasteAction.9"), //$NON-NLS-1$
	        							"'" + dFile.getName() + "'" + " " + Messages.getString("PasteAction.10"));
	                        }
	                    }                   
	                }
	           }
			}
		});            	
	    // The result is true whatever happened inside the Runnable.
	    return true;
	}
	
	/**
	 * Called from inside syncExec, so its error dialog opens on the UI thread.
	 */
	static boolean OpenAction(File f, String editorId) {
		OS2200CorePlugin.logger.debug("Opening element : " + f.getPath());
		IEditorPart editor = openEditor(f, editorId);
		if (editor == null) {
    		MessageDialog.openError(
    				PlatformUI.getWorkbench().getDisplay().getActiveShell(), 
    				Messages.getString("PasteAction.3"), //$NON-NLS-1$
    				Messages.getString("PasteAction.11")); //$NON-NLS-1$					
			return false;
		}
		return true;
	}
	
    /**
     * Opens the file through an EFS store wrapped in OS2200FileEditorInput; a CoreException is
     * logged and null returned, which OpenAction reports to the user.
     */
    private static IEditorPart openEditor(File f, String id) {
        IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
        IEditorPart part = null;
        try {
            part = page.openEditor(createEditorInput(EFS.getStore(f.toURI())), id, true);
        } catch (CoreException e) {
			OS2200CorePlugin.logger.error(e.getLocalizedMessage(), e);
        }
        return part;
    }
    
    private static IEditorInput createEditorInput(IFileStore input) {
        return new OS2200FileEditorInput(input);
    }
    
	public static String getName(String fullName) {
		String root = "";
		// Text before the last period: "a.b.c" gives "a.b", and a name with no period is returned
		// whole.
		int j = fullName.lastIndexOf(PERIOD);
		if (j > -1) {
			root = fullName.substring(0, j);
		} else root = fullName;
		return root;
	}

	public static String getEltName(String fullName) {
		String name = "";
		// Text before the last slash: "PROG/COB" gives "PROG", and a name with no slash is
		// returned whole.
		int j = fullName.lastIndexOf(SLASH);
		if (j > -1) {
			name = fullName.substring(0, j);
		} else name = fullName;
		return name;
	}

	public static String getExtension(String fullName) {
		String language = "";
		// Text after the last period, or "" when there is none; "x." also gives "".
		int j = fullName.lastIndexOf(PERIOD);
		if (j > -1) {
			language = fullName.substring(j + 1, fullName.length());
		}
		return language;
	}
	
	public static String getVersion(String fullName) {
		String version = "";
		// Text after the last slash, or "" when there is none.
		int j = fullName.lastIndexOf(SLASH);
		if (j > -1) {
			version = fullName.substring(j + 1, fullName.length());
		}
		return version;
	}	
	
	//substitutes . in place of / before the version
	static String makeCifsName(String fullName) {
		// Turns the last slash into a period: "PROG/COB" gives "PROG.COB", "A/B/C" gives "A/B.C",
		// and "PROG" stays "PROG".
		String elementName = getEltName(fullName);
		String version = getVersion(fullName);
		if (version.equals("")) return elementName;
		return (elementName + PERIOD + version);
	}
	
	/**
	 * Trims nonconforming characters and limits to 12 characters.
	 * It is only intended to be used on the file name, not the entire path.
	 * 
	 * @param String to trim
	 * @return String trimmed
	 **/
	private static String sanitizeFor2200(String nonSanitized) {
		// null gives "". Letters, digits and $ are kept in their original case, and the result
		// stops at 12 kept characters: "my_file-name2024x" gives "myfilename20".
		if (nonSanitized == null) {
			return "";
		}
		String temp1 = "";
		String uppercased = nonSanitized.toUpperCase();
		for (int nI = 0; nI < uppercased.length(); nI++) {
			Character objUpperCased = new Character(uppercased.charAt(nI));
			String objOriginal = nonSanitized.substring(nI, nI + 1);

			// The $character is allowed on Host
			if (Character.isLetterOrDigit(objUpperCased.charValue()) || objUpperCased.equals(new Character('$'))) {
				temp1 += objOriginal;
				if (temp1.length() == 12)
					return temp1;
			}
		}
		return temp1;
	}

	/**
	 * Returns 1 on success and -1 on failure; failures are reported through dialogs,
	 * ExclusiveFileLockChecker or the log and are not thrown to the caller. The source must exist,
	 * be a file and be readable.
	 */
	public static int fileCopy(String srcFilePath, String destFilePath, IProgressMonitor monitor) throws IOException {
		OS2200CorePlugin.logger.debug("Copying files from: " + srcFilePath + "  to: " + destFilePath);

		// Counts whole buffer lengths, not the bytes actually read, so it can pass the file size
		// on the last chunk.
		long totalReadTime = 0; // Total bytes read so far
		FileInputStream fis = null;
		FileOutputStream fos = null;
		FileChannel fcin = null;
		FileChannel fcout = null;
		String errorMsg = Messages.getString("PasteAction_5");
		try {
			File inFile = TDECoreUtilities.toHostFile(srcFilePath);
			int bufferlength = 1024 * 64;
			File destFile = TDECoreUtilities.toHostFile(destFilePath); // The created output file
			monitor.subTask(Messages.getString("PasteAction_4"));
			if (!inFile.exists())
				throw new IOException("No such source file exist" + " ::: " + srcFilePath);
			if (!inFile.isFile())
				throw new IOException("Cannot copy directory" + " ::: " + srcFilePath);
			if (!inFile.canRead())
				throw new IOException(
						"Source file is unreadable." + " Please check if " + srcFilePath + " is readable.");
			// A directory destination receives the file under the source's name.
			if (destFile.isDirectory())
				destFile = new File(destFile, inFile.getName());

			try {
				// When source and destination paths are equal, no data is copied, but the
				// permissions are still set and 1 is returned.
				if (!srcFilePath.equals(destFilePath)) {
					// Creating the input stream at the source path
					fis = new FileInputStream(inFile);
					// From here on, a failure to open the output reports this message instead of
					// the one about the source.
					errorMsg = Messages.getString("PasteAction_6");
					fos = new FileOutputStream(destFile); //
					fcin = fis.getChannel();
					fcout = fos.getChannel();
					ByteBuffer buffer = ByteBuffer.allocate(bufferlength);
					// The source size drives the progress text. A zero-length source writes no
					// bytes and leaves an empty output file, which the FileOutputStream has
					// already created.
					int displaysize = (int) fcin.size();
					OS2200CorePlugin.logger.info(
							" FileInputStream created" + " ::: From file " + inFile + " to file  " + destFile);
					if (displaysize != 0) {
						// Small files get a buffer of their exact size, so a 10,000-byte file is
						// read in one chunk and the progress reads 10000 of 10000.
						if (displaysize < buffer.capacity()) {
							buffer = ByteBuffer.allocate(displaysize);
							bufferlength = displaysize;
						}
						while ((fcin.read(buffer)) != -1) {
							totalReadTime += bufferlength;
							// For 150,000 bytes with the 64 KiB buffer, the count goes 65,536,
							// then 131,072, then 196,608; the third exceeds the size, so the text
							// shows 150000 of 150000.
							if (displaysize < totalReadTime) {
								monitor.subTask(Messages.getString("PasteAction_7") + destFile.getName() //$NON-NLS-1$
										+ Messages.getString("PasteAction_8") + displaysize + Messages.getString("PasteAction_9") + displaysize //$NON-NLS-1$ //$NON-NLS-2$
										+ Messages.getString("PasteAction_10")); //$NON-NLS-1$

							} else if (displaysize >= totalReadTime) {
								monitor.subTask(Messages.getString("PasteAction_7") + destFile.getName() //$NON-NLS-1$
										+ Messages.getString("PasteAction_8") + totalReadTime + Messages.getString("PasteAction_9") + displaysize //$NON-NLS-1$ //$NON-NLS-2$
										+ Messages.getString("PasteAction_10")); //$NON-NLS-1$
							}
							buffer.flip();
							// apply control characters if any entry from
							// preference store
							IPreferenceStore prefStore = PlatformUI.getPreferenceStore();
							// The preference is read again for each chunk.
							boolean hasControlChar = prefStore.getBoolean("EnableControlChar");
							if (hasControlChar) {
								// One character per byte, so other bytes and a chunk's end are kept
								String content = new String(buffer.array(), 0, buffer.limit(), "ISO-8859-1");
								// Each NUL byte becomes the ControlChar preference text;
								// quoteReplacement keeps any $ or backslash in that text literal.
								Matcher matcher = Pattern.compile("[\\x00]").matcher("");
								matcher.reset(content);
								content = matcher.replaceAll(Matcher.quoteReplacement(prefStore.getString("ControlChar")));
								ByteBuffer replacebring = ByteBuffer.wrap(content.getBytes("ISO-8859-1"));
								fcout.write(replacebring);
								replacebring.clear();
							} else {
								fcout.write(buffer);
								buffer.clear();
							}
						}
					}

				}
				// Flush the output stream
				if (fos != null)
					fos.flush();
				// The copy is made readable, writable and executable for all users, not only the
				// owner.
				destFile.setReadable(true, false);
				destFile.setExecutable(true, false);
				destFile.setWritable(true, false);

				monitor.subTask(Messages.getString("PasteAction_7") + destFile.getName() + "'"); //$NON-NLS-1$ //$NON-NLS-2$
			} catch (FileNotFoundException filenofounderror) {
				// "Access is denied" means the destination file could not be opened for writing
				if (filenofounderror.getMessage().contains("Access is denied")) {
					errormsg(Messages.getString("PasteAction_11")
							+ destFile.getName() + Messages.getString("PasteAction_12"));
				} else {
					// Other open failures are passed, with a wrapped message, to the
					// exclusive-lock handler.
					errorMsg = Messages.getString("NewOS2200ProjectPageOne.36", errorMsg);
					ExclusiveFileLockChecker.HandleForExclusiveFileHold(
							filenofounderror.getMessage(), destFilePath, errorMsg);
				}
				OS2200CorePlugin.logger.error(filenofounderror.getLocalizedMessage(), filenofounderror);
				return -1;
			} catch (Exception e) {
				// A file held by another process is reported and the destination is left as is.
				// Any other error deletes the partial destination and goes to the lock handler.
				if (e.getMessage().contains("being used by another process")) { //$NON-NLS-1$
					errormsg(e.getMessage());
					OS2200CorePlugin.logger.error(e);
					return -1; //we abandon paste altogether at this point
				} else { // Problem in paste operation
				if (destFile.exists())
					destFile.delete();
	                if (e.getMessage() != null && e.getMessage().length() > 0) {
	                    errorMsg = e.getMessage();
	                } else {
	                    errorMsg = Messages.getString("PasteAction_13");
	                }
	                ExclusiveFileLockChecker.HandleForExclusiveFileHold(e.getLocalizedMessage(), destFilePath, errorMsg);
				OS2200CorePlugin.logger.error(e.getLocalizedMessage(), e);
				return -1;
				}
			} finally {
				// Close the streams.
				if (fis != null) {
					try {
						fis.close();
						fis = null;
					} catch (IOException e) {
						OS2200CorePlugin.logger.error(e.getLocalizedMessage(), e);
					}
				}
				if (fcin != null) {
					try {
						fcin.close();
						fcin = null;
						fcout = null;
					} catch (IOException e) {
						OS2200CorePlugin.logger.error(e.getLocalizedMessage(), e);
					}
				}
				if (fis != null) {
					try {
						fis.close();
						fis = null;
						fcin = null;
					} catch (IOException e) {
						OS2200CorePlugin.logger.error(e.getLocalizedMessage(), e);
					}
				}
				if (fos != null) {
					try {
						fos.close();
						fos = null;
						fcout = null;
					} catch (IOException e) {
						OS2200CorePlugin.logger.error(e.getLocalizedMessage(), e);
					}
				}
			}

		} catch (Exception e) {
			OS2200CorePlugin.logger.error(e.getLocalizedMessage(), e);
			return -1;
		}

		// Now, set the lmdt to be the same as the source
		// Destfile might not be a file
		File out = TDECoreUtilities.toHostFile(destFilePath);
		File in = TDECoreUtilities.toHostFile(srcFilePath);
		if (out.exists() && in.exists()) {
			out.setLastModified(in.lastModified());
		}
		return 1;
	}

	private static void errormsg(String strError) {
		// Null or empty messages open no dialog.
		// The dialog opens on the UI thread, also when a forked paste fails.
		if (strError != null && strError.length() > 0) {
			Display.getDefault().syncExec(new Runnable() {
				public void run() {
					MessageDialog.openError(
							getShell(), //
							Messages.getString("PasteAction.12"), //$NON-NLS-1$
							strError); //$NON-NLS-1$
				}
			});
		}
	}

	private static Shell getShell() {
		// Off the UI thread getCurrent is null, so a new Display is created; the new shell is a
		// child of that display's active shell.
		Display display = Display.getCurrent();
		boolean notBlessed = (display == null);
		
		if (notBlessed)
			display = new Display();

		return new Shell(display.getActiveShell(), 0);
	}
	
	private IContainer getContainer() {
		// Uses only the first selected element: a file gives its parent, and anything else is cast
		// to IContainer.
		List targets= getSelectedResources();
		if (targets.get(0) instanceof IFile) {
			return ((IFile) targets.get(0)).getParent();
		}
		return (IContainer) targets.get(0);
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.ui.actions.SelectionListenerAction#updateSelection(org.eclipse.jface.viewers.IStructuredSelection)
	 */
	@Override
	protected boolean updateSelection(IStructuredSelection selection) {
		if (!super.updateSelection(selection)) {
			return false;
		}
		// The action is enabled only for exactly one selected element.
		if (selection.size() != 1)
			return false;

		final IResource[][] resourceData = new IResource[1][];
		// The clipboard is read on the display thread, and the result passes out through a
		// one-slot array because the Runnable cannot assign to a local.
		shell.getDisplay().syncExec(new Runnable() {
			public void run() {
				ResourceTransfer resTransfer = ResourceTransfer.getInstance();
				resourceData[0] = (IResource[]) clipboard.getContents(resTransfer);
	        }
	    });

	    IResource [] clip = resourceData[0];
	    // Projects are pasteable only when every clipboard entry is an open project; in that case
	    // the target is not checked.
	    boolean bIsProject = clip != null && clip.length > 0
	    			&& clip[0].getType() == IResource.PROJECT;
	    //projects can only be pasted if all clipboard entries are open projects
	    if (bIsProject) {
	    	for (int nX = 0; nX < clip.length; nX++) {
	    		if (clip[nX].getType() != IResource.PROJECT
	    				|| !((IProject) clip[nX]).isOpen())
	    				return false;
	    	}
	    	return true; //all selected elements are projects; they're valid for paste
	    }
	    
		// A selection that holds a non-resource element disables the action.
		if (getSelectedNonResources().size() == 1)
			return false;
		// the target is always a single container
		Object target= getTarget();
		if (target == null)
			return false;
		
	    //only files can be pasted into an OS 2200 project
	    if (BaseActionGroup.is2200Project((IResource)target)) {
	    	// Only the first clipboard entry is checked: an OS 2200 target accepts resources only
	    	// when that entry is a file.
	    	if (clip != null
	    			&& !(clip[0] instanceof IFile)) {
	    		return false;
	    	}
	    }
		
		if (clip != null) {
			
			//prevent copying a folder into itself
			if (target instanceof IFolder) {					
				// Only direct equality is checked, so a folder cannot be pasted onto itself.
				for (int i = 0; i < clip.length; i++) {
					if (target.equals(clip[i])) {
						return false;
					}
				}				
			}
			return true;
		}
		
		// now check file transfer
		TransferData[] transferTypes = clipboard.getAvailableTypes();
		FileTransfer fileTransfer = FileTransfer.getInstance();
		for (int i = 0; i < transferTypes.length; i++) {
			if (fileTransfer.isSupportedType(transferTypes[i])) {
				return true;
			}
		}
		return false;
} 
	public static IProject getProj() {
		// Holds the destination project of the running 2200 paste; it is null after
		// resetGlobalVars, but an early return on a failed connection leaves it set.
		return destPrj;
	}
}
