/*
 * Builds an SWT tree from a parsed record layout and one record's text buffer, labelling each node
 * "name : value" with the value cut from the buffer at the node's begin offset and size.
 * displayFieldsInTree looks the layout up by record name and hands it to
 * recurseIntoChildrenWithParsedData. That method adds a node for the item and then walks its
 * children depth-first: fields become leaf nodes, and groups recurse with the node their members
 * attach under. Repeating fields go through handleOccursTreeStructure, which, for a field with a
 * picture, has createOccursTree split the field's slice into equal per-occurrence nodes. Every
 * node except a repeating field's header carries its layout object as data.
 */
package com.fenrenix.datafile.management.ui;

import com.fenrenix.datafile.management.composition.pattern.OS2200DataFileFieldsRecords;
import com.fenrenix.datafile.management.composition.pattern.OS2200DataFileGroupRecords;
import com.fenrenix.datafile.management.composition.pattern.OS2200DataFileRecords;
import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.tde.core.OS2200CorePlugin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.PlatformUI;

public class TreeModel {
	/**
	 * The walk starts with no parent item, so the root must take the level-1 branch, which creates
	 * the top node directly on the tree.
	 */
	public void displayFieldsInTree(
			Map<String, OS2200DataFileRecords> groupMapConsolidated,
			String recordName, Tree tree, int selectedTableItemIndex,
			String recordBuffer) {

		OS2200DataFileRecords recordObject = groupMapConsolidated
				.get(recordName);
		// An unknown record name adds nothing to the tree; the debug message then always logs a
		// null object.
		if (recordObject == null) {
			OS2200CorePlugin.logger
					.debug(new StringBuilder("Record Object To Display in Tree ")
							.append(recordObject).toString());
			return;
		}

		recurseIntoChildrenWithParsedData(recordObject, tree,
				selectedTableItemIndex, null, recordBuffer);
	}

	// Separator between the node name and its value in tree item text
	static String splitNodeAndText = " : ";

