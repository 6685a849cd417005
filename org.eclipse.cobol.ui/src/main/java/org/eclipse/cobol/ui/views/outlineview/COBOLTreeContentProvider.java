package org.eclipse.cobol.ui.views.outlineview;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * Content of the COBOL outline: the input is the parser's start element, whose children are the
 * top level nodes.
 */
public class COBOLTreeContentProvider implements ITreeContentProvider {

	public Object[] getElements(Object inputElement) {
		return getChildren(inputElement);
	}

	public Object[] getChildren(Object parentElement) {
		if (parentElement instanceof Element)
			return ((Element) parentElement).getChildElements().toArray();
		return new Object[0];
	}

	public Object getParent(Object element) {
		return element instanceof Element ? ((Element) element).getParent() : null;
	}

	public boolean hasChildren(Object element) {
		return element instanceof Element && !((Element) element).getChildElements().isEmpty();
	}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
	}

	public void dispose() {
	}
}
