/*
 * Lets the user keep a list of external compare executables, mark one of them as the default, and
 * store the list in ConfigureCompareTool.properties under the user's IDE directory. The
 * constructor fills the static map configuredCompareTools from that file, creating the file first
 * if it is absent. The table viewer shows the map's keys and shortened paths. The Add, Edit,
 * Remove and Make Default listeners change the map and then call updateCompToolsTable to refresh
 * both the table and the OK button. OK saves the map only when some key carries the <DEFAULT>
 * marker. Closing, whether by OK or Cancel, disposes the icon and nulls the shared state, so the
 * next dialog rebuilds the map from the file.
 */
package com.fenrenix.tde.ui.dialogs;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.os2200.util.TDECoreUtilities;
import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.ui.utils.OS2200CompareUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.eclipse.core.runtime.IPath;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.ui.PlatformUI;

/**
 * This class provides dialog box UI that allows to configure compare tool for
 * TDE IDE
 * 
 */
public class CompareConfigureDialog extends TrayDialog {
	private TableViewer tableViewer;
	private Button editBtn, removeBtn, makeDefaultBtn;
	/**
	 * Padding placed on both sides of each side-button label, which widens the buttons.
	 */
	private static final String SPACE = "  ";
	private Properties confConToolProperties;
	/**
	 * Filter for the file dialog so that it lists only files ending in .EXE.
	 */
	private final String[] FILTEREXE ={"*.EXE"};

	/**
	 * Shared by all instances. Keys are tool names: the upper-cased executable file name, with
	 * "<DEFAULT>" appended for the default tool. Values are full executable paths, and the
	 * built-in Eclipse entry maps to its own name. The constructor replaces this map and destroy
	 * nulls it.
	 */
	private static Map<String, String> configuredCompareTools = null;

	/**
	 * Window icon, owned by this dialog and disposed in destroy.
	 */
	private Image image = null;

	/**
	 * Constructor
	 * 
	 * @param parentShell
	 */
	public CompareConfigureDialog(Shell parentShell) {
		super(parentShell);
		this.setShellStyle(SWT.RESIZE | SWT.BORDER | SWT.APPLICATION_MODAL | SWT.TITLE | SWT.CLOSE);
		// open() returns only after the dialog has been closed.
		setBlockOnOpen(true);
		// Replaced before loading, so entries from an earlier dialog never carry over into this
		// one.
		configuredCompareTools = new HashMap<String, String>();
	    loadConfConToolProperties();		
	}

	@Override
	protected Control createContents(Composite parent) {
		Control control = super.createContents(parent);
		IPath dirPath = TDECoreUtilities.getPluginDirectoryPath("com.fenrenix.tde.ui");
		dirPath = dirPath.append("icons/Configure-Compare-Tool.png");   //$NON-NLS-1$
		String loc = dirPath.toOSString();
		// SWT images hold native resources, so this one is disposed in destroy rather than left to
		// the shell.
		image = new Image(parent.getShell().getDisplay(), loc);
		parent.getShell().setImage(image);
		
		return control;
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {

		createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL,
				true);
		Button cancelBtn = createButton(parent, IDialogConstants.CANCEL_ID,
				IDialogConstants.CANCEL_LABEL, false);
		Button okBtn = null;
		if (cancelBtn != null) {
			okBtn = getButton(IDialogConstants.OK_ID);
		}
		if (okBtn != null) {
			// This runs after createDialogArea, whose updateCompToolsTable call found no buttons
			// yet, so the first OK state is set here. OK stays disabled while the map is empty.
			okBtn.setEnabled(configuredCompareTools.size() > 0);
		}
	}
	