	/**
	 * The treeItem parameter is reassigned to any node made here, so children attach under it. A
	 * non-level-1 item with occurs > 0 gets no node here and its children attach under the node
	 * the caller passed in. Each call has its own try/catch. An exception in a nested group
	 * therefore ends only that group's remaining children, and the parent carries on with its next
	 * sibling, so one bad buffer can raise several dialogs.
	 */
	private void recurseIntoChildrenWithParsedData(
			OS2200DataFileRecords item, Tree tree,
			int selectedTableItemIndex, TreeItem treeItem, String text) {
		// Looked up once per call and shared by every node this call creates.
		Font textFont = JFaceResources.getFontRegistry().get(
				JFaceResources.TEXT_FONT);

		try {
			if (item.getLevel() == 1) {
				int record01LevelIndex = 1;
				treeItem = new TreeItem(tree, SWT.NONE);
				if (item.getAllChild() == null) {
					int beginIndex = item.getBegin();
					// Example: begin 10, size 5 takes characters 10 to 14 of the buffer. Unlike
					// the child branches below, this slice is not clamped to the buffer length.
					int endIndexCal = beginIndex + item.getSize();
					String setTreeText = text.substring(beginIndex, endIndexCal);
					treeItem.setText(new StringBuilder(String.valueOf(
							item.getName())).append(splitNodeAndText)
							.append(setTreeText).toString());

				} else {
					treeItem.setText(item.getName());
					treeItem.setFont(textFont);
				}
				// Blue text marks the top record node; the yellow background below marks
				// non-repeating subgroup nodes.
				Color blue = (PlatformUI.getWorkbench().getDisplay()
						.getSystemColor(SWT.COLOR_BLUE));
				treeItem.setForeground(blue);
				item.setRecord01LevelIndex(record01LevelIndex);

				treeItem.setData(item);
				treeItem.setFont(textFont);
				record01LevelIndex++;
			} else if (item.getOccurs() == 0) {

				// A repeating group at a lower level keeps the treeItem passed in, which is the
				// occurs node the caller created for it, so its members attach under that node.
				treeItem = new TreeItem(treeItem, SWT.NONE);
				treeItem.setText(item.getName());
				Color yellow = (PlatformUI.getWorkbench().getDisplay()
						.getSystemColor(SWT.COLOR_YELLOW));
				treeItem.setBackground(yellow);
				treeItem.setData(item);
				treeItem.setFont(textFont);

			}

			List<OS2200DataFileRecords> recursiveList = item.getAllChild();
			if (recursiveList != null) {

				// Created fresh for each call, so counts that handleOccursTreeStructure adds here
				// apply only to later field siblings within the same group.
				ArrayList<Integer> occursArrayList = new ArrayList<Integer>();

				for (OS2200DataFileRecords recObject : recursiveList) {
					// Only field and group records are handled; any other record type in the child
					// list is skipped.
					boolean itemCondition = (recObject instanceof OS2200DataFileFieldsRecords);
					if (itemCondition) {

						if (recObject.getOccurs() > 0) {
							handleOccursTreeStructure(recObject,
									occursArrayList, treeItem,
									selectedTableItemIndex, text);

						} else {

							TreeItem fieldTree = new TreeItem(treeItem,
									SWT.NONE);

							fieldTree.setData(recObject);
							int beginIndex = recObject.getBegin();

							int endIndexCal = beginIndex + recObject.getSize();
							// Clamping keeps substring in range. With a 20-character buffer, begin
							// 18 and size 5 give characters 18 and 19, and begin 25 gives an empty
							// value.
							if (text.length() < endIndexCal)

							{
								endIndexCal = text.length();
							}
							if (text.length() < beginIndex) {
								beginIndex = text.length();
							}
							String setTreeText = text.substring(beginIndex,
									endIndexCal);
							fieldTree.setText(new StringBuilder(String
									.valueOf(recObject.getName())).append(
									splitNodeAndText).append(setTreeText)
									.toString());
							fieldTree.setFont(textFont);
						}
					} else {

						boolean isGrpRecord = (recObject instanceof OS2200DataFileGroupRecords);
						if (isGrpRecord) {
							TreeItem groupParentItem = treeItem;
							// A repeating group gets its own node, labelled with the whole group
							// slice. It becomes the parent for the group's members, because the
							// recursive call adds no node for an item with occurs > 0.
							if (recObject.getOccurs() > 0) {
								TreeItem occursFieldTree = new TreeItem(treeItem,
										SWT.NONE);
								occursFieldTree.setData(recObject);
								int beginIndex = recObject.getBegin();
								int endIndexCal = beginIndex + recObject.getSize();
								if (text.length() < endIndexCal)

								{
									endIndexCal = text.length();
								}
								if (text.length() < beginIndex) {
									beginIndex = text.length();
								}
								String setTreeText = text.substring(beginIndex, endIndexCal);
								String occursTreeItemText=new StringBuilder(
										String.valueOf(recObject.getName()))
										.append(splitNodeAndText)
										.append(setTreeText).toString();
								occursFieldTree.setText(occursTreeItemText);
								occursFieldTree.setFont(textFont);
								groupParentItem = occursFieldTree;
							
							}
							recurseIntoChildrenWithParsedData(recObject, tree,
									selectedTableItemIndex, groupParentItem, text);
						}
					}

				}

			}

		}

		catch (NumberFormatException e) {
			// All three handlers do the same thing: they log and show the generic read-file error.
			// Nodes added before the failure stay in the tree.
			OS2200CorePlugin.logger.error(e.getMessage(), e);
			MessageDialog.openError(PlatformUI.getWorkbench()
					.getActiveWorkbenchWindow().getShell(),
					Messages.getString("File.Error"),
					Messages.getString("Error.Read.File"));

		} catch (IndexOutOfBoundsException e) {
			OS2200CorePlugin.logger.error(e.getMessage(), e);
			MessageDialog.openError(PlatformUI.getWorkbench()
					.getActiveWorkbenchWindow().getShell(),
					Messages.getString("File.Error"),
					Messages.getString("Error.Read.File"));

		} catch (Exception e) {
			OS2200CorePlugin.logger.error(e.getMessage(), e);
			MessageDialog.openError(PlatformUI.getWorkbench()
					.getActiveWorkbenchWindow().getShell(),
					Messages.getString("File.Error"),
					Messages.getString("Error.Read.File"));
		}

	}

