/*
 * Drives drag-and-drop out of the tree view through three callbacks the SWT drag source makes in
 * turn. dragStart collects the selected files and sub-folders into dragList. dragSetData turns
 * them into file-system paths for a FileTransfer and records each element actually handed over in
 * transferredElements. dragFinished deletes those resources after a move, or refreshes the
 * selection's projects when the target performed the move. isDraggedFromSameView becomes false
 * when the selection holds any other kind of node, and is set back to true at the start and end of
 * each drag.
 */
package org.eclipse.cobol.ui.views.common;

import com.fenrenix.os2200.i18nSupport.Messages;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.cobol.ui.CBDTUiPlugin;
import org.eclipse.cobol.ui.views.actions.SelectionAction;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSourceAdapter;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.FileTransfer;
import org.eclipse.swt.widgets.Shell;

/**
 * Drag source for the tree view. dragList holds what may be dragged, and transferredElements
 * holds what was actually transferred.
 */
public class TreeElementDragSourceAdapter extends DragSourceAdapter {

	private TreeViewer fTreeViewer = null;

	/**
	 * Elements eligible for the current drag, rebuilt on every dragStart.
	 */
	private ArrayList dragList = new ArrayList(10);

	/**
	 * Elements whose paths were put in the transfer data; dragFinished deletes these after a move,
	 * and the list is cleared on each dragSetData and after each drag.
	 */
	private ArrayList transferredElements = new ArrayList(10);

	private boolean isDraggedFromSameView = true;

	public TreeElementDragSourceAdapter(TreeViewer viewer) {
		fTreeViewer = viewer;
	}

	public void dragStart(DragSourceEvent event) {

		IStructuredSelection selection = (IStructuredSelection) fTreeViewer
				.getSelection();

		setDraggedFromSameView(true);

		dragList.clear();

		// Only files and sub-folders can be dragged
		for (Iterator i = selection.iterator(); i.hasNext();) {
			Object nodeSelected = i.next();
			// Retrieve the tree element
			if (nodeSelected instanceof TreeElement) {
				TreeElement element = (TreeElement) nodeSelected;
				// A single node of another kind empties dragList and ends the loop, yet the drag
				// is still allowed with the same-view flag false. For example, a file and a
				// project selected together leave dragList empty. Selected objects that are not
				// TreeElements are skipped.
				if (SelectionAction.isSourceFile(element)
						|| SelectionAction.isOtherFile(element)
						|| SelectionAction.isOtherSubFolder(element)) {
					dragList.add(nodeSelected);
				} else {
					// Any other node is not dragged from this view
					dragList.clear();
					setDraggedFromSameView(false);
					event.doit = true;
					return;
				}
			}
		}

		// A selection with nothing draggable, such as an empty one, cancels the drag.
		if (dragList.size() > 0) {
			event.doit = true;
		} else {
			event.doit = false;
		}

	}

	public void dragFinished(DragSourceEvent event) {

		if (event == null) {
			return;
		}

		// After a move with null data, the transferred files and folders are deleted from the
		// workspace and each affected project's views are refreshed.
		if (event.detail == DND.DROP_MOVE && event.data == null) {

			ArrayList refreshProjectList = new ArrayList();
			// Delete the source

			// Works on the elements actually transferred, not on the viewer selection or dragList;
			// every item is cast to TreeElement.
			for (Iterator i = transferredElements.iterator(); i.hasNext();) {

				TreeElement element = (TreeElement) i.next();

				if (element != null) {
					try {
						if (SelectionAction.isSourceFile(element)
								|| SelectionAction.isOtherFile(element)
								|| SelectionAction.isOtherSubFolder(element)) {
							Object resourceobj = element
									.getAdapter(IResource.class);

							// Only IFile and IFolder resources are deleted, with FORCE and
							// KEEP_HISTORY; a failure on one element is logged and the loop goes
							// on.
							if (resourceobj != null
									&& (resourceobj instanceof IFile || resourceobj instanceof IFolder)) {
								((IResource) resourceobj).delete(
										IResource.FORCE | IResource.KEEP_HISTORY, null);
							}
						}
					} catch (Exception e) {
						CBDTUiPlugin.logError(e);
					}

					// Projects are gathered without duplicates, so two files from one project
					// cause a single view refresh.
					if (!refreshProjectList.contains(element.getProject())) {
						refreshProjectList.add(element.getProject());
					}
				}
			}

			for(int index = 0; index < refreshProjectList.size(); index++)
				ViewsUtil.refreshViews((TreeElement)refreshProjectList.get(index));

		} else if (event.detail == DND.DROP_TARGET_MOVE && event.data == null) {
			// Refresh the source

			StructuredSelection selection = (StructuredSelection) fTreeViewer
					.getSelection();

			// Here the viewer selection, not transferredElements, decides what to refresh; each
			// element's project is refreshed at depth zero and a failure is logged per element.
			for (Iterator i = selection.iterator(); i.hasNext();) {

				TreeElement element = (TreeElement) i.next();

				if (element != null) {
					try {
						element.getIProject().refreshLocal(
								IResource.DEPTH_ZERO,
								new NullProgressMonitor());

						ViewsUtil.refreshViews(element);
					} catch (Exception e) {
						CBDTUiPlugin.logError(e);
					}
				}
			}

		}

		// Reset the content of transferredElements
		resetList();
		setDraggedFromSameView(true);

	}

