/*
 * Gives each table row, a string array, its text: column 0 shows element 0, column 1 shows element
 * 1, other columns stay blank, and no images are shown.
 */
package com.fenrenix.tde.ui.dialogs;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

class OutputTableLabelProvider extends LabelProvider implements
		ITableLabelProvider {

	public Image getColumnImage(Object element, int columnIndex) {
		return null;
	}

	public String getColumnText(Object element, int columnIndex) {
		String[] inputElements = null;
		String result = "";
		if (element == null)
			return "";
		else
			inputElements = (String[]) element;

		switch (columnIndex) {
		case 0:
			result = inputElements[0];
			break;

		case 1:
			result = inputElements[1];
			break;

		default:
			break;
		}

		// A null row or null cell renders empty, so {"A", null} shows "A" and a blank.
		if (result == null) {
			result = "";
		}

		return result;
	}

}
