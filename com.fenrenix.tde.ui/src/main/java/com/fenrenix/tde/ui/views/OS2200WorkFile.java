package com.fenrenix.tde.ui.views;

import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.core.OS2200FileInterface;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.internal.resources.Folder;
import org.eclipse.core.internal.resources.Workspace;
import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

/**
 * The host work file (QUAL*FILE, or the share of a named share) of an OS 2200 project, shown in the
 * OS 2200 explorer between the project and its elements. The elements are the files directly in
 * the project, so this container has the project's path: a file created in it, or pasted into it,
 * lands in the project. Its location is the host folder, where a new element is copied.
 */
public class OS2200WorkFile extends Folder {

	private final IProject project;

	OS2200WorkFile(IProject project) {
		super(project.getFullPath(), (Workspace) ResourcesPlugin.getWorkspace());
		this.project = project;
	}

	public IProject getProject() {
		return project;
	}

	public boolean exists() {
		return project.exists();
	}

	public IContainer getParent() {
		return project;
	}

	/** @return the host folder (UNC path), or the project's location when the project names none */
	public IPath getLocation() {
		String dir = OS2200FileInterface.getCIFSDir(project);
		return dir == null ? project.getLocation() : new Path(dir);
	}

	/**
	 * @return the host folder of the work file as host/share[/QUAL/FILE]; host is "null" when the
	 *         project names no host folder
	 */
	public String getWorkfilePath() {
		String dir = null;
		try {
			dir = OS2200FileInterface.getCIFSDir(project);
		} catch (Exception e) {
			OS2200CorePlugin.logger.debug(e.getMessage());
		}
		if (dir == null || dir.trim().length() == 0) {
			return "null/" + project.getName(); //$NON-NLS-1$
		}
		return dir.replace('\\', '/').replaceAll("^/+", "").replaceAll("/+$", ""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
	}

	/** @return QUAL*FILE of the work file, or the share name for a named share */
	public String getName() {
		String[] segs = getWorkfilePath().split("/"); //$NON-NLS-1$
		return segs.length >= 4 ? segs[2] + "*" + segs[3] : segs[segs.length - 1]; //$NON-NLS-1$
	}

	/** @return the elements: the files directly in the project, bar the dot files */
	public IResource[] members() throws CoreException {
		List<IResource> files = new ArrayList<IResource>();
		for (IResource member : project.members()) {
			if (member instanceof IFile && !member.getName().startsWith(".")) { //$NON-NLS-1$
				files.add(member);
			}
		}
		return files.toArray(new IResource[files.size()]);
	}
}
