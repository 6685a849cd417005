package com.fenrenix.tip.plugin.internal.dialogfields;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.jface.layout.PixelConverter;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

/**
 * A labelled table of elements with a column of buttons beside it. Selection changes, double
 * clicks and presses of the buttons go to the list adapter.
 */
public class ListDialogField extends DialogField {

	/** Number of table columns, and whether the table shows a header. */
	public static class ColumnsDescription {
		final int fColumns;
		final boolean fHeaders;

		public ColumnsDescription(int nColumns, boolean headers) {
			fColumns = nColumns;
			fHeaders = headers;
		}
	}

	protected final IListAdapter fListAdapter;
	private final String[] fButtonLabels;
	private final ViewerComparator fComparator;
	protected final ILabelProvider fLabelProvider;
	protected final List<Object> fElements = new ArrayList<Object>();
	protected TableViewer fTable;
	private Composite fBody, fButtons;
	private ColumnsDescription fTableColumns;
	private boolean fMultiSelect = true;
	private boolean fGrabHorizontal, fGrabVertical;
	private int fWidthInChars = 40, fHeightInChars = 10;

	/** @param comparator sorts the rows; null keeps the order of the elements */
	public ListDialogField(IListAdapter adapter, String[] buttonLabels, ViewerComparator comparator, ILabelProvider lprovider) {
		fListAdapter = adapter;
		fButtonLabels = buttonLabels == null ? new String[0] : buttonLabels;
		fComparator = comparator;
		fLabelProvider = lprovider;
	}

	public void setTableColumns(ColumnsDescription columns) {
		fTableColumns = columns;
	}

	public void setMultiSelect(boolean multiSelect) {
		fMultiSelect = multiSelect;
	}

	public void setGrabExcessHorizontalSpace(boolean grab) {
		fGrabHorizontal = grab;
	}

	public void setGrabExcessVerticalSpace(boolean grab) {
		fGrabVertical = grab;
	}

	public void setWidthHintInChars(int chars) {
		fWidthInChars = chars;
	}

	public void setHeightHintInChars(int chars) {
		fHeightInChars = chars;
	}

	protected TableViewer createTableViewer(Composite parent, int style) {
		return new TableViewer(parent, style);
	}

	@Override
	public Control[] doFillIntoGrid(Composite parent, int nColumns) {
		Control label = getLabelControl(parent);
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalSpan = nColumns;
		label.setLayoutData(gd);

		Composite body = fBody = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout(2, false);
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		body.setLayout(layout);
		gd = new GridData(SWT.FILL, SWT.FILL, fGrabHorizontal, fGrabVertical);
		gd.horizontalSpan = nColumns;
		body.setLayoutData(gd);

		fTable = createTableViewer(body, SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL | (fMultiSelect ? SWT.MULTI : SWT.SINGLE));
		Table table = fTable.getTable();
		if (fTableColumns != null) {
			table.setHeaderVisible(fTableColumns.fHeaders);
			for (int i = 0; i < fTableColumns.fColumns; i++) {
				new TableColumn(table, SWT.NONE).setWidth(new PixelConverter(table).convertWidthInCharsToPixels(fWidthInChars));
			}
		}
		fTable.setContentProvider(ArrayContentProvider.getInstance());
		fTable.setLabelProvider(fLabelProvider);
		fTable.setComparator(fComparator);
		fTable.setInput(fElements);
		PixelConverter converter = new PixelConverter(table);
		gd = new GridData(SWT.FILL, SWT.FILL, true, true);
		gd.widthHint = converter.convertWidthInCharsToPixels(fWidthInChars);
		gd.heightHint = converter.convertHeightInCharsToPixels(fHeightInChars);
		table.setLayoutData(gd);
		fTable.addSelectionChangedListener(e -> fListAdapter.selectionChanged(this));
		fTable.addDoubleClickListener(e -> fListAdapter.doubleClicked(this));

		Composite buttons = fButtons = new Composite(body, SWT.NONE);
		buttons.setLayout(new GridLayout(1, true));
		buttons.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, false, false));
		for (int i = 0; i < fButtonLabels.length; i++) {
			final int index = i;
			Button button = new Button(buttons, SWT.PUSH);
			button.setText(fButtonLabels[i]);
			button.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			button.addListener(SWT.Selection, e -> buttonPressed(index));
		}
		updateEnableState();
		updateVisibleState();
		return new Control[] { label, body };
	}

	@Override
	protected void updateEnableState() {
		super.updateEnableState();
		if (isOkToUse(fBody)) {
			fTable.getTable().setEnabled(isEnabled());
			for (Control button : fButtons.getChildren()) {
				button.setEnabled(isEnabled());
			}
		}
	}

	@Override
	protected void updateVisibleState() {
		super.updateVisibleState();
		updateVisibleState(fBody);
	}

	protected void buttonPressed(int index) {
		fListAdapter.customButtonPressed(this, index);
	}

	protected void refresh() {
		if (fTable != null && !fTable.getTable().isDisposed()) {
			fTable.refresh();
		}
	}

	public void setElements(Collection<?> elements) {
		fElements.clear();
		fElements.addAll(elements);
		refresh();
		dialogFieldChanged();
	}

	public List getElements() {
		return new ArrayList<Object>(fElements);
	}

	public List getSelectedElements() {
		List<Object> result = new ArrayList<Object>();
		if (fTable != null) {
			result.addAll(((IStructuredSelection) fTable.getSelection()).toList());
		}
		return result;
	}

	public void selectElements(ISelection selection) {
		if (fTable != null) {
			fTable.setSelection(selection, true);
		}
	}
}
