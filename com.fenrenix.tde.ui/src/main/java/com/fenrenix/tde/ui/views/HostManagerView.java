/*
 * Lists the configured host accounts in a sortable five-column table, with one row per account.
 * Each row is a HostManagerViewModel that carries a cached CIFS-connected flag. createPartControl
 * builds hostSet through fillList, then wires up the table, context menu, row-selection listener
 * and sorter. It also restores the user's column order from the workbench preference store, and a
 * dispose listener writes that order back. Outside callers change hostSet through updateHMVSet,
 * updateHstMgrView and deleteFromHostManagerView, then re-input and refresh the viewer, so these
 * calls must come after createPartControl. Selecting a row passes its model to
 * ConnectionStatusUtility.changeStatus.
 */
package com.fenrenix.tde.ui.views;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.core.OS2200FileInterface;
import com.fenrenix.tde.core.OS2200ProjectUpdate;
import com.fenrenix.tde.ui.listeners.RegisterEvent;
import com.fenrenix.tde.ui.serviceprovider.ConnectionStatusUtility;
import com.fenrenix.telnet.lib.hostaccount.HostAccount;
import com.fenrenix.telnet.lib.hostaccount.LoginAccount;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.preference.IPersistentPreferenceStore;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.FileEditorInput;
import org.eclipse.ui.part.ViewPart;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * This class is mainly for setting up a view listing a set of hosts configured
 * for use with the OS 2200 Perspective.
 * 
 */
public class HostManagerView extends ViewPart {
	private TableViewer tableViewer;
	private Set<HostManagerViewModel> hostSet = null;
	private Table table = null;
	/**
	 * Width in pixels of each of the five columns, indexed the same way as PROPS and STYLE.
	 */
	private final int[] BOUNDS = {208, 208, 208, 208, 208};
	private final int[] STYLE = {SWT.CENTER, SWT.CENTER, SWT.CENTER, SWT.CENTER, SWT.CENTER};
	/**
	 * Preference keys that store the column order: key i holds the creation index of the column
	 * shown at position i.
	 */
	String[] ordername = { "ord1","ord2","ord3","ord4","ord5"};
	/**
	 * Column header texts; the length of this array sets how many columns createPartControl
	 * creates, so BOUNDS, STYLE and ordername must have at least as many entries.
	 */
	private final String[] PROPS = { Messages.getString("HManagerToolBar.1"), Messages.getString("HManagerToolBar.2"),Messages.getString("HManagerToolBar.3"), Messages.getString("HManagerToolBar.4"), Messages.getString("HManagerToolBar.5") };      //$NON-NLS-5$ //$NON-NLS-4$ //$NON-NLS-3$ //$NON-NLS-2$ //$NON-NLS-1$ 
	private TableSorter tableSorter = null;
	
	/**
	 * This is a callback that will allow us to create the viewer and initialize
	 * it.
	 */
	
	public void createPartControl(Composite parent) {
		OS2200CorePlugin.logger.debug("");
		parent.setLayout(new FillLayout());
		// The set must exist before fillList runs, because fillList clears and refills it.
		hostSet = new HashSet<HostManagerViewModel>();
		fillList();
		tableViewer = new TableViewer(parent,SWT.SINGLE | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER | SWT.HIDE_SELECTION | SWT.FULL_SELECTION);
		table = tableViewer.getTable();
		table.setHeaderVisible(true);
		table.setVisible(true);
		table.setLinesVisible(true);
		tableViewer.setContentProvider(ArrayContentProvider.getInstance());
		tableViewer.setLabelProvider(new SimpleLabelProvider());
		for(int i=0; i<PROPS.length; i++){
			// A per-iteration final copy of i, so each header's listener sorts by its own column
			// rather than by the loop's final value.
			final int index = i;
			final TableColumn column = new TableColumn(table, STYLE[i]);
			column.setWidth(BOUNDS[i]);
			column.setText(PROPS[i]);
			column.setMoveable(true);
			column.addSelectionListener(new SelectionAdapter(){
				public void widgetSelected(SelectionEvent e) {
					sortColumn(index, column);
				}
			});
		}
		
		// The viewer holds this same set object, so later changes to hostSet appear after a
		// refresh without a new setInput.
		tableViewer.setInput(hostSet);
		
		// Create menu
		MenuManager menuMgr = new MenuManager();
		Menu menu = menuMgr.createContextMenu(tableViewer.getControl());
		tableViewer.getControl().setMenu(menu);
		
		// Register menu for extension
		getSite().registerContextMenu(menuMgr,tableViewer);
		HMVTableListener hmvtl = new HMVTableListener();
		tableViewer.getTable().addSelectionListener(hmvtl);
	    
		// Publishes the table selection to the workbench, so context-menu contributions registered
		// above can act on the selected host.
		getSite().setSelectionProvider(tableViewer);
		
		// TODO: Change this help ID to reflect that this is not really the
		// preferences page.
		PlatformUI.getWorkbench().getHelpSystem().setHelp(parent, Messages.getString("HELP_CONTEXT_HOST_ACCT_PREF")); //$NON-NLS-1$
		resetStatus();
		tableSorter = new TableSorter();
		// The sorter is set after the columns exist; sortColumn only changes its column and
		// refreshes.
		tableViewer.setSorter(tableSorter);
		tableViewer.setColumnProperties(PROPS);
		RegisterEvent docevent = new RegisterEvent();
		int[] columnOrder = new int[5];
		int i = 0;
		int sum=0;
		// Missing keys read as 0 from the store, so a first run gives all zeros and a sum of 0.
		IPreferenceStore tempStore = PlatformUI.getPreferenceStore();
		if(tempStore!=null){
		for(i=0 ; i<columnOrder.length ; i++){
				columnOrder[i] = tempStore.getInt(ordername[i]);
				sum=sum+(columnOrder[i]);
			}
		}
		
		// A valid stored order is a permutation of 0..4, whose sum is 10
		if(sum!=10){
			for(i=0 ; i<columnOrder.length ; i++){ 
					columnOrder[i] = i;
				}
		}
			tableViewer.getTable().setColumnOrder(columnOrder);
			// Saves the column order while the table is being disposed, so columns the user
			// dragged keep their places the next time the view opens.
			tableViewer.getTable().addDisposeListener(new DisposeListener() {
				public void widgetDisposed(DisposeEvent e) {
					setWindowSettings();				
				}
			});
		
		
	}

