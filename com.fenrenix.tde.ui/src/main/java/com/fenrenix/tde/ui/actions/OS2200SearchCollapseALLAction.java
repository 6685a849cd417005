/*
 * An action labelled "Collapse this" whose run delegates to the static collapseAllMenuAction of
 * OS2200SearchView.
 */
package com.fenrenix.tde.ui.actions;

import org.eclipse.jface.action.Action;
import org.eclipse.ui.plugin.AbstractUIPlugin;

class OS2200SearchCollapseALLAction extends Action {

	public OS2200SearchCollapseALLAction() {
		super("Collapse this");
		setImageDescriptor(AbstractUIPlugin.imageDescriptorFromPlugin("com.fenrenix.tde.ui","icons/collapseall.gif"));
	}


	@Override
	public void run() {
		OS2200SearchView.collapseAllMenuAction();
	}
}
