/*
 * Shows the shared tree model with the same providers as the dependency view, but with the content
 * provider flag set to true. A double click goes to the ViewsDoubleClickListener. Back, forward
 * and up buttons on the tool bar walk a frame list that the view keeps only through those actions.
 * pasteIntoEditor is the view's entry point for inserting text into the active editor.
 */
package org.eclipse.cobol.ui.views.structures;

import org.eclipse.cobol.ui.views.common.IViewConstants;
import org.eclipse.cobol.ui.views.common.ProblemTreeViewer;
import org.eclipse.cobol.ui.views.common.TreeElement;
import org.eclipse.cobol.ui.views.common.TreeElementMapper;
import org.eclipse.cobol.ui.views.common.ViewsDoubleClickListener;
import org.eclipse.cobol.ui.views.common.ViewsLabelProvider;
import org.eclipse.cobol.ui.views.common.ViewsTreeContentProvider;
import org.eclipse.cobol.ui.views.common.ViewsTreeModel;
import org.eclipse.cobol.ui.views.common.ViewsUtil;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.ViewPart;
import org.eclipse.ui.views.framelist.BackAction;
import org.eclipse.ui.views.framelist.ForwardAction;
import org.eclipse.ui.views.framelist.FrameList;
import org.eclipse.ui.views.framelist.UpAction;

/**
 * The structures view (id org.eclipse.cobol.ui.views.structures.StructuresView): the COBOL sources
 * of the projects with the program structure of each; a double click opens the source at the
 * element.
 */
public class StructuresView extends ViewPart {

	public static final String ID = "org.eclipse.cobol.ui.views.structures.StructuresView"; //$NON-NLS-1$

	private ProblemTreeViewer viewer;

	public void createPartControl(Composite parent) {
		viewer = new ProblemTreeViewer(parent, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL, this);
		// True here, where the dependency view passes false with the same provider class.
		viewer.setContentProvider(new ViewsTreeContentProvider(true));
		viewer.setLabelProvider(new ViewsLabelProvider());
		viewer.setInput(ViewsTreeModel.getInstance().getRoot());
		getSite().setSelectionProvider(viewer);
		viewer.addDoubleClickListener(new ViewsDoubleClickListener(viewer));

		StructureFrameSource frameSource = new StructureFrameSource(this);
		// Kept only in a local; the tool bar actions and the frame source hold the list
		// afterwards.
		FrameList frames = new FrameList(frameSource);
		frameSource.connectTo(frames);
		IToolBarManager toolBar = getViewSite().getActionBars().getToolBarManager();
		// Back, forward and up are added in that order and appear on the tool bar in that order.
		toolBar.add(new BackAction(frames));
		toolBar.add(new ForwardAction(frames));
		toolBar.add(new UpAction(frames));
		PlatformUI.getWorkbench().getHelpSystem().setHelp(viewer.getControl(), IViewConstants.STRUCTUREVIEW);
	}

	public void setFocus() {
		viewer.getControl().setFocus();
	}

	public TreeViewer getViewer() {
		return viewer;
	}

	public String getToolTipText(Object element) {
		// Non-TreeElement objects get an empty tool tip.
		return element instanceof TreeElement ? ((TreeElement) element).getLocation() : ""; //$NON-NLS-1$
	}

	public void updateTitle() {
		Object input = viewer.getInput();
		// Any input that is not a TreeElement clears the description.
		setContentDescription(input instanceof TreeElement ? ((TreeElement) input).getName() : ""); //$NON-NLS-1$
	}

	/** Inserts the text (e.g. a method call built in a details dialog) into the active editor. */
	public void pasteIntoEditor(String text) {
		// Delegates unchanged to ViewsUtil.
		ViewsUtil.pasteIntoActiveEditor(text);
	}

	public void dispose() {
		// No workspace or perspective listeners are registered here, so dispose only clears this
		// viewer's mapper entries and disposes it.
		if (viewer != null) {
			TreeElementMapper.getInstance().clearMapper(viewer);
			viewer.dispose();
		}
		super.dispose();
	}
}
