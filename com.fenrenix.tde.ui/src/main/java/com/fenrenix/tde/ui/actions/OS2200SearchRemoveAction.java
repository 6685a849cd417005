/*
 * An action labelled "Remove this" that shows the search_rem icon; run delegates to the static
 * removeMenuAction of OS2200SearchView.
 */
package com.fenrenix.tde.ui.actions;

import org.eclipse.jface.action.Action;
import org.eclipse.ui.plugin.AbstractUIPlugin;

class OS2200SearchRemoveAction extends Action {

	public OS2200SearchRemoveAction() {
		super("Remove this");
		setImageDescriptor(AbstractUIPlugin.imageDescriptorFromPlugin("com.fenrenix.tde.ui","icons/search_rem.gif"));
	}


	@Override
	public void run() {
		OS2200SearchView.removeMenuAction();
	}
}
