package com.fenrenix.tde.ui.wizards;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.tde.core.ElementSelectionObject;
import com.fenrenix.tde.core.OS2200FileInterface;
import com.fenrenix.tde.core.OS2200ProjectUpdate;

import java.util.ArrayList;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbench;

/***
 * NAME
 * PasteCopyOS2200FileWizard
 * SYNOPSIS
 * Wizard to paste/copy OS 2200 elements.
 * DESCRIPTION
 * Renames the OS 2200 element of the selected resource to the specified elt name and
 * replaces the existing link in the project with a link under the new name.
 */
public class PasteCopyOS2200FileWizard extends NewOS2200FileWizard{

	IStructuredSelection selection ;
	ElementSelectionObject originalEso;

	/**
	 * Init the wizard, gets the selection and stores it.
	 * @param workbench -
	 *            The Eclipse workbench
	 * @param selectedItems -
	 *            The structured selection from the workbench
	 */
	public void init(IWorkbench workbench, IStructuredSelection selectedItems) {
		super.init(workbench, selectedItems);
		selection =  selectedItems;
	}

	/**
	 * Add wizard pages to this wizard.
	 */
	public void addPages() {
		super.addPages();
		super.setWindowTitle("Paste OS 2200 element");
		super.page.setTitle("Paste OS 2200 element");
		super.page.setDescription("Paste in your OS 2200 work file.");
		// The first selected element is cast to IResource. The suggested name appends "2" to its
		// file name, so "PROG.C" becomes "PROG.C2", and the subtype is its extension, "C".
		IResource res = (IResource) selection.getFirstElement();
		IPath path = res.getLocation();
		super.page.setEltName(path.lastSegment()+"2");
		super.page.setSubType(res.getFileExtension());
	}
	
	/**
	 * This method does the actual work. Renames the OS 2200 element of the selected resource,
	 * then deletes the existing link and installs a new link with the new name.
	 * Shows an error dialog when the rename fails.
	 */
	void doFinish(String eltName, String linkName, IProgressMonitor monitor)
		throws CoreException {
		ElementSelectionObject eso = new ElementSelectionObject(eltName, linkName, subType);
		final ArrayList<ElementSelectionObject> esoList = new ArrayList<ElementSelectionObject>();
		esoList.add(eso);
		IResource res = (IResource) selection.getFirstElement();
		monitor.beginTask(Messages.getString("NewOS2200FileWizard.2", eltName, linkName), 2);
		// Target path of the new link, built before the rename so the new resource can be found
		// afterwards.
		IPath path = project.getFullPath().append(linkName);
		// The current element name is taken from the last segment of the resource's location.
		final long stat = OS2200FileInterface.renameOS2200Elt(properties, 
				res.getLocation().lastSegment(), eltName, res);
		// Only on status 0 is the old link force-deleted and replaced. On any other status
		// newResource is not set here and the old link remains.
		if (stat == 0){
			res.delete(IResource.FORCE, new NullProgressMonitor());
			OS2200ProjectUpdate.addLinks(project, esoList, monitor);
			newResource = ResourcesPlugin.getWorkspace().getRoot().findMember(path);
		}else{
			// Dialogs open on the UI thread through syncExec. stat is final so the runnable can
			// read it.
			Display.getDefault().syncExec(new Runnable(){
				
				public void run() {
					// -1005 gets a plain failure dialog and -1006 an information dialog. Any other
					// nonzero status adds the connect error text for that code.
					if (stat ==  -1005){
						MessageDialog.openError(getShell(), 
								Messages.getString("NewOS2200FileWizard.renameOS2200Element"), 
								Messages.getString("NewOS2200FileWizard.renameFailed"));
					}else if(stat == -1006){
						MessageDialog.openInformation(getShell(),
								Messages.getString("NewOS2200FileWizard.renameOS2200Element"), 
								Messages.getString("NewOS2200FileWizard.8"));	
					}
					else{
						MessageDialog.openError(
								getShell(), Messages
								.getString("NewOS2200FileWizard.renameOS2200Element"), 
								Messages.getString("NewOS2200FileWizard.renameFailed") + "\n\n"
								+ OS2200FileInterface.getConnectErrorMsg(stat, project));   
					}   
				}
				
			});
		}
		// Progress is reported whether or not the rename succeeded.
		monitor.worked(1);
	}
}
