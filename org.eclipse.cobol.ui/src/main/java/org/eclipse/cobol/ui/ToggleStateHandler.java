package org.eclipse.cobol.ui;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * Flips the toggle state of its command: the exit options that Starter reads
 * (com.fenrenix.jai.core.DisMapDriveAtExitCmd, com.fenrenix.jai.core.CloseOpenEditorsOnExitCmd).
 */
public class ToggleStateHandler extends AbstractHandler {

	public Object execute(ExecutionEvent event) throws ExecutionException {
		HandlerUtil.toggleCommandState(event.getCommand());
		return null;
	}
}
