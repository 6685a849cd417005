package com.fenrenix.tde.ui.handler;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.ui.views.COBOLErrorsView;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

/**
 * This class implements the functionality of Show COBOL synatx check errors in
 * editor. The self-claimed specific object is all COBOL files which are opened
 * in editor.
 */
public class COBOLErrorsHandler extends AbstractHandler {

	public static final String COBOLErrorsViewID = "com.fenrenix.tde.ui.views.COBOLErrorsView";

	/**
	 * Public no-argument constructor.
	 */
	public COBOLErrorsHandler() {
		super();
	}

	@Override
	public Object execute(final ExecutionEvent event)
			throws ExecutionException {
		IPreferenceStore preferenceStore = PlatformUI.getPreferenceStore();
		// The stored value "NONE" means no syntax rules are selected. In that case the view is not
		// shown and the user gets an information dialog instead.
		if (preferenceStore.getString("COBOLSYNTAXRULES")
				.equals("NONE")) {
			MessageDialog.openInformation(Display.getDefault().getActiveShell(), Messages.getString("Title.information"), Messages.getString("COBOLErrorsHandler.storeEmpty"));
			OS2200CorePlugin.logger
					.info("No rules are set to be checked");
		} else {
			getViewObject();
		}
		return null;
	}
	
	/**
	 * Shows the COBOL errors view, refreshing it if it is already open.
	 * 
	 * @return the view, or null if there is no active page
	 */
	public static COBOLErrorsView getViewObject() {
		COBOLErrorsView view = null;
		// The active page of the first workbench window is used, not the active window. With no
		// page, an error dialog is shown and null is returned.
		IWorkbenchPage page = PlatformUI.getWorkbench().getWorkbenchWindows()[0]
				.getActivePage();
		if (page == null) {
			OS2200CorePlugin.logger.error("Page is null");
			MessageDialog.openError(Display.getDefault().getActiveShell(), Messages.getString("Title.error"), Messages.getString("COBOLErrorsHandler.viewError"));
			return view;
		}

		try {
			// An open view is cleaned, reloaded and activated; a closed view is opened by
			// showView. On PartInitException the error is logged and whatever view was found is
			// returned, which may be null.
			view = (COBOLErrorsView) page.findView(COBOLErrorsViewID);
			if (view == null) {
				view = (COBOLErrorsView) page
						.showView(COBOLErrorsViewID);
			} else {
				view.cleanview();
				view.loadTree();
				page.activate(view);
			}
			view.dispose();
		} catch (PartInitException e) {
			OS2200CorePlugin.logger.error(e.getMessage(), e);
		}
		return (view);
	}
}
