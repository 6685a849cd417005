/*
 * The action enables itself only while the first selected element is a resource in an open project
 * with the "com.fenrenix.tde.core.OS2200" nature. It keeps that selection in OSISS for run. run
 * derives the project again, looks up the login account for the project's "hostID" property and
 * logs the matching telnet view in. Every failure in either method is logged rather than shown.
 */
package com.fenrenix.tde.ui.actions;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.core.OS2200ProjectUpdate;
import com.fenrenix.telnet.client.ui.ClientPlugin;
import com.fenrenix.telnet.client.ui.TelnetView;
import com.fenrenix.telnet.lib.hostaccount.LoginAccount;
import com.fenrenix.telnet.lib.session.ISession;

import java.util.Properties;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.QualifiedName;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

/**
 * Opens a telnet client view logged in to the selected project's host. The view's session is
 * stored as a session property on the project under "com.fenrenix.tde.core"/"ProjectSession".
 */
public class ProjectSession extends Action implements
		IWorkbenchWindowActionDelegate {

	/**
	 * Set only by selectionChanged, to a selection whose first element is an IResource; null means
	 * the action is disabled.
	 */
	StructuredSelection OSISS;

	public ProjectSession() {
		super();
	}

	public ProjectSession(String text) {
		super(text);
	}

	public ProjectSession(String text, ImageDescriptor image) {
		super(text, image);

	}

	public ProjectSession(String text, int style) {
		super(text, style);
	}

	public void dispose() {

	}

	public void init(IWorkbenchWindow window) {

	}

	public void run(IAction action) {
		IProject myProj = null;
		ISession returnSession = null;
		Object elt;
		OS2200CorePlugin.logger.debug("");
		try {
			if (OSISS == null)
				return;
			elt = OSISS.getFirstElement();
			if (elt == null)
				return;
			// The IResource cast is reached only for non-project elements, which selectionChanged
			// has already required to be resources.
			if (elt instanceof IProject)
				myProj = (IProject) elt;
			else
				myProj = ((IResource) elt).getProject();
			if (myProj == null || !myProj.isOpen())
				return;

			Properties projectProps = OS2200ProjectUpdate.getProperties(myProj);
			String hostId = projectProps.getProperty("hostID");
			LoginAccount loginAcct = LoginAccount.getLoginAccount(hostId);
			// The view is looked up by the login account's name.
			TelnetView ClientView = ClientPlugin.getDefault().getView(
					loginAcct.getName());
			ClientView.login(loginAcct);
			returnSession = ClientView.getSession();
			// setSessionProperty replaces any earlier value, so the project holds the session from
			// the latest run.
			myProj
									.setSessionProperty(
											new QualifiedName(
													"com.fenrenix.tde.core",
													"ProjectSession"),
											returnSession);
		} catch (Throwable expt) {
			// Throwable is caught, so any failure, such as a missing account or view, ends in a
			// log entry only.
			OS2200CorePlugin.logger.error(Messages.getString("NewElement.1") //$NON-NLS-1$
					, expt);
		}
	}

	public void selectionChanged(IAction action, ISelection selection) {
		IProject myProj = null;
		IResource myResource = null;
		// Disabling and clearing first means any early return or exception leaves the action
		// disabled with no stored selection.
		action.setEnabled(false);
		OSISS = null;
		try {
			if (selection != null && !selection.isEmpty()
					&& selection instanceof StructuredSelection) {
				StructuredSelection inputStruSele = (StructuredSelection) selection;
				if (inputStruSele.getFirstElement() instanceof IResource) {
					myResource = (IResource) inputStruSele.getFirstElement();
					myProj = myResource.getProject();
					if (myProj == null
							|| !myProj.isOpen()
							|| (myProj.getNature("com.fenrenix.tde.core.OS2200") == null))
						return;
					OSISS = inputStruSele;

					action.setEnabled(true);
				}
			}
		} catch (CoreException eexpt) {
			OS2200CorePlugin.logger.error(Messages
					.getString("NewElement.3"), eexpt); //$NON-NLS-1$
		} catch (Throwable expt) {
			OS2200CorePlugin.logger.error(Messages.getString("NewElement.4") //$NON-NLS-1$
					, expt);	//$NON-NLS-1$
		}
	}

}
