/*
 * Pairs a contributed configuration element with an image that callers set after construction;
 * getImage returns null until setImage is called.
 */
package org.eclipse.cobol.core.ui.wizards.common;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.swt.graphics.Image;

/**
 * A wizard contributed to the extension point cobolProjectGenerators, with its icon.
 */
public class WizardElement {

	private final IConfigurationElement fConfigurationElement;

	private Image fImage = null;

	public WizardElement(IConfigurationElement element) {
		fConfigurationElement = element;
	}

	public IConfigurationElement getConfigurationElement() {
		return fConfigurationElement;
	}

	public Image getImage() {
		return fImage;
	}

	public void setImage(Image image) {
		fImage = image;
	}
}
