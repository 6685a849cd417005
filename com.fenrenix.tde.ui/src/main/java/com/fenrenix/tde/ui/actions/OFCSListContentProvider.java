package com.fenrenix.tde.ui.actions;

import com.fenrenix.tde.core.OFCSFileValidations;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * The input must be a String[]. getElements casts it and returns the same array. The state and
 * parent are kept here for callers, and this class never reads them.
 */
class OFCSListContentProvider implements IStructuredContentProvider {
	
	private OFCSFileValidations.Status currentState = OFCSFileValidations.Status.EMPTY;
	//Store the parent as string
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
	 * Return a list of elements to be displayed in the Table Viewer.
	 * 
	 * @param inputElement
	 * The input element contains Array of String.  
	 * @return Array of String
	 *  
	 */
	public Object[] getElements(Object inputElement) {
		//cast object into String array
		return (String[])inputElement;
	}

	/**
	 * Nothing is cached, so input changes need no handling.
	 */
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
	}

	public void dispose() {
	}
}
