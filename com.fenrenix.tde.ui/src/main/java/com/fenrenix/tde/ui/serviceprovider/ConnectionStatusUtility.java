/*
 * Pushes a Host Manager connection status into the workbench command-state providers, refreshes
 * workspace projects linked to a host, and finds the Host Manager view. changeStatus gets both
 * providers from the view site's source provider service and hands each the same flag. Both view
 * lookups search only the active page of the first workbench window. getViewObject opens the view
 * when it is not found; getHMVViewObject does not.
 */
package com.fenrenix.tde.ui.serviceprovider;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.core.OS2200ProjectUpdate;
import com.fenrenix.tde.ui.views.HostManagerView;
import com.fenrenix.tde.ui.views.HostManagerViewModel;

import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.services.ISourceProviderService;

public class ConnectionStatusUtility { 
	
	@SuppressWarnings("restriction")
	public static void changeStatus(HostManagerView hView , HostManagerViewModel tempModel){
		OS2200CorePlugin.logger.debug(""); //$NON-NLS-1$
		ISourceProviderService isps = hView.getSite()
		.getService(ISourceProviderService.class);
		 CmdStateConnect scProvider = (CmdStateConnect) isps.getSourceProvider(CmdStateConnect.MY_STATE);
		 CmdStateDisconnect scProvider1 = (CmdStateDisconnect) isps.getSourceProvider(CmdStateDisconnect.MY_STATE);

		 // The flag is true only when the model's status equals the HManager.1 message, ignoring
		 // case; true makes both providers publish DISABLED, and any other status publishes
		 // ENABLED.
		 boolean state = tempModel.getConnectionStatus().equalsIgnoreCase(Messages.getString("HManager.1"))?true:false; //$NON-NLS-1$
		scProvider.toogleEnabled(state);    			
		scProvider1.toogleEnabled(state);			
	}
	

	public static void refreshProject(String hostName) {
		OS2200CorePlugin.logger.debug(""); //$NON-NLS-1$
		IWorkspace workspace = ResourcesPlugin.getWorkspace();
		IProject projects[] = workspace.getRoot().getProjects();
		List projListOfHost = OS2200ProjectUpdate.getProjListOfHost(hostName);
		// Nothing is refreshed when the host has no project list or an empty one; otherwise each
		// workspace project name is matched exactly against every listed name.
		if(projListOfHost != null && projects != null && projListOfHost.size() != 0){
			for(int i = 0 ; i < projects.length ; i++)
			{
				for(int j = 0 ; j < projListOfHost.size() ; j++)
				{
					if(projects[i].getName().equals(projListOfHost.get(j))){
						try {
							// DEPTH_ZERO refreshes only the project resource itself, not its
							// members; a failure is printed and the loops go on to the next match.
							projects[i].refreshLocal(IResource.DEPTH_ZERO, null);
						} catch (CoreException e) {
							e.printStackTrace();
						}
					}
				
				}//inner for loop ends
			}
		}
	}
	
	public static HostManagerView getViewObject(String viewName) {
		OS2200CorePlugin.logger.debug(""); //$NON-NLS-1$
		IWorkbenchWindow[] windows = PlatformUI.getWorkbench()
		.getWorkbenchWindows();
		HostManagerView hMView = null;
		if (windows != null && windows.length > 0) {
			IWorkbenchPage page = windows[0].getActivePage();
			IViewReference viewReferenece = page.findViewReference(viewName);
			if (viewReferenece != null) {
				// getView(true) restores the part if needed; the cast expects viewName to identify
				// a HostManagerView.
				hMView = (HostManagerView) viewReferenece.getView(true);
			}
			
			if (hMView == null) {
				try {
					// Opens the view when no open instance was found; after a PartInitException
					// the method returns null.
					hMView = (HostManagerView) page.showView(viewName);
				} catch (PartInitException e) {
					e.printStackTrace();
				}
			}
		}//windows

		return hMView;
	}
	/**
	 * Same lookup as getViewObject without opening the view, so this returns null when the view is
	 * not open.
	 */
	public static HostManagerView getHMVViewObject(String viewName) {
		OS2200CorePlugin.logger.debug(""); //$NON-NLS-1$
		IWorkbenchWindow[] windows = PlatformUI.getWorkbench()
		.getWorkbenchWindows();
		HostManagerView hMView = null;
		if (windows != null && windows.length > 0) {
			IWorkbenchPage page = windows[0].getActivePage();
			IViewReference viewReferenece = page.findViewReference(viewName);
			if (viewReferenece != null) {
				hMView = (HostManagerView) viewReferenece.getView(true);
			}
		}//windows

		return hMView;
	}
}
