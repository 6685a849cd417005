package com.fenrenix.tde.core;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.tde.core.views.OS2200ConsoleView;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.IHandler;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/*
 * This class performs save as operation in console .It gets the output text reqruied to perform
 * save as operation.  
 *
 */
public class ConsoleSaveAsHandler extends AbstractHandler implements IHandler {
	private Shell shell;
	
	public Object execute(ExecutionEvent event) throws ExecutionException {
		
		OS2200CorePlugin.logger.debug("Inside execute");
//		 Get the text from Console View to Save it in a file.
		String output = getOS2200ConsoleViewText();
		if(output.length() == 0) {
			MessageDialog.openInformation(Display.getDefault().getActiveShell(), Messages.getString("save"), 
					Messages.getString("ConsoleSaveAsHandler.1")); //$NON-NLS-1$
			return null;
		}
		
		OS2200ConsoleView view = getViewObject();
	
		final String consoleText = view.getOutputText();
		
		final Display display = Display.getDefault();
		// The dialog and file write run on the UI thread, and execute does not return until they
		// finish.
		display.syncExec(new Runnable() {
			public void run() {
				// Get the current active shell 
				shell = display.getActiveShell();
				//Take the file to save.
				FileDialog dialog = new FileDialog(shell, SWT.SAVE);
				String[] fileExtn = {"*.txt", "*.*"}; //$NON-NLS-1$ //$NON-NLS-2$
				//set the file name
				dialog.setFileName("console-output.txt"); //$NON-NLS-1$;
				dialog.setFilterExtensions(fileExtn);
				String select = dialog.open();
				if (select != null) {
					
					String savePath = dialog.getFilterPath() + File.separator + dialog.getFileName();
					File dFile = new File(savePath);
					if (dFile.exists()) {
						if (!dFile.canWrite()) {
							try {
								throw new IOException(Messages.getString("ConsoleSaveAsHandler.2") //$NON-NLS-1$
									+ dFile + Messages.getString("ConsoleSaveAsHandler.3")); //$NON-NLS-1$
							} catch (IOException e) {
								e.printStackTrace();
								MessageDialog.openError(shell, Messages.getString("msg.save.log.error"), e.getMessage()); //$NON-NLS-1$
								return;
							}
						} else {
							// Do you want to over-write ?
							boolean answer = MessageDialog.openQuestion(Display
								.getDefault().getActiveShell(), Messages
								.getString("msg.file.exists"), Messages //$NON-NLS-1$
								.getString("msg.overwrite.file") + dFile); //$NON-NLS-1$
							// Declining the overwrite leaves the existing file untouched and
							// writes nothing.
							if (!answer) {
								return;
							}
						}
					}
					Writer output = null;
					try {
						// FileWriter replaces any existing content rather than appending.
						output = new BufferedWriter(new FileWriter(dFile));
						output.write(consoleText);
						output.close();
					} catch (IOException e) {
						e.printStackTrace();
						MessageDialog.openError(shell, Messages.getString("msg.save.log.error"), //$NON-NLS-1$
							Messages.getString("msg.file.cannot.copy") + " " + e.getMessage()); //$NON-NLS-1$ //$NON-NLS-2$
					} finally {
						// Close the resource
						if (output != null)
							try {
								output.close();
								output = null;
							} catch (IOException e) {
								e.printStackTrace();
							}
					}
				}
			}
		});
		return null;

	}
	
	//Method to get the OS2200ConsoleView Object of the active console.
		private OS2200ConsoleView getViewObject() {
			
			IWorkbench iW = PlatformUI.getWorkbench();
			IWorkbenchWindow[] windows = iW.getWorkbenchWindows();
			// Only the first workbench window's active page is searched.
			IWorkbenchPage pg = windows[0].getActivePage();
			String activePartTitle = pg.getActivePart().getTitle();
					
			// The project name is the active part title up to "-OS 2200 Console", so "Proj1-OS
			// 2200 Console" gives "Proj1". That name is the secondary id of the console view
			// instance.
			String projName = activePartTitle.substring(0,
					activePartTitle.indexOf("-OS 2200 Console"));   //$NON-NLS-1$
			
			if (projName != null) {
				IViewReference vr = pg.findViewReference(
						"com.fenrenix.tde.core.views.OS2200ConsoleView", projName);
				
				if (vr != null) {
					OS2200ConsoleView cView = null;
					cView = (OS2200ConsoleView) (Object) vr.getView(true);
					return cView;
				}
			}
			
			OS2200CorePlugin.logger.debug("The console is either empty or not associated with any project");  //$NON-NLS-1$
			return null;
		}

	/**
	 * The copy runs only when a destination is given, and copy failures are reported in an error
	 * dialog.
	 */
	protected void performSave(String sourceLoc, String destinationLoc) {
		try {
			// Copy the file where the user wants to save the file.
			if (destinationLoc != null)
				FileCopy.copy(sourceLoc, destinationLoc);

		} catch (IOException io) {
			Status status = new Status(IStatus.ERROR, "My Plug-in ID", 0, io.getMessage(), null); //$NON-NLS-1$ 
			ErrorDialog.openError(shell, Messages.getString("msg.save.log.error"), //$NON-NLS-1$
			Messages.getString("msg.file.cannot.copy"), status); //$NON-NLS-1$
		}
	}
		
	private String getOS2200ConsoleViewText(){
		IWorkbench iW = PlatformUI.getWorkbench();
		IWorkbenchWindow[] windows = iW.getWorkbenchWindows();
		IWorkbenchPart part = windows[0].getPartService().getActivePart();
		
		//get the text, which need to be showed in the console view.
		//If any null value comes here, then replacing "" empty sting text in the console view.
		String strOutput = ((OS2200ConsoleView)part).getOutputText();
		return (strOutput != null) ? strOutput : ""; //$NON-NLS-1$
		
	}

}
