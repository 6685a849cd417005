/*
 * Refreshes the host manager view. It takes the event's active part, casts it to HostManagerView
 * and calls its update method.
 */
package com.fenrenix.tde.ui.handler;

import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.ui.views.HostManagerView;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.ui.handlers.HandlerUtil;

public class RefreshHostHandler extends AbstractHandler {
	
	private HostManagerView hostMgrView = null;
    	
	public Object execute(ExecutionEvent event) throws ExecutionException {

		OS2200CorePlugin.logger.debug("Inside AddHostHandler method");		
		// Precondition: the command must run while a HostManagerView is the active part, since the
		// part is cast with no type check. The field is overwritten on every run.
		hostMgrView = (HostManagerView)HandlerUtil.getActivePart(event);
		hostMgrView.updateHostManagerView();		
		return null;
    		
	}
    

}
