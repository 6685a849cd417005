/*
 * Shows a modal dialog that collects two file paths and a compare tool, then keeps the choice for
 * the caller to read after the dialog closes. The constructor takes an initial first path,
 * candidate paths for the middle list, and a map that turns a displayed path into the starting
 * file for the browse dialog. createDialogArea builds the path fields with browse and Swap
 * buttons, the list and the tool combo, wires listeners, then preselects the first list item and
 * fills the combo. OK stores the trimmed paths and the chosen tool's data string, Cancel resets
 * them to null, and the getters return them once open has returned.
 */
package com.fenrenix.tde.ui.dialogs;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.os2200.util.TDECoreUtilities;
import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.ui.utils.OS2200CompareUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

public class CompareWindowDialog extends TrayDialog {
	
	private Composite composite;	
	
	private Combo combo = null;
	private Text firstText = null;
	private Text secondText = null;
	private List elementList = null;
	/**
	 * File dialog filter patterns, offered in this order; "*.*" comes first so all files are
	 * listed at the start.
	 */
	private final String FILTEREXT[] = {"*.*","*.JCL","*.COB","*.ELT","*.C","*.H","*.FOR","*.MSM","*.PLS","*.JAVA","*.TXT"};     
	/**
	 * Keys are displayed field texts; the browse handlers use the mapped value as the dialog's
	 * starting file and fall back to the raw field text when a lookup misses.
	 */
	private Map<String, String> filesMap = null;
	private Button swapBtn = null;
	private Button file1browse = null;
	private Composite left = null;
	private Button file2browse = null;
	private Composite bottom = null;
	
	/**
	 * Initial text of the first field, read once in createTopContent and shown upper-cased.
	 */
	private String strFirstFilePath = null;
	private String[] editorPaths;
	/**
	 * Results filled by okPressed and set back to null by cancelPressed; they are read by the
	 * getters after the dialog has closed.
	 */
	private String firstFilePath = null;
	private String secondFilePath = null;
	private String diffTool = null;
	private Map<String, String> comboDataMap = null; 
	
	public CompareWindowDialog(Shell parentShell, String strFirstFilePath, String[] editorPaths, Map<String, String> filesMap) {
		super(parentShell);
		this.strFirstFilePath = strFirstFilePath;
		this.editorPaths = editorPaths;
		this.filesMap = filesMap;
		// No SWT.RESIZE flag, so the 700x500 size set in configureShell stays fixed.
		setShellStyle(SWT.APPLICATION_MODAL | SWT.BORDER | SWT.CLOSE | SWT.TITLE);
		// open blocks until the dialog closes, so a caller can read the result getters right after
		// open returns.
		setBlockOnOpen(true); 
		comboDataMap = new HashMap<String, String>();   
	}
	
	// Method overridden to create the Dialog area upon opening of the dialog
	@Override
	protected Control createDialogArea(Composite parent) {
		composite = parent;
		GridLayout layout = new GridLayout(1, false);
		layout.marginHeight = 10;
		layout.marginWidth = 15;
		composite.setLayout(layout);
		createContent();
		setHelpAvailable(true);
		
		//Set the icon for this dialog
		String iconPath = TDECoreUtilities.getPluginDirectoryPath("com.fenrenix.tde.ui").append("icons/compare-16.png").toOSString(); //$NON-NLS-1$ //$NON-NLS-2$
		// SWT images hold native resources, so this one is disposed by the shell's dispose
		// listener below.
		final Image icon = new Image(composite.getDisplay(), iconPath);
		composite.getShell().setImage(icon);
		composite.getShell().addListener(SWT.Dispose, new Listener() {
			public void handleEvent(Event event) {
				icon.dispose();
			}
		});
		(PlatformUI.getWorkbench().getHelpSystem()).setHelp(composite, "com.fenrenix.tde.ui.context_os2200_compare"); //$NON-NLS-1$
		return composite;
	}
	
