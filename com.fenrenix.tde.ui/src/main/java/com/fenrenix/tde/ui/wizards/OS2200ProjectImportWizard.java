/*
 * Runs an import wizard with a single page that creates the checked projects. When the active
 * perspective of the first workbench window is the OS 2200 one, it then starts background work for
 * each checked project. One low-priority thread marks the project's top-level files as zero-byte
 * placeholders, and another connects the project to its host, downloads elements when the
 * workspace lazy-loading property is "On", and refreshes the OS 2200 view. Each project's host
 * connection details are also saved in the workbench preference store, and the import folder is
 * cleaned on finish or cancel.
 */
package com.fenrenix.tde.ui.wizards;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.os2200.util.OS2200ArchitectureConstant;
import com.fenrenix.os2200.util.TDECoreUtilities;
import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.core.OS2200ProjectUpdate;
import com.fenrenix.tde.ui.utils.OS2200ArchitectureUtils;
import com.fenrenix.tde.ui.views.OS2200View;
import com.fenrenix.telnet.lib.hostaccount.HostAccount;
import com.fenrenix.telnet.lib.hostaccount.LoginAccount;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.preference.IPersistentPreferenceStore;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.IImportWizard;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.ide.IDEWorkbenchPlugin;
import org.eclipse.ui.internal.wizards.datatransfer.DataTransferMessages;

/**
 * <dl>
 * <dt>
 * <b>Purpose:</b>
 * </dt>
 * 
 * <dd> Wizard to import OS 2200 projects.
 * </dd>
 * </dl>
 */
public class OS2200ProjectImportWizard extends Wizard implements IImportWizard {
	private OS2200ProjectsImportWizardPage mainPage;

	private IStructuredSelection currentSelection = null;

	private String initialPath = null;

	/**
	 * Dialog settings section reused on every run; the constructor adds it on first use so
	 * setDialogSettings never receives null.
	 */
	private static final String EXTERNAL_PROJECT_SECTION = "ExternalProjectImportWizard"; //$NON-NLS-1$

	public OS2200ProjectImportWizard() {
		this(null);
	}

	/**
	 * path becomes the page's initial path and is null when the no-argument constructor is used.
	 */
	public OS2200ProjectImportWizard(String path) {
		initialPath = path;
		setNeedsProgressMonitor(true);
		IDialogSettings workbenchSettings = IDEWorkbenchPlugin.getDefault()
				.getDialogSettings();
		IDialogSettings section = workbenchSettings
				.getSection(EXTERNAL_PROJECT_SECTION);
		if (section == null) {
			section = workbenchSettings
					.addNewSection(EXTERNAL_PROJECT_SECTION);
		}
		setDialogSettings(section);
	}

	public void addPages() {
		super.addPages();
		// currentSelection is set only by init, so until init has run the page receives null here.
		mainPage = new OS2200ProjectsImportWizardPage(
				"wizardExternalProjectsPage", initialPath, //$NON-NLS-1$
				currentSelection);
		addPage(mainPage);
	}

	/**
	 * @see org.eclipse.ui.IWorkbenchWizard
	 *      #init(org.eclipse.ui.IWorkbench,
	 *      org.eclipse.jface.viewers.IStructuredSelection)
	 */
	public void init(IWorkbench workbench, IStructuredSelection currentSelection) {
		setWindowTitle(DataTransferMessages.DataTransfer_importTitle);
		setDefaultPageImageDescriptor(IDEWorkbenchPlugin
				.getIDEImageDescriptor("wizban/importproj_wiz.png")); //$NON-NLS-1$
		this.currentSelection = currentSelection;
	}

	/*
	 * @see Wizard.performCancel( )
	 */
	public boolean performCancel() {
		OS2200CorePlugin.logger.debug(""); //$NON-NLS-1$
		mainPage.performCancel();
		try{
			// Only the first workbench window is examined; if it has no active page, the resulting
			// exception is logged and cancel still returns true.
			String perspectiveId = PlatformUI.getWorkbench().getWorkbenchWindows()[0].
			getActivePage().getPerspective().getId();
			if(perspectiveId.equalsIgnoreCase("com.fenrenix.tde.OS2200Perspective"))//$NON-NLS-1$
			{
				ImportUtilities.getInstance().cleanFolder();
				OS2200CorePlugin.logger.debug(" folder deleted ");//$NON-NLS-1$
			}
		}catch(Exception e)
		{
			OS2200CorePlugin.logger.error(e.getLocalizedMessage(), e);
		}	
		return true;
	}

