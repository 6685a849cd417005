/*
 * Lets the user give an element of an OS 2200 project a new host name and a new element type. init
 * takes the selected file, the single page shows its host name with dots written as slashes plus a
 * type combo, and the name field enables Finish only while it holds a valid element name.
 * performFinish renames the element on the host only when the name really changed, rebuilds or
 * refreshes the project's file, and then stores the chosen type on the resulting file.
 */
package com.fenrenix.tde.ui.wizards;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.core.OS2200FileInterface;
import com.fenrenix.tde.core.OS2200ProjectUpdate;
import com.fenrenix.tde.core.ProjectProperties;

import java.util.Arrays;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;

/**
 * Renames an element of an OS 2200 project on the host and changes its element type. The project's
 * link is made anew under the new name, pointing at the renamed cached copy.
 */
public class RenameOS2200FileWizard extends Wizard {

	/**
	 * Set by init; null when the first selected element is not a file.
	 */
	private IFile file;
	private Text nameText;
	private Combo typeCombo;

	public RenameOS2200FileWizard() {
		setWindowTitle(Messages.getString("RenameOS2200FileWizard.0")); //$NON-NLS-1$
	}

	public void init(IWorkbench workbench, IStructuredSelection selection) {
		Object first = selection == null ? null : selection.getFirstElement();
		file = first instanceof IFile ? (IFile) first : null;
	}

	public void addPages() {
		addPage(new WizardPage("RenameOS2200FilePage") { //$NON-NLS-1$
			public void createControl(Composite parent) {
				setTitle(Messages.getString("RenameOS2200FileWizard.0")); //$NON-NLS-1$
				PlatformUI.getWorkbench().getHelpSystem().setHelp(parent, "com.fenrenix.tde.ui.Rename_Type_modification"); //$NON-NLS-1$
				Composite c = new Composite(parent, SWT.NONE);
				c.setLayout(new GridLayout(2, false));
				new Label(c, SWT.NONE).setText(Messages.getString("RenameOS2200FileWizard.name")); //$NON-NLS-1$
				nameText = new Text(c, SWT.BORDER);
				nameText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
				// Dots are shown as slashes, so "ELT.VER" appears as "ELT/VER"; performFinish
				// turns them back into dots.
				nameText.setText(elementName().replace('.', '/'));
				new Label(c, SWT.NONE).setText(Messages.getString("RenameOS2200FileWizard.type")); //$NON-NLS-1$
				typeCombo = new Combo(c, SWT.READ_ONLY);
				typeCombo.setItems(OS2200ProjectUpdate.eltTypes);
				String type = new ProjectProperties().getPropertyFor(file, ProjectProperties.ELT_TYPE);
				// A type missing from eltTypes gives indexOf -1, which Math.max turns into index
				// 0, the entry performFinish stores as no type.
				typeCombo.select(Math.max(0, Arrays.asList(OS2200ProjectUpdate.eltTypes).indexOf(type)));
				// The page is completed only by editing the name; every edit validates the trimmed
				// text and shows its error.
				nameText.addListener(SWT.Modify, e -> {
					boolean ok = OS2200FileInterface.verifyEltName(nameText.getText().trim());
					setErrorMessage(ok ? null : Messages.getString("RenameOS2200FileWizard.badName", nameText.getText().trim())); //$NON-NLS-1$
					setPageComplete(ok);
				});
				setControl(c);
			}
		});
	}

	/** @return the element's name on the host (ELT or ELT.VER) */
	private String elementName() {
		IPath raw = file.getRawLocation();
		// For a linked element the last segment of the raw location is the host name; otherwise
		// the workspace file name is used.
		return raw == null ? file.getName() : raw.lastSegment();
	}

	public boolean performFinish() {
		String oldName = elementName();
		// Upper-cases and restores the dots, so "elt/ver" becomes "ELT.VER".
		String newName = nameText.getText().trim().toUpperCase().replace('/', '.');
		// Index 0, or no selection, stores a null type.
		String type = typeCombo.getSelectionIndex() <= 0 ? null : typeCombo.getText();
		try {
			IFile target = file;
			// A change of case only is not a rename; then only the type is updated on the existing
			// file.
			if (!newName.equalsIgnoreCase(oldName)) {
				// Taken before the rename because the old link is deleted further down.
				IPath cached = file.getRawLocation();
				long rc = OS2200FileInterface.renameOS2200Elt(OS2200ProjectUpdate.getProperties(file.getProject()), oldName,
						newName, file);
				// A nonzero code means the host rename failed; its message goes on the page and
				// the wizard stays open.
				if (rc != 0) {
					((WizardPage) getPages()[0]).setErrorMessage(OS2200FileInterface.getConnectErrorMsg(rc, file.getProject()));
					return false;
				}
				target = file.getProject().getFile(newName);
				if (file.isLinked()) {
					// The new link points at the renamed cached copy in the old copy's folder;
					// ALLOW_MISSING_LOCAL still makes it when that copy is not on disk. The old
					// link is removed only afterwards.
					target.createLink(cached.removeLastSegments(1).append(newName), IResource.ALLOW_MISSING_LOCAL, null);
					file.delete(true, null);
				} else {
					// An unlinked file was renamed in place, so a one-level refresh picks up its
					// new name.
					file.getProject().refreshLocal(IResource.DEPTH_ONE, null);
				}
			}
			// The type is set on the renamed file, since the old handle no longer stands for the
			// element.
			new ProjectProperties().setPropertyFor(target, ProjectProperties.ELT_TYPE, type);
			return true;
		} catch (CoreException e) {
			OS2200CorePlugin.logger.error(e.getMessage(), e);
			((WizardPage) getPages()[0]).setErrorMessage(e.getMessage());
			return false;
		}
	}
}
