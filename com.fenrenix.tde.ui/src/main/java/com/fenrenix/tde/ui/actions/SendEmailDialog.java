/*
 * Shows the files in a map as a checklist, each row painted as a padded name followed by its size,
 * and lets the user pick which ones to send by email. Every row starts checked. The running total
 * of checked sizes lives in totalSize: createDialogArea sums the whole map, the check listener
 * adds or subtracts one entry per toggle, and updateSize turns it into text in label2.
 * createContents must run after the dialog area and button bar exist, since it colours label2 and
 * enables OK by the 10485760-byte (10 × 1024 × 1024) limit. OK is also disabled when nothing is
 * checked, and okPressed copies the checked elements into result.
 */
package com.fenrenix.tde.ui.actions;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.ui.handler.SendMailBase;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.ColumnViewerToolTipSupport;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.jface.viewers.OwnerDrawLabelProvider;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.window.ToolTip;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.TextLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.PlatformUI;

/**
 * Selection Dialog for Presenting the valid files to select
 * for Sending out files through Email.
 *
 */
public class SendEmailDialog extends TrayDialog {

	/** Parent Composite */
	private Composite parentComposite;

	/** Conmon Image */
	private static Image conmonImage = null;

	/**
	 * Keys are IFile or java.io.File objects; values are their sizes in bytes, which feed both the
	 * row text and the running total.
	 */
	private HashMap<Object,Double> ValidFiles = null;
	/**
	 * Its entries appear only as names in a comma-separated label, not as table rows.
	 */
	private ArrayList<Object> directoryList = null;
	private CheckboxTableViewer tableViewer = null;
	private Table table;
	/**
	 * Sum of the sizes of the rows currently checked; it starts as the sum of every entry because
	 * all rows begin checked.
	 */
	private double totalSize =0;
	private Label label2;
	/**
	 * Stays null unless OK is pressed; after that it holds the checked elements in table order.
	 */
	public ArrayList<Object> result;
	/**
	 * Length in characters of the longest displayed name, used to pad shorter names and to widen
	 * the column.
	 */
	private int maxTextSize = 0;
	private static final String FONTTYPE = "Consolas"; //$NON-NLS-1$

	//units for file size
	private final String[] units = new String[] { "B", "KB", "MB", "GB", "TB" }; //$NON-NLS-1$//$NON-NLS-2$//$NON-NLS-3$//$NON-NLS-4$//$NON-NLS-5$

	private Label dirlabel;

	//Set string constants
	private static final String  BYTE              = " B";    //$NON-NLS-1$
	private static final String  ZERO_BYTE              = "0 B";    //$NON-NLS-1$
	/**
	 * At most one decimal, with thousands grouping, so 1536 bytes divided by 1024 becomes "1.5"
	 * and 2048 divided by 1024 becomes "2".
	 */
	private static final String  SIZE_FORMAT       = "#,##0.#"; //$NON-NLS-1$
	private static final String  TAB              = "\t";    //$NON-NLS-1$
	private static final String  SPACE             = " "; 	  //$NON-NLS-1$



	/**
	 * Constructor
	 * @param shell Parent Shell
	 * @param validfiles File objects selected for Sending out as Email
	 * @param directorylist IResouce objects selected for Sending out as Email
	 */
	public SendEmailDialog(Shell shell, HashMap<Object,Double> validfiles ,ArrayList<Object> directorylist ) {
		super(shell);
		tableViewer=null;
		ValidFiles = validfiles;
		directoryList = directorylist;
		result=null;
		setShellStyle(SWT.CLOSE  |
				SWT.BORDER |
				SWT.TITLE |
				SWT.APPLICATION_MODAL |
				SWT.RESIZE);
		// open() blocks until the dialog closes, so the caller can read result right after it
		// returns.
		setBlockOnOpen(true);
		OS2200CorePlugin.logger.debug("Inside SendEmailDialog"); //$NON-NLS-1$
	}

	/**
	 * Override to create the contents
	 */
	@Override
	protected Control createContents(Composite parent) {
		// super.createContents builds the dialog area and the button bar, so label2 and the OK
		// button exist only after this call.
		Control contents = super.createContents(parent);

		// Set Enable/ Disable for OK button as per size limit of 10MB
		if(( totalSize) > 10485760){

			// Above 10 MiB the total is shown in dark red and sending is blocked; exactly 10485760
			// bytes is still allowed.
			label2.setForeground(parent.getDisplay().getSystemColor(SWT.COLOR_DARK_RED));
			getButton(IDialogConstants.OK_ID).setEnabled(false);	

		}else{
			label2.setForeground(parent.getDisplay().getSystemColor(SWT.COLOR_BLACK));
			getButton(IDialogConstants.OK_ID).setEnabled(true);
		}
		parent.getShell().setImage(conmonImage);
		// Starts with every row checked, matching totalSize, which was summed over the whole map.
		tableViewer.setAllChecked(true);
		return contents;
	}

