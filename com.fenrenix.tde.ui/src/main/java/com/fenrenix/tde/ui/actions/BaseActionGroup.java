package com.fenrenix.tde.ui.actions;

import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.core.OS2200ProjectUpdate;
import com.fenrenix.tde.ui.UiPlugin;
import com.fenrenix.tde.ui.views.OS2200View;
import com.fenrenix.tde.ui.views.OS2200WorkFile;
import com.fenrenix.tde.ui.views.Pseudo2200Proj;
import com.fenrenix.telnet.lib.hostaccount.LoginAccount;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;
import java.util.Properties;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IWorkbenchSite;
import org.eclipse.ui.actions.ActionGroup;

abstract public class BaseActionGroup extends ActionGroup {
	IWorkbenchSite	fSite;

	abstract void makeActions(IWorkbenchSite site);

    /**
     * Static field, so every group shares it. The view of the most recently constructed group is
     * the one getOS2200View returns.
     */
    static OS2200View myView;

	public BaseActionGroup(OS2200View view) {

		// Set before makeActions so subclasses can reach the view while building actions. Subclass
		// field initializers have not run yet at this point, so makeActions must not depend on
		// them.
		BaseActionGroup.myView = view;
		fSite = BaseActionGroup.myView.getSite();
		makeActions(fSite);
	}

	@Override
	public void fillContextMenu(IMenuManager menu) {

		// Run the baseclass method to handle global popups
		super.fillContextMenu(menu);
	}

	/**
	 * provides selected objects to be used for the context menu construction
	 */
	public IStructuredSelection getStructuredSelection()

	{
		ISelectionProvider m = null;
		IStructuredSelection ss = null;
		ISelection s = null;

		// Returns null when there is no site and when the selection is not structured, so callers
		// must handle null.
		if (this.fSite == null) {
			return ss;
		}

		m = this.fSite.getSelectionProvider();
		s = m.getSelection();
		if (s instanceof IStructuredSelection) {
			ss = (IStructuredSelection) s;
		}
		return ss;
	}

	/**
	 * @param selection
	 * @param resourceType
	 *            <code>IFile.FILE</code>, <code>IResource.FOLDER</code>, or
	 *            <code>IResource.PROJECT</code>
	 */

	public static boolean allResourcesAreOfType(IStructuredSelection selection, int resourceType) {
		// Elements that are not IAdaptable are skipped, and an empty selection yields true. An
		// adaptable element with no IResource adapter makes the result false.
		Iterator resources = selection.iterator();
		while (resources.hasNext()) {
			Object thisResource = resources.next();
			if (thisResource instanceof IAdaptable) {
				IAdaptable iad = (IAdaptable) thisResource;
				IResource ir = iad.getAdapter(IResource.class);
				if (ir == null)
					return false;
				if (!resourceIsType(ir, resourceType))
					return false;
			}
		}
		return true;
	}

