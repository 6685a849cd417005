package org.eclipse.cobol.ui.views.dependency;

import com.fenrenix.os2200.i18nSupport.Messages;

import java.io.File;

import org.eclipse.cobol.ui.CBDTUiPlugin;
import org.eclipse.cobol.ui.COBOLPluginImages;
import org.eclipse.cobol.ui.views.common.DialogUtil;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IEditorDescriptor;
import org.eclipse.ui.IEditorRegistry;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.part.FileEditorInput;
import org.eclipse.ui.wizards.newresource.BasicNewResourceWizard;

/**
 * The BasicNewFileResourceWizard is a simple wizard for creating a new file resource in the
 * workspace.
 * <p> 
 * This class may be instantiated and used without further configuration;
 * this class is not intended to be subclassed.
 * </p>
 */
public class BasicNewFileResourceWizard extends BasicNewResourceWizard {

	private WizardNewFileCreationPage fMainPage; 
	private IFile fNewFile;
	private String fNodeType;
	private String fProjectName;

	/**
	 * Constructor for BasicNewFileResourceWizard.
	 */
	public BasicNewFileResourceWizard(String projectName, String nodeType) {
		super();
		fNodeType = nodeType;
		fProjectName = projectName;
	}

	
	/*
	 * (non-Javadoc)
	 * Method declared on IWizard.
	 */
	public void addPages() {
		super.addPages();
		fMainPage= new WizardNewFileCreationPage(Messages.getString("DependencyView.NewFileCreationPage"), getSelection(), true,"org.eclipse.cobol.core.COBOLNature");
		fMainPage.setTitle(Messages.getString("DependencyView.pageTile"));
		fMainPage.setDescription(Messages.getString("DependencyView.pageDescription"));
		addPage(fMainPage);			
		
	}

	/* 
	 * (non-Javadoc)
	 * Method declared on IWorkbenchWizard.
	 */
	public void init(IWorkbench workbench, IStructuredSelection currentSelection) {
		super.init(workbench, currentSelection);
		setWindowTitle(Messages.getString("DependencyView.NEW")); 
		setNeedsProgressMonitor(true);
	}
	
	public IFile getNewFile() {
		return fNewFile;
	}

	/* (non-Javadoc)
	 * Method declared in BasicNewResourceWizard.
	 */
	protected void initializeDefaultPageImageDescriptor() 
	{
		try
		{
			// Any failure while setting the image is only logged, so the wizard still opens
			// without a default image.
			ImageDescriptor desc = COBOLPluginImages.DESC_IMG_FILE_WIZARD;
			setDefaultPageImageDescriptor(desc);
		}catch (Exception e)
		{
			CBDTUiPlugin.logError(e);
		}
	}
	
	/* (non-Javadoc)
	 * Method declared on IWizard.
	 */
	public boolean performFinish() 
	{
		// An empty or null name returns false, so the wizard stays open and nothing is created.
		String strFileName = fMainPage.getFileName();
		if((strFileName== null)||(strFileName.equals("")))
		{
			return false;
		}
		
		
		// In a source folder, default the extension to ".cob"
		if(fNodeType.equals("SOURCE_FOLDER"))
		{
			int lastIndex = strFileName.lastIndexOf(".");
			// Append ".cob" if the file name has no extension or ends with a dot.
			if (strFileName.length() > 0)
			{
				if(lastIndex == -1)
				{
					fMainPage.setFileName(strFileName+".cob");
				}
				else if (strFileName.length() <= (lastIndex+1))
				{
					fMainPage.setFileName(strFileName+"cob");
				}
			}
		}
		
		
		// This runs after the extension is appended, so the name being validated already includes
		// ".cob".
		if (!fMainPage.validatePage()) {
			return false;
		}		
		// Perform the checks and create the file
		// check Whether project is present in the workspace
		IWorkspace workspace = ResourcesPlugin.getWorkspace();
		IProject project = workspace.getRoot().getProject(fProjectName);
		if ((project!= null) && (project.getLocation() != null) )
		{

			String projectRelativePath ="";
			String fullPath = fMainPage.getContainerFullPath().toOSString();
			
			
			// This is the position just past the project's string form in the container path. If
			// that form were "Proj" and the path "/Proj/src", then index is 1+4=5, and
			// substring(6) gives "src".
			int index = fullPath.indexOf(project.toString()) + project.toString().length();
			// Path of the file relative to the project
			if(fullPath.length() > index+1)
			{
				projectRelativePath = fullPath.substring(index+1)+File.separator+fMainPage.getFileName();
			}
			else
			{
				projectRelativePath = fMainPage.getFileName();
			}

			IFile fileNew = project.getFile(projectRelativePath);
			// Check whether the file already exists
			if (fileNew.exists())
			{
				String[] strButtons = new String[]{Messages.getString("Ok")};
				MessageDialog dlg = new MessageDialog(getShell(),Messages.getString("FileAlreadyPresent"), null, Messages.getString("FileCannotBeCreatedMessage"), MessageDialog.INFORMATION, strButtons,0);
				dlg.open();
				// Returning true closes the wizard after the message, even though no file was
				// created.
				return true;
			}
			IFile file = fMainPage.createNewFile();
			// This is stored before the null check, so getNewFile() returns null when creation
			// failed.
			fNewFile = file;
			if (file == null) {
				return false;
			}
			selectAndReveal(file);

			// Open editor on new file.
			IWorkbenchWindow dw = getWorkbench().getActiveWorkbenchWindow();
			try {
				IWorkbenchPage page = dw.getActivePage();
				if (page != null) {
					IEditorDescriptor desc = IDE.getDefaultEditor(file);
					if (desc == null) {
						IEditorRegistry registry= PlatformUI.getWorkbench().getEditorRegistry();
						desc= registry.findEditor("org.eclipse.ui.systemInPlaceEditor");  //$NON-NLS-1$
					}
					// If there is neither a default editor nor the in-place editor, the system
					// external editor is used.
					String strId = "org.eclipse.ui.systemExternalEditor";  //$NON-NLS-1$
					if (desc != null) {
						strId = desc.getId();
					}
					page.openEditor(new FileEditorInput(file), strId);
				}
			} catch (PartInitException e) {
				// An editor that fails to open is reported and logged, but finish still returns
				// true because the file already exists.
				DialogUtil.openError(dw.getShell(), Messages.getString("msg.error"), e.getMessage(), e);  //$NON-NLS-1$
				CBDTUiPlugin.logError(e);
			} catch (Exception e)
			{
				CBDTUiPlugin.logError(e);
				return false;
			}
			return true;
		}
			else
			{
				String[] strButtons = new String[]{Messages.getString("Ok")};
				MessageDialog dlg = new MessageDialog(getShell(),Messages.getString("ProjectDoesNotExist"), null, Messages.getString("ProjectDoesNotExistMessage"), MessageDialog.INFORMATION, strButtons,0);
				dlg.open();
			}
		
		// This is also reached when the project is missing, so the wizard closes after that
		// message.
		return true;
	}	
}
