/*
 * Constant keys shared by the build code. They cover compiler option labels and numeric codes, Ant
 * target and property names, and persistent-property qualifiers with their local names. They also
 * include pairs of Windows and Linux file extensions, from which BuildConstants picks one set when
 * it loads.
 */
package org.eclipse.cobol.core.build.util;

import org.eclipse.core.runtime.QualifiedName;

/**
 * Build constants used in the build plugin
 * 
 */


public interface IBuildConstants{

	
	/**
	 * The three ALPHAL labels pair in order with codes 1 to 3 below; code 0 has no label.
	 */
	public static final String COBOL_ALPHAL_NOALPHAL = "NOALPHAL";// Label for the ALPHAL compiler setting 
	public static final String COBOL_ALPHAL_ALL = "ALPHAL(ALL)";// Label for the ALPHAL compiler setting 
	public static final String COBOL_ALPHAL_WORD = "ALPHAL(WORD)";// Label for the ALPHAL compiler setting 
	/**
	 * The codes run 0 to 3 with no gaps, so a code outside that range matches none of these
	 * constants.
	 */
	public static final int COBOL_ALPHAL_NOTSET_CODE=0;
	public static final int COBOL_ALPHAL_NOALPHAL_CODE=1;
	public static final int COBOL_ALPHAL_ALL_CODE=2;
	public static final int COBOL_ALPHAL_WORD_CODE=3;	
	public static final String COBOL_EDITOR_ID = "org.eclipse.cobol.ui.editor.COBOLEditor";
	

	public static final String INCREMENTAL_BUILD_TARGET_NAME = "incremental_build";
	public static final String FULL_BUILD_TARGET_NAME = "full_build";
	public static final String CLEAN_TARGET_NAME = "clean_build";
	public static final String TARGET_BUILD_NAME_DELIMITER = "-";
	public static final String COBOL_BUILDER = "org.eclipse.cobol.core.COBOLBuilder";
	public static final String ORIGINAL_TAT = "originaltargetapplicationtype";
	public static final String EXEC_TASK_NAME = "exec";
	public static final String EXEC_COBOL_PRECOMPILER_TASK_NAME = "FJPreCompile";
	public static final String FILE_COMPILE_SUFFIX = "compilefile";
	public static final String FILE_NAME_PROPERTY = "filename";
	/**
	 * Same text as ABSOLUTE_PATH_SUFFIX, so the two are interchangeable in comparisons.
	 */
	public static final String ABSOLUTE_PATH_PROPERTY = "absolutepath";
	public static final String ABSOLUTE_PATH_SUFFIX = "absolutepath";
	public static final String EXECUTION_OUTPUT = "executionoutput";
	/**
	 * Ends in the same "-" as TARGET_BUILD_NAME_DELIMITER. COBOL_COMPILER_TARGET_NAME,
	 * COBOL_SOURCE_PROPERTY_NAME and MAIN_FILE_OPTION all start with it.
	 */
	public static final String COBOL_COMPILER_PREFIX= "cobol-";
	public static final String COBOL_COMPILER_TARGET_NAME = "cobol-FileCompile";
	public static final String COBOL_SOURCE_PROPERTY_SUFFIX = "SourceFile";
	/**
	 * Built from the two constants above at compile time: "cobol-" + "SourceFile" gives
	 * "cobol-SourceFile".
	 */
	public static final String COBOL_SOURCE_PROPERTY_NAME = COBOL_COMPILER_PREFIX + COBOL_SOURCE_PROPERTY_SUFFIX;
	public static final String BUILDTOOL_COBOL_ID="cobol";
	public static final String BUILDTOOL_PRECOMPILER_ID="preprocessor";
	/**
	 * A tab followed by "at ", which is how each frame line of a printed Java stack trace begins.
	 */
	public static final String LISTENER_EXCEPTION = "\tat ";
	
	/**
	 * Qualifier for the COBOL option local names that follow; QUALIFIED_LINKER_OPTIONS pairs it
	 * with the LinkerOptions name.
	 */
	public static final String COBOL_OPTIONS_QUALIFIER= "org.eclipse.cobol.core.ui.properties";
	public static final String COBOL_OPTIONS_PROPERTY_ALPHAL="COAlphalProperty";
	public static final String COBOL_OPTIONS_PROPERTY_BINARY="COBinaryProperty";
	public static final String COBOL_OPTIONS_PROPERTY_COPY="COCopyProperty";
	public static final String COBOL_OPTIONS_PROPERTY_CHECK="COCheckProperty";
	public static final String COBOL_OPTIONS_PROPERTY_DLOAD="CODLoadProperty";
	public static final String COBOL_OPTIONS_PROPERTY_FORMLIB="COFormLibProperty";
	public static final String COBOL_OPTIONS_PROPERTY_OPTIMIZE="COOptimizeProperty";
	public static final String COBOL_OPTIONS_PROPERTY_LIB="COLibProperty";
	public static final String COBOL_OPTIONS_PROPERTY_PRINT="COPrintProperty";
	public static final String COBOL_OPTIONS_PROPERTY_REP="CORepProperty";
	public static final String COBOL_OPTIONS_PROPERTY_REPIN="CORepinProperty";
	public static final String COBOL_OPTIONS_PROPERTY_SAI="COSaiProperty";
	public static final String COBOL_OPTIONS_PROPERTY_SSIN="COSsinProperty";	
	public static final String COBOL_OPTIONS_PROPERTY_SSOUT="COSsoutProperty";	
	public static final String COBOL_OPTIONS_PROPERTY_SHREXT="COShrextProperty";
	public static final String COBOL_OPTIONS_PROPERTY_SRF="COSrfProperty";
	public static final String COBOL_OPTIONS_PROPERTY_TAB="COTabProperty";
	public static final String COBOL_OPTIONS_PROPERTY_THREAD="COThreadProperty";
	public static final String COBOL_OPTIONS_PROPERTY_OTHERS="COOtherProperty";
	public static final String COBOL_OPTIONS_PROPERTY_LIBRARYNAMES="LibraryNamesProperty";
	public static final String COBOL_OPTIONS_PROPERTY_LINKEROPTIONS="LinkerOptions";	
	
	
	/**
	 * Qualifier for the SRF and TAB flags and last-used values below, separate from the
	 * compiler-option qualifier.
	 */
	public static final String QUALIFIER_SRF_TAB = "org.eclipse.cobol.build.compile.core.ant";
	public static final String PROPERTY_IS_SRF_FROM_COMPILER_OPTION = "isSrfFromCompilerOption";
	/**
	 * The local name is spelled with "OPtion", and property keys match only on exact text. Code
	 * reading this flag must use this constant rather than retyping the name.
	 */
	public static final String PROPERTY_IS_TAB_FROM_COMPILER_OPTION = "isTabFromCompilerOPtion";
	public static final String PROPERTY_LAST_SRF = "LastSRF";
	public static final String PROPERTY_LAST_TAB = "LastTAB";
	
