package org.eclipse.cobol.ui.views.common;

import com.fenrenix.os2200.i18nSupport.Messages;

/**
 * interface for defining the constants for the views 
 */
public interface IViewConstants {
	// Nodes in the View start here	
	
	// Prefix
	public static final String PREFIX="org.eclipse.cobol.ui.";
	
	// Project name
	public static final String PROJECT_NAME=Messages.getString("PROJECT_NAME"); //$NON-NLS-1$
	
	// source folder in the path
	public static final String SOURCE_FOLDER_NAME="SOURCE_FOLDER"; //$NON-NLS-1$
	/**
	 * The _NAME constants that are plain literals are stored as a node's TYPE attribute and
	 * compared against it, so editing one changes which nodes match. The _VALUE text comes from
	 * the message bundle and is only display text.
	 */
	public static final String SOURCE_FOLDER_VALUE=Messages.getString("SOURCE_FOLDER_VALUE"); //$NON-NLS-1$

	// source file node
	public static final String SOURCE_FILE_NAME="SOURCE_FILE"; //$NON-NLS-1$

	// target project folder
	public static final String TARGET_REPOSITORY_FOLDER_NAME="TARGET_REPOSITORY_FOLDER"; //$NON-NLS-1$
	/**
	 * Fixed type key for the target repository folder, paired with its display text from the
	 * bundle.
	 */
	public static final String TARGET_REPOSITORY_FOLDER_VALUE=Messages.getString("TARGET_REPOSITORY_FOLDER_VALUE"); //$NON-NLS-1$
	
	// target folder
	public static final String TARGET_OBJECT_FOLDER_VALUE=Messages.getString("TARGET_OBJECT_FOLDER_VALUE"); //$NON-NLS-1$
	/**
	 * Node type key for the object folder under the target. Its display text on the line above
	 * comes from the bundle.
	 */
	public static final String TARGET_OBJECT_FOLDER_NAME="TARGET_OBJECT_FOLDER"; //$NON-NLS-1$
	
	
	/**
	 * Node type key for files listed under a target folder.
	 */
	public static final String TARGET_FILES_NAME="TARGET_FILES"; //$NON-NLS-1$
	
	/**
	 * Node type key for object files listed under the target object folder.
	 */
	public static final String TARGET_OBJECT_FILES_NAME="TARGET_OBJECT_FILES"; //$NON-NLS-1$
	

	// Dependent files folder
	public static final String DEPENDENT_FILES_FOLDER_NAME=Messages.getString("DEPENDENT_FILES_FOLDER_NAME"); //$NON-NLS-1$
	/**
	 * Here the folder name is also read from the message bundle, so a node type compared against
	 * it depends on the loaded bundle.
	 */
	public static final String DEPENDENT_FILES_FOLDER_VALUE=Messages.getString("DEPENDENT_FILES_FOLDER_VALUE"); //$NON-NLS-1$
	
	// Linking files folder
	public static final String LINKING_FILES_FOLDER_NAME=Messages.getString("LINKING_FILES_FOLDER_NAME"); //$NON-NLS-1$
	public static final String LINKING_FILES_FOLDER_VALUE=Messages.getString("LINKING_FILES_FOLDER_VALUE"); //$NON-NLS-1$
	
	// names for the files in the corresponding folders
	public static final String DEPENDENT_FILES_NAME=Messages.getString("DEPENDENT_FILES_NAME"); //$NON-NLS-1$
	
	public static final String LINKING_FILES_NAME=Messages.getString("LINKING_FILES_NAME"); //$NON-NLS-1$
	
	// Other files folder
	public static final String OTHER_FILES_FOLDER_NAME=Messages.getString("OTHER_FILES_FOLDER_NAME"); //$NON-NLS-1$	
	/**
	 * OTHER_FILES_FOLDER_NAME comes from the bundle, yet ProblemTreeViewer uses it to look up a
	 * child node by type. Node types must be written with the same bundle text for that lookup to
	 * succeed.
	 */
	public static final String OTHER_FILES_FOLDER_VALUE=Messages.getString("OTHER_FILES_FOLDER_VALUE"); //$NON-NLS-1$
	
	// names for the files in the corresponding folders
	public static final String OTHER_FILES_NAME=Messages.getString("OTHER_FILES_NAME"); //$NON-NLS-1$
	
