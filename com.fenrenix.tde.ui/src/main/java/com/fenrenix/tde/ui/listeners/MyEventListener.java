/*
 * Reacts to telnet events by updating the host manager view: refreshing its list, removing a named
 * connection, or marking one host not connected. Each handler takes the display of the calling
 * thread, so it must be called on the UI thread. It runs its work with syncExec through
 * getViewObject, which finds the view or opens it.
 */
package com.fenrenix.tde.ui.listeners;

import com.fenrenix.tde.ui.views.HostManagerView;
import com.fenrenix.telnet.lib.hostaccount.HostAccount;
import com.fenrenix.telnet.listeners.TestEventListener;

import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

public class MyEventListener implements TestEventListener {

	public void handleEvent() {
		
		Display disp = Display.getCurrent();
		
		disp.syncExec(new Runnable(){

			public void run() {
				HostManagerView view = getViewObject();
				view.fillList();
				view.updateHostManagerView();				
			}
			
		});

	}
	
	public void handleEvent(final String connectionName) {
		
		Display disp = Display.getCurrent();
		
		disp.syncExec(new Runnable(){

			public void run() {
				HostManagerView view = getViewObject();
				view.deleteFromHostManagerView(connectionName);				
			}
			
		});

	}
	
	public void handleEvent(final HostAccount hostAcc) {
		
		Display disp = Display.getCurrent();
		
		disp.syncExec(new Runnable(){

			public void run() {
				HostManagerView view = getViewObject();
				view.fillList();
				// The changed host is always shown as not connected, since false is passed.
				view.updateHstMgrView(hostAcc, false);			
			}
			
		});

	}
	
	private HostManagerView getViewObject()
	{
		// Only the first workbench window is used; getView(true) restores the view when a
		// reference exists, showView opens it otherwise, and null is returned if opening fails.
		IWorkbenchPage page = PlatformUI.getWorkbench().getWorkbenchWindows()[0].getActivePage();
        IViewReference viewReference = page.findViewReference("com.fenrenix.tde.core.views.HostManagerView");
        HostManagerView view=null;
        if(viewReference!=null)
        {
            view = (HostManagerView)viewReference.getView(true);
        }
         
        if(view==null)
        {
            try {
                view = (HostManagerView)page.showView("com.fenrenix.tde.core.views.HostManagerView");
            } catch (PartInitException e) {
                e.printStackTrace();
            }
        }
        
        return view;
	}

}
