/*
 * Refreshes the views of a project when a label change reports that project. The first IProject in
 * the event that the ViewsTreeModel maps to a project node is chosen. Views are refreshed only
 * while a viewer is held, and dispose drops it, so later events are ignored.
 */
package org.eclipse.cobol.ui.views.common;

import org.eclipse.cobol.ui.views.actions.SelectionAction;
import org.eclipse.core.resources.IProject;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.LabelProviderChangedEvent;
import org.eclipse.jface.viewers.TreeViewer;

/**
 * This class listens for label changes and refreshes the views of the affected project
 */
public class TreeElementLabelProviderListener implements ILabelProviderListener {

	private TreeViewer fTreeViewer = null;
	
	public TreeElementLabelProviderListener(TreeViewer viewer) {
		fTreeViewer = viewer;
	}

	public void labelProviderChanged(LabelProviderChangedEvent event) {
		Object[] elements = event.getElements();
		
		TreeElement element = getProjectNode(elements);
		if(element != null && SelectionAction.isProject(element) && fTreeViewer != null)
			ViewsUtil.refreshViews(element);				
	}

	/**
	 * Projects with no node in the model are skipped; a null array, or one with no match, gives
	 * null.
	 */
	private TreeElement getProjectNode(Object[] elements) {
		if(elements != null) {
			for(int i = 0; i < elements.length; i++) {
				if(elements[i] instanceof IProject) {
					String projectname = ((IProject)elements[i]).getName();
					
					TreeElement projectNode = ViewsTreeModel.getInstance().getProjectNode(projectname);
					if(projectNode != null)
						return projectNode;
				}
			}
		}
		
		return null;
	}
	
	public void dispose() {
		fTreeViewer = null;
	}
}
