/*
 * A wizard page that lets the user choose where and how imported records become Java sources, and
 * then writes those sources. createControl builds one group holding the container and package
 * fields, a view-type combo, an inner-class combo and a hidden view-generation checkbox, seeded
 * from the values restoreDialogSettings read. Field edits go through handleFieldChanged, which
 * checks the X_COMMON choice against the records picked on page 2 and merges that status with the
 * container and package statuses. Valid container or package changes are passed on to page 5. The
 * generate methods turn each record into a view file, a wrapper class and a DTP class; a separate
 * method writes the TIP connection classes.
 */
package com.fenrenix.jai.core.wizards.tipra;

import com.fenrenix.dtp.studio.COBOLRecord;
import com.fenrenix.dtp.studio.Exporter;
import com.fenrenix.dtp.studio.ExportingJavaClass;
import com.fenrenix.dtp.studio.Record;
import com.fenrenix.dtp.studio.Resource;
import com.fenrenix.jai.core.JAICorePlugin;
import com.fenrenix.jai.core.TIPNonManagedBuildModule;
import com.fenrenix.jai.core.TipStringPropertiesValidation;
import com.fenrenix.jai.core.TipraPluginImages;
import com.fenrenix.jai.core.View2java;
import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tip.plugin.internal.dialogfields.ComboDialogField;
import com.fenrenix.tip.plugin.internal.dialogfields.DialogField;
import com.fenrenix.tip.plugin.internal.dialogfields.IDialogFieldListener;
import com.fenrenix.tip.plugin.internal.dialogfields.SelectionButtonDialogField;
import com.fenrenix.tip.plugin.internal.dialogfields.StatusInfo;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.ui.PlatformUI;

/**
 * The fourth page of a wizard for importing a TIP-ra Record from a View or
 * COBOL files.
 */
