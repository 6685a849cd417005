package org.eclipse.cobol.ui;

/**
 * This interface provides a consolidated list of IDs of all the Views and Action sets used in the COBOL IDE.
 */
public interface ICOBOLViewActionSet {
	/**
	 * Dependency View ("Component Dependency View")ID.
	 */
	final static String ID_DEPENDENCY_VIEW = "org.eclipse.cobol.ui.views.dependency.DependencyView"; //$NON-NLS-1$
	
	/**
	 * Structures View ID. The string is used as-is, so it has to stay equal to the ID the view is
	 * registered under.
	 */
	final static String ID_STRUCTURE_VIEW = "org.eclipse.cobol.ui.views.structures.StructuresView"; //$NON-NLS-1$

	/**
	 * Template View ("COBOL Templates View")ID.
	 */
	final static String ID_TEMPLATE_VIEW = "org.eclipse.cobol.ui.views.templates.COBOLTemplateViewPart"; //$NON-NLS-1$
	
	/**
	 * ID of the COBOL Project Action set
	 */
	final static String ID_PROJECT_ACTION_SET = "org.eclipse.cobol.ui.COBOLActionSet";

	/**
	 * ID of the Project creation wizard
	 */
	final static String ID_PROJECT_CREATION_WIZARD ="org.eclipse.cobol.ui.wizards.projectmanagement.ProjectCreationNewWizard";

    // File creation wizard related constants
    final static String ID_FOLDER_CREATION = "org.eclipse.ui.wizards.new.folder"; //$NON-NLS-1$
    /**
     * These are the workbench's own New Folder and New File wizard IDs, not COBOL-specific ones.
     */
    final static String ID_FILE_CREATION   = "org.eclipse.ui.wizards.new.file";  //$NON-NLS-1$

}
