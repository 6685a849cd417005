package org.eclipse.cobol.ui.views.common;

import java.util.ArrayList;

import org.eclipse.cobol.ui.views.dependency.DependencyView;
import org.eclipse.cobol.ui.views.structures.StructuresView;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.viewers.LabelProviderChangedEvent;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Item;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.part.ViewPart;

/**	
 * Class that handles tree viewer functionality.
 *
 */
public class ProblemTreeViewer extends TreeViewer {
	
	/**
	 * Decides which expansion attribute setExpanded writes. It is null after dispose.
	 */
	private ViewPart fPart = null;
	
	/**
	 * Creates a new tree viewer under the given SWT parent control. 
	 * 
	 * @param parent
	 * 		parent composite object
	 * @param part
	 * 		view part owning this viewer
	 */
	public ProblemTreeViewer(Composite parent, ViewPart part) {
		super(parent);
		initMapper();
		fPart = part;
	}

	/**
	 * Creates a new tree viewer under the given SWT parent control. 
	 * 
	 * @param parent
	 * 		parent composite object
	 * @param style
	 * 		SWT style bits
	 * @param part
	 * 		view part owning this viewer
	 */
	public ProblemTreeViewer(Composite parent, int style, ViewPart part) {
		super(parent, style);
		initMapper();
		fPart = part;
	}

	/**
	 * Creates a tree viewer on the given tree control.
	 * 
	 * @param tree
	 * 		a tree control
	 * @param part
	 * 		view part owning this viewer
	 */
	public ProblemTreeViewer(Tree tree,ViewPart part) {
		super(tree);
		initMapper();
		fPart = part;
	}

	/**
	 * Initializes the mapper. Supplies the mapper with this viewer.
	 * 
	 */
	private void initMapper() {
		// The mapper is a singleton, so the viewer constructed last replaces any earlier one it
		// held.
		TreeElementMapper.getInstance().addViewer(this);	
	}

	/**
	 * 
	 * @see org.eclipse.jface.viewers.TreeViewer#mapElement(java.lang.Object, org.eclipse.swt.widgets.Widget)
	 */
	protected void mapElement(Object element, Widget item) {
		// Mirrors the superclass mapping so the mapper can find the Item for an element.
		super.mapElement(element, item);

		// we have to map the same way as AbstractTreeViewer... why is it private?
		if (item instanceof Item)
			TreeElementMapper.getInstance().addToMap(element, (Item) item);
	}

	/**
	 * @see org.eclipse.jface.viewers.AbstractTreeViewer#unmapElement(Object, Widget)
	 */
	protected void unmapElement(Object element, Widget item) {
		if (item instanceof Item) {
			// The entry is dropped from the mapper while the Item is still mapped in the
			// superclass.
			TreeElementMapper.getInstance().removeFromMap(element, (Item)item);
		}

		super.unmapElement(element, item);
	}
	
	/**
	 * Label change events carry workspace resources rather than the TreeElements this tree holds.
	 * They are converted here so the matching rows are updated as well.
	 */
	protected void handleLabelProviderChanged(LabelProviderChangedEvent event) {
		// Process at the TreeViewer level
		super.handleLabelProviderChanged(event);

		// Convert the changed resources to tree elements and update them
		Object[] elements = event.getElements();
		if (null != elements) {
			elements = getTreeElements(elements);
			// If no resource maps to a node, the extra update is skipped.
			if (null != elements && 0 < elements.length) {
				update(elements, null);
			}
		}
	}
	
	/**
	 * This method takes IResources and convert it into TreeElements 
	 * which will be use to update them.
	 * 
	 * @param elements
	 * @return
	 */
	private Object[] getTreeElements(Object[] elements) {
	
		ArrayList listOfTreeElements = new ArrayList(10); 
		if(elements != null) {
			for (int i =0; i<elements.length; i++) {
				if (elements[i] instanceof IResource) {
					String projectName = ((IResource)elements[i]).getProject().getName();
					String location = ((IResource)elements[i]).getFullPath().toString();
					// strip the leading slash of the full path
					if ( '/' == location.charAt(0)  )
					{
						location = location.substring(1);
					}
					TreeElement projectNode = ViewsTreeModel.getInstance().getProjectNode(projectName);
					// A project resource maps to the project node itself.
					if (projectNode != null && elements[i] instanceof IProject) {
						listOfTreeElements.add(projectNode);
					} else if (projectNode != null) {
						TreeElement sourceFolderNode = projectNode.getChildFromType(IViewConstants.SOURCE_FOLDER_NAME);
						TreeElement otherFolderNode = projectNode.getChildFromType(IViewConstants.OTHER_FILES_FOLDER_NAME);
						TreeElement element = null;
						// Check for folder inside project
						if ((new Path(location)).segmentCount() > 2 && otherFolderNode != null && (element = ViewsUtil.findFileInOtherFolder(otherFolderNode, new Path(location))) != null) {
							listOfTreeElements.add(element);
						} else if (sourceFolderNode != null && (element = sourceFolderNode.getChildFromLocation(location)) != null) {
							listOfTreeElements.add(element);
						} else if (otherFolderNode != null && (element = otherFolderNode.getChildFromLocation(location)) != null) {
							listOfTreeElements.add(element);
						}
					}
				}
			}
		}
		// Returns an empty array when nothing matched.
		return listOfTreeElements.toArray();	
	}
		
		/**
		 * @see org.eclipse.jface.viewers.TreeViewer#refresh()
		 */

		public void refresh() {
			super.refresh();		
		}
		
		/**
		 * Every call currently passes, since shouldRefresh always returns true and only records
		 * the request.
		 */
		public void internalRefresh(Object element) {
			if (shouldRefresh(element)) {
				super.internalRefresh(element);
			}
		}
		
		protected void internalRefresh(Object element, boolean updateLabels) {
			super.internalRefresh(element, updateLabels);
		}
		
		/**
		 * The expansion state is stored on the element as "true" or "false". Separate attributes
		 * for each view let the dependency and structures views keep independent state for the
		 * same element.
		 */
		protected void setExpanded(Item node, boolean expand) {
			String mode = "false"; //$NON-NLS-1$
			if (null != node && null != node.getData() && node.getData() instanceof TreeElement) {
				if (expand) {
					mode = "true"; //$NON-NLS-1$
				}
				if (fPart instanceof DependencyView) {
					((TreeElement) node.getData()).setAttribute("DV_EXPANDED", mode); //$NON-NLS-1$
				} else if (fPart instanceof StructuresView) {
					((TreeElement) node.getData()).setAttribute("SV_EXPANDED", mode); //$NON-NLS-1$
					// While expand-to-level is in progress in the structures view, collapse
					// requests are recorded but not applied to the tree.
					if (!expand && fIsExpandToLevelFired) {
						return;
					}
				}
			}
			super.setExpanded(node, expand);
		}
		
		public void dispose() {
			// With the view cleared, later setExpanded calls write no expansion attribute.
			fPart = null;
		}
		
		/**
		 * Records the time and element of the refresh request.
		 * Every request is currently allowed.
		 * @param element
		 * @return always true
		 */
		private boolean shouldRefresh(Object element) {
			long time = System.currentTimeMillis();
			boolean value = true;
			lastRefreshed = time;
			lastRefreshElement = element;
			return value;
		}
		long lastRefreshed = 0L;
		Object lastRefreshElement = null;
		boolean fIsExpandToLevelFired;
		/**
		 * Set by the owner around an expand-to-level call to suppress collapses in setExpanded.
		 */
		public void setExpandToLevelFired(boolean b) {
			fIsExpandToLevelFired = b;
		}
}
