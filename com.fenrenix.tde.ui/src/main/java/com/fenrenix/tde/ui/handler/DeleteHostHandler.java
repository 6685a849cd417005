/*
 * Deletes the host connection selected in the Host Manager view. execute takes the active part as
 * the view, keeps it in a field, and passes the first selected model to deleteHost, which relies
 * on that field. deleteHost saves state for the host's CIFS id and shows a waiting cursor. It then
 * asks DeleteOS2200Connection to remove the connection and drops the row only if that call reports
 * success. The viewer is refreshed afterwards.
 */
package com.fenrenix.tde.ui.handler;

import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.ui.actions.DeleteOS2200Connection;
import com.fenrenix.tde.ui.views.HostManagerView;
import com.fenrenix.tde.ui.views.HostManagerViewModel;
import com.fenrenix.telnet.lib.hostaccount.HostAccount;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.handlers.HandlerUtil;

public class DeleteHostHandler extends AbstractHandler {

  private HostManagerView hostMgrView=null;

  public Object execute(ExecutionEvent event) throws ExecutionException {
    OS2200CorePlugin.logger.debug("Inside DeleteHostHandler method");
    hostMgrView = (HostManagerView)HandlerUtil.getActivePart(event);
    if (hostMgrView == null) {
      return null;
    }

    ISelection selection = HandlerUtil.getCurrentSelection(event);
    IStructuredSelection sSelection = (IStructuredSelection)selection;

    HostManagerViewModel data = (HostManagerViewModel)sSelection.getFirstElement();

    if (data != null)
      deleteHost(data);
    else {
      OS2200CorePlugin.logger.error("The selected element returned NULL value while deleting a host");
      return null;
    }

    hostMgrView.getTableViewer().refresh();
    return null;
  }
  
  public void deleteHost(HostManagerViewModel obj){
    // saveBeforeOperation is keyed by the CIFS host id and runs before the deletion is attempted.
    hostMgrView.saveBeforeOperation(obj.getHostAccount().getCifsHostId());
    hostMgrView.createWaitingCursor();
    DeleteOS2200Connection delAction = new DeleteOS2200Connection();
    boolean success = delAction.deleteConnection(obj.getHostAccount());
    // The row is removed by connection name only on success. The cursor is disposed on both
    // branches, and a failed delete leaves the row in place.
    if(success){
      hostMgrView.deleteFromHostManagerView(obj.getConnName());
      hostMgrView.disposeWaitingCursor();
    }else { 
      hostMgrView.disposeWaitingCursor();
      return;
    }
  }

  private void deleteFromXML(HostAccount hostAccount ){
    HostAccount.Remove(hostAccount.getCifsHostId(), hostAccount.getCifsUserId(), hostAccount.getConnectionName());
  }
}
