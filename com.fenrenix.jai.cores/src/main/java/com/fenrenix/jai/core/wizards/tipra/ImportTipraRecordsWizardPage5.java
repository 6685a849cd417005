package com.fenrenix.jai.core.wizards.tipra;

import com.fenrenix.dtp.studio.ExportingJavaClass;
import com.fenrenix.dtp.studio.Record;
import com.fenrenix.dtp.studio.Resource;
import com.fenrenix.jai.core.JAICorePlugin;
import com.fenrenix.jai.core.TipraPluginImages;
import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.tip.plugin.internal.dialogfields.DialogField;
import com.fenrenix.tip.plugin.internal.dialogfields.GroupDialogField;
import com.fenrenix.tip.plugin.internal.dialogfields.IDialogFieldListener;
import com.fenrenix.tip.plugin.internal.dialogfields.SelectionButtonDialogField;

import java.io.InputStream;
import java.nio.charset.Charset;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jdt.core.IPackageFragment;
import org.eclipse.jdt.core.IPackageFragmentRoot;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.ui.PlatformUI;

/**
 *
 * This wizard page is specific to the {@link ImportTipraRecordsWizard}.
 * <p>
 * It extends the {@link ContainerAndPackageTipraWizardPage}.
 * <p>
 * It provides additional information needed to use the records being imported
 * with the JAI runtime: transfer objects and TPUR code fields.
 * <p>
 *
 * @see ImportTipraRecordsWizard
 * @see ContainerAndPackageTipraWizardPage
 * @see ImportTipraRecordsWizardPage4
 */

