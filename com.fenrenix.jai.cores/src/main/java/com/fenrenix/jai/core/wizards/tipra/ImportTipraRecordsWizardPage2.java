package com.fenrenix.jai.core.wizards.tipra;

import com.fenrenix.dtp.studio.COBOLRecord;
import com.fenrenix.dtp.studio.Importer;
import com.fenrenix.dtp.studio.Record;
import com.fenrenix.dtp.studio.TextStyleDescriptor;
import com.fenrenix.jai.core.JAICorePlugin;
import com.fenrenix.jai.core.TipraPluginImages;
import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tip.plugin.internal.dialogfields.CheckedListDialogField;
import com.fenrenix.tip.plugin.internal.dialogfields.DialogField;
import com.fenrenix.tip.plugin.internal.dialogfields.IDialogFieldListener;
import com.fenrenix.tip.plugin.internal.dialogfields.IListAdapter;
import com.fenrenix.tip.plugin.internal.dialogfields.ListDialogField;
import com.fenrenix.tip.plugin.internal.dialogfields.StatusInfo;

import java.io.BufferedReader;
import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jdt.ui.ProblemsLabelDecorator;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.TextStyle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.PlatformUI;

/**
 * Second page of the record import wizard: lists the records parsed from the source chosen on page
 * 1, lets the user check which to import, and previews the selected record's source with styles.
 */
public class ImportTipraRecordsWizardPage2 extends TipraWizardPage {

	// =============================================
	// Constants

	private static final String PAGE_NAME = "ImportDtpraRecordsWizardPage2"; //$NON-NLS-1$

	// Help context ID for the wizard page
	private static final String PAGE_HELP_CONTEXT_ID = "com.fenrenix.jai.cores.ImportDtpraRecordsWizardPage2"; //$NON-NLS-1$

	// Field IDs
	private static final String RECORD_SELECTION_FIELD = PAGE_NAME
			+ "." + "recordSelection"; //$NON-NLS-1$ //$NON-NLS-2$

	// =============================================
	// Static nested class for record list label provider

	private static class RecordListLabelProvider extends LabelProvider {
		private final Image fCobolRecordImage;
		private final Image fViewRecordImage;

		/**
		 * The provider owns this decorator and disposes it in dispose().
		 */
		private final ProblemsLabelDecorator problemsLabelDecorator = new ProblemsLabelDecorator();

		public RecordListLabelProvider() {
			super();

			fCobolRecordImage = TipraPluginImages
					.get("com.fenrenix.tip.plugin.ui.record_obj_cobol.gif"); //$NON-NLS-1$
			fViewRecordImage = TipraPluginImages
					.get("com.fenrenix.tip.plugin.ui.record_obj_view.gif"); //$NON-NLS-1$
		}

		/* (non-Javadoc)
		 * @see org.eclipse.jface.viewers.BaseLabelProvider#dispose()
		 */
		@Override
		public void dispose() {
			super.dispose();
			problemsLabelDecorator.dispose();
		}

		/* (non-Javadoc)
		 * @see org.eclipse.jface.viewers.ILabelProvider#getImage(java.lang.Object)
		 */
		public Image getImage(Object element) {
			// Elements must be ImportTipraRecordWrapper instances; anything else throws
			// ClassCastException here.
			Record record = ((ImportTipraRecordWrapper) element).getRecord();
			Image image;
			// Only COBOLRecord gets the COBOL icon; every other Record subtype is shown with the
			// view icon.
			if (record instanceof COBOLRecord) {
				image = fCobolRecordImage;
			} else {
				image = fViewRecordImage;
			}
			return problemsLabelDecorator.decorateImage(image, element);
		}
	}

	// =============================================
	// Instance variables

	private IStatus fRecordSelectionStatus = new StatusInfo();

	private ImportTipraRecordsWizard fWizard;

	private ImportTipraRecordsWizardPage1 fWizardPage1;

	private boolean fSetFocusProcessingInProgress;

