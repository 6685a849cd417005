/*
 * Reloads the editor through EditorRelatedUtils without logging first. Any exception is caught and
 * logged rather than rethrown, so the command always returns null.
 */
package com.fenrenix.tde.ui.handler;

import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.core.utils.EditorRelatedUtils;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;

@SuppressWarnings("restriction")
public class ReloadHandler extends AbstractHandler {

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		try {
			EditorRelatedUtils.reloadEditor();
		} catch (Exception e) {
			OS2200CorePlugin.logger.error(e);
		}
		return null;
	}

}
