/*
 * Shows the about dialog with the "blurb" text read from the core plugin's about.properties. run
 * resolves the file path through OS2200AboutDialog, loads the file as Java properties and passes
 * the blurb to a new OS2200AboutDialog. If the file cannot be opened or read, an error dialog is
 * shown and the exception is logged instead.
 */
package com.fenrenix.tde.ui.actions;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.tde.core.OS2200CorePlugin;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

public class PluginVersionAction extends Action implements IWorkbenchWindowActionDelegate {


	public PluginVersionAction()
	{
	}


	public void dispose() 
	{
	}


	/* (non-Javadoc)
	 * @see org.eclipse.ui.IWorkbenchWindowActionDelegate#init(org.eclipse.ui.IWorkbenchWindow)
	 */
	public void init(IWorkbenchWindow window) 
	{
	}


	/* (non-Javadoc)
	 * @see org.eclipse.ui.IActionDelegate#run(org.eclipse.jface.action.IAction)
	 */
	public void run(IAction action) 
	{
		String pluginId = "com.fenrenix.tde.core";
		String pluginName = "about.properties";
		String pluginDirectoryPath = OS2200AboutDialog.getPluginDirectoryPath(pluginId, pluginName);
		Properties prop = new Properties();
		String blurb;
		FileInputStream fis = null;
		try
		{
			fis = new FileInputStream(new java.io.File(pluginDirectoryPath));
			prop.load(fis);
			// If the key is absent, getProperty returns null and that null is handed to the
			// dialog.
			blurb = prop.getProperty("blurb");
		}
		catch(Exception expt)
		{
			// Catching Exception also covers a bad path, and the return means the about dialog
			// opens only after the properties were loaded.
			MessageDialog.openError(Display.getDefault().getActiveShell(), 
					Messages.getString("PluginVersionAction.1"), //$NON-NLS-1$
					Messages.getString("PluginVersionAction.2")); //$NON-NLS-1$
			OS2200CorePlugin.logger.error(expt.getMessage(), expt);
			return;
		}
		finally
		{
			// fis stays null when the constructor throws, so close is attempted only on a stream
			// that was actually opened.
			if (fis != null)
			{
				try
				{
					fis.close();
				}
				catch (IOException closeExpt)
				{
					// nothing more to do if the stream cannot be closed
				}
			}
		}
		OS2200AboutDialog oad = new OS2200AboutDialog(Display.getDefault().getActiveShell(),blurb);
		oad.open();
	}


	/* (non-Javadoc)
	 * @see org.eclipse.ui.IActionDelegate#selectionChanged(org.eclipse.jface.action.IAction, org.eclipse.jface.viewers.ISelection)
	 */
	public void selectionChanged(IAction action, ISelection selection) 
	{
	}
}
