/*
 * Context-menu action for the OS 2200 Explorer that asks the open OFCSView to create a folder. It
 * passes true as the first argument, where the element action passes false, together with its own
 * label text. When the view is not available, the action only logs this.
 */
package com.fenrenix.tde.ui.actions;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.ui.utils.UtilsViews;
import com.fenrenix.tde.ui.views.OFCSView;

import org.eclipse.jface.action.Action;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * Class to create Folder Operation for OFE context menu.
 *
 */
public class OFCSCreateFolderAction extends Action {
	
	public OFCSCreateFolderAction() {
		setImageDescriptor(AbstractUIPlugin.imageDescriptorFromPlugin("com.fenrenix.tde.ui", "icons/file_icon.gif")); //$NON-NLS-1$ //$NON-NLS-2$
		setToolTipText(Messages.getString("OS2200FileExplorer.createFld"));	//$NON-NLS-1$
		setText(Messages.getString("OS2200FileExplorer.createFld"));	//$NON-NLS-1$
	}
	
	public void run() {
		OS2200CorePlugin.logger.debug("Executing menu \"" +
				getText()+"\" in OFE.");	//$NON-NLS-1$ //$NON-NLS-2$
		
		//calling the createMenuAction() method in OFCSView
		OFCSView ofeViewObject = UtilsViews.getOFEViewObject();
		if (ofeViewObject != null) {
			// The true argument selects folder creation, and the label text goes to the view.
			ofeViewObject.createMenuAction(true, getText());
		} else {
			OS2200CorePlugin.logger.info("OS 2200 Explorer View is not available in the workbench.");	//$NON-NLS-1$			
		}		
	}
}
