/*
 * Handles the add-host command from the host manager view. It runs the add-connection action on
 * the UI thread while the view shows a waiting cursor.
 */
package com.fenrenix.tde.ui.handler;

import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.ui.actions.AddOS2200Connection;
import com.fenrenix.tde.ui.views.HostManagerView;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * 
 *         Handles Add host action
 */
public class AddHostHandler extends AbstractHandler {
	private Shell shell;
	private Display display;
	private HostManagerView hostMgrView = null;

	public Object execute(ExecutionEvent event) throws ExecutionException {
		OS2200CorePlugin.logger.debug("Inside AddHostHandler method");
		hostMgrView = (HostManagerView) HandlerUtil.getActivePart(event);
		if (hostMgrView == null)
			return null;
		display = Display.getDefault();
		// syncExec blocks until the runnable has run on the UI thread, so execute returns only
		// after addConnection returns.
		display.syncExec(new Runnable() {
			public void run() {
				shell = display.getActiveShell();
				addHost();
			}
		});
		return null;
	}

	/**
	 * Invoked to add a host
	 */
	private void addHost() {
		try {
			hostMgrView.createWaitingCursor();
			AddOS2200Connection actionAddResource = new AddOS2200Connection();
			actionAddResource.addConnection();
		} finally {
			hostMgrView.disposeWaitingCursor();
		}
	}

}
