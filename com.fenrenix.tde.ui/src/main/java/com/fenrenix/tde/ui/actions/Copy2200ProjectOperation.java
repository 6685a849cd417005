package com.fenrenix.tde.ui.actions;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.tde.core.ElementSelectionObject;
import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.core.OS2200FileInterface;
import com.fenrenix.tde.core.OS2200ProjectUpdate;
import com.fenrenix.tde.ui.OS2200UIStartup;
import com.fenrenix.tde.ui.utils.OS2200ArchitectureUtils;
import com.fenrenix.telnet.lib.hostaccount.HostAccount;
import com.fenrenix.telnet.lib.hostaccount.LoginAccount;
import com.fenrenix.telnet.lib.session.ISession;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Properties;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.resources.mapping.IResourceChangeDescriptionFactory;
import org.eclipse.core.resources.mapping.ResourceChangeValidator;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.IPersistentPreferenceStore;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.window.Window;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.WorkspaceModifyOperation;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.internal.ide.IDEWorkbenchMessages;
import org.eclipse.ui.internal.progress.ProgressMonitorJobsDialog;

/**
 * <p>
 * Performs project copy
 * </p>
 */
public class Copy2200ProjectOperation {

	/**
	 * Set only by recordError; copyProject shows it once and then clears it.
	 */
	private MultiStatus errorStatus;

	private Shell parentShell;

	private String[] modelProviderIds;

	/**
	 * Elements that become links in the new project. A selective copy adds only the elements the
	 * host did not reject; a full copy replaces the list with every element.
	 */
	private ArrayList<ElementSelectionObject> copiedEsoList = new ArrayList<ElementSelectionObject>();

	/**
	 * The path and host output of the first element that failed. They are written on the worker
	 * thread and read inside the error dialog's runnable.
	 */
	private String errElt = "";

	private String error = "";

	/**
	 * Set to true at the end of performProjectCopy. copyProject returns before showing errorStatus
	 * while this is false.
	 */
	private boolean completed;

	/**
	 * Kept as fields because the preference update after the operation reads the destination
	 * project name.
	 */
	private String destinationWorkfile;
	private String destinationProjectName;
	private String destinationLocation;
	private String destinationWorkfileShare;

	/**
	 * Determines if the project copy/paste action should proceed. Checks with
	 * the model providers if model synchronization is active.
	 * 
	 * @param shell
	 *            parent shell for any dialog that is opened
	 * @param project
	 *            project to be copied
	 * @param destinationPath
	 *            the destination path.
	 * @return <code>true</code> if the operation should proceed. Returns
	 *         <code>false</code> if the operation should not proceed or the
	 *         status if it encounters an error.
	 */
	protected static boolean validateCopy(Shell shell, IProject project,
			String destinationPath, final String[] modelProviderIds) {
		// Describes the copy as a resource delta so that the registered model providers can object
		// before anything is changed on the host.
		IResourceChangeDescriptionFactory builder = ResourceChangeValidator
				.getValidator().createDeltaFactory();
		IPath destinationPathResource = new Path(destinationPath);
		builder.copy(project, destinationPathResource);

		IResourceDelta delta = builder.getDelta();
		// Returns false when the user declines the model providers' warning.
		return IDE.promptToConfirm(shell,
				IDEWorkbenchMessages.CopyProjectAction_confirm, NLS.bind(
						IDEWorkbenchMessages.CopyProjectAction_warning, project
								.getName()), delta, modelProviderIds, false);
	}

	/**
	 * Creates a new operation to copy the given project.
	 * 
	 * @param parentShell
	 *            parent shell for any dialog that is opened
	 */
	public Copy2200ProjectOperation(Shell parentShell) {
		this.parentShell = parentShell;
	}

