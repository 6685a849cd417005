package org.eclipse.cobol.ui.wizards.projectmanagement;

import org.eclipse.ui.dialogs.WizardNewProjectCreationPage;

/**
 * The first page of the new COBOL project wizard: the project's name and location.
 */
public class NewProjectCreationPage extends WizardNewProjectCreationPage {

	public NewProjectCreationPage(String pageName) {
		super(pageName);
	}
}
