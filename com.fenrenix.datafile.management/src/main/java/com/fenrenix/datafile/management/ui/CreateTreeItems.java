/*
 * Modal dialog that shows the fields of one data-file row as a tree and lets the user change
 * values by clicking items. createDialogArea fills the tree through TreeModel.displayFieldsInTree
 * once per record name, using the row's recordBuffer. It also registers a mouse-down listener that
 * opens an update dialog suited to the clicked item. Each update dialog reports whether it changed
 * a value, and these results are OR-ed into valueModifiedInTree. On OK, the flag enables the save
 * action, and the tree, row index and flag go to FetchAllTreeItems.fetchItemsAndSetInTable before
 * the dialog closes.
 */
package com.fenrenix.datafile.management.ui;

import com.fenrenix.datafile.management.composition.pattern.OS2200DataFileFieldsRecords;
import com.fenrenix.datafile.management.composition.pattern.OS2200DataFileGroupRecords;
import com.fenrenix.datafile.management.composition.pattern.OS2200DataFileRecords;
import com.fenrenix.datafile.management.util.DataFileUtil;
import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.os2200.util.DialogDimension;
import com.fenrenix.os2200.util.Resolution;
import com.fenrenix.tde.core.OS2200CorePlugin;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.PlatformUI;

public class CreateTreeItems  extends TrayDialog{

	private Map<String,OS2200DataFileRecords> records;
	private int selectedTableItemIndex;
	private Tree tree;
	private Table table;
	private String recordBuffer;
	/**
	 * True once any update dialog opened from this tree has reported a change; it is never
	 * cleared.
	 */
	private boolean valueModifiedInTree;
	private Action saveFileAction;

	public CreateTreeItems(Shell shell,Map<String,OS2200DataFileRecords> records,int selectedTableItemIndex,Table table,String recordBuffer,Action saveFileAction)
	{
		super(shell);
		this.records=records;
		this.selectedTableItemIndex=selectedTableItemIndex;
		this.table=table;
		setShellStyle(SWT.TITLE | SWT.CLOSE | SWT.BORDER | SWT.APPLICATION_MODAL | SWT.RESIZE);
		this.recordBuffer=recordBuffer;
		this.saveFileAction = saveFileAction;
		// open() then returns only after the dialog is closed, so the caller can act on the table
		// afterwards.
		setBlockOnOpen(true);

	}

