/*
 * Loads the record map and the data file path from workspace session properties, then fills a
 * table with one numbered row per record. The toolbar actions, the double-click tree and the save
 * calls all work on that same map and table. They also share saveFileAction, so the edit and tree
 * dialogs receive the very action the toolbar shows.
 */
package com.fenrenix.datafile.management.view;

import com.fenrenix.datafile.management.composition.pattern.OS2200DataFileRecords;
import com.fenrenix.datafile.management.ui.CreateTableUI;
import com.fenrenix.datafile.management.ui.CreateTreeItems;
import com.fenrenix.datafile.management.ui.DataFileUIUtil;
import com.fenrenix.datafile.management.util.DataFileUtil;
import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.core.OS2200ProjectUpdate;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.ViewPart;

/**
 * The data file view: the records of the data file the wizard put into the workspace session, one
 * row per record and one column per record description (the column header is the record name,
 * the key into the record map). A double click opens the selected record as a tree of its
 * fields; the toolbar edits it as a table row, saves the file or saves it under another name.
 */
public class DataFileView extends ViewPart {

	private TableViewer tableViewer;
	private Map<String, OS2200DataFileRecords> dataFileMap;
	private String dataFilePath;
	private Action saveFileAction;
	private final DataFileUIUtil dataFileUIUtil = new DataFileUIUtil();
	/**
	 * Handed to both Save and Save As together with newlyAddedRecordList, so either save works
	 * from the same lists of record indexes.
	 */
	private final ArrayList<Integer> deletedRecordList = new ArrayList<Integer>();
	private final ArrayList<Integer> newlyAddedRecordList = new ArrayList<Integer>();

	@SuppressWarnings("unchecked")
	@Override
	public void createPartControl(Composite parent) {
		PlatformUI.getWorkbench().getHelpSystem().setHelp(parent, "com.fenrenix.tde.ui.DMU_Tool");
		IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
		try {
			// Both casts are unchecked, hence the warning suppression. If either property is
			// absent, or a CoreException is logged, the map stays null and the view shows only the
			// record number column.
			dataFileMap = (Map<String, OS2200DataFileRecords>) root.getSessionProperty(OS2200ProjectUpdate.dataFileMap);
			dataFilePath = (String) root.getSessionProperty(OS2200ProjectUpdate.DATA_FILE_PATH);
		} catch (CoreException e) {
			OS2200CorePlugin.logger.error(e.getMessage(), e);
		}
		tableViewer = new TableViewer(parent, SWT.BORDER | SWT.FULL_SELECTION | SWT.H_SCROLL | SWT.V_SCROLL);
		Table table = tableViewer.getTable();
		table.setHeaderVisible(true);
		table.setLinesVisible(true);
		table.setFont(JFaceResources.getFontRegistry().get(JFaceResources.TEXT_FONT));
		new TableColumn(table, SWT.NONE).setText(Messages.getString("dataFileRecordNumber"));
		// A null map leaves no rows, so showTree and editAction find no selection to open.
		if (dataFileMap != null) {
			for (String recordName : DataFileUtil.getAllRecordNames(dataFileMap)) {
				new TableColumn(table, SWT.NONE).setText(recordName);
			}
			Map<Integer, List<String>> rows = DataFileUtil.getParsedValuesForDisplay(dataFileMap);
			// Reads the map keys 0 to size-1 in order, and the shown number is the key plus one;
			// key 0 appears as row 1.
			for (int i = 0; i < rows.size(); i++) {
				List<String> row = new ArrayList<String>(rows.get(i));
				// The number goes first so that each text lines up under the record number column
				// created before the record columns.
				row.add(0, String.valueOf(i + 1));
				new TableItem(table, SWT.NONE).setText(row.toArray(new String[0]));
			}
		}
		// Packing after the rows are in sizes each column to its longest text as well as its
		// header.
		for (TableColumn column : table.getColumns()) {
			column.pack();
		}
		table.addListener(SWT.MouseDoubleClick, event -> showTree());
		createActions();
	}

	private void createActions() {
		saveFileAction = new Action(Messages.getString("DataFileView.save")) {
			public void run() {
				dataFileUIUtil.saveDataFile(tableViewer, dataFileMap, dataFilePath, deletedRecordList, newlyAddedRecordList);
				// Save stays disabled after a save until something enables it again; the same
				// action object goes to the edit and tree dialogs and out through
				// getSaveFileAction.
				setEnabled(false);
			}
		};
		saveFileAction.setEnabled(false);
		Action saveAsAction = new Action(Messages.getString("DataFileView.saveAs")) {
			public void run() {
				dataFileUIUtil.saveAsDataFile(tableViewer, dataFileMap, deletedRecordList, newlyAddedRecordList);
				// Save stays enabled when saveAsDataFile leaves no selected path.
				if (dataFileUIUtil.getSelectedPath() != null) {
					saveFileAction.setEnabled(false);
				}
			}
		};
		Action editAction = new Action(Messages.getString("Edit.records")) {
			public void run() {
				int index = tableViewer.getTable().getSelectionIndex();
				// getSelectionIndex gives -1 with no selected row, so nothing opens.
				if (index >= 0) {
					new CreateTableUI(getSite().getShell(), dataFileMap, index, tableViewer.getTable(), rowValues(index), saveFileAction).open();
				}
			}
		};
		IToolBarManager toolBar = getViewSite().getActionBars().getToolBarManager();
		toolBar.add(editAction);
		toolBar.add(saveFileAction);
		toolBar.add(saveAsAction);
	}

	/** The selected record as a tree of its fields, read from the longest column of its row. */
	private void showTree() {
		int index = tableViewer.getTable().getSelectionIndex();
		if (index < 0 || dataFileMap == null) {
			return;
		}
		String record = "";
		// Keeps the first longest text. With columns "AB" and "ABCDE" the tree reads "ABCDE"; if
		// every column is empty, it gets "".
		for (String value : rowValues(index)) {
			if (value.length() > record.length()) {
				record = value;
			}
		}
		new CreateTreeItems(getSite().getShell(), dataFileMap, index, tableViewer.getTable(), record, saveFileAction).open();
	}

	/** The texts of the record columns of a row, without the record number. */
	private ArrayList<String> rowValues(int index) {
		ArrayList<String> values = new ArrayList<String>();
		TableItem item = tableViewer.getTable().getItem(index);
		// Starts at column 1 because column 0 holds the record number, so the list index equals
		// the record column index minus one.
		for (int column = 1; column < tableViewer.getTable().getColumnCount(); column++) {
			values.add(item.getText(column));
		}
		return values;
	}

	public Action getSaveFileAction() {
		return saveFileAction;
	}

	@Override
	public void setFocus() {
		tableViewer.getControl().setFocus();
	}
}