	private void createContent(){
		createTopContent();
		createMiddleContent();
		createBottomContent();	 
		initListeners();
		setFocus();
		// setSelection sends no event, so Selection is fired by hand to run the list listener.
		// With items [A, B] and first field "A", that listener puts "B" in the second field.
		if(elementList.getItemCount()>0){
			elementList.setSelection(0);
			elementList.notifyListeners(SWT.Selection, new Event());
		}
		setComboData();
		int indexForDefault = getIndexForDefault();
		// When no item ends with "<DEFAULT>", the item named "ECLIPSE DEFAULT COMPARE TOOL" is
		// chosen; if that is missing too, indexOf gives -1 and SWT ignores select(-1).
		if(indexForDefault==-1) {
			indexForDefault = combo.indexOf("ECLIPSE DEFAULT COMPARE TOOL"); //$NON-NLS-1$
		}
		combo.select(indexForDefault);
		// The tooltip shows the data string that setComboData stored under the item text.
		combo.setToolTipText((String)combo.getData(combo.getText()));
	}
	
	private void initListeners(){
		
		// Tooltips are refreshed on mouse move so that a long path, cut off in the field, can be
		// read in full.
		firstText.addMouseMoveListener(new MouseMoveListener() {			
			public void mouseMove(MouseEvent event) {
				firstText.setToolTipText(firstText.getText().trim());				
			}
		});
		secondText.addMouseMoveListener(new MouseMoveListener() {		
			public void mouseMove(MouseEvent event) {
				secondText.setToolTipText(secondText.getText().trim());				
			}
		});
		// Both fields are read-only and change only through browse, list or swap, so OK and Swap
		// are re-checked on every focus change and enabled only when both paths are non-blank.
		firstText.addFocusListener(new FocusListener() {			
			public void focusLost(FocusEvent event) {
				boolean bothPathsGiven = firstText.getText().trim().length() > 0 &&  secondText.getText().trim().length() > 0 ? true : false;
				setOKBtnStatus(bothPathsGiven);
			}			
			public void focusGained(FocusEvent event) {
				boolean bothPathsGiven = firstText.getText().trim().length() > 0 &&  secondText.getText().trim().length() > 0 ? true : false;
				setOKBtnStatus(bothPathsGiven);
			}
		});
		
		secondText.addFocusListener(new FocusListener() {			
			public void focusLost(FocusEvent event) {
				setOKBtnStatus(firstText.getText().trim().length() > 0 && secondText.getText().trim().length() > 0 ? true : false);
			}			
			public void focusGained(FocusEvent event) {
				setOKBtnStatus(firstText.getText().trim().length() > 0 && secondText.getText().trim().length() > 0 ? true : false);
			}
		});
		
		file1browse.addListener(SWT.Selection, new Listener(){				
			public void handleEvent(Event event) {
				String firstFile = firstText.getText().trim();
				 
				// A path shown in the field may map to a different path in filesMap; that mapped
				// path opens the file dialog.
				firstFile = filesMap.get(firstFile);
				if (firstFile == null) {					
					firstFile = firstText.getText().trim();
				}
				String firstFilePath = browseFile(left, Messages.getString("CompareWindowDialog_0"), firstFile); //$NON-NLS-1$
				// browseFile returns null on cancel or on a missing file, and the field then keeps
				// its old text.
				if(firstFilePath!=null) {
					firstText.setText(firstFilePath);					
				}
				if(firstText.getText().trim().length() > 0 &&  secondText.getText().trim().length() > 0 ) {
					setOKBtnStatus(true);
				} else {
					setOKBtnStatus(false);
				}							
			}				
		});
		file2browse.addListener(SWT.Selection, new Listener() {		
			public void handleEvent(Event event) {
				String secondFile = secondText.getText().trim();
				secondFile = filesMap.get(secondFile);
				if (secondFile == null) {					
					secondFile = secondText.getText().trim();
				}				
				String secondFilePath = browseFile(left, Messages.getString("CompareWindowDialog_1"), secondFile); //$NON-NLS-1$
				if(secondFilePath!=null) {
					secondText.setText(secondFilePath);					
				}
				if(firstText.getText().trim().length() > 0 &&  secondText.getText().trim().length() > 0 ) {
					setOKBtnStatus(true);
				} else {
					setOKBtnStatus(false);
				}
			}
		});
		swapBtn.addListener(SWT.Selection, new Listener(){
			public void handleEvent(Event event) {								
				handleSwap();					
			}			
		});
		
		elementList.addSelectionListener(new SelectionListener() {
			
			public void widgetSelected(SelectionEvent event) {
				
				Object selectionObj = event.getSource();
				if(selectionObj instanceof List){
					List list = (List)selectionObj;
					// The list was created without SWT.MULTI, so a selection event carries a
					// single selected item at index 0.
					String selection = list.getSelection()[0];
					selection = selection.trim();
					// The compare ignores case because the first field holds an upper-cased path
					// and the list items keep their case. Picking the file already in the first
					// field puts item 1 in the second field whatever is selected, or blanks it if
					// the list has one item.
					if(selection.equalsIgnoreCase(firstText.getText().trim())){
						if(list.getItemCount()>1){
							secondText.setText(list.getItem(1));
						}
						else{
							secondText.setText("");
						}
					}
					else{
						secondText.setText(selection);
					}
				}
			}		
			public void widgetDefaultSelected(SelectionEvent event) {
			}
		});
		
		combo.addSelectionListener(new SelectionListener() {			
			public void widgetSelected(SelectionEvent event) {
				int index = combo.getSelectionIndex();
				// With no selection, index 0 is used, so the tooltip follows the first item.
				if (index==-1) {
					index = 0;			
				}
				String selectedTool = combo.getItem(index);
				combo.setToolTipText((String)combo.getData(selectedTool));
			}			
			public void widgetDefaultSelected(SelectionEvent event) {}
		});
	}	
	