	/**
	 * Overriding createDialogArea function
	 */
	@Override
	protected Control createDialogArea(Composite parent) {

		// Kept so the check listener and the label provider can reach the display for colours and
		// text layouts.
		parentComposite = parent;
		setHelpAvailable(true); // show the Help button
		//Set help context
		PlatformUI.getWorkbench().getHelpSystem().setHelp(parent, "com.fenrenix.datadictionary.help.context_conmon"); //$NON-NLS-1$
		parent.getShell().setText(Messages.getString("SendEmail.1")); //$NON-NLS-1$		

		// set dialog layout
		GridLayout grLayout = new GridLayout(2, false);
		grLayout.marginWidth = 10;
		grLayout.marginHeight = 10;
		// Two grid columns let label1 and label2 share a row, while the table and the other labels
		// span both.
		parent.setLayout(grLayout);

		// Set Maximum text size for padding the output accordingly
		setMaxTextSize();

		Composite tableComp = new Composite(parent, SWT.NONE);
		GridData tableLayoutData = new GridData(GridData.FILL_HORIZONTAL);
		// The table area spans both grid columns with a 250-pixel height hint.
		tableLayoutData.heightHint = 250;
		tableLayoutData.horizontalSpan = 2;
		tableComp.setLayoutData(tableLayoutData);

		// Lets ColumnWeightData size the single column relative to the composite width.
		TableColumnLayout tableLayout = new TableColumnLayout();
		tableComp.setLayout(tableLayout);

		// newCheckList adds a checkbox to each row, and getCheckedElements reads those checkboxes.
		tableViewer = CheckboxTableViewer.newCheckList(tableComp, SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL | SWT.FULL_SELECTION );
		this.table = this.tableViewer.getTable();

		this.table.setHeaderVisible(true);
		this.table.setLinesVisible(true);

		TableViewerColumn tabcol = new TableViewerColumn( tableViewer , SWT.FILL);

		TableColumn gcol = tabcol.getColumn();
		// Weight 2 with a minimum width of maxTextSize + 400 pixels, so setMaxTextSize has to run
		// before this line.
		ColumnWeightData statusWeightData = new ColumnWeightData(2, maxTextSize + 400, true);
		tableLayout.setColumnData(gcol, statusWeightData);
		gcol.setText(Messages.getString("SendEmail.7")); //$NON-NLS-1$

		//Container for the File list having the flag for its validity
		tabcol.setLabelProvider(ownCellLabelProvider);
		// Activates the tooltip methods defined in ownCellLabelProvider.
		ColumnViewerToolTipSupport.enableFor(tableViewer, ToolTip.NO_RECREATE );

		tableViewer.setContentProvider(new OutputTableContentProvider());
		tableViewer.addCheckStateListener(checkListener); 

		// Calculate total size
		for(Object o : ValidFiles.keySet()) {

			// Each key's size is unboxed and added, giving the initial total for the all-checked
			// state; keys of any other type are skipped.
			if(o instanceof IFile){
				IFile vfile = (IFile) o;
				double val = ValidFiles.get(vfile);
				totalSize = totalSize + val;
			}

			if(o instanceof File){
				File vfile = (File) o;
				double val = ValidFiles.get(vfile);
				totalSize = totalSize + val;
			}
		}


		if(ValidFiles!=null){
			tableViewer.setInput(ValidFiles);
		}

		GridData labelLayoutData = new GridData(GridData.FILL_HORIZONTAL);
		labelLayoutData.horizontalSpan = 2;

		if((directoryList!= null) && (!directoryList.isEmpty())){

			dirlabel = new Label(parent,SWT.NONE);
			final StringBuilder  finalSelectedFiles = new StringBuilder() ;
			finalSelectedFiles.append(Messages.getString("SendEmail.4"));//$NON-NLS-1$
			// Names are joined with commas and no spaces after the message prefix, so entries
			// a.txt and b.txt give prefix + "a.txt,b.txt"; an entry of another type adds no name
			// but still gets a separating comma.
			for(int i =0;i<directoryList.size();i++){
				Object sut = directoryList.get(i);
				if(sut instanceof IFile){
					final String subname = ((IFile)sut).getName();
					finalSelectedFiles.append(subname);
				}
				if(sut instanceof File){
					final String subname = ((File)sut).getName();
					finalSelectedFiles.append(subname);
				}
				if(i!=(directoryList.size()-1)){
					finalSelectedFiles.append(","); //$NON-NLS-1$
				}
			}  

			String ofiles = finalSelectedFiles.toString();
			dirlabel.setText(ofiles);
			dirlabel.setLayoutData(labelLayoutData);
		}

		Label label1 =new Label(parent,SWT.NONE);
		label1.setText(Messages.getString("SendEmail.5")); //$NON-NLS-1$
		GridData label2LayoutData = new GridData(GridData.FILL_HORIZONTAL);
		// label2 sits beside the caption label1 in the same grid row and shows the formatted
		// total.
		label2 =new Label(parent,SWT.NONE);
		label2.setLayoutData(label2LayoutData);
		// Needs label2 to exist; its colour is set later in createContents.
		updateSize();

		FontData fontData = new FontData(FONTTYPE,8, SWT.NORMAL);  
		// SWT fonts hold native resources, so this one is disposed together with label3.
		final Font textFont = new Font(parent.getDisplay(), fontData); 
		Label label3 =new Label(parent,SWT.NONE);
		label3.setFont(textFont);
		label3.addDisposeListener(new DisposeListener() {
			@Override
			public void widgetDisposed(DisposeEvent e) {
				textFont.dispose();
			}
		});
		label3.setText(Messages.getString("SendEmail.6")); //$NON-NLS-1$
		label3.setLayoutData(labelLayoutData);
		// Returns the parent itself, since the widgets were added straight to it.
		return parent;
	}

