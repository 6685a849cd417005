package com.fenrenix.datafile.management.ui;

import com.fenrenix.datafile.management.composition.pattern.OS2200DataFileFieldsRecords;
import com.fenrenix.datafile.management.composition.pattern.OS2200DataFileGroupRecords;
import com.fenrenix.datafile.management.composition.pattern.OS2200DataFileRecords;
import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.tde.core.OS2200CorePlugin;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.TableEditor;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

/**Data File Utility class has methods to configure the column names and subcolumns for any
 *  data file structure
 *
 * 
 */
public class DataFileUIUtil {
	
	/**
	 * Selected Path of the data File
	 */
	public String selectedPath;	

	
	/**
	 * @return String the selectedPath
	 */
	public String getSelectedPath() {
		return selectedPath;
	}

	/**
	 *  Method will be used to save as the existing Data File or Create a new Data File
	 * @param tableViewer
	 * @param dataFileMapFromSession
	 * @param deletedRecordList
	 * @param newlyAddedRecordList
	 */
	public void saveAsDataFile(TableViewer tableViewer, Map<String, OS2200DataFileRecords> dataFileMapFromSession, ArrayList<Integer> deletedRecordList , ArrayList<Integer> newlyAddedRecordList) {
			
		Display display = PlatformUI.getWorkbench().getDisplay();
		Shell shell = display.getActiveShell();
		FileDialog dialog = new FileDialog(shell, SWT.SAVE);
		
		// open returns null when the user cancels, and then nothing is written.
		selectedPath = dialog.open();	
		if(selectedPath != null) {
			
			// The path is rebuilt from the dialog's directory and file name.
			selectedPath = dialog.getFilterPath() + File.separator + dialog.getFileName();
			
			File dataFile = new File(selectedPath);
					
			//Create File if not already exists!
			if(!dataFile.exists()) {		
					
				// The flag is FileWriter's append argument. On a file that does not exist yet it
				// only creates the file.
				writeTableContent(dataFile,tableViewer,true,dataFileMapFromSession,deletedRecordList,newlyAddedRecordList);
			}
			else if(!dataFile.canWrite()){
				
				// An existing read-only file is logged and reported. Nothing is written and no
				// path is selected.
				OS2200CorePlugin.logger.error("File: "+dataFile+" cannot be modified.");
				MessageDialog.openError(Display.getDefault().getActiveShell(),
						Messages.getString("OS2200Builder.doSaveErr"),
						"File: "+dataFile+" cannot be modified.");
				selectedPath = null;
			}
			else {
				//ask user if want to overwrite
				boolean overwriteExistingFile = MessageDialog.openQuestion(Display.getDefault().getActiveShell(),Messages.getString("msg.file.exists"),Messages.getString("msg.overwrite.file")+dataFile);
				if(overwriteExistingFile) {
					    
					// With append false, the existing file is truncated and replaced by the table
					// contents.
					writeTableContent(dataFile,tableViewer,false,dataFileMapFromSession,deletedRecordList,newlyAddedRecordList);			
					
				} else {
					//saveAs dialog should appear again
					saveAsDataFile(tableViewer, dataFileMapFromSession, deletedRecordList,newlyAddedRecordList);							
				}
			}	
		}
	}
	
