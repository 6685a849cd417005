package com.fenrenix.tde.ui;

import com.fenrenix.os2200.util.OS2200ArchitectureConstant;
import com.fenrenix.os2200.util.TDECoreUtilities;
import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.core.OS2200GeneralEditListener;
import com.fenrenix.tde.core.OS2200ProjectUpdate;
import com.fenrenix.tde.ui.listeners.ConnectionStatusChecker;
import com.fenrenix.tde.ui.utils.ScheduleTask;
import com.fenrenix.tde.ui.views.HostManagerView;
import com.fenrenix.tde.ui.views.HostManagerViewModel;

import java.io.File;
import java.util.HashSet;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceVisitor;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IStartup;
import org.eclipse.ui.IURIEditorInput;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWindowListener;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * Runs when the workbench has started: installs the part listener that watches the OS 2200 editors
 * in every window, schedules the monthly cache clear, starts the thread that checks the host status
 * for the Host Manager view, and, with lazy loading on, downloads the elements not yet loaded.
 */
public class OS2200UIStartup implements IStartup {

	/** The thread checking the host status; the preference page interrupts it to restart it. */
	public static Thread t1 = null;

	private static final String HOST_MANAGER_VIEW_ID = "com.fenrenix.tde.core.views.HostManagerView"; //$NON-NLS-1$
	private static final int DEFAULT_CHECK_MINUTES = 10;

	public void earlyStartup() {
		final IWorkbench workbench = PlatformUI.getWorkbench();
		workbench.getDisplay().asyncExec(new Runnable() {
			public void run() {
				for (IWorkbenchWindow window : workbench.getWorkbenchWindows()) {
					OS2200GeneralEditListener listener = new OS2200GeneralEditListener();
					window.getPartService().addPartListener(listener);
					// the editors the workbench restored before this ran
					for (IWorkbenchPage page : window.getPages()) {
						for (IEditorReference editor : page.getEditorReferences()) {
							listener.partOpened(editor);
						}
					}
				}
				workbench.addWindowListener(new IWindowListener() {
					public void windowOpened(IWorkbenchWindow window) {
						window.getPartService().addPartListener(new OS2200GeneralEditListener());
					}

					public void windowActivated(IWorkbenchWindow window) {
					}

					public void windowDeactivated(IWorkbenchWindow window) {
					}

					public void windowClosed(IWorkbenchWindow window) {
					}
				});
			}
		});
		new ScheduleTask().schedule();
		Thread status = new Thread(new Runnable() {
			public void run() {
				startHMVStatusThread();
			}
		}, "HMVStatusCheck"); //$NON-NLS-1$
		status.setPriority(Thread.MIN_PRIORITY);
		status.setDaemon(true);
		status.start();
		try {
			if ("On".equals(ResourcesPlugin.getWorkspace().getRoot().getPersistentProperty(OS2200ProjectUpdate.LAZY_LODING))) { //$NON-NLS-1$
				Thread download = new Thread("DownloadUnInitializedFiles") { //$NON-NLS-1$
					public void run() {
						downloadUnInitializedFile();
					}
				};
				download.setPriority(Thread.MIN_PRIORITY);
				download.start();
			}
		} catch (CoreException e) {
			OS2200CorePlugin.logger.warn(e.getMessage(), e);
		}
	}

	/**
	 * Checks the status of the hosts and shows it in the Host Manager view, again every few minutes
	 * (the frequency set on the preference page), until the calling thread is interrupted.
	 */
	public static void startHMVStatusThread() {
		t1 = Thread.currentThread();
		while (!Thread.currentThread().isInterrupted()) {
			final HashSet<HostManagerViewModel> models = ConnectionStatusChecker.getInstance().getHostStatus();
			if (models != null && PlatformUI.isWorkbenchRunning()) {
				Display.getDefault().asyncExec(new Runnable() {
					public void run() {
						IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
						IWorkbenchPage page = window == null ? null : window.getActivePage();
						IViewPart view = page == null ? null : page.findView(HOST_MANAGER_VIEW_ID);
						if (view instanceof HostManagerView) {
							((HostManagerView) view).updateHostManagerView(models);
						}
					}
				});
			}
			int minutes = DEFAULT_CHECK_MINUTES;
			try {
				String value = ResourcesPlugin.getWorkspace().getRoot().getPersistentProperty(OS2200ProjectUpdate.SCHEDULED_HMV_STS_CHECK);
				if (value != null && value.trim().length() > 0) {
					minutes = Integer.parseInt(value.trim());
				}
			} catch (Exception e) {
				OS2200CorePlugin.logger.warn(e.getMessage(), e);
			}
			try {
				Thread.sleep(minutes * 60000L);
			} catch (InterruptedException e) {
				break;
			}
		}
	}

	/**
	 * Downloads, from the host, every element of the open OS 2200 projects whose local copy is
	 * still the empty placeholder.
	 */
	public static void downloadUnInitializedFile() {
		for (IProject project : ResourcesPlugin.getWorkspace().getRoot().getProjects()) {
			try {
				if (!project.isOpen() || project.getNature("com.fenrenix.tde.core.OS2200") == null) { //$NON-NLS-1$
					continue;
				}
				project.accept(new IResourceVisitor() {
					public boolean visit(IResource resource) {
						if (resource instanceof IFile && TDECoreUtilities.isUnInitializedFile((IFile) resource)) {
							String result = TDECoreUtilities.getInstance().downloadingUnInitializedElement((IFile) resource, false);
							OS2200CorePlugin.logger.debug("Downloaded " + resource.getName() + ": " + result); //$NON-NLS-1$ //$NON-NLS-2$
						}
						return true;
					}
				});
				project.refreshLocal(IResource.DEPTH_INFINITE, null);
			} catch (CoreException e) {
				OS2200CorePlugin.logger.error(e.getMessage(), e);
			}
		}
	}

	/**
	 * Shows in the element's icon whether its local copy is in step with the host.
	 */
	public static void setIconForElt(IFile file, boolean inSync) {
		try {
			file.setPersistentProperty(OS2200ArchitectureConstant.SYNC_FILE, inSync ? "True" : "False"); //$NON-NLS-1$ //$NON-NLS-2$
		} catch (CoreException e) {
			OS2200CorePlugin.logger.error(e.getMessage(), e);
		}
	}

	/**
	 * Copies the saved file of an editor onto the host.
	 * 
	 * @return true when the copy succeeded
	 */
	public boolean copyFile(IEditorInput input) {
		File local = null;
		if (input instanceof IFileEditorInput && ((IFileEditorInput) input).getFile().getRawLocation() != null) {
			local = ((IFileEditorInput) input).getFile().getRawLocation().toFile();
		} else if (input instanceof IURIEditorInput) {
			local = new File(((IURIEditorInput) input).getURI());
		}
		String host = local == null ? null : TDECoreUtilities.getCIFSPathFromFilePath(local.getAbsolutePath());
		if (host == null) {
			OS2200CorePlugin.logger.warn("No host file for " + input.getName()); //$NON-NLS-1$
			return false;
		}
		String result = TDECoreUtilities.getInstance().copyToHost(local, new File(host));
		if (result.length() > 0) {
			OS2200CorePlugin.logger.error(result);
		}
		return result.length() == 0;
	}
}
