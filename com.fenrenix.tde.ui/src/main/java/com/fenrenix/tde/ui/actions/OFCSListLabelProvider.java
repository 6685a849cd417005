package com.fenrenix.tde.ui.actions;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

class OFCSListLabelProvider extends LabelProvider implements ITableLabelProvider {
	
	/**
	 * Return the image to display the given element in the given column
	 * @param Object element
	 * @param int columnIndex
	 * Returns the image for a cell in the table
	 */
	public Image getColumnImage(Object element, int columnIndex) {
		// The table shows text only, with no image in any column.
		return null;
	}
	
	/**
	 * Return the text string to display the given element in the given column
	 * @param Object element
	 * @param int columnIndex
	 * Returns the text string for a cell in the table
	 */
	public String getColumnText(Object element, 
			int columnIndex) {
		//Get the String at the given columnIndex
		//set the text on the column
		switch(columnIndex) {
			
			// Every dot becomes a slash, for example "A.B.C" shows as "A/B/C". The other columns
			// show the string unchanged.
			case 0: 
				//This replaces the path separator with a /.
				return ((String)element).replace(".", "/");//$NON-NLS-1$ //$NON-NLS-2$
			default:
				return (String) element;
		}
	}
}
