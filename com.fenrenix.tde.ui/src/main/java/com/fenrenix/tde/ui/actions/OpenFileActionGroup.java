/*
 * Builds the "open" entries of the OS2200 view's context menu and runs the open action on a
 * double-click style default action. makeActions creates one OpenFileAction, which
 * fillContextMenu, runDefaultAction and selectionChanged all share, so each entry point first
 * pushes the current selection into it before it is added or run. The context menu shows the open
 * action and an Open With submenu only for a selection of files, and an "open in new window"
 * action for a single open container.
 */
package com.fenrenix.tde.ui.actions;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.ui.views.OS2200View;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IWorkbenchSite;
import org.eclipse.ui.actions.OpenInNewWindowAction;
import org.eclipse.ui.actions.OpenWithMenu;

public class OpenFileActionGroup extends BaseActionGroup {
	/**
	 * Created once in makeActions and reused; each caller updates its selection before use, so it
	 * never acts on a stale selection.
	 */
	private OpenFileAction openFileAction;

	public OpenFileActionGroup(OS2200View part) {
		super(part);
		OS2200CorePlugin.logger.debug("OpenFileActionGroup enter");
	}

	@Override
	protected void makeActions(IWorkbenchSite site) {
		// The page comes from the inherited fSite field, not from the site parameter.
		openFileAction = new OpenFileAction(fSite.getPage());
	}


	/* (non-Javadoc)
	 * @see org.eclipse.ui.actions.ActionGroup#fillContextMenu(org.eclipse.jface.action.IMenuManager)
	 */
	@Override
	public void fillContextMenu(IMenuManager menu) {
		OS2200CorePlugin.logger.debug("OpenFileActionGroup fillContextMenu");

		super.fillContextMenu(menu);
		// Both flags are false for an empty selection. The first allows projects, folders and
		// files; the second allows files only.
		IStructuredSelection selection= (IStructuredSelection)getContext().getSelection();
		boolean anyResourceExpandable = !selection.isEmpty() && allResourcesAreOfType(selection, IResource.PROJECT | IResource.FOLDER | IResource.FILE);
		boolean onlyFilesSelected= !selection.isEmpty() && allResourcesAreOfType(selection, IResource.FILE);
		// A pure file selection gets the open action and the Open With submenu. A mix of files and
		// folders gets neither.
		if (onlyFilesSelected) {
			openFileAction.selectionChanged(selection);
			menu.add(openFileAction);
			fillOpenWithMenu(menu, selection);
		}
		if (anyResourceExpandable){
			addNewWindowAction(menu, selection);
		}
	}

	/**
	 * Adds the sub-menu for opening the selected resource in a particular editor.
	 *
	 * @param menu the menu to add the items to
	 * @param selection the current selection
	 */
	private void fillOpenWithMenu(IMenuManager menu, IStructuredSelection selection) {
		OS2200CorePlugin.logger.debug("OpenFileActionGroup fillOpenWithMenu");

		// Only supported if a single element is selected.
		if (selection.size() != 1) {
			// OpenWithMenu is built for exactly one IFile, so a multi-file selection gets no
			// submenu.
			return;
		}
		Object element = selection.getFirstElement();
		if (!(element instanceof IFile)) {
			return;
		}
		IMenuManager submenu = new MenuManager(Messages.getString("OpenFileActionGroup_0"));//$NON-NLS-1$
		submenu.add(new OpenWithMenu(fSite.getPage(), (IFile) element));
		menu.add(submenu);
	}

	private void addNewWindowAction(IMenuManager menu, IStructuredSelection selection) {
		OS2200CorePlugin.logger.debug("OpenFileActionGroup addNewWindowAction");

	// Only supported if a single element is selected.
			if (selection.size() != 1) {
				// A new window is opened on one container only, so a selection of several items
				// adds nothing.
				return;
			}
			Object element = selection.getFirstElement();
			if (!(element instanceof IContainer)) {
				return;
			}
			// A closed project cannot be shown in a new window, so it is skipped.
			if (element instanceof IProject && !((IProject) element).isOpen()) {
				return;
			}
			IAction action = new OpenInNewWindowAction(myView.getSite().getWorkbenchWindow(), (IContainer) element);
			menu.add(action);
	}

	public void runDefaultAction(IStructuredSelection selection){
		OS2200CorePlugin.logger.debug("OpenFileActionGroup runDefaultAction");
		Object o = selection.getFirstElement();
		// The element is adapted to IResource, so a view element that wraps a file also opens,
		// while a folder or project does nothing.
		if(o instanceof IAdaptable && ((IAdaptable)o).getAdapter(IResource.class) instanceof IFile){
			openFileAction.selectionChanged(selection);
			openFileAction.run();
		}
	}

	public void selectionChanged(IStructuredSelection selection){
		// Keeps the shared open action's enablement in step with the view's selection.
		openFileAction.selectionChanged(selection);
	}
}
