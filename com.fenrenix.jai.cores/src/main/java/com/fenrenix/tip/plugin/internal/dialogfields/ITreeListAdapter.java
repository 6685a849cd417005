/*
 * Receives events from a TreeListDialogField (custom button presses by index, selection changes,
 * double-clicks and key presses) and supplies the tree structure through getChildren, getParent
 * and hasChildren.
 */
package com.fenrenix.tip.plugin.internal.dialogfields;

import org.eclipse.swt.events.KeyEvent;

public interface ITreeListAdapter {
	
	void customButtonPressed(TreeListDialogField field, int index);
	void selectionChanged(TreeListDialogField field);
	void doubleClicked(TreeListDialogField field);
	void keyPressed(TreeListDialogField field, KeyEvent event);
	public Object[] getChildren(TreeListDialogField field, Object element);
	public Object getParent(TreeListDialogField field, Object element);
	public boolean hasChildren(TreeListDialogField field, Object element);
}