	/*
	 * @see org.eclipse.jface.wizard.Wizard#performFinish()
	 */
	public boolean performFinish() {
		
		OS2200CorePlugin.logger.debug(""); //$NON-NLS-1$
		// Projects are created before the perspective check, so the returned value reflects
		// creation alone; failures in the later steps are only logged.
		boolean retVal =  mainPage.createProjects();
		try{
			String perspectiveId = PlatformUI.getWorkbench().getWorkbenchWindows()[0].
			getActivePage().getPerspective().getId();
			if(perspectiveId.equalsIgnoreCase("com.fenrenix.tde.OS2200Perspective"))//$NON-NLS-1$
			{
				// Checked elements are cast to ProjectRecord and each is resolved to a workspace
				// project by name.
				Object []proList =  mainPage.getProjectsList().getCheckedElements();
				IPreferenceStore store = PlatformUI.getPreferenceStore();
				for(int i=0;i<proList.length;i++) {
						
					OS2200ProjectsImportWizardPage.ProjectRecord pr = (OS2200ProjectsImportWizardPage.ProjectRecord)proList[i];
					final String projectName = pr.getProjectName();
					final IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(projectName);	
					// The icon thread and the connect thread below both start for the same project
					// and run concurrently; neither waits for the other.
					setEltIcon(project);
					Thread th = new Thread(new Runnable(){
						
						public void run(){
							try{
								if(project.exists()){
									// A return of 0 counts as a successful connection; any other
									// value skips the download and logs instead.
									long retVal = OS2200ProjectUpdate.connectOS2200(project,true);
									String lazyLoading = ResourcesPlugin.getWorkspace().getRoot().getPersistentProperty(OS2200ProjectUpdate.LAZY_LODING);
									if(lazyLoading!=null && lazyLoading.equals("On") ){
										if(retVal==0){
											OS2200CorePlugin.logger.info("Started downloading elements for project, "+project.getName());//$NON-NLS-1$
											OS2200ArchitectureUtils.startDownlodingElements(project.members());
											OS2200CorePlugin.logger.info(" Download successfull for project, "+project.getName());
										}//$NON-NLS-1$
										else{
											OS2200CorePlugin.logger.info("Unable to download the elements for the project, "+project.getName());//$NON-NLS-1$
										}
									}
	
									final OS2200View view = OS2200ArchitectureUtils
											.getViewObject();
									Runnable run = new Runnable(){
										public void run() {
											view.getViewer().refresh();
										}
									};
									// syncExec blocks this background thread until the view
									// refresh has run on the UI thread.
									PlatformUI.getWorkbench().getDisplay().syncExec(run);
								}
							}catch(CoreException e)
							{
								OS2200CorePlugin.logger.error(e.getLocalizedMessage(), e);
							}
						}
					});
					// Naming the thread after the project tells the concurrent imports apart.
					th.setName(project.getName());
					th.start();
					OS2200CorePlugin.logger.info("Imported project " + project.getName() + " successfully.");//$NON-NLS-1$ //$NON-NLS-2$
					
	    			
					// When a hostID is set, the value stored under the project name joins CIFS
					// host id, CIFS user id and connection name with '#', so "H1", "U1" and "C1"
					// give "H1#U1#C1"; the store is saved after each project.
					String hostId = OS2200ProjectUpdate.getProperties(project).getProperty("hostID");
					if (hostId != null && hostId.trim().length() > 0){
						LoginAccount loginAccount = LoginAccount.getLoginAccount(hostId);
						
						if(loginAccount!=null){
							HostAccount hostAccount = loginAccount.getHostAccount();
							store.setValue(project.getName(),
								hostAccount.getCifsHostId()+"#"+//$NON-NLS-1$
								hostAccount.getCifsUserId()+"#"+//$NON-NLS-1$
								hostAccount.getConnectionName());
							((IPersistentPreferenceStore)store).save();
						}
					}
				}
				// Runs as soon as the threads are started, without waiting for them to finish.
				ImportUtilities.getInstance().cleanFolder();
				OS2200CorePlugin.logger.debug(" folder deleted ");//$NON-NLS-1$
			}
			OS2200CorePlugin.logger.info("All the import activities complete.");//$NON-NLS-1$
		}catch(Exception e)
		{
			OS2200CorePlugin.logger.error(e.getLocalizedMessage(), e);
		}
		return retVal; 
	}

	/**
	 * Set Icon for Elements.
	 * 
	 * @param project
	 *            Current OS-2200 Project.*/
	private void setEltIcon(final IProject project) {


		OS2200CorePlugin.logger.debug("");//$NON-NLS-1$

		try {


			Thread thread = new Thread(Messages.getString("OS2200ProjectImportWizard_0")) {//$NON-NLS-1$
				public void run(){

					try{

						if (project.exists()) {

							final OS2200View projectTree = OS2200ArchitectureUtils.getViewObject();

							for(final IResource res1 : project.members()){
								// Only direct members of the project are visited, and folders are
								// skipped.
								boolean isFile = (res1 instanceof IFile) ? true:false;
								if(isFile){ 
									// Names are compared lowercased, so ".PROJECT" is skipped as
									// well as ".project".
									if(!res1.toString().toLowerCase().endsWith(".project") && !res1.toString().toLowerCase().endsWith(".settings")){
										final IFile file = (IFile) res1;
										// The file's OS path is passed to monitor before its
										// timestamp and property are changed.
										TDECoreUtilities.getInstance().monitor(file.getRawLocation().toOSString());

										// A modification time of 0 together with the ZEROKB_FILE
										// property set to "True" marks the file as a placeholder.
										file.getRawLocation().toFile().setLastModified(0);
										file.setPersistentProperty(OS2200ArchitectureConstant.ZEROKB_FILE, "True");
										
										// asyncExec queues the refresh on the UI thread without
										// blocking this loop.
										PlatformUI.getWorkbench().getDisplay().asyncExec(new Runnable() {
											public void run() {
												
												projectTree.getViewer().refresh(file, true);
											}
										});
									}
								}
							}
						}
					}catch(Exception e){
						OS2200CorePlugin.logger.error(e.getLocalizedMessage(), e);
					}

				}	

			};
			// Minimum priority keeps this marking work from competing with the connect threads and
			// the UI.
			thread.setPriority(Thread.MIN_PRIORITY);
			thread.start();



		} catch (Exception exception) {
			OS2200CorePlugin.logger.error(
					exception.getLocalizedMessage(), exception);
		}
	}
}
