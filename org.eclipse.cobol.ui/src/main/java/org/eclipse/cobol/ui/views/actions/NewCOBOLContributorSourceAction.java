/*
 * Turns one contributed new-wizard extension element into a context-menu action that creates that
 * wizard and shows it in a dialog. The wizard's name is the action label and its toString, which
 * NewActionGroup uses to drop duplicates. Before the wizard is created, a dependency or structures
 * viewer is given the resources behind the current selection. The original selection is then put
 * back before the dialog opens.
 */
package org.eclipse.cobol.ui.views.actions;

import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.cobol.ui.CBDTUiPlugin;
import org.eclipse.cobol.ui.views.common.TreeElement;
import org.eclipse.cobol.ui.views.dependency.DependencyView;
import org.eclipse.cobol.ui.views.structures.StructuresView;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.ui.IWorkbenchSite;

public class NewCOBOLContributorSourceAction extends SelectionAction {
	
	private String contributorClass = null;
	private String contributorName = null;
	private IConfigurationElement fConfigurationElement = null;

	public NewCOBOLContributorSourceAction(IWorkbenchSite site,String contributorName, String contibutorClassName, IConfigurationElement element){
		super(site,contributorName);
		// Assert.isNotNull fails on null, so a class name and an element are required. The name is
		// not checked, and toString returns it even if it is null.
		Assert.isNotNull(contibutorClassName);
		Assert.isNotNull(element);
		this.contributorClass = contibutorClassName;
		this.contributorName = contributorName;
		this.fConfigurationElement = element;
	}
	
	protected void selectionChanged(ISelection sel) {
	}

	protected void run(TreeElement[] element) {
		createNewFile();
	}

	protected void run(ISelection selection) {
	}

	protected void run(ITextSelection selection) {
	}
	
	
	/**
	 * Always returns <Code>true</Code>; the action is valid for any selection
	 */
	public boolean isValid() {
		// Enablement ignores the selection; NewActionGroup instead hides the whole submenu unless
		// one source folder or file is selected.
		return true;
	}
	
	/**
	 * Opens the contributed source creation wizard and restores the viewer
	 * selection
	 */
	private void createNewFile() {
		
		Object obj = null;
		Wizard wizard = null;
		TreeViewer fTreeViewer = null;
		ISelection selection = null;
		// Captured before resetSelection changes the viewer, so it can be restored below.
		selection = super.getSelection();
		try {
			if ((getViewPart() instanceof DependencyView)){
				fTreeViewer = ((DependencyView)getViewPart()).getViewer();
			} else if ((getViewPart() instanceof StructuresView)) {
				fTreeViewer = ((StructuresView)getViewPart()).getViewer();
			}
			IResource resource = null;
			resource = this.getSelectedResource(super.getSelection());
			resetSelection(super.getSelection(), fTreeViewer);
			// Creates an instance of the class named by the element's class attribute. A
			// CoreException is logged, and no dialog opens.
			obj = fConfigurationElement.createExecutableExtension("class");
			if (obj == null) {
				return;
			}
			wizard = (Wizard) obj;
		} catch (CoreException exp) {
			CBDTUiPlugin.logError(exp);
			return;
		}
		// Restored before the dialog opens, so the viewer shows the user's own tree elements again
		// while the wizard runs.
		if (fTreeViewer != null) {
			fTreeViewer.setSelection(selection, true);
		}
		WizardDialog dialog = new WizardDialog(getShell(), wizard);
		dialog.setMinimumPageSize(500, 350);
		dialog.create();
		dialog.open();
	}

	
	/**
	 * Forces the selection of a particular element in viewer
	 * 
	 * @param selection
	 * @param viewer
	 */
	public void resetSelection(ISelection selection, TreeViewer viewer) {
		StructuredSelection structuredSelection = convertSelection(selection);
		if (!structuredSelection.isEmpty()) {
			viewer.setSelection(structuredSelection, true);
		}
	}

	/**
	 * Converts a selection into a selection of the resources it contains.
	 * 
	 * @param selection
	 *            the selection to convert
	 * @return the selected resources; empty if there is no selection or no
	 *         selected object could be converted to an IResource
	 */
	private StructuredSelection convertSelection(ISelection selection) {
		ArrayList result = new ArrayList();
		
		if (selection instanceof IStructuredSelection) {
			IStructuredSelection ssel = (IStructuredSelection) selection;
			Iterator i = ssel.iterator();
			// Objects that are not resources and do not adapt to one are dropped; a file plus a
			// plain string yields just the file.
			while (i.hasNext()) {
				Object o = i.next();
				IResource r = null;
				if (o instanceof IResource) {
					r = (IResource) o;
				} else if (o instanceof IAdaptable) {
					r = ((IAdaptable) o).getAdapter(IResource.class);
				}
				if (r != null) {
					result.add(r);
				}
			}
		}
		return new StructuredSelection(result);
	}
	
	
	private IResource getSelectedResource(ISelection selection) {
		IResource r = null;
		if (selection instanceof IStructuredSelection) {
			IStructuredSelection ssel = (IStructuredSelection) selection;
			Iterator i = ssel.iterator();
			// Each element overwrites r, so the last element decides. A file then an element whose
			// adapter gives null yields null, while a file then a non-adaptable object keeps the
			// file.
			while (i.hasNext()) {
				Object o = i.next();
				if (o instanceof IResource) {
					r = (IResource) o;
				} else if (o instanceof IAdaptable) {
					r = ((IAdaptable) o)
							.getAdapter(IResource.class);
				}
			}
			return r;
		}
		return r;
	}
	
	public String toString() {
		return this.contributorName;
	}
}
