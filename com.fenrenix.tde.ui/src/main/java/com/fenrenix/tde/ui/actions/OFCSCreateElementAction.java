/*
 * Context-menu action for the OS 2200 Explorer that asks the open OFCSView to create an element.
 * It passes false as the first argument, where the folder action passes true, and it passes its
 * own label text. When the view is not found, the action only logs this.
 */
package com.fenrenix.tde.ui.actions;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.ui.utils.UtilsViews;
import com.fenrenix.tde.ui.views.OFCSView;

import org.eclipse.jface.action.Action;
import org.eclipse.ui.plugin.AbstractUIPlugin;

public class OFCSCreateElementAction extends Action{

	public OFCSCreateElementAction() {
		setImageDescriptor(AbstractUIPlugin.imageDescriptorFromPlugin("com.fenrenix.tde.ui", "icons/element_icon.gif"));
		setToolTipText(Messages.getString("OS2200FileExplorer.createElt"));//$NON-NLS-1$
		setText(Messages.getString("OS2200FileExplorer.createElt"));//$NON-NLS-1$
	}
	public void run() {
		OS2200CorePlugin.logger.debug("Executing menu \"" +
				getText()+"\" in OFE.");	//$NON-NLS-1$ //$NON-NLS-2$
		
		//calling the createMenuAction() method in OFCSView
		OFCSView ofeViewObject = UtilsViews.getOFEViewObject();
		if (ofeViewObject != null) {
			// The false argument selects element creation, and getText() passes the menu label on
			// to the view.
			ofeViewObject.createMenuAction(false, getText());
		} else {
			OS2200CorePlugin.logger.info("OS 2200 Explorer View is not available in the workbench.");	//$NON-NLS-1$			
		}		
	}
	
}
