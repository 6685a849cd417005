package com.fenrenix.jai.core.wizards.tipra;

import com.fenrenix.dtp.studio.Utils;
import com.fenrenix.jai.core.JAICorePlugin;
import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.tde.core.OS2200CorePlugin;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.io.File;
import java.util.ArrayList;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.variables.IStringVariableManager;
import org.eclipse.core.variables.VariablesPlugin;
import org.eclipse.jdt.internal.ui.dialogs.StatusInfo;
import org.eclipse.jdt.internal.ui.wizards.dialogfields.ComboDialogField;
import org.eclipse.jdt.internal.ui.wizards.dialogfields.DialogField;
import org.eclipse.jdt.internal.ui.wizards.dialogfields.IDialogFieldListener;
import org.eclipse.jdt.internal.ui.wizards.dialogfields.LayoutUtil;
import org.eclipse.jdt.internal.ui.wizards.dialogfields.SelectionButtonDialogField;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

/**
 * This class represents the first page of the Import Record Source wizard. This
 * wizard page collects the TIP transaction settings and allows the user to
 * select the source of COBOL or view record definitions from the workspace or
 * file system.
 */
public class ImportTipraRecordsWizardPage1 extends TipraWizardPage {

    /********************************************************************************
     * Page Name
     ********************************************************************************/
    private static final String PAGE_NAME = "ImportDtpraRecordsWizardPage1"; //$NON-NLS-1$

    /********************************************************************************
     * Contains the maximum size of recently used record source filename list. Note:
     * should not be less than the number of files that can be selected at the same
     * time.
     ********************************************************************************/
    private static final int MAX_RECENT_FILE_LIST_SIZE = 10;

    /********************************************************************************
     * Help context ID for the Import records wizard page
     ********************************************************************************/
    private static final String PAGE_HELP_CONTEXT_ID = "com.fenrenix.jai.cores" //$NON-NLS-1$
            + ".ImportDtpraRecordsWizardPage1"; //$NON-NLS-1$

    /********************************************************************************
     * A list of file extensions indicating possible COBOL record source files. This
     * is passed to the file system selection dialog.
     ********************************************************************************/
    private static final String RECORD_SOURCE_FILE_COBOL_FILTER = "*.acb;*.cbl;*.cob;*.cpy;" //$NON-NLS-1$
            + "*.c74_m;*.c85_m;*.c74_o;*.c85_o;*.ucb"; //$NON-NLS-1$

    /********************************************************************************
     * Field name for the record source file selection combo
     ********************************************************************************/
    private static final String RECORD_SOURCE_FILE_FIELD = PAGE_NAME + ".recordSourceFile"; //$NON-NLS-1$

    /********************************************************************************
     * Field name for the TIP configuration group
     ********************************************************************************/
    private static final String TIP_FILE_FIELD = PAGE_NAME + ".tipConfiguration"; //$NON-NLS-1$
    /********************************************************************************
     * A list of file extensions indicating possible view source files. This is passed
     * to the file system selection dialog.
     ********************************************************************************/
    private static final String RECORD_SOURCE_FILE_VIEW_FILTER = "*.v"; //$NON-NLS-1$

    /********************************************************************************
     * Help context ID for the WorkspaceFile selection dialog
     ********************************************************************************/
    private static final String RECORD_SOURCE_FILE_WORKSPACE_SELECTION_HELP_CONTEXT_ID = "com.fenrenix.jai.cores" //$NON-NLS-1$
            + ".record_source_file_workspace_selection"; //$NON-NLS-1$

    /********************************************************************************
     * Field name for the record type group
     ********************************************************************************/
    private static final String RECORD_TYPE_FIELD = PAGE_NAME + ".recordType"; //$NON-NLS-1$

    /********************************************************************************
     * dialog settings key name for storing value of MCP type source code (views)
     ********************************************************************************/
    private static final String SETTINGS_MCP_RECORD_TYPE = "mcpRecordType"; //$NON-NLS-1$

