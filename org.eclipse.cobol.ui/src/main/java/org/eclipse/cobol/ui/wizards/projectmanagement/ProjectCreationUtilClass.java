package org.eclipse.cobol.ui.wizards.projectmanagement;

import com.fenrenix.os2200.i18nSupport.Messages;

import org.eclipse.cobol.ui.CBDTUiPlugin;
import org.eclipse.cobol.ui.views.common.TreeElement;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchPartSite;
import org.eclipse.ui.part.WorkbenchPart;

public class ProjectCreationUtilClass
{
	/**
	* 
	* @param title the dialog title
	* Opens a Message Dialog to send 'Project does not exist'
	* error message
	*/
	public static void openErrorDialog(String title)
	{
		// Uses a new parentless shell; the message is fixed and only the title varies. The call
		// blocks until the box is closed.
		Shell shell = new Shell();
		int style = SWT.ICON_ERROR;
		MessageBox msgbox = new MessageBox(shell, style | SWT.PRIMARY_MODAL);
		msgbox.setText(title);
		msgbox.setMessage(Messages.getString("ProjectBrowserControl.project_does_not_exist")); //$NON-NLS-1$
		msgbox.open();
		shell.dispose();
	}

	/**
	 * @return the name of the project of the current selection, or an empty string
	 */
	public static String getSelectedProjectName()
	{

		String pName = ""; //$NON-NLS-1$
		// Only the first workbench page of the active window is consulted.
		WorkbenchPart part =
			(WorkbenchPart) CBDTUiPlugin
				.getActiveWorkbenchWindow()
				.getPages()[0]
				.getActivePart();

		if (part != null)
		{
			// In the Resource Navigator, any selected resource resolves to its owning project.
			if (part.getSite().getId().equals("org.eclipse.ui.views.ResourceNavigator")) //$NON-NLS-1$
			{
				IStructuredSelection sel = (IStructuredSelection) part.getSite().getSelectionProvider().getSelection();
				Object elem = sel.getFirstElement();
				if (elem != null)
				{
					return getResourceProjectName(elem);
				}
			} 
			else if
				(part.getSite().getId().equals(Messages.getString("STRUCTURES_VIEW_ID")) || part.getSite().getId().equals(Messages.getString("DEPENDENCY_VIEW_ID"))) //$NON-NLS-1$ //$NON-NLS-2$
			{
				IStructuredSelection sel = (IStructuredSelection) part.getSite().getSelectionProvider().getSelection();
				Object elem = sel.getFirstElement();
				if (elem != null)
				{
					return getTreeElementProjectName(elem);
				}

			}
			else
			{
				// get all "views" and look for the Structures View, the Dependency View or the Resource Navigator
				IViewReference[] viewReferences = CBDTUiPlugin.getActiveWorkbenchWindow().getPages()[0].getViewReferences();

				//Check if a selection is being provided by one of these views
				int noOfViewReferences = viewReferences.length;
				ISelection sel = null;
				// Scans views in reference order; the first of the three known views with a
				// non-empty selection decides the result.
				for (int i = 0; i < noOfViewReferences; i++)
				{
					IWorkbenchPart viewPart = viewReferences[i].getPart(false);
					// A view not yet created is skipped; one lacking a site or selection provider
					// ends the whole scan with an empty string.
					if (viewPart == null)
						continue;
					IWorkbenchPartSite site = viewPart.getSite();
					if (site == null)
						return ""; 
					ISelectionProvider selProvider = site.getSelectionProvider();
					if (selProvider == null)
						return ""; 
					sel = viewReferences[i].getPart(false).getSite().getSelectionProvider().getSelection();
					// A view with a non-structured selection is skipped.
					if (!(sel instanceof IStructuredSelection))
					{
						continue;
					}
					IStructuredSelection selection = (IStructuredSelection) sel;
					Object elem = selection.getFirstElement();
					if (elem != null) {
						if (viewReferences[i].getId().equals(Messages.getString("DEPENDENCY_VIEW_ID"))) //$NON-NLS-1$
						{
							return getTreeElementProjectName(elem);
						}
						if (viewReferences[i].getId().equals(Messages.getString("STRUCTURES_VIEW_ID"))) //$NON-NLS-1$
						{
							return getTreeElementProjectName(elem);
						}
						if (viewReferences[i].getId().equals("org.eclipse.ui.views.ResourceNavigator")) //$NON-NLS-1$
						{
							return getResourceProjectName(elem);
						}
					}
				}
			}
		}
		// Empty when there is no active part or no matching selection was found.
		return pName;
	}

	/**
	 * An IProject gives its own name, another IResource gives its project's name, and anything
	 * else gives an empty string.
	 */
	private static String getResourceProjectName(Object obj)
	{
		String projectName = ""; //$NON-NLS-1$
		if (obj != null)
		{
			Object p = obj;
			if (p instanceof IProject)
			{
				IProject proj = (IProject) p;
				projectName = proj.getName();
				return projectName;
			} 
			else if (p instanceof IResource)
			{
				projectName = ((IResource) p).getProject().getName();
				return projectName;
			}
		}
		return projectName;
	}

	/**
	 * Only a TreeElement with a non-null project yields a name; anything else gives an empty
	 * string.
	 */
	private static String getTreeElementProjectName(Object obj)
	{
		String projectName = ""; //$NON-NLS-1$
		Object p = obj;
		if (p instanceof TreeElement)
		{
			TreeElement treeElement = (TreeElement) p;
			if (treeElement.getIProject() != null)
			{
				projectName = treeElement.getIProject().getName();
				return projectName;
			} 
		}
		return projectName;
	}
}
