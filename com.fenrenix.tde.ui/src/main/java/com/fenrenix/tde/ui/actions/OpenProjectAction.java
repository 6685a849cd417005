package com.fenrenix.tde.ui.actions;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.core.OS2200ProjectUpdate;
import com.fenrenix.tde.ui.OS2200UIStartup;
import com.fenrenix.tde.ui.views.HostManagerView;
import com.fenrenix.tde.ui.views.OS2200View;
import com.fenrenix.telnet.lib.hostaccount.LoginAccount;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchSite;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.OpenResourceAction;
import org.eclipse.ui.actions.SelectionListenerAction;

/**
 * Wraps the OpenResourceAction and listens for resource changes after projects are opened.
 * This is the reason, the action cannot be used as is and wrapping is needed.
 */
public class OpenProjectAction extends SelectionListenerAction implements IResourceChangeListener {
	/**
	 * ID of this action
	 */
	public static final String ID = "org.eclipse.ui.OpenProjectAction";//$NON-NLS-1$

	/**
	 * The wrapped platform action performs the real open on whatever projects remain selected.
	 */
	OpenResourceAction openProjAction = null;
	/**
	 * Set after each run and cleared by the next resourceChanged, so only the change that follows
	 * an open refreshes the host manager.
	 */
	boolean openProject = false;

	/**
	 * Separator in the per-project preference value. Index 0 is the host name, 1 the user id and 2
	 * the connection name.
	 */
	private final String HASH = "#";

	/**
	 * Creates a new action.
	 *
	 * @param site the site providing context information for this action
	 */
	public OpenProjectAction(IWorkbenchSite site) {
		super(Messages.getString("OpenProjectAction_0")); //$NON-NLS-1$
		openProjAction = new OpenResourceAction(site);
	}

	/**
	 *	Perform the action
	 */
	public void run() {
		List<?> selectedObject = getSelectedResources();

		try {
			// The loop iterates over a copy because projects are removed from selectedObject
			// inside it.
			for (Object object : new ArrayList<Object>(selectedObject)) {
				if (object instanceof IProject) {
					IProject project = (IProject) object;
					// the following statement is required; do not remove
					project.open(null);
					//Refresh the content of project when it's moved from closed to open state
					project.refreshLocal(IResource.DEPTH_INFINITE ,new NullProgressMonitor());
					//if sharing does not break then we should not get null. if null
					// then its most likely that user is trying to open a normal
					// project (used as a project to group OS2200 elements)which
					// was closed earlier hence do not try to delink.
					if(LoginAccount.getLoginAccount(OS2200ProjectUpdate.getProperties(project).getProperty("hostID"))==null){//$NON-NLS-1$
						//check for OS2200 project.
						if(project.isOpen() && project.hasNature("com.fenrenix.tde.core.OS2200")){//$NON-NLS-1$
							// The preference is keyed by project name. Connection details are
							// appended only when it splits into exactly three parts.
							String[] preferences = (PlatformUI.getPreferenceStore().getString(
								project.getName())).split(HASH);

							StringBuffer  strBuffer = new StringBuffer(Messages.getString(
								"OpenProjectAction.header", project.getName())); //$NON-NLS-1$

							if (preferences.length == 3) {
								strBuffer.append(Messages.getString("OpenProjectAction.errormsg")); //$NON-NLS-1$
								strBuffer.append(Messages.getString("OpenProjectAction.errormsg.connectionName", preferences[2])); //$NON-NLS-1$
								strBuffer.append(Messages.getString("OpenProjectAction.errormsg.hostName",preferences[0])); //$NON-NLS-1$
								strBuffer.append(Messages.getString("OpenProjectAction.errormsg.userID",preferences[1])); //$NON-NLS-1$
							}
							// A project whose host login account cannot be found is closed again
							// and dropped from the selection.
							project.close(null);
							MessageDialog.openError(Display.getDefault().getActiveShell(), Messages.getString(
									"OpenProjectAction.title"), strBuffer.toString()); //$NON-NLS-1$

							//log delinking event
							OS2200CorePlugin.logger.info(strBuffer.toString());
							selectedObject.remove(object);
							// If every selected project was dropped, the wrapped action is not run
							// and openProject stays false.
							if(selectedObject ==null || selectedObject.isEmpty() ){
								return;
							}
						}
					}
					// The project was opened only to read its properties and nature. Closing it
					// lets the wrapped action perform the actual open.
					project.close(null);
				}
			}
		} catch (CoreException e) {
			// A CoreException stops the loop, but the wrapped action still runs on the remaining
			// selection.
			OS2200CorePlugin.logger.error(e.getMessage(), e);
		}

		openProjAction.selectionChanged(new StructuredSelection(
				selectedObject));
		openProjAction.run();
		// The flag is set after the open so the POST_CHANGE event it produces triggers the host
		// manager update.
		openProject = true;
	}

