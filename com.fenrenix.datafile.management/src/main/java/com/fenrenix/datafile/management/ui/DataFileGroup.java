package com.fenrenix.datafile.management.ui;

import com.fenrenix.datafile.management.action.DataFileAction;

import java.util.ArrayList;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuCreator;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowPulldownDelegate2;

/**
 * This class helps in rendering the "Menu" item. It dynamically adds
 * the additional menu items to the main menu items.  
 */
public class DataFileGroup extends Action implements IWorkbenchWindowPulldownDelegate2, IMenuCreator {

    /**
     * Caches the drop-down built for a Control parent. The menu-bar variant is kept in mMenu,
     * because an SWT Menu belongs to exactly one parent.
     */
    private Menu fMenu = null;
    private Menu mMenu;
    /**
     * Constant for Action ID
     */
	public static final String ACT_ID = "ActionID";
    public static final String actSet = "actionSets"; //$NON-NLS-1$
	
    /**
     * Method is to set menu creator for this action
     */
    public DataFileGroup( ) {
    	// Registering itself as menu creator makes this action render as a pulldown whose items
    	// come from getMenu.
    	setMenuCreator(this);
    }

    /**
     * Method returns {@code Menu} based on the context passed
     * @param parent
     *              Type of {@code Object}
     * @return
     *        Returns the value of type {@code Menu}
     */
	public Menu getMenu(Menu parent) {
		
		// The menu is built once and reused until it is disposed, so action-set entries are read
		// only when the menu is first built or rebuilt.
		if (mMenu == null || mMenu.isDisposed()) {
			
			mMenu = new Menu (parent);			
			ArrayList<DataFileAction> actions = getActions();
			
			for(DataFileAction curr : actions) {
				ActionContributionItem item = new ActionContributionItem(curr);
				
				// Index -1 appends, so the last item is the one this contribution just created.
				item.fill(mMenu,-1);
				MenuItem mu = mMenu.getItem(mMenu.getItemCount()-1);
				// Tags the SWT item with the contribution id so a handler can tell which action
				// was chosen.
				mu.setData(ACT_ID,item.getId());
				mu.setEnabled(true);

			}			
		}		
		return mMenu;
	}
    
	/**
	 * Collects the actions declared in the data file action set.
	 * @return the list of {@code DataFileAction}
	 */
	public ArrayList<DataFileAction> getActions() {	
		
		ArrayList<DataFileAction> containers = new ArrayList<DataFileAction>();
    
		IExtensionPoint extensionPoint = Platform.getExtensionRegistry().getExtensionPoint("org.eclipse.ui", actSet);
		// With no extension point registered, an empty list is returned and the menu has no items.
		if(extensionPoint != null){
			IConfigurationElement[] elements = extensionPoint.getConfigurationElements();				
			for(int i = 0; i < elements.length; i++){
				IConfigurationElement element = elements[i];
				String id = element.getAttribute("id");
				// Only the action set with this exact id contributes. Each child element becomes
				// one action, in declaration order.
				if(id.equals("com.fenrenix.datafile.management.ui.DataFileActionSet")){
										
					IConfigurationElement[] acts = element.getChildren();
					for(int j = 0; j < acts.length; j++)  {
						IConfigurationElement act = acts[j];
						DataFileAction dataFileAction = new DataFileAction(act);
						containers.add(dataFileAction);	   
					}
				}
			}
			return containers; 
		}else{
  			return containers;				
		}		
	}

	/**
     * Method disposes the menus to resolve resource leaks
     */
    public void dispose() {
        // Both cached menus are disposed and nulled, so the next getMenu call rebuilds them from
        // the registry.
        if (fMenu!=null) {
           fMenu.dispose();
           fMenu=null;
        }
        if (mMenu!=null) {
           mMenu.dispose();
           mMenu=null;
        }
    }

    
    
    /**
     * Method is implemented for init, which does nothing here
     * @param window
     * Type of object {@code IWorkbenchWindow}
     */
    public void init(IWorkbenchWindow window) {
    }

    /**
     * Method is implemented for run, which does nothing here
     * @param action
     *         Type of object {@code IAction}
     */
    public void run(IAction action) {
    }

    /**
     * Method is implemented for selection changes, which does nothing here
     * @param action 
     *         Type of object {@code IAction}
     * @param selection
     *         Type of object {@code ISelection}
     */
    public void selectionChanged(IAction action, ISelection selection) {
    	
    }

    /**
     * Method is to get the menu for the selected context
     * @param parent
     *              Type of {@code Object}
     * @return
     *        Returns the value of type {@code Menu}
     */
    public Menu getMenu(Control parent) {

		// Same build-once caching as the Menu-parent variant, kept separately in fMenu.
		if (fMenu == null || fMenu.isDisposed()) {
			
			fMenu = new Menu (parent);			
			ArrayList<DataFileAction> actions = getActions();
			
			for(DataFileAction curr : actions) {
				ActionContributionItem item = new ActionContributionItem(curr);
				
				item.fill(fMenu,-1);
				MenuItem mu = fMenu.getItem(fMenu.getItemCount()-1);
				mu.setData(ACT_ID,item.getId());
				mu.setEnabled(true);

			}			
		}		
		return fMenu;
    }
}
