package org.eclipse.cobol.ui.wizards.projectmanagement;

import org.eclipse.cobol.ui.views.common.IViewConstants;
import org.eclipse.cobol.ui.views.dependency.BasicNewFileResourceWizard;

/**
 * The new COBOL source wizard (id org.eclipse.cobol.ui.wizards.projectmanagement.COBOLSourceCreationWizard):
 * a new file in the source folder of the project selected in the COBOL views or the navigator.
 */
public class COBOLSourceCreationWizard extends BasicNewFileResourceWizard {

	public COBOLSourceCreationWizard() {
		super(ProjectCreationUtilClass.getProject(), IViewConstants.SOURCE_FOLDER_NAME);
	}
}
