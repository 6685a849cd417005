/*
 * Provides shared behaviour for wizard pages that create a type in a Java project. It adds five
 * bundled jars and an ra.xml file to the project, rewrites the host and port in a server
 * configuration properties file, and checks the chosen source folder. init fills the container and
 * type fields from the workbench selection, asks the subclass for a status update, and then
 * restores settings stored under the page name; saveDialogSettings writes them back. The source
 * folder is picked in a tree dialog filtered to source roots and to projects that pass the
 * is50OrHigher check. The page expects to sit in a TipraWizard, which holds the file creator and
 * the files to open.
 */
package com.fenrenix.jai.core.wizards.tipra;

import com.fenrenix.jai.core.FileResourceCreator;
import com.fenrenix.jai.core.JAICorePlugin;
import com.fenrenix.jai.core.JavaClasspathHandler;
import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.tde.core.OS2200CorePlugin;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IJavaModel;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IPackageFragmentRoot;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.internal.ui.dialogs.StatusInfo;
import org.eclipse.jdt.ui.JavaElementComparator;
import org.eclipse.jdt.ui.JavaElementLabelProvider;
import org.eclipse.jdt.ui.StandardJavaElementContentProvider;
import org.eclipse.jdt.ui.wizards.NewTypeWizardPage;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.jface.window.Window;
import org.eclipse.ui.dialogs.ISelectionStatusValidator;

/**
 * Abstract: subclasses must supply doStatusUpdate and may override the empty hooks that restore
 * and store dialog settings.
 */
public abstract class TipraWizardPage extends NewTypeWizardPage {

	/**
	 * The source folder; or null if none entered.
	 */
	private IFolder fSourceFolder = null;

	/**
	 * Jar file names; each is passed both to JAICorePlugin.pluginPath and to addJarToClasspath.
	 */
	protected static final String j2eeDefaultJar = "connector-api-j2ee.jar";
	protected static final String jaiCoreJar = "JAICore.jar";

	protected static final String OS2200Jar = "OS2200.jar";
	protected static final String dtpraJar = "dtpra.jar";

	protected static final String unisyscharsets = "fenrenix-charsets.jar";

	public TipraWizardPage(String pageName) {
		// The true argument tells NewTypeWizardPage that the page creates a class rather than an
		// interface.
		super(true, pageName);
	}

	/**
	 * Adds the jars in a fixed order: connector API, JAICore, OS2200, dtpra, charsets. Each step
	 * finds the jar under the plugin, prefers the Eclipse-based path from JavaClasspathHandler,
	 * and falls back to the plain plugin path when that call returns null.
	 */
	public void addTIPJarToClasspath(IProgressMonitor monitor) {
		IJavaProject javaProject = getJavaProject();

		// Add connector-api-j2ee.jar to the project build path
		String j2eeJarPath = JAICorePlugin.pluginPath(j2eeDefaultJar);
		IPath cpath = JavaClasspathHandler
				.getEclipseBasedPath(new Path(j2eeJarPath));
		if (cpath == null) {
			cpath = new Path(j2eeJarPath);
		}

		JavaClasspathHandler.addJarToClasspath(cpath, javaProject, j2eeDefaultJar);

		// Add JAICore.jar to the project build path
		// determine if we are running inside Eclipse workbench and get the
		// correct path
		String jaiCoreJarPath = JAICorePlugin.pluginPath(jaiCoreJar);
		cpath = JavaClasspathHandler.getEclipseBasedPath(new Path(jaiCoreJarPath));
		if (cpath == null) {
			cpath = new Path(jaiCoreJarPath);
		}

		JavaClasspathHandler.addJarToClasspath(cpath, javaProject, jaiCoreJar);

		// Add OS2200.jar to the project build path
		// determine if we are running inside Eclipse workbench and get the
		// correct path
		String OS2200JarPath = JAICorePlugin.pluginPath(OS2200Jar);
		cpath = JavaClasspathHandler.getEclipseBasedPath(new Path(OS2200JarPath));
		if (cpath == null) {
			cpath = new Path(OS2200JarPath);
		}
		JavaClasspathHandler.addJarToClasspath(cpath, javaProject, OS2200Jar);

		// Add dtpra.jar to the project build path
		String dtpraJarPath = JAICorePlugin.pluginPath(dtpraJar);
		cpath = JavaClasspathHandler.getEclipseBasedPath(new Path(dtpraJarPath));
		if (cpath == null) {
			cpath = new Path(dtpraJarPath);
		}
		JavaClasspathHandler.addJarToClasspath(cpath, javaProject, dtpraJar);
		
		// Add fenrenix-charsets.jar to the project build path
		String unisyscharsetsJarPath = JAICorePlugin.pluginPath(unisyscharsets);
		cpath = JavaClasspathHandler.getEclipseBasedPath(new Path(unisyscharsetsJarPath));
		if (cpath == null) {
			cpath = new Path(unisyscharsetsJarPath);
		}
		JavaClasspathHandler.addJarToClasspath(cpath, javaProject, unisyscharsets);
		
	}

