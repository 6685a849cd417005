package org.eclipse.cobol.ui.views.outlineview;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;

/**
 * Sorts the outline alphabetically by name; divisions keep their order in the source.
 */
@SuppressWarnings("deprecation")
public class COBOLOutlineViewerSorter extends ViewerSorter {

	public int compare(Viewer viewer, Object e1, Object e2) {
		if (!(e1 instanceof Element) || !(e2 instanceof Element))
			return 0;
		Element a = (Element) e1;
		Element b = (Element) e2;
		if (a.getParent() != null && a.getParent().getBlockType() == COBOLParser.ROOT)
			return 0;
		return getComparator().compare(a.getData(), b.getData());
	}
}