	/**
	 * Calculate Maximum text size for padding the output accordingly
	 */
	private void setMaxTextSize(){

		// For IFile the full workspace path length counts, for File only the name, matching what
		// paint draws.
		if(ValidFiles!=null){
			for(Object o : ValidFiles.keySet()) {
				int size =0;
				if(o instanceof IFile){
					size = ((IFile)o).getFullPath().toString().length();	                			
				}
				if(o instanceof File){
					size = ((File)o).getName().toString().length();
				}

				if(maxTextSize < size){
					maxTextSize = size;
				}
			}
		}
	}

	/**
	 * Increase space for padding
	 * @param mySize number of spaces to produce
	 * @return padding value string
	 */
	String getspace(int mySize){

		// mySize must not be negative, because StringBuilder's capacity constructor throws for
		// negative values.
		StringBuilder temp = new StringBuilder(mySize);
		for ( int i=0 ; i<mySize ; i++ ) {
			temp.append(SPACE);
		}
		return temp.toString();
	}


	/**
	 * Returns the checked table items of the files selected for sending as mail
	 * @return ArrayList of TableItem
	 */
	private ArrayList<TableItem> getCheckedElements(){
		// Reads the check state straight from the SWT items, in table order.
		TableItem [] items = this.tableViewer.getTable().getItems();

		ArrayList<TableItem> checkedlemts = new ArrayList<TableItem>();
		for (TableItem item : items) {
			if (item.getChecked()) {
				checkedlemts.add(item);                      
			}  
		}

		return checkedlemts;

	}



	/**  
	 * Notifies that the OK button of this dialog has been pressed.  
	 */    
	@Override   
	protected void okPressed() {  
		result = new ArrayList<Object>();
		for(TableItem tRowData : getCheckedElements()){
			// JFace stores each row's model element as the item data, so result holds the original
			// IFile or File keys.
			Object tmpObj = tRowData.getData();
			result.add(tmpObj);
		}
		close();   
	}  


	/**
	 * Update size label
	 */
	private void updateSize(){

		String finalSize = totalSize +BYTE; //$NON-NLS-1$

		// Zero or below is shown as "0 B" because the logarithm used in the other branch is
		// undefined there.
		if (this.totalSize <= 0) {  
			finalSize =  ZERO_BYTE; //$NON-NLS-1$  
		} else {  
			// digitGroups is the whole part of the base-1024 logarithm of the total; for 1536
			// bytes it is 1, giving 1536 / 1024 = "1.5 KB", and for 10485760 it is 2, giving "10
			// MB".
			final int digitGroups = (int) (Math.log10(this.totalSize)/Math.log10(1024));  
			finalSize =  
				new DecimalFormat(SIZE_FORMAT).format(this.totalSize/Math.pow(1024, digitGroups)) + " " + units[digitGroups]; } //$NON-NLS-1$ 

		label2.setText(finalSize);				

	}


