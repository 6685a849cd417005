package com.fenrenix.tde.ui.listeners;

import com.fenrenix.tde.ui.views.OS2200View;

import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.DragSourceListener;

/**
 * Drag source for OS2200View. The view's dragged flag is true only during a drag started here, and
 * the drop listener uses it to refuse drops within the same project.
 */
public class OS2200ExplorerDragListener implements DragSourceListener {

	/**
	 * <code>viewer</code> the view whose selected items are dragged.
	 */
	private final OS2200View viewer;

	/**
	 * Leaves viewer null, so only getSelectedFiles handles this case; the drag callbacks use
	 * viewer directly.
	 */
	public OS2200ExplorerDragListener() {
		this.viewer = null;
	}

	public OS2200ExplorerDragListener(OS2200View viewer) {
		this.viewer = viewer;
	}

	public void dragFinished(DragSourceEvent e) {
		viewer.setDragged(false);
	}

	public void dragSetData(DragSourceEvent e) {
		// No data is set on the event; the drop listener reads the selection from the view itself.
		getSelectedFiles();
	}

	public void dragStart(DragSourceEvent e) {
		viewer.setDragged(true);
		e.data = true;
	}

	/**
	 * Returns the items selected in the view.
	 * 
	 * @return <code>list</code> of the files selected in the view which
	 *         have to be dragged, or null if there is no view
	 * 
	 */
	public List<IFile> getSelectedFiles() {
		
		List<IFile> list = null;
		if (viewer != null) {
			ISelection selection = viewer.getViewer().getSelection();
			IStructuredSelection ssel = (IStructuredSelection) selection;
			// Unchecked conversion: the list holds whatever the selection contains, not only
			// files.
			list = ssel.toList();
		}
		return list;
	}

}
