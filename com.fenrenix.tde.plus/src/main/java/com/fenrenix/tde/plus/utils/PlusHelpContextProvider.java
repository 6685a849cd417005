package com.fenrenix.tde.plus.utils;

import org.eclipse.help.HelpSystem;
import org.eclipse.help.IContext;
import org.eclipse.help.IContextProvider;

/**
 * Provide Help Context to PLUS Editor.
 * <p>
 */
public class PlusHelpContextProvider implements IContextProvider {
	
	/**
	 * @see IContextProvider#getContextChangeMask()
	 */
	public int getContextChangeMask() {
		// SELECTION makes the help view request the context again whenever the selection changes.
		return IContextProvider.SELECTION;
	}

	/**
	 * Get the PLUS editor Help Context
	 *
	 */
	public IContext getContext(Object target) {
		IContext context;
			// The target is ignored, so every request returns the same context id.
			context = HelpSystem.getContext("com.fenrenix.tde.plus.core.help");
		return context;
		}

	/**
	 * @see IContextProvider#getSearchExpression(Object)
	 */
	public String getSearchExpression(Object target) {
		// The same search expression is returned for every target.
		return "OS2200";
	}
	
}