public class ImportTipraRecordsWizardPage4 extends
		ContainerAndPackageTipraWizardPage {
	/**
	 * Serves as the default page name, the suffix of the help context id and the prefix of the
	 * view-type field key.
	 */
	private static final String PAGE_NAME = "ImportDtpraRecordsWizardPage4"; //$NON-NLS-1$

	/** The wizard page's help context identifier */
	private static final String PAGE_HELP_CONTEXT_ID = "com.fenrenix.jai.cores." //$NON-NLS-1$
			+ PAGE_NAME;

	/** Hard-coded DialogSettings key names. */
	private static final String SETTINGS_MAXIMIZE_INNER_CLASSES = "maximizeInnerClasses"; //$NON-NLS-1$
	/**
	 * Dialog-settings key for the view-generation checkbox state, written by storeDialogSettings
	 * and read back by restoreDialogSettings.
	 */
	private static final String SETTINGS_VIEW_GENERATION = "viewGeneration"; //$NON-NLS-1$
	/**
	 * Dialog-settings key for whether X_COMMON was the selected view type.
	 */
	private static final String SETTINGS_X_COMMON = "xCommon"; //$NON-NLS-1$

	/** DialogField key names. */
	private static final String VIEW_TYPE_FIELD = PAGE_NAME + ".viewType"; //$NON-NLS-1$

	/** Human-readable Inner Class choices for display in the Inner Class combo */
	private static final String[] innerClassValues = new String[] {
			Messages.getString("ImportTIPraRecordsWizardPage4_Minimize_inner_classes_choice"), //$NON-NLS-1$
			Messages.getString("ImportTIPraRecordsWizardPage4_Maximize_inner_classes_choice") }; //$NON-NLS-1$

	/**
	 * These indices follow the order of innerClassValues, so index 1 is the maximize choice.
	 */
	private static final int MINIMIZE_INNER_CLASSES_INDEX = 0;
	private static final int MAXIMIZE_INNER_CLASSES_INDEX = 1;

	/** Human-readable View Type choices for display in the View Type combo */
	private static final String[] viewTypes = new String[] { "X_C_TYPE", //$NON-NLS-1$
			"X_COMMON" }; //$NON-NLS-1$

	/**
	 * These indices follow the order of viewTypes; the selected item's text also becomes the
	 * record type in generateDtpCustomRecord.
	 */
	private static final int X_C_TYPE_INDEX = 0;
	private static final int X_COMMON_INDEX = 1;

	/**
	 * Restored defaults that createCustomRecordGroup applies when it builds the widgets; values
	 * restored after that don't reach the controls.
	 */
	private boolean fDefaultSettingForMaximizeInnerClasses;
	private boolean fDefaultSettingForViewGeneration = true;
	private boolean fDefaultSettingForXCommon;
	// Non-changing dialog fields
	private DialogField fBlankLineSpacerDialogField;
	/*
	 * The control is still created but it is not visible on the screen.
	 */
	private SelectionButtonDialogField fGenerateViewFilesCheckbox;
	/**
	 * One-cell spacer placed before the checkbox; setFocus shows it only for COBOL imports.
	 */
	private DialogField fGenerateViewFilesPreSpacerDialogField;
	// Changing dialog fields. Their visibility is dependent upon the type of
	// record being imported.
	private ComboDialogField fInnerClassComboDialogField;
	/**
	 * Spacer that fills the two columns to the right of the inner-class combo, so it is shown and
	 * hidden with that combo.
	 */
	private DialogField fInnerClassPostSpacerDialogField;
	/**
	 * Null until createControl runs, so the view-type getters and setters guard against null.
	 */
	private ComboDialogField fViewTypeComboDialogField;

	/**
	 * Set in createControl; it stays null before that, which the change handlers check for.
	 */
	private ImportTipraRecordsWizard fWizard;

	/**
	 * Starts as an OK status, so the view type doesn't block the page until viewTypeChanged
	 * reports an error.
	 */
	protected IStatus fViewTypeStatus = new StatusInfo();

	public ImportTipraRecordsWizardPage4() {
		this(PAGE_NAME);
	}

	/*
	 * (non-javadoc)
	 * 
	 * @param pageName The name of this page.
	 */
	public ImportTipraRecordsWizardPage4(String pageName) {
		super(pageName);
		setDescription(Messages
				.getString("ImportTIPraRecordsWizardPage4_wizard_page_description")); //$NON-NLS-1$
	}

	@Override
	public void createControl(Composite parent) {
		// The hosting wizard must be an ImportTipraRecordsWizard, otherwise this cast throws
		// ClassCastException.
		fWizard = (ImportTipraRecordsWizard) getWizard();

		// Sets up font metrics so dialog-unit sizes can be converted to pixels while the layout is
		// built.
		initializeDialogUnits(parent);

		Composite composite = new Composite(parent, SWT.NONE);
		// A single outer column; the real four-column grid is inside the custom record group.
		int nColumns = 1;
		GridLayout layout = new GridLayout();
		layout.numColumns = nColumns;
		composite.setLayout(layout);

		createCustomRecordGroup(composite, nColumns);

		setControl(composite);

		// Attaches the page's help context id to the whole composite.
		PlatformUI.getWorkbench().getHelpSystem()
				.setHelp(composite, PAGE_HELP_CONTEXT_ID);
	}

	/**
	 * @return boolean <code>true</code> if the user specified that XCommon
	 *         types should be used; otherwise, <code>false</code>
	 */
	public boolean isXCommon() {
		// Before createControl the combo doesn't exist, so the answer is false.
		if (fViewTypeComboDialogField != null) {
			if (fViewTypeComboDialogField.getSelectionIndex() == X_COMMON_INDEX) {
				return true;
			} else {
				return false;
			}
		}
		return false;
	}

	/**
	 * @return boolean <code>true</code> if the user specified that inner
	 *         classes for the imported record should be used; otherwise,
	 *         <code>false</code>
	 */
	public boolean isMaximizeInnerClasses() {
		// Returns true only when the combo exists and its second entry, the maximize choice, is
		// selected.
		if (fInnerClassComboDialogField != null) {
			if (fInnerClassComboDialogField.getSelectionIndex() == MAXIMIZE_INNER_CLASSES_INDEX) {
				return true;
			} else {
				return false;
			}
		}
		return false;
	}

	/**
	 * @return boolean <code>true</code> if the user specified that view files
	 *         for the imported record should be generated; otherwise,
	 *         <code>false</code>
	 */
	public boolean isViewGeneration() {
		// With no checkbox yet created, view generation counts as on.
		if (fGenerateViewFilesCheckbox != null) {
			return fGenerateViewFilesCheckbox.isSelected();
		}
		return true;
	}

	/**
	 * Does nothing until the checkbox exists.
	 */
	public void setViewGeneration(boolean generateView) {
		if (fGenerateViewFilesCheckbox != null) {
			fGenerateViewFilesCheckbox.setSelection(generateView);
		}
	}

	/**
	 * Does nothing before createControl; false selects X_C_TYPE, the only other choice.
	 */
	public void setXCommon(boolean xCommon) {
		if (fViewTypeComboDialogField != null) {
			if (xCommon) {
				fViewTypeComboDialogField.selectItem(X_COMMON_INDEX);
			} else {
				fViewTypeComboDialogField.selectItem(X_C_TYPE_INDEX);
			}
		}
	}

	/**
	 * Does nothing before createControl; false selects the minimize choice.
	 */
	public void setMaximizeInnerClasses(boolean maximizeInnerClasses) {
		if (fInnerClassComboDialogField != null) {
			if (maximizeInnerClasses) {
				fInnerClassComboDialogField.selectItem(MAXIMIZE_INNER_CLASSES_INDEX);
			} else {
				fInnerClassComboDialogField.selectItem(MINIMIZE_INNER_CLASSES_INDEX);
			}
		}
	}

	@Override
	protected IStatus containerChanged() {
		IStatus superStatus = super.containerChanged();

		// On an error status page 5 isn't told, so it never picks up a container that failed
		// validation.
		if (superStatus.matches(IStatus.ERROR)) {
			return superStatus;
		}

		// fWizard is null before createControl, so early container events skip the page 5 update.
		if (fWizard != null) {
			ImportTipraRecordsWizardPage5 wizardPage5 = fWizard.getPage5();
			if (wizardPage5 != null) {
				wizardPage5.updateContainerForCustomRecordContainerChange();
			}
		}

		return superStatus;
	}

	@Override
	protected void doStatusUpdate() {
		// Combines the container, package and view type statuses.
		IStatus[] status = new IStatus[] { fContainerStatus, fPackageStatus,
				fViewTypeStatus };
		// The view-type status is in this array, so an invalid X_COMMON choice can set the page's
		// status even when the container and package are valid.
		updateStatus(status);
	}

	public void generateTIPCustomRecord(IProgressMonitor progressMonitor,
			Record importRecord, File viewFile,
			Map<String, String> searchReplaceMap,
			Map<String, TipStringPropertiesValidation> mapRecordNameToTipStringPropertyValidationMap)
			throws Exception {
		// Builds the wrapper path from the package directory plus "Tip" and the record's custom
		// file name with a trailing ".java" replaced by "Wrapper.java"; for "Emp.java" this gives
		// "TipEmpWrapper.java", while a name without ".java" is only prefixed.
		OS2200CorePlugin.logger.debug("");
		// lets create java class output from the view file output
		String fileName = new StringBuilder(String.valueOf(JAICorePlugin
				.getDirectoryNameFromPackageName(this.getPackageText())))
				.append("Tip").append(
						importRecord.getCustomRecordFileName().replaceAll(
								"\\.java$", "Wrapper.java")).toString(); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$

		IFile customRecordFileResourceHandle = this.getSourceFolder().getFile(
				fileName);

		// View2java reads the view file from disk, so the caller passes an absolute file system
		// location rather than a workspace handle.
		InputStream customRcordStream = View2java.process(viewFile,
				this.getPackageText(), importRecord, searchReplaceMap,
				mapRecordNameToTipStringPropertyValidationMap);
		this.getFileResourceCreator().createFileResource(
				customRecordFileResourceHandle, customRcordStream,
				progressMonitor);
		
		// The success flag is captured now because generateDtpCustomRecord writes another file
		// through getFileResourceCreator() before the wrapper is queued for the editor.
		boolean wrapperCreated = getFileResourceCreator().isCreatedSuccessfully();
		this.generateDtpCustomRecord(progressMonitor, importRecord);
		
		if (wrapperCreated) {
			this.addFileToOpenInEditor(customRecordFileResourceHandle);
		}
	}

	public void generateDtpCustomRecord(IProgressMonitor progressMonitor,
			Record importRecord) throws Exception {
		OS2200CorePlugin.logger.debug("Adding DTP Classes");
		// Charset.forName throws if the project's encoding name is unknown or unsupported, which
		// ends generation before any file is written.
		String fileEncoding = JAICorePlugin.getFileEncoding(getJavaProject());

		/*
		 * Set the Record Type to reflect the View_Type combo widget
		 */
		importRecord.setRecordType(this.fViewTypeComboDialogField.getText());

		// Unlike the wrapper, the DTP class keeps the record's custom file name unchanged, inside
		// the package directory.
		String fileName = new StringBuilder(String.valueOf(JAICorePlugin
				.getDirectoryNameFromPackageName(this.getPackageText())))
				.append(importRecord.getCustomRecordFileName()).toString();

		IFile customRecordFileResourceHandle = this.getSourceFolder().getFile(
				fileName);

		InputStream customRcordStream = ExportingJavaClass
				.generateCustomRecord(importRecord, Charset.forName(fileEncoding));
		
		this.getFileResourceCreator().createFileResource(
				customRecordFileResourceHandle, customRcordStream,
				progressMonitor);

		// The file is opened in an editor only when its write succeeded.
		if (getFileResourceCreator().isCreatedSuccessfully()) {
			this.addFileToOpenInEditor(customRecordFileResourceHandle);
		}
	}

	public void generateOS2200ConnectionClass(
			IProgressMonitor progressMonitor, String hostDetails,
			int portnumber, String TransactionName) {
		OS2200CorePlugin.logger.debug(""); //$NON-NLS-1$
		// Any exception in this block is logged and swallowed, so the caller isn't told of a
		// failure, and files written before the failure remain.
		try {
			TIPNonManagedBuildModule tipbuild = new TIPNonManagedBuildModule(
					hostDetails, portnumber, TransactionName);

			OS2200CorePlugin.logger.debug("Adding TIP Connection class"); //$NON-NLS-1$
			// The connection and transaction classes go under the fixed package os2200gencode, not
			// the package chosen on this page.
			String tipConnectionClassName = new StringBuilder(String
					.valueOf(JAICorePlugin
							.getDirectoryNameFromPackageName("os2200gencode"))) //$NON-NLS-1$
					.append(tipbuild.gettipConnectionClassName()).toString();
			IFile tipConnectionClassResourceHandle = this.getSourceFolder()
					.getFile(tipConnectionClassName);
			InputStream tipConnectionClassStream = tipbuild
					.TIPBuildConnectionClass();
			this.getFileResourceCreator().createFileResource(
					tipConnectionClassResourceHandle,
					tipConnectionClassStream, progressMonitor);

			if (getFileResourceCreator().isCreatedSuccessfully()) {
				this.addFileToOpenInEditor(tipConnectionClassResourceHandle);
			}

			OS2200CorePlugin.logger.debug("Adding TIP Transaction Class"); //$NON-NLS-1$
			String tipTransClassName = new StringBuilder(String
					.valueOf(JAICorePlugin
							.getDirectoryNameFromPackageName("os2200gencode"))) //$NON-NLS-1$
					.append(tipbuild.gettipTransactionClassName()).toString();
			IFile tipTransClassResourceHandle = this.getSourceFolder().getFile(
					tipTransClassName);
			InputStream tipTransClassStream = tipbuild
					.TIPBuildTransactionClass();
			this.getFileResourceCreator().createFileResource(
					tipTransClassResourceHandle, tipTransClassStream,
					progressMonitor);

			if (getFileResourceCreator().isCreatedSuccessfully()) {
				this.addFileToOpenInEditor(tipTransClassResourceHandle);
			}

			OS2200CorePlugin.logger
					.debug("Adding Sample TIP Transaction Execution Class"); //$NON-NLS-1$
			// The sample execution class always goes to a file named TipTransaction.java under the
			// fixed package com.tip.transaction.
			String tipTransExecutionClassName = new StringBuilder(String
					.valueOf(JAICorePlugin
							.getDirectoryNameFromPackageName("com.tip.transaction"))) //$NON-NLS-1$
					.append("TipTransaction.java").toString(); //$NON-NLS-1$
			IFile tipTransExcecutionClassResourceHandle = this
					.getSourceFolder().getFile(tipTransExecutionClassName);
			InputStream tipTransExecutionClassStream = tipbuild
					.TIPBuildTransactionExecutionClass();
			this.getFileResourceCreator().createFileResource(
					tipTransExcecutionClassResourceHandle,
					tipTransExecutionClassStream, progressMonitor);

			if (getFileResourceCreator().isCreatedSuccessfully()) {
				this.addFileToOpenInEditor(tipTransExcecutionClassResourceHandle);
			}
		} catch (Exception e) {
			JAICorePlugin.logInternalError(e);
		}
	}

	/**
	 * Generates view file.
	 * 
	 * @param progressMonitor
	 * @param importRecord
	 * @param searchReplaceMap
	 * @param mapRecordNameToTipStringPropertyValidationMap
	 * @throws Exception
	 */
	public void generateViewFile(IProgressMonitor progressMonitor,
			Record importRecord, Map<String, String> searchReplaceMap,
			Map<String, TipStringPropertiesValidation> mapRecordNameToTipStringPropertyValidationMap)
			throws Exception {
		OS2200CorePlugin.logger.debug("");
		// Only COBOL records are processed here; for any other Record type the method writes
		// nothing.
		if (importRecord instanceof COBOLRecord) {
			String fileEncoding = JAICorePlugin
					.getFileEncoding(getJavaProject());
			// The view file name is the package directory followed by the record's exported view
			// file name.
			String viewFileName = new StringBuilder(String
					.valueOf(JAICorePlugin
							.getDirectoryNameFromPackageName(this
									.getPackageText()))).append(
					importRecord.getExportedViewFileName()).toString();

			IFile viewFileResourceHandle = this.getSourceFolder().getFile(
					viewFileName);

			InputStream viewFileInputStream = Exporter.exportViewFile(
					importRecord, Charset.forName(fileEncoding));

			// the view file is generated to the source folder.
			// For better processing java file is created in same place.
			this.getFileResourceCreator().createFileResource(
					viewFileResourceHandle, viewFileInputStream,
					progressMonitor);

			OS2200CorePlugin.logger
					.debug("Generate Java class from the generated view files");
			// After writing the view file, this builds the wrapper and DTP classes from that
			// file's absolute on-disk path.
			this.generateTIPCustomRecord(progressMonitor, importRecord,
					viewFileResourceHandle.getRawLocation().makeAbsolute()
							.toFile(), searchReplaceMap,
					mapRecordNameToTipStringPropertyValidationMap);

			if (getFileResourceCreator().isCreatedSuccessfully()) {
				this.addFileToOpenInEditor(viewFileResourceHandle);
			}
		}
	}

	@Override
	protected void handleFieldChanged(String fieldName) {
		// The superclass runs first so that container and package statuses are current before they
		// are combined below.
		super.handleFieldChanged(fieldName);

		// Only view-type edits recompute fViewTypeStatus; other fields keep its last value.
		if (fieldName.equals(VIEW_TYPE_FIELD)) {
			fViewTypeStatus = viewTypeChanged();
		}

		doStatusUpdate();
	}

	@Override
	protected IStatus packageChanged() {
		IStatus status = super.packageChanged();

		// An error status from the superclass is returned early, so page 5 only hears of package
		// changes that passed validation.
		if (status.matches(IStatus.ERROR)) {
			return status;
		}

		if (fWizard != null) {
			ImportTipraRecordsWizardPage5 wizardPage5 = fWizard.getPage5();
			if (wizardPage5 != null) {
				wizardPage5.updatePackageForCustomRecordPackageChange();
			}
		}
		return status;
	}

	@Override
	protected void restoreDialogSettings(IDialogSettings settings) {
		super.restoreDialogSettings(settings);
		// IDialogSettings.getBoolean yields false for a key that was never stored, so a first run
		// reads false for all three settings.
		fDefaultSettingForXCommon = settings.getBoolean(SETTINGS_X_COMMON);
		fDefaultSettingForMaximizeInnerClasses = settings
				.getBoolean(SETTINGS_MAXIMIZE_INNER_CLASSES);
		fDefaultSettingForViewGeneration = settings
				.getBoolean(SETTINGS_VIEW_GENERATION);
	}

	protected void setCustomRecordPackageName(Record importRecord) {
		// Copies the package text from this page into the record.
		importRecord.setCustomRecordPackageName(this.getPackageText());
	}

	@Override
	protected void setFocus() {
		// Clears the import wizard shell held by JAICorePlugin before the page takes focus.
		JAICorePlugin.setImportWizardShell(null);
		super.setFocus();
		// Uses fWizard, so this method relies on createControl having run first.
		ImportTipraRecordsWizardPage1 wizardPage1 = fWizard.getPage1();
		// COBOL imports show the inner-class combo and its spacers; view imports hide them. The
		// view-generation checkbox stays hidden in both cases.
		if (wizardPage1.isCobolRecordType()) {
			setTitle(Messages
					.getString("ImportTIPraRecordsWizardPage4_COBOL_wizard_page_title")); //$NON-NLS-1$
			setImageDescriptor(TipraPluginImages.DESC_WIZBAN_IMPORT_COBOL_RECORDS);
			this.fInnerClassComboDialogField.setVisible(true);
			this.fInnerClassPostSpacerDialogField.setVisible(true);
			this.fBlankLineSpacerDialogField.setVisible(true);
			this.fGenerateViewFilesPreSpacerDialogField.setVisible(true);
			this.fGenerateViewFilesCheckbox.setVisible(false);
		} else {
			setTitle(Messages
					.getString("ImportTIPraRecordsWizardPage4_View_wizard_page_title")); //$NON-NLS-1$
			setImageDescriptor(TipraPluginImages.DESC_WIZBAN_IMPORT_VIEW_RECORDS);
			this.fInnerClassComboDialogField.setVisible(false);
			this.fInnerClassPostSpacerDialogField.setVisible(false);
			this.fBlankLineSpacerDialogField.setVisible(false);
			this.fGenerateViewFilesPreSpacerDialogField.setVisible(false);
			this.fGenerateViewFilesCheckbox.setVisible(false);
		}

		/*
		 * Resize the shell to accommodate the current set of controls. Number
		 * of hidden controls is variable, so resizing is required.
		 */
		Control mainControl = getControl();

		// pack(true) recomputes the size because the set of visible controls differs between COBOL
		// and view imports.
		if (mainControl != null) {
			mainControl.pack(true);
			mainControl.redraw();
		}
		// Forcing the validation method to run after changing the visible
		// controls.
		handleFieldChanged(VIEW_TYPE_FIELD);
		// Automatically select the 'safer' option if the user
		// previously selected the XCommon option, which is no longer
		// valid.
		if (!fViewTypeStatus.isOK()) {
			// When the revalidation just above fails, the combo falls back to X_C_TYPE, which
			// viewTypeChanged never rejects.
			fViewTypeComboDialogField.selectItem(X_C_TYPE_INDEX);
		}
	}

	@Override
	protected void storeDialogSettings(IDialogSettings settings) {
		super.storeDialogSettings(settings);
		// Saves the current widget state, so the next restoreDialogSettings seeds the controls
		// with this session's choices.
		settings.put(SETTINGS_X_COMMON, isXCommon());
		settings.put(SETTINGS_MAXIMIZE_INNER_CLASSES,
				isMaximizeInnerClasses());
		// Besides saving the setting, this sets the global Resource option InnerClassUsage to
		// "Maximize" or "Minimize".
		if (isMaximizeInnerClasses()) {
			Resource.setOption("InnerClassUsage", "Maximize"); //$NON-NLS-1$ //$NON-NLS-2$
		} else {
			Resource.setOption("InnerClassUsage", "Minimize"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		// isViewGeneration reads the hidden checkbox, so this saves whatever selection it was
		// built with or later given through setViewGeneration.
		settings.put(SETTINGS_VIEW_GENERATION, isViewGeneration());
	}

	private void createCustomRecordGroup(Composite composite,
			final int nColumns) {
		Group customRecordGroup = new Group(composite, SWT.SHADOW_NONE);
		customRecordGroup
				.setText(Messages
						.getString("ImportTIPraRecordsWizardPage4_Custom_record_group_label")); //$NON-NLS-1$

		// The group fills the width, stays at the top and spans every outer column.
		GridData gd = new GridData(GridData.FILL, SWT.TOP, true, false);
		gd.horizontalSpan = nColumns;
		customRecordGroup.setLayoutData(gd);

		// Each row below fills four columns: combo 2 plus spacer 2, inner-class combo 2 plus
		// spacer 2, a 4-column blank line, then spacer plus a 3-column checkbox.
		customRecordGroup.setLayout(new GridLayout(4, false));

		// Container and package controls come first and span all four columns.
		this.createContainerAndPackageControls(customRecordGroup, 4);

		/*
		 * We always want to create and fill an Empty Space dialog field. This
		 * ensures that when we later need to use it (for COBOL records), the
		 * empty space already exists.
		 */
		this.fViewTypeComboDialogField = new ComboDialogField(SWT.READ_ONLY);
		this.fViewTypeComboDialogField
				.setLabelText(Messages
						.getString("ImportTIPraRecordsWizardPage4_View_type_label")); //$NON-NLS-1$
		this.fViewTypeComboDialogField.setItems(viewTypes);

		this.fViewTypeComboDialogField.doFillIntoGrid(customRecordGroup, 2);
		DialogField.createEmptySpace(customRecordGroup, 2);
		// The restored choice is applied before the listener is attached, so setting it can't
		// trigger handleFieldChanged through that listener.
		this.setXCommon(this.fDefaultSettingForXCommon);
		this.fViewTypeComboDialogField
				.setDialogFieldListener(new IDialogFieldListener() {
					@Override
					public void dialogFieldChanged(DialogField dialogField) {
						// Every view-type selection change revalidates the X_COMMON choice and
						// refreshes the page status.
						handleFieldChanged(VIEW_TYPE_FIELD);
					}
				});

		this.fInnerClassComboDialogField = new ComboDialogField(SWT.READ_ONLY);
		this.fInnerClassComboDialogField
				.setLabelText(Messages
						.getString("ImportTIPraRecordsWizardPage4_Inner_classes_label")); //$NON-NLS-1$
		this.fInnerClassComboDialogField.setItems(innerClassValues);

		this.fInnerClassComboDialogField.doFillIntoGrid(customRecordGroup, 2);
		this.fInnerClassPostSpacerDialogField = DialogField.createEmptySpace(
				customRecordGroup, 2);
		// Applies the restored inner-class choice; with no stored value this selects the minimize
		// entry.
		this.setMaximizeInnerClasses(this.fDefaultSettingForMaximizeInnerClasses);

		// A blank row across all four columns separates the combos from the checkbox.
		this.fBlankLineSpacerDialogField = DialogField.createEmptySpace(
				customRecordGroup, 4);

		this.fGenerateViewFilesPreSpacerDialogField = DialogField
				.createEmptySpace(customRecordGroup);
		this.fGenerateViewFilesCheckbox = new SelectionButtonDialogField(
				SWT.CHECK);
		this.fGenerateViewFilesCheckbox
				.setLabelText(Messages
						.getString("ImportTIPraRecordsWizardPage4_Generate_view_label")); //$NON-NLS-1$
		this.fGenerateViewFilesCheckbox
				.setSelection(this.fDefaultSettingForViewGeneration);
		// The checkbox takes the remaining three columns after its one-cell spacer.
		this.fGenerateViewFilesCheckbox.doFillIntoGrid(customRecordGroup, 3);
	}

	private boolean isXCommonValid() {
		// Without a wizard there is nothing to check, so X_COMMON counts as valid; an empty record
		// list is also valid.
		if (fWizard != null) {
			ImportTipraRecordsWizardPage2 wizardPage2 = fWizard.getPage2();
			List<Record> recordList = wizardPage2.getRecordsToImport();
			for (Record importRecord : recordList) {
				// One record with a type flagged bad for X_COMMON is enough to reject the choice
				// for the whole import.
				if (importRecord.hasBadDtpTypeForXCommon()) {
					return false;
				}
			}
		}
		return true;
	}

	private IStatus viewTypeChanged() {
		StatusInfo status = new StatusInfo();
		// Only an X_COMMON selection can produce an error; X_C_TYPE always returns an OK status.
		if (isXCommon()) {
			if (!isXCommonValid()) {
				status
						.setError(Messages
								.getString("ImportTIPraRecordsWizardPage4_X_COMMON_not_allowed_error_status")); //$NON-NLS-1$
			}
		}
		return status;
	}
}