	/**
	 * True when any one element is a work file, not only when all of them are.
	 */
	public static boolean isOS2200WorkFile(IStructuredSelection selection) {

		Iterator res = selection.iterator();
		while (res.hasNext()) {
			Object thisResource = res.next();
			if (thisResource instanceof OS2200WorkFile) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns true if all the given resources are from the same project.
	 * 
	 * @param selection
	 */
	public static boolean sameProject(IStructuredSelection selection) {

		IProject proj = null;

		// Projects are compared by identity. Non-adaptable elements are ignored, and an empty
		// selection counts as the same project.
		Object[] resources = selection.toArray();

		boolean sameProject = true;
		for (Object ir : resources) {
			if (ir instanceof IAdaptable) {
				IAdaptable iad = (IAdaptable) ir;
				IResource r = iad.getAdapter(IResource.class);
				if (r == null) {
					sameProject = false;
					break;
				}
				if (proj == null) {
					proj = r.getProject();
				}
				if (proj != r.getProject()) {
					sameProject = false;
					break;
				}
			}
		}
		return sameProject;
	}

	public static boolean is2200Project(IResource res)

	{
		boolean nat = false;
		IProject pr = res.getProject();

		// Any exception from getNature, such as one for a closed or missing project, is treated as
		// not an OS2200 project.
		try {
			if (pr != null) {
				nat = pr.getNature("com.fenrenix.tde.core.OS2200") != null;
			}
		} catch (Exception e) {
			nat = false;
		}

		return nat;
	}
	
	/*
	 * Determines whether all the IResources of the array belong to a
	 * OS2200Project.
	 */
	public static boolean is2200Project(IResource[] rsrcs) {
		// An empty array gives false. The loop stops at the first resource that is not in an
		// OS2200 project.
		boolean is2200 = false;

		for (int i = 0; i < rsrcs.length; i++) {
			is2200 = is2200Project(rsrcs[i]);
			if (!is2200)
				break;
		}

		return is2200;
	}

	/*
	 * This is typically used to determine if pasting (copying) to a different
	 * project from which the resource came, take place. Basically, we need to
	 * check if the host id and the work file name are different.
	 * 
	 */

	public static boolean differentWorkFiles(IResource ifl1, IResource ifl2) {
		// ifl1 is the target and ifl2 the source. Both host id and work file are compared ignoring
		// case, and a CoreException counts as the same work files.
		try {
			String hostIdTarget = "";
			String workfilenameTarget = "";

			String hostIdSource = "";
			String workfilenameSource = "";
			// This is the target project. Thesource project is the project from
			// where the resource got copied.
			Properties prop = OS2200ProjectUpdate.getProperties(ifl1.getProject());
			Properties prop1 = OS2200ProjectUpdate.getProperties(ifl2.getProject());

			hostIdTarget = prop.getProperty("hostID");
			LoginAccount tgtlogAcc = LoginAccount.getLoginAccount(hostIdTarget);
			// The stored hostID is used as an account key and replaced by that account's host id,
			// so two accounts on one host compare equal.
			hostIdTarget = tgtlogAcc.getHostAccount().getHostId();
			workfilenameTarget = prop.getProperty("workFile");

			hostIdSource = prop1.getProperty("hostID");
			LoginAccount srclogAcc = LoginAccount.getLoginAccount(hostIdSource);
			hostIdSource = srclogAcc.getHostAccount().getHostId();

			workfilenameSource = prop1.getProperty("workFile");

			if (hostIdTarget.equalsIgnoreCase(hostIdSource)
					&& workfilenameTarget.equalsIgnoreCase(workfilenameSource)) {
				return false;
			}
			return true;
		} catch (CoreException e) {
			OS2200CorePlugin.logger.info("exception checking for different work files");
			return false;
		}
	}

	/**
	 * Returns true if a resource is of the given type. This is a bitwise check,
	 * where a given resource could be part of two or more types (such as a
	 * linked folder, which is both a folder and a linked resource).
	 * 
	 * @param resource
	 * @param type
	 */
	public static boolean resourceIsType(IResource resource, int type) {
		// Bitwise test, so type may combine flags; IResource.FILE | IResource.FOLDER matches files
		// and folders.
		if ((resource.getType() & type) != 0)
			return true;
		else
			return false;
	}

	/*
	 * To effect copying to OS2200WorkFile proxy if the user presses for the
	 * Project.
	 */
	public static IContainer sanitizeDestination(IContainer destination) {

		IContainer dest = destination;

		// Need to map this to the OS2200WorkFile proxy
		if ((BaseActionGroup.is2200Project(dest)) && !(dest instanceof OS2200WorkFile)) {
			Pseudo2200Proj proj = Pseudo2200Proj.getPseudo2200Proj(dest.getProject());
			dest = proj.getOS2200WorkFile();
		}

		return dest;
	}
	public static OS2200View getOS2200View()
	{
		return myView;
	}
	
	 protected ImageDescriptor getImageDescriptor(String relativePath) {
			String pathSuffix = "icons/"; 
			try {
				// Resolved against the bundle root, so "x.gif" becomes "/icons/x.gif". A malformed
				// URL yields the missing-image descriptor instead of an exception.
				URL installURL = UiPlugin.getDefault().getBundle().getEntry("/");

				URL url = new URL(installURL, pathSuffix + relativePath);

				return ImageDescriptor.createFromURL(url);
			} catch (MalformedURLException e) {
				return ImageDescriptor.getMissingImageDescriptor();
			}
		}
}
