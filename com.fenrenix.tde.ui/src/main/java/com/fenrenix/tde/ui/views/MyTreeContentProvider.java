package com.fenrenix.tde.ui.views;

import java.util.Vector;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * Every element must be a Node; any other type throws ClassCastException.
 */
class MyTreeContentProvider implements ITreeContentProvider {
	/**
	 * Gets a children for the given parent element.
	 * 
	 * @return a java.lang.Object array of elements
	 * @param parentElement java.lang.Object
	 * @see ITreeContentProvider
	 */
	public Object[] getChildren(Object parentElement) {
		Vector subCategories = ((Node)parentElement).getSubCategories();
		// A null list marks a leaf, which is returned as an empty array.
		if (subCategories == null)
			return new Object[0];
		else
			return (subCategories.toArray());
	}
	/**
	 * Gets a parent for the given element.  Can be <code>null</code>.
	 * 
	 * @return java.lang.Object
	 * @param element java.lang.Object
	 * @see ITreeContentProvider
	 */
	public Object getParent(Object element) {
		return ((Node)element).getParent();
	}
	/**
	 * Returns <code>true<code> if the given element has children.
	 * 
	 * @return boolean
	 * @param element java.lang.Object
	 * @see ITreeContentProvider
	 */
	public boolean hasChildren(Object element) {
		// A non-null but empty list still reports children, so the node shows an expand control
		// with nothing under it.
		if (((Node)element).getSubCategories() != null)
			return true;
		else
			return false;
	}
	/**
	 * Gets the root element(s)
	 * Used only by ContentProviders implementing <code>IStructuredContentProvider</code>
	 * 
	 * @return a java.lang.Object array of elements
	 * @param inputElement java.lang.Object
	 * @see IStructuredContentProvider
	 */
	public Object[] getElements(Object inputElement) {
		if (inputElement == null) 
			return new Object[0];
		else {
			// Only a Vector input produces roots. Null or any other type gives an empty tree.
			if (inputElement instanceof Vector)
				return ((Vector)inputElement).toArray();
			else
				return new Object[0];
		}
	}
	/**
	 * Disposes of this content provider
	 * Used only by ContentProviders implementing <code>IStructuredContentProvider</code>
	 * 
	 * @see IStructuredContentProvider
	 */
	public void dispose() {
	}
	/**
	 * Notifies this content provider that the given viewer's input
	 * has been switched to a different element.
	 * Used only by ContentProviders implementing <code>IStructuredContentProvider</code>
	 * 
	 * @param viewer org.eclipse.jface.viewers.Viewer
	 * @param oldInput java.lang.Object
	 * @param newInput java.lang.Object
	 * @see IStructuredContentProvider
	 */
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
	}
}
