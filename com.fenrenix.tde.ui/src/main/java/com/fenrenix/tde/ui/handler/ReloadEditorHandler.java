/*
 * Reloads the editor through EditorRelatedUtils after logging an info entry. Any exception,
 * checked or unchecked, is caught and logged, so the command always ends normally with null.
 */
package com.fenrenix.tde.ui.handler;

import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.core.utils.EditorRelatedUtils;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;

@SuppressWarnings("restriction")
public class ReloadEditorHandler extends AbstractHandler {
	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		OS2200CorePlugin.logger.info("");
		try {
			EditorRelatedUtils.reloadEditor();
		} catch (Exception e) {
			OS2200CorePlugin.logger.error(e);
		}
		return null;
	}
}