	private CheckedListDialogField fRecordSelectionListDialogField;
	private String fRecordSelectionButtonLabels[] = {
			Messages
					.getString("ImportTIPraRecordsWizardPage2_Check_all_button"), Messages.getString("ImportTIPraRecordsWizardPage2_Uncheck_all_button") }; //$NON-NLS-2$ //$NON-NLS-1$
	private RecordListLabelProvider fRecordListLabelProvider;

	private StyledText fRecordTextAreaDialogField;

	private File fRecordSourceFile;

	private IFile fRecordSourceIFile;

	private boolean fIsCobolRecordType;

	private boolean fIsMcpRecordType;

	// =============================================
	// Constructors

	public ImportTipraRecordsWizardPage2() {
		this(PAGE_NAME);
	}

	/**
	 * @param pageName the name of the wizard page
	 */
	public ImportTipraRecordsWizardPage2(String pageName) {
		super(pageName);
	}

	// =============================================
	// Implementation of methods declared by WizardPage

	/* (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.IDialogPage#createControl(org.eclipse.swt.widgets.Composite)
	 */
	public void createControl(Composite parent) {
		fWizard = (ImportTipraRecordsWizard) getWizard();

		// Must run before any convertWidthInCharsToPixels or convertHeightInCharsToPixels call in
		// createRecordSelectionControls.
		initializeDialogUnits(parent);

		Composite composite = new Composite(parent, SWT.NONE);
		final int nColumns = 1;
		GridLayout layout = new GridLayout();
		layout.numColumns = nColumns;

		composite.setLayout(layout);

		createRecordSelectionControls(composite, nColumns);

		setControl(composite);

		PlatformUI.getWorkbench().getHelpSystem().setHelp(composite,
				PAGE_HELP_CONTEXT_ID);
	}

	// =============================================
	// Methods specific to this class

	/**
	 * @return the text shown in the record preview area
	 */
	public String getRecordSourceListing() {
		// Returns an empty string until createControl has built the preview area.
		if (fRecordTextAreaDialogField != null) {
			return fRecordTextAreaDialogField.getText();
		} else {
			return ""; //$NON-NLS-1$
		}
	}

	/**
	 * Selects the named record and returns the text shown in the preview area.
	 * 
	 * @param recordName the name of the record
	 * @return the preview text, or an empty string if the record was not found
	 */
	public String getRecordSourceListing(String recordName) {
		selectRecord(recordName);
		if ((selectRecord(recordName)) && (fRecordTextAreaDialogField != null)) {
			return fRecordTextAreaDialogField.getText();
		} else {
			return ""; //$NON-NLS-1$
		}
	}