	/**
	 * The occurrence count is the product of the counts collected in occursArrayList times this
	 * field's own count, and the field's size is split evenly among them. Example: list [2],
	 * occurs 3 and size 30 give 6 occurrences of 5 characters, labelled name[1] to name[6]. The
	 * division is integer, so a size of 32 still gives 5 and the last 2 characters are not shown.
	 * A count of zero makes the division throw, and the caller's generic handler reports it.
	 */
	private void createOccursTree(OS2200DataFileRecords recObject,
			ArrayList<Integer> occursArrayList, int selectedTableItemIndex,
			TreeItem occursFieldTree, String text, int occursValue) {
		int occursTotalCount = 1;
		for (int i = 0; i <= occursArrayList.size() - 1; i++) {
			occursTotalCount = occursTotalCount
					* occursArrayList.get(i).intValue();
		}
		occursTotalCount = occursTotalCount * occursValue;

		int occursFieldSizeOfPic = recObject.getSize() / occursTotalCount;

		OS2200CorePlugin.logger.debug(new StringBuilder("Size of Record : ")
				.append(recObject.getSize()).append(" Total Occurs Count ")
				.append(occursTotalCount).toString());

		int beginIndex = 0;
		int endIndex = occursFieldSizeOfPic;
		// Stored on the record so UpdateOccurFieldDialog can use it as the edit limit for one
		// occurrence.
		recObject.setOccursPicSize(occursFieldSizeOfPic);

		// Clamped to the buffer length, so a short buffer gives truncated or empty slices.
		String occursValueToSplit = text.substring(
				Math.min(recObject.getBegin(), text.length()),
				Math.min(recObject.getBegin() + recObject.getSize(), text.length()));
		for (int i = 0; i <= occursTotalCount - 1; i++) {
			int occursCount = i + 1;
			// Each slice is clamped to the field text, so occurrences past a short buffer show as
			// empty.
			String occursValueToPut = occursValueToSplit.substring(
					Math.min(beginIndex, occursValueToSplit.length()),
					Math.min(endIndex, occursValueToSplit.length()));
			beginIndex = beginIndex + occursFieldSizeOfPic;
			endIndex = endIndex + occursFieldSizeOfPic;

			TreeItem setFinalItem = new TreeItem(occursFieldTree, SWT.NONE);
			// Every occurrence node shares the same record object, so after the loop it holds the
			// text of the last occurrence only.
			recObject.setOccursPicText(occursValueToPut);
			setFinalItem.setData(recObject);
			setFinalItem.setText(new StringBuilder(String.valueOf(recObject
					.getName())).append("[").append(occursCount).append("]")
					.append(splitNodeAndText)
					.append(recObject.getOccursPicText()).toString());
			Font textFont = JFaceResources.getFontRegistry().get(
					JFaceResources.TEXT_FONT);
			setFinalItem.setFont(textFont);
		}
	}

	/**
	 * Adds a header node for the repeating field; this node gets no data object. With a picture,
	 * the field's occurrences are expanded under the header. Without one, only the count is added
	 * to the shared list, so later sibling fields with pictures in the same group multiply their
	 * occurrence count by it.
	 */
	private void handleOccursTreeStructure(OS2200DataFileRecords recObject,
			ArrayList<Integer> occursArrayList, TreeItem fieldTree,
			int selectedTableItemIndex, String text) {
		int occursValue = recObject.getOccurs();

		TreeItem occursFieldTree = new TreeItem(fieldTree, SWT.NONE);
		occursFieldTree.setText(recObject.getName());
		Font textFont = JFaceResources.getFontRegistry().get(
				JFaceResources.TEXT_FONT);
		occursFieldTree.setFont(textFont);
		if (recObject.containsPic()) {
			createOccursTree(recObject, occursArrayList, selectedTableItemIndex,
					occursFieldTree, text, occursValue);
		} else {
			occursArrayList.add(occursValue);
		}
	}
}
