/*
 * Opens this plug-in's COBOL source creation wizard in a dialog, offered when every selected
 * element is a source folder or a source file.
 */
package org.eclipse.cobol.ui.views.actions;

import com.fenrenix.os2200.i18nSupport.Messages;

import org.eclipse.cobol.ui.CBDTUiPlugin;
import org.eclipse.cobol.ui.views.common.TreeElement;
import org.eclipse.core.internal.registry.ConfigurationElement;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.ui.IWorkbenchSite;

public class NewSourceAction extends SelectionAction {

	/**
	 * Creates a action object for <code>NewSourceAction</code> class.
	 * 
	 */
	public NewSourceAction(IWorkbenchSite site) {
		super(site, Messages.getString("NewSource"));//$NON-NLS-1$
	}

	protected void run(ISelection selection) {
	}

	protected void run(ITextSelection selection) {
	}

	protected void run(TreeElement[] elements) {
		Object obj = null;
		Wizard wizard = null;
		try {

			IExtensionRegistry registry = Platform.getExtensionRegistry();
			IExtension[] extensions = registry.getExtensions(CBDTUiPlugin
					.getPluginId());

			// Only this plug-in's own extensions are searched. With no match, element is null and
			// the call below throws; the catch logs this and returns without a dialog.
			Object element = this.getStdConfigurationElement(extensions);
			obj = ((IConfigurationElement) element)
					.createExecutableExtension("class"); //$NON-NLS-1$
			wizard = (Wizard) obj;
		} catch (Exception exp) {
			CBDTUiPlugin.logError(exp);
			return;
		}
		// Parented to the active workbench window's shell, not the view's.
		WizardDialog dialog = new WizardDialog(CBDTUiPlugin.getDefault()
				.getWorkbench().getActiveWorkbenchWindow().getShell(), wizard);
		dialog.setMinimumPageSize(500, 350);
		dialog.create();
		dialog.open();
	}

	/**
	 * Returns the configuration element of ID element for the COBOL Source
	 * Creation Wizard
	 */
	private ConfigurationElement getStdConfigurationElement(IExtension[] exts) {
		// The id attribute is compared exactly and with case; elements without an id are skipped.
		final String ID = "id"; //$NON-NLS-1$
		final String wizardId = "org.eclipse.cobol.ui.wizards.projectmanagement.COBOLSourceCreationWizard"; //$NON-NLS-1$
		for (int i = 0; i < exts.length; i++) {
			IConfigurationElement[] elements = exts[i]
					.getConfigurationElements();
			for (int j = 0; j < elements.length; j++) {
				if (elements[j] != null && elements[j].getAttribute(ID) != null
						&& elements[j].getAttribute(ID).equals(wizardId)) {
					// The first match in extension order wins.
					return (ConfigurationElement) elements[j];
				}
			}
		}
		return null;
	}

	protected void selectionChanged(ISelection selection) {
	}

	/**
	 * Returns <Code>true</Code> if every selected element is a source folder
	 * or a source file
	 */
	public boolean isValid() {
		TreeElement[] elements = getSelectedElements();
		// A null or empty selection is invalid. A folder and a file give true, while a folder
		// followed by any other element stops at the second element with false.
		if (elements != null && elements.length > 0) {
			int size = elements.length;
			boolean result = true;
			for (int i = 0; i < size; i++) {
				if (elements != null
						&& (isSourceFolder(elements[i]) || isSourceFile(elements[i]))) {
					result = true;
				} else {
					result = false;
					break;
				}
			}
			return result;
		}
		return false;
	}
}
