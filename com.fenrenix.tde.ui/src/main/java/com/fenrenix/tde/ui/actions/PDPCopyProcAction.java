/*
 * Workbench action that runs a PDP copy proc step on the active text editor's content. run first
 * rejects a missing or non-text editor. When the editor has unsaved changes and the user agrees,
 * it saves the file and copies it to the host, then updates the resource icon and the project view
 * with the copy result. It then hands over to the shared PDPCopyProc instance: the editor must
 * pass its validity check, and a non-procedure needs the user's confirmation before
 * performPDPCopyProc runs. The other delegate methods are empty.
 */
package com.fenrenix.tde.ui.actions;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.core.PDPCopyProc;
import com.fenrenix.tde.ui.OS2200UIStartup;
import com.fenrenix.tde.ui.utils.OS2200ArchitectureUtils;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.texteditor.AbstractTextEditor;

public class PDPCopyProcAction extends Action implements IWorkbenchWindowActionDelegate  {

	public PDPCopyProcAction()
	  {
	  }
	 public void dispose() {
	   
	  }


	/* (non-Javadoc)
	 * @see org.eclipse.ui.IWorkbenchWindowActionDelegate#init(org.eclipse.ui.IWorkbenchWindow)
	 */
	 public void init(IWorkbenchWindow window) {
	  
	 }


	/* (non-Javadoc)
	 * @see org.eclipse.ui.IActionDelegate#run(org.eclipse.jface.action.IAction)
	 */
	 public void run(IAction action) {
		OS2200CorePlugin.logger.debug("Entered PDPCopyProcAction");
		// The editor that is active when the action fires is the only input; the current selection
		// is not consulted.
		IEditorPart ep=PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor();
		if (null == ep  || !(ep instanceof AbstractTextEditor) )
		{
			MessageDialog.openInformation(Display.getDefault().getActiveShell(), 
					Messages.getString("PDPCopyProc.title1"), //$NON-NLS-1$
					Messages.getString("PDPCopyProc.noinformation")); //$NON-NLS-1$
			OS2200CorePlugin.logger.info("Editor content is null");
			return;
		}
		
		AbstractTextEditor textEditor = (AbstractTextEditor)ep;		
		// The save question appears only for a dirty editor; if the user declines, no save or host
		// copy happens and the code goes straight on to the copy proc checks.
		if ( textEditor.isDirty() && 
				MessageDialog.openQuestion(Display.getDefault().getActiveShell(), 
						Messages.getString("PDPCopyProc.title2"), //$NON-NLS-1$
						Messages.getString("PDPCopyProc.save")))  { //$NON-NLS-1$
			
			// Save the file
			textEditor.doSave(new NullProgressMonitor());
			IEditorInput ei = ep.getEditorInput();
			// copyFile's result both sets the file's icon state and decides whether to stop; a
			// false result ends the action after the icon and view are updated.
			boolean retValue = new OS2200UIStartup().copyFile(ei);
			if(ei instanceof IFileEditorInput) {
				OS2200UIStartup.setIconForElt(((IFileEditorInput)ei).getFile(), retValue);
				OS2200ArchitectureUtils.refreshProjectView();
			}			
			if(!retValue) {
				OS2200CorePlugin.logger.debug("Copy to host failed, retValue = " + retValue );
				return;
			}
		}
		
		/* Carry on with PDP copy proc logic */

		PDPCopyProc pdpCopyProcInstance = PDPCopyProc.getPDPCopyProcInstance();

		// The false arguments are passed unchanged to both checks; an invalid editor gets the same
		// "no information" message as a missing one.
		if (pdpCopyProcInstance.isValidEditor(false))
		{
		    if (!pdpCopyProcInstance.isProcedure(false))
		    {
				/* Not an ICL proc -- Do you want to continue */
			    if (!MessageDialog.openQuestion(
			    		Display.getDefault().getActiveShell(), 
						Messages.getString("PDPCopyProc.title2"), //$NON-NLS-1$
						Messages.getString("PDPCopyProc.notaproc"))) //$NON-NLS-1$
			    {
			    	return;
			    }
		    }
		    	    	
		    // A false result is only logged; the user gets no dialog here.
		    if(!pdpCopyProcInstance.performPDPCopyProc()){
		    	OS2200CorePlugin.logger.info("PDP copy proc action not performed");	
		    }		    			
		}
		else
		{
			// Pop up the "no information" message.
			MessageDialog.openInformation(Display.getDefault().getActiveShell(), 
				Messages.getString("PDPCopyProc.title1"), //$NON-NLS-1$
				Messages.getString("PDPCopyProc.noinformation")); //$NON-NLS-1$
			OS2200CorePlugin.logger.info("Editor content is null");	
		}
	 }

	 /* (non-Javadoc)
	  * @see org.eclipse.ui.IActionDelegate#selectionChanged(org.eclipse.jface.action.IAction, org.eclipse.jface.viewers.ISelection)
	  */
	 public void selectionChanged(IAction action, ISelection selection) {

	 }
		 
}
