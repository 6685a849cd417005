/*
 * View context-menu action that compiles the COBOL source files selected in the Resource
 * Navigator, one at a time. isSelectionValid rebuilds the list of files whose project is valid and
 * whose name is a supported source file. selectionChanged uses it to set enablement, and run
 * checks it again against the current workbench selection before compiling. Each file is compiled
 * by BuildController in its own progress dialog and its project is then refreshed; cancelling a
 * dialog stops the remaining files. A static counter reports how many files have been started.
 */
package org.eclipse.cobol.core.build.action;

import com.fenrenix.os2200.i18nSupport.Messages;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Map;

import org.eclipse.cobol.core.CorePlugin;
import org.eclipse.cobol.core.build.BuildController;
import org.eclipse.cobol.core.build.util.CommonBuildUtil;
import org.eclipse.core.resources.ICommand;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.internal.WorkbenchPlugin;
import org.eclipse.ui.views.navigator.ResourceNavigator;

public class CompileFileAction implements IViewActionDelegate {

	/**
	 * Filled by isSelectionValid and read by run; it is cleared on every check.
	 */
	private ArrayList fSelectedFiles = null;

	/**
	 * Set when a progress dialog is cancelled, and checked by run's loop to stop further compiles.
	 */
	private boolean fCancelled = false;

	public CompileFileAction() {
		fSelectedFiles = new ArrayList();
	}

	public void init(IViewPart view) {

	}
	
