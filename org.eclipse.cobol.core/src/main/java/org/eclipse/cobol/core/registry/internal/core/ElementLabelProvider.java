package org.eclipse.cobol.core.registry.internal.core;

import org.eclipse.cobol.core.registry.internal.IElement;
import org.eclipse.cobol.core.ui.wizards.common.WizardElement;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * A label provider for registry elements and wizard elements
 */
public class ElementLabelProvider extends LabelProvider {

	/**
	 * Global element label provider
	 */
	public final static ElementLabelProvider INSTANCE = new ElementLabelProvider();
	
	/**
	 * Returns the image for the specified element
	 * 
	 * @see org.eclipse.jface.viewers.ILabelProvider#getImage(java.lang.Object)
	 */
	public Image getImage(Object element) {
		
		// An object that is both an IElement and a WizardElement takes its image from IElement,
		// because that check comes first.
		if (element instanceof IElement) 
			return ((IElement)element).getImage();	
		else 	 
		  if (element instanceof WizardElement) 
            return ((WizardElement)element).getImage();
		
		// Any other element gets the JFace default, which is no image.
		return super.getImage(element);
	}

	
	/**
	 * Returns the label for the specified element
	 * 
	 * @see org.eclipse.jface.viewers.ILabelProvider#getText(java.lang.Object)
	 */
	public String getText(Object element) {
		// Only IElement has its own label; a WizardElement falls through to the default text from
		// toString().
		if (element instanceof IElement)
			return ((IElement)element).getLabel();
		
		return super.getText(element);
	}

}
