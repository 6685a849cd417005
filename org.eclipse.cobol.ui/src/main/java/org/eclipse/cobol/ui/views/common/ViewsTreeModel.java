package org.eclipse.cobol.ui.views.common;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import org.eclipse.cobol.ui.CBDTUiPlugin;
import org.eclipse.cobol.ui.build.BuildUtil;
import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.ui.PlatformUI;

/**
 * The model shared by the COBOL views: a node for every open COBOL or OS 2200 project, holding a
 * source folder with the project's COBOL sources and an other-files folder with the remaining
 * files and folders.
 */
public class ViewsTreeModel {

	static final String COBOL_NATURE = "org.eclipse.cobol.core.COBOLNature"; //$NON-NLS-1$

	static final String OS2200_NATURE = "com.fenrenix.tde.core.OS2200"; //$NON-NLS-1$

	private static ViewsTreeModel instance;

	private final TreeElement root = new TreeElement("", "", "ROOT", null); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

	private ViewsTreeModel() {
	}

	public static synchronized ViewsTreeModel getInstance() {
		if (instance == null) {
			instance = new ViewsTreeModel();
			instance.refresh();
			ResourcesPlugin.getWorkspace().addResourceChangeListener(instance::resourceChanged, IResourceChangeEvent.POST_CHANGE);
		}
		return instance;
	}

	/**
	 * Rebuilds the model when resources are added, removed or opened, drops the program structure
	 * of changed COBOL sources (the structures view reads it again), then refreshes the views. The
	 * model is changed on the UI thread, which the views read it on.
	 */
	private void resourceChanged(IResourceChangeEvent event) {
		if (event.getDelta() == null || !PlatformUI.isWorkbenchRunning())
			return;
		boolean[] structural = new boolean[1];
		List<IResource> changedSources = new ArrayList<IResource>();
		try {
			event.getDelta().accept(delta -> {
				if (delta.getKind() == IResourceDelta.ADDED || delta.getKind() == IResourceDelta.REMOVED
						|| (delta.getFlags() & (IResourceDelta.OPEN | IResourceDelta.DESCRIPTION)) != 0) {
					structural[0] = true;
					return false;
				}
				if ((delta.getFlags() & IResourceDelta.CONTENT) != 0 && BuildUtil.isCobolFileExtn(delta.getResource().getName()))
					changedSources.add(delta.getResource());
				return true;
			});
		} catch (CoreException e) {
			CBDTUiPlugin.logError(e);
		}
		if (!structural[0] && changedSources.isEmpty())
			return;
		PlatformUI.getWorkbench().getDisplay().asyncExec(() -> {
			if (structural[0])
				refresh();
			for (IResource source : changedSources) {
				TreeElement file = findSourceFile(source);
				if (file != null)
					file.deleteChildren();
			}
			ViewsUtil.updateOtherViews();
		});
	}

	private TreeElement findSourceFile(IResource resource) {
		TreeElement project = getProjectNode(resource.getProject().getName());
		TreeElement sources = project == null ? null : project.getChildFromType(IViewConstants.SOURCE_FOLDER_NAME);
		return sources == null ? null : sources.getChildFromLocation(resource.getFullPath().makeRelative().toString());
	}

	/** The invisible root holding the project nodes. */
	public TreeElement getRoot() {
		return root;
	}

	public TreeElement getProjectNode(String projectName) {
		return root.getChildFromName(projectName);
	}

	/** Rebuilds the nodes of all projects. */
	public synchronized void refresh() {
		root.deleteChildren();
		for (IProject project : ResourcesPlugin.getWorkspace().getRoot().getProjects())
			buildProject(project);
	}

	/** Rebuilds the node of the project; drops it when the project is closed, gone or no COBOL project. */
	public synchronized TreeElement buildProject(IProject project) {
		TreeElement old = getProjectNode(project.getName());
		if (old != null)
			root.deleteChild(old);
		if (!isCOBOLProject(project))
			return null;
		String name = project.getName();
		TreeElement node = root.addChild(name, name, IViewConstants.PROJECT_NAME);
		TreeElement sources = node.addChild(IViewConstants.SOURCE_FOLDER_VALUE, name, IViewConstants.SOURCE_FOLDER_NAME);
		TreeElement others = node.addChild(IViewConstants.OTHER_FILES_FOLDER_VALUE, name, IViewConstants.OTHER_FILES_FOLDER_NAME);
		try {
			addMembers(project, sources, others);
		} catch (CoreException e) {
			CBDTUiPlugin.logError(e);
		}
		return node;
	}

	static boolean isCOBOLProject(IProject project) {
		try {
			return project.isOpen() && (project.hasNature(COBOL_NATURE) || project.hasNature(OS2200_NATURE));
		} catch (CoreException e) {
			return false;
		}
	}

	private void addMembers(IContainer container, TreeElement sources, TreeElement others) throws CoreException {
		IResource[] members = container.members();
		Arrays.sort(members, Comparator.comparing(IResource::getName, String.CASE_INSENSITIVE_ORDER));
		for (IResource member : members) {
			if (member.getName().startsWith(".")) //$NON-NLS-1$
				continue;
			String location = member.getFullPath().makeRelative().toString();
			if (member instanceof IFolder) {
				addMembers((IFolder) member, sources,
						others.addChild(member.getName(), location, IViewConstants.OTHER_FILES_SUBFOLDER_NAME));
			} else if (member instanceof IFile) {
				if (BuildUtil.isCobolFileExtn(member.getName()))
					sources.addChild(member.getName(), location, IViewConstants.SOURCE_FILE_NAME);
				else
					others.addChild(member.getName(), location, IViewConstants.OTHER_FILES_NAME);
			}
		}
	}
}
