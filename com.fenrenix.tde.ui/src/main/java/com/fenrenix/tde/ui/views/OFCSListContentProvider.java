package com.fenrenix.tde.ui.views;

import com.fenrenix.tde.core.OFCSFileValidations;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * A simple content provider that returns its input, an array of Strings,
 * as its content.
 */

class OFCSListContentProvider implements IStructuredContentProvider {

	/**
	 * Both values are only held for callers here. They start as EMPTY and an empty parent.
	 */
	private OFCSFileValidations.Status currentState = OFCSFileValidations.Status.EMPTY;
	private String parent = ""; //$NON-NLS-1$

	public String getParent() {
		return parent;
	}

	public void setParent(String parent) {
		this.parent = parent;
	}

	public OFCSFileValidations.Status getCurrentState() {
		return currentState;
	}

	public void setCurrentState(OFCSFileValidations.Status currentState) {
		this.currentState = currentState;
	}


	/**
	 * Constructor - does nothing because there is no List of elements set at creation time
	 */
	public OFCSListContentProvider() {
	}
	/**
	 * Returns an array of Strings whenever getElements is called. 
	 * @return Array of Strings
	 */
	@Override
	public Object[] getElements(Object element) {
		// The input must be a String array or null. Null is returned as null, and any other type
		// throws ClassCastException.
		return (String []) element;
	}
	/**
	 * Disposes any resources when done. In this case nothing is done though.
	 */
	public void dispose() {
		// Nothing needs to be disposed
	}
	/**
	 * Called when the viewer's input changes. Nothing is done here.
	 */
	public void inputChanged(Viewer v, Object oldInput, Object newInput) {
	}
}
