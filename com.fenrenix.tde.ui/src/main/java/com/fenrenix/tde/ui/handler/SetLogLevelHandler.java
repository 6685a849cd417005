/*
 * Handles the Set Log Level command. It reads the current threshold of appender A1, opens
 * SetLogLevelDialog preselected with it on a temporary shell, and returns false when the dialog is
 * cancelled or null after OK.
 */
package com.fenrenix.tde.ui.handler;

import com.fenrenix.tde.core.OS2200CorePlugin;

import org.apache.log4j.AppenderSkeleton;
import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * Class Handles the user input clicking on Set Log Level menu
 * 
 *
 */
public class SetLogLevelHandler extends AbstractHandler {
	private Shell shell;
	private String recentLogLevel;

	/**
	 *  Overrides execute method of abstract handler
	 */
	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		OS2200CorePlugin.logger.debug("Inside execute method");
		// The Level's toString gives an upper-case name such as "INFO", which matches the data of
		// the dialog's radio buttons.
		recentLogLevel = ((AppenderSkeleton)OS2200CorePlugin.getPlugin().getPluginLogManager().getLogger("com.fenrenix.os2200").getAppender("A1")).getThreshold().toString();
		Display display = Display.getDefault();

		shell = new Shell(display, SWT.NONE);
		SetLogLevelDialog dialog = new SetLogLevelDialog(shell);
		dialog.setRecentLogLevel(recentLogLevel);
		int returnVal;
		try {
			returnVal = dialog.open();
		} finally {
			// open() blocks until the dialog closes. The temporary shell is disposed even if open
			// throws.
			shell.dispose();
		}
		if (returnVal != Window.OK) {
			return false;
		}
		return null;
	}
}