	// add ra.xml file
	public void addTIPRAFileToClasspath(IProgressMonitor monitor) {

		IJavaProject javaProject = getJavaProject();

		// Add ra.xml file to the project
		JavaClasspathHandler.addFileToProject(javaProject.getProject(), "ra.xml");

		try {
			// Refreshes the whole project tree so the workspace sees ra.xml; a failure is only
			// printed, and the method still returns normally.
			javaProject.getProject().refreshLocal(IResource.DEPTH_INFINITE,
					monitor);
		} catch (CoreException e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * serverconfig.properties is a relative path, so it resolves against the process working
	 * directory. Existing keys are loaded first so they are kept, then IPAddreess is set to host
	 * and CITAPORT to the port as decimal text; port 3000, for example, is stored as "3000". A
	 * missing file is logged and no file is created. Comments in the old file are not carried
	 * over.
	 */
	public void updateTipPropertiesFile(String host,int portnumber) {
		
		FileInputStream fis = null;
				
		Properties prop = null;
		
		String ServerConfig = "serverconfig.properties";
		FileOutputStream out = null;
		
		try {
				fis = new FileInputStream(ServerConfig);
				if(fis != null) {
					prop = new Properties();
					prop.load(fis);
					fis.close();
					// The input stream is closed before the output stream opens, because opening a
					// FileOutputStream truncates the same file.
					out = new FileOutputStream(ServerConfig);
					prop.setProperty("IPAddreess", host);
					prop.setProperty("CITAPORT", String.valueOf(portnumber));
					prop.store(out, null);
					out.close();
				}
		
		} catch ( FileNotFoundException foe ) {
			OS2200CorePlugin.logger.error(foe.getLocalizedMessage(), foe);
		}
		catch ( IOException ioe ) {
			OS2200CorePlugin.logger.error(ioe.getLocalizedMessage(), ioe);
		}
	}

	/*
	 * @see NewTypeWizardPage#init(org.eclipse.jface.viewers.IStructuredSelection)
	 */
	public void init(IStructuredSelection selection) {
		// Container and type fields must be set before the subclass computes status, and saved
		// settings are applied last, after those defaults.
		IJavaElement jelem = getInitialJavaElement(selection);

		initContainerPage(jelem);
		initTypePage(jelem);
		doStatusUpdate();

		IDialogSettings dialogSettings = getDialogSettings();
		if (dialogSettings != null) {
			// Settings are kept in a section named after the page, the same name
			// saveDialogSettings uses.
			IDialogSettings section = dialogSettings.getSection(this.getName());
			if (section != null) {
				restoreDialogSettings(section);
			}
		}
	}

	public void saveDialogSettings() {
		IDialogSettings dialogSettings = getDialogSettings();
		if (dialogSettings != null) {
			IDialogSettings section = dialogSettings.getSection(this.getName());
			// The first save creates the section and later saves reuse it.
			if (section == null) {
				section = dialogSettings.addNewSection(this.getName());
			}
			storeDialogSettings(section);
		}
	}

	/*
	 * @see IDialogPage#setVisible(boolean)
	 */
	public void setVisible(boolean visible) {
		super.setVisible(visible);
		if (visible) {
			setFocus();
		}
	}

	protected void addFileToOpenInEditor(IFile fileToAdd) {
		// The cast requires this page to belong to a TipraWizard; any other wizard throws
		// ClassCastException.
		TipraWizard wizard = (TipraWizard) getWizard();
		wizard.addFileToOpenInEditor(fileToAdd);
	}

	/*
	 * Launches a package fragment root chooser dialog.
	 * 
	 * @return The source folder selected; or null otherwise.
	 */
	protected IPackageFragmentRoot chooseContainer() {
		// The current root becomes the dialog's initial selection.
		IJavaElement initElement = this.getPackageFragmentRoot();

		ISelectionStatusValidator validator = new ISelectionStatusValidator() {

			public IStatus validate(Object[] selectedElements) {
				// Exactly one element must be chosen; zero or several fall through to the error
				// status.
				if (selectedElements.length == 1) {
					Object element = selectedElements[0];
					try {
						if (element instanceof IJavaProject) {
							IJavaProject javaProject = (IJavaProject) element;
							IPath path = javaProject.getProject().getFullPath();

							// A project counts only when the project folder itself is a package
							// fragment root.
							if (javaProject.findPackageFragmentRoot(path) != null) {
								// project is source folder
								return new StatusInfo();
							}

						} else if (element instanceof IPackageFragmentRoot) {
							if (((IPackageFragmentRoot) element).getKind() == IPackageFragmentRoot.K_SOURCE) {
								return new StatusInfo();
							}
						}
					} catch (JavaModelException e) {
						JAICorePlugin.log(e);
					}
				}
				// An error status with an empty message rejects the selection without showing any
				// text.
				return new StatusInfo(IStatus.ERROR, ""); //$NON-NLS-1$
			}
		};

		// The tree shows only the Java model, projects that pass
		// isValidJavaProjectForSourceFolderSelectionDialog, and source roots; packages, jars and
		// other nodes are hidden.
		ViewerFilter filter = new ViewerFilter() {

			public boolean select(Viewer viewer, Object parent, Object element) {
				if (element instanceof IPackageFragmentRoot) {
					try {
						return ((IPackageFragmentRoot) element).getKind() == IPackageFragmentRoot.K_SOURCE;
					} catch (JavaModelException e) {
						JAICorePlugin.log(e);
					}
					// A root whose kind cannot be read is hidden.
					return false;
				}
				if (element instanceof IJavaProject) {
					return isValidJavaProjectForSourceFolderSelectionDialog((IJavaProject) element);
				}
				if (element instanceof IJavaModel) {
					return true;
				}
				return false;
			}

		};

		StandardJavaElementContentProvider provider = new StandardJavaElementContentProvider();
		ILabelProvider labelProvider = new JavaElementLabelProvider(JavaElementLabelProvider.SHOW_DEFAULT);

		CustomHelpElementTreeSelectionDialog dialog = new CustomHelpElementTreeSelectionDialog(getShell(),
				labelProvider, provider, getSourceFolderSelectionHelpId());
		dialog.setValidator(validator);
		dialog.setComparator(new JavaElementComparator());
		dialog.setTitle(getSourceFolderSelectionTitle());
		dialog.setMessage(getSourceFolderSelectionMsg());
		dialog.addFilter(filter);
		dialog.setInput(JavaCore.create(getWorkspaceRoot()));
		dialog.setInitialSelection(initElement);

		// A chosen project maps to the root at the project folder and a root is returned as is;
		// cancel or any other element yields null.
		if (dialog.open() == Window.OK) {
			Object element = dialog.getFirstResult();
			if (element instanceof IJavaProject) {
				IJavaProject jproject = (IJavaProject) element;
				return jproject.getPackageFragmentRoot(jproject.getProject());
			} else if (element instanceof IPackageFragmentRoot) {
				return (IPackageFragmentRoot) element;
			}
			return null;
		}
		return null;
	}

	/*
	 * @see NewContainerWizardPage#containerChanged()
	 */
	protected IStatus containerChanged() {
		IStatus superStatus = super.containerChanged();
		if (superStatus.matches(IStatus.ERROR)) {
			return superStatus;
		}

		// Any exception, including a null root or resource, leaves validIFolder false and so gives
		// the folder-not-found error.
		boolean validIFolder = false;
		try {
			IPackageFragmentRoot root = getPackageFragmentRoot();
			// get the Source Folder
			IResource resource = root.getCorrespondingResource();
			// Only a FOLDER passes, so a root whose resource is the project itself is rejected
			// here.
			if (resource.getType() == IResource.FOLDER) {
				validIFolder = true;
			}
		} catch (Exception e) {
		}

		if (!validIFolder) {
			StatusInfo status = new StatusInfo();
			// The message is formatted with the root text shown in the page.
			String message = JAICorePlugin.format(
					Messages.getString("TIPraWizardPage_Folder_not_found_error_status"),
					getPackageFragmentRootText());
			status.setError(message);
			return status;
		}

		// Verify that project is Java 5.0 or greater
		if (!JAICorePlugin.is50OrHigher(getJavaProject())) {
			StatusInfo status = new StatusInfo();
			status.setError(Messages.getString("TIPraWizardPage_Project_not_Java50_or_greater_error_status"));
			return status;
		}

		// superStatus may still carry a warning or info, which is passed through unchanged.
		return superStatus;
	}

	/**
	 * Calculate the status information for this wizard page. This method is
	 * implemented in the subclasses.
	 */
	protected abstract void doStatusUpdate();

	protected FileResourceCreator getFileResourceCreator() {
		TipraWizard wizard = (TipraWizard) getWizard();
		return wizard.getFileResourceCreator();
	}

	protected IFolder getSourceFolder() {
		// Null until setSourceFolder has resolved a folder.
		return fSourceFolder;
	}

	protected String getSourceFolderSelectionHelpId() {
		return "com.fenrenix.jai.cores.java_source_folder_selection_dialog_context";
	}

	protected String getSourceFolderSelectionMsg() {
		return Messages.getString("TIPraWizardPage_Source_folder_selection_msg");
	}

	protected String getSourceFolderSelectionTitle() {
		return Messages.getString("TIPraWizardPage_Source_folder_selection_title");
	}

	/**
	 * Used by the chooser filter: null is rejected, and otherwise the is50OrHigher check decides.
	 */
	protected boolean isValidJavaProjectForSourceFolderSelectionDialog(IJavaProject javaProject) {
		if (javaProject != null) {
			return JAICorePlugin.is50OrHigher(javaProject);
		} else {
			return false;
		}

	}

	/**
	 * Empty hook; subclasses read their saved values from the page's own section.
	 */
	protected void restoreDialogSettings(IDialogSettings section) {
	}

	protected void setSourceFolder() {

		// Once a folder is cached, later calls keep it even if the selected root changes.
		if (fSourceFolder != null) {
			return;
		}
		fSourceFolder = null;
		IPackageFragmentRoot packageFragmentRoot = getPackageFragmentRoot();
		if (packageFragmentRoot != null) {
			try {

				IResource resource = packageFragmentRoot.getCorrespondingResource();
				// Only a FOLDER resource is cached; any other resource type leaves the field null.
				if (resource.getType() == IResource.FOLDER) {
					fSourceFolder = (IFolder) resource;
				}

			} catch (JavaModelException e) {
				OS2200CorePlugin.logger.error(e.getLocalizedMessage(), e);
			}
		}
	}

	/**
	 * Empty hook; subclasses write their values into the page's section.
	 */
	protected void storeDialogSettings(IDialogSettings section) {
	}

}
