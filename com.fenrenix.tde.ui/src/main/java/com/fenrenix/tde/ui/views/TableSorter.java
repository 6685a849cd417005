package com.fenrenix.tde.ui.views;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;

/**
 * Sorts the rows of a table by the text of one column. Choosing the same column again reverses the
 * order; a new column starts ascending.
 */
public class TableSorter extends ViewerSorter {

	private int column = 0;
	private boolean descending = false;

	public void setColumn(int column) {
		descending = column == this.column && !descending;
		this.column = column;
	}

	public int compare(Viewer viewer, Object e1, Object e2) {
		ITableLabelProvider labels = (ITableLabelProvider) ((TableViewer) viewer).getLabelProvider();
		String t1 = labels.getColumnText(e1, column);
		String t2 = labels.getColumnText(e2, column);
		int result = getComparator().compare(t1 == null ? "" : t1, t2 == null ? "" : t2); //$NON-NLS-1$ //$NON-NLS-2$
		return descending ? -result : result;
	}
}
