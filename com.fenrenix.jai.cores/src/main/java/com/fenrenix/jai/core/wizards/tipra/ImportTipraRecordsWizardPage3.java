/*
 * Shows the records chosen on the wizard's second page as an editable JFace tree and lets the user
 * rename records and items, pick Java types and DTP types, set default values and adjust string
 * properties of alphanumeric fields. The first page's choice switches one set of seven tree
 * columns between a COBOL layout and a View layout. The label provider and the editing support
 * both go through the static canEdit and getColumnText methods. Each edit writes into the record
 * model, refreshes the tree and re-runs handleFieldChanged, which rebuilds the properties panel
 * and the page status. createControl must run before setFocus, because setFocus uses the viewer.
 * setFocus must run before any cell is drawn, because it creates the two static maps that drawing
 * the Java type cells fills and that the getters at the end expose.
 */
package com.fenrenix.jai.core.wizards.tipra;

import com.fenrenix.dtp.studio.COBOLRecord;
import com.fenrenix.dtp.studio.CobolDataItem;
import com.fenrenix.dtp.studio.CobolRecordItem;
import com.fenrenix.dtp.studio.DataItem;
import com.fenrenix.dtp.studio.FieldProperties;
import com.fenrenix.dtp.studio.ParseException;
import com.fenrenix.dtp.studio.Record;
import com.fenrenix.dtp.studio.Resource;
import com.fenrenix.dtp.studio.TextTypeEnum;
import com.fenrenix.dtp.studio.Utils;
import com.fenrenix.dtp.studio.ViewItem;
import com.fenrenix.dtp.studio.ViewRecord;
import com.fenrenix.dtp.xatmi.DtpAlphaNumericField;
import com.fenrenix.dtp.xatmi.DtpField;
import com.fenrenix.jai.core.JAICorePlugin;
import com.fenrenix.jai.core.TipStringPropertiesValidation;
import com.fenrenix.jai.core.TipraPluginImages;
import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tip.plugin.internal.dialogfields.StatusInfo;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.resource.NotSupportedException;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ColumnViewerEditor;
import org.eclipse.jface.viewers.ColumnViewerEditorActivationEvent;
import org.eclipse.jface.viewers.ColumnViewerEditorActivationStrategy;
import org.eclipse.jface.viewers.ColumnViewerToolTipSupport;
import org.eclipse.jface.viewers.ComboBoxCellEditor;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.ITreeSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.TreeViewerColumn;
import org.eclipse.jface.viewers.TreeViewerEditor;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.PlatformUI;

/**
 * This class represents the internals of the third wizard page when importing
 * TIPRA COBOL and View records. It lists the records to import as a tree
 * structure of records and all of their components, with one column set for
 * COBOL records and another for View records. The tree items can be directly
 * edited via the tree widget: simple single line <code>Text</code> editors are
 * used for names and default values, and combo boxes are used for choosing
 * types. Below the tree, the string properties of the selected alphanumeric
 * field can be changed.
 */
public class ImportTipraRecordsWizardPage3 extends TipraWizardPage {
	
	/**
	 * Static map from item name to the Java class name shown for it. It is null until setFocus
	 * creates it, and every page instance shares it. Each render of a Java type cell writes into
	 * it, and setJavaClass writes into it when a Java type is chosen, keyed there by field name.
	 */
	private static Map<String, String> javaDataTypeMapping = null; 
	/**
	 * Static map from item name to its string properties. setFocus creates it empty, and
	 * getColumnText adds an entry of (true, false, false) the first time an item's Java type cell
	 * is rendered. The combo handlers and setItemName then update the entries.
	 */
	private static Map<String, TipStringPropertiesValidation> tipStringProperties = null;
	@SuppressWarnings("hiding")
	private static final String PAGE_NAME 
			= "ImportTipraRecordsWizardPage3"; //$NON-NLS-1$
	private static final String PAGE_HELP_CONTEXT_ID
			= "com.fenrenix.jai.cores.ImportTipraRecordsWizardPage3"; //$NON-NLS-1$
	/**
	 * Column indices of the COBOL layout. They index COBOL_COLUMN_HEADINGS and COBOL_COLUMN_WIDTHS
	 * and serve as the switch cases in canEdit, getColumnText and the providers, so reordering the
	 * headings means changing these as well.
	 */
	private static final int COBOL_LEVEL_NUM_COLUMN_INDEX = 0;
	private static final int COBOL_NAME_COLUMN_INDEX = 1;
	private static final int COBOL_DECLARATION_COLUMN_INDEX = 2;
	private static final int COBOL_JAVA_DECLARATION_COLUMN_INDEX = 3;
	private static final int COBOL_SIZE_COLUMN_INDEX = 4;
	private static final int COBOL_OCCURS_COLUMN_INDEX = 5;
	private static final int COBOL_DEFAULT_COLUMN_INDEX = 6;
	private static final String[] COBOL_COLUMN_HEADINGS = {
			Messages.getString("ImportTIPraRecordsWizardPage3_Level_number_column_heading"), //$NON-NLS-1$
			Messages.getString("ImportTIPraRecordsWizardPage3_Java_name_column_heading"), //$NON-NLS-1$
			Messages.getString("ImportTIPraRecordsWizardPage3_COBOL_declaration_column_heading"), //$NON-NLS-1$
			Messages.getString("ImportTIPraRecordsWizardPage3_Java_type_column_heading"), //$NON-NLS-1$
			Messages.getString("ImportTIPraRecordsWizardPage3_Size_column_heading"), //$NON-NLS-1$
			Messages.getString("ImportTIPraRecordsWizardPage3_Occurs_column_heading"), //$NON-NLS-1$
			Messages.getString("ImportTIPraRecordsWizardPage3_Java_default_column_heading")}; //$NON-NLS-1$
	/**
	 * Pixel widths, one for each COBOL heading in the same order. The constructor asserts that the
	 * two arrays have the same length.
	 */
	private static final int[] COBOL_COLUMN_WIDTHS = {100, 200, 200, 100, 50, 60, 170};
	
	/**
	 * Column indices of the View layout. The tree reuses the same seven columns for both layouts,
	 * so index 2 is the COBOL declaration in one layout and the Java type in the other. Every
	 * switch therefore checks the element class before it checks the column.
	 */
	private static final int VIEW_NAME_COLUMN_INDEX = 0;
	private static final int VIEW_DECLARATION_COLUMN_INDEX = 1;
	private static final int VIEW_JAVA_DECLARATION_COLUMN_INDEX = 2;
	private static final int VIEW_SIZE_COLUMN_INDEX = 3;
	private static final int VIEW_COUNT_COLUMN_INDEX = 4;
	private static final int VIEW_DEFAULT_COLUMN_INDEX = 5;
	/**
	 * The trailing empty heading pads the View layout to seven entries so that it matches the
	 * COBOL count checked in the constructor. Its width of 0 in VIEW_COLUMN_WIDTHS keeps the
	 * seventh column out of sight.
	 */
	private static final String[] VIEW_COLUMN_HEADINGS = {
			Messages.getString("ImportTIPraRecordsWizardPage3_Java_name_column_heading"), //$NON-NLS-1$
			Messages.getString("ImportTIPraRecordsWizardPage3_View_type_column_heading"), //$NON-NLS-1$
			Messages.getString("ImportTIPraRecordsWizardPage3_Java_type_column_heading"), //$NON-NLS-1$
			Messages.getString("ImportTIPraRecordsWizardPage3_Size_column_heading"), //$NON-NLS-1$
			Messages.getString("ImportTIPraRecordsWizardPage3_Count_column_heading"), //$NON-NLS-1$
			Messages.getString("ImportTIPraRecordsWizardPage3_Java_default_column_heading"), ""}; //$NON-NLS-1$			
	private static final int[] VIEW_COLUMN_WIDTHS = {220, 100, 100, 70, 70, 300, 0};
	/**
	 * Field name passed to handleFieldChanged after setFocus fills the tree and after each cell
	 * edit.
	 */
	private static final String RECORD_TREE_FIELD
			= PAGE_NAME + ".recordTree"; //$NON-NLS-1$