	/**
	 * Sets up a set of HostManagerBean objects for placement into the viewer.
	 * 
	 *
	 */
	public void fillList() {
		HostAccount[] ha = HostAccount.getHostAccounts();
		// The list is rebuilt from scratch, and each connected flag is a snapshot taken at the
		// time of the call.
		hostSet.clear();
		HostManagerViewModel hmvm = null;
		for(int i = 0; i < ha.length; i++){
			hmvm = new HostManagerViewModel(ha[i]);
			hmvm.setConnected(OS2200FileInterface.isCifsConnected(ha[i]));
			hostSet.add(hmvm);
		}
	}

	/**
	 *  
	 * Updates the HMV when new host is added.
	 */

	public void updateHMVSet(HostAccount ha){
		OS2200CorePlugin.logger.debug("");
		HostManagerViewModel hmvm = null;
		// Does nothing before createPartControl has created the set. It does not refresh the
		// table, so the new row only appears after updateHostManagerView. The model has no equals,
		// so each call adds a separate row object.
		if(hostSet != null){
			hmvm = new HostManagerViewModel(ha);
			hmvm.setConnected(OS2200FileInterface.isCifsConnected(ha));
			hostSet.add(hmvm);	
		}
		
	}

	/**
	 * This is a callback that will allow us to update the viewer
	 *
	 */
	public void updateHostManagerView() {
		OS2200CorePlugin.logger.debug("");
		tableViewer.setInput(hostSet);
		resetStatus();
		tableViewer.refresh();
	}
	
	public void updateHostManagerView(HashSet<HostManagerViewModel> hstSet) {
		OS2200CorePlugin.logger.debug("");
		// Shows a caller-supplied set without replacing hostSet; later update methods put hostSet
		// back as the input.
		tableViewer.setInput(hstSet);
		tableViewer.refresh();
	}
	
	
	/**
	 * Updates the Host Manager View when a host is connected.
	 * 
	 *
	 */
	public void updateHstMgrView(HostAccount ha, boolean status){
		OS2200CorePlugin.logger.debug("");
		Iterator<HostManagerViewModel> itr = null;
		HostManagerViewModel hmvm = null;
		itr = hostSet.iterator();
		while(itr.hasNext()){
			hmvm = itr.next();
			// Matches on connection name, ignoring case. There is no break, so every matching row
			// gets the new account object and status.
			if(hmvm.getHostAccount().getConnectionName().equalsIgnoreCase(ha.getConnectionName())){
				hmvm.setHostAccount(ha);
				hmvm.setConnected(status);
			}
		}
		tableViewer.setInput(hostSet);
		resetStatus();
		tableViewer.refresh( hostSet );
	}
	/**
	 *  Deletes the host from the Host Manager View
	 */
	public void deleteFromHostManagerView(String strConName){
		OS2200CorePlugin.logger.debug("");
		Iterator<HostManagerViewModel> itr = null;
		HostManagerViewModel hmvm = null;
		// The flag tells "found" apart from hmvm simply holding the last element iterated when
		// nothing matched.
		boolean flag = false;
		itr = hostSet.iterator();
		while(itr.hasNext()){
			hmvm = itr.next();
			if(hmvm.getHostAccount().getConnectionName().equalsIgnoreCase(strConName)){
					flag = true;
					break;
			}
		}
		if(flag){
			// The account is taken before the row is removed, because it is needed to clean up the
			// account and login stores.
			HostAccount hostAccount=hmvm.getHostAccount();
			//Removing host from host set
			hostSet.remove(hmvm);
			//Removing the host from HostAccount Store
			if(HostAccount._hostaccounts.contains(hostAccount)){
				HostAccount.Remove(hostAccount);
			}
			HostAccount.Save();
			//Removing login account from the LoginAccount Store
			if(LoginAccount._loginaccounts.contains(hostAccount)){
				LoginAccount.Remove(hostAccount.getConnectionName());
			}
			LoginAccount.Save();
 			resetStatus();
		}
		// The table is re-input and refreshed whether or not a host was found.
		tableViewer.setInput(hostSet);
		tableViewer.refresh();
	}
	
	
	/**
	 * Passing the focus request to the viewer's control.
	 */
	public void setFocus() {
		tableViewer.getControl().setFocus();
	}
	
