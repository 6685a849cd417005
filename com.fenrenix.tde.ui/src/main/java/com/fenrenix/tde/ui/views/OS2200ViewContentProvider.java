/*
 * Feeds a tree viewer with the workspace's projects and their contents, and hands out one shared
 * instance that is created on first use. getElements ignores its input and always starts from the
 * workspace root. getChildren picks members by element type, and for an open project with the
 * OS2200 nature it lists the members of its Pseudo2200Proj instead of the physical ones. Every
 * child list passes through simpleFilter. getParent maps a file lying directly in an OS2200-nature
 * project back to its pseudo parent, so parent lookups follow the same structure that getChildren
 * builds.
 */
package com.fenrenix.tde.ui.views;

import com.fenrenix.tde.core.OS2200CorePlugin;

import java.util.ArrayList;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * ContentProvider for the Project Explorer for the TDE
 */
public class OS2200ViewContentProvider implements ITreeContentProvider {

    /**
     * Stores the ContentProvider instance.
     */
    private static OS2200ViewContentProvider fStructuresViewContentProvider = null;

    /**
     * Get the ContentProrvider for this the project explorer view.
     */
    static public OS2200ViewContentProvider getStructuresViewContentProvider() {
        // The instance is created on the first call and then reused; nothing here resets it.
        if (fStructuresViewContentProvider == null) {
            fStructuresViewContentProvider = new OS2200ViewContentProvider();
        }
        return fStructuresViewContentProvider;
    }

    /**
     * @see org.eclipse.jface.viewers.IStructuredContentProvider#getElements(Object)
     */
    public Object[] getElements(Object parent) {

        // The parent argument is not used; the top level is the workspace root's members after
        // filtering.
        return getChildren(OS2200CorePlugin.getWorkspace().getRoot());
    }

    /**
     * @see org.eclipse.jface.viewers.ITreeContentProvider#getChildren(Object)
     */
    public Object[] getChildren(Object parentElement) {
        // Starting with an empty array means files, unknown types and failures all give an empty
        // list rather than null.
        Object[] children = new Object[0];
        try {
            if (parentElement instanceof IProject) {
                IProject project = (IProject) parentElement;

                // isOpen is tested first, so getNature is only asked of open projects; a project
                // that fails either test lists its physical members instead.
                if (project.isOpen()
                    && project.getNature("com.fenrenix.tde.core.OS2200") != null) { //$NON-NLS-1$
                    // Pseudo folder structure
                    Pseudo2200Proj pseudoProj = Pseudo2200Proj.getPseudo2200Proj(project);
                    // If no pseudo project is returned, children stays empty.
                    if (pseudoProj != null) children = pseudoProj.members();
                } else {
                    // physical folder structure
                    children = project.members();
                }
            } else if (parentElement instanceof OS2200WorkFile) {
                OS2200WorkFile workfile = (OS2200WorkFile) parentElement;
                children = workfile.members();
            } else if (parentElement instanceof IFolder) {
                IFolder folder = (IFolder) parentElement;
                children = folder.members();
            } else if (parentElement instanceof IFile) {
                // do nothing
            } else if (parentElement instanceof IWorkspaceRoot) {
                IWorkspaceRoot wsRoot = (IWorkspaceRoot) parentElement;
                children = wsRoot.members();
            } else {
                OS2200CorePlugin.logger.debug("getChildren: Unknown resource type "); //$NON-NLS-1$
            }
        } catch (Exception e) {
            // Record the failure; the node then shows no children.
            OS2200CorePlugin.logger.debug("getChildren: failed to read members: " + e); //$NON-NLS-1$
        }
        // Every branch, including the failure path, goes through the filter.
        return simpleFilter(children);
    }

    /**
     * Filter the members that don't become part of this structure.
     */
    private Object[] simpleFilter(Object[] members) {
        // Pseudo2200Proj and OS2200WorkFile members pass through unchanged. Anything else is cast
        // to IResource, so an element of another type throws, and the catch then returns the whole
        // unfiltered array.
        try {
            ArrayList<Object> filteredRes = new ArrayList<Object>();

            for (int i = 0; i < members.length; i++) {

                if ((members[i] instanceof Pseudo2200Proj) ||
                	(members[i] instanceof OS2200WorkFile)) {
                	filteredRes.add(members[i]);
                }
                else {
                	
                	IResource resource = (IResource) members[i];

                    /*
                     * skip resources whose name is only a dot and their extension (e.g. .project),
                     * unless they are projects.
                     */
                    if (resource.getName().equals("." + resource.getFileExtension())) //$NON-NLS-1$
                    {
                        // Example: a file named .project has the extension project, so its name
                        // equals ".project" and it is dropped; a project with such a name is kept.
                        if (resource instanceof IProject) filteredRes.add(members[i]);
                    } else {
                        filteredRes.add(members[i]);
                    }
                }
            }
            return filteredRes.toArray();
        } catch (Exception e) {
            return members;
        }
    }

    /**
     * @see org.eclipse.jface.viewers.ITreeContentProvider#hasChildren(Object)
     */
    public boolean hasChildren(Object element) {
        // Answers by building the full filtered child list, so each call costs one complete
        // getChildren.
        if (getChildren(element).length > 0) return true;

        return false;
    }

    /**
     * @see org.eclipse.jface.viewers.IContentProvider#inputChanged(Viewer, Object, Object)
     */
    public void inputChanged(Viewer v, Object oldInput, Object newInput) {
    }

    /**
     * @see org.eclipse.jface.viewers.IContentProvider#dispose()
     */
    public void dispose() {
    }

    /**
     * @see org.eclipse.jface.viewers.ITreeContentProvider#getParent(Object)
     */
    public Object getParent(Object element) {
        // Null is returned for the workspace root, for unmatched types, and when an exception is
        // caught before parent is set.
        Object parent = null;
        try {
            if (element instanceof IProject) {
                IProject project = (IProject) element;
                parent = project.getParent();
            } else if (element instanceof IFolder) {
                IFolder folder = (IFolder) element;
                parent = folder.getParent();
            } else if (element instanceof IFile) {
                IFile file = (IFile) element;
                parent = file.getParent();
                
                if (parent instanceof IProject) {
                	IProject project = (IProject) parent;
                    if (project.getNature("com.fenrenix.tde.core.OS2200") != null) { //$NON-NLS-1$
                    	// If getNature throws, for example on a closed project, the catch leaves
                    	// parent as the project that was already assigned.
                    	parent = Pseudo2200Proj.getIFileparent(file, project);
                    }
                }
            } else if (element instanceof IWorkspaceRoot) {
                // do nothing
            } else {
                // Elements that none of the tests above match report a null parent.
                OS2200CorePlugin.logger.debug("getParent: Unknown resource type "); //$NON-NLS-1$
            }
        } catch (Exception e) {
            // melts by eating e
        }

        return parent;
    }
    
}
