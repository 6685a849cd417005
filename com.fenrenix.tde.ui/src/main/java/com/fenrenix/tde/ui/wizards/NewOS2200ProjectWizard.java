/*
 * Collects a new OS 2200 project over three pages and creates it when Finish is pressed. PageOne
 * adds a host group under the workbench's name and location fields, and the outer wizard reads
 * those widgets directly through getHostName, getShareState, getShareName and getWorkFile. Any CM
 * Plus data comes from initCM, which must run before addPages so its element list reaches page
 * two, and its build script is pushed to pageNext once the page controls exist. performFinish
 * reads every widget value on the UI thread first, then runs a forked workspace operation that
 * builds the project, stores its settings and links the elements.
 */
package com.fenrenix.tde.ui.wizards;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.os2200.util.TDECoreUtilities;
import com.fenrenix.tde.core.ElementSelectionObject;
import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.core.OS2200FileInterface;
import com.fenrenix.tde.core.OS2200ProjectUpdate;
import com.fenrenix.tde.core.ProjectProperties;
import com.fenrenix.tde.ui.CMPlusDriver;
import com.fenrenix.telnet.lib.hostaccount.LoginAccount;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Properties;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.actions.WorkspaceModifyOperation;
import org.eclipse.ui.dialogs.WizardNewProjectCreationPage;

/**
 * The New OS 2200 Project wizard: the project name and location with the host, the kind of share
 * and the host file (first page), the elements to link (NewOS2200ProjectPageTwo) and the build
 * script and breakpoint files (NewOS2200ProjectPageNext). Finish creates the project with the OS 2200
 * nature, stores its settings and links the chosen elements.
 */
public class NewOS2200ProjectWizard extends Wizard implements INewWizard {

