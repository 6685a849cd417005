/*
 * An action labelled "Expand this" that shows the expandall icon; run delegates to the static
 * expendAllMenuAction of OS2200SearchView.
 */
package com.fenrenix.tde.ui.actions;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.plugin.AbstractUIPlugin;

class OS2200SearchExpandALLAction extends Action {

	/**
	 * Resolved per instance from the icons folder of the com.fenrenix.tde.ui plug-in.
	 */
	ImageDescriptor image = AbstractUIPlugin.imageDescriptorFromPlugin("com.fenrenix.tde.ui","icons/expandall.gif");	

	public OS2200SearchExpandALLAction() {
		super("Expand this");
		setImageDescriptor(image);		
	}


	@Override
	public void run() {
		OS2200SearchView.expendAllMenuAction();
	}
}
