/*
 * Adds file-opening entries to a view's context menu: an open action that tracks the selection
 * from construction, and an Open With submenu built each time the menu is filled.
 */
package org.eclipse.cobol.ui.views.actions;

import com.fenrenix.os2200.i18nSupport.Messages;

import org.eclipse.cobol.ui.views.common.TreeElement;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.actions.OpenWithMenu;

public class OpenActionGroup extends ViewsActionGroup {
	
	private FileOpenAction fFileOpenAction = null;

	public OpenActionGroup(IViewPart viewPart, String id) {
		super(viewPart,id);		
		registerSelectionListener(getSelectionProvider(),
				fFileOpenAction = new FileOpenAction(viewPart.getSite()));
	}

	/**
	 * Fill the Context menu with the open action and, for a single selected
	 * file, the Open With sub menu
	 * 
	 * @param manager
	 */
	public void fillContextMenu(IMenuManager manager) {
		super.fillContextMenu(manager);
		appendToGroup(manager, fFileOpenAction);		
		
		// Created on each fill, so its entries follow whichever file is selected at that moment.
		IMenuManager openmenuManager = new MenuManager(Messages.getString("OpenWithMenu"));//$NON-NLS-1$

		TreeElement[] elements = getSelectedElements();
		// Added only for exactly one selected element that adapts to a workspace file. Folders,
		// projects and multiple selections get the open action alone.
		if (elements.length == 1 && elements[0].getAdapter(IResource.class) != null){
			if (elements[0].getAdapter(IResource.class) instanceof IFile) {
				openmenuManager.add(new OpenWithMenu(fViewPart.getSite().getPage(),
						(IFile) elements[0].getAdapter(IResource.class)));
				appendToGroup(manager, openmenuManager);
			}
		}
	}
	
}
