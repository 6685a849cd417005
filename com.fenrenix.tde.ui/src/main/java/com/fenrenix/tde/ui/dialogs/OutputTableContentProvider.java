/*
 * Supplies a table viewer's rows by treating the viewer input itself as a two-dimensional string
 * array, one inner array per row.
 */
package com.fenrenix.tde.ui.dialogs;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

class OutputTableContentProvider implements IStructuredContentProvider {
	/**
	 * 
	 * Default Constructor
	 */

	public OutputTableContentProvider() {

	}

	public void dispose() {
	}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
	}

	public String[][] getElements(Object inputElement) {
		// Any other input type fails the cast; a null input passes through as null.
		return (String[][]) inputElement;
	}
}
