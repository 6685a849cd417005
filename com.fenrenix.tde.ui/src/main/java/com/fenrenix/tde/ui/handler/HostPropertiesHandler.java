/*
 * Shows which projects are tied to the host selected in the Host Manager view. execute reads the
 * first selected model and, inside Display.syncExec, stores the active shell in a field before
 * calling showProperties. showProperties asks OS2200ProjectUpdate for the projects linked to the
 * host's account. It shows either the "HManager.6" message when there are none, or the
 * "HManager.5" header followed by the names, one per line.
 */
package com.fenrenix.tde.ui.handler;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.core.OS2200ProjectUpdate;
import com.fenrenix.tde.ui.views.HostManagerView;
import com.fenrenix.tde.ui.views.HostManagerViewModel;

import java.util.List;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.handlers.HandlerUtil;

public class HostPropertiesHandler extends AbstractHandler {

  private HostManagerView hostMgrView =null;
  private Display display;
  private Shell shell;

  @Override
  public Object execute(final ExecutionEvent event) throws ExecutionException {
    OS2200CorePlugin.logger.debug("Inside AddHostHandler method");
    hostMgrView = (HostManagerView)HandlerUtil.getActivePart(event);
    if(hostMgrView==null){
      return null;
    }

    ISelection selection = HandlerUtil.getCurrentSelection(event);
    IStructuredSelection sSelection = (IStructuredSelection)selection;
    final HostManagerViewModel selectedItem = (HostManagerViewModel)sSelection.getFirstElement();

    display = Display.getDefault();
    display.syncExec(new Runnable() {
      public void run() {
        // The shell is stored in a field so that showProperties can parent its dialogs to it.
        shell = display.getActiveShell();
        showProperties(selectedItem);
      }
    });
    return null;
  }
  
  private void showProperties(HostManagerViewModel item) {
 
    List<String> projList = OS2200ProjectUpdate.getProjListFromAssociatedHost(item.getHostAccount());
   
    // A null list and an empty list are handled alike, as a host with no linked projects.
    if(projList==null || projList.size()==0){ 
      MessageDialog.openInformation(shell, Messages.getString("HManager.4"), Messages.getString("HManager.6",item.getHostName() ));
      return;
    }
    else{
    
      // Builds a newline-separated list with a trailing newline. For example, ["A","B"] becomes
      // "A\nB\n", placed after the header and a blank line.
      String projectList = "";
      for(String val : projList){
     	  projectList = projectList + val + "\n";
      }
      String hostName = Messages.getString("HManager.5", item.getHostName()) + "\n"+"\n"+ projectList;
     
      MessageDialog.openInformation(shell, Messages.getString("HManager.4"), hostName);
    }
    
  }
}
