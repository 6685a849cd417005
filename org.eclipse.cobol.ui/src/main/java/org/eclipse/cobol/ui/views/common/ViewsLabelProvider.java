package org.eclipse.cobol.ui.views.common;

import org.eclipse.swt.graphics.Image;

/**
 * Labels of the dependency and structures views: the kind's image, replaced by the problem image
 * while an error or warning marker is on the element.
 */
public class ViewsLabelProvider extends COBOLTreeLabelProvider {

	private final ProblemMarkerLabelProvider problems = new ProblemMarkerLabelProvider();

	public Image getImage(Object element) {
		Image image = element instanceof TreeElement && ((TreeElement) element).getMarker() > 0 ? problems.getImage(element) : null;
		return image != null ? image : super.getImage(element);
	}

	public void dispose() {
		problems.dispose();
		super.dispose();
	}
}
