package com.fenrenix.tde.ui.actions;

import com.fenrenix.tde.ui.views.COBOLErrorsView;

/**
 * 
 * Performs the Collapse All action on the COBOL Errors View.
 *
 */

public class CollapseAllCOBOLErrorsViewAction extends AbstractCOBOLErrorsViewAction {

	/*
	 * Implementation of view action Collapse All on COBOLErrorsView.
	 */
	@Override
	public void performViewAction() {
		// The tree viewer is static; the base class calls this only after the view has been
		// obtained.
		COBOLErrorsView.treeViewer.collapseAll();

	}

}
