package com.fenrenix.tde.ui.wizards;

import com.fenrenix.os2200.util.OS2200ArchitectureConstant;
import com.fenrenix.os2200.util.TDECoreUtilities;
import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.core.OS2200FileInterface;
import com.fenrenix.tde.core.OS2200ProjectUpdate;

import java.io.File;
import java.io.IOException;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.internal.wizards.datatransfer.WizardProjectsImportPage;

/**
 * The workbench's page for importing existing projects, for OS 2200 projects: after the projects
 * are created, each element link that is not under this workspace's element cache is pointed at
 * that cache, with an empty placeholder that is downloaded from the host when needed.
 */
public class OS2200ProjectsImportWizardPage extends WizardProjectsImportPage {

	public OS2200ProjectsImportWizardPage(String pageName, String initialPath, IStructuredSelection currentSelection) {
		super(pageName, initialPath, currentSelection);
	}

	public boolean createProjects() {
		Object[] checked = getProjectsList().getCheckedElements();
		boolean created = super.createProjects();
		for (Object record : checked) {
			IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(((ProjectRecord) record).getProjectName());
			try {
				if (project.isOpen() && project.hasNature(OS2200ProjectUpdate.NATURE_ID)) {
					// the page opens projects with a background refresh: their settings file is not read yet
					project.refreshLocal(IResource.DEPTH_INFINITE, null);
					relinkElements(project);
				}
			} catch (CoreException e) {
				OS2200CorePlugin.logger.error(e.getMessage(), e);
			}
		}
		return created;
	}

	private void relinkElements(IProject project) throws CoreException {
		String cifsDir = OS2200FileInterface.getCIFSDir(project);
		if (cifsDir == null) {
			return;
		}
		File cacheDir = null;
		for (IResource member : project.members()) {
			if (!(member instanceof IFile) || !member.isLinked() || member.getRawLocation() == null
					|| TDECoreUtilities.getCIFSPathFromFilePath(member.getRawLocation().toOSString()) != null) {
				continue;
			}
			if (cacheDir == null) {
				cacheDir = TDECoreUtilities.getFullProjectpath(new Path(cifsDir)).toFile();
				ImportUtilities.getInstance().addFolder(cacheDir);
			}
			String element = member.getRawLocation().lastSegment();
			File local = new File(cacheDir, element);
			try {
				if (!local.exists()) {
					TDECoreUtilities.getInstance().createUnInitializedFile(new File(cifsDir + "\\" + element), local); //$NON-NLS-1$
				}
			} catch (IOException e) {
				OS2200CorePlugin.logger.error(e.getMessage(), e);
				continue;
			}
			((IFile) member).createLink(new Path(local.getAbsolutePath()), IResource.REPLACE | IResource.ALLOW_MISSING_LOCAL, null);
			member.setPersistentProperty(OS2200ArchitectureConstant.ZEROKB_FILE, "True"); //$NON-NLS-1$
		}
	}
}
