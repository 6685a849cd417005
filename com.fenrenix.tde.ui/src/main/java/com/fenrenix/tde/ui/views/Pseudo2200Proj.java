package com.fenrenix.tde.ui.views;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;

/**
 * The tree the OS 2200 explorer shows under an OS 2200 project: the project's work file, which
 * holds the elements, and the project's folders.
 */
public class Pseudo2200Proj {

	private static final Map<IProject, Pseudo2200Proj> PROJECTS = new ConcurrentHashMap<IProject, Pseudo2200Proj>();

	private final IProject project;
	private final OS2200WorkFile workFile;

	private Pseudo2200Proj(IProject project) {
		this.project = project;
		this.workFile = new OS2200WorkFile(project);
	}

	public static Pseudo2200Proj getPseudo2200Proj(IProject project) {
		if (project == null) {
			return null;
		}
		return PROJECTS.computeIfAbsent(project, Pseudo2200Proj::new);
	}

	/** Forgets the tree of a project, so it is built anew (the project changed or is gone). */
	public static void refresh(IProject project) {
		PROJECTS.remove(project);
	}

	/** @return the tree parent of a file directly in an OS 2200 project: the work file */
	public static Object getIFileparent(IFile file, IProject project) {
		return file.getParent().equals(project) ? getPseudo2200Proj(project).getOS2200WorkFile() : file.getParent();
	}

	public IContainer getOS2200WorkFile() {
		return workFile;
	}

	public Object[] members() throws CoreException {
		List<Object> members = new ArrayList<Object>();
		members.add(workFile);
		for (IResource member : project.members()) {
			if (member.getType() == IResource.FOLDER && !member.getName().startsWith(".")) { //$NON-NLS-1$
				members.add(member);
			}
		}
		return members.toArray();
	}
}
