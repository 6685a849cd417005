/*
 * Context-menu action that passes a delete request to the open OFCSView's deleteMenuAction. When
 * the view is not available, it logs this instead of failing.
 */
package com.fenrenix.tde.ui.actions;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.ui.utils.UtilsViews;
import com.fenrenix.tde.ui.views.OFCSView;

import org.eclipse.jface.action.Action;

public class OFCSDeleteAction extends Action{
	public OFCSDeleteAction() {
		super(Messages.getString("OS2200FileExplorer.delete"));//$NON-NLS-1$
	}
	
	public void run() {
		OS2200CorePlugin.logger.debug("Executing menu \"" +
				getText()+"\" in OFE.");	//$NON-NLS-1$ //$NON-NLS-2$
		
		//calling the deleteMenuAction() method in OFCSView
		OFCSView ofeViewObject = UtilsViews.getOFEViewObject();
		if (ofeViewObject != null) {
			ofeViewObject.deleteMenuAction();
		} else {
			OS2200CorePlugin.logger.info("OS 2200 Explorer View is not available in the workbench.");	//$NON-NLS-1$			
		}
	}	

}
