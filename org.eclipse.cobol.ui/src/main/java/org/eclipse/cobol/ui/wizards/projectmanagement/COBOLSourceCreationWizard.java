package org.eclipse.cobol.ui.wizards.projectmanagement;

import org.eclipse.cobol.ui.CBDTUiPlugin;
import org.eclipse.cobol.ui.views.common.IViewConstants;
import org.eclipse.cobol.ui.views.dependency.BasicNewFileResourceWizard;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;

/**
 * The new COBOL source wizard (id org.eclipse.cobol.ui.wizards.projectmanagement.COBOLSourceCreationWizard):
 * a new file in the source folder of the project selected in the COBOL views or the navigator.
 * It is initialized on the current selection at once, since the COBOL views' "New" menu opens it
 * without the init call of the workbench's new wizard dialog.
 */
public class COBOLSourceCreationWizard extends BasicNewFileResourceWizard {

	public COBOLSourceCreationWizard() {
		super(ProjectCreationUtilClass.getSelectedProjectName(), IViewConstants.SOURCE_FOLDER_NAME);
		IWorkbenchPage page = CBDTUiPlugin.getActivePage();
		ISelection selection = page == null ? null : page.getSelection();
		init(PlatformUI.getWorkbench(), selection instanceof IStructuredSelection ? (IStructuredSelection) selection : StructuredSelection.EMPTY);
	}
}