	/**
	 * Performs the copying of the specified project.
	 * 
	 * @param sourceProject
	 *            the project to copy
	 */
	public void copyProject(IProject sourceProject) {
		// Reset so the same operation object can run several copies in turn.
		errorStatus = null;
		completed = false;
		copiedEsoList = new ArrayList<ElementSelectionObject>();

		ProjectLocationSelectionDialog dialog = new ProjectLocationSelectionDialog(
				parentShell, sourceProject);
		dialog.setTitle(IDEWorkbenchMessages.CopyProjectOperation_copyProject);
		dialog.create();

		// Nothing has been sent to the host yet, so cancelling here leaves no trace.
		if (dialog.open() != Window.OK)
			return;

		ISession session = dialog.getSession();
		String destinationWorkfile = dialog.getWorkfileName();
		String destinationWorkfileShare = dialog.getWorkfileShare();

		// The new project name is passed as the destination path for the model provider check.
		if (!validateCopy(parentShell, sourceProject, dialog.getName(),
				getModelProviderIds())) {
			return;
		}

		String destinationProjectName = dialog.getName();
		String destinationLocation = dialog.getPath();

		// Blocks until the operation and the preference update have finished.
		performProjectCopy(sourceProject, destinationProjectName,
				destinationLocation, destinationWorkfile,
				destinationWorkfileShare, session, dialog.getFullFileCopy());

		if (!completed) {
			// an exception was thrown
			return;
		}
		if (errorStatus != null) {
			ErrorDialog
					.openError(
							parentShell,
							IDEWorkbenchMessages.CopyProjectOperation_copyFailedTitle,
							null, errorStatus);
			errorStatus = null;
		}
	}

