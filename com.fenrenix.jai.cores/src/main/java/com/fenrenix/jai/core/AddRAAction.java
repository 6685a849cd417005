/*
 * Workbench action that opens a resource-adapter wizard for the project carried by the invoking
 * action. run expects the action to be an RAAction, from which it reads the target project and
 * selection. The action id chooses between the BIS and DMS adapter types. The project's
 * module-core nature together with the EJB facet chooses the bean-based wizard over the plain one.
 * Both branches build the wizard, initialise it with the workbench, then create and open a
 * WizardDialog on the active window's shell.
 */
package com.fenrenix.jai.core;

import com.fenrenix.jai.core.wizards.AddBeanRAWizard;
import com.fenrenix.jai.core.wizards.NonBeanRAWizard;
import com.fenrenix.tde.core.OS2200CorePlugin;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.PlatformUI;

/*
 * Discriminates between plain- and Bean-based projects. Button is always enabled
 * since we may not have a selection, or may not be in a resource
 * Presents wizard accordingly 
 * Also discriminates between DMS- and BIS- based RAs 
 */

public class AddRAAction implements IWorkbenchWindowActionDelegate {
	/**
	 * Overwritten from the action on each run, so it holds the project of the most recent
	 * invocation.
	 */
	IProject tProj;
	/**
	 * Captured in init, but run opens its dialogs on the active window's shell instead.
	 */
	Shell windowShell;
	/**
	 * Adapter type codes handed to the wizards: BIS is 1 and DMS is 2.
	 */
	public static final int typeBIS = 1;
	public static final int typeDMS = typeBIS + 1;
	/**
	 * Project kind codes: bean is 10 and plain is 11.
	 */
	public static final int projBean = 10;
	public static final int projPlain = projBean + 1;
	public static final String BISAction = "com.fenrenix.jai.core.AddBISRA";
	public static final String DMSAction = "com.fenrenix.jai.core.AddDMSRA";
	/**
	 * Facet id passed to FacetConvert.searchFacetIds to recognise an EJB project.
	 */
	public static final String ejbFacet = "jst.ejb";
 
	public void dispose() {
		// Empty.
	}

	public void init(IWorkbenchWindow window) {
		windowShell = window.getShell();
	}

	public void run(IAction action)  {
		try{
			OS2200CorePlugin.logger.debug("");
			// Any action that is not an RAAction throws ClassCastException here, and only
			// CoreException is caught below.
			RAAction rac = (RAAction) action;
			String actionId = action.getId();
			OS2200CorePlugin.logger.debug("action ID " + actionId);
			// Any id other than DMSAction, BISAction included, leaves the type as BIS.
			int thisType =  typeBIS;
			
			if (actionId.equals(DMSAction)) {
				thisType =  typeDMS;
			}
	
			tProj = rac.getProj();
			// Without a project no wizard opens, and the action returns silently.
			if (tProj == null) {
				return;
			}
			
			// A module-core project without the jst.ejb facet still gets the plain wizard.
			// hasNature throws CoreException for a closed or missing project, which ends in the
			// catch below with nothing opened.
			if (tProj.hasNature("org.eclipse.wst.common.modulecore.ModuleCoreNature") && FacetConvert.searchFacetIds(tProj,ejbFacet)) {
				OS2200CorePlugin.logger.debug("web tools nature" );
	
 	  			Shell shell =PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
		    	final AddBeanRAWizard wizard= new AddBeanRAWizard(tProj, rac.getSelection(), thisType);
		    	wizard.init(PlatformUI.getWorkbench());
		    	final WizardDialog wd = new WizardDialog(shell,wizard);
		    	wd.create();
	      	  	wd.open();
			} else {
		    	OS2200CorePlugin.logger.debug("plain java nature" );
 	  			Shell shell =PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
		    	final NonBeanRAWizard wizard= new NonBeanRAWizard(tProj, rac.getSelection(), thisType);
		    	wizard.init(PlatformUI.getWorkbench());
		    	final WizardDialog wd = new WizardDialog(shell,wizard);
		    	wd.create();
	      	  	wd.open();
			}
		} catch (CoreException ce) {
			OS2200CorePlugin.logger.error(ce.getLocalizedMessage(),ce);
		}
	}

	public void selectionChanged(IAction action, ISelection selection) {

	}

}
