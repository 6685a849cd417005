package com.fenrenix.tde.ui.dialogs;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.tde.core.OS2200CorePlugin;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnViewerToolTipSupport;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.window.ToolTip;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.PlatformUI;

/**
 * Contains the cache conflict details. Also list the actions which will be
 * performed
 * 
 *  
 */
public class CacheConflictDialog extends TrayDialog {

	private Label headerlbl = null;

	private Label offLinelbl = null;

	private Label templbl = null;

	private Button outOffSyncbtn = null;

	private Button dirtybtn = null;

	private String operationType;

	private static TableViewer outOfSyncViewer;

	private static TableViewer dirtyViewer;

	HashSet<SyncInfoObject> outOfSyncElementList = null;

	HashSet<SyncInfoObject> dirtyElementList = null;

	HashSet<Object> listOfOffLineSelection = null;

	List<IFile> selectedoutOfSyncEltList = null;
	
	List<IFile> selecteddirtyEltList = null;
	
	List<IFile> unselectedoutOfSyncEltList = null;
	
	List<IFile> unselecteddirtyEltList = null;

	/**
	 * @return Returns the selectedoutOfSyncEltList.
	 */
	public List<IFile> getSelectedoutOfSyncEltList() {
		// These lists stay null until OK is pressed, and stay null after Cancel.
		return selectedoutOfSyncEltList;
	}

	/**
	 * @return Returns the selecteddirtyEltList.
	 */
	public List<IFile> getSelecteddirtyEltList() {
		return selecteddirtyEltList;
	}
	
	/**
	 * @return Returns the unselectedoutOfSyncEltList.
	 */
	public List<IFile> getUnselectedoutOfSyncEltList() {
		return unselectedoutOfSyncEltList;
	}

	/**
	 * @return Returns the unselecteddirtyEltList.
	 */
	public List<IFile> getUnselecteddirtyEltList() {
		return unselecteddirtyEltList;
	}
			
	/**
	 * Dialog constructor
	 * 
	 * @param shell
	 *            the SWT Shell
	 * @param outOfSyncElementList
	 *            out of sync elements in the cache file project
	 * @param dirtyElementList
	 *            dirty elements in the cache file project
	 * @param list
	 *            Contains the selected Resource object
	 * @param listOfOffLineSelection
	 *            contains off line selected elements
	 * @param operationType
	 *            contains either Fetch/ Sync Local/ Sync Host
	 * 
	 * 
	 */
	public CacheConflictDialog(Shell shell,
			HashSet<SyncInfoObject> outOfSyncElementList,
			HashSet<SyncInfoObject> dirtyElementList, List<String> list,
			HashSet<Object> listOfOffLineSelection, String operationType) {
		super(shell);
		this.outOfSyncElementList = outOfSyncElementList;
		this.dirtyElementList = dirtyElementList;
		this.operationType = operationType;
		this.listOfOffLineSelection = listOfOffLineSelection;

	}

	/**
	 * @see org.eclipse.jface.window.Window#createContents(org.eclipse.swt.widgets.Composite)
	 */
	protected Control createContents(Composite parent) {

		// super.createContents builds the dialog area, including the initial row checks, before
		// the button bar. So OK exists here, and it is enabled only if a select-all box started
		// selected.
		Control control = super.createContents(parent);
		boolean bvalue = false;
		if (outOffSyncbtn != null) {
			if (outOffSyncbtn.getSelection()) {
				bvalue = true;
			}
		}
		if (dirtybtn != null) {
			if (dirtybtn.getSelection()) {
				bvalue = true;
			}
		}
		getButton(IDialogConstants.OK_ID).setEnabled(bvalue);

		return control;
	}