    /********************************************************************************
     * dialog settings key name for storing recently used list of record source files
     ********************************************************************************/
    private static final String SETTINGS_RECORD_SOURCE_FILE = "recordSourceFile"; //$NON-NLS-1$

    /********************************************************************************
     * dialog settings key name for storing default value of view record type radio
     * button
     ********************************************************************************/
    private static final String SETTINGS_VIEW_RECORD_TYPE = "viewRecordType"; //$NON-NLS-1$

    /********************************************************************************
     * Prefix string of a workspace relative path.
     ********************************************************************************/
    private static final String WORKSPACE_PATH_PREFIX = "${workspace_loc:"; //$NON-NLS-1$

    /********************************************************************************
     * Suffix string of a workspace relative path.
     ********************************************************************************/
    private static final String WORKSPACE_PATH_SUFFIX = "}"; //$NON-NLS-1$

    private SelectionButtonDialogField fCobolRecordTypeRadioDialogField;
    private boolean fDefaultSettingForMcpRecordType;
    
    private boolean fDefaultSettingForViewRecordType;
    private SelectionButtonDialogField fMcpRecordType;
    private String[] fRecentlyUsedRecordSourceFiles;
    
    private SelectionButtonDialogField fRecordSourceBrowseFileSystemButtonField;
    private SelectionButtonDialogField fRecordSourceBrowseWorkspaceButtonField;
    private ComboDialogField fRecordSourceComboField;
    private IStatus fRecordSourceFileStatus = new StatusInfo();

    private SelectionButtonDialogField fViewRecordTypeRadioDialogField;
    
    private Label lblTIPIpAdd;
    private Text txtTIPIpAdd;
    private Label lblCITAPort;
    private Text txtCITAPort;
    private Label lblTIPTranName;
    private Text txtTIPTranName;
    /**
     * Static, so these are shared by every instance of this page and hold the last value stored by
     * the check methods. They are 0 and null until the first check runs.
     */
    private static int    CITAport;
    private static String TIPIPaddr;
    private static String TIPTranName;
    
    
    /**
     * Constructor
     */
    public ImportTipraRecordsWizardPage1() {
        this(PAGE_NAME);
    }

