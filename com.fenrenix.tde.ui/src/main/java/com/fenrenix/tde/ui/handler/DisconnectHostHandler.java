/*
 * Disconnects the host selected in the Host Manager table. execute takes the active part as the
 * view, keeps it in a field, and passes the first selected model to disconnect. The table's
 * selected rows are captured first and reselected after the viewer refresh. disconnect acts only
 * when the row's status matches the localized "HManager.1" text. It saves state for the CIFS host
 * id, calls doDisconnect, and updates the status through ConnectionStatusUtility only when that
 * call returns 0.
 */
package com.fenrenix.tde.ui.handler;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.ui.serviceprovider.ConnectionStatusUtility;
import com.fenrenix.tde.ui.views.HostManagerView;
import com.fenrenix.tde.ui.views.HostManagerViewModel;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.handlers.HandlerUtil;

public class DisconnectHostHandler extends AbstractHandler {
	
	private HostManagerView hostMgrView = null;
	
	public Object execute(ExecutionEvent event) throws ExecutionException {
		
		OS2200CorePlugin.logger.debug("Inside com.fenrenix.tde.ui.handler.DisconnectHostHandler.execute(ExecutionEvent) method");
		
		hostMgrView = (HostManagerView) HandlerUtil.getActivePart(event);
		if(hostMgrView == null) {
			return null;
		}
		
		ISelection selection = HandlerUtil.getCurrentSelection(event);
		IStructuredSelection sSelection = (IStructuredSelection) selection;		
		
		// Captured before disconnecting so the same rows can be reselected after the refresh
		// below.
		TableItem[] tableItems = hostMgrView.getTableViewer().getTable().getSelection();
		
		HostManagerViewModel hostMgrData = (HostManagerViewModel) sSelection.getFirstElement();
		if (hostMgrData != null)
			disconnect(hostMgrData);
		else {
			OS2200CorePlugin.logger.error("The selected element returned NULL value while disconnecting a host");
			return null;
		}
		
		hostMgrView.getTableViewer().getTable().setSelection(tableItems);
		hostMgrView.getTableViewer().refresh();
		return null;
	}
	
	private void disconnect (HostManagerViewModel obj) {
	
		OS2200CorePlugin.logger.debug("Inside com.fenrenix.tde.ui.handler.DisconnectHostHandler.disconnect(HostManagerViewModel) method");
		long ret = 0L;
		String connectionStatus = obj.getConnectionStatus();
		// The comparison is case-insensitive against a message-bundle string, not a literal. A row
		// with any other status is left alone, with no cursor.
		if (connectionStatus.equalsIgnoreCase(Messages.getString("HManager.1"))) {
			hostMgrView.createWaitingCursor();
			hostMgrView.saveBeforeOperation(obj.getHostAccount().getCifsHostId());
			ret = obj.doDisconnect();
			// Any nonzero return counts as failure. The status stays as it was and, unlike the
			// connect handler, no dialog is shown.
			if (ret != 0l){
				hostMgrView.disposeWaitingCursor();
				return;
			}
			ConnectionStatusUtility.changeStatus(hostMgrView,obj);
			hostMgrView.disposeWaitingCursor();
		} else {
			return; 

		}

	}
}
