package com.fenrenix.tde.ui.actions;

import com.fenrenix.tde.ui.views.COBOLErrorsView;

/**
 * <p/>
 * <b>Description:</b>
 * <p/>
 * This class contains the action for the "Expand All" button in the COBOL Errors view
 * 
 *
 */
public class ExpandAllCOBOLErrorsViewAction extends AbstractCOBOLErrorsViewAction {

	@Override
	public void performViewAction() {
		// Expands every level of the static tree viewer that the COBOL Errors view shares.
		COBOLErrorsView.treeViewer.expandAll();
	}
}
