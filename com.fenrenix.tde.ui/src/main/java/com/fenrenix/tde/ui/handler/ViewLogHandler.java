/*
 * Shows the log viewer view and loads the core plugin's log file from the workspace metadata
 * folder into it. Any failure, including a missing window, page or view, is caught and logged, and
 * execute always returns null.
 */
package com.fenrenix.tde.ui.handler;

import com.fenrenix.tde.core.OS2200CorePlugin;

import de.anbos.eclipse.logviewer.plugin.LogFile;
import de.anbos.eclipse.logviewer.plugin.LogViewer;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.handlers.HandlerUtil;

public class ViewLogHandler extends AbstractHandler {

	private static final String LOG_VIEW_ID = "de.anbos.eclipse.logviewer.plugin.LogViewer";
	private static final String LOG_PATH = "/.metadata/.plugins/com.fenrenix.tde.core/fenrenix-ca.log";
	
	public Object execute(ExecutionEvent event) throws ExecutionException {
		OS2200CorePlugin.logger.debug("Inside execute method");
		try {
			LogViewer lgTxtView = null;
			IWorkbenchWindow window = HandlerUtil.getActiveWorkbenchWindow(event);
			IWorkbenchPage page = window.getActivePage();			
			// showView opens the view or brings it forward, and the cast assumes the view
			// registered under this ID is a LogViewer.
			lgTxtView = (LogViewer) page.showView(LOG_VIEW_ID);
			if (lgTxtView != null) {
				IPath locationWS = ResourcesPlugin.getWorkspace().getRoot()
						.getLocation();
				IPath locationFile = new Path(LOG_PATH);
				// The relative log path is appended to the workspace root's file-system location,
				// so a root at /ws gives
				// /ws/.metadata/.plugins/com.fenrenix.tde.core/fenrenix-ca.log.
				IPath location_tmp = locationWS.append(locationFile);
				LogFile lgFile = new LogFile(LogFile.LogFileType.LOGFILE_SYSTEM_FILE,
						location_tmp.toOSString(), null, null, true);
				lgTxtView.openLogFile(lgFile);
				OS2200CorePlugin.logger.debug("Log viewer opened");
			} else {
				OS2200CorePlugin.logger
						.error("Unable to locate LogViewer plugin.");
			}
		}
		catch (Exception e) {
			OS2200CorePlugin.logger.error("Error while opening view:"+e.getMessage(),e);
		}
		return null;
	}
}
