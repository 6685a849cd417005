/*
 * Base launch tab that keeps its own dialog reference and finds the project the user is working
 * in. getContext looks first at the active page's selection and then at the active editor's file.
 * It returns a project only if that project is open and has the "com.fenrenix.tde.core.OS2200"
 * nature. updateLaunchConfigurationDialog refreshes the dialog stored by
 * setLaunchConfigurationDialog. The default initializeFrom, performApply and setDefaults only
 * print a message, so subclasses override them.
 */
package com.fenrenix.tde.debug.ui.launching;

import com.fenrenix.tde.core.OS2200CorePlugin;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.ui.AbstractLaunchConfigurationTab;
import org.eclipse.debug.ui.ILaunchConfigurationDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.FileEditorInput;

public abstract class OS2200LaunchTab extends AbstractLaunchConfigurationTab {

	
	private ILaunchConfigurationDialog fLaunchConfigurationDialog;

	public OS2200LaunchTab() {
		System.out.println("should not get here - 4");
	}

	/**
	 * Returns the window's current context.
	 * 
	 * @return the current context.
	 */
	public IProject getContext() {
		IWorkbenchWindow window = PlatformUI.getWorkbench()
				.getActiveWorkbenchWindow();
		IWorkbenchPage page = window.getActivePage();
		if (page != null) {
			ISelection selection = page.getSelection();
			if (selection instanceof IStructuredSelection) {
				IStructuredSelection structuredSelection = (IStructuredSelection) selection;
				if (!structuredSelection.isEmpty()) {
					Object obj = structuredSelection.getFirstElement();
					if (obj instanceof IResource) {
						IProject pro = ((IResource) obj).getProject();
						try {
							if (pro != null) {
								if (pro.isOpen()) {
									if (pro.getNature("com.fenrenix.tde.core.OS2200") != null) {
										return pro;
									}
								}
							}
							// Once the first selected element is a resource, the answer is decided
							// here: a closed or non-OS2200 project yields null, and the active
							// editor is never consulted.
							return null;
						} catch (CoreException e) {
							// A nature lookup failure is logged at info level and treated as "no
							// context project".
							OS2200CorePlugin.logger.info("error getting nature ",e);
							return null;
						}
					}
				}
			}

			// Reached when the selection is not structured, is empty, or its first element is not
			// a resource; the file open in the active editor is then used instead.
			IEditorPart part = page.getActiveEditor();
			if (part != null) {
				IEditorInput input = part.getEditorInput();
				if (input instanceof FileEditorInput) {
					FileEditorInput fileInput = (FileEditorInput) input;
					IFile file = fileInput.getFile();
					IProject pro = file.getProject();
					try {
						if (pro != null) {
							if (pro.isOpen()) {
								if (pro.getNature("com.fenrenix.tde.core.OS2200") != null ) {
									return pro;
								}
							}
						}

					} catch (CoreException e) {
						OS2200CorePlugin.logger.info("error getting nature ",e);
						return null;
					}
				}
			}
		}
		// Also returned when there is no active page or editor, or when the editor's project lacks
		// the nature.
		return null;

	}

	@Override
	public String getName() {
		// The tab reports no name of its own.
		return null;
	}

	protected void updateLaunchConfigurationDialog() {
		// The dialog is null until setLaunchConfigurationDialog is called, so early modify events
		// do nothing.
		if (getLaunchConfigurationDialog() != null) {
			getLaunchConfigurationDialog().updateButtons();
			getLaunchConfigurationDialog().updateMessage();
		}
	}

	public void setLaunchConfigurationDialog(ILaunchConfigurationDialog dialog) {
		fLaunchConfigurationDialog = dialog;
	}

	public ILaunchConfigurationDialog getLaunchConfigurationDialog() {
		return fLaunchConfigurationDialog;
	}

	@Override
	public void initializeFrom(ILaunchConfiguration configuration) {

		System.out.println("should not get here - 1");
	}

	@Override
	public void performApply(ILaunchConfigurationWorkingCopy configuration) {
		System.out.println("should not get here - 2");
	}

	@Override
	public void setDefaults(ILaunchConfigurationWorkingCopy configuration) {
		System.out.println("should not get here - 3");
	}


}