	/**
	 * Method writes the UI Table data into the Data File   
	 * @param dataFile
	 * @param tableViewer
	 * @param append
	 * @param dataFileMapFromSession
	 * @param deletedRecordList
	 * @param newItemIndex
	 */
	private void writeTableContent(File dataFile, TableViewer tableViewer, boolean append , Map<String, OS2200DataFileRecords> dataFileMapFromSession, ArrayList<Integer> deletedRecordList , ArrayList<Integer> newItemIndex) {
					
		Table table = tableViewer.getTable();
	    TableItem[] tableItems = table.getItems();	
	    FileWriter fileWriter = null;
	    BufferedWriter bufferedWriter = null;
	    ArrayList<String> unwrittenList = null;		
		try {
		try {
			// If opening fails, the error is shown and fileWriter stays null. No rows are written,
			// but the table cleanup below still runs.
			fileWriter = new FileWriter(dataFile,append);
		} catch (IOException e) {
			MessageDialog.openError(Display.getDefault().getActiveShell(),
					Messages.getString("OS2200Builder.doSaveErr"),
					e.getLocalizedMessage());
			OS2200CorePlugin.logger.error(e.getMessage(), e);
		}			
		if(fileWriter != null){
			
			bufferedWriter = new BufferedWriter(fileWriter);
			
			for(int i=0;i<tableItems.length;i++){	
				
				// Rows whose indices are in deletedRecordList are left out of the file. These
				// indices are positions in the table as it is now.
				if(!(deletedRecordList != null &&  deletedRecordList.contains(i))) {
					
					List<String> updatedList = new ArrayList<String>();	
					// Column 0 holds the serial number and is never written. Data columns run from
					// 1 to count-1.
					for(int column =1 ; column <= table.getColumnCount()-1; column++) {
						
						updatedList.add(tableItems[i].getText(column));
						
					    int columnLength = tableItems[i].getText(column).length();
					    int columnOriginalLength = getMaxLengthForColumn(column , table ,  dataFileMapFromSession);
					    
					    // Short values are padded with spaces to the declared field size. For
					    // example, size 8 and "ABC" gives "ABC" plus 5 spaces. Longer values are
					    // written unchanged, not truncated.
					    if(columnLength < columnOriginalLength ) {
					    	
					    	int numberOfSpace = columnOriginalLength - columnLength;
					    	String emptyString = " ";
					    	updatedList.add(String.join("",Collections.nCopies(numberOfSpace, emptyString)));
					    	
					    }		                    	                       	                   
					}
	                    // Fields are joined with no separator, so each line is a fixed-width
	                    // record built from the padded fields.
	                    String str = String.join("",updatedList);
	                    
						try {
							bufferedWriter.write(str+System.lineSeparator());
						} catch (IOException e) {
							// A failed row is remembered and writing continues with the next row.
							// Failures are reported only after the writer is closed.
							if (unwrittenList == null) {
								unwrittenList = new ArrayList<String>();
							}
							unwrittenList.add(str);
							OS2200CorePlugin.logger.error("Unable to write the string to the file "+ str , e);
						}
				}				
			}						
		}
		/*
		 * To remove the highlighted color of the table record which has been added newly into 
		 * the table.
		 */
		removenewlyAddedRecordColor(tableViewer.getTable(),newItemIndex);
		if(OS2200CorePlugin.logger.isInfoEnabled()){
			
			OS2200CorePlugin.logger.info("Total Number of Record Added : "+newItemIndex.size());
		}
			
		// The colour reset above has to run before deleted rows are removed below, because the
		// new-row indices refer to positions before removal. The caller's list is emptied here.
		newItemIndex.clear();
	
		/*
		 *	Sort the deletedRecordList list in reverse order. This list contains the indices
		 *  of deleted records in the data file. The records are removed from the table
		 *  and the serial numbers are rewritten.  
		 */
		Collections.sort(deletedRecordList,Collections.reverseOrder());
		
		for(int i=0;i<deletedRecordList.size();i++) {
			
			// Removing from the highest index down keeps the remaining indices valid. Removing 2
			// before 5 would shift row 5 to position 4.
			table.remove(deletedRecordList.get(i).intValue());
		}
		
		// After removal, the serial numbers in column 0 are rewritten as 1..n.
		for(int i=0;i<table.getItems().length;i++) {
			
			table.getItems()[i].setText(0, Integer.toString(i+1));
		}
		deletedRecordList.clear();

		} finally {
			if (bufferedWriter != null) {
				try {
					// Closing flushes the buffered output. A failure here is logged and reported.
					bufferedWriter.close();
				} catch (IOException e) {
					OS2200CorePlugin.logger.error(
							"Unable to close the buffer writer", e);
					MessageDialog.openError(Display.getDefault().getActiveShell(),
							Messages.getString("OS2200Builder.doSaveErr"),
							e.getLocalizedMessage());
				}
			}
            
			if ((unwrittenList != null) && (unwrittenList.size() > 0)) {
				StringBuffer stringWriteError = new StringBuffer();
				stringWriteError.append(Messages
						.getString("DataFile.save.write.error"));
				// At most five unwritten rows are listed. With 8 failures, 5 are shown followed by
				// a count of 3 more.
				for (int i = 0; i < unwrittenList.size() && i < 5; i++) {
					stringWriteError.append("\n" + unwrittenList.get(i));
				}
				if (unwrittenList.size() > 5) {
					int count = unwrittenList.size() - 5;
					String unwrittenStringCount = MessageFormat.format(
							Messages.getString("Data.Management.moreErrors"),
							Integer.valueOf(count));
					stringWriteError.append(" " + unwrittenStringCount);
				}
				MessageDialog.openError(
						Display.getDefault().getActiveShell(),
						Messages.getString("OS2200Builder.doSaveErr"),
						stringWriteError.toString());
			}
		}
	}		