	/**
	 * 
	 * Saves the file before connecting/disconnecting/deleting any Host.
	 */
	public void saveBeforeOperation(String hostname){
		// Collects every open editor whose file belongs to a project of the given host, matching
		// project names without regard to case. Dirty editors are saved with a confirmation
		// prompt. All matched editors are then closed without a second save prompt, so none of
		// them keeps files of that host open.
		OS2200CorePlugin.logger.debug("");
		IWorkbench wb = PlatformUI.getWorkbench();
		IWorkbenchWindow win = null;
		IWorkbenchPage wbp = null;

		if (wb != null) {
			win = wb.getActiveWorkbenchWindow();
		}
		if (win != null) {
			wbp = win.getActivePage();
		}
		if (wbp != null && wbp.getEditorReferences() != null) {
			List<IEditorPart> dirtyEditors = new ArrayList<IEditorPart>();
			List<IEditorReference> cleanEditors = new ArrayList<IEditorReference>();
			IEditorReference[] editorRef = wbp.getEditorReferences();
			{
				for (IEditorReference er : editorRef) {
					try {
					if (er.getEditorInput() instanceof FileEditorInput) {
						IFile file = ((FileEditorInput) er.getEditorInput())
								.getFile();
						// The project list is looked up again for every open editor; a null or
						// empty list leaves that editor untouched.
						List<String> projectList = OS2200ProjectUpdate.getProjListOfHost(hostname);						
						String projName = file.getProject().getName();
						if (projectList != null && projectList.size() != 0) {
							for (String str : projectList) {
								if (projName.equalsIgnoreCase(str)) {
									if (er.isDirty())
										dirtyEditors.add(er.getEditor(false));
									cleanEditors.add(er);
								}
							}
						}
					}
					} catch (PartInitException e) {
						// An editor whose input cannot be read is reported and skipped; the
						// remaining editors are still processed.
						e.printStackTrace();
					}
				}
				
				if (dirtyEditors.size() > 0) {
					for (int i = 0; i < dirtyEditors.size(); i++) {
						wbp.saveEditor(dirtyEditors.get(i), true);
					}
				}
				if (cleanEditors.size() > 0) {
					IEditorReference[] er = new IEditorReference[cleanEditors
							.size()];
					for (int i = 0; i < er.length; i++) {
						er[i] = cleanEditors.get(i);
					}
					// The false flag closes the editors without another save prompt, since the
					// dirty ones were saved above.
					wbp.closeEditors(er, false);
				}
			}
		}
	}

	/**
	 * Disposes this view.
	 */
	@Override
	public void dispose() {
		super.dispose();
	}
	
	public void resetStatus() {
		tableViewer.getTable().select(getOrientation());
	}
	
	public void createWaitingCursor(){
		// Callers must follow this with disposeWaitingCursor, which resets the shell cursor to the
		// default by passing null.
		tableViewer.getTable().getShell().setCursor(table.getDisplay().getSystemCursor(SWT.CURSOR_WAIT));
	}

	public void disposeWaitingCursor(){
		tableViewer.getTable().getShell().setCursor(null);
	}
	
