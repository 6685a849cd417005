/*
 * Builds the initial COBOL perspective by placing three view folders around the editor area, then
 * registers the COBOL action set and the show-view and new-wizard shortcuts.
 */
package org.eclipse.cobol.ui;

import org.eclipse.ui.IFolderLayout;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

/**
 * The COBOL perspective (id org.eclipse.cobol.ui.COBOLPerspective): the dependency and structures
 * views left of the editors, the outline and templates right of them, problems and tasks below.
 */
public class COBOLPerspectiveFactory implements IPerspectiveFactory {

	public void createInitialLayout(IPageLayout layout) {
		String editorArea = layout.getEditorArea();
		// The left folder takes 25% of the width beside the editor area.
		IFolderLayout left = layout.createFolder("left", IPageLayout.LEFT, 0.25f, editorArea); //$NON-NLS-1$
		left.addView(ICOBOLViewActionSet.ID_DEPENDENCY_VIEW);
		left.addView(ICOBOLViewActionSet.ID_STRUCTURE_VIEW);
		left.addView(IPageLayout.ID_PROJECT_EXPLORER);
		// Splits what is left of the editor area, which keeps 75%: with the editor at 75% of the
		// window, the right folder gets about 18.75% of it.
		IFolderLayout right = layout.createFolder("right", IPageLayout.RIGHT, 0.75f, editorArea); //$NON-NLS-1$
		right.addView(IPageLayout.ID_OUTLINE);
		right.addView(ICOBOLViewActionSet.ID_TEMPLATE_VIEW);
		// Placed after both side folders, so it spans only the editor's width and takes its lower
		// 25%.
		IFolderLayout bottom = layout.createFolder("bottom", IPageLayout.BOTTOM, 0.75f, editorArea); //$NON-NLS-1$
		bottom.addView(IPageLayout.ID_PROBLEM_VIEW);
		bottom.addView(IPageLayout.ID_TASK_LIST);

		layout.addActionSet(ICOBOLViewActionSet.ID_PROJECT_ACTION_SET);
		layout.addShowViewShortcut(ICOBOLViewActionSet.ID_DEPENDENCY_VIEW);
		layout.addShowViewShortcut(ICOBOLViewActionSet.ID_STRUCTURE_VIEW);
		layout.addShowViewShortcut(ICOBOLViewActionSet.ID_TEMPLATE_VIEW);
		layout.addShowViewShortcut(IPageLayout.ID_OUTLINE);
		layout.addNewWizardShortcut(ICOBOLViewActionSet.ID_FILE_CREATION);
		layout.addNewWizardShortcut(ICOBOLViewActionSet.ID_FOLDER_CREATION);
	}
}