	@Override
	protected Control createDialogArea(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		setHelpAvailable(true);
		PlatformUI
				.getWorkbench()
				.getHelpSystem()
				.setHelp(parent, "com.fenrenix.tde.ui.Compare_Configure"); //$NON-NLS-1$
		parent.getShell().setText(
				Messages.getString("CompareConfigureDialog.1")); //$NON-NLS-1$
		// Two columns: the table on the left and the column of action buttons on the right.
		GridLayout gl = new GridLayout(2, false);
		gl.marginWidth = 10;
		gl.marginHeight = 10;
		composite.setLayout(gl);

		Composite treeComposite = new Composite(composite, SWT.NONE);
		GridData compConfoGridData = new GridData();
		compConfoGridData.heightHint = 190;
		compConfoGridData.widthHint = 400;
		treeComposite.setLayoutData(compConfoGridData);
		TableColumnLayout tableColumnLayout = new TableColumnLayout();
		treeComposite.setLayout(tableColumnLayout);
		int style = SWT.MULTI | SWT.V_SCROLL  | SWT.H_SCROLL | SWT.FULL_SELECTION | SWT.BORDER;
		tableViewer = new TableViewer(treeComposite, style);
		final Table table = tableViewer.getTable();
		table.setHeaderVisible(true);
		table.setLinesVisible(true);
		// Create first column
		TableViewerColumn column = new TableViewerColumn(tableViewer, SWT.NONE);
		TableColumn tblclmnNewColumn = column.getColumn();
		// The name and path columns share the width 1:3, with minimum widths of 10 and 20 pixels,
		// and both can be resized.
		tableColumnLayout.setColumnData(tblclmnNewColumn, new ColumnWeightData(1, 10, true));
		tblclmnNewColumn.setText(Messages.getString("CompareConfigureDialog.2")); //$NON-NLS-1$

		TableViewerColumn tableViewerColumn = new TableViewerColumn(
				tableViewer, SWT.NONE);
		TableColumn tblclmnNewcolumn = tableViewerColumn.getColumn();
		tableColumnLayout.setColumnData(tblclmnNewcolumn, new ColumnWeightData(3, 20, true));
		tblclmnNewcolumn.setText(Messages.getString("CompareConfigureDialog.3")); //$NON-NLS-1$
		// set the label provider to table viewer
		tableViewer.setLabelProvider(new ITableLabelProvider() {

			@Override
			public void addListener(ILabelProviderListener listener) {

			}

			@Override
			public void dispose() {

			}

			@Override
			public boolean isLabelProperty(Object element, String property) {
				return false;
			}

			@Override
			public void removeListener(ILabelProviderListener listener) {

			}

			@Override
			public Image getColumnImage(Object element, int columnIndex) {
				return null;
			}

			@Override
			public String getColumnText(Object element, int columnIndex) {
				String text = "";
				switch (columnIndex) {
				case 0: // tool name
					if (element instanceof String) {
						text = (String) element;
					}
					break;
				case 1: // partial path of the executable
					if (element instanceof String) {
						// Shows the stored path cut before its first dot, so C:\TOOLS\DIFF.EXE
						// shows as C:\TOOLS\DIFF. A dot earlier in the path cuts the text there
						// instead, and the Eclipse entry, which has no dot, shows whole.
						text = configuredCompareTools.get((String) element);
						if (text.contains(".")) {
							text = text.substring(0, text.indexOf("."));
						}
					}
					break;

				default:
					text = "";
					break;
				}
				return text;
			}

		});
		tableViewer
				.setContentProvider(new IStructuredContentProvider() {
					@Override
					public void dispose() {
					}
					@Override
					public void inputChanged(Viewer viewer, Object oldInput,  Object newInput) {
					}

					/**
					 * Returns the names of the configured compare tools.
					 */
					@Override
					public Object[] getElements(Object inputElement) {
						// The input is the map itself, so the rows are its keys in HashMap
						// iteration order. Any other input returns null.
						if (inputElement instanceof HashMap) {
							return ((HashMap) inputElement).keySet().toArray();
						}
						return null;
					}
				});
		// Fills the table before the selection listener is attached. The OK button does not exist
		// yet, so only the table is affected.
		updateCompToolsTable();
		// set the selection listener to the table
		tableViewer.addSelectionChangedListener(new ISelectionChangedListener() {
			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				// For a single selection, Make Default is off for the row already marked
				// <DEFAULT>, and Edit and Remove are off for the built-in Eclipse entry in either
				// form. A multiple selection allows only Remove, and an empty selection disables
				// all three buttons.
				IStructuredSelection currentSelection = (IStructuredSelection) tableViewer.getSelection();
				if (currentSelection != null
						&& currentSelection.size() == 1) { 
					editBtn.setEnabled(true);
					if (((String) currentSelection.getFirstElement()).contains("<DEFAULT>"))
						makeDefaultBtn.setEnabled(false);
					else
						makeDefaultBtn.setEnabled(true);
					if (!((String) currentSelection.getFirstElement())
							.equalsIgnoreCase("ECLIPSE DEFAULT COMPARE TOOL")  
							&& !((String) currentSelection.getFirstElement())
									.equalsIgnoreCase("ECLIPSE DEFAULT COMPARE TOOL<DEFAULT>"))  
					{
						removeBtn.setEnabled(true);
						editBtn.setEnabled(true);
					} else {
						removeBtn.setEnabled(false);
						editBtn.setEnabled(false);
					}
				} else if (currentSelection != null
						&& currentSelection.size() > 1) { 
					editBtn.setEnabled(false);
					removeBtn.setEnabled(true);
					makeDefaultBtn.setEnabled(false);
				} else {
					editBtn.setEnabled(false);
					removeBtn.setEnabled(false);
					makeDefaultBtn.setEnabled(false);
				}
			}
		});