	/**
	 * This method will remove the color from the table record for the newly added table 
	 * item which has been saved into the data file.
	 * @param table
	 * @param newItemIndex
	 */
	private void removenewlyAddedRecordColor(Table table , ArrayList<Integer> newItemIndex) {
		
		TableItem[] items = table.getItems();
		for(int i=0;i < newItemIndex.size(); i++) {
			
			// Newly added rows lose their highlight and get a white background once saved.
			Color defaultColor = PlatformUI.getWorkbench().getDisplay().getSystemColor(SWT.COLOR_WHITE);
			int newItemIndexVal = newItemIndex.get(i).intValue();
			items[newItemIndexVal].setBackground(defaultColor);
		}	
	}
	
	/**
	 * Method editTableItem. 
	 * 	This Method is used to edit the Selected Table Item on Mouse click
	 * @param table
	 * @param dataFileMapFromSession 
	 * @param selectedTableItemIndex
	 * @param viewTable 
	 * @param showcursorPositionLable 
	 */
	public void editTableItem(final Table table, final Map<String, OS2200DataFileRecords> dataFileMapFromSession, final int selectedTableItemIndex, final Table viewTable, final Label showcursorPositionLable){
		
		final TableEditor editor = new TableEditor(table);//Editor Class initialization.
		editor.horizontalAlignment = SWT.LEFT;
		editor.grabHorizontal = true;
		
		table.addListener(SWT.MouseDown, new Listener() {
			/* (non-Javadoc)
			 * @see org.eclipse.swt.widgets.Listener#handleEvent(org.eclipse.swt.widgets.Event)
			 */
			public void handleEvent(Event event) {			
				Rectangle clientArea = table.getClientArea();
				Point pt = new Point(event.x, event.y);
				// Scanning starts at the first visible row, because only visible rows can be under
				// the click.
				int index = table.getTopIndex();			
				while (index < table.getItemCount()) {
					boolean visible = false;
					final TableItem item = table.getItem(index);
					// The loop starts at 1 so the serial-number column cannot be edited.
					for (int i = 1; i < table.getColumnCount(); i++) {
						Rectangle rect = item.getBounds(i);
						if (rect.contains(pt)) {
							final int column = i;
							final Text text = new Text(table, SWT.NONE);					
							int getColumnSize = getMaxLengthForColumn(i, viewTable, dataFileMapFromSession);
							OS2200CorePlugin.logger.debug("Record Size "+getColumnSize);

							if(getColumnSize == 0 ){
								text.dispose();
								return;
							}
							// Limits typing to the declared field size, which keeps the record
							// fixed-width when written.
							text.setTextLimit(getColumnSize);
							Font textFont = JFaceResources.getFontRegistry().get("org.eclipse.jface.textfont");
		                	text.setFont(textFont);
		                	text.setSelection(0);
		                	/* text Listener is used to get the cursor position into the text box and 
		                	 * set the value on the UI for selected text box in the table.
		                	 * 
		                	 */
							Listener textListener = new Listener() {
								public void handleEvent(final Event e) {
		                			
									switch (e.type) {
		                			
									case SWT.KeyUp:			    
		                				showcursorPositionLable.setText(Messages.getString("Cursor.Position")+String.valueOf(text.getCaretPosition()));
		                				showcursorPositionLable.getParent().layout();
		                				break;
		                  			
									case SWT.MouseUp:
		                				showcursorPositionLable.setText(Messages.getString("Cursor.Position")+String.valueOf(text.getCaretPosition()));				
		                				showcursorPositionLable.getParent().layout();
		                				break;
		                			
									case SWT.FocusOut:
		                				// Losing focus commits the edited text into the cell.
		                				item.setText(column, text.getText());
		                				OS2200CorePlugin.logger.debug("text set in Table : "+text.getText());
		                				text.dispose();
		                				break;
		                			
									case SWT.Traverse:
		                				switch (e.detail) {
		                				
		                					// Return commits the text and falls through to
		                					// dispose. Escape disposes without committing.
		                					case SWT.TRAVERSE_RETURN:
												item.setText(column, text.getText());
		                						//FALL THROUGH

		                					case SWT.TRAVERSE_ESCAPE:
		                						text.dispose();
		                						// doit false keeps the Return or Escape key from
		                						// traversing further to the table or dialog.
		                						e.doit = false;
		                					break;
										}
		                			break;
								}	                    
							}   
						};                    
						text.addListener(SWT.FocusOut, textListener);
						text.addListener(SWT.Traverse, textListener);
						text.addListener(SWT.KeyUp, textListener);
						text.addListener(SWT.MouseUp, textListener);
						
						editor.setEditor(text, item, i);			       
						text.setText(item.getText(i));
						text.selectAll();
						// Follows selectAll, leaving the caret at position 0 with nothing
						// selected.
						text.setSelection(0);
						text.setFocus();
							return;
						}
						if (!visible && rect.intersects(clientArea)) {
							visible = true;
						}
					}
					// A row with no column inside the client area means the visible rows are
					// exhausted, so the scan stops.
					if (!visible) {
						return;						
					}
					index++;
				}
			}
		});	
	}	
			
