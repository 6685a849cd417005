package com.fenrenix.tde.ui.wizards;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.tde.core.ElementSelectionObject;
import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.core.OS2200ProjectUpdate;
import com.fenrenix.tde.core.ProjectProperties;
import com.fenrenix.tde.ui.views.OS2200WorkFile;
import com.fenrenix.telnet.lib.hostaccount.LoginAccount;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.actions.WorkspaceModifyOperation;

/**
 * The Update OS 2200 Project Contents wizard: the elements of the project's host file are listed
 * with the ones linked into the project checked (UpdateOS2200ProjectPage); Finish makes the
 * project's links exactly the checked elements. It opens from the OS 2200 explorer or File > New
 * on the selected project.
 */
public class UpdateOS2200ProjectContents extends Wizard implements INewWizard {

	private IProject project;
	private UpdateOS2200ProjectPage page;

	public UpdateOS2200ProjectContents() {
		setWindowTitle(Messages.getString("UpdateOs2200Project_0")); //$NON-NLS-1$
		setNeedsProgressMonitor(true);
	}

	/** Takes the project of the first selected element. */
	public void init(IWorkbench workbench, IStructuredSelection selection) {
		Object first = selection == null ? null : selection.getFirstElement();
		if (first instanceof OS2200WorkFile) {
			project = ((OS2200WorkFile) first).getProject();
		} else if (first instanceof IResource) {
			project = ((IResource) first).getProject();
		}
	}

	public IProject getProject() {
		return project;
	}

	public String getHostName() {
		try {
			return OS2200ProjectUpdate.getProperties(project).getProperty(ProjectProperties.LOGIN_PREF_NODE);
		} catch (CoreException e) {
			OS2200CorePlugin.logger.error(e.getMessage(), e);
			return null;
		}
	}

	public String getWorkFile() {
		String workFile = project == null ? null : OS2200ProjectUpdate.getWorkFileForProj(project);
		return workFile == null ? "" : workFile; //$NON-NLS-1$
	}

	/** @return true for an open OS 2200 project whose host account is known */
	public boolean isFinishOk() {
		try {
			return project != null && project.isOpen() && project.hasNature(OS2200ProjectUpdate.NATURE_ID)
					&& LoginAccount.getLoginAccount(getHostName()) != null;
		} catch (CoreException e) {
			OS2200CorePlugin.logger.error(e.getMessage(), e);
			return false;
		}
	}

	public void addPages() {
		page = new UpdateOS2200ProjectPage("UpdateOS2200ProjectPage"); //$NON-NLS-1$
		addPage(page);
	}

	public boolean canFinish() {
		return page.canFinish() && super.canFinish();
	}

	public boolean performFinish() {
		@SuppressWarnings("unchecked")
		final ArrayList<ElementSelectionObject> elements = page.getESOList();
		try {
			getContainer().run(true, false, new WorkspaceModifyOperation() {
				protected void execute(IProgressMonitor monitor) throws CoreException {
					OS2200ProjectUpdate.setLinks(project, elements, monitor);
				}
			});
		} catch (InvocationTargetException e) {
			OS2200CorePlugin.logger.error(e.getTargetException().getMessage(), e.getTargetException());
			return false;
		} catch (InterruptedException e) {
			return false;
		}
		OS2200ProjectUpdate.displayLinkNotes();
		return true;
	}
}