	/**
	 * Status of the record tree. recordTreeStatusChanged recomputes it on each handleFieldChanged,
	 * and it is the only status that doStatusUpdate reports.
	 */
	private IStatus fRecordTreeStatus = new StatusInfo();

	private TreeViewer fRecordTreeViewer;
	private Composite fFieldPropertiesComposite;
	private Label fStringPropertiesLabel;
	private Combo fTrimCombo;
	private Combo fTruncationCombo;
	private Combo fNullHandlingCombo;
	private Combo fJustificationCombo;
	
	/**
	 * Set from the first page in setFocus. It chooses the column layout and decides whether the
	 * justification combo is enabled.
	 */
	private boolean fIsCobolRecordType;
	/**
	 * The alphanumeric field of the selected row, or null. The combo handlers write to it only
	 * when it is non-null.
	 */
	private DtpAlphaNumericField fSelectedAlphaNumericField;
	
	/**
	 * The tipStringProperties entry looked up most recently. Both setFocus and each selection
	 * change reset it to null.
	 */
	private TipStringPropertiesValidation selectedStringProperties;

	private ImportTipraRecordsWizard fWizard;

	// starter class for our embedded content provider
	private static class RecordTreeContentProvider implements ITreeContentProvider {
		/**
		 * Returned for any element with no children, so that callers can always take the length of
		 * the result.
		 */
		private static final Object[] NO_ELEMENTS = new Object[0];


		public void dispose() {
			// do nothing
		}

		/**
		 * A COBOLRecord is first swapped for item 0 of its item list, so the record row directly
		 * lists that item's nested items and the item itself never appears as a row. Group items
		 * return their nested items and View records return their flat item list. Every other
		 * element, such as a View item or an elementary COBOL item, gets NO_ELEMENTS.
		 */
		public Object[] getChildren(Object parentElement) {
			List children = null;
			if (parentElement instanceof COBOLRecord) {
				parentElement =
					((COBOLRecord)parentElement).getListOfItems().get(0);
			}
			if (parentElement instanceof CobolRecordItem) {
				children = (((CobolRecordItem)parentElement).getNestedItems());
			} else if (parentElement instanceof ViewRecord) {
				children = (((ViewRecord)parentElement).getListOfItems());
			}
			if (children != null) {
				return children.toArray();
			}
			return NO_ELEMENTS;
		}

		/**
		 * The viewer input is the record List from the second page, set in setFocus, so the
		 * top-level rows are the records themselves.
		 */
		public Object[] getElements(Object inputElement) {
			return ((List)inputElement).toArray();
		}

		/**
		 * Mirrors getChildren. Because the level 01 item is never a row, an item whose parent is
		 * level 01 reports its record as the parent. Only CobolDataItem and ViewItem elements have
		 * a parent; records return null, as roots do.
		 */
		public Object getParent(Object element) {
			Object parent = null;
			if (element instanceof CobolDataItem) {
				CobolRecordItem parentCobolRecordItem =
					((CobolDataItem)element).getParent();
				if (parentCobolRecordItem.isLevel01()) {
					parent = parentCobolRecordItem.getRecord();
				} else {
					parent = parentCobolRecordItem;
				}
			} else if (element instanceof ViewItem) {
				parent = ((ViewItem)element).getRecord();
			}
			return parent;
		}