	/**
	 * Return initial size of the dialog
	 */
	@Override
	protected Point getInitialSize() {
		return new Point(470, 430);
	}



	/**
	 * Listener for Check event being triggered
	 */
	ICheckStateListener checkListener = new ICheckStateListener() {

		@Override
		public void checkStateChanged(CheckStateChangedEvent event) {

			// Each toggle adjusts totalSize by that element's own size from the map and refreshes
			// label2.
			if(event.getChecked()){
				if(event.getElement() instanceof IFile){
					Double val = ValidFiles.get((IFile)event.getElement());
					totalSize = (totalSize+val);
					updateSize();
				}
				if(event.getElement() instanceof File){
					Double val = ValidFiles.get((File)event.getElement());
					totalSize = (totalSize+val);
					updateSize();
				}
			}else{
				if(event.getElement() instanceof IFile){

					Double val = ValidFiles.get((IFile)event.getElement());
					totalSize = (totalSize-val);
					updateSize();
				}
				if(event.getElement() instanceof File){
					Double val = ValidFiles.get((File)event.getElement());
					totalSize = (totalSize-val);
					updateSize();
				}

			}    
			// Applies the same 10 MiB rule as createContents after every toggle.
			if(totalSize>10485760){		
				label2.setForeground(parentComposite.getDisplay().getSystemColor(SWT.COLOR_DARK_RED));
				getButton(IDialogConstants.OK_ID).setEnabled(false);
			}else{
				label2.setForeground(parentComposite.getDisplay().getSystemColor(SWT.COLOR_BLACK));
				getButton(IDialogConstants.OK_ID).setEnabled(true);
			}

			// Runs last so that an empty selection disables OK even when the size is within the
			// limit.
			if(SendEmailDialog.this.getCheckedElements().size()==0){

				getButton(IDialogConstants.OK_ID).setEnabled(false);

			}
		}
	};


	//File Column Label
	OwnerDrawLabelProvider ownCellLabelProvider = new OwnerDrawLabelProvider() {

		@Override
		protected void paint(Event event, Object element) {

			int size =0;
			String name = ""; //$NON-NLS-1$
			if(element instanceof IFile){
				IFile vfile = (IFile) element;
				// IFile rows show the trimmed full workspace path; File rows show only the file
				// name.
				size = vfile.getFullPath().toString().trim().length();
				name = vfile.getFullPath().toString().trim();
			}

			if(element instanceof File){
				File vfile = (File) element;
				size = vfile.getName().toString().length();
				name = vfile.getName().trim();
			}

			Double fsize = ValidFiles.get(element);
			String finalSize = fsize +BYTE; //$NON-NLS-1$
			// Formats the size the same way as updateSize, but for one file, so 2048 bytes shows
			// as "2 KB".
			if (fsize <= 0) {  
				finalSize = ZERO_BYTE;   //$NON-NLS-1$
			} else {  
				final int digitGroups = (int) (Math.log10(fsize)/Math.log10(1024));  
				finalSize =  
					new DecimalFormat(SIZE_FORMAT).format(fsize/Math.pow(1024, digitGroups)) + " " + units[digitGroups]; } //$NON-NLS-1$ 

			String extralength = ""; //$NON-NLS-1$
			//get extrelength
			extralength = name + getspace(maxTextSize-size) + TAB + finalSize;

			// A new TextLayout is built for each painted cell and disposed right after drawing
			// because it holds native resources.
			TextLayout layout = new TextLayout(parentComposite.getDisplay());
			layout.setText(extralength);
			layout.setAlignment(SWT.LEFT);
			layout.setTabs(new int [] { 200 });
			layout.draw(event.gc, event.x, event.y);
			layout.dispose();
		}

		@Override
		protected void measure(Event event, Object element) {
			//setting column size explicitly.
			Point textSize = event.gc.stringExtent(element.toString());
			event.width = textSize.x;
			event.height = textSize.y;
		}

		// Specialized Tooltip - Implementation
		public String getToolTipText(Object element) {
			String path = ""; //$NON-NLS-1$
			// The tooltip shows the path that SendMailBase returns for the element.
			path = SendMailBase.getOrginalFileLocation(element);
			return path;
		}

		public Point getToolTipShift(Object object) {
			// Offsets the tooltip 5 pixels right and 5 pixels down.
			return new Point(5, 5);
		}

		public int getToolTipDisplayDelayTime(Object object) {
			return 0; //ToolTip Disaply delay
		}

		public int getToolTipTimeDisplayed(Object object) {
			return 5000; //Show ToolTip for 5 seconds
		}      
	};
}