	/**
	 * @param recordName the name of the record to select
	 * @return true if the record was found and selected
	 */
	public boolean selectRecord(String recordName) {
		// Before createControl runs, no list exists and this returns false.
		if (fRecordSelectionListDialogField != null) {
			List recordSelectionList = fRecordSelectionListDialogField
					.getElements();
			Iterator iterator = recordSelectionList.iterator();
			Object element;
			while (iterator.hasNext()) {
				element = iterator.next();
				// Matches on the wrapper's toString(), and only the first match is selected, so
				// duplicate names resolve to the earliest entry.
				if (((ImportTipraRecordWrapper) element).toString().equals(
						recordName)) {
					fRecordSelectionListDialogField.selectElements(new StructuredSelection(element));
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * @param recordName the name of the record
	 * @return true if the record is disabled in the selection list
	 */
	public boolean isRecordDisabled(String recordName) {
		if (fRecordSelectionListDialogField != null) {
			// Searches only the disabled list, which setFocus fills with records in an error
			// state.
			List recordSelectionList = fRecordSelectionListDialogField.getDisabledElements();
			Iterator iterator = recordSelectionList.iterator();
			Object element;
			while (iterator.hasNext()) {
				element = iterator.next();
				if (((ImportTipraRecordWrapper) element).toString().equals(recordName)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * @return the number of records in the selection list
	 */
	public int getNumberOfRecords() {
		if (fRecordSelectionListDialogField != null) {
			List recordSelectionList = fRecordSelectionListDialogField
					.getElements();
			return recordSelectionList.size();
		} else {
			return 0;
		}
	}

	/**
	 * @param state the check state to apply to all records
	 */
	public void checkAllRecords(boolean state) {
		if (fRecordSelectionListDialogField != null) {
			fRecordSelectionListDialogField.checkAll(state);
		}
	}

	/**
	 * @param recordName the name of the record
	 * @param state the check state to apply
	 */
	public void checkRecord(String recordName, boolean state) {
		if (fRecordSelectionListDialogField != null) {
			List recordSelectionList = fRecordSelectionListDialogField
					.getElements();
			Iterator iterator = recordSelectionList.iterator();
			Object element;
			while (iterator.hasNext()) {
				element = iterator.next();
				if (((ImportTipraRecordWrapper) element).toString().equals(
						recordName)) {
					fRecordSelectionListDialogField.setChecked(element, state);
					return;
				}
			}
		}
	}

	// =============================================
	// Implementation of methods declared by TipraWizardPage

	protected void doStatusUpdate() {
		IStatus status[] = { fRecordSelectionStatus };

		updateStatus(status);
	}

	protected int getMaxFieldWidth() {
		// 90 average characters, converted with the dialog font set up by initializeDialogUnits.
		return convertWidthInCharsToPixels(90);
	}

	protected List<Record> getRecordsToImport() {
		// Needs createControl to have run; the result follows the order of the checked elements
		// and is a new list each call.
		final List<ImportTipraRecordWrapper> recordWrapperList = fRecordSelectionListDialogField
				.getCheckedElements();
		final ArrayList<Record> recordList = new ArrayList<Record>(
				recordWrapperList.size());
		Record record;

		for (final ImportTipraRecordWrapper wrapper : recordWrapperList) {
			// Add the underlying record to the array list
			record = wrapper.getRecord();
			recordList.add(record);
		}

		// Return the list of selected records
		return recordList;
	}

	protected void handleFieldChanged(String fieldName) {
		super.handleFieldChanged(fieldName);

		fRecordSelectionStatus = recordSelectionListChanged();

		doStatusUpdate();
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.DialogPage#setFocus()
	 */
	protected void setFocus() {
		// While set, an empty check selection is reported as an error with an empty message, so
		// entering the page marks it incomplete without showing a complaint before the user acts.
		fSetFocusProcessingInProgress = true;

		JAICorePlugin.setImportWizardShell(null);

		// Page 1 is fetched on every visit and must exist, because wizardPage1ValuesChanged reads
		// from it directly.
		fWizardPage1 = fWizard.getPage1();

		// This call also refreshes the cached page 1 values, so fIsCobolRecordType is only valid
		// after it; a second call right after returns false.
		if (wizardPage1ValuesChanged()) {
			if (fIsCobolRecordType) {
				setTitle(Messages.getString("ImportTIPraRecordsWizardPage2_COBOL_wizard_page_title")); //$NON-NLS-1$
				setDescription(Messages.getString("ImportTIPraRecordsWizardPage2_COBOL_wizard_page_description")); //$NON-NLS-1$
                setImageDescriptor(TipraPluginImages.DESC_WIZBAN_IMPORT_COBOL_RECORDS);
			} else {
				setTitle(Messages.getString("ImportTIPraRecordsWizardPage2_View_wizard_page_title")); //$NON-NLS-1$
				setDescription(Messages.getString("ImportTIPraRecordsWizardPage2_View_wizard_page_description")); //$NON-NLS-1$
				setImageDescriptor(TipraPluginImages.DESC_WIZBAN_IMPORT_VIEW_RECORDS);
			}

			// The user is either here for the first time or has changed state
			// on the wizard page - import the record source listing

			fRecordTextAreaDialogField.setText(""); //$NON-NLS-1$

			OS2200CorePlugin.logger.debug("Start Importing TIP records"); //$NON-NLS-1$

			LinkedList<Record> recordList = null;
			// Stays 0 if the import throws, so the loop below is skipped and the list is emptied
			// instead of keeping the previous source's records.
			int numRecords = 0;
			try {
				// Instantiate an Importer (0 = COBOL records, 1 = view records)
				final Importer importer = new Importer(fRecordSourceFile, getRecordSourceBufferedReader(), (fIsCobolRecordType ? 0
						: 1));

				// Import records
				importer.importRecords();

				// Save the resulting imported record list
				recordList = importer.getImportedRecordList();

				// Determine the number of imported records
				numRecords = recordList.size();
			} catch (Exception e) {
				// An uncaught exception was thrown while importing the record source listing.
				OS2200CorePlugin.logger.error(e.getLocalizedMessage(), e);
			}

			final ArrayList<ImportTipraRecordWrapper> wrapperList = new ArrayList<ImportTipraRecordWrapper>(
					numRecords);
			// Holds a subset of the wrappers in wrapperList (the same instances), so its size
			// never exceeds numRecords.
			final ArrayList<ImportTipraRecordWrapper> disabledWrapperList = new ArrayList<ImportTipraRecordWrapper>(
					numRecords);
			Record record;
			ImportTipraRecordWrapper wrapper;
			for (int i = 0; i < numRecords; i++) {
				// Get next Record from the list
				record = recordList.get(i);
				// Add the imported record to the dialog field's list
				wrapper = new ImportTipraRecordWrapper(record);
				wrapperList.add(wrapper);
				// Records in an error state are still listed so the user can see them, but are
				// also marked disabled.
				if (record.isInErrorState()) {
					disabledWrapperList.add(wrapper);
				}
			}

			fRecordSelectionListDialogField.setElements(wrapperList);
			fRecordSelectionListDialogField.setDisabledElements(disabledWrapperList);

		} else {
			// The spec hasn't changed - simply revalidate the record
			// selection list

			handleFieldChanged(RECORD_SELECTION_FIELD);
		}

		// Focus moves to the page only after the list has been rebuilt or revalidated.
		final Control mainControl = getControl();
		if (mainControl != null) {
			mainControl.setFocus();
		}

		// Must be cleared at the end so later validation shows the real "no records checked"
		// message.
		fSetFocusProcessingInProgress = false;
	}

	// =============================================
	// Private methods specific to this class

	/**
	 * @param composite the parent composite
	 * @param columns the number of columns to span
	 */
	private void createRecordSelectionControls(Composite composite, int columns) {
		final IListAdapter adapter = new IListAdapter() {
			public void customButtonPressed(ListDialogField field, int index) {
			}
			public void doubleClicked(ListDialogField field) {
			}
			// Revalidate first, then refresh the preview for the newly selected row.
			public void selectionChanged(ListDialogField field) {
				handleFieldChanged(RECORD_SELECTION_FIELD);
				handleSelectionChanged();
			}
		};

		// Fires for changes to the field itself, such as check state changes, which need
		// revalidation but no preview refresh.
		final IDialogFieldListener listener = new IDialogFieldListener() {
			public void dialogFieldChanged(DialogField field) {
				handleFieldChanged(RECORD_SELECTION_FIELD);
			}
		};

		final SashForm sashForm = new SashForm(composite, SWT.HORIZONTAL
				| SWT.SMOOTH);
		GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true);
		gd.horizontalSpan = columns;
		sashForm.setLayoutData(gd);

		final Composite leftPane = new Composite(sashForm, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.numColumns = 1;
		leftPane.setLayout(layout);
		gd = new GridData(SWT.FILL, SWT.FILL, true, true);
		gd.horizontalSpan = 1;
		leftPane.setLayoutData(gd);

		fRecordListLabelProvider = new RecordListLabelProvider();
		fRecordSelectionListDialogField = new CheckedListDialogField(adapter,
				fRecordSelectionButtonLabels, null, fRecordListLabelProvider);
		// Single selection, so handleSelectionChanged only ever needs the first selected element.
		fRecordSelectionListDialogField.setMultiSelect(false);
		fRecordSelectionListDialogField.setDialogFieldListener(listener);
		fRecordSelectionListDialogField
				.setTableColumns(new ListDialogField.ColumnsDescription(1, false));
		// Indexes 0 and 1 match the order of fRecordSelectionButtonLabels: check all, then uncheck
		// all.
		fRecordSelectionListDialogField.setCheckAllButtonIndex(0);
		fRecordSelectionListDialogField.setUncheckAllButtonIndex(1);
		fRecordSelectionListDialogField.setWidthHintInChars(40);
		fRecordSelectionListDialogField.setHeightHintInChars(20);
		fRecordSelectionListDialogField
				.setGrabExcessHorizontalSpace(true);
		fRecordSelectionListDialogField.setGrabExcessVerticalSpace(true);
		fRecordSelectionListDialogField
				.setLabelText(Messages.getString("ImportTIPraRecordsWizardPage2_Check_records_label")); //$NON-NLS-1$
		fRecordSelectionListDialogField.doFillIntoGrid(leftPane, 1);

		final Composite rightPane = new Composite(sashForm, SWT.NONE);
		layout = new GridLayout();
		layout.numColumns = 1;
		rightPane.setLayout(layout);
		gd = new GridData(SWT.FILL, SWT.FILL, true, true);
		gd.horizontalSpan = 1;
		rightPane.setLayoutData(gd);

		// read-only text area previewing the selected record's source
		fRecordTextAreaDialogField = new StyledText(rightPane, SWT.MULTI|SWT.H_SCROLL|SWT.V_SCROLL|SWT.READ_ONLY|SWT.BORDER|SWT.LEFT);
		gd = new GridData();
		gd = new GridData(SWT.FILL, SWT.FILL, true, true);
		gd.horizontalSpan = 1;
		gd.widthHint = convertWidthInCharsToPixels(100);
		gd.heightHint = convertHeightInCharsToPixels(24);
		fRecordTextAreaDialogField.setLayoutData(gd);

		// At this point fWizardPage1 is still null, so this call leaves the preview empty.
		handleSelectionChanged();

		// SWT requires one weight per sash child, so this must follow the creation of both panes;
		// 1:3 gives the preview three quarters of the width.
		sashForm.setWeights(new int[] { 1, 3 });
	}

	/**
	 * @return always null; the importer reads the record source file itself
	 */
	private BufferedReader getRecordSourceBufferedReader() {
		final BufferedReader br = null;

		return br;
	}

	/**
	 * Display the source listing of the first selected record in the
	 * preview area, applying the wizard's text styles.
	 */
	private void handleSelectionChanged() {
		final List selectedList = fRecordSelectionListDialogField.getSelectedElements();
		if (!selectedList.isEmpty()
				&& (fWizardPage1 != null)) {
			final ImportTipraRecordWrapper wrapper = (ImportTipraRecordWrapper) selectedList.get(0);
			final Record record = wrapper.getRecord();
			final String recordText = record.getRecordSourceListing();
			// Reselecting the record already shown leaves its text and styles untouched.
			if (!recordText.equals(fRecordTextAreaDialogField.getText())) {
				// Clear the style range
				fRecordTextAreaDialogField.setStyleRange(null);
				fRecordTextAreaDialogField.setText(recordText);
				
				final LinkedList<TextStyleDescriptor> textStyleDescriptorList = record.getTextStyleDescriptorList();
				TextStyleDescriptor textStyleDescriptor;
				TextStyle textStyle;
				StyleRange styleRange;
				for (Iterator<TextStyleDescriptor> it = textStyleDescriptorList.iterator(); it.hasNext();) {
					textStyleDescriptor = it.next();
					textStyle = fWizard.getTextStyle(textStyleDescriptor.getTextType());
					// Text types with no style configured in the wizard stay unstyled.
					if (textStyle != null) {
						// Each range must lie within the new text; StyledText throws
						// IllegalArgumentException otherwise.
						styleRange = new StyleRange(textStyle);
						styleRange.start = textStyleDescriptor.getStart();
						styleRange.length = textStyleDescriptor.getLength();
						fRecordTextAreaDialogField.setStyleRange(styleRange);
					}
				}
				fRecordTextAreaDialogField.redraw();
			}
		}
	}

	/**
	 * Validate the current set of records in the record selection list.
	 * 
	 * @return the status of the validation.
	 */
	private IStatus recordSelectionListChanged() {
		final StatusInfo status = new StatusInfo();

		if (fRecordSelectionListDialogField != null) {
			final List elements = fRecordSelectionListDialogField.getElements();
			if (elements.isEmpty()) {
				String message;

				// Page 1 is read directly here rather than the cached values, so the message names
				// the file currently chosen there.
				if (fWizardPage1 == null) {
					message = Messages.getString("ImportTIPraRecordsWizardPage2_No_records_found_error_status"); //$NON-NLS-1$
				} else {
					final String recordSourceFileName = fWizardPage1.getRecordSourceFile().getName();

					if (fWizardPage1.isCobolRecordType()) {
						message = JAICorePlugin
								.format(
										Messages
												.getString("ImportTIPraRecordsWizardPage2_No_COBOL_records_found_error_status"), recordSourceFileName); //$NON-NLS-1$
					} else {
						message = JAICorePlugin
								.format(
										Messages
												.getString("ImportTIPraRecordsWizardPage2_No_View_records_found_error_status"), recordSourceFileName); //$NON-NLS-1$
					}
				}

				status.setError(message);
			} else {
				// There are records in the list

				final List selectedRecords = fRecordSelectionListDialogField.getCheckedElements();

				if (selectedRecords.isEmpty()) {
					// Inside setFocus the error message is left empty on purpose; see
					// fSetFocusProcessingInProgress.
					if (fSetFocusProcessingInProgress) {
						status.setError(""); //$NON-NLS-1$
					} else {
						status
								.setError(Messages.getString("ImportTIPraRecordsWizardPage2_No_records_checked_error_status")); //$NON-NLS-1$
					}
				}
			}
		}

		return status;
	}

	/**
	 * @return true if any value on the first wizard page changed since the last check
	 */
	private boolean wizardPage1ValuesChanged() {
		// As a side effect, every differing value is copied into its cached field, so each change
		// is reported only once.
		boolean valueChanged = false;

		final File recordSourceFile = fWizardPage1.getRecordSourceFile();
		// On the first visit the cached file is null and equals returns false, so the first visit
		// always counts as changed; page 1 must supply a non-null file.
		if (!recordSourceFile.equals(fRecordSourceFile)) {
			fRecordSourceFile = recordSourceFile;
			valueChanged = true;
		}

		final IFile recordSourceIFile = fWizardPage1.getRecordSourceIFile();
		// If both are null, nothing changed; going from a file to null, or to a different file,
		// counts as a change.
		if ((recordSourceIFile != null)
				|| (fRecordSourceIFile != null)) {
			if ((recordSourceIFile == null)
					|| !recordSourceIFile.equals(fRecordSourceIFile)) {
				fRecordSourceIFile = recordSourceIFile;
				valueChanged = true;
			}
		}

		final boolean isCobolRecordType = fWizardPage1.isCobolRecordType();
		if (isCobolRecordType != fIsCobolRecordType) {
			fIsCobolRecordType = isCobolRecordType;
			valueChanged = true;
		}

		// This value does not affect the import, but a change still forces a full reload.
		final boolean isMcpRecordType = fWizardPage1.isMcpRecordType();
		if (isMcpRecordType != fIsMcpRecordType) {
			fIsMcpRecordType = isMcpRecordType;
			valueChanged = true;
		}

		return valueChanged;
	}
}