	/**
	 * The combo index of each entry is used as the ordinal of OS2200ProjectUpdate.Share in
	 * getShareState, so these entries must keep the same order as that enum's constants.
	 */
	private static final String[] SHARE_KINDS = { "os2200", "Custom share", "Named share" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

	private PageOne pageOne;
	private NewOS2200ProjectPageTwo pageTwo;
	private NewOS2200ProjectPageNext pageNext;
	/**
	 * Stays null unless initCM found CM Plus data; addPages and createPageControls both skip the
	 * CM Plus steps when it is null.
	 */
	private CMPlusDriver cmPlus;

	/** The first page: the workbench's project name and location page with the host settings. */
	private class PageOne extends WizardNewProjectCreationPage {

		/**
		 * The four widgets are read straight from the outer wizard, so they must exist, which
		 * means createControl has run, before any getter is called.
		 */
		private Combo hostCombo;
		private Combo shareKindCombo;
		private Text shareText;
		private Text workFileText;

		PageOne() {
			super("NewOS2200ProjectPageOne"); //$NON-NLS-1$
			setTitle(Messages.getString("NewOS2200ProjectWizard.title")); //$NON-NLS-1$
		}

		/**
		 * The host group is added to the composite the workbench page builds, so it sits below the
		 * project name and location fields.
		 */
		public void createControl(Composite parent) {
			super.createControl(parent);
			Group group = new Group((Composite) getControl(), SWT.NONE);
			group.setText(Messages.getString("NewOS2200ProjectWizard.host")); //$NON-NLS-1$
			group.setLayout(new GridLayout(2, false));
			group.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			new Label(group, SWT.NONE).setText(Messages.getString("NewOS2200ProjectWizard.hostAccount")); //$NON-NLS-1$
			hostCombo = new Combo(group, SWT.READ_ONLY);
			for (LoginAccount la : LoginAccount.getLoginAccounts()) {
				hostCombo.add(la.getName());
			}
			if (hostCombo.getItemCount() > 0) {
				hostCombo.select(0);
			}
			new Label(group, SWT.NONE).setText(Messages.getString("OFCSView.share")); //$NON-NLS-1$
			shareKindCombo = new Combo(group, SWT.READ_ONLY);
			shareKindCombo.setItems(SHARE_KINDS);
			shareKindCombo.select(0);
			new Label(group, SWT.NONE).setText(Messages.getString("NewOS2200ProjectWizard.shareName")); //$NON-NLS-1$
			shareText = new Text(group, SWT.BORDER);
			shareText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			new Label(group, SWT.NONE).setText(Messages.getString("NewOS2200ProjectWizard.workFile")); //$NON-NLS-1$
			workFileText = new Text(group, SWT.BORDER);
			workFileText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			// Every change to any host widget reruns the whole validation, so the error shown
			// always belongs to the first failing check.
			hostCombo.addListener(SWT.Selection, e -> setPageComplete(validatePage()));
			shareKindCombo.addListener(SWT.Selection, e -> setPageComplete(validatePage()));
			shareText.addListener(SWT.Modify, e -> setPageComplete(validatePage()));
			workFileText.addListener(SWT.Modify, e -> setPageComplete(validatePage()));
			// Validates once after all controls exist so the page starts complete or incomplete to
			// match the initial selections.
			setPageComplete(validatePage());
		}

		protected boolean validatePage() {
			// hostCombo is null until createControl has built the host group, so any validation
			// before that reports the page as incomplete instead of failing on a null widget.
			if (!super.validatePage() || hostCombo == null) {
				return false;
			}
			String error = null;
			// The checks run in order and stop at the first problem: a host must be chosen; every
			// kind except the standard share needs a share name; every kind except a named share
			// needs a legal host file name, because on a named share the share itself is the file.
			if (hostCombo.getSelectionIndex() < 0) {
				error = Messages.getString("NewOS2200ProjectWizard.noHost"); //$NON-NLS-1$
			} else if (getShareState() != OS2200ProjectUpdate.Share.stdShare && shareText.getText().trim().length() == 0) {
				error = Messages.getString("NewOS2200ProjectWizard.noShare"); //$NON-NLS-1$
			} else if (getShareState() != OS2200ProjectUpdate.Share.nShare
					&& !OS2200FileInterface.legalOS2200FileName(workFileText.getText().trim())) {
				error = Messages.getString("NewOS2200ProjectWizard.badWorkFile", workFileText.getText().trim()); //$NON-NLS-1$
			}
			// Passing null clears any earlier message once the page is valid again.
			setErrorMessage(error);
			return error == null;
		}
	}

	public NewOS2200ProjectWizard() {
		setWindowTitle(Messages.getString("NewOS2200ProjectWizard.title")); //$NON-NLS-1$
		// The progress monitor lets performFinish run its workspace operation inside the wizard
		// dialog.
		setNeedsProgressMonitor(true);
	}

	public void init(IWorkbench workbench, IStructuredSelection selection) {
	}

	/**
	 * Takes the elements and the build script of a CM Plus project.
	 * 
	 * @param dir the folder holding the CM Plus information element
	 * @param basePath the path put before the elements in the build script
	 */
	public void initCM(String dir, String basePath) {
		// Must be called before addPages, which reads cmPlus to fill page two.
		cmPlus = CMPlusDriver.checkForCMPlus(dir, basePath);
	}

	public void addPages() {
		pageOne = new PageOne();
		addPage(pageOne);
		pageTwo = new NewOS2200ProjectPageTwo("NewOS2200ProjectPageTwo"); //$NON-NLS-1$
		if (cmPlus != null) {
			pageTwo.setEsoList(cmPlus.getEltList());
		}
		addPage(pageTwo);
		pageNext = new NewOS2200ProjectPageNext("NewOS2200ProjectPageNext"); //$NON-NLS-1$
		addPage(pageNext);
	}

	/**
	 * pageNext's controls only exist after super.createPageControls, so the build script is set
	 * afterwards.
	 */
	public void createPageControls(Composite pageContainer) {
		super.createPageControls(pageContainer);
		if (cmPlus != null) {
			pageNext.setBuildScript(cmPlus.getBuildScript());
		}
	}

	public String getHostName() {
		// Gives the combo text, which is empty when no login account exists.
		return pageOne.hostCombo.getText();
	}

	public OS2200ProjectUpdate.Share getShareState() {
		// Math.max turns the -1 of an empty selection into index 0, the first Share constant.
		return OS2200ProjectUpdate.Share.values()[Math.max(pageOne.shareKindCombo.getSelectionIndex(), 0)];
	}

	public String getShareName() {
		// The standard share always uses the fixed name os2200, whatever is typed in the share
		// field.
		return getShareState() == OS2200ProjectUpdate.Share.stdShare ? "os2200" : pageOne.shareText.getText().trim(); //$NON-NLS-1$
	}

	public IProject getProjectHandle() {
		return pageOne.getProjectHandle();
	}

	/**
	 * @param create make the host file in the share when it is not there yet
	 * @return the host file QUAL*FILE. of the project; "" on a named share, which is the file
	 */
	public String getWorkFile(OS2200ProjectUpdate.Share shareState, LoginAccount la, String shareName, boolean create) {
		if (shareState == OS2200ProjectUpdate.Share.nShare) {
			return ""; //$NON-NLS-1$
		}
		// Upper-cases the name and adds a trailing dot when missing: "qual*file" becomes
		// "QUAL*FILE.", and "QUAL*FILE." stays as it is.
		String workFile = pageOne.workFileText.getText().trim().toUpperCase();
		if (!workFile.endsWith(".")) workFile += "."; //$NON-NLS-1$
		// The folder is made only when create is true and an account is given; performFinish
		// passes false, so a finish never creates it.
		if (create && la != null) {
			java.io.File dir = TDECoreUtilities.toHostFile(
					OS2200FileInterface.getCIFSFromQualFile(la.getHostAccount().getCifsHostId(), workFile, shareName));
			// A folder that cannot be made is only logged; the name is still returned.
			if (!dir.isDirectory() && !dir.mkdirs()) {
				OS2200CorePlugin.logger.warn("Cannot create the host file " + dir); //$NON-NLS-1$
			}
		}
		return workFile;
	}

	public boolean performFinish() {
		final IProject project = getProjectHandle();
		final IProjectDescription description = ResourcesPlugin.getWorkspace().newProjectDescription(project.getName());
		// A null location makes the project use the workspace default location.
		final Path location = pageOne.useDefaults() ? null : new Path(pageOne.getLocationPath().toOSString());
		final String hostName = getHostName();
		// A false result keeps the wizard open so the breakpoint settings can be corrected.
		if (!pageNext.checkBreakpointShare(LoginAccount.getLoginAccount(hostName).getHostAccount())) {
			return false;
		}
		final Properties props = pageNext.prepareProps();
		props.setProperty(ProjectProperties.LOGIN_PREF_NODE, hostName);
		props.setProperty(ProjectProperties.WORKFILE_PREF_NODE,
				getWorkFile(getShareState(), LoginAccount.getLoginAccount(getHostName()), getShareName(), false));
		props.setProperty(ProjectProperties.BUILDSCRIPT_PREF_NODE, pageNext.getBuildScript());
		@SuppressWarnings("unchecked")
		final ArrayList<ElementSelectionObject> elements = pageTwo.getControl() == null ? new ArrayList<ElementSelectionObject>()
				: (ArrayList<ElementSelectionObject>) pageTwo.getESOList();
		WorkspaceModifyOperation op = new WorkspaceModifyOperation() {
			protected void execute(IProgressMonitor monitor) throws CoreException {
				// The order matters: the builder goes into the description before finishProject
				// creates the project from it, and the properties are stored before the links are
				// added and the host to project map is updated.
				OS2200ProjectUpdate.setBuilder(project, description);
				OS2200ProjectUpdate.finishProject(project, location, description, new NullProgressMonitor());
				OS2200ProjectUpdate.setProperties(project, props);
				OS2200ProjectUpdate.addLinks(project, elements, monitor);
				OS2200ProjectUpdate.updateHostProjMap(hostName, project.getName());
			}
		};
		try {
			// Runs forked and not cancelable, so every widget value was read into final locals
			// beforehand.
			getContainer().run(true, false, op);
		} catch (InvocationTargetException e) {
			OS2200CorePlugin.logger.error(e.getTargetException().getMessage(), e.getTargetException());
			MessageDialog.openError(getShell(), Messages.getString("NewOS2200ProjectWizard.title"), //$NON-NLS-1$
					String.valueOf(e.getTargetException().getMessage()));
			return false;
		} catch (InterruptedException e) {
			return false;
		}
		// Shown only after the operation succeeded.
		OS2200ProjectUpdate.displayLinkNotes();
		return true;
	}
}
