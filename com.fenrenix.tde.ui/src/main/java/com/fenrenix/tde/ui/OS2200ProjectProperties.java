package com.fenrenix.tde.ui;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.core.OS2200FileInterface;
import com.fenrenix.tde.core.OS2200ProjectUpdate;
import com.fenrenix.tde.core.OS2200ProjectUpdate.Share;
import com.fenrenix.telnet.lib.hostaccount.HostAccount;
import com.fenrenix.telnet.lib.hostaccount.LoginAccount;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Properties;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Layout;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchPropertyPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.PropertyPage;

/**
 * The Properties Sheet for an OS2200 Project. <br>
 * Allows the user to associate a Host Name, Work File Name, Build Stream with the Project.
 *
 */
public class OS2200ProjectProperties extends PropertyPage implements IWorkbenchPropertyPage, IOS2200BuildPage {

	private Text  projectNameField;
	private Text  hostNameField ;
	private Text  workFileField ;
	private Text  buildType     ;
	
	// Project that is currently selected by this Page.
	private IProject      theProject;
	
	// Project Properties.
	private Properties    projProps ;
	
	// Widget to be updated when the Work File changes. Used only for the 
	// non-share Model.
	private Label workFileLabel;
	
	// Used for generating the Build Stream.
	private Button        btnGenerate;
	
	// Pages on the Folder.
	private OS2200ProjectBuildScript  projectBuildScript;
	private OS2200ProjectBrkptList    projectBrkptList;
	private OS2200DebugSetup						  debugSetup;
	
	// Comment statements.
	private static final String BREAKPOINT_COMMENT = "@. Set breakpoint-file in 'Brkpt Files' tab \n";
	private static final String LINK_COMMENT       = "@. Clear (Delete & Catalog) the objfile before each build (Recommended) \n";
	private static final String DEBUG_COMM = "@. Create debugMsmElt \n" ;
	
	// Strings.
	private static final String TAB_CHAR         = "\t"        ;
	private static final String SPACE_CHAR       = " "         ;
	private static final String NEWLINE_CHAR     = "\n"        ;
	protected static final String OBJECT_FILE      = "*objfile"  ;
	protected static final String EMPTY_STRING     = ""          ;
	protected static final String DEBUG_OPTION      = ",,,debug/full,no-optim";
	protected static final String DOT_PROJECT      = ".project"  ;
	protected static final String DOT_SETTINGS     = ".settings" ;
	protected static final String DOT_COB          = ".COB"      ;
	protected static final String DOT_C            = ".C"        ;
	protected static final String DOT_FOR          = ".FOR"      ;
	protected static final String FWD_SLASH        = "/"         ;
	private static final String HOST_SHARE_PREFIX = "\\\\"      ;
	private  static final String CIFS_SHARES       = "/.cifs_shares";
	private static final String CIFSUT            = "@Cifsut \n";
	private static final String OS2200_FILE_SEPARATOR = "\\";
	protected static final String ASTERISK         = "*"         ;
	protected static final String PERIOD           = "."         ;
	protected static final String AT_UCOB          = "@ucob "    ;
	protected static final String AT_UC            = "@uc "      ;
	protected static final String AT_UFTN          = "@uftn "    ;
	protected static final String COPY_A           = "@copy,a "  ;
	protected static final String MASM           = "@MASM,JEVZ";
	private static final String HASH               = "#"         ;
	
	// Indicator for Forward Slash.
	private final String SLASH = "/";
	
	/** 
	 * Cached 'ls -2' listing of the Project's CIFS directory.
	 * It is null until fetched and "ERR" if fetching failed.
	 */
	private String ls2 = null;
	private boolean  load = false;
	private static String bkptFile =   "" ;
	
	/**
	 * Stores whether Apply has been performed.
	 */
	private boolean performApply;
	
	// These determine how the widgets are "grown" by default.
	public static final int SIZING_TEXT_FIELD_WIDTH = 250;
	
	// COBOL and C source markers.
	private static final String LINKAGE          = "linkage"     ;
	private static final String SUBPROG          = ",subprogram" ;
	private static final String COMMENT_START    = "/*"          ;
	private static final String COMMENT_END      = "*/"          ;
	private static final String MAIN_STR         = "main"        ;
	
	// Fortran source markers.
	private static final String FUNCTION         = "function"    ;
	private static final String SUBROUTINE       = "subroutine"  ;
	private static final String BLOCK_DATA       = "block data"  ;
	
	/*
	 * "ERR" stored when an error is encountered while fetching the CIFS-list.
	 */
	private final String ERROR_STR = "ERR";
	
	private Text errMsg;
	
	private final int WIDTH_TEXT_FIELD          = 20;
	
	private Button showFlexBuild;
	