	// Other files Sub folder
	public static final String OTHER_FILES_SUBFOLDER_NAME=Messages.getString("OTHER_FILES_SUBFOLDER_NAME"); //$NON-NLS-1$	

	// Repository Folder
	public static final String REPOSITORY_FOLDER_NAME=Messages.getString("REPOSITORY_FOLDER_NAME"); //$NON-NLS-1$
	public static final String REPOSITORY_FOLDER_VALUE=Messages.getString("REPOSITORY_FOLDER_VALUE"); //$NON-NLS-1$	
	
	// repository class name in the structures tree
	public static final String REPOSITORY_CLASS_NAME=Messages.getString("REPOSITORY_CLASS_NAME"); //$NON-NLS-1$
	
	// Object methods name in the structures tree
	public static final String OBJECT_METHOD_NAME= Messages.getString("OBJECT_METHOD_NAME"); //$NON-NLS-1$
	
	// Factory methods name in the structures tree
	public static final String FACTORY_METHOD_NAME=Messages.getString("FACTORY_METHOD_NAME"); //$NON-NLS-1$

	// Object properties name in the structures tree
	public static final String OBJECT_PROPERTY_NAME=Messages.getString("OBJECT_PROPERTY_NAME"); //$NON-NLS-1$

	// factory properties name in the structures tree
	public static final String FACTORY_PROPERTY_NAME=Messages.getString("FACTORY_PROPERTY_NAME"); //$NON-NLS-1$
	
	// program id name in the structures tree
	public static final String PROGRAM_ID_NAME=Messages.getString("PROGRAM_ID_NAME"); //$NON-NLS-1$	

	// class id name in the structures tree
	public static final String CLASS_ID_NAME=Messages.getString("CLASS_ID_NAME"); //$NON-NLS-1$	
	
	// factory id name in the structures tree
	public static final String FACTORY_ID_NAME=Messages.getString("FACTORY_ID_NAME"); //$NON-NLS-1$	
	
	// object id name in the structures tree
	public static final String OBJECT_ID_NAME=Messages.getString("OBJECT_ID_NAME"); //$NON-NLS-1$	
	
	// method id name in the structures tree
	public static final String METHOD_ID_NAME=Messages.getString("METHOD_ID_NAME"); //$NON-NLS-1$	
	
	// environment division id name in the structures tree
	public static final String ENVIRONMENT_ID_NAME=Messages.getString("ENVIRONMENT_ID_NAME"); //$NON-NLS-1$	

	// data division id name in the structures tree
	public static final String DATA_ID_NAME=Messages.getString("DATA_ID_NAME"); //$NON-NLS-1$	

	// procedure divison id name in the structures tree
	public static final String PROCEDURE_ID_NAME=Messages.getString("PROCEDURE_ID_NAME"); //$NON-NLS-1$

	// declarative id name in the structures tree
	public static final String DECLARATIVES_ID_NAME=Messages.getString("DECLATATIVES_ID_NAME"); //$NON-NLS-1$

	// section id name in the structures tree 
	public static final String SECTION_ID_NAME=Messages.getString("SECTION_ID_NAME");	 //$NON-NLS-1$

	// statements id name in the structures tree
	public static final String STATEMENT_ID_NAME=Messages.getString("STATEMENT_ID_NAME"); //$NON-NLS-1$

	// Constants for properties related to the nodes
	public static final String PROPERTIES="PROPERTIES"; //$NON-NLS-1$	
	
	// Line number
	public static final String LINE_NUMBER="LINE_NUMBER"; //$NON-NLS-1$
	
	/**
	 * Root element names under which view state is written to a memento. Renaming them stops
	 * previously written state from matching.
	 */
	final static String MEMENTO_ROOT = "CDBT_VIEW"; //$NON-NLS-1$	
	final static String MEMENTO_ROOT_STRUCTURES = "STRUCTURES_VIEW"; //$NON-NLS-1$
	