	/**
	 * Method is used to get the length of each subcolumn of the Data File Structure record.
	 * @param i
	 * @param table
	 * @param dataFileMapFromSession 
	 * @return
	 */
	private Integer getMaxLengthForColumn(int i, Table table, Map<String, OS2200DataFileRecords> dataFileMapFromSession) {	
		
		// Looks the size up by column header text, so every data column header must be a key in
		// the map.
		String getColumn = table.getColumn(i).getText();
		OS2200DataFileRecords df =dataFileMapFromSession.get(getColumn);
		return df.getSize();	
	}
	
	/**
	 * This Method is used to display the Multiple Sub Tables within the column.
	 * @param groupMapConsolidated
	 * @param recordName
	 * @param table
	 */
	public static void displayColumnSubColumnsInTableUI(Map<String, OS2200DataFileRecords> groupMapConsolidated,String recordName,Table table){
				
		OS2200DataFileRecords recordObject = groupMapConsolidated.get(recordName);
		recurseIntoChildrenWithParsedData(recordObject,table);		
	}
	
	/**
	 * Adds a table column for each group below the record level and for each field,
	 * recursing into the child groups.
	 * @param item
	 * @param table
	 */	
	public static void recurseIntoChildrenWithParsedData(OS2200DataFileRecords item,Table table){
		
		List<String> recordList = new ArrayList<String>();
		List<String> groupList = new ArrayList<String>();
		List<String> fieldList = new ArrayList<String>();
		
		// The level-1 record gets no column of its own. Each group below it and each field gets
		// one.
		if(item.getLevel() == 1) {
			recordList.add(item.getName());
		} else {
			groupList.add(item.getName());
			TableColumn column = new TableColumn(table,SWT.NONE,table.getColumnCount());		
			column.setText(item.getName());
		}
		
		List<OS2200DataFileRecords> recursiveList = item.getAllChild();
		if(recursiveList != null){
			for(OS2200DataFileRecords recObject : recursiveList) {
				if(recObject instanceof OS2200DataFileFieldsRecords){
					fieldList.add(recObject.getName());
					
					// Columns are appended depth-first, so a group's column comes before the
					// columns of its fields and nested groups.
					TableColumn column = new TableColumn(table,SWT.NONE,table.getColumnCount());		
					column.setText(recObject.getName());
				}else if(recObject instanceof OS2200DataFileGroupRecords){
					recurseIntoChildrenWithParsedData(recObject, table);
				}			
			}		
		}
	}
	
	/**
	 * Method is used to save the existing Data File Type 
	 * @param tableViewer
	 * @param dataFileMapFromSession
	 * @param dataFilePath
	 * @param deletedRecordList
	 * @param newlyAddedRecordList
	 */
	public void saveDataFile(TableViewer tableViewer, Map<String, OS2200DataFileRecords> dataFileMapFromSession, String dataFilePath, ArrayList<Integer> deletedRecordList, ArrayList<Integer> newlyAddedRecordList) {
		
		writeTableContent(new File(dataFilePath),tableViewer,false,dataFileMapFromSession,deletedRecordList,newlyAddedRecordList);
	}
	
	/**
	 * Method which helps in forming array of Tree Node Text and the tree node values.
	 * @param originalText
	 * @return
	 */
	public static String[] SplitTreeTextNew(String originalText) {
		
		// The text must contain the marker. The value part starts 3 characters after the marker's
		// start, so the marker is taken as 3 characters long.
		int splitIndex = originalText.indexOf(TreeModel.splitNodeAndText);
		String nodeKey = originalText.substring(0, splitIndex);
		String nodeText = originalText.substring(splitIndex +3, originalText.length());
    	return new String[] {nodeKey, nodeText};
	}	

	
}
