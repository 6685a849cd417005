/*
 * Shows the shared tree model in a tree viewer that allows several selected elements.
 * createPartControl wires everything at once: content and label providers, double-click and file
 * drag handling, a frame list for going into and back out of elements, a context menu filled by
 * the action group, and workspace and perspective listeners. dispose undoes that wiring. The
 * viewer, frame list, tool tip and title methods are public for the collaborators that are handed
 * this view.
 */
package org.eclipse.cobol.ui.views.dependency;

import org.eclipse.cobol.ui.views.common.IViewConstants;
import org.eclipse.cobol.ui.views.common.ProblemTreeViewer;
import org.eclipse.cobol.ui.views.common.TreeElement;
import org.eclipse.cobol.ui.views.common.TreeElementDragSourceAdapter;
import org.eclipse.cobol.ui.views.common.TreeElementMapper;
import org.eclipse.cobol.ui.views.common.ViewerPerspectiveChangeListener;
import org.eclipse.cobol.ui.views.common.ViewsDoubleClickListener;
import org.eclipse.cobol.ui.views.common.ViewsLabelProvider;
import org.eclipse.cobol.ui.views.common.ViewsTreeContentProvider;
import org.eclipse.cobol.ui.views.common.ViewsTreeModel;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.FileTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionContext;
import org.eclipse.ui.part.ViewPart;
import org.eclipse.ui.views.framelist.FrameList;

/**
 * The dependency view (id org.eclipse.cobol.ui.views.dependency.DependencyView): the COBOL and
 * OS 2200 projects of the workspace with their COBOL sources and other files.
 */
public class DependencyView extends ViewPart {

	public static final String ID = "org.eclipse.cobol.ui.views.dependency.DependencyView"; //$NON-NLS-1$

	private ProblemTreeViewer viewer;

	private DependencyViewActionGroup actionGroup;

	private FrameList frameList;

	/**
	 * Final so that dispose removes the same instance that createPartControl added to the
	 * workbench window.
	 */
	private final ViewerPerspectiveChangeListener perspectiveListener = new ViewerPerspectiveChangeListener();

	/** Updates the problem images of the elements whose resources' markers changed. */
	private final IResourceChangeListener resourceListener = new IResourceChangeListener() {
		public void resourceChanged(IResourceChangeEvent event) {
			TreeElementMapper.getInstance().updateMarker(event);
		}
	};

	public void createPartControl(Composite parent) {
		viewer = new ProblemTreeViewer(parent, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL, this);
		// The structures view builds the same provider class with true; this view passes false.
		viewer.setContentProvider(new ViewsTreeContentProvider(false));
		viewer.setLabelProvider(new ViewsLabelProvider());
		// The input is the singleton model root, which the structures view also uses as its input.
		viewer.setInput(ViewsTreeModel.getInstance().getRoot());
		// Publishing the viewer as selection provider lets other workbench parts, and
		// contributions to the registered menu, see this view's selection.
		getSite().setSelectionProvider(viewer);
		viewer.addDoubleClickListener(new ViewsDoubleClickListener(viewer));
		// Dragged elements are offered as FileTransfer data, for either copy or move.
		viewer.addDragSupport(DND.DROP_COPY | DND.DROP_MOVE, new Transfer[] { FileTransfer.getInstance() },
				new TreeElementDragSourceAdapter(viewer));

		DependencyFrameSource frameSource = new DependencyFrameSource(this);
		// The frame source and the frame list refer to each other: the list is built on the
		// source, and only then can the source be connected to it.
		frameList = new FrameList(frameSource);
		frameSource.connectTo(frameList);

		// Must be set before any menu is shown, because fillContextMenu dereferences actionGroup
		// without a null check.
		actionGroup = new DependencyViewActionGroup(this);
		MenuManager menuManager = new MenuManager("#PopupMenu"); //$NON-NLS-1$
		// The manager empties itself before each showing, so fillContextMenu rebuilds the items
		// for the selection current at that moment.
		menuManager.setRemoveAllWhenShown(true);
		menuManager.addMenuListener(this::fillContextMenu);
		viewer.getControl().setMenu(menuManager.createContextMenu(viewer.getControl()));
		// Registering the manager lets other plug-ins contribute to this menu for the viewer's
		// selection.
		getSite().registerContextMenu(menuManager, viewer);
		actionGroup.fillActionBars(getViewSite().getActionBars());

		// POST_CHANGE means the listener is notified only after a workspace change has been
		// applied.
		ResourcesPlugin.getWorkspace().addResourceChangeListener(resourceListener, IResourceChangeEvent.POST_CHANGE);
		getSite().getWorkbenchWindow().addPerspectiveListener(perspectiveListener);
		PlatformUI.getWorkbench().getHelpSystem().setHelp(viewer.getControl(), IViewConstants.DEPENDENCYVIEW);
	}

	private void fillContextMenu(IMenuManager menu) {
		actionGroup.createStandardGroups(menu);
		actionGroup.setContext(new ActionContext(viewer.getSelection()));
		actionGroup.fillContextMenu(menu);
	}

	public void setFocus() {
		viewer.getControl().setFocus();
	}

	public TreeViewer getViewer() {
		return viewer;
	}

	public FrameList getFrameList() {
		return frameList;
	}

	/** The tool tip of a frame: the element's location. */
	public String getToolTipText(Object element) {
		// Anything that is not a TreeElement, null included, gets an empty tool tip.
		return element instanceof TreeElement ? ((TreeElement) element).getLocation() : ""; //$NON-NLS-1$
	}

	/** Shows the element gone into (if any) as the view's description. */
	public void updateTitle() {
		Object input = viewer.getInput();
		// Any input that is not a TreeElement clears the description.
		setContentDescription(input instanceof TreeElement ? ((TreeElement) input).getName() : ""); //$NON-NLS-1$
	}

	/**
	 * The listener removals run unconditionally. The null checks cover a part disposed before its
	 * controls were created.
	 */
	public void dispose() {
		ResourcesPlugin.getWorkspace().removeResourceChangeListener(resourceListener);
		getSite().getWorkbenchWindow().removePerspectiveListener(perspectiveListener);
		if (actionGroup != null)
			actionGroup.dispose();
		if (viewer != null) {
			// Mapper entries for this viewer are cleared before the viewer itself is disposed.
			TreeElementMapper.getInstance().clearMapper(viewer);
			viewer.dispose();
		}
		super.dispose();
	}
}