	final static String REPOSITORY_CLASS="REPOSITORY_CLASS";  //$NON-NLS-1$
	/**
	 * Short keys for object methods ("OM") and factory methods ("FM").
	 */
	final static String OBJ_METHOD_KEY="OM";   //$NON-NLS-1$
	final static String FACTORY_METHOD_KEY="FM"; //$NON-NLS-1$
	final static String CLASS_KEY="CLASS"; //$NON-NLS-1$	
	// Constants
	final static String RETURN_PARAMETER = "RETURN_PARAMETER"; //$NON-NLS-1$
	/**
	 * Key under which the count of input parameters is stored, alongside INPUT_PARAMETER.
	 */
	final static String NO_OF_INPUT_PARAMETERS="NO_OF_INPUT_PARAMETERS"; //$NON-NLS-1$
	final static String INPUT_PARAMETER="INPUT_PARAMETER"; //$NON-NLS-1$
	
	// Constants for enabling and disabling the inheritance in the dependency view
	final static String INHERITANCE_PARAMETER="INHERITANCE_PARAMETER"; //$NON-NLS-1$
	
	// constants for editable, filesize etc	
	final static String EDITABLE="editable"; //$NON-NLS-1$
	/**
	 * Property keys; each has a localized display label in the block below, paired by name.
	 */
	final static String LAST_MODIFIED="last modified"; //$NON-NLS-1$
	final static String NAME="name"; //$NON-NLS-1$
	final static String PATH="path"; //$NON-NLS-1$
	final static String SIZE="size"; //$NON-NLS-1$
	final static String DESCRIPTION="description"; //$NON-NLS-1$
	
	final static String EDITABLE_VALUE=Messages.getString("EDITABLE_VALUE"); //$NON-NLS-1$
	final static String LAST_MODIFIED_VALUE=Messages.getString("LAST_MODIFIED_VALUE"); //$NON-NLS-1$
	final static String NAME_VALUE=Messages.getString("NAME_VALUE"); //$NON-NLS-1$
	final static String PATH_VALUE=Messages.getString("PATH_VALUE");//$NON-NLS-1$
	final static String SIZE_VALUE=Messages.getString("SIZE_VALUE"); //$NON-NLS-1$
	final static String DESCRIPTION_VALUE=Messages.getString("DESCRIPTION_VALUE"); //$NON-NLS-1$
	/**
	 * View IDs spell out the same namespace as PREFIX in full instead of building it from PREFIX.
	 */
	public static final String DEPENDENCYVIEW = "org.eclipse.cobol.ui.dependency_view"; //$NON-NLS-1$
	public static final String STRUCTUREVIEW = "org.eclipse.cobol.ui.structure_view"; //$NON-NLS-1$
	
	public static final String DEPENDENCYVIEWADDFILEDIALOG = "org.eclipse.cobol.ui.dependency_view_add_file"; //$NON-NLS-1$
	public static final String TARGETTYPEWIZARD = "org.eclipse.cobol.ui.target_type"; //$NON-NLS-1$
	public static final String VENDORSELECTION = "org.eclipse.cobol.ui.vendor_selection_pref_page"; //$NON-NLS-1$
	public static final String DEPENDENCYVIEWCREATEFILEDIALOG = "org.eclipse.cobol.ui.dependency_create_file"; //$NON-NLS-1$
	
	// Constant for the inheritance in the dependency view
	public static final String INHERINTANCE="INHERINTANCE"; //$NON-NLS-1$	
	
	// Values for the inheritance parameters
	public static final String INHERINTANCE_TRUE="true"; //$NON-NLS-1$
	/**
	 * The values equal Boolean.toString output, so Boolean.valueOf reads them back directly.
	 */
	public static final String INHERINTANCE_FALSE="false"; //$NON-NLS-1$
	
	public static final String QUALIFIER="org.eclipse.cobol.ui.views.dependency"; //$NON-NLS-1$
	
	// Property value for Main File
	public static final String PROPERTY_MAIN_FILE="MAIN_FILE"; //$NON-NLS-1$
    
    /**
     * Comma-separated task tags.
     */
    public static final String OS2200_DEFAULT_TASKTAGS ="TODO,FIXME,XXX"; //$NON-NLS-1$
    public static final String OS2200_DEFAULT_TASKTAGS_PRIORITY ="Normal,High,Normal"; //$NON-NLS-1$
    public static final String OS2200_DEFAULT_TASKTAGS_CASESENSITIVE ="enabled"; //$NON-NLS-1$
    
}