	/**
     * Supplies the images and texts shown in the columns of the host table.
     */
    private class SimpleLabelProvider extends  LabelProvider  implements
	ITableLabelProvider {
    	/**
    	 * Images created once in the constructor and owned by this provider; dispose releases
    	 * them.
    	 */
    	private  Image connected = null;
    	private  Image disconnected = null;
    	
    	SimpleLabelProvider(){
    		connected = AbstractUIPlugin.imageDescriptorFromPlugin(Messages.getString("HManager.0"),Messages.getString("HManagericon.1")).createImage(); //$NON-NLS-2$ 	//$NON-NLS-1$		
    		disconnected = AbstractUIPlugin.imageDescriptorFromPlugin(Messages.getString("HManager.0"),Messages.getString("HManagericon.2")).createImage(); //$NON-NLS-1$ //$NON-NLS-2$
    	}
    	
    	/**
    	 *  Disposes objects.
    	 */
    	
		@Override
		public void dispose() {		
			// Disposing these images is needed because SWT images hold system resources until
			// disposed.
			connected.dispose();
			connected = null;
			disconnected.dispose();
			disconnected = null;
			super.dispose();
		}
    	
		/**
         * Retrieves the Image to display at the specified column for the given
         * element participating in this table viewer.
         */
		public Image getColumnImage(Object element, int columnIndex) {
			HostManagerViewModel hmvm = (HostManagerViewModel)element;
    		HostAccount ha = hmvm.getHostAccount();
			switch(columnIndex) {
			case 0:
				// A row shows as connected only when the live CIFS check and the cached flag are
				// both true.
				if(OS2200FileInterface.isCifsConnected(ha) && hmvm.isConnected())
					return connected;
				else
					return disconnected;
			case 1:
				return null;
			case 2:
				return null;
			case 3:
				return null;
			case 4:
				return null;
			}
			// Any index outside 0 to 4 gets no image.
			return null;
		}

		/**
		 * Retrieves the text to display at the specified column for the given
         * element participating in this table viewer.
		 */
		public String getColumnText(Object element, int columnIndex) {		
			HostManagerViewModel hmvm = (HostManagerViewModel)element;
    		HostAccount ha = hmvm.getHostAccount();	
			// Columns by creation index: 0 CIFS host id, 1 status text, 2 CIFS user id, 3 OS name,
			// 4 connection name.
			switch(columnIndex) {
			case 0:
				return ha.getCifsHostId();
			case 1:			
				if(OS2200FileInterface.isCifsConnected(ha) && hmvm.isConnected() ) 
					return "Connected"; //$NON-NLS-1$				
				else
					return "Disconnected"; //$NON-NLS-1$
			case 2:
				return ha.getCifsUserId();
			case 3:
				return hmvm.getOS();				
			case 4:				
				return ha.getConnectionName();
			}
			return null;
		}
    }
    
    /**
     * Updates the connection status when a row of the table is selected.
     */

    private class HMVTableListener implements SelectionListener{
    	/**
    	 * Keeps the last selected model between events. When the item's data is not a
    	 * HostManagerViewModel, the previous model (null before the first selection) is passed on.
    	 */
    	private HostManagerViewModel hmvm = null;
		public void widgetDefaultSelected(SelectionEvent e) {
			// no implement
		}

		public void widgetSelected(SelectionEvent e) {
			OS2200CorePlugin.logger.debug("");
			try {
				Object obj = null;
				if (e.item != null){
					obj = ((TableItem) e.item).getData();
					if (obj instanceof HostManagerViewModel){
						hmvm = (HostManagerViewModel) obj;
						}
					ConnectionStatusUtility.changeStatus(HostManagerView.this, hmvm);
				}
			} catch (Exception ex) {
				OS2200CorePlugin.logger.error(ex.getMessage(),ex);
			}
		}

    }

    private void sortColumn(int index, TableColumn column){
		tableSorter.setColumn(index);
		// The direction is held by the table, not by each column. Example: the first click gives
		// UP; clicking another column after that gives DOWN, and the next click gives UP again.
		int dir = tableViewer.getTable().getSortDirection();
		if (dir == SWT.UP) {
			dir = SWT.DOWN;
		}
		else {
			dir = SWT.UP;
		}
		tableViewer.getTable().setSortDirection(dir);
		tableViewer.getTable().setSortColumn(column);
		tableViewer.refresh();
	}
    
    public TableViewer getTableViewer() {
		return tableViewer;
	}
    private void setWindowSettings(){
    	// getColumnOrder()[i] is the creation index shown at position i, which createPartControl
    	// reads back under the same key.
    	int columnOrder[] = tableViewer.getTable().getColumnOrder();
    	IPreferenceStore tempStore = PlatformUI.getPreferenceStore();
    	try {
			if(tempStore!=null){
				for (int i=0 ; i<columnOrder.length ; i++){
					tempStore.putValue(ordername[i],String.valueOf(columnOrder[i]));
				}
				
				((IPersistentPreferenceStore) tempStore).save();
			}	
		} catch (IOException e) {
			OS2200CorePlugin.logger.error(e);
		}
	}
}