	/**
	 * @see org.eclipse.jface.dialogs.Dialog#createDialogArea(Composite)
	 */
	protected Control createDialogArea(Composite parent) {
		// Any other operationType leaves the shell title unchanged.
		if ("Sync with Host".equals(operationType)) {
			parent.getShell().setText(Messages.getString("CacheConflictDialog_0")); 
		} else if ("Sync with Local".equals(operationType)) {
			parent.getShell().setText(Messages.getString("CacheConflictDialog_1")); 
		} else if ("Fetch Latest".equals(operationType)) {
			parent.getShell().setText(Messages.getString("CacheConflictDialog_2")); 
		} 

		setHelpAvailable(true);

		PlatformUI.getWorkbench().getHelpSystem().setHelp(parent, "com.fenrenix.tde.ui."+Messages.getString("CacheConflictDialog_3")); 

		try {
			// The grid has two columns, and every child spans both, so widgets stack vertically.
			parent.setLayout(new GridLayout(2, false));
			createComponents(parent);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return parent;
	}

	/**
	 * Creates the dialog components
	 */
	private void createComponents(Composite parent) {

		// The header uses this GridData; the spacer, select-all boxes and offline label each get a copy of it.
		GridData layoutData = new GridData(GridData.FILL_BOTH);
		layoutData.horizontalSpan = 2;

		headerlbl = new Label(parent, SWT.NONE);

		if ("Sync with Local".equals(operationType)) {
			headerlbl.setText(Messages.getString("CacheConflictDialog_4")); //$NON-NLS-1$
		} else if ("Sync with Host".equals(operationType)) {
			headerlbl.setText(Messages.getString("CacheConflictDialog_5")); //$NON-NLS-1$
		} else if ("Fetch Latest".equals(operationType)) {
			headerlbl.setText(Messages.getString("CacheConflictDialog_6")); //$NON-NLS-1$
		}
		headerlbl.setLayoutData(layoutData);
		templbl = new Label(parent, SWT.NONE);
		// An empty label serves as a spacer row below the header.
		templbl.setText(""); //$NON-NLS-1$
		templbl.setLayoutData(GridDataFactory.createFrom(layoutData).create());

		// this job should be optimized ie error handling if more fields are
		// added. The
		// job is done form 3 lists so the logic becomes a bit complex. SO make
		// sure during the development, if any more
		// user settings are added ,at least look for reuse of this logic.

		// if out of sync list has items
		if (outOfSyncElementList != null && outOfSyncElementList.size() > 0) {

			outOffSyncbtn = new Button(parent, SWT.CHECK);
			// The count is appended to the message; with 3 elements the label ends in "3".
			outOffSyncbtn.setText(Messages.getString("CacheConflictDialog_7") //$NON-NLS-1$
					+ outOfSyncElementList.size());
			// Listeners run in the order they were added. The select-all listener first sets every
			// row, then selectionListener recomputes the box and the OK state from those rows.
			outOffSyncbtn.addListener(SWT.Selection, outOffSyncselectAllListener);
			outOffSyncbtn.addListener(SWT.Selection, selectionListener);
			outOffSyncbtn.setLayoutData(GridDataFactory.createFrom(layoutData).create());

			Composite outofsycTablecomposite = new Composite(parent, SWT.NONE);
			GridData gridData = new GridData();
			// if more then 4 items increase the dialog else keep the initial
			// size
			if (outOfSyncElementList.size() > 4) {
				gridData.heightHint = 100;
				gridData.widthHint = 310;
			}
			gridData.horizontalSpan = 2;
			outofsycTablecomposite.setLayoutData(gridData);

			outOfSyncViewer = new TableViewer(outofsycTablecomposite,
					SWT.CHECK | SWT.H_SCROLL | SWT.V_SCROLL);
			outOfSyncViewer.setContentProvider(new ArrayContentProvider());
			outOfSyncViewer.getTable().setLinesVisible(true);
			ColumnViewerToolTipSupport.enableFor(outOfSyncViewer,
					ToolTip.NO_RECREATE);

			TableColumn column = new TableColumn(
					outOfSyncViewer.getTable(), SWT.H_SCROLL | SWT.V_SCROLL);
			TableColumnLayout layout = new TableColumnLayout();
			// Weight 0 with a minimum of 310 pixels, not resizable, so the single column is at
			// least 310 wide.
			layout.setColumnData(column, new ColumnWeightData(0, 310, false));
			outofsycTablecomposite.setLayout(layout);

			outOfSyncViewer.setLabelProvider(new SyncOutputTableLabelProvider());

			outOfSyncViewer.getTable().setLayoutData(gridData);
			outOfSyncViewer.getTable().addListener(SWT.Selection, selectionListener);
			// The input is a HashSet, so row order follows hash iteration order rather than
			// insertion order.
			outOfSyncViewer.setInput(outOfSyncElementList);
		}
		// show the dirty list if it has items
		if (dirtyElementList != null && dirtyElementList.size() > 0) {
			dirtybtn = new Button(parent, SWT.CHECK);
			dirtybtn.setText(Messages.getString("CacheConflictDialog_8") + dirtyElementList.size()); //$NON-NLS-1$
			dirtybtn.addListener(SWT.Selection, dirtyselectAllListener);
			dirtybtn.addListener(SWT.Selection, selectionListener);
			dirtybtn.setLayoutData(GridDataFactory.createFrom(layoutData).create());

			Composite dirtyComposite = new Composite(parent, SWT.NONE);
			GridData gridData = new GridData();
			if (dirtyElementList.size() > 4) {
				gridData.heightHint = 100;
				gridData.widthHint = 310;
			}

			gridData.horizontalSpan = 2;
			dirtyComposite.setLayoutData(gridData);
			dirtyViewer = new TableViewer(dirtyComposite, SWT.CHECK | SWT.V_SCROLL);
			dirtyViewer.setContentProvider(new ArrayContentProvider());

			dirtyViewer.getTable().setLinesVisible(true);
			ColumnViewerToolTipSupport.enableFor(dirtyViewer,
					ToolTip.NO_RECREATE);

			TableColumn column = new TableColumn(dirtyViewer.getTable(), SWT.H_SCROLL | SWT.V_SCROLL);
			TableColumnLayout layout = new TableColumnLayout();
			layout.setColumnData(column, new ColumnWeightData(0, 310, false));
			dirtyComposite.setLayout(layout);

			dirtyViewer.setLabelProvider(new SyncOutputTableLabelProvider());

			dirtyViewer.getTable().setLayoutData(gridData);
			dirtyViewer.getTable().addListener(SWT.Selection,selectionListener);
			dirtyViewer.setInput(dirtyElementList);
		}
		// show the off line list if it has items
		if (listOfOffLineSelection != null && listOfOffLineSelection.size() > 0) {
			offLinelbl = new Label(parent, SWT.NONE);
			offLinelbl.setText(Messages.getString("CacheConflictDialog_9") + listOfOffLineSelection.size()); //$NON-NLS-1$
			offLinelbl.setLayoutData(GridDataFactory.createFrom(layoutData).create());
			// The offline list is display only. It uses the parent background and the toString of
			// each element, with a 70-pixel height hint above 4 items.
			org.eclipse.swt.widgets.List offLineElements = new org.eclipse.swt.widgets.List(parent, SWT.V_SCROLL | SWT.MULTI);
			GridData gridData = new GridData();
			if (listOfOffLineSelection.size() > 4) {
				gridData.heightHint = 70;
			}
			gridData.widthHint = 310;
			gridData.horizontalSpan = 2;
			offLineElements.setLayoutData(gridData);
			offLineElements.setBackground(parent.getBackground());
			Iterator<Object> listOfOffLineIterator = listOfOffLineSelection.iterator();
			while (listOfOffLineIterator.hasNext()) {
				Object object = listOfOffLineIterator.next();
				offLineElements.add(object.toString());
			}
	    }
	    // Must run after both tables have their input, since it reads the rows' data.
	    initialoutOffSyncAllSelection();
		initialdirtyAllSelection();
	}

	/**
	 * Listener implementation for selection listener in the Cache Conflict
	 * Dialog
	 */
	Listener selectionListener = new Listener() {

		// Syncs each select-all box with its rows. All checked selects the box, and all unchecked
		// clears it. A mix, or an empty table, leaves the box as it is.
		public void handleEvent(Event event) {

			boolean enable = false;
			boolean checked = false;
			boolean unchecked = false;
			// In the cacheConflictDialog. Select all button is checked or
			// unchecked based on if all sub items are checked or unchecked. 
			if (outOffSyncbtn != null) {
				TableItem[] items =outOfSyncViewer.getTable().getItems();
				for (TableItem item : items) {
					//If any one of the elements are checked.
					if (item.getChecked()) {
						checked = true;
						if (!enable)
							enable = true;
					} else {
						unchecked = true;
					}
					//If there is at least one element checked and unchecked from the list.
					if (checked && unchecked)
						break;
				}
				if (checked && !unchecked) {
					outOffSyncbtn.setSelection(true);
				} else if (!(checked) && unchecked) {
					outOffSyncbtn.setSelection(false);

				}
			}

			if (dirtybtn != null) {

				checked = false;
				unchecked = false;
				TableItem[] items = dirtyViewer.getTable().getItems();
				for (TableItem item : items) {
					//If any one of the elements are checked.
					if (item.getChecked()) {
						checked = true;
						if (!enable)
							enable = true;
					} else {
						unchecked = true;
					}
					//If there is at least one element checked and unchecked from the list.
					if (checked && unchecked)
						break;
				}
				if (checked && !unchecked) {
					dirtybtn.setSelection(true);
				} else if (!(checked) && unchecked) {
					dirtybtn.setSelection(false);
				}
			}
			//If we atleast one element checked from the table, enable the OK button.
			getButton(IDialogConstants.OK_ID).setEnabled(enable);
		}
	};
	
	/**
	 * Helper method to check the outofsyncElement
	 * which are in harmonious state.
	 */
	private void initialoutOffSyncAllSelection() {
		if(outOffSyncbtn!=null){

			boolean selected = false;
			TableItem[] rows = outOfSyncViewer.getTable().getItems();
			for (TableItem row : rows) {
				SyncInfoObject sycInfoObj = (SyncInfoObject) row.getData();
				String outOfSeycString = sycInfoObj.getSourceEltStatus();
				// Rows whose status ends in "harmonious" start checked. The select-all box is
				// selected if any row is, even when others stay unchecked.
				if(outOfSeycString.endsWith("harmonious")){ //$NON-NLS-1$
					row.setChecked(true);
					selected = true;
				}
				else 
					row.setChecked(false);
			}
			outOffSyncbtn.setSelection(selected);
		} 
	}
	
	/**
	 * Helper method to check the dirty Element
	 * which are harmonious state.
	 */
	private void initialdirtyAllSelection() {
		if(dirtybtn!=null){

			boolean selected = false;
			TableItem[] rows = dirtyViewer.getTable().getItems();
			for (TableItem row : rows) {
				SyncInfoObject sycInfoObj = (SyncInfoObject) row.getData();
				String outOfSeycString = sycInfoObj.getSourceEltStatus();
				if(outOfSeycString.endsWith("harmonious")){ //$NON-NLS-1$
					row.setChecked(true);
					selected = true;
				}
				else 
					row.setChecked(false);
			}
			dirtybtn.setSelection(selected);
		} 
	}
	
	//Listener functions
	/**
	 * Listener for the button clicks for Out of sync elements
	 */
	Listener outOffSyncselectAllListener = new Listener() {

		@Override
		public void handleEvent(Event event) {
			outOffSyncAllSelection();
		}
	};

	/**
	 * Listener for the button clicks for Dirty elements
	 */
	Listener dirtyselectAllListener = new Listener() {

		@Override
		public void handleEvent(Event event) {
			dirtyAllSelection();
		}
	};
	
	/**
	 * Sets every row to the box's new state.
	 */
	private void outOffSyncAllSelection() {
		if (outOffSyncbtn != null) {
			if (outOffSyncbtn.getSelection()) {
				for (TableItem row : outOfSyncViewer.getTable().getItems()) {
					row.setChecked(true);
				}
			} else {
				for (TableItem row : outOfSyncViewer.getTable().getItems()) {
					row.setChecked(false);
				}
			}
		}
	}

	private void dirtyAllSelection() {
		if (dirtybtn != null) {
			if (dirtybtn.getSelection()) {

				for (TableItem row : dirtyViewer.getTable().getItems()) {
					row.setChecked(true);
				}
			} else {
				for (TableItem row : dirtyViewer.getTable().getItems()) {
					row.setChecked(false);
				}
			} 
		} 
	}

	/**
	 * To check the user selected list from table for out of Sync elements
	 * 
	 * @return list for selected elements for operation
	 */
	private List<IFile> getSelectedoutOfSyncElements() {
		List<IFile> selectedList = new ArrayList<IFile>();
		// Returns an empty list, never null, when the out-of-sync table was not built.
		if (outOfSyncElementList != null && outOfSyncElementList.size() > 0 && outOfSyncViewer != null) {

			for (TableItem row : outOfSyncViewer.getTable().getItems()) {
				if (row.getChecked()) {
					selectedList.add(((SyncInfoObject) row.getData())
							.getIfile());
				}
			}
		}
		return selectedList;
	}

	/**
	 * To check the user selected list from table for Dirty elements
	 * 
	 * @return list for selected elements for operation
	 */
	private List<IFile> getSelectedDirtyElements() {
		List<IFile> selectedList = new ArrayList<IFile>();
		if (dirtyElementList != null && dirtyElementList.size() > 0
				&& dirtyViewer != null) {

			for (TableItem row : dirtyViewer.getTable().getItems()) {
				if (row.getChecked()) {
					selectedList.add(((SyncInfoObject) row.getData())
							.getIfile());
				}
			}
		}
		return selectedList;
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.Dialog#okPressed()
	 */
	protected void okPressed() {

		// Read the checked rows before close, which disposes the table widgets.
		selectedoutOfSyncEltList = getSelectedoutOfSyncElements();
		selecteddirtyEltList = getSelectedDirtyElements();

		OS2200CorePlugin.logger.debug(
				"OK Pressed in cache conflict dialog"); 
		
		// Closes directly instead of calling super.okPressed, so the return code is not set here;
		// the selected lists carry the result.
		close();
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.Dialog#cancelPressed()
	 */
	protected void cancelPressed() {

		OS2200CorePlugin.logger.debug(
				"Cancel Pressed in cache conflict dialog"); 
		// The selected lists are not filled, so their getters return null after Cancel.
		super.cancelPressed();
	}

	
}
