/*
 * Modal dialog for editing one row of a data-file view table, shown as a single-row table. It
 * builds a record-number column plus one column per record name, each labelled with the record's
 * size. It fills the row from the caller's rowValues and hands the widgets to
 * DataFileUIUtil.editTableItem. On OK, setInTableView pads each value with spaces to its record
 * size and writes it back into the same row of viewTable. If any cell differs from before, it
 * enables the save action and marks the row label with an asterisk.
 */
package com.fenrenix.datafile.management.ui;

import com.fenrenix.datafile.management.composition.pattern.OS2200DataFileRecords;
import com.fenrenix.datafile.management.util.DataFileUtil;
import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.os2200.util.DialogDimension;
import com.fenrenix.os2200.util.Resolution;
import com.fenrenix.tde.core.OS2200CorePlugin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;
import java.util.Set;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.PlatformUI;

public class CreateTableUI extends TrayDialog {
	private Map<String, OS2200DataFileRecords> dataFileMapFromSession;
	private int selectedTableItemIndex;
	private DataFileUIUtil dataFileUIUtil = new DataFileUIUtil();
	private Table table;
	private Table viewTable;
	private ArrayList<String> rowValues;
	/**
	 * Set once any column differs on OK and never reset, so later unchanged columns do not clear
	 * it.
	 */
	boolean itemModified = false;
	private Action saveFileAction;

	/**
	 * rowValues is changed in place: the row number is inserted at index 0 when the dialog
	 * area is built.
	 */
	public CreateTableUI(Shell parentShell,Map<String, OS2200DataFileRecords> dataFileMapFromSession,int selectedTableItemIndex,Table viewTable,ArrayList<String> rowValues,
			Action saveFileAction) {
		super(parentShell);
		setShellStyle(SWT.TITLE | SWT.CLOSE | SWT.BORDER | SWT.APPLICATION_MODAL | SWT.RESIZE);
		this.dataFileMapFromSession = dataFileMapFromSession;
		this.selectedTableItemIndex = selectedTableItemIndex;
		this.viewTable=viewTable;
		this.rowValues=rowValues;
		this.saveFileAction = saveFileAction;
		setBlockOnOpen(true);
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite mainComp = new Composite(parent,SWT.NONE);
		PlatformUI.getWorkbench().getHelpSystem().setHelp(parent, "com.fenrenix.tde.ui.DMU_Tool");
		parent.getShell().setText(Messages.getString("Edit.records"));
		parent.setLayout(new GridLayout());
		GridLayout pathGrid = new GridLayout(2,false);
		DialogDimension dialogDimension = new DialogDimension(new Resolution(1920, 1080));
		pathGrid.marginWidth = dialogDimension.getWidth(10);
		pathGrid.marginHeight = dialogDimension.getHeight(7);
		mainComp.setLayout(pathGrid);
		Label cursorPositionLable = new Label(parent, SWT.NONE);
		cursorPositionLable.setText(Messages.getString("Cursor.Position"));
		table = new Table(parent,SWT.BORDER| SWT.FULL_SELECTION| SWT.MULTI);
		table.setHeaderVisible(true);
		GridData data = new GridData(GridData.FILL, GridData.FILL, true, true);
		data.widthHint = dialogDimension.getWidth(100);
		data.heightHint = dialogDimension.getHeight(100);
		table.setLayoutData(data);
		Color gray = PlatformUI.getWorkbench().getDisplay().getSystemColor(SWT.COLOR_GRAY);
		table.setHeaderBackground(gray);
		// Each name must map to a non-null record in dataFileMapFromSession, since its size is
		// read from the map below.
		Set<String> recordNames = DataFileUtil.getAllRecordNames(dataFileMapFromSession);
		// The record-number column must come first, so that column i here, column i in viewTable
		// and index i of rowValues all refer to the same record.
		addRecordNumberColumn();
		for(String columName : recordNames){
			TableColumn column = new TableColumn(table, SWT.SINGLE);
			 OS2200DataFileRecords df = dataFileMapFromSession.get(columName);
			 int getColumnSize = df.getSize();
			// The header shows name and size, such as "NAME (20)". This is why setInTableView
			// reads its map keys from viewTable's headers rather than these.
			column.setText(columName +" ("+getColumnSize+")");
			OS2200CorePlugin.logger.debug("column names from data file Map "+ columName);
		}
		TableItem item = new TableItem(table, SWT.SINGLE);
		// Column 0 of the view table is the row label, such as "3", or "3*" once the row has been
		// marked modified.
		rowValues.add(0, viewTable.getItem(selectedTableItemIndex).getText(0));
		 item.setText(rowValues.toArray(new String[0]));		  
		  
	    Font textFont = JFaceResources.getFontRegistry().get(JFaceResources.TEXT_FONT);
	    item.setFont(textFont);		
		
		for(int i=0;i<table.getColumnCount();i++){
			table.getColumn(i).pack();
		}
		dataFileUIUtil.editTableItem(table,dataFileMapFromSession,selectedTableItemIndex,viewTable,cursorPositionLable);
		return mainComp;

	}
	private void addRecordNumberColumn(){
		TableColumn column = new TableColumn(table, SWT.SINGLE);
		column.setText(Messages.getString("dataFileRecordNumber"));
	}

	@Override
	protected void okPressed() {
		// Must run before super.okPressed, which closes the dialog and disposes the table whose
		// cell texts are read here.
		setInTableView();
		super.okPressed();
	}

private void setInTableView(){
		TableItem tableItems = null;
		TableItem[] viewTableItems = null;
		// Starts at 1 to skip the record-number column. Column i of the view table must carry
		// exactly the map key for the same record, otherwise df is null.
		for(int i=1;i<= table.getColumnCount()-1;i++){
			 tableItems = table.getItem(0);
			String columnText = tableItems.getText(i);
			String getColumn = viewTable.getColumn(i).getText();
			OS2200DataFileRecords df = dataFileMapFromSession.get(getColumn);
			int fieldSize = df.getSize();
			OS2200CorePlugin.logger.debug("field Size " +fieldSize+ "column text Size "+ columnText.length());
			// Short values are right-padded with spaces, so size 5 and "AB" gives "AB   "; longer
			// values are kept as they are.
			if(columnText.length() < fieldSize){
				int numberOfSpace = fieldSize -columnText.length();
				String emptyString = " ";
				String emptyTextString = String.join("", Collections.nCopies(numberOfSpace, emptyString));
				columnText = columnText + emptyTextString;
			}
			viewTableItems = viewTable.getItems();
			String oldText = viewTableItems[selectedTableItemIndex].getText(i);
			// The comparison is made after padding, so an edit that only removes trailing spaces
			// is not counted as a change.
			if(! oldText.equals(columnText) ){
				itemModified = true;
				saveFileAction.setEnabled(true);
			}
			// Every column is written back, changed or not.
			setValueInTable(i,columnText,itemModified);
		}
		if(itemModified){
			// The row label becomes the one-based row number plus an asterisk, so index 2 gives
			// "3*".
			viewTableItems[selectedTableItemIndex].setText(0, (selectedTableItemIndex + 1) + "*");
		}

	}
	private void setValueInTable(int columnIndex,String columnText,boolean itemModified)
	{
		TableItem tableItem = viewTable.getItem(selectedTableItemIndex);
		tableItem.setText(columnIndex,columnText);
		
	}
}
