package com.fenrenix.tde.ui.actions;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.ui.handler.SendMailBase;
import com.fenrenix.tde.ui.handler.SendOutlookMail;

import java.util.ArrayList;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

/**
 * This Action class gets the file names of the selected files in OFE viewpart
 * and sends a mail using Outlook mail services.
 * 
 *
 */
public class OS2200SendEmailAction extends Action implements
		IWorkbenchWindowActionDelegate {

	/**
	 * Default Constructor.
	 */
	public OS2200SendEmailAction() {
		super("Send Using E-mail"); //$NON-NLS-1$
		setToolTipText(Messages.getString("SendEmail.1")); //$NON-NLS-1$
	}
	

	/**
	 * Intentionally empty; all of the work happens in runWithEvent.
	 */
	public void run(IAction action) {
		//Not in use as we override runWithEvent( Event event)
	}

	
	public void selectionChanged(IAction action, ISelection selection) {

	}

	
	public void dispose() {

	}

	
	public void init(IWorkbenchWindow window) {

	}

	public void runWithEvent(Event event) {
		
		// Get files selected in OFE
		OS2200CorePlugin.logger.debug("Send Via Email -- OS2200 File Explorer elements selected");
		ArrayList elementList = SendMailBase.getOFESelectedElements();

		// Incase of there is no selection or what ever error returns null
		if (elementList == null) {
			// A null list means no selection or an error; it returns silently, with no dialog.
			return;
		}

		/*
		 * If one or more files are selected then create the file paths and send
		 * the mail.
		 */
		if (elementList.size() > 0) {

			// Get the selected files path
			@SuppressWarnings("unchecked")
			ArrayList<String> selectedPathList  = (ArrayList<String>) SendMailBase.getSelectedPathList(elementList);
			
			// A null path list also ends the action silently.
			if(null != selectedPathList) {
				OS2200CorePlugin.logger.debug("Send Via Email -- valid file "
						+ " count : " + selectedPathList.size());
			
				SendOutlookMail.getInstance().SendMail(selectedPathList, true);

			}else
			{
				return;
			}
			

		/*
		 * No files are selected then show error dialog box.
		 */
		} else {
			// Reached only for a non-null but empty list, which is shown as an error.
			OS2200CorePlugin.logger.debug("Send Via Email -- No files selected.");
			// Display.getCurrent() is null off the UI thread; this runs from the action's event,
			// which is on it.
			MessageDialog.openError(Display.getCurrent().getActiveShell(),
					Messages.getString("SendEmail.1"), Messages.getString("SendEmail.10")); //$NON-NLS-1$
		}

	}



}
