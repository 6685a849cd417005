package com.fenrenix.datafile.management.ui;

import com.fenrenix.datafile.management.composition.pattern.OS2200DataFileFieldsRecords;
import com.fenrenix.datafile.management.composition.pattern.OS2200DataFileGroupRecords;
import com.fenrenix.datafile.management.composition.pattern.OS2200DataFileRecords;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

/**
 * This class is used to fetch all the Tree Items in
 * the Tree Model and display them in the Data File Table structure
 *
 * 
 */
public class FetchAllTreeItems {

	/**
	 * Flag which will be keep track to check if the Table Value Changed
	 */
	boolean valueChanged;

	/**
	 * Method fetches all the tree items form the tree Model and displays all the
	 * Values in the Data File table on selected item.
	 * 
	 * @param tree
	 * @param selectedTableItemIndex
	 * @param table
	 * @param valueModifiedInTree
	 */
	void fetchItemsAndSetInTable(Tree tree, int selectedTableItemIndex, Table table, boolean valueModifiedInTree) {

		// Starts at 1 because column 0 is the serial number. Each top-level tree item fills the
		// column at its position.
		int columnIndex = 1;
		for (TreeItem treeItemToCheck : tree.getItems()) {

			List<String> allItems = new ArrayList<String>();
			// A fresh list per top-level item keeps each column's values separate.
			picLevelField(treeItemToCheck, allItems, selectedTableItemIndex, columnIndex, table);
			columnIndex++;
		}

		if (valueModifiedInTree) {
			TableItem tableItem = table.getItem(selectedTableItemIndex);
			// An asterisk after the serial number marks the row as modified.
			tableItem.setText(0, (selectedTableItemIndex + 1) + "*");
		}
	}

	/**
	 * Method that recurses into the children and finds the PIC clause
	 * 
	 * @param currentItem
	 * @param allItems
	 * @param selectedTableItemIndex
	 * @param columnIndex
	 * @param table
	 */
	private void picLevelField(TreeItem currentItem, List<String> allItems, int selectedTableItemIndex, int columnIndex,
			Table table) {

		TreeItem[] children = currentItem.getItems();

		if (children.length != 0) {

			for (int i = 0; i < children.length; i++) {

				OS2200DataFileRecords fieldRecord = (OS2200DataFileRecords) children[i].getData();

				if (fieldRecord instanceof OS2200DataFileFieldsRecords) {

					// Fields with occurs greater than 0 contribute only when they carry a PIC
					// clause. Other fields always contribute.
					if (fieldRecord.getOccurs() > 0) {

						if (fieldRecord.containsPic()) {
							// Nodes without the split marker contribute nothing.
							if (children[i].getText().contains(TreeModel.splitNodeAndText)) {
								String[] splitNodeData = SplitTreeTextNew(children[i].getText());
								String nodeData = splitNodeData[1];
								allItems.add(nodeData);
							}
						}

					} else {
						if (children[i].getText().contains(TreeModel.splitNodeAndText)) {
							String[] splitNodeData = SplitTreeTextNew(children[i].getText());
							String nodeData = splitNodeData[1];
							allItems.add(nodeData);
						}
					}
				} else if (fieldRecord instanceof OS2200DataFileGroupRecords) {

					// Groups contribute a value only when they have occurs greater than 0.
					if (fieldRecord.getOccurs() > 0) {
						if (children[i].getText().contains(TreeModel.splitNodeAndText)) {
							String[] splitNodeData = SplitTreeTextNew(children[i].getText());
							String nodeData = splitNodeData[1];
							allItems.add(nodeData);
						}
					}
				}
				// Recursive call for the Child Node.
				picLevelField(children[i], allItems, selectedTableItemIndex, columnIndex, table);
			}

			// This runs at every level with children and overwrites the same cell each time.
			// Because allItems is shared across levels, the top-level call writes the full
			// concatenation last.
			setValuesInTable(table, allItems, selectedTableItemIndex, columnIndex);
		}
	}

	/**
	 * Method to set the value in the Table
	 * 
	 * @param table
	 * @param allItems
	 * @param selectedTableItemIndex
	 * @param columnIndex
	 */
	private void setValuesInTable(Table table, List<String> allItems, int selectedTableItemIndex, int columnIndex) {

		TableItem tableItem = table.getItem(selectedTableItemIndex);
		String listString = String.join("", allItems);
		tableItem.setText(columnIndex, listString);
	}

	/**
	 * Spliting Tree Text
	 * 
	 * @param originalText
	 * @return
	 */
	private String[] SplitTreeTextNew(String originalText) {

		int splitIndex = originalText.indexOf(TreeModel.splitNodeAndText);
		String nodeKey = originalText.substring(0, splitIndex);
		// Same rule as the shared splitter: the marker must be present, and it is taken as 3
		// characters long.
		String nodeText = originalText.substring(splitIndex + 3, originalText.length());
		return new String[] { nodeKey, nodeText };
	}

	public boolean isValueChanged() {
		return valueChanged;
	}

	public void setValueChanged(boolean valueChanged) {
		this.valueChanged = valueChanged;
	}
}
