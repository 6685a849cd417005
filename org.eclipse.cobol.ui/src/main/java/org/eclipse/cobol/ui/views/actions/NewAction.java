package org.eclipse.cobol.ui.views.actions;

import com.fenrenix.os2200.i18nSupport.Messages;

import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.cobol.ui.CBDTUiPlugin;
import org.eclipse.cobol.ui.views.common.TreeElement;
import org.eclipse.cobol.ui.views.dependency.DependencyView;
import org.eclipse.cobol.ui.views.structures.StructuresView;
import org.eclipse.core.internal.registry.ConfigurationElement;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.ui.IWorkbenchSite;
import org.eclipse.ui.internal.WorkbenchPlugin;
import org.eclipse.ui.wizards.newresource.BasicNewFileResourceWizard;

/**
 * Context-menu action that opens a new-file wizard from the dependency or structures view. It is
 * enabled only for a single selected element.
 */
public class NewAction extends SelectionAction {

	/**
	 * Creates a new instance of the class <code>NewAction</code>.
	 * 
	 */
	public NewAction(IWorkbenchSite site) {
		super(site, Messages.getString("Newfile"));//$NON-NLS-1$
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
	 * Returns <Code>true</Code> if a single element is selected that is a
	 * valid target for creating a new file
	 */
	public boolean isValid() {
		TreeElement[] elements = getSelectedElements();
		// The action is disabled when nothing or more than one element is selected. The one
		// element must pass one of the three isOther checks from SelectionAction.
		if (elements != null && elements.length == 1 && 
				(isOtherFolder(elements[0])||
				 isOtherSubFolder(elements[0]) ||
				 isOtherFile(elements[0]) )) {
			return true;
		}
		return false;
	}
	
	/**
	 * Opens the new file wizard dialog and restores the viewer selection
	 * afterwards
	 */
	private void createNewFile() {
		
		Object obj = null;
		Wizard wizard = null;
		TreeViewer fTreeViewer = null;
		ISelection selection = null;
		// The selection is captured before the wizard runs so that it can be put back on the
		// viewer once the dialog closes.
		selection = super.getSelection();
		try {
			// Only these two views supply a tree viewer. For any other view part the viewer stays
			// null, and the selection is not restored after the dialog.
			if ((getViewPart() instanceof DependencyView)){
				fTreeViewer = ((DependencyView)getViewPart()).getViewer();
			} else if ((getViewPart() instanceof StructuresView)) {
				fTreeViewer = ((StructuresView)getViewPart()).getViewer();
			}
			IResource resource = null;
			// This is the resource of the last selected element, or null when there is none.
			resource = this.getSelectedResource(super.getSelection());
			if (fTreeViewer != null) {
				resetSelection(super.getSelection(), fTreeViewer);
			}
			// Eclipse's new file wizard is declared by org.eclipse.ui.ide since 3.0
			obj = getStdConfigurationElement(Platform.getExtensionRegistry().getExtensions("org.eclipse.ui.ide")).createExecutableExtension("class"); //$NON-NLS-1$ //$NON-NLS-2$
			wizard = (Wizard) obj;
			if (wizard instanceof BasicNewFileResourceWizard) {
				BasicNewFileResourceWizard.selectAndReveal(resource,
						CBDTUiPlugin.getActiveWorkbenchWindow());
				
				((BasicNewFileResourceWizard) wizard).init(CBDTUiPlugin
						.getActiveWorkbenchWindow().getWorkbench(),
						(IStructuredSelection) selection);
			}
		} catch (Exception exp) {
			CBDTUiPlugin.logError(exp);
			return;
		}
		WizardDialog dialog = new WizardDialog(getShell(), wizard);
		// The dialog is never smaller than 500 by 350 pixels.
		dialog.setMinimumPageSize(500, 350);
		dialog.create();
		dialog.open();
		
		if (fTreeViewer != null) {
			fTreeViewer.setSelection(selection, true);
		}
	}
	
	/**
	 * Returns the configuration element of ID element for File Creation
	 */
	private IConfigurationElement getStdConfigurationElement(IExtension[] exts) {
		// Returns the first element, across all given extensions, whose id attribute equals the
		// target exactly (case-sensitive). Returns null when no element matches.
		final String ID = "id";//$NON-NLS-1$
		final String wizardId = "org.eclipse.ui.wizards.new.file";//$NON-NLS-1$
		for (int i = 0; i < exts.length; i++) {
			IConfigurationElement[] elements = exts[i]
					.getConfigurationElements();
			for (int j = 0; j < elements.length; j++) {
				if (elements[j] != null && elements[j].getAttribute(ID) != null
						&& elements[j].getAttribute(ID).equals(wizardId)) {
					return elements[j];
				}
			}
		}
		return null;
	}

	
	
	/**
	 * Forces the selection of a particular element in viewer
	 * 
	 * @param selection
	 * @param viewer
	 */
	public void resetSelection(ISelection selection, TreeViewer viewer) {
		StructuredSelection structuredSelection = convertSelection(selection);
		// If no selected object yields a resource, the viewer selection is left as it was.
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
		// A selection that is not structured yields an empty result. Objects that are neither
		// resources nor adapt to one are dropped.
		ArrayList result = new ArrayList();
		
		if (selection instanceof IStructuredSelection) {
			IStructuredSelection ssel = (IStructuredSelection) selection;
			Iterator i = ssel.iterator();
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
	
	
	/**
	 * Returns the resource of the last element only. An adaptable element with no resource adapter
	 * resets the result to null, while any other non-resource element leaves it unchanged. Returns
	 * null for an empty or non-structured selection.
	 */
	private IResource getSelectedResource(ISelection selection) {
		IResource r = null;
		if (selection instanceof IStructuredSelection) {
			IStructuredSelection ssel = (IStructuredSelection) selection;
			Iterator i = ssel.iterator();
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
}
