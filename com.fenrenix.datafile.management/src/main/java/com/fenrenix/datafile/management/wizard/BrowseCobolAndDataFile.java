/*
 * Wizard page where the user picks a COBOL source file and a data file, each through a text field
 * and a browse button, and which allows finishing only when both paths are filled and no selection
 * error is shown. Each browse handler checks the chosen file's extension, stores its own error
 * string, and writes both strings into one red label. Every edit of either field then re-runs
 * enableFinish. The path getters read the text widgets, so createControl must run before they are
 * called. OpenCobolAndDataFileWizard reads those paths and writes its errors into the labels
 * exposed here.
 */
package com.fenrenix.datafile.management.wizard;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.os2200.util.DialogDimension;
import com.fenrenix.os2200.util.Resolution;
import com.fenrenix.tde.core.OS2200CorePlugin;

import java.io.File;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

/**
 * This class is used to build the dialog for selecting cobol & binary
 * data file path
 */
public class BrowseCobolAndDataFile extends WizardPage
{

	/**
	 * Parent of all controls; the two-column grid holds one text and button pair per row.
	 */
	private Composite container;
	/**
	 * Holds the last browse dialog result, which is null when the dialog was cancelled;
	 * getCOBOLFilePath reads the text field instead.
	 */
	private String cobolFilePath;
	private String dataFilePath;
/**
 * cobol file path
 */
	private Text browsedCobolPath;
/**
 * binary file path
 */
	private Text BrowsedPathForDataFile;
	/**
	 * Shows cobolFileErrMsg and dataFileErrMsg joined by a newline, so it trims to empty only when
	 * both strings are empty; enableFinish treats that as no error.
	 */
	private Label errMsg = null;
	/**
	 * error message for cobol file path
	 */
	String cobolFileErrMsg = "";
/**
 * error message for data file path
 */
	String dataFileErrMsg = "";
	/**
	 * Filled by the wizard with field-size errors after parsing, and cleared whenever a new COBOL
	 * file is browsed.
	 */
	private Label ParseErrMsg = null;
/**
 * error message while parsing data file
 * @return the label showing parse errors
 */

	public Label getParseErrMsg() {
		return ParseErrMsg;
	}

	public BrowseCobolAndDataFile()
	{
		super(Messages.getString("Data.File.Management.Utility.Wizard"));
		setTitle(Messages.getString("Data.File.Management.Utility.Wizard.Title"));

		// Keeps Finish disabled until both paths are valid.
		setPageComplete(false);

	}

