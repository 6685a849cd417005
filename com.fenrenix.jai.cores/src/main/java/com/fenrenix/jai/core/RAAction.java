package com.fenrenix.jai.core;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.Adapters;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

/**
 * The "add resource adapter" actions (ids com.fenrenix.jai.core.AddBISRA and AddDMSRA): keeps the
 * selection and runs AddRAAction with itself as the action, under the id of the menu item.
 */
public class RAAction extends Action implements IWorkbenchWindowActionDelegate {

	private final AddRAAction delegate = new AddRAAction();
	private IStructuredSelection selection = StructuredSelection.EMPTY;

	@Override
	public void init(IWorkbenchWindow window) {
		delegate.init(window);
	}

	@Override
	public void run(IAction action) {
		setId(action.getId());
		delegate.run(this);
	}

	@Override
	public void selectionChanged(IAction action, ISelection newSelection) {
		selection = newSelection instanceof IStructuredSelection ? (IStructuredSelection) newSelection : StructuredSelection.EMPTY;
	}

	@Override
	public void dispose() {
		delegate.dispose();
	}

	public IStructuredSelection getSelection() {
		return selection;
	}

	/** The project of the first selected element, or null. */
	public IProject getProj() {
		IResource resource = Adapters.adapt(selection.getFirstElement(), IResource.class);
		return resource == null ? null : resource.getProject();
	}
}