	/**
	 * Performs the copying of the specified project to a new project with the
	 * specified name.
	 * 
	 * @param sourceProject
	 *            the project to be copied; must exist <br>
	 *            source project workFile <Workfile>
	 * @param destinationProjectName
	 *            the name of the new project; must not be <code>null</code>
	 * @param destinationLocation
	 *            the destination path; the destination path defaults to the
	 *            workspace folder.
	 * @param destinationWorkfileShare
	 *            the destination Share;
	 */
	private void performProjectCopy(final IProject sourceProject,
			String destinationProjectName, String destinationLocation,
			String destinationWorkfile, String destinationWorkfileShare,
			final ISession session, final boolean fullCopy) {
		// Copied into fields so the values are still available after the forked operation returns.
		this.destinationProjectName = destinationProjectName;
		this.destinationLocation = destinationLocation;
		this.destinationWorkfile = destinationWorkfile;
		this.destinationWorkfileShare = destinationWorkfileShare;

		WorkspaceModifyOperation op = new WorkspaceModifyOperation() {
			@Override
			public void execute(IProgressMonitor monitor) {
				try {
					// Checked before any host command, so a cancel at this point copies nothing.
					if (monitor.isCanceled()) {
						throw new OperationCanceledException();
					}

					ArrayList<ElementSelectionObject> esoList = OS2200ProjectUpdate
							.getLinks(sourceProject);
					// Allows two units per element; for example, 5 linked elements give 10 units,
					// shared between the host copy and setLinks.
					monitor.beginTask("", esoList.size() * 2); //$NON-NLS-1$

					Properties copyProperties = OS2200ProjectUpdate
							.getProperties(sourceProject);

					String sourceWorkFile = copyProperties
							.getProperty("workFile"); //$NON-NLS-1$
					String hostId = copyProperties
							.getProperty("hostID"); //$NON-NLS-1$
					String CIFSDir = OS2200FileInterface
							.getCIFSDir(copyProperties);

					// Host and CIFS directory are carried over from the source; the workfile is
					// replaced by the destination workfile.
					Properties propertiesObject = new Properties();
					propertiesObject.setProperty("hostID", //$NON-NLS-1$
							hostId);
					propertiesObject.setProperty("workFile", //$NON-NLS-1$
							destinationWorkfile);
					propertiesObject.setProperty("CIFSDir", //$NON-NLS-1$
							CIFSDir);

					OS2200ProjectUpdate.Share shareState = OS2200ProjectUpdate
							.getShareState(sourceProject);
					propertiesObject.setProperty("ShareState", //$NON-NLS-1$
							shareState.toString());
					// nShare takes the share chosen in the dialog. stdShare and cstShare keep the
					// source's OS2200Share. Any other state adds no share property.
					switch (shareState) {
					case nShare:
						propertiesObject.setProperty(
								"ProjectShare", //$NON-NLS-1$
								destinationWorkfileShare);
						break;
					case stdShare:
					case cstShare:
						propertiesObject.setProperty(
								"OS2200Share", //$NON-NLS-1$
								copyProperties
										.getProperty("OS2200Share")); //$NON-NLS-1$
						break;
					}
					// Reduces each element name to its last path segment and clears editOpen, so
					// "a/b/c" becomes "c". The objects returned by getLinks are changed in place.
					for (int i = 0; i < esoList.size(); i++) {
						ElementSelectionObject eso = esoList.get(i);
						String name = eso.elementName;
						Path configPath = new Path(name);
						eso.elementName = configPath.lastSegment();
						eso.editOpen = false;
						esoList.set(i, eso);

					}

					// The host copy runs before the workspace project exists and fills
					// copiedEsoList, which setLinks uses below.
					native2200Copy(esoList, sourceWorkFile, destinationWorkfile,
							fullCopy, session, monitor);
					if (errorStatus != null) {
						return;
					}

					IProject destProject = ResourcesPlugin.getWorkspace()
							.getRoot().getProject(destinationProjectName);

					IProjectDescription description = null;
					Path projectPath = new Path(destinationLocation);
					// When the destination is the workspace location, a null location is passed so
					// that Eclipse uses its default project location.
					if (Platform.getLocation().equals(projectPath)) {
						projectPath = null;
					}

					// Based on the source project's description, so the builders and natures carry
					// over.
					description = createProjectDescription(sourceProject,
							destinationProjectName, projectPath);

					OS2200ProjectUpdate.setBuilder(destProject, description);

					OS2200ProjectUpdate.finishProject(destProject, projectPath,
							description, new NullProgressMonitor());

					destProject.setDescription(description,
							IResource.FORCE, null);

					OS2200ProjectUpdate.setProperties(destProject,
							propertiesObject);
					// Only elements reported as copied become links.
					OS2200ProjectUpdate.setLinks(destProject, copiedEsoList,
							monitor);

					// The members are captured first, then downloaded on a minimum-priority thread
					// so that the operation does not wait for them. If startDownlodingElements
					// returns false, downloadUnInitializedFile is used instead.
					final IResource[] rs = destProject.members();
					final Thread t2 = new Thread(
							Messages.getString("Copy2200ProjectOperation_0")) {
						@Override
						public void run() {
							if (OS2200ArchitectureUtils.startDownlodingElements(rs)) {
							} else {
								OS2200UIStartup.downloadUnInitializedFile();
							}
						}
					};
					t2.setPriority(Thread.MIN_PRIORITY);
					t2.start();

					monitor.done();

				} catch (CoreException e) {
					// A CoreException is logged and recorded; copyProject shows it after the
					// progress dialog closes.
					OS2200CorePlugin.logger.error("Internal Fenrenix Error", e); //$NON-NLS-1$
					recordError(e);
				}
			}
		};

		try {
			// Runs forked and cancelable; because of this, the dialogs opened inside the operation
			// go through syncExec.
			new ProgressMonitorJobsDialog(parentShell).run(true, true, op);
		} catch (InterruptedException e) {
			// Do not log error, as user cancelled operation
			completed = false;
			return;
		} catch (InvocationTargetException e) {
			final String message = e.getTargetException().getMessage();
			parentShell.getDisplay().syncExec(new Runnable() {
				@Override
				public void run() {
					MessageDialog
							.openError(
									parentShell,
									IDEWorkbenchMessages.CopyProjectOperation_copyFailedTitle,
									NLS
											.bind(
													IDEWorkbenchMessages.CopyProjectOperation_internalError,
													message));
				}
			});
			completed = false;
			return;
		}
		// After a recorded error no preference entry is made; copyProject shows the error.
		if (errorStatus != null) {
			completed = true;
			return;
		}

		// Share settings management. Add the new project entry to the UI
		// Preferences
		IProject destinationProject = ResourcesPlugin.getWorkspace().getRoot()
				.getProject(this.destinationProjectName);

		// Runs only when the operation above was not cancelled and did not throw.
		try {
			Properties properties = OS2200ProjectUpdate
					.getProperties(destinationProject);
			String hostId = properties
					.getProperty("hostID"); //$NON-NLS-1$
			LoginAccount loginAccount = LoginAccount.getLoginAccount(hostId);
			HostAccount connectionAccount = loginAccount.getHostAccount();

			IPreferenceStore ps = PlatformUI.getPreferenceStore();

			String hostCIFS = connectionAccount.getCifsHostId();
			String userCIFS = connectionAccount.getCifsUserId();
			String hostFTP = connectionAccount.getConnectionName();
			// Stored under the project name as "cifsHost#cifsUser#connection", for example
			// "H1#U1#C1".
			ps.setValue(destinationProject.getName(), hostCIFS
					+ "#" + userCIFS + "#" //$NON-NLS-1$ //$NON-NLS-2$
					+ hostFTP);
			// Written and saved only when the store reports unsaved changes. The cast requires the
			// workbench preference store to be persistent.
			if (ps.needsSaving()) {
				try {
					ps.putValue(destinationProject.getName(), hostCIFS
							+ "#" + userCIFS //$NON-NLS-1$
							+ "#" + hostFTP); //$NON-NLS-1$
					((IPersistentPreferenceStore) ps).save();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} catch (CoreException e) {
			OS2200CorePlugin.logger.error("Internal Fenrenix Error", e); //$NON-NLS-1$
		}

		completed = true;
	}

	private void native2200Copy(final ArrayList<ElementSelectionObject> esoList,
			String sourceWorkFile, String destinationWorkFile,
			boolean fullCopy, ISession session, IProgressMonitor monitor) {

		try {
			session.SendCommand("@qual,r \n"); //$NON-NLS-1$
			// Keeps only the text after the first '#', so "a#b" becomes "b"; a name without '#' is
			// used as is.
			if(sourceWorkFile.contains("#")){
				sourceWorkFile = sourceWorkFile.substring(sourceWorkFile.indexOf("#")+1);
			}
			if(destinationWorkFile.contains("#")){
				destinationWorkFile = destinationWorkFile.substring(destinationWorkFile.indexOf("#")+1);
			}
			// A selective copy sends one command per element; a full copy sends a single command
			// for the whole workfile.
			if (!fullCopy) {
				String symNotFound = ""; //$NON-NLS-1$
				error = "";
				errElt = "";
				for (int i = 0; i < esoList.size(); i++) {
					ElementSelectionObject eso = esoList.get(i);
					// Dots become slashes, so "name.ext" is sent as "name/ext".
					String elementPath = eso.elementName.replace(".", "/"); //$NON-NLS-1$ //$NON-NLS-2$
					monitor.setTaskName(Messages
							.getString("Copy2200ProjectOperation_2") + elementPath); //$NON-NLS-1$

					String copyCommand = "@copy,s " + sourceWorkFile + elementPath //$NON-NLS-1$
							+ "," + destinationWorkFile + "\n"; //$NON-NLS-1$ //$NON-NLS-2$
					session.SendCommand(copyCommand);
					String output = session.getOutput();
					// A missing element is listed in the warning, but unless the output also
					// contains *ERROR it is still added to copiedEsoList.
					if (output.contains("SYM NOT FOUND")) { //$NON-NLS-1$
						symNotFound += elementPath + " "; //$NON-NLS-1$
					}
					// The first *ERROR stops the loop. The remaining elements are neither copied
					// nor linked, and the monitor is advanced by the full element count.
					if (output.contains("*ERROR")) { //$NON-NLS-1$
						error = output;
						errElt = elementPath;
						monitor.worked(esoList.size());
						break;
					} else {
						monitor.worked(1);
						copiedEsoList.add(eso);
					}
				}
				// Opened through syncExec because this method runs on the forked worker thread.
				if (symNotFound.length() > 0) {
					final String warningMessage = Messages
							.getString("Copy2200ProjectOperation_4") + sourceWorkFile + ":" + "\n" + symNotFound; //$NON-NLS-1$ //$NON-NLS-2$
					// dialogs must be opened on the UI thread
					Display.getDefault().syncExec(new Runnable() {

						@Override
						public void run() {
							MessageDialog
									.openWarning(
											null,
											Messages
													.getString("Copy2200ProjectOperation_3"), //$NON-NLS-1$
											warningMessage);
						}

					});
				}
				if (error.length() > 0) {
					OS2200CorePlugin.logger.error(error);
					Display.getDefault().syncExec(new Runnable() {

						@Override
						public void run() {
							MessageDialog
									.openError(
											parentShell,
											Messages
													.getString("Copy2200ProjectOperation_5"), Messages //$NON-NLS-1$
													.getString("Copy2200ProjectOperation_6") + errElt + Messages //$NON-NLS-1$
													.getString("Copy2200ProjectOperation_7") + "\n" + error.trim()); //$NON-NLS-1$
						}

					});
				}
				// Sent after the loop even when it stopped on an error.
				String freeCommand = "@FREE " + destinationWorkFile + "\n"; //$NON-NLS-1$ //$NON-NLS-2$
				session.SendCommand(freeCommand);
			} else {
				// An *ERROR in the output stops the copy; otherwise every element is treated as
				// copied and linked.
				monitor.setTaskName(Messages
						.getString("Copy2200ProjectOperation_1")); //$NON-NLS-1$
				String copyCommand = "@copy " + sourceWorkFile //$NON-NLS-1$
						+ "," + destinationWorkFile + "\n"; //$NON-NLS-1$ //$NON-NLS-2$
				session.SendCommand(copyCommand);
				String output = session.getOutput();
				if (output.contains("*ERROR")) { //$NON-NLS-1$
					throw new CoreException(new Status(IStatus.ERROR,
							"org.eclipse.ui", output.trim())); //$NON-NLS-1$
				}
				copiedEsoList = esoList;
				monitor.worked(esoList.size());
			}
		} catch (Exception e1) {
			// Any exception is logged and recorded, so the project is not created and
			// copyProject shows the error.
			OS2200CorePlugin.logger.error("Internal Fenrenix Error", e1); //$NON-NLS-1$
			recordError(new CoreException(new Status(IStatus.ERROR,
					"org.eclipse.ui", e1.getMessage(), e1))); //$NON-NLS-1$
		}
	}

	/**
	 * Used to create a new project description on the basis of an old project
	 * description, and a new name. The new project's builders and natures are
	 * setup to match the project being copied.
	 * 
	 * @param project
	 *            Old project handler
	 * @param newName
	 *            New name
	 * @param location
	 *            Location for the project
	 * @return Prepared project description
	 * @throws CoreException
	 */
	private IProjectDescription createProjectDescription(IProject project,
			final String newName, final IPath location) throws CoreException {
		IProjectDescription description = project.getDescription();
		// Only the name and the location change; builders and natures stay as in the source.
		description.setName(newName);
		// A null location makes the project use the default location.
		description.setLocation(location);
		return description;
	}

	/**
	 * Logs the specific error that occurred while while copying resources.
	 * 
	 * @param t
	 *            the throwable that was the root cause of the problem
	 */
	private void recordError(CoreException t) {
		// The first error creates the MultiStatus; later errors are merged into it.
		if (errorStatus == null) {
			errorStatus = new MultiStatus("org.eclipse.ui", IStatus.ERROR, //$NON-NLS-1$
					IDEWorkbenchMessages.CopyProjectOperation_copyFailedMessage,
					t);
		}
		errorStatus.merge(t.getStatus());
	}

	/**
	 * Returns the modelProviderIds.
	 * 
	 * @return Returns the modelProviderIds.
	 */
	public String[] getModelProviderIds() {
		return modelProviderIds;
	}

	/**
	 * @param modelProviderIds
	 *            The modelProviderIds to set.
	 */
	public void setModelProviderIds(String[] modelProviderIds) {
		this.modelProviderIds = modelProviderIds;
	}

}