		Composite btnsComposite = new Composite(composite, SWT.NONE);
		GridLayout btnsGl = new GridLayout(1, false);

		// set style, position, alignment, margin to the composite
		btnsGl.marginWidth = 10;
		btnsGl.marginHeight = 10;
		btnsGl.verticalSpacing = 20;
		btnsComposite.setLayout(btnsGl);
		GridData btnsGridData = new GridData(GridData.FILL_HORIZONTAL);

		// Add is always enabled. Edit, Remove and Make Default start disabled until the selection
		// listener turns them on.
		Button addBtn = new Button(btnsComposite, SWT.NONE);
		addBtn.setText(SPACE + Messages.getString("CompareConfigureDialog.4") + SPACE); 
		addBtn.setLayoutData(btnsGridData);
		addBtn.addSelectionListener(addSelectionListener);

		editBtn = new Button(btnsComposite, SWT.NONE);
		editBtn.setText(SPACE
				+ Messages.getString("CompareConfigureDialog.5") + SPACE); 
		editBtn.setLayoutData(btnsGridData);
		editBtn.setEnabled(false);
		editBtn.addSelectionListener(editSelectionListener);

		removeBtn = new Button(btnsComposite, SWT.NONE);
		removeBtn.setText(SPACE
				+ Messages.getString("CompareConfigureDialog.6") + SPACE); 
		removeBtn.setLayoutData(btnsGridData);
		removeBtn.addSelectionListener(removeSelectionListener);
		removeBtn.setEnabled(false);

		makeDefaultBtn = new Button(btnsComposite, SWT.NONE);
		makeDefaultBtn.setText(SPACE
				+ Messages.getString("CompareConfigureDialog.7") + SPACE); 
		makeDefaultBtn.setLayoutData(btnsGridData);
		makeDefaultBtn.addSelectionListener(makeDefaultSelectionListener);
		makeDefaultBtn.setEnabled(false);

