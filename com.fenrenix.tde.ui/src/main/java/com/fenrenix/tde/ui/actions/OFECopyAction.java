package com.fenrenix.tde.ui.actions;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.ui.utils.UtilsViews;
import com.fenrenix.tde.ui.views.OFCSView;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.FileTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * This is used to implement Copy operation in OFE context menu.
 */

public class OFECopyAction extends Action {
	/**
	 * Separator between the paths in the string from getSelectedFilePath.
	 */
	private final String COMMA = ",";
	
	public OFECopyAction() {		
		setImageDescriptor(AbstractUIPlugin.imageDescriptorFromPlugin("com.fenrenix.tde.ui", "icons/CopyElement.gif")); //$NON-NLS-1$  //$NON-NLS-2$
		setToolTipText(Messages.getString("OFECopyAction.Topic"));//$NON-NLS-1$
		setText(Messages.getString("OFECopyAction.Topic"));//$NON-NLS-1$

	}
	
	public void run() {
		OS2200CorePlugin.logger.debug("Executing menu \"" +
				getText()+"\" in OFE.");	//$NON-NLS-1$ //$NON-NLS-2$
		
		//calling the copyMenuAction() method of this action
		copyMenuAction();
	}
	
	/*
	 * This method gets the selected item from the OFCSView Object
	 * and calls the copyto clipboard method to set the selected items
	 */
	public void copyMenuAction() {
		OS2200CorePlugin.logger.debug("Inside the copy menu action.");
		final OFCSView ofe = UtilsViews.getOFEViewObject();
		// A busy cursor is shown while the connection is checked and the selection is copied. All
		// of this runs on the UI thread.
		BusyIndicator.showWhile(PlatformUI.getWorkbench().getDisplay(),
				new Runnable() {
					public void run() {
						//Check the connection to Exec or Cat
						if (ofe.isConnected(true)) {
							
							//get selected item path from OFCSView
							String selectedPath = ofe.getSelectedFilePath(true);
							// A null or empty selection shows an info message and puts nothing on
							// the clipboard.
							if(null != selectedPath && selectedPath.length()>0){
								String[] selectedItems = selectedPath.split(COMMA);
								// Selections containing a directory are refused, so only elements
								// reach the clipboard.
								if(!OFCSView.doesSelectionContainsDir(selectedItems)){
									copytoClipboard(selectedItems);
									OS2200CorePlugin.logger.info("copy completed successfully.");
								}else{
									MessageDialog.openInformation(
										PlatformUI.getWorkbench().getDisplay().getActiveShell(),
										"info",
										Messages.getString("OFEPasteAction.copyPasteOperation"));
									OS2200CorePlugin.logger.info("Selected element(s) contains directory.");
								}
							}else {
								MessageDialog.openInformation(
										PlatformUI.getWorkbench().getDisplay().getActiveShell(),
										"info",
										Messages.getString("OFECopyAction.copyOperation"));
								OS2200CorePlugin.logger.info("Selection of element(s) is not proper");
							}
						}
					}
				});
	}
	/*
	 * This method copies the selected items to the system clipboard  
	 */
	private void copytoClipboard(String[] files){		
		Display display = PlatformUI.getWorkbench().getDisplay();

		Clipboard cb = new Clipboard(display);
		// FileTransfer takes a String[] of paths. The array from split is passed as it is.
		Object sessionDataCopy = files;
		Transfer transferCopy = FileTransfer.getInstance();
		cb.setContents(new Object[] { sessionDataCopy },
				new Transfer[] { transferCopy });
		// The clipboard object is disposed right after use, so each copy opens its own.
		cb.dispose();
	}
}