	// Puts the focus on the first empty file field
	private void setFocus() {
		String firstFile = firstText.getText().trim();
		String secondFile = secondText.getText().trim();
		if(firstFile.length() == 0) {
			firstText.setFocus();
		} else if(secondFile.length() == 0) {
			secondText.setFocus();
		}
	}

	// Overridden method to create the bottom of the dialog 
	@Override
	protected Control createButtonBar(Composite parent) {
		return super.createButtonBar(parent);
	}
	
	// Method overridden to configure the dialog shell
	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(Messages.getString("CompareAction.6")); //$NON-NLS-1$
		newShell.setSize(700, 500);
	}

	// Overridden method to create the buttons for the button bar.
	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		super.createButtonsForButtonBar(parent);
		Button okBtn = getButton(IDialogConstants.OK_ID);
		okBtn.setText(Messages.getString("CompareAction.7")); //$NON-NLS-1$
		setButtonLayoutData(okBtn);
		Button cancelBtn = getButton(IDialogConstants.CANCEL_ID);
		cancelBtn.setText(Messages.getString("CompareAction.8")); //$NON-NLS-1$
		setButtonLayoutData(cancelBtn);
	}
	
	private void setOKBtnStatus(boolean status){
		// getButton gives the OK button made in createButtonsForButtonBar; Swap is enabled and
		// disabled together with it.
		Button okBtn = getButton(IDialogConstants.OK_ID);
		okBtn.setEnabled(status);
		swapBtn.setEnabled(status);
	}
	
	private void createTopContent(){
		Composite top = new Composite(this.composite, SWT.NONE);
		GridLayout layout = new GridLayout(2, false);		
		top.setLayout(layout);		
		top.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		left = new Composite(top, SWT.NONE);
		GridLayout leftLayout = new GridLayout(3, false);		
		left.setLayout(leftLayout);		
		left.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		
		Label firstLabel = new Label(left, SWT.NONE);
		firstLabel.setText(Messages.getString("CompareAction.1")); //$NON-NLS-1$
		firstText = new Text(left,SWT.NONE);
		if(strFirstFilePath!=null && strFirstFilePath.trim().length()>0){
			firstText.setText(strFirstFilePath.toUpperCase());
		}
		else{ 
			firstText.setText("");
		}
		// Read-only, so a path can only come from the browse dialog, the list or a swap.
		firstText.setEditable(false);
		firstText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, true));
		file1browse = new Button(left, SWT.LEFT | SWT.WRAP);
		file1browse.setText(" ... ");
		Label secondLabel = new Label(left, SWT.NONE);
		secondLabel.setText(Messages.getString("CompareAction.2")); //$NON-NLS-1$
		secondText = new Text(left,SWT.NONE);
		secondText.setText("");				
		secondText.setEditable(false);
		secondText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, true));
		file2browse = new Button(left, SWT.LEFT | SWT.WRAP);
		file2browse.setText(" ... ");
		Composite right = new Composite(top, SWT.NONE);
		GridLayout layoutRight = new GridLayout();
		right.setLayout(layoutRight);
		swapBtn = new Button(right, SWT.LEFT | SWT.WRAP);
		swapBtn.setText(" Swap ");
	}
	
	/**
	 * Opens the file dialog and checks that the chosen file exists, reporting a missing file in an
	 * error box. It returns the absolute path, or null on cancel or error, and may also add the
	 * path to the list.
	 */
	private String browseFile(Composite parent, String titleText,String filePath){
		String browsePath = popUpFileDialog(parent, titleText + ". . .",
				filePath);		
		if (browsePath == null) {
			return null;
		}			
		File file = new File(browsePath);
		if(!file.exists()){
			MessageDialog.openError(getParentShell(),"Invalid File", browsePath+" does not exists.");
			return null;
		}
		// An absolute path makes the duplicate check in the list compare full paths.
		browsePath = file.getAbsolutePath();
		String items[] = elementList.getItems();
		java.util.List<String> itemsList = new ArrayList<String>(Arrays.asList(items));
		// Unless the title contains this text, the chosen file is added to the list as an
		// absolute path, at most once.
		if(!titleText.contains("Base(First) File")){			
			String path = file.getAbsolutePath();
			if(!itemsList.contains(path)) {
				itemsList.add(path);
			}
		}
		// setItems replaces every item, which also clears the list selection.
		items = itemsList.toArray(new String[itemsList.size()]);
		elementList.setItems(items);
		return browsePath;
	}
	
	/**
	 * Swaps the two field texts. When the first path is not in the list, it is added and the
	 * second path is removed, so the list keeps offering the file that moves into the second
	 * field. Example: list [B, C], first A, second B gives list [C, A], first B, second A. Any
	 * exception is logged.
	 */
	private void handleSwap(){
		try{
			String items[] = elementList.getItems();
			java.util.List<String> itemsList = new ArrayList<String>(Arrays.asList(items));
			String firstFile = firstText.getText();
			String secondFile = secondText.getText();
			if(!itemsList.contains(firstFile)){
				itemsList.add(firstFile);
				itemsList.remove(secondFile);
			}
			if(firstFile!=null && secondFile!=null){
				firstText.setText(secondFile);
				secondText.setText(firstFile);	
			}				
			items = itemsList.toArray(new String[itemsList.size()]);
			elementList.setItems(items);
		}
		catch(Exception ex){
			OS2200CorePlugin.logger.error(ex);
		}		
	}
	
	private void createMiddleContent(){
		Composite middle = new Composite(this.composite, SWT.NONE);
		GridLayout layout = new GridLayout(3, false);		
		middle.setLayout(layout);		
		middle.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));		
		// Fills the leftover space of the dialog; its items come from editorPaths when that array
		// is non-empty.
		elementList = new List(middle, SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL);	
		elementList.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		elementList.setSize(30, 30);
		if(editorPaths!=null && editorPaths.length>0)
			elementList.setItems(editorPaths);
	}
	
	private void createBottomContent(){
		// Read-only combo, so its text is one of the tool items or empty.
		bottom = new Composite(this.composite, SWT.NONE);
		GridLayout layout = new GridLayout(3, false);		
		bottom.setLayout(layout);		
		bottom.setLayoutData(new GridData(SWT.FILL, SWT.END, true, false));
		
		Label padding = new Label(bottom, SWT.NONE);
		// Tab characters fill the first of the three grid columns and indent the tool label.
		padding.setText("\t\t");
		Label toolLabel = new Label(bottom, SWT.NONE);
		toolLabel.setText(Messages.getString("CompareAction.3"));
		combo = new Combo(bottom, SWT.READ_ONLY);  
		combo.setLayoutData(new GridData(SWT.FILL, SWT.END, true, true)); 
	}
	
	/**
	 * The first path and the editor paths are read only when the content is built, so these
	 * setters take effect only before open. filesMap is read at each browse.
	 */
	public void setStrFirstFilePath(String strFirstFilePath) {
		this.strFirstFilePath = strFirstFilePath;
	}

	public void setStrEditorPaths(String[] editorPaths) {
		this.editorPaths = editorPaths;
	}
	public void setfilesMap(Map<String, String> filesMap) {
		this.filesMap = filesMap;
	}
	public Map<String, String> getFilesMap(){
		return this.filesMap;
	}

	@Override
	public void okPressed() {
		String selectedTool = combo.getText();
		if (selectedTool == null || selectedTool.length() == 0) {
			MessageDialog.openInformation(getParentShell(),
					"Choose Diff Tool",
					"Please choose the Compare application to be used.");
			return;
		}
		firstFilePath = firstText.getText().trim();
		secondFilePath =secondText.getText().trim();
		// The value is the data string that setComboData stored under the item text, not the text
		// shown.
		diffTool = (String) combo.getData(selectedTool);
		super.close();
		return;
	}

	@Override
	public boolean close() {
		return super.close();
	}

	@Override
	protected void cancelPressed() {
		firstFilePath = null;
		secondFilePath = null;
		diffTool = null;
		super.cancelPressed();
		return;
	}

	public String getFirstFilePath() {
		return firstFilePath;
	}

	public String getSecondFilePath() {
		return secondFilePath;
	}

	public String getDiffTool() {
		return diffTool;
	}	
	/**
	 * Opens a native open-file dialog. A non-blank path sets the suggested file name and starts in
	 * the folder before the last separator; with "C:\src\a.cob" on Windows the start folder is
	 * "C:\src". A blank path starts in the user's home folder. Returns the chosen path, or null on
	 * cancel or exception.
	 */
	private String popUpFileDialog(Composite parentComposite, String titleText,
			String textToShow) {
		String focusFile = null;
		try {
			FileDialog fileDlg = new FileDialog(parentComposite.getShell(),
					SWT.OPEN);
			fileDlg.setText("Open " + titleText);
			if (textToShow != null &&textToShow.trim().length() > 0) {
				fileDlg.setFileName(textToShow);
				int sepIndex = textToShow.lastIndexOf(File.separator);
				if (sepIndex >= 0) {
					fileDlg.setFilterPath(textToShow.substring(0, sepIndex));
				}
			} else {
				fileDlg.setFilterPath(System.getProperty("user.home")); //$NON-NLS-1$
			}
			fileDlg.setFilterExtensions(FILTEREXT);				
			focusFile = fileDlg.open();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return focusFile;
	}
	
	// Index of the combo item marked as default, or -1
	private int getIndexForDefault() {
		try {
			// Returns the index of the first item whose text ends with "<DEFAULT>"; a later match
			// is never reached.
			if (combo != null) {
				String[] items = combo.getItems();
				for (int i = 0; i < items.length; i++) {
					if (items[i].endsWith("<DEFAULT>")) { //$NON-NLS-1$
						return i;
					}
				}
				return -1;				
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return -1;
	}
	
	// Fills the combo with the available compare tools
	private void setComboData() {
		try {
			// checkForMissingCompProps is called before the tool map is read.
			OS2200CompareUtils compareUtils = new OS2200CompareUtils();
			compareUtils.checkForMissingCompProps();
			Map<String, String> comboMap = OS2200CompareUtils.getCompareToolsForCombo();
			if (comboMap != null) {
				String toolKey = ""; //$NON-NLS-1$
				String compDir = ""; //$NON-NLS-1$
				// Each entry with a non-null value becomes an item, and its value is stored as
				// widget data keyed by the item text. Items follow the map's iteration order, and
				// an exception is logged, leaving items added so far.
				for (Map.Entry<String, String> entry : comboMap.entrySet()) {
					if (entry.getValue() != null) {
						toolKey = entry.getKey();
						compDir = entry.getValue();
						combo.add(toolKey);
						combo.setData(toolKey, compDir);
					}
				}
			}
		} catch (Exception ex) {
			OS2200CorePlugin.logger.error(ex.getLocalizedMessage(), ex);
		}
	}
	
	/**
	 * Reads the live widget, so it works only before the dialog closes; SWT throws once the combo
	 * is disposed.
	 */
	public String[] getComboItems() {
		return combo.getItems();	
	}
}
