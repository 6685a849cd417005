package com.fenrenix.tde.ui.actions;

import com.fenrenix.tde.core.OS2200NonExistingFileEditorInput;
import com.fenrenix.tde.ui.dialogs.OS2200CompareEditorInput;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.jface.window.IShellProvider;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.BaseSelectionListenerAction;
import org.eclipse.ui.actions.CloseResourceAction;
import org.eclipse.ui.ide.FileStoreEditorInput;

/**
 * An action to close a local OS2200 project. The actual closing of the project is 
 * done using the eclipse workbench base action CloseResourceAction. We override this 
 * class just to check for opened editors for the selected projects and to close 
 * (with user confirmation) those editors before the project close.
 *
 */
public class CloseProjectAction extends BaseSelectionListenerAction implements IResourceChangeListener {

	/**
	 * selectedResources is refreshed in run only when prov is an IViewSite; otherwise
	 * setSelectedResources must be called before run.
	 */
	private IProject proj = null;
	private IShellProvider prov = null;
	private List selectedResources = null;
	private CloseResourceAction closeProjectAction = null;

	// When prov is an IViewSite, its selection provides the selected projects.
	// The actual close of the projects is delegated to CloseResourceAction.
	public CloseProjectAction(IShellProvider prov) {

		super("Close Project");
		this.prov = prov;
		this.closeProjectAction = new CloseResourceAction(prov);
	}
	
	public void setSelectedResources(List slRes)
	{
		this.selectedResources = slRes;
	}

	public void run() {

		IWorkbench wb = PlatformUI.getWorkbench();
		IWorkbenchWindow iww = wb.getActiveWorkbenchWindow();
		IWorkbenchPage iwp = iww.getActivePage();
		IEditorReference[] ffReferences = iwp.getEditorReferences();

		// Store the editor references that are opened and associated with the
		// selection.
		List edrefList = new ArrayList();

		// Find out the resources that are selected, as we will be looking at each
		// editor reference and see if we have the editor opened for resources seen
		// in the Tree.

		getSelectedResources();
		for (int i = 0; i < ffReferences.length; i++) {
			IFileEditorInput fle = null;
			try {
				IEditorInput ei = ffReferences[i].getEditorInput();

				// Editors on files outside the workspace or on non-existing files do not block the
				// close.
				if (ei instanceof FileStoreEditorInput) {
					continue;// This editor is open from a source outside workspace, so
								// it we can let the run proceed.
				} else if (ei instanceof IFileEditorInput) {
					fle = (IFileEditorInput) ei;
				} else if (ei instanceof OS2200NonExistingFileEditorInput) {
					continue;
				} else if (ei instanceof OS2200CompareEditorInput) {
					/*
					 * Close the currently opened active editor (without question this
					 * time).
					 */
					IEditorPart ed = ffReferences[i].getEditor(false);
					iwp.closeEditor(ed, false);

					continue;
				} else {
					continue;
				}

				IProject par = fle.getFile().getProject();

				// Matching is against project objects, so only selected projects collect their
				// editors.
				if (this.selectedResources.contains(par)) {

					edrefList.add(ffReferences[i]);
				}
			} catch (PartInitException pe) {
				pe.printStackTrace();

			}

		}
		// If there are no editors opened, just proceed with the project close.
		if (edrefList.size() > 0) {

			IEditorReference[] efr = new IEditorReference[edrefList.size()];
			for (int i = 0; i < edrefList.size(); i++) {

				efr[i] = (IEditorReference) edrefList.get(i);
			}

			// Dirty editors are prompted for saving. False means the user cancelled, so the
			// projects stay open.
			if (!iwp.closeEditors(efr, true)) {
				// User does not want to proceed even after the question is asked.
				return;
			}

		}
		// The delegate closes whatever selection it received through updateSelection.
		this.closeProjectAction.run();

	}

	/**
	 * The selection is always forwarded to the delegate. If the first element is not a project,
	 * proj keeps its previous value, and enablement follows that project's open state.
	 */
	protected boolean updateSelection(IStructuredSelection selection) {
		Object obj = selection.getFirstElement();
		if (obj instanceof IProject) {
			this.proj = (IProject) obj;

		}
		this.closeProjectAction.selectionChanged(selection);
		return this.proj != null && this.proj.isOpen();
	}

	protected synchronized List getSelectedResources() {

		if (this.prov != null) {

			if (this.prov instanceof IViewSite) {
				// syncExec runs the block on the UI thread and waits, so the field is set before
				// returning. A selection that is not a TreeSelection leaves the previous list in
				// place.
				Display.getDefault().syncExec(new Runnable() {

					public void run() {
						ISelection sl = ((IViewSite) prov).getSelectionProvider().getSelection();
						if (sl instanceof TreeSelection) {
							TreeSelection trs = (TreeSelection) sl;

							selectedResources = trs.toList();
						}

					}
				});
			}
		}

		return this.selectedResources;
	}

	@Override
	public void runWithEvent(Event evt) {

			super.runWithEvent(evt);
	}

	public void resourceChanged(IResourceChangeEvent event) {

		// Forwarded so the delegate can update its state when resources change.
		this.closeProjectAction.resourceChanged(event);

	}
}
