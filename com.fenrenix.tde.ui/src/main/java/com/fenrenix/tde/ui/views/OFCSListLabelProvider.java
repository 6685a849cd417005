/*
 * Supplies table cell text for a viewer whose elements are strings, and no image for any column.
 * Column 0 shows the string with each dot turned into a slash; other columns show it unchanged.
 */
package com.fenrenix.tde.ui.views;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * Label provider for the OFCS list viewer.
 */

class OFCSListLabelProvider extends LabelProvider implements ITableLabelProvider {

    /**
     * @see org.eclipse.jface.viewers.ITableLabelProvider#getColumnImage(java.lang.Object, int)
     */
    public Image getColumnImage(Object element, int columnIndex) {
        return null;
    }

    /**
     * @see org.eclipse.jface.viewers.ITableLabelProvider#getColumnText(java.lang.Object, int)
     */
    public String getColumnText(Object element, int columnIndex) {
        switch (columnIndex) {
            case 0 :
                // Example: "A.B.C" shows as "A/B/C". An element that is not a String makes the
                // cast throw ClassCastException.
                return ((String) element).replace(".", "/");
            default :
                return (String) element;
        }
    }

}