	public void dragSetData(DragSourceEvent event) {
		ArrayList files = new ArrayList(10);

		if (FileTransfer.getInstance().isSupportedType(event.dataType)) {
			int size = dragList.size();

			// Earlier transfers are cleared so transferredElements matches exactly the paths this
			// call puts in event.data.
			resetList();

			for (int i = 0; i < size; i++) {
				TreeElement element = (TreeElement) dragList.get(i);

				// Linking, dependent, target and target-object files are never transferred; an
				// information dialog naming each one is shown instead.
				if (SelectionAction.isLinkingFile(element)
						|| SelectionAction.isDependentFile(element)
						|| SelectionAction.isTargetFile(element)
						|| SelectionAction.isTargetObjectFile(element)) {
					showMessage(MessageFormat.format(Messages
							.getString("DropOperation.LinkingFile.Message"),
							new String[] { element.getName() }));
				} else {
					Object resourceobj = element.getAdapter(IResource.class);
					// Only files and folders whose location exists on disk are added; on Windows
					// the path separators become backslashes.
					if (resourceobj instanceof IFile) {
						if (((IFile) resourceobj).getLocation().toFile()
								.exists()) {

							if (Platform.getOS().equals(Platform.OS_WIN32)) {
								files.add(((IFile) resourceobj).getLocation()
										.toString().replace('/', '\\'));
							} else {
								files.add(((IFile) resourceobj).getLocation()
										.toString().replace('/', '/'));
							}

							addElement(element);
						}
					} else if (resourceobj instanceof IFolder) {
						if (((IFolder) resourceobj).getLocation().toFile()
								.exists()) {
							if (Platform.getOS().equals(Platform.OS_WIN32)) {
								files.add(((IFolder) resourceobj).getLocation()
										.toString().replace('/', '\\'));
							} else {
								files.add(((IFolder) resourceobj).getLocation()
										.toString().replace('/', '/'));
							}

							addElement(element);
						}
					}
				}

			}
			// When no element qualifies the data is an empty array; for an unsupported data type
			// event.data is left untouched.
			event.data = (String[]) files.toArray(new String[files.size()]);
		}

	}

	private void showMessage(String message) {
		Shell shell = fTreeViewer.getTree().getShell();
		MessageDialog.openInformation(shell,
				Messages.getString("DropOperation"), message);
	}

	public TreeViewer getTreeViewer() {
		return fTreeViewer;
	}

	private void addElement(TreeElement element) {
		if (transferredElements != null) {
			transferredElements.add(element);
		}
	}

	/**
	 * Returns the field itself, so callers see later additions and clears.
	 */
	public ArrayList getTransferredElements() {
		return transferredElements;
	}

	public void resetList() {
		if (transferredElements != null) {
			transferredElements.clear();
		}
	}

	public boolean isDraggedFromSameView() {
		return isDraggedFromSameView;
	}

	public void setDraggedFromSameView(boolean value) {
		isDraggedFromSameView = value;
	}

}
