/*
 * Opens the search dialog page registered under OS2200_SEARCH_ID after recording, in public static
 * fields, what a search could run on. It records whether any open editor holds a supported input
 * kind, and whether a selection exists in the OS 2200 Explorer view, the OS 2200 File Explorer
 * view or the active editor. initiateOS2200SearchDialog resets these fields on every call before
 * recomputing them, and both run and runWithEvent go through it.
 */
package com.fenrenix.tde.ui.actions;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.core.OS2200FileEditorInput;
import com.fenrenix.tde.core.OS2200NonExistingFileEditorInput;
import com.fenrenix.tde.ui.views.OFCSView;
import com.fenrenix.tde.ui.views.OS2200View;

import java.util.List;

import org.eclipse.cdt.internal.ui.util.ExternalEditorInput;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.search.internal.ui.SearchPlugin;
import org.eclipse.search.ui.NewSearchUI;
import org.eclipse.swt.widgets.Event;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.FileStoreEditorInput;
import org.eclipse.ui.part.FileEditorInput;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * This is an action to open OS2200 File Search Dialog
 * 
 *
 */
public class OS2200SearchAction extends Action implements IWorkbenchWindowActionDelegate {
	
	/**
	 * Search dialog page ID passed to NewSearchUI.openSearchDialog.
	 */
	private final String OS2200_SEARCH_ID= "org.eclipse.search.ui.openExtSearchDialog"; //$NON-NLS-1$
	/**
	 * Compared case-insensitively with the trimmed title of the active part to decide which view
	 * supplies the selection.
	 */
	private final String OS2200ProjectExplorer = "OS 2200 Explorer";
	private final String OFCSExplorer = "OS 2200 File Explorer";
	private IWorkbenchWindow fWindow;
	/**
	 * Set to true by every call that gets past the window and page check and never set back to
	 * false in this class.
	 */
	public  static boolean isOS2200SearchEnable = false;
	public  static boolean isSelectedResourceEnable = false;
	public  static boolean isAllOpenEditorEnable = false;

	public static Resource selectedResource;
	private final String OS2200_View_ID = "com.fenrenix.tde.ui.views.OS2200View"; //$NON-NLS-1$
	
	/**
	 * Which source supplied the selection; None when no source applies.
	 */
	public enum Resource{
		SelectedFromProject,
		SelectedFromOFCS,
		CurrentEditor,
		None
	}
	
	/**
	 * Default constructor which sets the text and description
	 */
	public OS2200SearchAction() {
		super("OS 2200 Search"); //$NON-NLS-1$
		setImageDescriptor(AbstractUIPlugin.imageDescriptorFromPlugin("com.fenrenix.tde.ui", "icons/OS2200_Search.png"));//$NON-NLS-1$
		setToolTipText(Messages.getString("OpenExtFileSearchPageAction.1")); //$NON-NLS-1$
	}

	/*
	 * @see IActionDelegate#run(IAction)
	 */
	public void run(IAction action) {
		// Uses the window given to init; after dispose, or without init, fWindow is null and the
		// call only beeps and logs.
		initiateOS2200SearchDialog(fWindow,false);
	}
	
	@Override
	public void runWithEvent(Event event) {
		// Looks up the active window on each run instead of relying on init.
		fWindow = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		initiateOS2200SearchDialog(fWindow, false);
	}
	