	public void resourceChanged(IResourceChangeEvent arg0) {
		if (openProject == true) {
			// syncExec runs the view update on the UI thread, since resource change events may
			// arrive on other threads.
			Display.getDefault().syncExec(new Runnable() {
				public void run() {
					getHostManagerViewObject().updateHostManagerView();
				}
			});
			//lazy loading, submit a job to download the file on local system
			try {
				String lazyLoading = ResourcesPlugin.getWorkspace().getRoot().getPersistentProperty(OS2200ProjectUpdate.LAZY_LODING);
				// Lazy loading is active only when the workspace root property is exactly "On".
				if(lazyLoading!=null&&lazyLoading.equals("On")){//$NON-NLS-1$
					Thread thread = new Thread(Messages.getString("msg.download.element")){
						public void run(){
							OS2200UIStartup.downloadUnInitializedFile();
						}
					};
					// Uninitialized files are downloaded on a minimum-priority background thread
					// so the UI is not held up.
					thread.setPriority(Thread.MIN_PRIORITY);
					thread.start();
				}
			} catch (CoreException e) {
				OS2200CorePlugin.logger.warn(e.getMessage(), e);
			}

			// The flag is cleared so later resource changes do not repeat the refresh or the
			// download.
			openProject = false;
		}
	}

	private HostManagerView getHostManagerViewObject() {
		IWorkbench workbench = PlatformUI.getWorkbench();
		IWorkbenchWindow window = workbench.getWorkbenchWindows()[0];
		IWorkbenchPage page = window.getActivePage();
		IViewReference view = page
				.findViewReference("com.fenrenix.tde.core.views.HostManagerView"); //$NON-NLS-1$
		HostManagerView hostManagerView = null;

		// getView(true) restores an existing view. If none is found, showView opens it. The result
		// is null if that fails.
		if (view != null) {
			hostManagerView = (HostManagerView) view.getView(true);
		}
		if(hostManagerView == null) {
			try {
				IViewPart part =page.showView("com.fenrenix.tde.core.views.HostManagerView");
				hostManagerView = (HostManagerView)part;
			} catch (PartInitException e) {
				e.printStackTrace();
			}
		}

		return hostManagerView;
	}

	/**
	 * Same lookup as getHostManagerViewObject, but for the OS2200 view.
	 */
	private OS2200View getOS2200ViewObject() {
		IWorkbench workbench = PlatformUI.getWorkbench();
		IWorkbenchWindow window = workbench.getWorkbenchWindows()[0];
		IWorkbenchPage page = window.getActivePage();
		IViewReference view = page
				.findViewReference("com.fenrenix.tde.ui.views.OS2200View"); //$NON-NLS-1$
		OS2200View os2200View = null;

		if (view != null) {
			os2200View = (OS2200View) view.getView(true);
		}
		if(os2200View == null) {
			try {
				IViewPart part =page.showView("com.fenrenix.tde.ui.views.OS2200View");
				os2200View = (OS2200View)part;
			} catch (PartInitException e) {
				e.printStackTrace();
			}
		}

		return os2200View;
	}
}