	public void createControl(Composite parent)
	{
	  container = new Composite(parent, SWT.NONE);
      GridLayout layout = new GridLayout();
      container.setLayout(layout);
      // Two columns: every text field shares its row with its browse button.
      layout.numColumns = 2;
      
      PlatformUI.getWorkbench().getHelpSystem().setHelp(
              parent,
              "com.fenrenix.tde.ui.DMU_Tool");
	    
		browsedCobolPath = new Text(container, SWT.BORDER);
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		browsedCobolPath.setLayoutData(gd);
		browsedCobolPath.addListener(SWT.Modify, new Listener() {
			public void handleEvent(Event e) {
				enableFinish();
			}
		});
		
		Button browseButton = new Button(container, SWT.PUSH);
		browseButton.setText(Messages.getString("Browse.COBOL.File"));
	
		browseButton.addSelectionListener(new SelectionListener()
		{

			public void widgetDefaultSelected(SelectionEvent event)
			{
			}

			public void widgetSelected(SelectionEvent e)
			{

				FileDialog fileDialog = new FileDialog(
						parent.getShell(), SWT.OPEN);
				fileDialog.setText(Messages
						.getString("Browse.COBOL.File"));
				if (getCOBOLFilePath() != null
						|| getCOBOLFilePath().length() != 0)
				{

					fileDialog
							.setFilterPath(getCOBOLFilePath());

				}
				cobolFilePath = fileDialog.open();
				OS2200CorePlugin.logger.debug("Cobol File Path through browse window " +cobolFilePath);			
				if (cobolFilePath != null)
				{
					File cobolFile = new File(cobolFilePath);
					String cobolFileName =cobolFile.getName();
					// Parse errors from the previous COBOL file no longer apply to the new choice.
					ParseErrMsg.setText("");
					if(cobolFileName.contains("."))
					{
						// Takes the text after the last dot in upper case: "pay.cbl.cob" gives
						// "COB" and "rec.cobol" gives "COBOL", so both pass the startsWith check.
						String fileExtension = cobolFileName.substring(cobolFileName.lastIndexOf('.')+1).toUpperCase();
						
						if(fileExtension.startsWith("COB") || fileExtension.equals("ELT") || fileExtension.equalsIgnoreCase("TXT"))
						{
							// setText fires a Modify event, so enableFinish runs here while errMsg
							// still holds the old text; the check below repeats after the label is
							// refreshed.
							browsedCobolPath.setText(cobolFilePath);
							cobolFileErrMsg="";
							errMsg.setText(cobolFileErrMsg+"\n"+dataFileErrMsg);
							if (getDataFilePath().length() != 0 && errMsg.getText().trim().length() == 0)
							{
								setPageComplete(true);
							}
							
						}
						else
						{
							cobolFileErrMsg = Messages.getString("SelectionErrorCobolFile");	
							browsedCobolPath.setText(cobolFilePath);	
							// Database File List Wizard is disabled, when ever selection Error comes.
							setPageComplete(false);
						}
						
					}
					
					else{
						browsedCobolPath.setText(cobolFilePath);
						cobolFileErrMsg="";
						errMsg.setText(cobolFileErrMsg+"\n"+dataFileErrMsg);
						if (getDataFilePath().length() != 0 && errMsg.getText().trim().length() == 0)
						{
							setPageComplete(true);
						}
					}					
					// Refreshes the label in every branch, including the rejected-extension one,
					// which sets only the string.
					errMsg.setText(cobolFileErrMsg + "\n"
							+ dataFileErrMsg);
				}
			}
		});

		/*
		 * Select Binary File
		 */

		BrowsedPathForDataFile = new Text(container, SWT.BORDER);
		GridData gridDataDataFile = new GridData(GridData.FILL_HORIZONTAL);
		BrowsedPathForDataFile.setLayoutData(gridDataDataFile);
		
		BrowsedPathForDataFile.addListener(SWT.Modify, new Listener() {
			public void handleEvent(Event e) {
				enableFinish();
			}
		});
	
		Button dataFileBrowseButton = new Button(container, SWT.PUSH);
		dataFileBrowseButton.setText(Messages.getString("Browse.Data.File"));
		dataFileBrowseButton.addSelectionListener(new SelectionListener()
		{

			public void widgetDefaultSelected(SelectionEvent event)
			{
			}

			public void widgetSelected(SelectionEvent e)
			{

				FileDialog fileDialog = new FileDialog(
						parent.getShell(), SWT.OPEN);
				fileDialog.setText(Messages
						.getString("Select.Data.File"));
				if (getDataFilePath() != null
						|| getDataFilePath().length() != 0)
				{

					fileDialog
							.setFilterPath(getDataFilePath());

				}
				dataFilePath = fileDialog.open();
				OS2200CorePlugin.logger.debug("Data File Path through browse window" +dataFilePath);

				if (dataFilePath != null)
				{
					File dataFile = new File(dataFilePath);
					String dataFileName =dataFile.getName();
				
					if(dataFileName.contains("."))
					{
						String fileExtension = dataFileName.substring(dataFileName.lastIndexOf('.')+1).toUpperCase();
						
						// Same rule as the COBOL button, with DAT also allowed: "x.dat" passes
						// here but is rejected for the COBOL file.
						if(fileExtension.startsWith("COB") || fileExtension.equals("ELT") || fileExtension.equalsIgnoreCase("TXT") || fileExtension.equalsIgnoreCase("DAT"))
						{
							BrowsedPathForDataFile.setText(dataFilePath);
							dataFileErrMsg="";
							errMsg.setText(cobolFileErrMsg+"\n"+dataFileErrMsg);
							if (getCOBOLFilePath().length() != 0 && errMsg.getText().trim().length() == 0 )
							{
								setPageComplete(true);
							}
							
						}
						else
						{
							dataFileErrMsg = Messages.getString("SelectionErrorDataFile");
							BrowsedPathForDataFile.setText(dataFilePath);
							// Must follow setText so the Modify-driven enableFinish cannot leave
							// the page complete.
							setPageComplete(false);
						}
						
					}
					
					else{
						BrowsedPathForDataFile.setText(dataFilePath);
						dataFileErrMsg="";
						errMsg.setText(cobolFileErrMsg+"\n"+dataFileErrMsg);
						if (getCOBOLFilePath().length() != 0 && errMsg.getText().trim().length() == 0 )
						{
							setPageComplete(true);
						}
					}
					
					errMsg.setText(cobolFileErrMsg + "\n"
							+ dataFileErrMsg);
				}

			}
		});
		
		errMsg = new Label(container, SWT.WRAP);
		errMsg.setForeground(Display.getCurrent().getSystemColor(
				SWT.COLOR_RED));

		
		GridData dataList = new GridData();
		// The width and height hints are scaled through DialogDimension from a 1366 by 768
		// Resolution.
		DialogDimension dimention = new DialogDimension(
				new Resolution(1366.0, 768.0));
		dataList.widthHint = dimention.getWidth(400);
		dataList.heightHint = dimention.getHeight(40);
		errMsg.setLayoutData(dataList);
		
        // Empty label that fills the second column after errMsg, so ParseErrMsg starts a new row
        // in the first column.
        Label ParseErrMsg1 = new Label(container, SWT.NONE);
        ParseErrMsg1.setText("");
		ParseErrMsg = new Label(container, SWT.WRAP);
		ParseErrMsg.setForeground(Display.getCurrent().getSystemColor(
				SWT.COLOR_RED));
		GridData dataList1 = new GridData();
		DialogDimension dimention1 = new DialogDimension(
				new Resolution(1366.0, 768.0));
		dataList1.widthHint = dimention1.getWidth(500);
		dataList1.heightHint = dimention1.getHeight(150);
		ParseErrMsg.setLayoutData(dataList1);
		
		setControl(container);
		//Disabling the Next button till valid Cobol File or DataFile are selected.
		if ((getCOBOLFilePath() != null && getCOBOLFilePath().length() != 0)
				|| (getDataFilePath() != null && getDataFilePath()
						.length() != 0))
		{
			
			// On first creation both fields are empty, so the else branch runs and the page stays
			// incomplete.
			if(errMsg.getText().trim().length() == 0)
			{
			 setPageComplete(true);
			}
			
		}
		else
		{
			
			setPageComplete(false);
		}
		
	}
	/**
	 * The wizard writes a COBOL selection error here when parsing returns no data map.
	 */
	public Label getErrMsg()
	{
		return errMsg;
	}

	/**
	 * enableFinish and both browse handlers use whichever label was set last.
	 */
	public void setErrMsg(Label errMsg)
	{
		this.errMsg = errMsg;
	}

	/*
	 * Method to navigate to the finish page
	 */
	private void enableFinish()
	{
		// Runs on every Modify event of either field, typed or set by a browse handler; it
		// requires both paths to be non-empty and errMsg to be blank after trimming.
		if ((getDataFilePath().length() != 0)
	            && (getCOBOLFilePath().length() != 0) && errMsg.getText().trim().length() == 0)
		{
			
			setPageComplete(true);
		} else {
					this.setPageComplete(false);
		}
  }
	
/*
 * Method to get the path of selected cobol file
 * @return cobolFilePath
 */

	public String getCOBOLFilePath()
	{
		// Returns what is typed or browsed, not the cobolFilePath field, so hand-edited paths skip
		// the extension check.
		return browsedCobolPath.getText();

	}
	/*
	 * Method to get the path of seleted data file
	 * @return dataFilePath
	 */
	public String getDataFilePath()
	{
		return BrowsedPathForDataFile.getText();

	}
}
