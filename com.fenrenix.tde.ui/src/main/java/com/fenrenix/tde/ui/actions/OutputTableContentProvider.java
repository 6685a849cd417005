package com.fenrenix.tde.ui.actions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * <code>OutputTableContentProvider</code> supplies the keys of the input map
 * as the elements of the output table.
 */
class OutputTableContentProvider implements IStructuredContentProvider {
	
	/*
	 * (non-Javadoc)
	 * @see org.eclipse.jface.viewers.IStructuredContentProvider#getElements(java.lang.Object)
	 */
	public Object[] getElements(Object inputElement) {
		
		// The input must be a HashMap, or this throws ClassCastException. Rows follow HashMap
		// iteration order, because no sorting is applied here.
		HashMap<?,?> sortedMap = (HashMap<?,?>) inputElement;
		
		// The keys are copied, so the returned array does not change if the map is modified later.
		List<?> lines = new ArrayList<Object>(sortedMap.keySet());
		
		return lines.toArray(new Object[lines.size()]);
	}
	
	
	/*
	 * (non-Javadoc)
	 * @see org.eclipse.jface.viewers.IContentProvider#dispose()
	 */
	public void dispose() {
		
	}

	
	/*
	 * (non-Javadoc)
	 * @see org.eclipse.jface.viewers.IContentProvider#inputChanged(org.eclipse.jface.viewers.Viewer, java.lang.Object, java.lang.Object)
	 */
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		
	}

}