		public boolean hasChildren(Object element) {
			// Builds the full child array just to test whether it is empty.
			if (getChildren(element).length > 0) {
				return true;
			}
			return false;
		}

		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
			// do nothing; no need to take action in response to anything here
		}
	}
	
	// starter class for our embedded editing support
	private class RecordTreeEditingSupport extends EditingSupport {

		/**
		 * The editor that getCellEditor made most recently. getValue and setValue read it to tell
		 * whether a value is a combo index or text, so they rely on the viewer asking for the
		 * editor of the same cell first.
		 */
		private CellEditor fCellEditor;

		/**
		 * Each tree column gets its own instance, bound to that column's index.
		 */
		private final int fColumnIndex;
		private final Tree fTree;


		public RecordTreeEditingSupport(TreeViewer viewer, int columnIndex) {
			super(viewer);
			fTree = viewer.getTree();
			fColumnIndex = columnIndex;
		}

		protected boolean canEdit(Object element) {
			return ImportTipraRecordsWizardPage3.canEdit(element, fColumnIndex);
		}

		/**
		 * Java type cells get a read-only combo of the classes that Utils offers for the item, and
		 * the View declaration cell gets a combo of lowercase DTP type names. Every other cell
		 * gets a plain text editor. A new editor is built on each call, and that new editor
		 * replaces fCellEditor.
		 */
		protected CellEditor getCellEditor(Object element) {
			if (element instanceof CobolDataItem) {
				switch (fColumnIndex) {
				case COBOL_JAVA_DECLARATION_COLUMN_INDEX:
					String[] items = Utils.getClassesFor((DataItem)element);
					fCellEditor =
						new ComboBoxCellEditor(fTree, items, SWT.READ_ONLY);
					return fCellEditor;
				default:
					// do nothing
				}
			} else if (element instanceof ViewItem) {
				switch (fColumnIndex) {
				case VIEW_DECLARATION_COLUMN_INDEX:
					// offer DTP types 1 through 9
					int itemIndex = 0;
					// Slot 0 holds type 1 and slot 8 holds type 9. The names are lowercased to
					// match the text that getDTPType shows, so that getValue can find the current
					// entry.
					String[] items = new String[9];
					for (int dtpType = 1; dtpType <= 9; dtpType++) {
						items[itemIndex++] =
							Utils.getDTPTypeText(dtpType).toLowerCase();
					}
					fCellEditor = new ComboBoxCellEditor(fTree, items, 
							SWT.READ_ONLY);
					return fCellEditor;
				case VIEW_JAVA_DECLARATION_COLUMN_INDEX:
					items = Utils.getClassesFor((DataItem)element);
					fCellEditor =
						new ComboBoxCellEditor(fTree, items, SWT.READ_ONLY);
					return fCellEditor;
				default:
					// do nothing
				}
			}
			fCellEditor = new TextCellEditor(fTree);
			return fCellEditor;
		}

		protected Object getValue(Object element) {
			// For a combo, the cell text becomes the index of the equal item, or 0 when none
			// matches. For example, a class name missing from the list preselects the first class
			// offered. A text editor gets the cell text unchanged.
			String columnText = getColumnText(element, fColumnIndex);
			if (fCellEditor instanceof ComboBoxCellEditor) {
				String[] items =
					((ComboBoxCellEditor)fCellEditor).getItems();
				for (int i = 0; i < items.length; i++) {
					if (items[i].equals(columnText)) {
						return i;
					}
				}
				return 0;
			}
			return columnText;
		}

		/**
		 * Reverse of getValue: a combo index is turned back into its item string, then the value
		 * is dispatched by element class and column. COBOLRecord and CobolRecordItem are tested
		 * before CobolDataItem, so group items only reach the name and declaration cases. Any
		 * String value ends in a row update, or a full refresh after a COBOL declaration change,
		 * followed by handleFieldChanged.
		 */
		protected void setValue(Object element, Object value) {
			if (value == null) {
				return;
			} else if (value instanceof Integer &&
					fCellEditor instanceof ComboBoxCellEditor) {
				String[] items =
					((ComboBoxCellEditor)fCellEditor).getItems();
				value = items[((Integer)value).intValue()];
			}
			boolean fullRefreshNeeded = false;
			if (value instanceof String) {
				String stringValue = (String)value;
				if (element instanceof COBOLRecord) {
					switch (fColumnIndex) {
					case COBOL_NAME_COLUMN_INDEX:
						setRecordName(stringValue, (Record)element,
								COBOL_NAME_COLUMN_INDEX);
						break;
					default:
						// can't edit that column
					}
				} else if (element instanceof CobolRecordItem) {
					switch (fColumnIndex) {
					case COBOL_NAME_COLUMN_INDEX:
						setItemName(stringValue, (DataItem)element);
						break;
					case COBOL_DECLARATION_COLUMN_INDEX:
						try {
							Utils.updateCobolDeclaration((String)value,
										(CobolDataItem)element);
							fullRefreshNeeded = true;
						} catch (ParseException pe) {
							// On a parse failure the parse messages are reported and
							// fullRefreshNeeded stays false, so only this row is redrawn.
							JAICorePlugin.reportError(pe.getDialogMessages(), 3);
						}
						break;
					default:
						// can't edit that column
					}
				} else if (element instanceof CobolDataItem) {
					switch (fColumnIndex) {
					case COBOL_NAME_COLUMN_INDEX:
						setItemName(stringValue, (DataItem)element);
						break;
					case COBOL_DECLARATION_COLUMN_INDEX:
						try {
							Utils.updateCobolDeclaration
								((String)value,	(CobolDataItem)element);
							fullRefreshNeeded = true;
						} catch (ParseException pe) {
							JAICorePlugin.reportError(pe.getDialogMessages(), 3);
						}
						break;
					case COBOL_JAVA_DECLARATION_COLUMN_INDEX:
						setJavaClass(stringValue, (DataItem)element);
						break;
					case COBOL_DEFAULT_COLUMN_INDEX:
						Utils.updateDefault(stringValue, (DataItem)element);
						break;
					default:
						// can't edit that column
					}
				} else if (element instanceof ViewRecord) {
					switch (fColumnIndex) {
					case VIEW_NAME_COLUMN_INDEX:
						setRecordName(stringValue, (Record)element,
								VIEW_NAME_COLUMN_INDEX);
						break;
					default:
						// can't edit that column
					}
				} else if (element instanceof ViewItem) {
					switch (fColumnIndex) {
					case VIEW_NAME_COLUMN_INDEX:
						setItemName(stringValue, (DataItem)element);
						break;
					case VIEW_DECLARATION_COLUMN_INDEX:
						setDtpType(stringValue, (DataItem)element);
						break;
					case VIEW_JAVA_DECLARATION_COLUMN_INDEX:
						setJavaClass(stringValue, (DataItem)element);
						break;
					case VIEW_SIZE_COLUMN_INDEX:
						setSize(stringValue, (DataItem)element);
						break;
					case VIEW_COUNT_COLUMN_INDEX:
						Utils.updateArraySize(stringValue, (DataItem)element);
						break;
					case VIEW_DEFAULT_COLUMN_INDEX:
						Utils.updateDefault(stringValue, (DataItem)element);
						break;
					default:
						// can't edit that column
					}
				}
				// A declaration change redraws the whole tree. Every other edit redraws only the
				// edited row.
				if (fullRefreshNeeded) {
					getViewer().refresh();
				} else {
					getViewer().update(element, null);
				}
				// Re-runs the properties panel refresh and the status check after every String
				// edit, whether or not the edit was accepted.
				handleFieldChanged(RECORD_TREE_FIELD);
			}
		}

		/**
		 * Trims the new name first, so " Foo " for a record named "Foo" changes nothing.
		 * Uniqueness is judged against the name text shown on each top-level row. The column
		 * differs by layout: 1 for COBOL and 0 for View. The checks run in the order duplicate,
		 * invalid Java identifier, reserved word. The first that fails opens an error dialog and
		 * leaves the name as it was.
		 */
		private void setRecordName(
				String newName, Record item, int nameColumnIndex) {

			newName = newName.trim();
			if (!item.getName().equals(newName)) {
				boolean inUse = false;
				TreeItem[] treeItems = fTree.getItems();
				for (int i = 0; i < treeItems.length; i++) {
					inUse = treeItems[i].getText(nameColumnIndex).equals
							(newName);
					if (inUse) {
						break;
					}
				}

				String title = Messages.getString
						("ImportTIPraRecordsWizardPage3_Problem_editing_name_title"); //$NON-NLS-1$
				if (inUse) {
					String message = Resource.string("DuplicateName", newName);
					MessageDialog.openError(getShell(), title, message);
				} else if (!Utils.isValidJavaIdentifier(newName)) {
					String message = Resource.string("NotValidJavaName", newName);
					MessageDialog.openError(getShell(), title, message);
				} else if (Utils.isReservedWord(newName)) {
					String message = Resource.string("InvalidNameReserved", newName);
					MessageDialog.openError(getShell(), title, message);		
				} else {
					item.setName(newName);
				}
			}
		}
		
		/**
		 * View items are checked for uniqueness within their record, and COBOL items through their
		 * own nameInUse. The name "filler", in any letter case, may repeat. A COBOL group item is
		 * also rejected when its name equals Utils.capitalize of itself. The checks run in order,
		 * and the first failure shows a dialog and keeps the old name.
		 */
		private void setItemName(String newName, DataItem item) {

			newName = newName.trim();
			if (!item.getName().equals(newName)) {
				boolean inUse = false;
				if (item instanceof ViewItem) {
					inUse = ((ViewItem)item).getRecord().nameInUse(newName);
				} else {
					if (newName.equalsIgnoreCase("filler")){
						inUse = false;
					} else {
						inUse = ((CobolDataItem)item).nameInUse(newName);
					}
				}
				String title = Messages.getString
						("ImportTIPraRecordsWizardPage3_Problem_editing_name_title"); //$NON-NLS-1$
				if (inUse) {
					String message = Resource.string("DuplicateName", newName);
					MessageDialog.openError(getShell(), title, message);		
				} else if (!Utils.isValidJavaIdentifier(newName)) {
					String message = Resource.string("NotValidJavaName", newName);
					MessageDialog.openError(getShell(), title, message);
				} else if (Utils.isReservedWord(newName)) {
					String message = Resource.string("InvalidNameReserved", newName);
					MessageDialog.openError(getShell(), title, message);		
				} else if (item instanceof CobolRecordItem && 
						newName.equals(Utils.capitalize(newName))) {
					String message = Resource.string("GroupCannotBeCapitalized", newName);
					MessageDialog.openError(getShell(), title, message);
				} else {
					// Before renaming, the string-properties entry under the old name is also
					// stored under the new name, so the panel settings follow the item. The old
					// key stays in the map.
					selectedStringProperties = tipStringProperties.get(item.getName());
					tipStringProperties.put(newName, selectedStringProperties);
					item.setName(newName);
				}
			}
		}
		
		/**
		 * Maps the chosen text back to a type number. The item and its field are rebuilt only when
		 * the number differs, and the field's current Java class is kept. Any exception is logged
		 * rather than passed to the viewer.
		 */
		private void setDtpType(String newDtpTypeString, DataItem item) {
			try {
				DtpField field = item.getField();
				int newType = Utils.getDTPTypeFromString(newDtpTypeString);
				int oldType = field.getDTPDataType();
				if (oldType != newType) {
					Utils.updateDataItemAndField(item, newType,
								field.getJavaClass());
				}
			} catch (Exception e) {
				JAICorePlugin.log(e);
			}
		}
		
		/**
		 * Resolves the chosen class by name. If it differs from the field's class, the item and
		 * field are rebuilt with the same DTP type. The choice is then recorded in
		 * javaDataTypeMapping under the name of the field read before the rebuild. Failures are
		 * logged.
		 */
		private void setJavaClass(String newJavaClassString, DataItem item) {
			try {
				DtpField field = item.getField();
				Class newJavaClass = Utils.getClassForName(newJavaClassString);
				if (!newJavaClass.equals(field.getJavaClass())) {
					Utils.updateDataItemAndField(item, item.getDTPType(),
								newJavaClass);
					OS2200CorePlugin.logger.debug("Adding TIP Data type to a map"); //$NON-NLS-1$
					javaDataTypeMapping.put(field.getFieldName(), newJavaClassString);
				}
			} catch (Exception e) {
				OS2200CorePlugin.logger.error(e.getLocalizedMessage(), e);
			}
		}

		/**
		 * Text that is not a number is ignored. oldValue stays -1 when the current size cannot be
		 * read, and the size is set only when both the old and the new value are positive. For
		 * example, "12" over a size of 10 sets 12, while "0" or "-3" changes nothing.
		 */
		private void setSize(String newSizeString, DataItem item) {
			
			DtpField field = item.getField();
			int newValue,  oldValue;			
			try {
				newValue = Integer.valueOf(newSizeString);
				oldValue = -1;
			} catch (NumberFormatException e) {
				return;
			}
			try {
				oldValue = field.getFieldSize();
			} catch (NotSupportedException nse) {
				OS2200CorePlugin.logger.error(nse.getLocalizedMessage(), nse);
			}
			if (newValue != oldValue) {
				try {
					if (newValue > 0 && oldValue > 0) {
						field.setFieldSize(newValue);
					}
				} catch (Exception ee) {
					OS2200CorePlugin.logger.error(ee.getLocalizedMessage(), ee);
				}
			}
		}
	}

	// class specializing the label provider to provide tool tip customization
	private static class RecordTreeLabelProvider extends ColumnLabelProvider {
		/**
		 * Icons for record rows, looked up once per provider by image key.
		 */
		private final Image fCobolRecordImage;
		private final Image fViewRecordImage;
		
		/**
		 * Each provider serves one column and answers for that index only.
		 */
		private final int fColumnIndex;
		
		private final ImportTipraRecordsWizard fImportWizard;
		/**
		 * The tree's font at creation, returned for cells that have no text style.
		 */
		private final Font fDefaultFont;


		public RecordTreeLabelProvider(int columnIndex, 
				ImportTipraRecordsWizard importWizard, Font defaultFont) {
			super();
			fColumnIndex = columnIndex;
			fImportWizard = importWizard;
			fCobolRecordImage =
				TipraPluginImages.get("com.fenrenix.tip.plugin.ui.record_obj_cobol.gif"); //$NON-NLS-1$
			fViewRecordImage =
				TipraPluginImages.get("com.fenrenix.tip.plugin.ui.record_obj_view.gif"); //$NON-NLS-1$
			fDefaultFont = defaultFont;
		}

		// override
		public Font getFont(Object element) {
			// Record names, item names, level numbers and declarations take their font from the
			// wizard's text styles, and every other cell uses the default font. The CobolDataItem
			// branch also covers group items.
			if (element instanceof COBOLRecord) {
				switch (fColumnIndex) {
				case COBOL_LEVEL_NUM_COLUMN_INDEX: 
					return fImportWizard.getTextStyle
						(TextTypeEnum.COBOL_LEVEL_NUMBER).font;
				case COBOL_NAME_COLUMN_INDEX: 
					return fImportWizard.getTextStyle
						(TextTypeEnum.RECORD_NAME).font;
				default:
					// do nothing
				}
			} else if (element instanceof CobolDataItem) {
				switch (fColumnIndex) {
				case COBOL_LEVEL_NUM_COLUMN_INDEX: 
					return fImportWizard.getTextStyle
						(TextTypeEnum.COBOL_LEVEL_NUMBER).font;
				case COBOL_NAME_COLUMN_INDEX: 
					return fImportWizard.getTextStyle
						(TextTypeEnum.FIELD_NAME).font;
				case COBOL_DECLARATION_COLUMN_INDEX: 
					return fImportWizard.getTextStyle
						(TextTypeEnum.OTHER).font;
				default:
					// do nothing
				}
			} else if (element instanceof ViewRecord) {
				switch (fColumnIndex) {
				case VIEW_NAME_COLUMN_INDEX: 
					return fImportWizard.getTextStyle
						(TextTypeEnum.RECORD_NAME).font;
				default:
					// do nothing
				}
			} else if (element instanceof ViewItem) {
				switch (fColumnIndex) {
				case VIEW_NAME_COLUMN_INDEX: 
					return fImportWizard.getTextStyle
						(TextTypeEnum.FIELD_NAME).font;
				case VIEW_DECLARATION_COLUMN_INDEX: 
					return fImportWizard.getTextStyle
						(TextTypeEnum.OTHER).font;
				default:
					// do nothing
				}
			}
			return fDefaultFont;
		}

		// override
		public Color getForeground(Object element) {
			// A bad default value gets the warning colour first. Failing that, editable cells
			// return null, which leaves the viewer's normal colour, and all other cells are dark
			// gray. canEdit therefore drives both editing and the gray look.
			Color color = null;
			if (element instanceof CobolDataItem) {
				switch (fColumnIndex) {
				case COBOL_DEFAULT_COLUMN_INDEX: 
					color = getDefaultColumnForeground((DataItem)element);
					break;
				default:
					// do nothing
				}
			} else if (element instanceof ViewItem) {
				switch (fColumnIndex) {
				case VIEW_DEFAULT_COLUMN_INDEX: 
					color = getDefaultColumnForeground((DataItem)element);
					break;
				default:
					// do nothing
				}
			}
			if (color != null) {
				return color;
			} else if (canEdit(element, fColumnIndex)) {
				return null;
			}
			// use dark gray for uneditable fields
			return Display.getCurrent().getSystemColor(SWT.COLOR_DARK_GRAY);
		}

		private Color getDefaultColumnForeground(DataItem item) {
			// Only the default-value column uses this. It returns null when the value is fine, so
			// the caller falls through to the canEdit rule.
			if (item.hasBadDefaultValue()) {
				return fImportWizard.getTextStyle
					(TextTypeEnum.WARNING).foreground;
			}
			return null;
		}

		// override
		public Image getImage(Object element) {
			// Only the name cell of a record row gets an icon, and its choice depends on whether
			// the record is COBOL or View.
			if (element instanceof COBOLRecord) {
				switch (fColumnIndex) {
				case COBOL_NAME_COLUMN_INDEX: 
					return fCobolRecordImage;
				default:
					// do nothing
				}
			} else if (element instanceof ViewRecord) {
				switch (fColumnIndex) {
				case VIEW_NAME_COLUMN_INDEX: 
					return fViewRecordImage;
				default:
					// do nothing
				}
			}
			return null;
		}

		// override
		public String getText(Object element) {
			// Delegates to getColumnText. For Java type cells that call also fills the two static
			// maps, so drawing has side effects.
			return getColumnText(element, fColumnIndex);
		}

		// override
		public Font getToolTipFont(Object element) {
			// Tooltips use the same font as the cell they belong to.
			return getFont(element);
		}

		// override
		/** Returns the icon for the tool tip if there is any
		 */
		public Image getToolTipImage(Object element) {
			// Only name cells have tooltip text, so this returns the record icon for record name
			// cells and null for everything else.
			if (getToolTipText(element) == null) {
				return null;
			}
			return getImage(element);
		}

		// override
		public String getToolTipText(Object element) {
			// Only name cells get tooltip text, which comes from Utils. A null result leaves the
			// cell without a tooltip under the tooltip support enabled in
			// createRecordTreeControls.
			if (element instanceof COBOLRecord) {
				switch (fColumnIndex) {
				case COBOL_NAME_COLUMN_INDEX: 
					return Utils.getNameToolTipText(element);
				default:
					// do nothing
				}
			} else if (element instanceof CobolDataItem) {
				switch (fColumnIndex) {
				case COBOL_NAME_COLUMN_INDEX: 
					return Utils.getNameToolTipText(element);
				default:
					// do nothing
				}
			} else if (element instanceof ViewRecord) {
				switch (fColumnIndex) {
				case VIEW_NAME_COLUMN_INDEX: 
					return Utils.getNameToolTipText(element);
				default:
					// do nothing
				}
			} else if (element instanceof ViewItem) {
				switch (fColumnIndex) {
				case VIEW_NAME_COLUMN_INDEX: 
					return Utils.getNameToolTipText(element);
				default:
					// do nothing
				}
			}
			return null;
		}
	}

	public ImportTipraRecordsWizardPage3() {
		this(PAGE_NAME);
	}

	public ImportTipraRecordsWizardPage3(String name) {
		super(name);
		// These assertions run only when assertions are enabled. They check that both layouts have
		// the same column count and that each heading array matches its widths, because the tree
		// builds its columns from the COBOL count and updateColumns indexes them for either
		// layout.
		assert COBOL_COLUMN_HEADINGS.length == VIEW_COLUMN_HEADINGS.length;
		assert COBOL_COLUMN_HEADINGS.length == COBOL_COLUMN_WIDTHS.length;
		assert VIEW_COLUMN_HEADINGS.length == VIEW_COLUMN_WIDTHS.length;
	}

	// override
	public void createControl(Composite parent) {
		// fWizard is set here and later read by setFocus and selectTableRow to reach the other
		// pages.
		fWizard = (ImportTipraRecordsWizard)getWizard();

		initializeDialogUnits(parent);

		Composite composite = new Composite(parent, SWT.NONE);
		int nColumns = 1;
		GridLayout layout = new GridLayout();
		layout.numColumns = nColumns;
		composite.setLayout(layout);

		// The tree comes first and the properties panel below it, in the single-column grid.
		createRecordTreeControls(composite, nColumns);
		createFieldPropertiesControls(composite, nColumns);
		setControl(composite);

		PlatformUI.getWorkbench().getHelpSystem().
			setHelp(composite, PAGE_HELP_CONTEXT_ID);
	}

	/**
	 * Walks the records to import in order, depth first, for the first record or item whose name
	 * equals itemName exactly. It returns false when the tree has not been created or nothing
	 * matches. A fresh content provider gives the same parent and child shape as the rows on
	 * screen. setSelection then notifies the selection listener, which updates the properties
	 * panel.
	 */
	public boolean selectTableRow(String itemName) {

		if (fRecordTreeViewer != null) {
			Object element = null;
			RecordTreeContentProvider recordTreeContentProvider =
				new RecordTreeContentProvider();
			List<Record> recordList = fWizard.getPage2().getRecordsToImport();
			for (Record record: recordList) {
				if ((element = findElement(itemName, 
						recordTreeContentProvider, record)) != null) {
					break;
				}
			}
			if (element != null) {
				fRecordTreeViewer.setSelection(new StructuredSelection(element));
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Tests a node's own name before its children, so a matching record wins over its items. The
	 * level 01 item is skipped because getChildren passes over it.
	 */
	private Object findElement(
			String itemName, RecordTreeContentProvider recordTreeContentProvider,
			Object parent) {

		if (parent instanceof DataItem && 
				((DataItem)parent).getName().equals(itemName)) {
			return parent;
		} else if (parent instanceof Record && 
				((Record)parent).getName().equals(itemName)) {
			return parent;
		} else {
			Object[] elements = recordTreeContentProvider.getChildren(parent);
			for (Object element: elements) {
				Object returnElement = findElement(
						itemName, recordTreeContentProvider, element);
				if (returnElement != null) {
					return returnElement;
				}
			}

		}
		return null;
	}

	/**
	 * Index 0 means allowed and index 1 means not allowed, the same convention the selection
	 * handler uses. Only the combo is changed here, and nothing happens before the panel exists.
	 */
	public void setTrimAllowed(boolean trimAllowed) {
		if (fTrimCombo != null) {
			fTrimCombo.select(trimAllowed ? 0 : 1);
		}
	}

	public void setTruncationAllowed(boolean truncationAllowed) {
		if (fTruncationCombo != null) {
			fTruncationCombo.select(truncationAllowed ? 0 : 1);
		}
	}

	/**
	 * Index 0 means whitespace when null and index 1 means the opposite.
	 */
	public void setWhitesapceWhenNull(boolean whitesapceWhenNull) {
		if (fNullHandlingCombo != null) {
			fNullHandlingCombo.select(whitesapceWhenNull ? 0 : 1);
		}
	}

	/**
	 * Index 0 means left justification and index 1 means the other setting.
	 */
	public void setLeftJustification(boolean leftJustification) {
		if (fJustificationCombo != null) {
			fJustificationCombo.select(leftJustification ? 0 : 1);
		}
	}

	// override
	protected void doStatusUpdate() {
		// The page status comes from the record tree status alone.
		IStatus[] status = { fRecordTreeStatus };
		updateStatus(status);
	}

	// override
	protected void handleFieldChanged(String fieldName) {
		// Runs the superclass handling first, then refreshes the panel for the current selection,
		// recomputes the tree status and pushes it to the page.
		super.handleFieldChanged(fieldName);

		handleSelectedRecordTreeRowChanged();
		fRecordTreeStatus = recordTreeStatusChanged();
		doStatusUpdate();
	}

	// override
	protected void setFocus() {
		// fill the page with the records chosen on the previous page
		OS2200CorePlugin.logger.debug(""); //$NON-NLS-1$
		// Rebuilds the page from scratch. New empty static maps replace the old ones, the tree and
		// the selection state are cleared, the layout is chosen from the first page, and the
		// second page's records become the input. Any earlier choices held in the maps are lost.
		// The maps must exist before setInput, because rendering Java type cells writes into them.
		JAICorePlugin.setImportWizardShell(getShell());
		ImportTipraRecordsWizardPage1 wizardPage1 = fWizard.getPage1();
		ImportTipraRecordsWizardPage2 wizardPage2 = fWizard.getPage2();
		
		javaDataTypeMapping = new HashMap<String, String>();
		tipStringProperties = new HashMap<String, TipStringPropertiesValidation>();
		
		setDescription(Messages.getString
				("ImportTIPraRecordsWizardPage3_wizard_page_description")); //$NON-NLS-1$
		Tree recordTree = fRecordTreeViewer.getTree();
		recordTree.removeAll();

		fSelectedAlphaNumericField = null;
		selectedStringProperties = null;
		
		fIsCobolRecordType = wizardPage1.isCobolRecordType();

		if (fIsCobolRecordType) {
			setTitle(Messages.getString
					("ImportTIPraRecordsWizardPage3_COBOL_wizard_page_title")); //$NON-NLS-1$
			setImageDescriptor
				(TipraPluginImages.DESC_WIZBAN_IMPORT_COBOL_RECORDS);
			// Only relabels and resizes the same seven columns. Providers and editors stay bound
			// to their indices.
			updateColumns(COBOL_COLUMN_HEADINGS, COBOL_COLUMN_WIDTHS);
		} else {
			setTitle(Messages.getString
					("ImportTIPraRecordsWizardPage3_View_wizard_page_title")); //$NON-NLS-1$
			setImageDescriptor
				(TipraPluginImages.DESC_WIZBAN_IMPORT_VIEW_RECORDS);
			updateColumns(VIEW_COLUMN_HEADINGS, VIEW_COLUMN_WIDTHS);
		}

		// expandAll creates every row, so each item's Java type cell is rendered and both static
		// maps are filled before the user acts.
		fRecordTreeViewer.setInput(wizardPage2.getRecordsToImport());
		fRecordTreeViewer.expandAll();
		recordTree.setFocus();

		// Refreshes the properties panel, which is hidden at this point because the selection was
		// cleared, and computes the first status.
		handleFieldChanged(RECORD_TREE_FIELD);
	}

	private void createRecordTreeControls(Composite parent, int nColumns) {

		ImportTipraRecordsWizard importWizard =
			(ImportTipraRecordsWizard)getWizard();

		// Create the viewer as a viewer of records
		// plus the control, set up layout, and set properties.
	    fRecordTreeViewer = new TreeViewer
	    	(parent,SWT.SINGLE | SWT.H_SCROLL | SWT.V_SCROLL | SWT.FULL_SELECTION);
	    fRecordTreeViewer.setContentProvider(new RecordTreeContentProvider());
	    // Enables the per-cell tooltips that RecordTreeLabelProvider supplies.
	    ColumnViewerToolTipSupport.enableFor(fRecordTreeViewer);

		GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true);
		gd.horizontalSpan = nColumns;
		Tree tree = fRecordTreeViewer.getTree();
		tree.setLayoutData(gd);
		Font defaultFont = tree.getFont();

		// set up columns and a label provider for each column
		for (int i = 0; i < COBOL_COLUMN_HEADINGS.length; i++) {
			TreeViewerColumn column =
				new TreeViewerColumn(fRecordTreeViewer, SWT.NONE);
		    column.setEditingSupport
		    	(new RecordTreeEditingSupport(fRecordTreeViewer, i));
		    column.setLabelProvider(new RecordTreeLabelProvider
		    	(i, importWizard, defaultFont));
		}
		tree.setHeaderVisible(true);
		tree.setLinesVisible(true);

		// set up custom editor activation; only event types 5, 2 and 4 open an editor
		ColumnViewerEditorActivationStrategy actSupport =
			new ColumnViewerEditorActivationStrategy(fRecordTreeViewer) {
		    protected boolean isEditorActivationEvent(
		    		ColumnViewerEditorActivationEvent event) {
		        if (event.eventType != 5
		        		&& event.eventType != 2
		        		&& event.eventType != 4) {
		            return false;
		        }
		        return true;
		    }
		};
		// Tab moves between editable cells across a row, cycling within it and moving down rows.
		// Keyboard activation lets a key open the editor.
		int feature = ColumnViewerEditor.TABBING_HORIZONTAL |
					  ColumnViewerEditor.TABBING_CYCLE_IN_ROW |
					  ColumnViewerEditor.TABBING_VERTICAL |
					  ColumnViewerEditor.KEYBOARD_ACTIVATION;
		TreeViewerEditor.create
			(fRecordTreeViewer, actSupport, feature);

		// set up a listener for row selections
		fRecordTreeViewer.addSelectionChangedListener
			(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {
				// Any row change, by mouse or by selectTableRow, refreshes the string-properties
				// panel.
				handleSelectedRecordTreeRowChanged();
			}
		});
	}

	/**
	 * Builds a label and four read-only combos in a five-column grid. The combo items come from
	 * FieldProperties, and each combo writes its choice back through its own handler.
	 */
	private void createFieldPropertiesControls(Composite parent, int nColumns) {
		// Create the properties group used for editing string-type properties
		fFieldPropertiesComposite = new Composite(parent, SWT.NULL);
		GridData gd = new GridData
			(SWT.FILL, SWT.BOTTOM, true, false);
		gd.horizontalSpan = nColumns;
		fFieldPropertiesComposite.setLayoutData(gd);
		fFieldPropertiesComposite.setLayout(new GridLayout(5, false));

		fStringPropertiesLabel = new Label(fFieldPropertiesComposite, SWT.LEFT | SWT.WRAP);
		fStringPropertiesLabel.setText(Messages.getString
			("ImportTIPraRecordsWizardPage3_String_properties_label")); //$NON-NLS-1$
		fStringPropertiesLabel.setLayoutData(new GridData
			(SWT.FILL, SWT.FILL, true, true));

		fTrimCombo = new Combo(fFieldPropertiesComposite, SWT.READ_ONLY);
		fTrimCombo.setItems(FieldProperties.getTrimValues());
		fTrimCombo.setToolTipText(FieldProperties.getTrimToolTip());
		fTrimCombo.setLayoutData(new GridData
			(SWT.FILL, SWT.FILL, true, true));
		fTrimCombo.addModifyListener(new ModifyListener() {

			public void modifyText(ModifyEvent e) {
				handleTrimComboChanged();
			}
		});

		fTruncationCombo = new Combo(fFieldPropertiesComposite, SWT.READ_ONLY);
		fTruncationCombo.setItems(FieldProperties.getTruncationValues());
		fTruncationCombo.setToolTipText(FieldProperties.getTruncationToolTip());
		fTruncationCombo.setLayoutData(new GridData
			(SWT.FILL, SWT.FILL, true, true));
		fTruncationCombo.addModifyListener(new ModifyListener() {

			public void modifyText(ModifyEvent e) {
				handleTruncationComboChanged();
			}
		});

		fNullHandlingCombo = new Combo(fFieldPropertiesComposite, SWT.READ_ONLY);
		fNullHandlingCombo.setItems(FieldProperties.getNullHandlingValues());
		fNullHandlingCombo.setToolTipText(FieldProperties.getNullHandlingToolTip());
		fNullHandlingCombo.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		fNullHandlingCombo.addModifyListener(new ModifyListener() {

			public void modifyText(ModifyEvent e) {
				handleNullHandlingComboChanged();
			}
		});

		fJustificationCombo = new Combo(fFieldPropertiesComposite, SWT.READ_ONLY);
		fJustificationCombo.setItems(FieldProperties.getJustificationValues());
		fJustificationCombo.setToolTipText(FieldProperties.getJustificationToolTip());
		fJustificationCombo.setLayoutData(new GridData
			(SWT.FILL, SWT.FILL, true, true));
		fJustificationCombo.addModifyListener(new ModifyListener() {

			public void modifyText(ModifyEvent e) {
				handleJustificationComboChanged();
			}
		});

		// The panel stays hidden until a row whose field is alphanumeric is selected.
		fFieldPropertiesComposite.setVisible(false);
	}

	/**
	 * The selected field and selectedStringProperties are cleared first, so selecting a record, a non-alphanumeric item
	 * or nothing hides the properties panel. Only the first selected element is used, and the tree
	 * allows single selection only.
	 */
	private void handleSelectedRecordTreeRowChanged() {

		fSelectedAlphaNumericField = null;
		selectedStringProperties = null;
		if (fRecordTreeViewer != null) {
			ITreeSelection selection =
				(ITreeSelection)fRecordTreeViewer.getSelection();
			Object selectedElement= selection.getFirstElement();
			if ((selectedElement instanceof DataItem)) {
				DtpField field = ((DataItem)selectedElement).getField();
				if (field instanceof DtpAlphaNumericField) {
					fSelectedAlphaNumericField = (DtpAlphaNumericField)field;
				}
			}
		}

		if (fFieldPropertiesComposite != null) {
			if (fSelectedAlphaNumericField == null) {
				fFieldPropertiesComposite.setVisible(false);
			} else {
				// Index 0 stands for true for the three boolean properties and for a justification
				// value of 0. Any other justification value maps to index 1.
				fTrimCombo.select(fSelectedAlphaNumericField.getTrimAllowed() ? 0 : 1);
				fTruncationCombo.select(fSelectedAlphaNumericField.getTruncationAllowed() ? 0 : 1);
				fNullHandlingCombo.select(fSelectedAlphaNumericField.getWhiteSpaceWhenNull() ? 0 : 1);
				fJustificationCombo.select
					(fSelectedAlphaNumericField.getFieldJustification() == 0 ? 0 : 1);
				// justification can only be changed for View records
				fJustificationCombo.setEnabled((!fIsCobolRecordType));
				fFieldPropertiesComposite.setVisible(true);
			}
		}
	}

	private void handleTrimComboChanged() {
		if (fSelectedAlphaNumericField != null && fTrimCombo != null) {
			// Writes the choice both to the selected field and to its tipStringProperties entry,
			// looked up by the field's name.
			selectedStringProperties = tipStringProperties.get(fSelectedAlphaNumericField.getFieldName());
			fSelectedAlphaNumericField.setTrimAllowed(fTrimCombo.getSelectionIndex() == 0);
			selectedStringProperties.setTrimAllowed(fTrimCombo.getSelectionIndex() == 0);
			tipStringProperties.put(fSelectedAlphaNumericField.getFieldName(), selectedStringProperties);
		}
	}

	private void handleTruncationComboChanged() {
		if (fSelectedAlphaNumericField != null && fTruncationCombo != null) {
			// Same pattern as the trim handler: index 0 means truncation allowed, and both the
			// field and the map entry are updated.
			selectedStringProperties = tipStringProperties.get(fSelectedAlphaNumericField.getFieldName());
			fSelectedAlphaNumericField.setTruncationAllowed(fTruncationCombo.getSelectionIndex() == 0);
			selectedStringProperties.setTruncationAllowed(fTruncationCombo.getSelectionIndex() == 0);
			tipStringProperties.put(fSelectedAlphaNumericField.getFieldName(), selectedStringProperties);
		}
	}

	private void handleNullHandlingComboChanged() {
		if (fSelectedAlphaNumericField != null && fNullHandlingCombo != null) {
			// Same pattern: index 0 means whitespace when null, written to the field and to its
			// map entry.
			selectedStringProperties = tipStringProperties.get(fSelectedAlphaNumericField.getFieldName());
			fSelectedAlphaNumericField.setWhiteSpaceWhenNull
				(fNullHandlingCombo.getSelectionIndex() == 0);
			selectedStringProperties.setWhiteSpaceWhenNull
			(fNullHandlingCombo.getSelectionIndex() == 0);
			tipStringProperties.put(fSelectedAlphaNumericField.getFieldName(), selectedStringProperties);
		}
	}

	private void handleJustificationComboChanged() {
		// Justification is written only to the field, not to tipStringProperties: index 0 becomes
		// 0 and any other index becomes 1.
		if (fSelectedAlphaNumericField != null && fJustificationCombo != null) {
			fSelectedAlphaNumericField.setFieldJustification
				(fJustificationCombo.getSelectionIndex() == 0 ? 0 : 1);
		}
	}

	/**
	 * The status becomes a warning when any record reports a bad default value, and is otherwise a
	 * fresh default StatusInfo. Any exception, including a null input before setFocus has run, is
	 * swallowed, and the default status is kept.
	 */
	private IStatus recordTreeStatusChanged() {

		// create a status that is switched as the record fields change
		StatusInfo status = new StatusInfo();
		boolean hasBadDefaultValue = false;
		// check for bad default values, since the data is convenient
		try {
			@SuppressWarnings("unchecked")
			List<Record> recordList = (List<Record>)fRecordTreeViewer.getInput();
			for (Record record: recordList) {
				if (record.hasBadDefaultValue()) {
					hasBadDefaultValue = true;
					break;
				}
			}
		} catch (Exception e) {
			// ignore any failures from this check
		}
						
		if (hasBadDefaultValue) {
			status.setWarning(Messages.getString
				("ImportTIPraRecordsWizardPage3_Bad_default_value_warning_status")); //$NON-NLS-1$
		}
		return status;
	}

	/**
	 * Expects the tree to have at least as many columns as headings; both layouts have seven.
	 * Every column is left resizable.
	 */
	private void updateColumns(String[] columnHeadings, int[] columnWidths) {
		Tree tree = fRecordTreeViewer.getTree();
		TreeColumn[] treeColumns = tree.getColumns();
	
		for (int i = 0; i < columnHeadings.length; i++) {
			treeColumns[i].setText(columnHeadings[i]);
			treeColumns[i].setWidth(columnWidths[i]);
			treeColumns[i].setResizable(true);
		}
	}

	/**
	 * Static so that the editing support and the label provider share one rule. Record rows allow
	 * only their name. Group items, tested before CobolDataItem, also allow only their name.
	 * Elementary COBOL items and View items allow name, Java type and default. Everything else is
	 * read-only.
	 */
	private static boolean canEdit(Object element, int columnIndex) {
		if (element instanceof COBOLRecord) {
			switch (columnIndex) {
			case COBOL_NAME_COLUMN_INDEX: 
				return true;
			default:
				// do nothing
			}
		} else if (element instanceof CobolRecordItem) {
			switch (columnIndex) {
			case COBOL_NAME_COLUMN_INDEX: 
				return true;
			default:
				// do nothing
			}
		} else if (element instanceof CobolDataItem) {
			switch (columnIndex) {
			case COBOL_NAME_COLUMN_INDEX: 
			case COBOL_JAVA_DECLARATION_COLUMN_INDEX:
			case COBOL_DEFAULT_COLUMN_INDEX:
				return true;
			default:
				// do nothing
			}
		} else if (element instanceof ViewRecord) {
			switch (columnIndex) {
			case VIEW_NAME_COLUMN_INDEX: 
				return true;
			default:
				// do nothing
			}
		} else if (element instanceof ViewItem) {
			switch (columnIndex) {
			case VIEW_NAME_COLUMN_INDEX: 
			case VIEW_JAVA_DECLARATION_COLUMN_INDEX:
			case VIEW_DEFAULT_COLUMN_INDEX:
				return true;
			default:
				// do nothing
			}
		}
		return false;
	}

	/**
	 * Supplies the text of every cell, for display and as the editor's starting value in getValue.
	 * Record rows show level "01". Java type cells also record the class in javaDataTypeMapping
	 * and create a default string-properties entry, so both maps must already exist. Cells not
	 * matched by any case are empty.
	 */
	private static String getColumnText(Object element, int columnIndex) {
		if (element instanceof COBOLRecord) {
			switch (columnIndex) {
			case COBOL_LEVEL_NUM_COLUMN_INDEX: 
				return "01"; //$NON-NLS-1$
			case COBOL_NAME_COLUMN_INDEX: 
				return ((Record)element).getName();
			default:
				// do nothing
			}
		} else if (element instanceof CobolRecordItem) {
			switch (columnIndex) {
			case COBOL_LEVEL_NUM_COLUMN_INDEX: 
				// The level number is the item's tag, formatted by Utils.
				return Utils.formatNumber(((CobolDataItem)element).getTag());
			case COBOL_NAME_COLUMN_INDEX: 
				return ((DataItem)element).getName();
			case COBOL_DECLARATION_COLUMN_INDEX: 
				return ((CobolDataItem)element).getDeclaration().trim();
			case COBOL_OCCURS_COLUMN_INDEX: 
				return ((DataItem)element).getArrayBounds();
			default:
				// do nothing
			}
		} else if (element instanceof CobolDataItem) {
			switch (columnIndex) {
			case COBOL_LEVEL_NUM_COLUMN_INDEX: 
				return Utils.formatNumber(((CobolDataItem)element).getTag());
			case COBOL_NAME_COLUMN_INDEX: 
				return ((DataItem)element).getName();
			case COBOL_DECLARATION_COLUMN_INDEX: 
				return ((CobolDataItem)element).getDeclaration().trim();
			case COBOL_JAVA_DECLARATION_COLUMN_INDEX: 
				javaDataTypeMapping.put(((DataItem)element).getName(),((DataItem)element).getClassName());
				if (tipStringProperties.get(((DataItem)element).getName()) == null) {
					tipStringProperties.put((((DataItem)element).getName()),
							new TipStringPropertiesValidation(true, false, false));
				}
				return ((DataItem)element).getClassName();
			case COBOL_SIZE_COLUMN_INDEX: 
				return getFieldSize((DataItem)element);
			case COBOL_OCCURS_COLUMN_INDEX: 
				return ((DataItem)element).getArrayBounds();
			case COBOL_DEFAULT_COLUMN_INDEX: 
				return getDefaultValue((DataItem)element);
			default:
				// do nothing
			}
		} else if (element instanceof ViewRecord) {
			switch (columnIndex) {
			case VIEW_NAME_COLUMN_INDEX: 
				return ((Record)element).getName();
			default:
				// do nothing
			}
		} else if (element instanceof ViewItem) {
			switch (columnIndex) {
			case VIEW_NAME_COLUMN_INDEX: 
				return ((DataItem)element).getName();
			case VIEW_DECLARATION_COLUMN_INDEX: 
				return getDTPType((DataItem)element);
			case VIEW_JAVA_DECLARATION_COLUMN_INDEX: 
				javaDataTypeMapping.put(((DataItem)element).getName(),((DataItem)element).getClassName());
				if (tipStringProperties.get(((DataItem)element).getName()) == null) {
					tipStringProperties.put((((DataItem)element).getName()),
							new TipStringPropertiesValidation(true, false, false));
				}
				return ((DataItem)element).getClassName();
			case VIEW_SIZE_COLUMN_INDEX: 
				return getFieldSize((DataItem)element);
			case VIEW_COUNT_COLUMN_INDEX: 
				return ((DataItem)element).getArrayBounds();
			case VIEW_DEFAULT_COLUMN_INDEX: 
				return getDefaultValue((DataItem)element);
			default:
				// do nothing
			}
		}
		return ""; //$NON-NLS-1$
	}

	private static String getDefaultValue(DataItem item) {
		// A null default value gives an empty cell. Any other value is formatted by Utils.
		Object defaultValue = item.getField().getFieldValue();
		if (defaultValue == null) {
			return ""; // $NON-NLS-1$
		}
		return Utils.defaultValueString(defaultValue);
	}

	// this is only performed for view types
	private static String getDTPType(DataItem item) {
		// If the type cannot be read, the cell shows the failure message. A number outside Utils'
		// table becomes "Unknown(n)", so type 12 shows as "unknown(12)" after lowercasing.
		DtpField field = item.getField();
		int dtpType;
		try {
			dtpType = field.getDTPDataType();
		} catch (NotSupportedException nse) {
			return "getDTPDataType failed. " + nse.getMessage(); //$NON-NLS-1$
		}
		String typeText;
		try {
			typeText = Utils.getDTPTypeText(dtpType);
		} catch (ArrayIndexOutOfBoundsException e) {
			typeText = "Unknown(" + dtpType + ")"; //$NON-NLS-1$ //$NON-NLS-2$
		}
		return typeText.toLowerCase(); 
	}

	private static String getFieldSize(DataItem item) {
		// An unreadable size leaves the cell empty.
		try {
			DtpField field = item.getField();
			// no size is shown for DTP type 7
			if (field.getDTPDataType() == 7) {
				return ""; //$NON-NLS-1$
			}
			return "" + field.getFieldSize(); //$NON-NLS-1$
		} catch (NotSupportedException e) {
			// no size available
		}
		return ""; //$NON-NLS-1$
	}
	/**
	 * Returns the live static map, which setFocus replaces on each run and which is null before
	 * the first run.
	 */
	public Map<String, String> getJAVADataTypeMapping() {
		return javaDataTypeMapping;
	}
	/**
	 * Same as above: the live static map, replaced by each setFocus and null before the first one.
	 */
	public Map<String, TipStringPropertiesValidation> getTipStringProperties() {
		return tipStringProperties;
	}

}