public class ImportTipraRecordsWizardPage5
    extends ContainerAndPackageTipraWizardPage {

    /**
     * Page name passed to the superclass by the no-argument constructor.
     */
    private static final String PAGE_NAME = "ImportDtpraRecordsWizardPage5"; //$NON-NLS-1$

    /**
     * Help context attached to this page's top composite in createControl.
     */
    private static final String PAGE_HELP_CONTEXT_ID =
        "com.fenrenix.jai.cores.ImportDtpraRecordsWizardPage5"; //$NON-NLS-1$

    // Dialog settings.
    private static final String SETTINGS_GENERATE_TRANSFER_OBJECT =
        "generateTransferObject"; //$NON-NLS-1$
    /**
     * Each SETTINGS_ key is written by storeDialogSettings and read back by restoreDialogSettings,
     * so renaming one loses the choice the user saved last time.
     */
    private static final String SETTINGS_INCLUDE_TPURCODE_FIELD =
        "includeTpurcodeField"; //$NON-NLS-1$
    private static final String SETTINGS_INCLUDE_SERVICE_SUCCESS_FIELD =
        "includeServiceSuccessField"; //$NON-NLS-1$
    private static final String SETTINGS_INCLUDE_FILLER_FIELDS =
        "includeFillerFields"; //$NON-NLS-1$

    // ID of field - used to restore import record transfer object attributes.
    private static final String GENERATE_TRANSFER_OBJECT_FIELD_NAME =
        "ImportDtpraRecordsWizardPage5.generateTransferObject"; //$NON-NLS-1$

    // Default values - in case restored from dialog settings not possible.
    private boolean fDefaultSettingForGenerateTransferObject = true;
    /**
     * These only seed the checkboxes when createTransferObjectGroup runs. restoreDialogSettings
     * overwrites them, so it must run first for saved choices to show.
     */
    private boolean fDefaultSettingForIncludeTpurcodeField = true;
    private boolean fDefaultSettingForIncludeServiceSuccessField = true;
    private boolean fDefaultSettingForIncludeFillerFields = false;

    // Dialog fields.
    private SelectionButtonDialogField fGenerateTransferObjectCheckbox;
    /**
     * All dialog fields stay null until createControl runs. Until then the getters report false
     * and the setters do nothing.
     */
    private SelectionButtonDialogField fIncludeTpurcodeFieldCheckbox;
    private SelectionButtonDialogField fIncludeServiceSuccessFieldCheckbox;
    /**
     * The spacer is kept as a field so setFocus can hide and show it together with the FILLER
     * checkbox.
     */
    private DialogField fIncludeFillerFieldsPreSpacerDialogField;
    private SelectionButtonDialogField fIncludeFillerFieldsCheckbox;
    /**
     * updatePackageForCustomRecordPackageChange reuses this group's enabled state for the package
     * controls.
     */
    private GroupDialogField fTransferObjectGroup;

    // Wizard containing this page.
    private ImportTipraRecordsWizard fWizard;

    /**
     *
     * @see #PAGE_NAME
     */
    public ImportTipraRecordsWizardPage5() {
        this( PAGE_NAME);
    }

    /**
     *
     * @param name the name of this page
     */
    public ImportTipraRecordsWizardPage5( String name) {
        super( name);

        // This page has the same description regardless of whether
        // COBOL or "VIEW" style records are selected.
        setDescription( Messages.getString(
            "ImportTIPraRecordsWizardPage5_wizard_page_description")); //$NON-NLS-1$
    }

    /**
     * Creates the controls used to format this page.
     *
     * @param parent the parent control
     */
    public void createControl( Composite parent) {
        // The page only works inside an ImportTipraRecordsWizard; any other wizard fails this
        // cast. fWizard stays null until here, so the update methods fall back to a null container
        // and package before this line.
        fWizard = (ImportTipraRecordsWizard)getWizard();

        // Compute the size of the dialog units for this page.
        initializeDialogUnits( parent);

        // Add the main composite to the parent.
        final int nColumns = 1;
        // The top composite has one column, so the generate checkbox and the group stack
        // vertically.
        Composite composite = new Composite( parent, SWT.NONE);
        GridLayout layout = new GridLayout();
        layout.numColumns = nColumns;
        composite.setLayout( layout);

        // Builds every checkbox. The getters, setters and setFocus depend on this having run.
        createTransferObjectGroup( composite, nColumns);

        // Give the page the wizard's current control.
        setControl( composite);

        // Set the wizard's help support using the ID assigned to this page.
        PlatformUI.getWorkbench().getHelpSystem().setHelp( composite,
            PAGE_HELP_CONTEXT_ID);
    }

    /**
     *
     * @return <code>true</code> if the generate transfer object
     *         checkbox is checked and <code>false</code> otherwise
     */
    public boolean isGenerateTransferObject() {
        // If storeDialogSettings runs before the controls exist, false is stored for this option.
        if( fGenerateTransferObjectCheckbox != null) {
            return fGenerateTransferObjectCheckbox.isSelected();
        }
        return false;
    }

    /**
     *
     * @return <code>true</code> if the include TPUR code field
     *         checkbox is checked and <code>false</code> otherwise
     */
    public boolean isIncludeTpurcodeField() {
        // Same rule: false until createControl has built the checkbox.
        if( fIncludeTpurcodeFieldCheckbox != null) {
            return fIncludeTpurcodeFieldCheckbox.isSelected();
        }
        return false;
    }

    /**
     *
     * @return <code>true</code> if the include service success field
     *         checkbox is checked and <code>false</code> otherwise
     */
    public boolean isIncludeServiceSuccessField() {
        // Same rule: false until createControl has built the checkbox.
        if( fIncludeServiceSuccessFieldCheckbox != null) {
            return fIncludeServiceSuccessFieldCheckbox.isSelected();
        }
        return false;
    }

    /**
     *
     * @return <code>true</code> if the include FILLER fields
     *         checkbox is checked and <code>false</code> otherwise
     */
    public boolean isIncludeFillerFields() {
        // Reports the checkbox state even while setFocus hides it for VIEW records.
        if( fIncludeFillerFieldsCheckbox != null) {
            return fIncludeFillerFieldsCheckbox.isSelected();
        }
        return false;
    }

    /**
     * @param generateTransferObject flag determining if the
     *                               generate transfer object checkbox
     *                               is checked or not
     */
    public void setGenerateTransferObject( boolean generateTransferObject) {
        // Ignored until createControl runs, so callers must set values after the controls exist.
        if( fGenerateTransferObjectCheckbox != null) {
            fGenerateTransferObjectCheckbox.setSelection(
                generateTransferObject);
        }
    }

    /**
     * @param includeTpurcodeField   flag determining if the
     *                               include TPUR code field
     *                               checkbox is checked or not
     */
    public void setIncludeTpurcodeField( boolean includeTpurcodeField) {
        // Ignored until createControl runs.
        if( fIncludeTpurcodeFieldCheckbox != null) {
            fIncludeTpurcodeFieldCheckbox.setSelection(
                includeTpurcodeField);
        }
    }

    /**
     * @param includeServiceSuccessField   flag determining if the
     *                                     include service success
     *                                     field checkbox is checked or not
     */
    public void setIncludeServiceSuccessField(
        boolean includeServiceSuccessField) {
        // Ignored until createControl runs.
        if( fIncludeServiceSuccessFieldCheckbox != null) {
            fIncludeServiceSuccessFieldCheckbox.setSelection(
                includeServiceSuccessField);
        }
    }

    /**
     * @param includeFillerFields    flag determining if the
     *                               include FILLER fields
     *                               checkbox is checked or not
     */
    public void setIncludeFillerFields( boolean includeFillerFields) {
        // Ignored until createControl runs.
        if( fIncludeFillerFieldsCheckbox != null) {
            fIncludeFillerFieldsCheckbox.setSelection( includeFillerFields);
        }
    }

    /**
     * Generates a transfer object class for <code>record</code> in the
     * <code>monitor</code>.
     *
     * @param monitor a progress monitor
     * @param record the record to generate a transfer object class for
     */
    public void generateTransferObject( IProgressMonitor monitor,
                                        Record record) {
        // Determine if generating a transfer object class.
        if( isGenerateTransferObject()) {
            // The project's encoding is passed to the transfer object generator.
            String fileEncoding = JAICorePlugin.getFileEncoding(
                getJavaProject());

            // Convert the package name into a relative directory name.
            // It should be almost safe to get the package text now since
            // this step is only accessible after visiting all the previous
            // wizard pages.
            String transferObjectFileName =
                JAICorePlugin.getDirectoryNameFromPackageName(
                    getPackageText()) + record.getTransferObjectFileName();

            // Get the file resource, create it, and possibly open it.
            IFile transferObjectFile =
                getSourceFolder().getFile( transferObjectFileName);
            // Any failure, including Charset.forName rejecting the encoding name, is logged and
            // swallowed. The wizard finishes normally, and no file is queued for opening.
            try {
                InputStream contentsStream =
                    ExportingJavaClass.generateTransferObject(
                        record, Charset.forName( fileEncoding));
                getFileResourceCreator().createFileResource(
                    transferObjectFile, contentsStream, monitor);
                // Checked right after this file's creation, so a failed create is not opened in
                // the editor.
                if( getFileResourceCreator().isCreatedSuccessfully()) {
                    addFileToOpenInEditor( transferObjectFile);
                }
            } catch( Exception e) {

                // This is internal error because the export should work.
                JAICorePlugin.logInternalError( e);
            }
        }
    }

    /**
     * Handle a change in <code>fieldName</code> and update the status.
     *
     * @param fieldName the name of the field that changed.
     */
    protected void handleFieldChanged( String fieldName) {
        // The superclass handles its own fields first, then the status is recomputed for this
        // page.
        super.handleFieldChanged( fieldName);
        doStatusUpdate();
    }

    /**
     * Restores this page's settings from <code>settings</code>.
     *
     * @param settings the dialog settings to restore from
     * @see #SETTINGS_GENERATE_TRANSFER_OBJECT
     * @see #SETTINGS_INCLUDE_TPURCODE_FIELD
     * @see #SETTINGS_INCLUDE_SERVICE_SUCCESS_FIELD
     * @see #SETTINGS_INCLUDE_FILLER_FIELDS
     */
    protected void restoreDialogSettings( IDialogSettings settings) {
        // Restore the inherited defaults first.
        super.restoreDialogSettings( settings);

        // NOTE: The following restore should be done AFTER the call
        // to super's restoreDialogSettings() and is used in creating the
        // dialog fields.
        fDefaultSettingForGenerateTransferObject =
            settings.getBoolean( SETTINGS_GENERATE_TRANSFER_OBJECT);

        // Once the checkboxes exist, changing these fields no longer affects them. They only
        // matter if restore happens before createTransferObjectGroup.
        fDefaultSettingForIncludeTpurcodeField =
            settings.getBoolean( SETTINGS_INCLUDE_TPURCODE_FIELD);

        fDefaultSettingForIncludeServiceSuccessField =
            settings.getBoolean( SETTINGS_INCLUDE_SERVICE_SUCCESS_FIELD);

        fDefaultSettingForIncludeFillerFields =
            settings.getBoolean( SETTINGS_INCLUDE_FILLER_FIELDS);
    }

    /**
     * Updates this page's title, image and controls since the user may have
     * changed selections on the previous pages.
     */
    protected void setFocus() {

        // No matter how the import wizard is exited, clear the shell
        // retrieved in the main menu for use to display the field definition
        // wizard - a possibility is that the user opens the wizard via
        // the field definition wizard, and then cancels out this wizard.
        JAICorePlugin.setImportWizardShell( null);

        // Do the superclass work first.
        super.setFocus();

        // Assumes createControl has set fWizard and that page 1 exists.
        ImportTipraRecordsWizardPage1 wizardPage1 = fWizard.getPage1();

        // Update the page for the record type selected on the first page.
        if( wizardPage1.isCobolRecordType()) {
            // Update the image and title.
            setTitle( Messages.getString(
                "ImportTIPraRecordsWizardPage5_COBOL_wizard_page_title")); //$NON-NLS-1$
            setImageDescriptor(TipraPluginImages.DESC_WIZBAN_IMPORT_COBOL_RECORDS);

            // Make the include FILLER fields checkbox visible.
            fIncludeFillerFieldsPreSpacerDialogField.setVisible( true);
            // The FILLER option applies only to COBOL records. The spacer is toggled with it so no
            // empty cell is left in the row.
            fIncludeFillerFieldsCheckbox.setVisible( true);
        } else {
            // Update the image and title.
            setTitle( Messages.getString(
                "ImportTIPraRecordsWizardPage5_View_wizard_page_title")); //$NON-NLS-1$
            
            setImageDescriptor(TipraPluginImages.DESC_WIZBAN_IMPORT_VIEW_RECORDS);

            // Hide the include FILLER fields checkbox.
            fIncludeFillerFieldsPreSpacerDialogField.setVisible( false);
            // Hiding keeps the checkbox's selection, and storeDialogSettings still saves it.
            fIncludeFillerFieldsCheckbox.setVisible( false);
        }

        // Pack and then redraw the page because the changes made above can
        // change the width/height of the page to some degree.
        Control mainControl = getControl();
        // Null if the page's controls were never created.
        if( mainControl != null) {
            // pack(true) recomputes child sizes after the visibility changes above.
            mainControl.pack( true);
            mainControl.redraw();
            mainControl.setFocus();
        }
    }

    /**
     * Determines the package name to associate with the transfer object class
     * for <code>record</code>.
     *
     * @param record the definition of the transfer object
     */
    protected void setTransferObjectPackageName( Record record) {
        // When no transfer object is generated, the record's transfer object package is left
        // untouched.
        if( isGenerateTransferObject()) {
            record.setTransferObjectPackageName( getPackageText());
        }
    }

    /**
     * Stores the settings of the selection buttons on this page.
     *
     * @param settings the settings to store into
     * @see #SETTINGS_GENERATE_TRANSFER_OBJECT
     * @see #SETTINGS_INCLUDE_TPURCODE_FIELD
     * @see #SETTINGS_INCLUDE_SERVICE_SUCCESS_FIELD
     * @see #SETTINGS_INCLUDE_FILLER_FIELDS
     */
    protected void storeDialogSettings( IDialogSettings settings) {
        // Store the inherited settings first.
        super.storeDialogSettings( settings);

        // Store the dialog settings specific to this page.
        settings.put( SETTINGS_GENERATE_TRANSFER_OBJECT,
                      isGenerateTransferObject());

        // Store the additional settings for the option to be generated
        // (will not be used if the option is not selected but it is stored
        // anyway).
        Resource.setBooleanOption( "GenerateTransferObject", //$NON-NLS-1$
                                   isGenerateTransferObject());

        // Each option is written twice: to the dialog settings under its SETTINGS_ key for
        // restore, and to Resource under a separate literal name. The two names are independent of
        // each other.
        settings.put( SETTINGS_INCLUDE_TPURCODE_FIELD,
                      isIncludeTpurcodeField());

        // Store the additional settings for the option to be generated
        // (will not be used if the option is not selected but it is stored
        // anyway).
        Resource.setBooleanOption( "IncludeTpurcodeField", //$NON-NLS-1$
                                   isIncludeTpurcodeField());

        settings.put( SETTINGS_INCLUDE_SERVICE_SUCCESS_FIELD,
                      isIncludeServiceSuccessField());

        // Store the additional settings for the option to be generated
        // (will not be used if the option is not selected but it is stored
        // anyway).
        Resource.setBooleanOption( "IncludeServiceSuccessField", //$NON-NLS-1$
                                   isIncludeServiceSuccessField());

        settings.put( SETTINGS_INCLUDE_FILLER_FIELDS,
                      isIncludeFillerFields());

        // Store the additional settings for the option to be generated
        // (will not be used if the option is not selected but it is stored
        // anyway).
        Resource.setBooleanOption( "IncludeFillerFields", //$NON-NLS-1$
                                   isIncludeFillerFields());
    }

    /**
     * Centralized method used for track changes to the container for
     * the custom records. Typically called at wizard creation and
     * restore or from the container page when its dialog fields
     * are changed.
     * <p>
     * NOTE: User CANNOT change the container for the transfer objects.
     *
     * @see #fWizard
     */
    protected void updateContainerForCustomRecordContainerChange() {
        // Stays null when the wizard or page 4 is unavailable, and that null is passed to
        // initContainerPage.
        IPackageFragmentRoot customRecordPackageFragmentRoot = null;

        if( fWizard != null) {
            ImportTipraRecordsWizardPage4 wizardPage4 =
                fWizard.getPage4();

            if( wizardPage4 != null) {
                wizardPage4.getJavaProject();
                // Transfer objects share the package fragment root chosen for the custom records
                // on page 4.
                customRecordPackageFragmentRoot =
                    wizardPage4.getPackageFragmentRoot();
            }
        }

        // Use the container of the custom records.
        initContainerPage( customRecordPackageFragmentRoot);
    }

    /**
     * Centralized method used for track changes to the package for
     * the custom records. Typically called at wizard creation and
     * restore from the package page when its dialog fields
     * are changed.
     * <p>
     * NOTE: User CANNOT change the package for the transfer objects.
     *
     * @see #fWizard
     * @see #setPackageFragment
     */
    protected void updatePackageForCustomRecordPackageChange() {
        // Stays null when the wizard or page 4 is unavailable.
        IPackageFragment customRecordPackageFragment = null;

        if( fWizard != null) {
            ImportTipraRecordsWizardPage4 wizardPage4 =
                fWizard.getPage4();

            if( wizardPage4 != null) {
                customRecordPackageFragment =
                    wizardPage4.getPackageFragment();
            }
        }

        // Set the package from the custom record's package, using the
        // enable state of the transfer object group (enabled if the group
        // does not exist yet).
        boolean enableState = true;
        // Before createTransferObjectGroup assigns the group, the package controls default to
        // enabled.
        if( fTransferObjectGroup != null) {
            enableState = fTransferObjectGroup.isEnabled();
        }
        // The package always mirrors page 4's choice; only its enabled state comes from this page.
        setPackageFragment( customRecordPackageFragment, enableState);
    }

    /**
     * Creates the transfer object group controls.
     * <p>
     * Contained within that group are the container and package controls
     * and the checkboxes for the optional record fields.
     *
     * @param composite the parent composite
     * @param nColumns the number of columns to create
     */
    private void createTransferObjectGroup( Composite composite,
                                            int nColumns) {
        // Create the field for the "generate transfer object" checkbox field.
        fGenerateTransferObjectCheckbox =
            new SelectionButtonDialogField( SWT.CHECK);
        fGenerateTransferObjectCheckbox.setLabelText( Messages.getString(
            "ImportTIPraRecordsWizardPage5_Generate_Transfer_Object_label")); //$NON-NLS-1$

        // Initially set the selection state of the checkbox.
        fGenerateTransferObjectCheckbox.setSelection(
            fDefaultSettingForGenerateTransferObject);
        // Placed in the top composite, not inside the group it is attached to below.
        fGenerateTransferObjectCheckbox.doFillIntoGrid(
            composite, nColumns);

        // Define the generate transfer object group.
        fTransferObjectGroup =
            new GroupDialogField( SWT.CHECK, 4);
        fTransferObjectGroup.setLabelText( Messages.getString(
            "ImportTIPraRecordsWizardPage5_Transfer_Object_group_label")); //$NON-NLS-1$
        fTransferObjectGroup.doFillIntoGrid(
            composite, nColumns);

        // The group has 4 columns. Each checkbox row is 1 empty cell plus a span of 3, and the
        // spacer row spans all 4, so the rows line up with the container and package controls.
        Group group = fTransferObjectGroup.getGroup(
            composite);

        // Create the group used to specify the container and package name
        // of the transfer object class.
        // Specify the maximum number of spaces in the label since only
        // the same is set for all the labels (ensure that the JAI "Record
        // Type" and Project labels still line up).
        // Also the main container update is NOT called in the container
        // page sense (it is updated from the locked settings of the
        // container for the custom records).
        // Also only THIS page manages the enable/disable of the package
        // controls (the container controls are managed in the container
        // page sense).
        createContainerAndPackageControls( group, 4/*maxNumSpaces*/);

        // Make sure the container and package have the correct type
        // assigned from the custom record page (these values will be locked
        // soon).
        updateContainerForCustomRecordContainerChange();
        // Runs after fTransferObjectGroup is assigned, so the package controls take the group's
        // enabled state rather than the default of true.
        updatePackageForCustomRecordPackageChange();

        // Create the spaces that were created for the wizard 4 dialog for
        // the set of controls specific to this page.
        DialogField.createEmptySpace( group, 4/*span*/);
        // This single empty cell starts the TPUR row. With the checkbox's span of 3 it fills the 4
        // columns.
        DialogField.createEmptySpace( group);

        // Create the field for the "include TPUR code" checkbox field.
        fIncludeTpurcodeFieldCheckbox =
            new SelectionButtonDialogField( SWT.CHECK);
        fIncludeTpurcodeFieldCheckbox.setLabelText( Messages.getString(
            "ImportTIPraRecordsWizardPage5_Include_tpurcode_label")); //$NON-NLS-1$

        // Initially set the selection state of the checkbox.
        fIncludeTpurcodeFieldCheckbox.setSelection(
            fDefaultSettingForIncludeTpurcodeField);
        // Span 3 after the one leading empty cell.
        fIncludeTpurcodeFieldCheckbox.doFillIntoGrid(
            group, 3/*span*/);

        // Create the space that is between the two parts of the dialog.
        DialogField.createEmptySpace( group);

        // Create the field for the "include service success" checkbox field.
        fIncludeServiceSuccessFieldCheckbox =
            new SelectionButtonDialogField( SWT.CHECK);
        fIncludeServiceSuccessFieldCheckbox.setLabelText( Messages.getString(
            "ImportTIPraRecordsWizardPage5_Include_serviceSuccess_label")); //$NON-NLS-1$

        // Initially set the selection state of the checkbox.
        fIncludeServiceSuccessFieldCheckbox.setSelection(
            fDefaultSettingForIncludeServiceSuccessField);
        // Span 3 after the one leading empty cell.
        fIncludeServiceSuccessFieldCheckbox.doFillIntoGrid(
            group, 3/*span*/);

        // Create the space that is between the two parts of the dialog.
        fIncludeFillerFieldsPreSpacerDialogField =
            DialogField.createEmptySpace( group);

        // Create the field for the "include FILLER fields" checkbox field.
        fIncludeFillerFieldsCheckbox =
            new SelectionButtonDialogField( SWT.CHECK);
        fIncludeFillerFieldsCheckbox.setLabelText( Messages.getString(
            "ImportTIPraRecordsWizardPage5_Include_FILLER_label")); //$NON-NLS-1$

        // Initially set the selection state of the checkbox.
        fIncludeFillerFieldsCheckbox.setSelection(
            fDefaultSettingForIncludeFillerFields);
        // Span 3 after the kept spacer cell, which setFocus hides with it.
        fIncludeFillerFieldsCheckbox.doFillIntoGrid( group, 3/*span*/);

        // Associate the checkbox field for generating transfer object
        // to the transfer object group field (will contain the text
        // fields input and type fields for the transfer object as well as
        // the checkboxes for the optional components of the records).
        fGenerateTransferObjectCheckbox.attachDialogField(
            fTransferObjectGroup);

        // Set the listener for this field.
        IDialogFieldListener listener = new IDialogFieldListener() {
            // Only the generate checkbox triggers a status update. The other checkboxes do not
            // notify this page.
            public void dialogFieldChanged( DialogField field) {
                handleFieldChanged( GENERATE_TRANSFER_OBJECT_FIELD_NAME);
            }
        };
        // The listener is attached last, so the setSelection calls above happen before any
        // listener is present.
        fGenerateTransferObjectCheckbox.setDialogFieldListener( listener);
    }
}