	/**
	 * With visiblePageOnly true, only the static fields are recomputed and no dialog opens.
	 */
	public void initiateOS2200SearchDialog(IWorkbenchWindow iWorkbenchWindow, boolean visiblePageOnly) {
		IWorkbenchWindow activeWindow = iWorkbenchWindow;
		IWorkbenchPage fActivePage = activeWindow == null ? null : activeWindow.getActivePage();

		if (activeWindow == null || fActivePage == null) {
			SearchPlugin.beep();
			OS2200CorePlugin.logger.error(Messages.getString("OpenExtFileSearchPageAction.logMsg1"));
			return;
		}
		
		// Reset first so values from an earlier call never carry over when nothing below matches.
		isSelectedResourceEnable=false;
		isAllOpenEditorEnable = false;
		selectedResource = Resource.None;
		isOS2200SearchEnable =true;
		
		if (fActivePage.getEditorReferences().length >= 1) {
			try {
				IEditorReference[] eReferences = fActivePage.getEditorReferences();
				IEditorInput iEditorInput = null;
				// Stops at the first editor whose input is a workspace file, OS 2200 file, file
				// store or external input. An editor whose input cannot be obtained is logged and
				// skipped, so inputs [failing, FileEditorInput] enable the flag on the second
				// editor.
				for (int a = 0; a < eReferences.length; a++) {
					try {
						iEditorInput = eReferences[a].getEditorInput();
					} catch (Exception e) {
						OS2200CorePlugin.logger.debug(e.getMessage(), e);
						continue;
					}
					if (iEditorInput instanceof FileEditorInput) {
						isAllOpenEditorEnable = true ;
						break;
					}
					if (iEditorInput instanceof OS2200FileEditorInput) {
						isAllOpenEditorEnable = true ;
						break;
					}
					
					if (iEditorInput instanceof FileStoreEditorInput) {
						isAllOpenEditorEnable = true ;
						break;
					}
					
					if (iEditorInput instanceof ExternalEditorInput) {
						isAllOpenEditorEnable = true ;
						break;
					}					
				}
			} catch (Exception e) {
				OS2200CorePlugin.logger.debug(e.getMessage(), e);
			}
		}
		
		// The branches below are exclusive: a matching explorer title wins, so with that explorer
		// active but nothing selected, CurrentEditor is never chosen.
		String viewTitle = fActivePage.getActivePart().getTitle().trim();
		if (viewTitle!=null && viewTitle.equalsIgnoreCase(OS2200ProjectExplorer)) {

			IViewReference viewReference = fActivePage.findViewReference(OS2200_View_ID);
			if (viewReference != null) {
                OS2200View OS2200View = (OS2200View) viewReference.getView(true);
                 
				if (OS2200View != null) {
					IStructuredSelection structuredSelection = OS2200View
							.getCurrentSel();
					// Only a tree selection with at least one element counts as a selected
					// resource.
					if (structuredSelection instanceof TreeSelection) {
						List<?> resourcePlugin = ((TreeSelection) structuredSelection)
								.toList();
						if (resourcePlugin != null && resourcePlugin.size() > 0) {
							selectedResource = Resource.SelectedFromProject ;
							isSelectedResourceEnable = true;
						}
					}
				}

			}
		}
		
		else if (viewTitle!=null && viewTitle.equalsIgnoreCase(OFCSExplorer)) {
			 // The view is looked up in the active page, falling back to the first workbench window.
			 IViewReference ofcsReference = fActivePage.findViewReference("com.fenrenix.tde.ui.views.OFCSView");
			 OFCSView view  = ofcsReference != null ? (OFCSView) ofcsReference.getView(true) : getOFEViewObject();
			 String path  = view == null ? null : view.getSelectedFilePath(true);
			 // A null view or a null or empty path leaves the selection disabled.
			 if (path != null && path.length() > 0) {
				 selectedResource  = Resource.SelectedFromOFCS ;
				 isSelectedResourceEnable  = true;
			 }
		}
		else if (fActivePage.getActiveEditor() != null && !(fActivePage.getActiveEditor().getEditorInput() instanceof OS2200NonExistingFileEditorInput)) {
			// Reached only when the active part is neither explorer and the active editor's input
			// is not a non-existing-file input.
			selectedResource = Resource.CurrentEditor ;
			isSelectedResourceEnable = true;
		}

		if (!visiblePageOnly) {
			NewSearchUI.openSearchDialog(activeWindow, OS2200_SEARCH_ID);
		}
	}

	/*
	 * @see IActionDelegate#selectionChanged(IAction, ISelection)
	 */
	public void selectionChanged(IAction action, ISelection selection) {
		// do nothing
	}

	/*
	 * @see IWorkbenchWindowActionDelegate#dispose()
	 */
	public void dispose() {
		// Clearing the window makes a later run(IAction) take the beep-and-log path.
		fWindow = null;
	}

	/*
	 * @see IWorkbenchWindowActionDelegate#init(IWorkbenchWindow)
	 */
	public void init(IWorkbenchWindow window) {
		fWindow = window;
	}

	/**
	 * @return the selectedResource
	 */
	public static Resource getSelectedResource() {
		// Null until initiateOS2200SearchDialog first passes its window check, because the static
		// field starts unset; after that it is at least None.
		return selectedResource;
	}
	
	/**
	 * Looks only in the active page of the first workbench window and returns null when that page
	 * or the view is absent; getView(true) may restore the view.
	 */
	private OFCSView getOFEViewObject() {
		IWorkbenchPage page = PlatformUI.getWorkbench()
				.getWorkbenchWindows()[0].getActivePage();
		if (page != null) {
			IViewReference ref = page
					.findViewReference("com.fenrenix.tde.ui.views.OFCSView");
			if (ref != null) {
                OFCSView view = null;
				view = (OFCSView) ref.getView(true);
				return view;
			}
		}

		return null;
	}
}
