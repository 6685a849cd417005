package org.eclipse.cobol.core.registry.internal;

import org.eclipse.swt.graphics.Image;

/**
 * An element shown with its own label and image.
 */
public interface IElement {

	public String getLabel();

	public Image getImage();
}
