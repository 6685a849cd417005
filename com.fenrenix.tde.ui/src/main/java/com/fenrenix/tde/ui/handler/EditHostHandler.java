/*
 * Opens the connection-edit wizard for the host selected in the Host Manager view. execute keeps
 * the active view in a field and, inside Display.syncExec, reads the first selected model. It
 * looks up the LoginAccount by the host's connection name and passes it with the HostAccount to
 * AddOS2200Connection.editConnection. editHost wraps the wizard call in the view's waiting cursor.
 */
package com.fenrenix.tde.ui.handler;

import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.ui.actions.AddOS2200Connection;
import com.fenrenix.tde.ui.views.HostManagerView;
import com.fenrenix.tde.ui.views.HostManagerViewModel;
import com.fenrenix.telnet.lib.hostaccount.HostAccount;
import com.fenrenix.telnet.lib.hostaccount.LoginAccount;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.handlers.HandlerUtil;

public class EditHostHandler extends AbstractHandler {
  private HostManagerView hostMgrView =null;
  private Display display;

  @Override
  public Object execute(final ExecutionEvent event) throws ExecutionException {
    OS2200CorePlugin.logger.debug("Inside EditHostHandler method");
    hostMgrView = (HostManagerView)HandlerUtil.getActivePart(event);
    if(hostMgrView==null){
      return null;
    }

    display = Display.getDefault();
    // syncExec runs the block on the UI thread and blocks until it finishes, so execute returns
    // only after the wizard call has completed.
    display.syncExec(new Runnable() {
      public void run() {
        ISelection selection = HandlerUtil.getCurrentSelection(event);
        IStructuredSelection sSelection = (IStructuredSelection)selection;
        HostManagerViewModel obj = (HostManagerViewModel)sSelection.getFirstElement();
        HostAccount hostAcct = obj.getHostAccount();
        // The login details are found by connection name, not by host id.
        LoginAccount login = LoginAccount.getLoginAccount(hostAcct.getConnectionName());
        editHost(hostAcct, login);
      }
    });
    return null;
  }

  private void editHost(HostAccount hostAcct, LoginAccount login) {
    // The finally block disposes the cursor even if the wizard call throws.
    try{
      hostMgrView.createWaitingCursor();
      AddOS2200Connection wizard = new AddOS2200Connection();
      wizard.editConnection(hostAcct, login);
    }finally{
      hostMgrView.disposeWaitingCursor();
    }
  }
  
}