    /**
     * Constructor
     * 
     * @param name the name of the page
     */
    public ImportTipraRecordsWizardPage1(String name) {
        super(name);
        setTitle(Messages.getString("ImportTIPraRecordsWizardPage1_wizard_page_title")); //$NON-NLS-1$
        setDescription(Messages.getString("ImportTIPraRecordsWizardPage1_wizard_page_description")); //$NON-NLS-1$
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.jface.dialogs.IDialogPage#createControl(org.eclipse.swt.widgets.Composite)
     */
    public void createControl(Composite parent) {
        // Must run before any convertWidthInCharsToPixels call, that is, before
        // createRecordLocationGroup uses getMaxFieldWidth.
        initializeDialogUnits(parent);
        Composite composite = new Composite(parent, SWT.NONE);
        int nColumns = 2;
        GridLayout layout = new GridLayout();
        layout.numColumns = nColumns;
        composite.setLayout(layout);

        /* Create TIP Site group */
        createTIPTransactionGroup(composite, nColumns);
        createSeparator(composite, nColumns);

        /* Create record type group */
        createRecordTypeGroup(composite, nColumns);
        createSeparator(composite, nColumns);


        /* Create record location group */
        createRecordLocationGroup(composite, nColumns);
        setControl(composite);

        // Tell the help system about controls
        PlatformUI.getWorkbench().getHelpSystem().setHelp(composite, PAGE_HELP_CONTEXT_ID);
    }

    // The label text of the edited control is passed as the field name for validation
    private ModifyListener TranNameMod = new ModifyListener() {
        public void modifyText(ModifyEvent e) {
            // Each keystroke revalidates all TIP fields and the record source, but only this
            // field's message is shown.
            fRecordSourceFileStatus = recordSourceChanged(lblTIPTranName.getText());
            doStatusUpdate();
        }
    };

    private ModifyListener IpAddMod = new ModifyListener() {
        public void modifyText(ModifyEvent e) {
            fRecordSourceFileStatus = recordSourceChanged(lblTIPIpAdd.getText());
            doStatusUpdate();
        }
    };

    private ModifyListener PortMod = new ModifyListener() {
        public void modifyText(ModifyEvent e) {
            fRecordSourceFileStatus = recordSourceChanged(lblCITAPort.getText());
            doStatusUpdate();
        }
    };

    public int getCITAPort() {
        return CITAport;
    }

    public String getTIPIPAddr() {

        return TIPIPaddr;

    }

    public String getTranName() {
    return TIPTranName;
    }
    /**
     * Returns the record source file handle from the Record Source field.
     * 
     * @return the record source file handle
     */
    public File getRecordSourceFile() {
        // Variables such as ${workspace_loc:...} are expanded here. If expansion fails, the raw
        // text is used; it normally names no file, so it fails the existence check.
        String recordSourceFileName = resolveValue(getRecordSourceFileText());
        return new File(recordSourceFileName);
    }

    /**
     * Returns the workspace file handle from the Record Source field, or null if
     * the field does not hold a workspace relative path.
     * 
     * @return the record source file handle
     */
    public IFile getRecordSourceIFile() {

        String recordSourceFileText = getRecordSourceFileText();

        if (recordSourceFileText.startsWith(WORKSPACE_PATH_PREFIX) && (recordSourceFileText.endsWith(WORKSPACE_PATH_SUFFIX))) {

            // Example: for "${workspace_loc:/proj/rec.cbl}", beginIndex is 16 and endIndex is
            // length - 1, so path is "/proj/rec.cbl".
            int beginIndex = WORKSPACE_PATH_PREFIX.length();
            int endIndex = recordSourceFileText.length() - WORKSPACE_PATH_SUFFIX.length();

            String path = recordSourceFileText.substring(beginIndex, endIndex);

            return JAICorePlugin.getIFileFromFullPath(path);
        }

        return null;
    }

    /**
     * @return true if the COBOL record type is selected, false otherwise
     */
    public boolean isCobolRecordType() {
        // The radio fields are null until createControl runs. Until then these accessors report
        // false and the setters do nothing.
        if (fCobolRecordTypeRadioDialogField != null) {
            return fCobolRecordTypeRadioDialogField.isSelected();
        }

        return false;
    }

    /**
     * @return true if the MCP record type (Views) is selected, false otherwise
     */
    public boolean isMcpRecordType() {
        if (fMcpRecordType != null) {
            return fMcpRecordType.isSelected();
        }
        return false;
    }

    /**
     * @return true if the view record type is selected, false otherwise
     */
    public boolean isViewRecordType() {
        if (fViewRecordTypeRadioDialogField != null) {
            return fViewRecordTypeRadioDialogField.isSelected();
        }
        return false;
    }

    /**
     * Sets if the cobol record type is selected.
     * 
     * @param cobolRecordType
     */
    public void setCobolRecordType(boolean cobolRecordType) {
        if (fCobolRecordTypeRadioDialogField != null) {
            fCobolRecordTypeRadioDialogField.setSelection(cobolRecordType);
        }
    }

    /**
     * Sets if the view record type is selected.
     * 
     * @param viewRecordType
     */
    public void setViewRecordType(boolean viewRecordType) {
        if (fViewRecordTypeRadioDialogField != null) {
            fViewRecordTypeRadioDialogField.setSelection(viewRecordType);
        }
    }

    /**
     * Sets if the MCP record type (Views) is selected.
     * 
     * @param mcpRecordType
     */
    public void setMcpRecordType(boolean mcpRecordType) {
        if (fMcpRecordType != null) {
           fMcpRecordType.setSelection(mcpRecordType);
        }
    }

    /**
     * Sets the record source text.
     * 
     * @param recordSourceText
     */
    public void setRecordSourceText(String recordSourceText) {
        if (fRecordSourceComboField != null) {
            fRecordSourceComboField.setText(recordSourceText);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see TipraWizardPage#doStatusUpdate()
     */
    protected void doStatusUpdate() {
        // All fields should fail if any fail
        IStatus[] status = { fRecordSourceFileStatus };
        // Only the combined status from recordSourceChanged is passed, and it already covers the
        // TIP fields.
        updateStatus(status);
    }

    /**
     * Calculate the maximum field width for combo boxes.
     * 
     * @return the maximum width of the boxes in pixels
     */
    protected int getMaxFieldWidth() {
        // 95 average character widths of the dialog font, measured from the font set up by
        // initializeDialogUnits.
        return convertWidthInCharsToPixels(95);
    }

    /**
     * @see TipraWizardPage#handleFieldChanged(java.lang.String)
     */
    protected void handleFieldChanged(String fieldName) {
        super.handleFieldChanged(fieldName);

        // set flag denoting if source code type records are associated with MCP platform
        Utils.setMCP(isMcpRecordType());
        // Perform validation on record source file
        fRecordSourceFileStatus = recordSourceChanged(fieldName);

        // Utils.setMCP is refreshed on every field change, before validation, so it follows the
        // current radio state.
        doStatusUpdate();
    }

    /*
     * (non-Javadoc)
     * 
     * @see TipraWizardPage#restoreDialogSettings(org.eclipse.jface.dialogs.IDialogSettings)
     */
    protected void restoreDialogSettings(IDialogSettings section) {
        super.restoreDialogSettings(section);

        // createRecordTypeGroup and createRecordLocationGroup read these values, so they only take
        // effect when settings are restored before createControl. getBoolean yields false for a
        // missing key, which leads to COBOL being selected.
        fDefaultSettingForViewRecordType = section.getBoolean(SETTINGS_VIEW_RECORD_TYPE);
        fDefaultSettingForMcpRecordType = section.getBoolean(SETTINGS_MCP_RECORD_TYPE);
        
        ArrayList<String> fileNameList = new ArrayList<String>(MAX_RECENT_FILE_LIST_SIZE);

        // A missing key is skipped rather than ending the loop, so gaps in the numbering close up
        // in the restored list.
        for (int i = 0; i < MAX_RECENT_FILE_LIST_SIZE; i++) {
            String key = new StringBuilder(SETTINGS_RECORD_SOURCE_FILE).append(i)
                    .toString();
            String value = section.get(key);
            if (value != null) {
                fileNameList.add(value);
            }
        }

        fRecentlyUsedRecordSourceFiles = new String[fileNameList.size()];

        fRecentlyUsedRecordSourceFiles = fileNameList.toArray(fRecentlyUsedRecordSourceFiles);
    }

    /*
     * (non-Javadoc)
     * 
     * @see TipraWizardPage#storeDialogSettings(org.eclipse.jface.dialogs.IDialogSettings)
     */
    protected void storeDialogSettings(IDialogSettings section) {
        super.storeDialogSettings(section);

        section.put(SETTINGS_VIEW_RECORD_TYPE, isViewRecordType());
        
        section.put(SETTINGS_MCP_RECORD_TYPE, isMcpRecordType());
        
        ArrayList<String> fileNameList = new ArrayList<String>(MAX_RECENT_FILE_LIST_SIZE);

        // The current text is always entry 0, even when empty. Earlier combo items follow, without
        // duplicates, up to 10 entries. For example, current "b" with items {"a","b","c"} stores
        // b, a, c as recordSourceFile0..2.
        fileNameList.add(getRecordSourceFileText()); // Added first so it is
                                                     // stored first
        String[] previousRecentlyUsedArray = fRecordSourceComboField.getItems();

        for (int i = 0; (i < previousRecentlyUsedArray.length)
                && (fileNameList.size() < MAX_RECENT_FILE_LIST_SIZE); i++) {
            if (!fileNameList.contains(previousRecentlyUsedArray[i])) {
                fileNameList.add(previousRecentlyUsedArray[i]);
            }
        }
        for (int i = 0; i < fileNameList.size(); i++) {
            String key = new StringBuilder(SETTINGS_RECORD_SOURCE_FILE).append(i).toString();
            // Keys recordSourceFile0 to recordSourceFile9 match those read by
            // restoreDialogSettings. Keys past the list size keep whatever was stored before.
            section.put(key, fileNameList.get(i));
        }
    }

    /**
     * Creates the TIP IP address, CITA port number and transaction name fields
     * 
     * @param nColumns number of columns per row
     */
    private void createTIPTransactionGroup(Composite parent, int nColumns) {
        OS2200CorePlugin.logger.debug("");
        lblTIPIpAdd = new Label(parent, SWT.NONE);
        lblTIPIpAdd.setText(Messages.getString("PlainIP"));
        txtTIPIpAdd = new Text(parent, SWT.BORDER);
        GridData ipAddressGD = new GridData();
        ipAddressGD.widthHint = 600;
        ipAddressGD.heightHint = 23;
        ipAddressGD.horizontalSpan = 1;
        txtTIPIpAdd.setLayoutData(ipAddressGD);
        txtTIPIpAdd.addModifyListener(IpAddMod);

        lblCITAPort = new Label(parent, SWT.NONE);
        lblCITAPort.setText(Messages.getString("msg.cita.port.number"));
        txtCITAPort = new Text(parent, SWT.BORDER);
        GridData txtDataPT = new GridData();
        txtDataPT.widthHint = 300;
        txtDataPT.heightHint = 23;
        txtDataPT.horizontalSpan = 1;
        txtCITAPort.setLayoutData(txtDataPT);
        txtCITAPort.addModifyListener(PortMod);

        lblTIPTranName = new Label(parent, SWT.NONE);
        lblTIPTranName.setText(Messages.getString("msg.transaction.name"));
        txtTIPTranName = new Text(parent, SWT.BORDER);
        // Six characters at most; checkTransactionName checks only the characters, not the length.
        txtTIPTranName.setTextLimit(6);
        txtTIPTranName.setLayoutData(txtDataPT);
        txtTIPTranName.addModifyListener(TranNameMod);
    }

    /**
     * Returns the screen height in pixels.
     */
    public int getScreenHeight() {

        Toolkit toolkit = Toolkit.getDefaultToolkit();
        Dimension screendim = toolkit.getScreenSize();
        return screendim.height;
    }

    /**
     * Creates record source location group
     * 
     * @param nColumns number of columns per row
     */
    private void createRecordLocationGroup(Composite parent, int nColumns) {

        Group recordLocationGroup = new Group(parent, SWT.SHADOW_NONE);
        recordLocationGroup.setText(Messages
                .getString("ImportTIPraRecordsWizardPage1_Record_source_location_group_label")); //$NON-NLS-1$

        GridData gd = new GridData(SWT.FILL, SWT.TOP, true, false);
        gd.horizontalSpan = nColumns;
        recordLocationGroup.setLayoutData(gd);

        GridLayout gl = new GridLayout(4, false);
        recordLocationGroup.setLayout(gl);

        // create combo box for record source selection and attach a listener
        IDialogFieldListener comboFieldListener = new IDialogFieldListener() {
            public void dialogFieldChanged(DialogField field) {
                /* Let the parent class process the field changed event. */
                handleFieldChanged(RECORD_SOURCE_FILE_FIELD);
            }
        };

        fRecordSourceComboField = new ComboDialogField(SWT.BORDER | SWT.DROP_DOWN);
        fRecordSourceComboField.doFillIntoGrid(recordLocationGroup, 2);
        Combo combo = fRecordSourceComboField.getComboControl(null);
        LayoutUtil.setWidthHint(combo, getMaxFieldWidth());

        // Items are set before the listener is attached, so filling the list does not trigger
        // validation.
        if (fRecentlyUsedRecordSourceFiles != null) {
            fRecordSourceComboField.setItems(fRecentlyUsedRecordSourceFiles);
        }
        fRecordSourceComboField.setDialogFieldListener(comboFieldListener);
        // create button to select file from workspace and attach a listener
        IDialogFieldListener browseWorkspaceButtonFieldListener = new IDialogFieldListener() {
            public void dialogFieldChanged(DialogField field) {
                handleFileBrowseWorkspaceButtonPressed();
            }
        };
        fRecordSourceBrowseWorkspaceButtonField = new SelectionButtonDialogField(SWT.PUSH);
        fRecordSourceBrowseWorkspaceButtonField
                .setLabelText(Messages
                        .getString("ImportTIPraRecordsWizardPage1_Browse_workspace_button")); //$NON-NLS-1$
        fRecordSourceBrowseWorkspaceButtonField
                .setDialogFieldListener(browseWorkspaceButtonFieldListener);

        fRecordSourceBrowseWorkspaceButtonField.doFillIntoGrid(recordLocationGroup, 1);

        // create button to select file from filesystem and attach a listener
        IDialogFieldListener browseFileSystemButtonFieldListener = new IDialogFieldListener() {
            public void dialogFieldChanged(DialogField field) {
                handleFileBrowseFileSystemButtonPressed();
            }
        };
        fRecordSourceBrowseFileSystemButtonField = new SelectionButtonDialogField(SWT.PUSH);
        fRecordSourceBrowseFileSystemButtonField
                .setLabelText(Messages
                        .getString("ImportTIPraRecordsWizardPage1_Browse_file_system_button")); //$NON-NLS-1$
        fRecordSourceBrowseFileSystemButtonField
                .setDialogFieldListener(browseFileSystemButtonFieldListener);

        fRecordSourceBrowseFileSystemButtonField.doFillIntoGrid(recordLocationGroup, 1);
    }

    /**
     * Creates record type group
     * 
     * @param nColumns number of columns per row
     */
    private void createRecordTypeGroup(Composite composite, int nColumns) {

        IDialogFieldListener fieldListener = new IDialogFieldListener() {
            public void dialogFieldChanged(DialogField field) {
                handleFieldChanged(RECORD_TYPE_FIELD);
            }
        };

        Group recordTypeGroup = new Group(composite, SWT.SHADOW_NONE);
        recordTypeGroup.setText(Messages
                .getString("ImportTIPraRecordsWizardPage1_Record_source_type_group_label")); //$NON-NLS-1$
        GridData gd = new GridData(SWT.FILL, SWT.TOP, true, false);
        gd.horizontalSpan = nColumns;
        recordTypeGroup.setLayoutData(gd);
        GridLayout gl = new GridLayout(2, false);
        recordTypeGroup.setLayout(gl);

        GridData labelGd = new GridData(SWT.FILL, SWT.TOP, true, false);
        labelGd.horizontalSpan = 1;

        fCobolRecordTypeRadioDialogField = new SelectionButtonDialogField(SWT.RADIO);
        fCobolRecordTypeRadioDialogField.setLabelText(Messages
                .getString("ImportTIPraRecordsWizardPage1_COBOL_label")); //$NON-NLS-1$
        fCobolRecordTypeRadioDialogField.doFillIntoGrid(recordTypeGroup, 2);

        fViewRecordTypeRadioDialogField = new SelectionButtonDialogField(SWT.RADIO);
        fViewRecordTypeRadioDialogField.setLabelText(Messages
                .getString("ImportTIPraRecordsWizardPage1_View_label")); //$NON-NLS-1$
        fViewRecordTypeRadioDialogField.doFillIntoGrid(recordTypeGroup, 2);

        // Exactly one radio starts selected, and COBOL is the default when no view setting was
        // saved. The listeners are attached only afterwards, so this default selection does not
        // run handleFieldChanged before the record location combo exists.
        if (fDefaultSettingForViewRecordType) {
            fViewRecordTypeRadioDialogField.setSelection(true);
        } else {
            fCobolRecordTypeRadioDialogField.setSelection(true);
        }

        // attach listener.
        fCobolRecordTypeRadioDialogField.setDialogFieldListener(fieldListener);
        fViewRecordTypeRadioDialogField.setDialogFieldListener(fieldListener);

    }

    private String getRecordSourceFileText() {
        // this method shall not return null.
        if (fRecordSourceComboField != null) {
            // Trimmed, so a path made only of spaces counts as empty for the empty-location check.
            return fRecordSourceComboField.getText().trim();
        }
        // Before the combo exists the text is empty, never null.
        return "";
    }

    private void handleFileBrowseFileSystemButtonPressed() {
        FileDialog dialog = new FileDialog(getShell(), SWT.OPEN);
        // Every record type other than COBOL uses the view filter. "*.*" is offered as a second
        // choice either way.
        if (isCobolRecordType()) {
            dialog.setFilterExtensions(new String[] { RECORD_SOURCE_FILE_COBOL_FILTER, "*.*" }); //$NON-NLS-1$
        } else {
            dialog.setFilterExtensions(new String[] { RECORD_SOURCE_FILE_VIEW_FILTER, "*.*" }); //$NON-NLS-1$
        }
        String filename = dialog.open();

        // null means the dialog was cancelled, and the combo keeps its text.
        if (filename != null) {
            fRecordSourceComboField.setText(filename);
        }
    }

    private void handleFileBrowseWorkspaceButtonPressed() {
        FilteredWorkspaceFileSelectionDialog dialog = new FilteredWorkspaceFileSelectionDialog(
                getShell(),
                JAICorePlugin.getWorkspace().getRoot(),
                Messages
                        .getString("ImportTIPraRecordsWizardPage1_Select_record_source_from_workspace_dialog_title"), //$NON-NLS-1$
                Messages
                        .getString("ImportTIPraRecordsWizardPage1_Select_record_source_from_workspace_dialog_msg"), //$NON-NLS-1$
                RECORD_SOURCE_FILE_WORKSPACE_SELECTION_HELP_CONTEXT_ID);

        if (isCobolRecordType()) {
            dialog.setInitialFilter(RECORD_SOURCE_FILE_COBOL_FILTER);

        } else // View record type
        {
            dialog.setInitialFilter(RECORD_SOURCE_FILE_VIEW_FILTER);
        }

        dialog.open();

        Object file = dialog.getFirstResult();

        // getFirstResult is null when the dialog is cancelled, and this check covers that case
        // too.
        if (file instanceof IFile) {

            // set the combo with expression ${workspace_loc:<full-path
            // -in-workspace>}

            StringBuilder expression = new StringBuilder();

            expression.append(WORKSPACE_PATH_PREFIX);
            expression.append(((IFile) file).getFullPath().toString());
            expression.append(WORKSPACE_PATH_SUFFIX);

            // Setting the text fires the combo listener, which validates the new path.
            fRecordSourceComboField.setText(expression.toString());
        }
    }

    /**
     * Validates the TIP settings and the source text field
     */
    private IStatus recordSourceChanged(String fieldName) {
        // The status starts as an error with an empty message and is cleared only at the end, when
        // every check passes. This keeps the page incomplete while any field is invalid, but a
        // message is shown only for the field being edited.
        StatusInfo status = new StatusInfo();
        status.setError("");

        boolean checkIPAddr = checkIPAddr();

        // fieldName is compared with the label text, which is what the modify listeners pass. A
        // failing field whose label does not match falls through and leaves the empty-message
        // error.
        if (lblTIPIpAdd != null && !checkIPAddr && fieldName.equals(lblTIPIpAdd.getText())) {
            status.setError(Messages.getString("ImportTIPraRecordsWizardPage1_TipConfig_Hostname_Error"));
            return status;
        }

        String checkPortMsg = checkPort();

        if (lblCITAPort != null && fieldName.equals(lblCITAPort.getText())) {
            // checkPort reports success by returning the NoError message itself, so success is
            // detected by comparing text. That message must differ from every port error message.
            if (!checkPortMsg
                    .equalsIgnoreCase(Messages
                            .getString("ImportTIPraRecordsWizardPage1_TipConfig_CITAPort_NoError"))) {
                status.setError(checkPortMsg);
                return status;
            }
        }

        boolean checkTransactionName = checkTransactionName();

        if (lblTIPTranName != null && !checkTransactionName && fieldName.equals(lblTIPTranName.getText())) {
            status.setError(Messages.getString("ImportTIPraRecordsWizardPage1_TipConfig_TransactionName_Error"));
            return status;
        }

        // Only the record source field reports the empty and missing-file errors. Other fields
        // still fail at the final check while the location is empty or names no file.
        if (RECORD_SOURCE_FILE_FIELD.equals(fieldName) && (getRecordSourceFileText().length() == 0)) {
            status.setError(Messages
                    .getString("ImportTIPraRecordsWizardPage1_Record_source_location_empty_error_status"));
            return status;
        }

        File recordSourceFile = getRecordSourceFile();

        // Relative paths are rejected even if they name an existing file. A workspace expression
        // passes because resolveValue first expands it to an absolute location.
        if (RECORD_SOURCE_FILE_FIELD.equals(fieldName)
                && (!recordSourceFile.isFile() || !recordSourceFile.isAbsolute())) {
            status.setError(Messages
                    .getString("ImportTIPraRecordsWizardPage1_Record_source_location_does_not_exist_error_status"));
            return status;
        }

        // Also reached when the edited field is valid but another is not. For example, a valid
        // port typed while the transaction name is blank returns the empty-message error.
        if (Messages.getString("ImportTIPraRecordsWizardPage1_TipConfig_CITAPort_NoError")
                .equals(checkPortMsg) && checkIPAddr && checkTransactionName && getRecordSourceFileText().length() > 0
                && recordSourceFile.isFile() && recordSourceFile.isAbsolute()) {
            status = new StatusInfo();
        }
        return status;

    }

    private boolean checkIPAddr() {
        if (txtTIPIpAdd == null || txtTIPIpAdd.getText().trim().length() == 0) {
            return false;
        } else {
            // Only a non-blank value is required. The untrimmed text is stored in the static field
            // read by getTIPIPAddr.
            TIPIPaddr = txtTIPIpAdd.getText();
        }
        return true;
    }

    private boolean checkTransactionName() {
        boolean OK = true;
        if (txtTIPTranName == null || txtTIPTranName.getText().trim().length() == 0) {
            return OK = false;
        } else {
            // The name is stored before its characters are checked, so getTranName can return a
            // name that did not pass. The text limit of 6 set on the field bounds its length.
            TIPTranName = txtTIPTranName.getText();
            // Character.isLetterOrDigit accepts any Unicode letter or digit, not only ASCII.
            // Spaces fail, including leading or trailing ones.
            char[] ca = TIPTranName.toCharArray();
            for (int caInd = 0; caInd < ca.length; caInd++) {
                // only letters, digits and '-' are allowed
                if (!Character.isLetterOrDigit(ca[caInd]) && ca[caInd] != '-') {
                    return OK = false;
                }

            }
        }
        return OK;
    }

    private String checkPort() {
        if (txtCITAPort == null || txtCITAPort.getText().trim().length() == 0) {
            return Messages
                    .getString("ImportTIPraRecordsWizardPage1_TipConfig_CITAPort_Empty_Error");
        } else {
            try {
                // The untrimmed text is parsed, so " 23" with a leading space gets the
                // numeric-field error even though the blank check trims. The only range rule is
                // greater than zero, and CITAport keeps the parsed number even when it is zero or
                // negative.
                CITAport = Integer.parseInt(txtCITAPort.getText());

                if (CITAport > 0) {
                    return Messages
                            .getString("ImportTIPraRecordsWizardPage1_TipConfig_CITAPort_NoError");
                } else {
                    return Messages
                            .getString("ImportTIPraRecordsWizardPage1_TipConfig_CITAPort_NegativeNumber_Error");
                }
            } catch (NumberFormatException e) {
                return Messages
                        .getString("ImportTIPraRecordsWizardPage1_TipConfig_CITAPort_NumericField_Error");
            }
        }
    }

    private String resolveValue(String expression) {

        String expanded = expression;

        try {
            IStringVariableManager manager = VariablesPlugin.getDefault()
                    .getStringVariableManager();
            // Any exception, including an undefined variable, leaves the expression as typed.
            expanded = manager.performStringSubstitution(expression);
        } catch (Exception e) {
            // keep the unresolved expression
        }
        return expanded;
    }
}