		return parent;
	}

	/**
	 * Opens a file dialog to select a compare tool executable.
	 * 
	 * @param selectedPath
	 * @return
	 */
	private String fileBrowse(String selectedPath) {
		// Stays empty only if opening the dialog throws. FileDialog.open returns null when the
		// user cancels, and the callers treat null as no change.
		String selectedExecutable = "";
		try {
			OS2200CorePlugin.logger.debug("Configure Compare Tool: File Browser."); 		
			FileDialog fd = new FileDialog(PlatformUI.getWorkbench().getDisplay().getActiveShell(),
					SWT.OPEN);
			fd.setText(Messages.getString("CompareConfigureDialog_0")); 
			fd.setFilterPath(selectedPath);
			fd.setFilterExtensions(FILTEREXE);
			// Show the Dialog
			selectedExecutable = fd.open();
		} catch (Exception ex) {
			OS2200CorePlugin.logger.error(ex.getLocalizedMessage(), ex);
		}
		return selectedExecutable;
	}

	SelectionListener addSelectionListener = new SelectionListener() {
		public void widgetSelected(SelectionEvent e) {
			OS2200CorePlugin.logger.debug("Configure Compare Tool: Add Compare Tool"); 
			// Browsing starts in the folder named by the programfiles environment variable.
			String dataFile = CompareConfigureDialog.this.fileBrowse(System.getenv("programfiles"));
			if (dataFile != null) {
				// The key is the file name after the last separator, so "C:\TOOLS\DIFF.EXE" gives
				// "DIFF.EXE". Keys are stored in upper case, paths as chosen.
				String filenNameWithExt = dataFile.substring(dataFile.lastIndexOf(File.separator) + 1,
						dataFile.length());

				// If the tool is already the default, its path is replaced under the marked key,
				// so the default mark is kept. Otherwise the plain key is added or overwritten.
				// Example: with DIFF.EXE<DEFAULT> present, choosing D:\NEW\DIFF.EXE changes that
				// key's path to D:\NEW\DIFF.EXE.
				if (configuredCompareTools.containsKey(filenNameWithExt.toUpperCase())
						|| configuredCompareTools.containsKey((filenNameWithExt + "<DEFAULT>").toUpperCase())) { 
					String path = configuredCompareTools.get(filenNameWithExt
							.toUpperCase());
					if (path == null) {
						String defaultPath = configuredCompareTools.get(
								(filenNameWithExt + "<DEFAULT>").toUpperCase());
						configuredCompareTools.put(
								(filenNameWithExt + "<DEFAULT>").toUpperCase(),
								dataFile);
					} else {
						configuredCompareTools.put(
								filenNameWithExt.toUpperCase(),
								dataFile);
					}
				} else {
					configuredCompareTools.put(filenNameWithExt.toUpperCase(),
							dataFile);

				}
				updateCompToolsTable();
				OS2200CorePlugin.logger.debug(dataFile + " is added.");		
			}
		}

		@Override
		public void widgetDefaultSelected(SelectionEvent event) {

		}
	};

	SelectionListener editSelectionListener = new SelectionListener() {
		public void widgetSelected(SelectionEvent e) {
			OS2200CorePlugin.logger.debug("Configure Compare Tool: Edit Compare Tool Path"); 			
			IStructuredSelection ssele = (IStructuredSelection) tableViewer
					.getSelection();
			if (ssele != null && !ssele.isEmpty() && ssele.size() > 0
					&& ssele.getFirstElement() instanceof String) {

				String cPath = configuredCompareTools
						.get((String) ssele.getFirstElement());
				// Cuts the stored path to its folder, keeping the trailing separator, so browsing
				// opens where the current executable lives.
				cPath = cPath.substring(0, cPath.lastIndexOf(File.separator)+1);
				cPath = fileBrowse(cPath);

				if (cPath != null) {

					// The row keeps its name even if an executable with a different name is
					// chosen; only the path changes.
					configuredCompareTools.put(
							((String) ssele.getFirstElement()).toUpperCase(),
							cPath);
					updateCompToolsTable();			
				}
			}
		}

		@Override
		public void widgetDefaultSelected(SelectionEvent event) {

		}
	};

	SelectionListener removeSelectionListener = new SelectionListener() {
		public void widgetSelected(SelectionEvent e) {
			OS2200CorePlugin.logger.debug("Configure Compare Tool: Remove Compare Tool Path"); 
			IStructuredSelection ssele = (IStructuredSelection) tableViewer
					.getSelection();
			if (ssele != null && !ssele.isEmpty() && ssele.size() > 0) {
				// Each selected key is removed unless it contains the Eclipse built-in name, so
				// that entry is never removed here.
				for (Iterator iterator = ssele.iterator(); iterator.hasNext();) {
					String objElement = ((String) iterator.next());
					if (configuredCompareTools.containsKey(objElement) && !objElement.contains("ECLIPSE DEFAULT COMPARE TOOL")
							&& !objElement.contains("ECLIPSE DEFAULT COMPARE TOOL<DEFAULT>")) 
						configuredCompareTools.remove(objElement);
				}
				// If the removed rows included the default, the Eclipse entry becomes the default
				// by swapping its plain key for the marked one. This keeps checkDefault true for
				// OK.
				if (!checkDefault()) {
					configuredCompareTools
							.remove("ECLIPSE DEFAULT COMPARE TOOL");
					configuredCompareTools
							.put("ECLIPSE DEFAULT COMPARE TOOL<DEFAULT>",
									"ECLIPSE DEFAULT COMPARE TOOL");
				}
				updateCompToolsTable();
				OS2200CorePlugin.logger.debug(" has been deleted from the configured path "); 
			}
		}

		@Override
		public void widgetDefaultSelected(SelectionEvent event) {

		}
	};

	SelectionListener makeDefaultSelectionListener = new SelectionListener() {
		public void widgetSelected(SelectionEvent e) {
			OS2200CorePlugin.logger.debug("Configure Compare Tool: Make Default "); 
			IStructuredSelection ssele = (IStructuredSelection) tableViewer
					.getSelection();
			String key = null;
			Object removedValue = null;
			if (ssele != null && !ssele.isEmpty() && ssele.size() > 0) {
				if (ssele.getFirstElement() instanceof String) {
					key = (String) ssele.getFirstElement();
				}
				// Strips the marker from the first marked key and re-adds its path under the plain
				// name. The loop breaks right after the put, so the iterator is not advanced over
				// the changed map.
				Iterator itr = configuredCompareTools.keySet().iterator();
				Object defaultKey = null;
				while (itr.hasNext()) {
					String objectKey = (String) itr.next();
					if (objectKey.contains("<DEFAULT>")) { 
						String defaultValue = configuredCompareTools.get(objectKey);
						itr.remove();
						defaultKey = objectKey.replace("<DEFAULT>", ""); 
						configuredCompareTools.put((String) defaultKey, defaultValue);
						break;
					}
				}
				// The selected row is then re-keyed with the marker. Example: with
				// DIFF.EXE<DEFAULT> and MELD.EXE, selecting MELD.EXE gives DIFF.EXE and
				// MELD.EXE<DEFAULT>.
				removedValue = configuredCompareTools.get(key);
				configuredCompareTools.remove(key);
				configuredCompareTools.put(key + "<DEFAULT>", (String)removedValue); //$NON-NLS-1$ 
				updateCompToolsTable();
				key = null;
				removedValue = null;
			}
		}

		@Override
		public void widgetDefaultSelected(SelectionEvent event) {

		}
	};

	/**
	 * Update the compare tools table with the new data
	 */
	private void updateCompToolsTable() {
		// setInput makes the viewer ask the content provider for the keys again. Both button
		// lookups give null before the button bar exists, which leaves OK untouched.
		tableViewer.setInput(configuredCompareTools);
		Button okBtn = null;
		Button cancelBtn = getButton(IDialogConstants.CANCEL_ID);
		if (cancelBtn != null) {
			okBtn = getButton(IDialogConstants.OK_ID);
		}
		if (okBtn != null) {
			okBtn.setEnabled(configuredCompareTools.size() > 0);
		}
	}

	@SuppressWarnings("unused")
	private <K extends Comparable, V extends Comparable> HashMap<K, V> sortByValues(
			Map<K, V> map) {
		List<Map.Entry<K, V>> entries = new LinkedList<Map.Entry<K, V>>(
				map.entrySet());

		// Orders entries ascending by value, using the values' natural ordering, before copying
		// them into a new HashMap.
		Collections.sort(entries, new Comparator<Map.Entry<K, V>>() {
			@Override
			public int compare(Map.Entry<K, V> o1, Map.Entry<K, V> o2) {
				return o1.getValue().compareTo(o2.getValue());
			}
		});

		HashMap<K, V> sortedMap = new HashMap<K, V>();

		for (Map.Entry<K, V> entry : entries) {
			sortedMap.put(entry.getKey(), entry.getValue());
		}

		return sortedMap;
	}

	@Override
	protected void okPressed() {
		// Without a <DEFAULT> key, OK does nothing and the dialog stays open. With one, the map is
		// written to the file and the dialog then closes.
		if (checkDefault()) {
			saveConfCompToolProperties();
			close();
		}
	}
	/**
	 * verify whether the key contains the <DEFAULT> or not
	 * @return
	 */
	private boolean checkDefault()
	{
		try{
			// Returns true at the first key that holds the marker. An empty map, or an exception
			// while iterating, gives false.
			for (Iterator iterator = configuredCompareTools.keySet().iterator(); iterator.hasNext();) {
				String objKey = (String) iterator.next();
				if (objKey.contains("<DEFAULT>")) { //$NON-NLS-1$ 
					return true;
				}
			}
	} catch (Exception e) {
		OS2200CorePlugin.logger.error(e.getLocalizedMessage(), e);
	}
	return false;
	}

	@Override
	public boolean close() {
		// The dialog's widgets close first, and then destroy releases the image and clears the
		// fields. JFace's Cancel also ends in close, so Cancel discards the edits without saving.
		boolean value = super.close();
		destroy();
		return value;
	}
	/**
	 * Loads the configure compare tool properties from the
	 * ConfigureCompareTool.properties file
	 * 
	 * @return
	 */
	private Map<String, String> loadConfConToolProperties() {
		try {		
		OS2200CorePlugin.logger.debug("Configure Compare Tool: Load configure properties"); 
			File propFile = new File(
					OS2200CompareUtils.USER_HOME
							+ OS2200CompareUtils.IDE_PATH
							+ "ConfigureCompareTool.properties"); //$NON-NLS-1$ 

			// A missing file is first written from the still-empty map, which gives it the
			// built-in Eclipse entry as default, so the load below has a file to read.
			if (!propFile.exists())
				saveConfCompToolProperties();
			confConToolProperties = new Properties();
			FileInputStream inputStream = new FileInputStream(propFile);
			try {
				confConToolProperties.load(inputStream);
			} finally {
				// Closes the stream even when loading fails partway.
				inputStream.close();
			}
			if (confConToolProperties != null) {
				OS2200CorePlugin.logger.debug("Loading Configure Compare Tool Properties"); 	//$NON-NLS-1$ 
				Set<Map.Entry<Object, Object>> entrySet = confConToolProperties
						.entrySet();
				// Copies every file entry into the map. Properties.load has already undone the
				// escaping that store applied, such as the doubled backslashes in Windows paths
				// and the escaped spaces in keys.
				for (Map.Entry<Object, Object> entry : entrySet) {
					configuredCompareTools.put((String) entry.getKey(),
							(String) entry.getValue());
				}
				OS2200CorePlugin.logger.debug(confConToolProperties.size() + " records in Configure Compare Tool."); 		
			} else {
				OS2200CorePlugin.logger.debug("Loading Configure Compare Tool Properties failed."); 	
			}

		} catch (Exception e) {
			// A failure is only logged, leaving the map with whatever was copied so far, which may
			// be nothing.
			OS2200CorePlugin.logger.error(e.getLocalizedMessage(), e);
		}
		return configuredCompareTools;
	}
	/**
	 * Saves the Compare tool details to the ConfigureCompareTool.properties
	 * file.
	 */
	private void saveConfCompToolProperties() {
		OS2200CorePlugin.logger.debug("Configure Compare Tool: Save configure properties"); 		
		if (confConToolProperties == null) {
			OS2200CorePlugin.logger.debug("Creating Configure Compare Tool Properties"); 		
			confConToolProperties = new Properties();
		}
		// The properties are rebuilt from the map on each save, so keys removed in the dialog
		// disappear from the file.
		confConToolProperties.clear();
		// When the map has neither a plain Eclipse key nor a marked Eclipse key holding the
		// Eclipse value, the marked entry is added. As a result, an empty map is saved as the
		// Eclipse tool alone, marked as default.
		if (!configuredCompareTools.containsKey("ECLIPSE DEFAULT COMPARE TOOL") 
				&& !(configuredCompareTools.containsKey("ECLIPSE DEFAULT COMPARE TOOL" + "<DEFAULT>") 
						&& configuredCompareTools.containsValue("ECLIPSE DEFAULT COMPARE TOOL"))) { 
			configuredCompareTools
					.put("ECLIPSE DEFAULT COMPARE TOOL<DEFAULT>", "ECLIPSE DEFAULT COMPARE TOOL"); 
		}
		for (Map.Entry<String, String> entry : configuredCompareTools.entrySet()) {

			// Entries with a null value are skipped, because Properties, being a Hashtable,
			// rejects null values.
			if (entry.getValue() != null)
				confConToolProperties.put(entry.getKey(), entry.getValue());
		}
		OS2200CorePlugin.logger.debug("Configure Compare Tool Properties :" + configuredCompareTools.size() + " keys in the properties"); //$NON-NLS-1$
		File file = new File(OS2200CompareUtils.USER_HOME
				+ OS2200CompareUtils.IDE_PATH);
		// Creates the IDE directory and its parents first so that the output stream can open.
		if (file != null && !file.exists())
			file.mkdirs();
		File confConTFile = new File(OS2200CompareUtils.USER_HOME
				+ OS2200CompareUtils.IDE_PATH
				+ "ConfigureCompareTool.properties"); //$NON-NLS-1$ 
		FileOutputStream outputStream = null;
		// Write failures are logged rather than thrown, so okPressed closes the dialog whether or
		// not the file was written.
		try {
			outputStream = new FileOutputStream(confConTFile);
			confConToolProperties.store(outputStream, ""); //$NON-NLS-1$ 			
		} catch (Exception e) {
			OS2200CorePlugin.logger.error(e.getLocalizedMessage(), e);
		} finally {
			try {
				if (outputStream != null) {
					outputStream.close();
					outputStream = null;
				}
			} catch (IOException e) {
				OS2200CorePlugin.logger.error(e.getLocalizedMessage(), e);
			}
		}
	}

	/**
	 * Make all objects and their references to null.
	 */
	private void destroy() {
		// Disposes the image once and nulls it, so a second call skips it.
		if (image != null) {
			image.dispose();
			image = null;
		}
		tableViewer = null;
		editBtn = null;
		removeBtn = null;
		makeDefaultBtn = null;
		confConToolProperties = null;
		// Drops the shared map; the next constructor creates a fresh one.
		configuredCompareTools = null;
	}

}