	@Override
	protected void okPressed() {
		if(valueModifiedInTree){
			saveFileAction.setEnabled(true);
		}
		// The tree is read here, before super.okPressed closes the dialog and disposes it.
		FetchAllTreeItems fetchAllTreeItems = new FetchAllTreeItems();
		fetchAllTreeItems.fetchItemsAndSetInTable(tree,selectedTableItemIndex,table,valueModifiedInTree);
		super.okPressed();
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite mainComp = new Composite(parent,SWT.NONE);
		PlatformUI.getWorkbench().getHelpSystem().setHelp(parent, "com.fenrenix.tde.ui.DMU_Tool");
		parent.getShell().setText(Messages.getString("data.output.display"));
		Color yellow = PlatformUI.getWorkbench().getDisplay().getSystemColor(SWT.COLOR_YELLOW);
		parent.getShell().setBackground(yellow);
		// The same GridLayout instance serves parent and mainComp, so the margins set below apply
		// to both.
		GridLayout pathGrid = new GridLayout(1,false);
		parent.setLayout(pathGrid);
		DialogDimension dialogDimension = new DialogDimension(new Resolution(1920, 1080));
		pathGrid.marginWidth = dialogDimension.getWidth(10);
		pathGrid.marginHeight = dialogDimension.getHeight(7);
		mainComp.setLayout(pathGrid);
		GridData tableCompData = new GridData(SWT.FILL, SWT.FILL, true, true);
		tableCompData.heightHint = dialogDimension.getHeight(200);
		tableCompData.widthHint = dialogDimension.getWidth(800);
		tree = new Tree(parent, SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL);
		tree.setLayoutData(tableCompData);

        Set<String> recordNames = DataFileUtil.getAllRecordNames( records);
        OS2200CorePlugin.logger.info("Record Names " +recordNames);
        Iterator<String> recordIterator = recordNames.iterator();
        while(recordIterator.hasNext()){
        	String treeNode = recordIterator.next();
        	TreeModel showFieldTree = new TreeModel();
        	showFieldTree.displayFieldsInTree( records,treeNode, tree,selectedTableItemIndex,recordBuffer);
        }
        Listener treeMouseListener =
        new Listener() {
            public void handleEvent(Event event) {
                Point point = new Point(event.x, event.y);
                // getItem(point) returns null when the click is not on an item, and such clicks
                // are ignored.
                TreeItem item = tree.getItem(point);
                if (item != null) {
                	// Each item's data is expected to be the record it shows; an item with null
                	// data falls through to the log branch.
                	OS2200DataFileRecords fieldRecord = (OS2200DataFileRecords) item.getData();
                      if(fieldRecord instanceof OS2200DataFileFieldsRecords){
                    	openDialogToEnterUpdateValue(fieldRecord, item);
                  		OS2200CorePlugin.logger.debug("Item Updated " +item.getText());
                    }else if(fieldRecord instanceof OS2200DataFileGroupRecords){
                    	// if the occurs is greater than zero then should display the enter cell value dialog
                    	if(fieldRecord.getOccurs() > 0){
                    		// Only groups with a positive occurs count get a dialog; clicks on
                    		// other groups do nothing.
                    		openDialogToEnterUpdateValueforOccursGroup(fieldRecord, item);
                    	}
                    }else {
                    	OS2200CorePlugin.logger.info("No Group or Pic level field selected");
                    }
                 }
            }

			private void openDialogToEnterUpdateValueforOccursGroup(
					OS2200DataFileRecords fieldRecord, TreeItem item) {
				// The second element of the split item text is passed to the dialog as the text to
				// show in its update field.
				String[] itemText = DataFileUIUtil.SplitTreeTextNew(item.getText());
				String textToBeSetInUpdateField = itemText[1];
				UpdateGroupLevelOccursDialog updateField = new UpdateGroupLevelOccursDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
						fieldRecord.getSize(),fieldRecord,item,selectedTableItemIndex,textToBeSetInUpdateField);
				updateField.open();

				// The |= keeps the flag true once any dialog has changed a value, even if later
				// ones did not.
				valueModifiedInTree|=	updateField.isValueChanged();
			}


			private void openDialogToEnterUpdateValue(
					OS2200DataFileRecords fieldRecord, TreeItem item) {
				// Fields whose containsPic() is true open UpdateOccurFieldDialog, and others open
				// UpdateFieldDialog. Both get the field size, record, item, row index and the
				// split item text.
				if(fieldRecord.containsPic()){
					String[] itemText = DataFileUIUtil.SplitTreeTextNew(item.getText());
					String textToBeSetInUpdateField = itemText[1];
					UpdateOccurFieldDialog updateOccurField = new UpdateOccurFieldDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
							fieldRecord.getSize(),fieldRecord,item,selectedTableItemIndex,textToBeSetInUpdateField);
					updateOccurField.open();
					valueModifiedInTree|=	updateOccurField.isValueChanged();
				}else{
					String[] itemText = DataFileUIUtil.SplitTreeTextNew(item.getText());
					String textToBeSetInUpdateField = itemText[1];
					UpdateFieldDialog updateField = new UpdateFieldDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
							fieldRecord.getSize(),fieldRecord,item,selectedTableItemIndex,textToBeSetInUpdateField);
					updateField.open();
					valueModifiedInTree |=	updateField.isValueChanged();
				}
			}
        };
        // MouseDown fires for any mouse button, so right or middle clicks also open the update
        // dialogs.
        tree.addListener(SWT.MouseDown, treeMouseListener);
		return mainComp;
	}


}
