/*
 * Opens the rename wizard for one selected workspace file, as an action delegate driven by the
 * workbench. selectionChanged keeps the latest structured selection in selectElement, and run
 * reads it later, so run acts on whatever selection was reported last. When that file is open in
 * an editor, an information message is shown instead of the wizard.
 */
package com.fenrenix.tde.ui.actions;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.core.OS2200FileInterface;
import com.fenrenix.tde.ui.wizards.RenameOS2200FileWizard;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.PlatformUI;

public class ElementTypeModificationAction extends Action implements
	IWorkbenchWindowActionDelegate
{
	StructuredSelection selectElement;
	
	private Shell shell;

	@Override
	public void run(IAction action)
	{
		OS2200CorePlugin.logger.debug("Inside ElementTypeModification Action Class"); //$NON-NLS-1$
		
		// Proceeds only when exactly one element is selected and it is an IFile; an empty,
		// multiple or non-structured selection does nothing.
		if(selectElement!=null && selectElement.size()==1 && selectElement.getFirstElement() instanceof IFile)
		{
			
			IFile ifile = (IFile) selectElement.getFirstElement();
			
			if(!OS2200FileInterface.isEditOpen(ifile.getProject(), ifile.getName()))
	    	{					
	    		RenameOS2200FileWizard wizard = new RenameOS2200FileWizard();		    		
	    		// The wizard receives the whole stored selection, which at this point holds just
	    		// the one file.
	    		wizard.init(PlatformUI.getWorkbench(), selectElement);    	
	    		WizardDialog dialog = new WizardDialog(shell, wizard);		    		
	    		dialog.create();
	    		dialog.open();   		
	    	}
	    	else{
	    		OS2200CorePlugin.logger.debug(ifile.getName()+" opened in the editor."); //$NON-NLS-1$
	    		MessageDialog.openInformation(Display.getDefault().getActiveShell(), Messages.getString("RenameOS2200FileWizard.0"), Messages.getString("RenameAction.1", ifile.getName())); //$NON-NLS-1$ //$NON-NLS-2$
	    	}	   		
			
		}
		
	}

	@Override
	public void selectionChanged(IAction action, ISelection selection)
	{
		// Any other selection type clears the field, so a later run does nothing.
		if(selection instanceof StructuredSelection)
		{
			selectElement = (StructuredSelection) selection;
			
		}
		else
			selectElement = null;
	}

	@Override
	public void dispose()
	{
	}

	@Override
	public void init(IWorkbenchWindow window)
	{
	}
}
