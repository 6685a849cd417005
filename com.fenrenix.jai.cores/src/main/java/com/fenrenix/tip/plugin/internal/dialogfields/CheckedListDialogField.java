/*
 * Keeps its own lists of checked and disabled elements and pushes them into the checkbox viewer on
 * every refresh, so the lists, not the viewer, hold the state. User clicks, setChecked, checkAll
 * and setDisabledElements all change the lists, then refresh and call dialogFieldChanged.
 */
package com.fenrenix.tip.plugin.internal.dialogfields;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

/**
 * A list field whose rows have check boxes. Disabled elements are shown grey and cannot be
 * checked; two of the buttons may be made "check all" and "uncheck all". A change of the checked
 * elements tells the listener.
 */
public class CheckedListDialogField extends ListDialogField {

	private final List<Object> fCheckedElements = new ArrayList<Object>();
	private final List<Object> fDisabledElements = new ArrayList<Object>();
	/**
	 * With the default -1, no button index from zero up matches, so every press goes to the
	 * superclass until these are set.
	 */
	private int fCheckAllButtonIndex = -1;
	private int fUncheckAllButtonIndex = -1;

	public CheckedListDialogField(IListAdapter adapter, String[] customButtonLabels, ViewerComparator comparator,
			ILabelProvider lprovider) {
		super(adapter, customButtonLabels, comparator, lprovider);
	}

	public void setCheckAllButtonIndex(int index) {
		fCheckAllButtonIndex = index;
	}

	public void setUncheckAllButtonIndex(int index) {
		fUncheckAllButtonIndex = index;
	}

	@Override
	protected TableViewer createTableViewer(Composite parent, int style) {
		CheckboxTableViewer viewer = CheckboxTableViewer.newCheckList(parent, style | SWT.CHECK);
		// Clicks go through setChecked, so a click on a disabled row is undone when refresh
		// re-applies the checked list.
		viewer.addCheckStateListener(e -> setChecked(e.getElement(), e.getChecked()));
		return viewer;
	}

	@Override
	protected void buttonPressed(int index) {
		if (index == fCheckAllButtonIndex) {
			checkAll(true);
		} else if (index == fUncheckAllButtonIndex) {
			checkAll(false);
		} else {
			super.buttonPressed(index);
		}
	}

	@Override
	protected void refresh() {
		super.refresh();
		if (fTable != null && !fTable.getTable().isDisposed()) {
			// The cast relies on the viewer being the CheckboxTableViewer made by
			// createTableViewer.
			CheckboxTableViewer viewer = (CheckboxTableViewer) fTable;
			viewer.setCheckedElements(fCheckedElements.toArray());
			viewer.setGrayedElements(fDisabledElements.toArray());
		}
	}

	@Override
	public void setElements(Collection<?> elements) {
		// Elements no longer in the list lose their checked and disabled state, and those that
		// remain keep it.
		fCheckedElements.retainAll(elements);
		fDisabledElements.retainAll(elements);
		super.setElements(elements);
	}

	/** The elements are shown grey and unchecked, and cannot be checked. */
	public void setDisabledElements(Collection<?> elements) {
		fDisabledElements.clear();
		fDisabledElements.addAll(elements);
		fCheckedElements.removeAll(elements);
		refresh();
		dialogFieldChanged();
	}

	public List getDisabledElements() {
		return new ArrayList<Object>(fDisabledElements);
	}

	/**
	 * Returns a copy, so the caller's changes leave the field's own list alone.
	 */
	public List getCheckedElements() {
		return new ArrayList<Object>(fCheckedElements);
	}

	public void setChecked(Object element, boolean state) {
		// Removing before adding keeps each element in the list once. For example, with B
		// disabled, setChecked(B, true) leaves B unchecked.
		boolean checked = state && !fDisabledElements.contains(element);
		fCheckedElements.remove(element);
		if (checked) {
			fCheckedElements.add(element);
		}
		refresh();
		dialogFieldChanged();
	}

	/** Checks or unchecks every element that is not disabled. */
	public void checkAll(boolean state) {
		fCheckedElements.clear();
		if (state) {
			// For example, elements A, B and C with B disabled leave A and C checked.
			fCheckedElements.addAll(fElements);
			fCheckedElements.removeAll(fDisabledElements);
		}
		refresh();
		dialogFieldChanged();
	}
}