	/**
	 * File extensions that isSourcefileValid accepts, compared case-insensitively.
	 */
	private static final String[] compileExtensions = new String[] { "cob", "cobol", "cbl" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

	/**
	 * Tool id that isSourcefileValid looks for among the COBOL builder's numbered arguments.
	 */
	private static final String[] buildTooldIds =new String[] {"cobol"};	
	
	/**
	 * Reset to 0 before and after each run and incremented once per file before that file is
	 * compiled.
	 */
	private static int fiResourceNumber = 0;

	public void run(IAction action) {

		try {
		fiResourceNumber = 0;
		fCancelled = false;
		int noOfSelectedFiles = fSelectedFiles.size();
		// Passing null makes isSelectionValid read the workbench's current selection; the
		// assignment then takes the size of the freshly rebuilt list.
		if (!isSelectionValid(null) || (noOfSelectedFiles = fSelectedFiles.size()) <= 0) {
			action.setEnabled(false);
			return;
		}

		IFile selectedFiles[] = new IFile[noOfSelectedFiles];
		selectedFiles = (IFile[]) fSelectedFiles.toArray(selectedFiles);

		// The loop stops as soon as a cancelled dialog sets fCancelled.
		for (int i = 0; i < selectedFiles.length && !fCancelled; i++) {

			File f = new File(selectedFiles[i].getLocation()
					.toOSString());
			// A file missing on disk shows an error and ends the whole run, so later files are not
			// compiled.
			if (!f.exists()) {

				MessageDialog
						.openError(Display.getCurrent().getActiveShell(),
								Messages.getString("msg.error"), Messages//$NON-NLS-1$
										.getString("BuildController.fileDoesNotExistMsg"));//$NON-NLS-1$
				return;
			}
			fiResourceNumber++;
			compileCobolFile(selectedFiles[i]);

			try{
				 IFile file=selectedFiles[i];
				 if(file!=null){
					 IProject prj=file.getProject();
				 if(prj!=null){
					// Only the project resource itself is refreshed (DEPTH_ZERO), using a monitor
					// that reports nowhere.
					prj.refreshLocal(IResource.DEPTH_ZERO, new NullProgressMonitor());
				 }
				 }
			}catch(CoreException e){
				CorePlugin.logError(e);
			}
		}
	 } 
	catch (Exception e) {
		// Any unexpected failure disables the action and is logged; the finally block still resets
		// the counter.
		action.setEnabled(false);
		CorePlugin.logError(e);
	
	}finally{
		fiResourceNumber = 0;
	}
}
	/**
	 * The project and file are copied into final locals so the anonymous runnable can use them.
	 */
	protected void compileCobolFile(IFile iFile) {
		final IProject finalProject = iFile.getProject();
		final IFile finalFile = iFile;
		IRunnableWithProgress rwp = new IRunnableWithProgress() {
			public void run(IProgressMonitor monitor) {
				BuildController buildController = new BuildController(finalProject, monitor);
				buildController.compileCobolSourceFile(finalFile);
			}
		};
		try {
			// The compile is forked and can be cancelled, and the call returns when it ends, so
			// files compile one after another.
			new ProgressMonitorDialog(null).run(true, true, rwp);
		} catch (InvocationTargetException e) {
			CorePlugin.logError(e);
		} catch (InterruptedException e) {
			// A cancel sets the flag that stops run's loop before the next file.
			fCancelled = true;
			CorePlugin.logError(e);
		}
	}
	
	public void selectionChanged(IAction action, ISelection selection) {
		action.setEnabled(isSelectionValid(selection));
	}

	private boolean isSelectionValid(ISelection selection) {

		IWorkbenchWindow activeWorkbenchWindow = WorkbenchPlugin.getDefault()
				.getWorkbench().getActiveWorkbenchWindow();
		IWorkbenchPart part = activeWorkbenchWindow.getPartService().getActivePart();
		// The list is cleared first, so a false result always leaves it empty or holding only the
		// current selection's files.
		fSelectedFiles.clear();
		if (part instanceof IViewPart) {

			// A null selection, as run passes, is replaced with the workbench's current selection.
			if (selection == null) {
				selection = activeWorkbenchWindow.getSelectionService()
						.getSelection();
			}

			if (!(selection instanceof IStructuredSelection))
				return false;

			Object selectedItems[] = ((IStructuredSelection) selection)
					.toArray();
			// Only navigator items are collected; other views yield no files and the result is
			// false.
			if (part instanceof ResourceNavigator) {
				// For view : Resource Navigator
				for (int i = 0; i < selectedItems.length; i++) {
					if (selectedItems[i] instanceof IFile) {
						IFile currentFile = (IFile) selectedItems[i];
						IProject currentProject = currentFile.getProject();
						// A file counts only if its project is valid and the project supports its
						// file name as source.
						if (CommonBuildUtil.isValidProject(currentProject)
								&& CommonBuildUtil.isSourceFileSupported(
										currentProject, currentFile.getName())) {
							fSelectedFiles.add(currentFile);
						
						}
					}
				}

			}

			if (fSelectedFiles.size() == 0)
				return false;

			return true;
		} else
			return false;
	}
	
	
	/**
	 * Accepts a file when its extension matches and the project's COBOL builder lists the required
	 * tool id. For "a.cob" with arguments {type,"1":"pre","2":"cobol"}, the size is 3, keys "1" to
	 * "3" are probed, the missing "3" is skipped, and "2" matches, so the result is true.
	 */
	private static boolean isSourcefileValid(IFile sourcefile) {
		
		IProject project = sourcefile.getProject();
		IProjectDescription desc = null;
		String fileExtension = sourcefile.getFullPath().getFileExtension();
		boolean isValidFile = false;
		int index = -1;
		for (int i = 0; i < compileExtensions.length; i++) {
			if (compileExtensions[i] != null && fileExtension != null
					&& fileExtension.equalsIgnoreCase(compileExtensions[i])) {
				isValidFile = true;
				index = i;
				break;
			}
		}

		if (isValidFile) {
			try {
				// A description that cannot be read is logged and treated as invalid.
				desc = project.getDescription();
			} catch (CoreException e) {
				CorePlugin.logError(e);
				return false;
			}

			Map buildCommands = null;
			if (desc != null) {
				ICommand[] commands = desc.getBuildSpec();
				int iCommandsLen = commands.length;
				for (int i = 0; i < iCommandsLen; i++) {
					// Only the first COBOL builder command in the build spec is examined.
					if (commands[i].getBuilderName().equals("org.eclipse.cobol.core.COBOLBuilder")) {// $NON-NLS-1$
						buildCommands = commands[i].getArguments();
						break;
					}

				}
				if (buildCommands != null) {
					int noOfBuildCommands = buildCommands.size();
					String buildToolid = null;
					for (int i = 1; i <= noOfBuildCommands; i++) {
						if (buildCommands != null) {
							buildToolid = (String) buildCommands.get(i + ""); //$NON-NLS-1$
							if (buildToolid != null&& buildToolid.equals(buildTooldIds[index]))
								return true;

						}
					}//for
				}//BuildCommand
			}
			// No matching builder argument, or no description, means the file is not valid.
			return false;
		}
		return false;
	}
	public static int getResourceNumber () {
		
		return fiResourceNumber;
		
	}

	
	
}