	/**
	 * Qualifier for the target type, build mode and target name keys created at the end of this
	 * interface.
	 */
	public static final String QUALIFIER_TARGET="org.eclipse.cobol.ui.common";
	public static final String PROPERTY_BUILD_MODE="BuildMode";
	
	public static final String ANT_WORKSPACE_LOCATION = "workspace_location";
	public static final String ANT_PROJECT_LOCATION = "project_location";
	
	
	public static final String temp_folder = "_temp";	
	/**
	 * Windows uses upper-case object and SVD extensions and other systems use lower-case ones;
	 * BuildConstants copies one of each pair into its static fields.
	 */
	public static final String OBJ_EXTENSION_WIN32 = ".OBJ";
	public static final String OBJ_EXTENSION_LINUX = ".o";
	public static final String SVD_EXTENSION_WIN32 = ".SVD";
	public static final String SVD_EXTENSION_LINUX = ".svd";
	public static final String OBJ_NAME_WIN32="OBJ";
	public static final String OBJ_NAME_LINUX="o";
	public static final String QUALIFIER="org.eclipse.cobol.ui.views.dependency";
	public static final String PROPERTY_MAIN_FILE = "MAIN_FILE";
	public static final String MAIN_FILE_OPTION = "cobol-MainFileOption";	
	public static final String EXECUTABLE_NOT_FOUND = "exec :";
	public static final String NETCOBOL = "NETCOBOL";
	public static final String COBOL_SAIds_COMPILER_OPTION = "COSAIdsProperty";
	/**
	 * Both platforms use the same ".rep" extension.
	 */
	public static final String REP_EXTENSION_WIN32 = ".rep";
	public static final String REP_EXTENSION_LINUX = ".rep";
	public static final String COBOL_OPTIONS_PROPERTY_RCS="CORCSProperty";
	public static final String COBOL_NAME_COMPILER_OPTION="CONameProperty";
	public static final String COBOL_NOSAI_OPTION = "NOSAI";
	public static final String COBOL_NAME_COMPILER_VALUE="NAME";
	public static final String COBOL_OPTIONS_PROPERTY_LINKEROPTIONS_TEXT="LinkerOptionsText";
	/**
	 * TARGET_NAME, TARGET_TYPE and BUILD_MODE hold the same local names that the QualifiedName
	 * keys below are built from, and BUILD_MODE equals PROPERTY_BUILD_MODE.
	 */
	public static final String TARGET_NAME = "TargetName";
	public static final String TARGET_TYPE = "ITargetType";
	public static final String BUILD_MODE="BuildMode";
	/**
	 * The target type is kept as text: "false" for the EXE type and "true" for the DLL type.
	 */
	public static final String EXE_TARGET_TYPE = "false";
	public static final String DLL_TARGET_TYPE = "true";
	/**
	 * EXE_LIB_MODE and QUALIFIED_TARGET_TYPE use the same qualifier and local name. QualifiedName
	 * equality compares both parts, so the two address the same property.
	 */
	public static final QualifiedName EXE_LIB_MODE = new org.eclipse.core.runtime.QualifiedName (QUALIFIER_TARGET, "ITargetType");//$NON-NLS-1$
	public static final QualifiedName RELEASE_DEBUG_MODE = new org.eclipse.core.runtime.QualifiedName (QUALIFIER_TARGET, "BuildMode");//$NON-NLS-1$
	public static final QualifiedName QUALIFIED_TARGET_NAME = new org.eclipse.core.runtime.QualifiedName (QUALIFIER_TARGET, "TargetName"); //$NON-NLS-1$	
	public static final QualifiedName QUALIFIED_TARGET_TYPE = new org.eclipse.core.runtime.QualifiedName (QUALIFIER_TARGET, "ITargetType"); //$NON-NLS-1$
	/**
	 * The only key here under the compiler-option qualifier; its local name is
	 * COBOL_OPTIONS_PROPERTY_LINKEROPTIONS, not the LinkerOptionsText variant.
	 */
	public static final QualifiedName QUALIFIED_LINKER_OPTIONS = new org.eclipse.core.runtime.QualifiedName (IBuildConstants.COBOL_OPTIONS_QUALIFIER, IBuildConstants.COBOL_OPTIONS_PROPERTY_LINKEROPTIONS);
}
