/*
 * Creates a new project from two wizard pages when the user presses Finish. init keeps the
 * workbench and turns on the progress monitor. addPages adds the name and location page first and
 * the target page second. performFinish reads both pages on the UI thread, then runs the workspace
 * work through the container: create, open, add the nature, and store the target name and type as
 * persistent properties. A CoreException thrown inside that work is wrapped, then unwrapped
 * outside, where it is logged and shown, and the wizard stays open.
 */
package org.eclipse.cobol.ui.wizards.projectmanagement;

import com.fenrenix.os2200.i18nSupport.Messages;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.cobol.core.build.util.IBuildConstants;
import org.eclipse.cobol.ui.CBDTUiPlugin;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.wizards.newresource.BasicNewResourceWizard;

/**
 * The new COBOL project wizard (id org.eclipse.cobol.ui.wizards.projectmanagement.ProjectCreationNewWizard):
 * creates a project with the COBOL nature and keeps the target chosen on the second page in the
 * project's target properties.
 */
public class ProjectCreationNewWizard extends Wizard implements INewWizard {

	/**
	 * The only nature id written into the project description once the project exists. It is
	 * package-visible.
	 */
	static final String COBOL_NATURE = "org.eclipse.cobol.core.COBOLNature"; //$NON-NLS-1$

	/**
	 * Set in init. If init was never called it stays null, and performFinish then skips selecting
	 * and revealing the new project.
	 */
	private IWorkbench workbench;

	private NewProjectCreationPage mainPage;

	private ProjectCreationTargetPage targetPage;

	public void init(IWorkbench workbench, IStructuredSelection selection) {
		this.workbench = workbench;
		setWindowTitle(Messages.getString("COBOL_PROJECT")); //$NON-NLS-1$
		// Needed because performFinish runs its work through getContainer().run, which reports to
		// the progress monitor.
		setNeedsProgressMonitor(true);
	}

	public void addPages() {
		mainPage = new NewProjectCreationPage("NewProjectCreationPage"); //$NON-NLS-1$
		mainPage.setTitle(Messages.getString("COBOL_PROJECT")); //$NON-NLS-1$
		addPage(mainPage);
		targetPage = new ProjectCreationTargetPage("ProjectCreationTargetPage"); //$NON-NLS-1$
		addPage(targetPage);
	}

	public boolean performFinish() {
		// This is only a handle. The project does not exist until create runs inside the runnable.
		final IProject project = mainPage.getProjectHandle();
		final IProjectDescription description = ResourcesPlugin.getWorkspace().newProjectDescription(project.getName());
		// When the default location is used, the description's location is left unset.
		if (!mainPage.useDefaults())
			description.setLocation(mainPage.getLocationPath());
		// The target page's control is created only when the user turns to that page. If Finish is
		// pressed on the first page, the control is null. For a project named PAYROLL the target
		// name is then PAYROLL and the type is the executable one.
		final boolean targetChosen = targetPage.getControl() != null;
		final String targetName = targetChosen ? targetPage.getTargetName() : project.getName();
		final boolean library = targetChosen && targetPage.getLibButton();
		try {
			// fork=true runs the work off the UI thread, which is why every page value was copied
			// into a final first. cancelable=false turns off the Cancel button.
			getContainer().run(true, false, monitor -> {
				try {
					project.create(description, monitor);
					project.open(monitor);
					// natures of the description given to create() are not configured: add the nature now
					IProjectDescription desc = project.getDescription();
					// Replaces the nature list with COBOL_NATURE alone; any other ids in the
					// description are dropped.
					desc.setNatureIds(new String[] { COBOL_NATURE });
					project.setDescription(desc, monitor);
					// The persistent properties are written after create and open, so they land on
					// the existing, open project.
					project.setPersistentProperty(IBuildConstants.QUALIFIED_TARGET_NAME, targetName);
					project.setPersistentProperty(IBuildConstants.QUALIFIED_TARGET_TYPE,
							library ? IBuildConstants.DLL_TARGET_TYPE : IBuildConstants.EXE_TARGET_TYPE);
				} catch (CoreException e) {
					// The runnable may throw only InvocationTargetException, so the CoreException
					// travels inside it and comes back out through getCause below.
					throw new InvocationTargetException(e);
				}
			});
		} catch (InvocationTargetException e) {
			CBDTUiPlugin.logError(e.getCause());
			MessageDialog.openError(getShell(), Messages.getString("COBOL_PROJECT"), e.getCause().getMessage()); //$NON-NLS-1$
			// Returning false keeps the wizard open. Any project created before the failing step
			// stays in the workspace.
			return false;
		} catch (InterruptedException e) {
			return false;
		}
		if (workbench != null)
			BasicNewResourceWizard.selectAndReveal(project, workbench.getActiveWorkbenchWindow());
		return true;
	}
}
