/*
 * Deletes cached element files that nothing still uses. startClearOperation gathers two sets from
 * the open OS 2200 projects: their cache folders, and the absolute paths to keep, which are each
 * project's files plus the files shown in open editors. It then lists each folder with
 * CacheElementLister, deletes every listed file not kept, and logs how many were removed. Both
 * sets hold absolute path strings, so shared folders are scanned once and the keep test compares
 * paths of the same form.
 */
package com.fenrenix.tde.ui.utils;

import com.fenrenix.os2200.util.TDECoreUtilities;
import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.core.OS2200FileInterface;
import com.fenrenix.tde.core.OS2200ProjectUpdate;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Path;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IURIEditorInput;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

/**
 * The scheduled cache clear: deletes the residual files from the element cache folders of the
 * OS 2200 projects, that is the cached elements no project links to and no editor shows.
 */
public class ProjectCacheClearUtils {

	public void startClearOperation() {
		Set<String> folders = new HashSet<String>();
		Set<String> keep = new HashSet<String>();
		for (IProject project : ResourcesPlugin.getWorkspace().getRoot().getProjects()) {
			try {
				// isOpen is tested first because hasNature throws on a closed project.
				if (!project.isOpen() || !project.hasNature(OS2200ProjectUpdate.NATURE_ID)) {
					continue;
				}
				String cifsDir = OS2200FileInterface.getCIFSDir(project);
				if (cifsDir != null) {
					folders.add(TDECoreUtilities.getFullProjectpath(new Path(cifsDir)).toOSString());
				}
				// members returns only a project's direct children, so only its top-level files
				// are kept.
				for (IResource member : project.members()) {
					if (member instanceof IFile && member.getRawLocation() != null) {
						keep.add(member.getRawLocation().toFile().getAbsolutePath());
					}
				}
			} catch (CoreException e) {
				OS2200CorePlugin.logger.error(e.getMessage(), e);
			}
		}
		keep.addAll(openEditorFiles());
		int deleted = 0;
		for (String folder : folders) {
			CacheElementLister lister = new CacheElementLister();
			try {
				lister.fetchElementList(folder, false);
			} catch (IOException e) {
				OS2200CorePlugin.logger.error(e.getMessage(), e);
				// A folder that cannot be listed is skipped; the other folders are still cleared.
				continue;
			}
			for (String element : lister.getElementList()) {
				// Only successful deletes are counted; a file that fails to delete stays and is
				// not counted.
				if (!keep.contains(new File(element).getAbsolutePath()) && new File(element).delete()) {
					deleted++;
				}
			}
		}
		OS2200CorePlugin.logger.info("Cache clear removed " + deleted + " residual files."); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/** @return the files shown in the open editors (outside the workspace) */
	private Set<String> openEditorFiles() {
		final Set<String> files = new HashSet<String>();
		// With no workbench there are no editors, so nothing is added.
		if (!PlatformUI.isWorkbenchRunning()) {
			return files;
		}
		// syncExec runs on the UI thread and waits, so the set is filled before it is returned.
		Display.getDefault().syncExec(new Runnable() {
			public void run() {
				for (IWorkbenchWindow window : PlatformUI.getWorkbench().getWorkbenchWindows()) {
					for (IWorkbenchPage page : window.getPages()) {
						for (IEditorReference ref : page.getEditorReferences()) {
							try {
								if (ref.getEditorInput() instanceof IURIEditorInput) {
									files.add(new File(((IURIEditorInput) ref.getEditorInput()).getURI()).getAbsolutePath());
								}
							} catch (PartInitException | IllegalArgumentException e) {
								OS2200CorePlugin.logger.debug(e.getMessage());
							}
						}
					}
				}
			}
		});
		return files;
	}
}