	/*
	 * (non-Javadoc)
	 *
	 * @see org.eclipse.jface.preference.PreferencePage#createContents(org.eclipse.swt.widgets.Composite)
	 */
	protected Control createContents(Composite parent) {
		Composite folder;
		
		theProject = getInputProject();
		// With no project, or unreadable properties, the page has no contents.
		if (theProject == null) {
			return null;
		}
		
		try {
			projProps = OS2200ProjectUpdate.getProperties(theProject);
		} catch (Exception ex) {
			return null;
		}
		
		folder = (Composite)getControl();
		
		initializeDialogUnits(parent);
		
		//Add the help context
	    PlatformUI.getWorkbench().getHelpSystem().setHelp(folder,"com.fenrenix.tde.ui.context_properties_for_my_project_screen_help");  
				
		GridLayout layout = new GridLayout();
		folder.setLayout(layout);
		folder.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
	    
	    // Error Messages.
	    GridData perrData = new GridData(GridData.FILL_HORIZONTAL);
		perrData.widthHint = SIZING_TEXT_FIELD_WIDTH;
	    errMsg = new Text(folder,SWT.NONE);
	    errMsg.setLayoutData(perrData);
	    errMsg.setEditable(false);
		
		// Project Name Segment.
		createProjectNameGroup(folder);
		
		// Host Name and Work File Segment.
		createOS2200Group(folder);
		
		TabFolder tabFolder = new TabFolder(folder, SWT.NONE);
	    // Custom layout so that the Tabs take only the space they need.
	    tabFolder.setLayout(new TabLayout());
	    tabFolder.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
	   
	    Share share = OS2200ProjectUpdate.getShareState(projProps);
		
        TabItem  item1 = new TabItem(tabFolder, SWT.NONE);
		projectBuildScript = new OS2200ProjectBuildScript(item1, projProps);
		
		TabItem  item3 = new TabItem(tabFolder, SWT.NONE);
		projectBrkptList = new OS2200ProjectBrkptList(item3, projProps);
		projectBrkptList.setShareState(projProps);
		
		TabItem item4 = new TabItem(tabFolder, SWT.NONE);
		debugSetup = new OS2200DebugSetup(item4, projProps, theProject, this);
		
		showFlexBuild = new Button(folder,SWT.CHECK);
		showFlexBuild.setText(Messages.getString("FlexibleBuildStream.12"));
		
		try {
			
			String isShowBuild = theProject.getPersistentProperty(OS2200ProjectUpdate.SHOW_FLEX_BUILD_STREAM_PROJECT_PROPERTIES);
			if(isShowBuild!=null){
				showFlexBuild.setSelection(Boolean.parseBoolean(isShowBuild));
			}else{
				showFlexBuild.setSelection(false);
			}
			
		} catch (Exception e) {
			OS2200CorePlugin.logger.error(e.getMessage(), e);
		}
		
		showFlexBuild.addSelectionListener(new SelectionListener(){
			public void widgetDefaultSelected(final SelectionEvent e) {
			}
			
			public void widgetSelected(final SelectionEvent e) {
				
			}
		});
    
		
		// Add Button: Generate Build Stream.
		GridData buttonData = new GridData(GridData.HORIZONTAL_ALIGN_END);
		btnGenerate = new Button(folder, SWT.LEFT);
		btnGenerate.setLayoutData(buttonData);
		btnGenerate.setText(Messages.getString("OS2200ProjectProperties_0"));
		btnGenerate.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(final SelectionEvent e) {
				
			}
			
			public void widgetSelected(final SelectionEvent e) {
				performBuildStream();
			}
		});
		
		// Initialize the Project Specific Data.
		projectNameField.setText(theProject.getName().toUpperCase());
		// hostID and workFile are expected to be present in the properties.
		hostNameField.setText(projProps.getProperty("hostID").toUpperCase());
		workFileField.setText(projProps.getProperty("workFile").toUpperCase());

		// For the non-share model the Work File field shows the Share Name instead.
		if (share == Share.nShare) {
			workFileLabel.setText(Messages.getString("OS2200ProjectProperties.2a"));
			workFileField.setText(OS2200ProjectUpdate.getShareName(projProps));
		}
		projectBrkptList.setHostName(hostNameField);
			
		Dialog.applyDialogFont(folder);
		return folder;
	}

	/**
	 * Create the Project Name Group. This consists of a Label for "Project Name"
	 * and a Text Box for listing the Project Name.
	 * 
	 * @param parent the parent composite
	 */
	private final void createProjectNameGroup(final Composite parent) {
		
		// project specification group.
		Composite pspecGroup = new Composite(parent, SWT.NULL);
		GridLayout layout = new GridLayout();
		layout.numColumns = 2;
		pspecGroup.setLayout(layout);
		pspecGroup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		// Project Name.
		Label nameLabel = new Label(pspecGroup, SWT.NULL);
		nameLabel.setText(Messages.getString("OS2200ProjectProperties.0"));

		projectNameField = new Text(pspecGroup, SWT.BORDER);
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.widthHint = SIZING_TEXT_FIELD_WIDTH;
		projectNameField.setLayoutData(gd);
		projectNameField.setEditable(false);
	}

	/**
	 * Create the Host-Name and Work File Groups. This consists of
	 * Labels for Host Name and Work File. The corresponding Text Boxes provide
	 * information about the same, followed by the build type field.
	 * 
	 * @param parent the parent composite
	 */
	private void createOS2200Group(final Composite parent) {
		
		// architecture specification group
	    Composite aspecGroup = new Composite(parent, SWT.NULL);
		GridLayout layout = new GridLayout();
		layout.numColumns = 2;
		aspecGroup.setLayout(layout);
		aspecGroup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
	   	    
		// Host Name.
		Label nameLabel = new Label(aspecGroup, SWT.NONE);
		nameLabel.setText(Messages.getString("OS2200ProjectProperties.6"));
   	
		hostNameField = new Text(aspecGroup, SWT.BORDER);
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.widthHint = SIZING_TEXT_FIELD_WIDTH;
		hostNameField.setLayoutData(gd);
		hostNameField.setEditable(false);
	   	
		// Work File.
		workFileLabel   = new Label(aspecGroup, SWT.NONE);
		workFileLabel.setText(Messages.getString("OS2200ProjectProperties.2"));
	    
	    workFileField = new Text(aspecGroup, SWT.BORDER);
		GridData workfile = new GridData(GridData.FILL_HORIZONTAL);
		workfile.widthHint = SIZING_TEXT_FIELD_WIDTH;
		workfile.heightHint = WIDTH_TEXT_FIELD;
		workFileField.setLayoutData(workfile);
		workFileField.setEditable(false);
		
		buildType = new Text(aspecGroup,SWT.NONE);
		buildType.setLayoutData(workfile);
		buildType.setEditable(false);
	   	    
	}
	
	/**
	 * Set the build type field in the host information section of the properties dialog.
	 */
	public void setBuildType(int type){
		Color darkGrey = buildType.getForeground();
		// 0 shows the first message in black, and any other value shows the second in red.
		if(type == 0){
			Color black = darkGrey.getDevice().getSystemColor(SWT.COLOR_BLACK);
			buildType.setForeground(black);
			buildType.setText(Messages.getString("OS2200ProjectProperties_1"));
		}else{
			Color red = darkGrey.getDevice().getSystemColor(SWT.COLOR_RED);
			buildType.setForeground(red);
			buildType.setText(Messages.getString("OS2200ProjectProperties_2"));
		}
	}
	
	/**
	 * Set the error message line and handle the buttons.
	 * @param boolean isError true if triggered from an error.
	 */
	public void setErrMsg(boolean isError){
		errMsg.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_RED));
		if(isError){
			errMsg.setText(Messages.getString("OS2200ProjectProperties_3"));
			// The Apply button exists only once the page controls are created. Without it,
			// validity is left unchanged.
			if(getApplyButton()!= null){
			getApplyButton().setEnabled(false);
			setValid(false);
			}
		}else{
			errMsg.setText("");
			if(getApplyButton()!= null){
			getApplyButton().setEnabled(true);
			setValid(true);
			}
		}
	}
	
	/**
	 * Return the project by adapting the element of this page.
	 * 
	 * @return   IProject Object
	 */
	private IProject getInputProject() {
		
		IAdaptable selectedObject = null;
		
		selectedObject = this.getElement();
		// handle project element (nothing to import on root)
		if (selectedObject instanceof IProject) {
			return (IProject) selectedObject;
			
		} else {	// handle other resource type
			// Resources other than projects yield null, so the page shows nothing for them.
			Object adaptedObj = selectedObject.getAdapter(IResource.class);
			if (adaptedObj instanceof IProject) {
				return (IProject) adaptedObj;
			} else { // for file resource.
				return null;
			}
		}
	}
	
	/**
	 * Update the Project Properties when OK button is pressed.
	 * 
	 * @return boolean If operation was successful. 
	 */
	private boolean executeOK() {
		String[] build = null;//Raw string separated.
		StringBuffer buffer = null;
		
		// When the breakpoint checks fail, nothing is saved.
		if (!checkProps()) {
			return false;
		}
		// The script is normalized before saving: carriage returns are removed, and tabs become
		// single blanks. Trailing blanks are cut, and only lines over 80 characters go through
		// breakECL.
		String buldStrm = projectBuildScript.getBuildScript().getText();
		buldStrm = buldStrm.replaceAll("\r", "");
		buldStrm = buldStrm.replaceAll("\t", " ");
		build = buldStrm.split(NEWLINE_CHAR);
		buffer = new StringBuffer();
		for(int l = 0; l < build.length; l++){
			build[l] = trimSpacesAtEnd(build[l]);
			if(build[l].length()<=80){
				buffer.append(build[l]+"\n");
			}else{
					String s =breakECL(build[l]);
					buffer.append(s+"\n");
			}
			
		}
		
		projProps.setProperty("buildStream", buffer.toString());//Set the buildstream;
		
		projProps.setProperty("breakpointFiles", projectBrkptList.getBrkptString());
		projProps.setProperty("ShareBreakpoints",Boolean.toString(projectBrkptList.getShareBreakpoint()));
		projProps.setProperty("BreakpointShare", projectBrkptList.getBreakpointShare());
		
		// The debug page returns the properties object that is saved from here on.
		projProps = debugSetup.setProps(projProps);
		try {
			OS2200ProjectUpdate.setProperties(theProject, projProps);
		} catch (Exception ex) {
			return false;
		}
		return true;
	}
	
	/**
	 * Sets the values of Properties Page after the default button has been pressed.
	 */
	protected void performDefaults() {
		super.performDefaults();
		
		// Project Properties for the Debug-page would also need to be set.
		if(debugSetup!=null)
			debugSetup.genDefaults();
	}
	
	/**
	 * Updates the Project Properties when the Apply Button is pressed.
	 */
	protected void performApply(){
		performApply = true;
		if((debugSetup!=null)&&(projProps!=null)){
			// The reload decision is taken before saving. A reload is needed when the debug page
			// asks for one or the MASM element does not exist yet.
			load = (debugSetup.reloadRequired())||
					(!OS2200FileInterface.isMASMEltExists(
									projProps,
									debugSetup.getStrMASMElt()));
			setDebugbuildText();	
			executeOK();
		}
	}
	
	/**
	 * Updates the Project Properties when the Ok button is pressed.
	 * Also, if the user has selected the option on the Debug-page to build,
	 * then the MASM Element is created and deployed onto the Host.
	 * 
	 * Widgets from each of the other Pages are read and their Project Properties
	 * set using their corresponding Property classes.
	 * 
	 * @return   boolean
	 *                   Values: true  - if the deployment of the MASM-Elt was successful.
	 *                           false - if there was an error and the deployment was
	 *                                   unsuccessful.
	 * 
	 * @see		 org.eclipse.jface.preference.IPreferencePage#performOk()
	 */
	public boolean performOk() {
		// When Apply has run on this page, its reload decision is kept.
		if(!performApply){
			if((debugSetup!=null)&&(projProps!=null)){
				load = (debugSetup.reloadRequired())||
						(!OS2200FileInterface.isMASMEltExists(
										projProps,
										debugSetup.getStrMASMElt()));
				setDebugbuildText();	
				if(!executeOK())
					return false;
			}
		}else if((debugSetup!=null)&&(projProps!=null)){
			load = load || (debugSetup.reloadRequired())||
					(!OS2200FileInterface.isMASMEltExists(
									projProps,
									debugSetup.getStrMASMElt()));
			setDebugbuildText();
			if(!executeOK())
				return false;
		}
		setFlexbuildStream();
		super.performOk();
		// The debug element is built and deployed only when a reload was found necessary and the
		// build-debug box is checked. Its result becomes the return value, and JFace keeps the
		// dialog open on false.
		if((load)&&(debugSetup.getChkBuilddebug().getSelection())){
			debugSetup.setProps();
			return debugSetup.makeAndDeployDebugElement();
		}else
			return true;
	}
	
	/**
	 * Sets the value of the Text field which displays the Debug Build Script.
	 * If the value has the user-defined values for the MASM-Elt and Workfile,
	 * then the corresponding changes are reflected on the Text field.
	 */
	private void setDebugbuildText(){
		String wkFile = projProps.getProperty("workFile");
		// Only the text after '#' in the work file is used.
		int temp = wkFile.indexOf(HASH);
		if(temp >= 0){
			wkFile = wkFile.substring(temp + 1);
		}
		
		String disp = MASM + "  " + wkFile + debugSetup.txtMASMEltName.getText() + "," + 
			wkFile + "\n";
		String existingScript = this.debugSetup.txtDebugBuild.getText();
		String[] existingLines = null;
		StringBuffer buffer = null;
		// The MASM statement is put in front only when the script lacks one, and the existing
		// lines stay below it. For example, work file "Q*F." and element "DBG" give "@MASM,JEVZ
		// Q*F.DBG,Q*F.".
		if(!existingScript.contains(MASM)){
			if(existingScript.length() > 0){
				existingLines = existingScript.split(NEWLINE_CHAR);
				buffer = new StringBuffer(disp);
				for(int line = 0; line < existingLines.length; line++){
					buffer.append(existingLines[line] + NEWLINE_CHAR);
				}
				disp = buffer.toString();
			}
			this.debugSetup.txtDebugBuild.setText(disp);
		}
		
		debugSetup.setTxtLink();
	}
	
	/**
	 * Generate the Build Stream.
	 */
	private void performBuildStream() {
		
		BusyIndicator.showWhile(getShell().getDisplay(), new Runnable() {
			/*
			 * Read Elements in the Project and construct the Build Stream Statement.
			 * (non-Javadoc)
			 * @see java.lang.Runnable#run()
			 */
			public void run() {
				
				theProject = getInputProject();
				
				// Get the File List and the Directory Name
				IResource[] members = null;
				
				try {
					members = theProject.members();
				} catch (CoreException ce) {
					OS2200CorePlugin.logger.error(ce.getMessage() + ": " + "Couldn't get the proj-members");
					return;
				}
				
				OS2200ProjectUpdate.getShareName(theProject);
				Properties prop = null;
			    try {
					prop = OS2200ProjectUpdate.getProperties(theProject);
				} catch(CoreException ce) {
						OS2200CorePlugin.logger.error(ce.getMessage());
					return;
				}	
					
				LoginAccount  currAcct  = LoginAccount.getLoginAccount(prop.getProperty("hostID"));
				HostAccount   currHost  = currAcct.getHostAccount();
				currHost.getCifsHostId();
				String cifsUserId = currHost.getCifsUserId();
				String objfile    = cifsUserId + OBJECT_FILE;
				String fName      = EMPTY_STRING;
				String fType      = EMPTY_STRING;
				String file       = EMPTY_STRING;
				String subr       = EMPTY_STRING;
				String workfile   = getWorkfileFromProject();
				String[] elements    = new String[members.length];
				String[] subrs       = new String[members.length];
				String buildStream   = EMPTY_STRING;
				String buildString   = EMPTY_STRING;
				String debugStream   = EMPTY_STRING;
				String time = getTime();
				String masmLine = EMPTY_STRING;
				
				/*
				 * Determine the Share Type of the Project. This will be used while
				 * constructing the file statements which reference the locations
				 * of element.
				 */
				Share shareType = OS2200ProjectUpdate.getShareState(prop);
				
				int count = 0;
				
				// Prepare the Build Stream for each Element inside the Project.
				String element = "";
				for (int index = 0; index < members.length; index++) {
					
					element = members[index].toString().trim();
					if (element.endsWith(DOT_PROJECT) || element.endsWith(DOT_SETTINGS)) {
						continue;	// Skip the files: '.project' && '.settings'.
					}
					
					boolean isType = false; // No valid type.
					// The extension check is case-sensitive. Only upper-case .COB, .C and .FOR
					// members enter the build stream.
					if (element.endsWith(DOT_COB)) {
						isType = true; 
					} else if (element.endsWith(DOT_C)) { 
						isType = true; 
					} else if (element.endsWith(DOT_FOR)) { 
						isType = true; 
					} 
					
					if (!isType) continue;
					
					// Set up File Name for the Element.
					fName = members[index].getRawLocation().lastSegment();
					// The base name runs up to the first period, and the type is everything after
					// it. For example "PROG.COB" becomes the work file plus "PROG/COB" when both
					// parts are legal element names.
					if (fName.contains(PERIOD)) {
						String baseName = fName.substring(0,fName.indexOf(PERIOD));
						fType = fName.substring(fName.indexOf(PERIOD) + 1);
						
						// Check if the File Name already corresponds to a legal Element Name.
						if (OS2200FileInterface.legalOS2200EltName(baseName) && OS2200FileInterface.legalOS2200EltName(fType)) {
							elements[count] = workfile + baseName + FWD_SLASH + fType;
						} else {	// Derive from CIFS list.
							elements[count] = deriveFromLS2(fName);
						}
					} else if (OS2200FileInterface.legalOS2200EltName(fName)) {
						elements[count] = workfile + fName;
					} else {	// Derive from CIFS list.
						elements[count] = deriveFromLS2(fName);
					}
					
					// Skip files which aren't part of the CIFS/QSF Share List.
					if (elements[count] == null) continue;
					
					file = OS2200FileInterface.getFileAsString(members[index].getRawLocation().toOSString());
					
					// An empty or unreadable source is treated as a main routine.
					if (file == null || file.trim().length() == 0) {
						subr = "";
					} else {
						subr = getSubroutineDetails(file, element);
					}
					
					if (element.endsWith(DOT_COB)) {
						// The second field is the element text up to and including its first
						// period. For example "Q*F.PROG/COB" gives "Q*F.". If the name has no
						// period, the field is empty. A subroutine adds ",subprogram" after two
						// empty fields in the build stream, and after DEBUG_OPTION in the debug
						// stream.
						debugStream = debugStream + AT_UCOB + elements[count] + ", " +
							elements[count].substring(0, elements[count].indexOf(PERIOD) + 1) + DEBUG_OPTION + subr + NEWLINE_CHAR;
					
						// Subroutine.
						if(subr.trim().length() != 0) {
							buildStream = buildStream + AT_UCOB + elements[count] + ", " + 
								elements[count].substring(0,elements[count].indexOf(PERIOD) + 1) + ",," + subr + NEWLINE_CHAR;
						// Main routine.
						} else {
							buildStream = buildStream + AT_UCOB + elements[count] + ", " + 
							elements[count].substring(0,elements[count].indexOf(PERIOD) + 1) + NEWLINE_CHAR;
						}						
					} else if (element.endsWith(DOT_C)) {
						buildStream = buildStream + AT_UC + elements[count] + ", " + elements[count].substring
						(0,elements[count].indexOf(PERIOD) + 1) + NEWLINE_CHAR;
						debugStream = debugStream + AT_UC + elements[count] + ", " + elements[count].substring
						(0,elements[count].indexOf(PERIOD) + 1) + DEBUG_OPTION + NEWLINE_CHAR;
					} else if (element.endsWith(DOT_FOR)) {
						buildStream = buildStream + AT_UFTN + elements[count] + ", " + elements[count].substring
						(0,elements[count].indexOf(PERIOD) + 1) + NEWLINE_CHAR;
						debugStream = debugStream + AT_UFTN + elements[count] + ", " + elements[count].substring
						(0,elements[count].indexOf(PERIOD) + 1) + DEBUG_OPTION + NEWLINE_CHAR;
					}
					
					// In case of Subroutine, there shall not be a Copy (*objfile) statement.
					if (subr.equals(EMPTY_STRING)) buildStream = buildStream + COPY_A + elements[count] + ", " + objfile + "." + NEWLINE_CHAR;
					
					subrs[count] = subr;
					count++;
				}// End of for loop.
				
				
				// setFiles must run before both setEnd calls and the breakpoint update, because it
				// sets bkptFile.
				buildString = setFiles(objfile,cifsUserId);
				String linkStmt = setLinkStmt(objfile,time);
				
				String endstr = setEnd(elements,subrs,linkStmt,shareType,workfile);
				String fullScript = buildString + buildStream + endstr;
				projectBuildScript.buildScript.setText(fullScript.toUpperCase());
				
				// The same link statement with "D" appended makes setEnd build the debug ending,
				// for example "@link,e ,ABC*objfile.52973D".
				endstr = setEnd(elements,subrs,linkStmt + "D",shareType,workfile);
				
				String debScrpt  =   debugSetup.getDebugBuildScript().getText() + "\n";
				// A debug script that already starts with the MASM statement keeps that first
				// line, and the rest is regenerated. The "\n" appended above makes sure indexOf
				// finds a line end even in a one-line script.
				if(debScrpt.startsWith(MASM)){
					masmLine = debScrpt.substring(0,debScrpt.indexOf("\n"));
					debScrpt = "";
					debScrpt = masmLine+ " \n" + buildString + debugStream + endstr;
				}else{
					debScrpt = DEBUG_COMM + buildString + debugStream + endstr;
				}
				debugSetup.getDebugBuildScript().setText(debScrpt.toUpperCase());
				
				boolean isPresent = false;
				// An empty breakpoint list gives a zero-length array here, so the else branch adds
				// the file. Entries are compared without their ",View" suffix and ignoring case,
				// so the generated file is never added twice.
				String breakpointFiles = projectBrkptList.getBrkptString() + "\r" ;
				String[] temp1 = breakpointFiles.split("\r");
				int y=0;
				if(temp1.length>0){
					for(y=0;y<temp1.length;y++){
						if(temp1[y].contains(","))
							temp1[y] = temp1[y].substring(0, temp1[y].indexOf(","));
						if(bkptFile.equalsIgnoreCase(temp1[y])){
							isPresent = true;
							break;
						}
					}
					if(!isPresent){
						projectBrkptList.brkptList.add((bkptFile+",View").toUpperCase());
					}
				}else {
					projectBrkptList.brkptList.add((bkptFile+",View").toUpperCase());
				}
			}
			
			/**
			 * Derive the QSF-Name for <code>fName</code> from the QSF List, which is
			 * fetched for the Project on first use.
			 * 
			 * @param String element Name
			 * @return String QSF-Name. If there was an error or no match found, returns null.
			 */		
			private String deriveFromLS2(final String fName){
					// Check if the QSF-List wasn't fetched.
					if (ls2 == null) {
						ls2 = getCIFSList(theProject);
					}
						return getQSFName(fName);
			}
			
			private String getWorkfileFromProject(){
				String work = OS2200ProjectUpdate.getWorkFileForProj(theProject);
				if(work.contains(HASH)){
					work = work.substring(work.indexOf(HASH) + 1);
				}
				return work; 
			}
		});// End of BusyIndicator.showWhile.		
	}
	
	/**
	 * Builds the Complete QSF-Name for the native name passed in the argument.
	 * This is fetched from the QSF-List stored in <code>ls2</code>.<br>
	 * 
	 * If no match found, <code>null</code> is returned.
	 * The name and the List are both compared in upper case.
	 * 
	 * @param elementName The String to be checked.
	 * @return String Complete QSF-Name for <code>this</code> ('/') separated.
	 */
	private String getQSFName(final String elementName){
		
		int k, temp;
		String progID = null;
		String endstr = null;
		String rem = null;
		
		String fName = elementName.toUpperCase();
		
		if (ls2 != null) {
			if (ls2.equalsIgnoreCase(ERROR_STR) || ls2.trim().length() <= 0) {
				OS2200CorePlugin.logger.error("An error was encountered while deriving the CIFS-list. The native name for the element " + fName + " would not be derived.");
				return null;
			}
		} else return null;
		
		// The cached list is stored back in upper case, so later lookups compare upper case
		// against upper case.
		ls2 = ls2.toUpperCase();
		
		// Each entry of the list starts on a new line and the name is followed by a blank.
		fName = NEWLINE_CHAR + fName + SPACE_CHAR;
		
		if (!ls2.contains(fName)) {
			
			// Drop each '-' and separate the last part with a period.
			if (fName.contains("-")) {
				rem = fName;
				progID = "";
				while(rem.contains("-")) {
					temp = rem.indexOf("-");
					progID += rem.substring(0, temp);
					rem = rem.substring(temp + 1);
				}
				
				fName = progID + PERIOD + rem;
			} else {
				progID = null;
			}
		}
		
		if (ls2.contains(fName)) {
			
			// The QSF-Name follows the native name on the same line.
			k = ls2.indexOf(fName);
		
			fName = ls2.substring(k);
			fName = fName.trim();
			temp = fName.indexOf("\n");
			if (temp >= 0) {
				fName = fName.substring(0, temp);
			}
			
			endstr = fName.trim();
			k = endstr.indexOf(" ");
			endstr = endstr.substring(k);
			endstr = endstr.trim();
			
			if(endstr.contains(HASH)){
				temp = endstr.indexOf(HASH);
				endstr = endstr.substring(temp + 1);
			}
			return endstr;
		} else return null;
		
	}

	/**
	 * Get Subroutine details from the Source-file. The source may contain a
	 * specification for Sub-Routine. The statement is searched on each line of
	 * the source.
	 * @param file Source to be scanned.
	 * @param element Name of the Element.
	 * @return String ",subprogram" for a Sub-Routine, otherwise an empty String.
	 */
	private String getSubroutineDetails(String file,final String element){
		
		boolean cont = true;
		String linkage = EMPTY_STRING;
		int l = 0;
		int r = 0;
		
		if (element.endsWith(DOT_COB)) {
			while (cont) {
				if (file.toLowerCase().contains(LINKAGE)) {
					r = file.toLowerCase().indexOf(LINKAGE);
					l = r;
					
					while (l > 0) {
						if (file.charAt(l) == '\n') {
							break;
						} else {
							l--;
						}
					}// End of inner while.
					String sep = file.substring(l + 1, r);
					linkage = file.substring(r).trim();
					
					// If separator is not a comment in COBOL, then return.
					if (sep.charAt(6) != '*') {
						return SUBPROG;
					}
													
					// If there exists a comment, then jump to the next line.
					file = linkage.substring(linkage.indexOf("\n"));
				} else {
					cont = false;
				}
			}// End of while.
			
			return EMPTY_STRING;
		
		} else if (element.endsWith(DOT_C)) {
			
			int countStart = 0;
			int countEnd = 0;
			while(cont) {
				// "main" is matched anywhere and in any case. With no "main" at all, the C element
				// counts as a subprogram.
				if (file.toLowerCase().contains(MAIN_STR)) {
					r = file.toLowerCase().indexOf(MAIN_STR);
					linkage = file.substring(0,r);
					
					countStart = countString(linkage, COMMENT_START);
					countEnd = countString(linkage, COMMENT_END);
				} else {
					return SUBPROG;
				}
				file = file.substring(r).trim();
				
				// "main" lies inside a comment: continue after the comment end.
				if (countStart > countEnd) {
					file = file.substring(file.indexOf(COMMENT_END) + 2);
				} else {
					cont = false;
				}
			}
			
			return EMPTY_STRING;
				
		} else if (element.endsWith(DOT_FOR)) {
			String[] str = file.split("\n");
			r = str.length;
			int sen = 0;

			// Read the file and check for the subprogram statement.
			while(cont && sen < r){
				// Seven blanks of padding make substring(6) valid on short lines.
				str[sen] = str[sen] + "       ";
				// Skip blank and comment lines.
				if (str[sen].trim().length() == 0 ||
								str[sen].toLowerCase().startsWith(EMPTY_STRING + 'c')	||		
								str[sen].startsWith(EMPTY_STRING+'*')	||		
								str[sen].substring(6).trim().startsWith("!") ||		
								str[sen].substring(6).trim().startsWith("@")) {	
					sen++;
					continue;
				}	
				
				// A BLOCK DATA unit is skipped by cutting the source after the first "end" and
				// restarting the scan on the remainder.
				if (str[sen].trim().toLowerCase().startsWith(BLOCK_DATA)) {
					file = file.substring(file.toLowerCase().indexOf("end") + 3);
					sen = 0;
					str = file.split("\n");
					r = str.length;
					continue;
				}
				// Only the first significant line decides. SUBROUTINE or FUNCTION marks a
				// subprogram, and anything else marks a main program.
				if (str[sen].trim().toLowerCase().startsWith(SUBROUTINE) ||
						str[sen].trim().toLowerCase().startsWith(FUNCTION)) {
					return SUBPROG;
				} else {
					break;
				}
			}// End of while.
			
		} else {
			return "";
		}
		return "";
	}
	
	private int countString(String source, String scan) {
		
		if (source.length() < scan.length()) return 0;
		
		int count = 0;
		int len   = source.length();
		int i     = 0;
		while (i < len) {
			if (source.startsWith(scan)) {
				count++;
				i += scan.length();
				source = source.substring(scan.length());
				continue;
			} else {
				i++;
				source = source.substring(1);
			}
		}
		
		return count;
	}
	
	/**
	 * Gets the QSF-List of Files referenced in the CIFS path corresponding to the
	 * Project. Executes the 'ls -2' command in CIFSUT for the corresponding names.
	 * 
	 * @param project IProject with reference to which the QSF-List is to be fetched.
	 * @return String CIFS-Listing referenced using the 'ls -2' command.
	 * 				"ERR" if there was an Error.
	 */
	private String getCIFSList(IProject project){
		
		String fileList = ERROR_STR;
		String act;
		String filePath=EMPTY_STRING;
		String result = null;
		
		try {
			Properties prop      = OS2200ProjectUpdate.getProperties(project);
			String     hostName  = prop.getProperty("hostID");
			LoginAccount  currAcct  = LoginAccount.getLoginAccount(prop.getProperty("hostID"));
			HostAccount   currHost  = currAcct.getHostAccount();
			String cifsHostId = currHost.getCifsHostId();
			
			String cifsDir    = OS2200FileInterface.getCIFSDir(prop);
			String shareName  = OS2200ProjectUpdate.getShareName (prop);
			OS2200ProjectUpdate.Share shareType      = OS2200ProjectUpdate.getShareState (prop);
			
			result = OS2200FileInterface.establishSession(prop);

			// Session obtained successfully.
			if (result != null && result.trim().length() == 0) {
				/*
				 * Branch on the basis of type of Share to find the directory
				 * to be listed.
				 */
				String hostpath   = HOST_SHARE_PREFIX + cifsHostId 
					+ OS2200_FILE_SEPARATOR + shareName + OS2200_FILE_SEPARATOR;
				if (shareType == Share.nShare) {
					act = CIFS_SHARES + '/' + shareName;
					
				} else {
					/*
					 * Remove the host path and replace each remaining '\' with '*',
					 * then terminate the name with a period.
					 */
					filePath = cifsDir.substring(hostpath.length()).replace(OS2200_FILE_SEPARATOR, "*");
					filePath = filePath + PERIOD;
					
					act = FWD_SLASH + shareName + FWD_SLASH + OS2200FileInterface.getOS2200Path(filePath);
						// Add ".cifs_shares" for the custom share.
					if (shareType == Share.cstShare) {
						act = CIFS_SHARES + act;
					}
				}
				
				// Enter CIFSUT, get to the CIFS Share Directory.
				String output = OS2200FileInterface.executeCommand(CIFSUT);
				if (output.contains("CIFSUT")) {
					output = OS2200FileInterface.executeCommand("cd " + act + NEWLINE_CHAR);
					
					// CD command successful.
					if (!output.contains("ERROR")) {
						// Get the List.
						fileList = OS2200FileInterface.executeCommand("ls -2 \n");
						// An empty listing is reported and turned into "ERR", so getQSFName treats
						// it as a failure.
						if (fileList.trim().length() <= 0) {
							MessageDialog.openError(PlatformUI.getWorkbench().getDisplay().getActiveShell(),
									Messages.getString("OS2200ProjectProperties.9"), 
									Messages.getString("OS2200ProjectProperties.10") + Messages.getString("OS2200ProjectProperties.11",act));
							fileList = ERROR_STR;
						}						
					} else {	// Error encountered when CD executed.
						OS2200CorePlugin.logger.error("cd command ended in error: " + output);
						MessageDialog.openError(PlatformUI.getWorkbench().getDisplay().getActiveShell(),
								Messages.getString("OS2200ProjectProperties.9"), 
								Messages.getString("OS2200ProjectProperties.10") + Messages.getString("OS2200ProjectProperties.12",shareName,filePath));
					}
				} else {	// Cannot get in to CIFSUT.
					OS2200CorePlugin.logger.error("Couldn't get into Cifsut");
					MessageDialog.openError(PlatformUI.getWorkbench().getDisplay().getActiveShell(),
							Messages.getString("OS2200ProjectProperties.9"), 
							Messages.getString("OS2200ProjectProperties.10") + Messages.getString("OS2200ProjectProperties.13"));
				}
			} else {	// Establishment of session was unsuccessful.
				OS2200CorePlugin.logger.error("Error while establishing session: " + result);
				MessageDialog.openError(PlatformUI.getWorkbench().getDisplay().getActiveShell(),
						Messages.getString("OS2200ProjectProperties.9"), 
						Messages.getString("OS2200ProjectProperties.10") + Messages.getString("OS2200ProjectProperties.14",hostName));
			}
		} catch (CoreException ce) {
			OS2200CorePlugin.logger.error(ce.getMessage());
			MessageDialog.openError(PlatformUI.getWorkbench().getDisplay().getActiveShell(),
					Messages.getString("OS2200ProjectProperties.9"), 
					Messages.getString("OS2200ProjectProperties.10") + Messages.getString("OS2200ProjectProperties.15",ce.getMessage()));
		} finally {
			// Release the Session.
			if (result != null && result.trim().length() == 0) {
				OS2200FileInterface.sessionLogout();
			}
		}
		
		return fileList;
	}
	
	/**
	 * Forms the necessary Object and Debug Files for prepending to the 
	 * Build Stream.
	 * 
	 * @param object  File name of Object file.
	 * @param name    Cifs User ID.
	 * @return        String Collection of statements to do the work.
	 */
	private String setFiles(final String object,final String name){
		
		String buildString;
		// Side effect: this sets the static bkptFile, which setEnd and the breakpoint-list update
		// below both read. It must run before them. For user id "ABC" it gives "ABC*bkpt.".
		bkptFile = name + ASTERISK + "bkpt" + PERIOD;
		buildString = "@delete,c " + bkptFile + NEWLINE_CHAR +
		"@cat,p " + bkptFile + ",f///9999" + " \n" +
		BREAKPOINT_COMMENT +
		"@brkpt print$, " + bkptFile + "\n" +
		LINK_COMMENT +	 
		"@delete,c " + object + "." + "\n" +
		"@cat,p " + object + ".,f///9999" + " \n" +
		"@cycle " + object + "." + "\n";
		return buildString;
	}
	
	/**
	 * Creates the Link Statement to be appended to the Build Stream.
	 * 
	 * @param  object String: Object File to be included.
	 * @return String Collection of statements referencing the Object and 
	 *                time stamp.
	 */
	private String setLinkStmt(final String object,final String time){
		
		// The second field is empty. For example, object "ABC*objfile" and time "52973" give
		// "@link,e ,ABC*objfile.52973".
		return "@link,e " + EMPTY_STRING + "," + object + "." + time;
	}
	
	/**
	 * Sets the End for building the Build Stream.
	 * 
	 * @param elements     String[]
	 * @param subrs        String[]
	 * @param str          String      Link Statement
	 * @param shareType    Share       Share state of the Project
	 * @param workfile     String
	 * @return             String
	 */
	private String setEnd(final String[] elements, final String[] subrs, String str, final Share shareType, final String workfile){
		
		int counter = 0;
		// A trailing "D" on the link statement selects the debug form. The caller appends it, and
		// the time stamp ends in a digit, so the normal call never ends in "D". In debug form
		// every resolved element is included and the debug page's link lines are appended.
		// Otherwise only elements marked ",subprogram" are included, since main routines reach the
		// object file through "@copy,a".
		if (str.trim().endsWith("D")) {
			for (int index = 0;index < elements.length; index++) {
				if (elements[index] != null) {
					str += "\ninclude " + elements[index];
					counter++;
				} else {
					// Null slots come from skipped members.
					continue;
				}
			}
			str += "\n" + this.debugSetup.txtLinkLines.getText();
		} else {
			// subrs may be null where elements is null, so both are checked.
			for (int index = 0;index < elements.length; index++) {
				if ((subrs[index] != null && subrs[index].equals(SUBPROG)) && 
						elements[index] != null) {
					str += "\ninclude " + elements[index];
					counter++;
				} 
			}
			
			str += "\n";
		}
		
			// Without any include the Link Statement is left out.
			if (shareType == Share.nShare) {
				if (counter > 0) {
					str += "@eof \n" + "@brkpt print$ \n" +
						"@copy,i " + bkptFile + ", " + workfile + 
					bkptFile.replace(PERIOD,EMPTY_STRING).replace(ASTERISK, FWD_SLASH) + "\n";
				} else {
					str = "@brkpt print$ \n" +
						"@copy,i " + bkptFile + ", " + workfile + 
					bkptFile.replace(PERIOD,EMPTY_STRING).replace(ASTERISK, FWD_SLASH) + "\n";
				}
			} else {
				if (counter > 0) {
					str += "@eof \n" + "@brkpt print$ \n";
				} else {
					str = "@brkpt print$ \n";
				}
			}
			
			return str;
	}
	
	private String getTime(){
		Calendar calendar = new GregorianCalendar();
		
		// The parts are not zero-padded, and MONTH is zero-based. For example, day 5, month index
		// 2, 09:07:03 gives "52973".
		return Integer.toString(calendar.get(Calendar.DATE)) + 
			   Integer.toString(calendar.get(Calendar.MONTH)) +
		       Integer.toString(calendar.get(Calendar.HOUR_OF_DAY)) +
		       Integer.toString(calendar.get(Calendar.MINUTE)) +
		       Integer.toString(calendar.get(Calendar.SECOND));
	}
	
	/**
	 * Trims all the spaces from end of Big Trunk Transfer block.
	 * @param text
	 * @return String
	 */
	public String trimSpacesAtEnd(String text){
		// Blank lines become empty. This also guarantees that the loop below stops at a character
		// other than a blank, tab or newline.
		if(text.trim().length()==0){
			return "";
		}
		int last = text.length()-1;
		char ch = text.charAt(last);
		int counter =0;
		
		while((' '==ch)||('\t'==ch)||('\n'==ch)){
			counter++;
			last--;
			ch = text.charAt(last);
		}
		
		return text.substring(0,text.length()-counter);
		
	}
	
	/**
	 * Ensures that the Number of columns per line not larger than the allowed
	 * column length of 78 char, which is the maximum number of char allowed for
	 * OS2200.
	 * Does not break ECL comment lines, which begin with "@.".
	 * @param theString : String
	 * @return String
	 */
	public String breakECL(String theString){
		
		// Lines whose text before the first period is only "@" are ECL comment lines and are
		// returned unbroken.
		if(theString.indexOf(PERIOD) >= 0 && (theString.substring(0,theString.indexOf(PERIOD)).trim().equals("@")))
			return theString;
		int length = 0;
		String newString="";
		String[] parts = theString.split(",");
		String temp;
		int j =0;
		while (true){
			
			if(j >= parts.length)
				break;
			
			temp = parts[j].trim();
			
			// Parts are trimmed, and each comma counts as one column. When the next part would
			// bring the running length to 78 or more, ";\n" starts a new line and the count
			// restarts at that part's length. For example, at 70 a 10-character part starts a new
			// line.
			if ((temp.length()+length)>= 78){
				length = temp.length();
				newString = newString + ";\n" + temp;
				j++;
			} else{
				length += temp.length();
				newString += temp;
				j++;
			}
			if(j<parts.length){
				newString+=",";
				length++;
			}
		}
		return newString;
	}
	
	/**
	 * Show custom error messages for Breakpoint Page.
	 */
	boolean checkProps(){
		
		setErrorMessage(null);
		// The breakpoint share is checked only for the non-share model with a non-empty breakpoint
		// list. It must be named and must connect with code 0, and then the debug page decides. In
		// every other case this returns true without asking the debug page.
		if((OS2200ProjectUpdate.getShareState(projProps).equals(Share.nShare))&&
				(projectBrkptList.getBrkptString().trim().length()>0)){
			String share = projectBrkptList.getBreakpointShare();
			if((share.trim().length())>0){
				HostAccount host = (LoginAccount.getLoginAccount(projProps.getProperty("hostID"))).getHostAccount();
				long errorCode =  OS2200FileInterface.connectCifs(host,share,true);
				if( errorCode != 0){
						setErrorMessage(OS2200FileInterface.getConnectErrorMsg(errorCode,host,share));
						return false;
					}	
			}else{
				setErrorMessage(Messages.getString("NewOS2200ProjectPageNext.4"));
				return false;
			}
			
			return debugSetup.checkProps();
		}
		
		return true;
	}
	
	/**
	 * The two flags are kept as opposites: the "do not show" flag always holds the negation of the
	 * check box.
	 */
	private void setFlexbuildStream(){
		OS2200CorePlugin.logger.info("");
		try {
			theProject.setPersistentProperty(OS2200ProjectUpdate.SHOW_FLEX_BUILD_STREAM_PROJECT_PROPERTIES,String.valueOf(showFlexBuild.getSelection()));
			theProject.setPersistentProperty(OS2200ProjectUpdate.DO_NOT_SHOW_FLEX_BUILD_STREAM,String.valueOf(!showFlexBuild.getSelection()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * This class causes the Tab Row to be as large as needed 
	 * and does not add blank space.
	 *
	 */
	private class TabLayout extends Layout {

		protected Point computeSize(Composite composite, int wHint, int hHint, boolean flushCache) {
			// When both hints are given, they are returned unchanged. Otherwise the largest child
			// decides each unset dimension.
			if (wHint != SWT.DEFAULT && hHint != SWT.DEFAULT) return new Point(wHint, hHint);
		   
			Control[] children = composite.getChildren();
		   
			int maxWidth = 0;
			int maxHeight = 0;
			for (Control child : children) {
				Point pt = child.computeSize(SWT.DEFAULT, SWT.DEFAULT, flushCache);
				maxWidth = Math.max(maxWidth, pt.x);
				maxHeight = Math.max(maxHeight, pt.y);
			}
			if (wHint != SWT.DEFAULT) maxWidth = wHint;
			if (hHint != SWT.DEFAULT) maxHeight = hHint;
		   
		    return new Point(maxWidth, maxHeight);
		  }

		protected void layout(Composite composite, boolean flushCache) {
			Rectangle rect = composite.getClientArea();
			Control[] children = composite.getChildren();
			// Every tab page gets the whole client area, and the tab folder shows only the
			// selected one.
			for (int i = 0; i < children.length; i++) {
				children[i].setBounds(rect);
			}
		}
	}
}
