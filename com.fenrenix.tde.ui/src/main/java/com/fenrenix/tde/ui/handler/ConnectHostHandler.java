/*
 * Connects the host selected in the Host Manager table. execute takes the active part as the view,
 * stores it in a field, and hands the first selected model to connect, which uses that stored view
 * for the waiting cursor and for updating the row's status. A failed connect shows an error
 * dialog, or sets a shared flag instead, and leaves the status unchanged. After any attempt, the
 * table's selected rows are reselected and the viewer is refreshed.
 */
package com.fenrenix.tde.ui.handler;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.core.OS2200FileInterface;
import com.fenrenix.tde.core.RuntimeExec;
import com.fenrenix.tde.ui.serviceprovider.ConnectionStatusUtility;
import com.fenrenix.tde.ui.views.HostManagerView;
import com.fenrenix.tde.ui.views.HostManagerViewModel;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.handlers.HandlerUtil;


public class ConnectHostHandler extends AbstractHandler{
 
  private HostManagerView hostMgrView=null;
  private IStructuredSelection selection=null;
  
  public Object execute(ExecutionEvent event) throws ExecutionException { 
  	OS2200CorePlugin.logger.debug("Inside com.fenrenix.tde.ui.handler.ConnectHostHandler.execute(ExecutionEvent) method");
 
  	hostMgrView = (HostManagerView)HandlerUtil.getActivePart(event);
  	
        
    if(hostMgrView==null){
      return null;
    }
  
    selection = (IStructuredSelection)HandlerUtil.getCurrentSelection(event);
    
    // The selected rows are captured before connecting so the same rows can be reselected after
    // connect and refresh run. The null-model path returns before this restore.
    TableItem[] tableItems = hostMgrView.getTableViewer().getTable().getSelection();
    
    HostManagerViewModel hostMgrData = (HostManagerViewModel)selection.getFirstElement();
    
    if (hostMgrData != null){
      connect(hostMgrData);
    }
    else{
      OS2200CorePlugin.logger.error("The selected element returned NULL value while connecting to a host");
      return null;
    } 
    
    hostMgrView.getTableViewer().getTable().setSelection(tableItems);
    hostMgrView.getTableViewer().refresh();
    
    return null;
  }
  
  
  private void connect(HostManagerViewModel obj){
	  
	  OS2200CorePlugin.logger.debug("Inside com.fenrenix.tde.ui.handler.ConnectHostHandler.connect(HostManagerViewModel) method");
      
	  // The status is matched case-insensitively against the literal "Connected". An already
	  // connected host gets no cursor and no connect attempt.
	  if(! obj.getConnectionStatus().equalsIgnoreCase("Connected")){
          
		  hostMgrView.createWaitingCursor();
		  
		  long ret = obj.doConnect();
		  // A return of 0 counts as success, and so does -1111. Both fall through to the status
		  // update. Any other code takes the error path.
		  if(ret!=0l && ret!=-1111L){
        	  
			  String errMsg = RuntimeExec.getRuntimeExecInst()
			  											 .getconnectCifsMsg(ret);
              
			  // When the shared error1219 flag is 1, the dialog is skipped and the flag is set to
			  // -3. The cursor is disposed either way, before the early return skips the status
			  // update.
			  if(OS2200FileInterface.error1219 != 1)
			  {
				  MessageDialog.openError(Display.getDefault().getActiveShell(),
						  Messages.getString("Connection.2") + " - "+ ret,
						  Messages.getString("Connection.3", obj.getHostName()+"\n\n"+ errMsg));
			  }
			  else
			  {
				  OS2200FileInterface.error1219 = -3;
			  }
			  hostMgrView.disposeWaitingCursor();
			  return;
          }   
         
		  ConnectionStatusUtility.changeStatus(hostMgrView, obj);

		  hostMgrView.disposeWaitingCursor();
         
      }  
  }
}
