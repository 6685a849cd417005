package org.eclipse.cobol.ui.views.common;

import java.util.Arrays;
import java.util.Comparator;

import org.eclipse.cobol.ui.CBDTUiPlugin;
import org.eclipse.cobol.ui.build.BuildUtil;
import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;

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
		}
		return instance;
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
