package com.fenrenix.datafile.management.wizard;

import com.fenrenix.datafile.management.action.ParseCobolAndDataFile;
import com.fenrenix.datafile.management.composition.pattern.OS2200DataFileRecords;
import com.fenrenix.datafile.management.util.DataFileUtil;
import com.fenrenix.datafile.management.view.DataFileView;
import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.core.OS2200ProjectUpdate;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.Map;

import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

public class OpenCobolAndDataFileWizard extends Wizard
{

	/**
	 * This single page supplies both paths and shows the parse errors.
	 */
	private BrowseCobolAndDataFile browsePage = new BrowseCobolAndDataFile();

	private Map<String, OS2200DataFileRecords> dataFileMap;
	
	private String dataFileViewId= "com.fenrenix.datafile.management.view.DataFileView";

	public OpenCobolAndDataFileWizard()
	{
		super();
		setNeedsProgressMonitor(true);
	}

	/**
	 * This method is called when the finish button is clicked in the DMU
	 * tool. 1. Fetches the selected COBOL file and Binary file from the wizard
	 * page 2. Sends the selected COBOL file path and data file path to backend
	 * for parsing 3. Handles the result returned from back end 4. Launches the
	 * DMU view with the COBOL and data file structure in the form of table
	 */
	public boolean performFinish()
	{
		// Gets the path of COBOL file and Binary file from the wizard page one
		String cobolFilePath = browsePage.getCOBOLFilePath();
		String dataFilePath = browsePage.getDataFilePath();
		if (OS2200CorePlugin.logger.isInfoEnabled())
		{
			OS2200CorePlugin.logger.info("COBOL and DATA File Path "
					+ cobolFilePath
					+ " "
					+ dataFilePath);
		}

		// Both paths are needed. Returning false keeps the wizard open.
		if (cobolFilePath != null && dataFilePath != null)
		{
			// Pass the COBOL and Binary file path to Backend for parsing
			ParseCobolAndDataFile cobolFileParser = new ParseCobolAndDataFile();
			try
			{
				long startTime=System.currentTimeMillis();
				cobolFileParser.parseCobolFile(cobolFilePath, dataFilePath);
				long stopTime=System.currentTimeMillis();
				long elapsedTime = stopTime - startTime;
				if (OS2200CorePlugin.logger.isDebugEnabled())
				{
					OS2200CorePlugin.logger.debug("Backend Parsing Time " + elapsedTime);
				}				
			} catch (IOException e)
			{
				// The error is logged with its stack trace. The dialog shows only a generic
				// read-error message.
				OS2200CorePlugin.logger.error(e.getMessage(), e);
				MessageDialog.openError(PlatformUI.getWorkbench()
						.getActiveWorkbenchWindow()
						.getShell(), Messages.getString("File.Error"), Messages
						.getString("Error.Read.File"));
				return false;
			}
			// The map with data structure from the COBOL and Binary file is
			// stored in this variable dataFileMap
			dataFileMap = cobolFileParser.getDataFileObject();
			// No parse result is reported on the page as a COBOL file error, and the wizard stays
			// open.
			if (dataFileMap == null)
			{
				browsePage.getErrMsg().setText(Messages.getString("SelectionErrorCobolFile"));
				return false;
			}  if (cobolFileParser.getInvalidDataTypeList()!= null && (!cobolFileParser.getInvalidDataTypeList().isEmpty()))
				{
				StringBuffer fieldSizeError = new StringBuffer();
				fieldSizeError.append(Messages.getString("Data.Management.FieldSizeError"));
				// At most 5 invalid entries are listed. With 8 entries, 5 lines are shown followed
				// by the "more errors" text with count 3.
				for(int i=0; i<cobolFileParser.getInvalidDataTypeList().size() && i< 5; i++)
				{
					fieldSizeError.append("\n"+cobolFileParser.getInvalidDataTypeList().get(i));
					
				}
				if(cobolFileParser.getInvalidDataTypeList().size() >5)
				{
					int count= cobolFileParser.getInvalidDataTypeList().size()-5;
					String datatypeCount = MessageFormat.format(Messages.getString("Data.Management.moreErrors"), count);
					fieldSizeError.append(" "+datatypeCount);
				}
				browsePage.getParseErrMsg().setText(fieldSizeError.toString());
				cobolFileParser.getInvalidDataTypeList().clear();
				// Any invalid data type blocks finishing, even though a map was produced.
				return false;
			}
			// A non-zero DataFileUtil.remainder asks the user first. Kind 2 is
			// MessageDialog.INFORMATION, and button 0 (Continue) is the default. Cancel or closing
			// the dialog gives a result other than 0, which aborts.
			if (DataFileUtil.remainder != 0)
			{
		          MessageDialog dialog = new MessageDialog(getShell(),"Information",null,
		                  Messages.getString("Data.Management.Utility.Tool.information"),2, 
						  new String[] { Messages.getString("Continue.button"), Messages.getString("Cancel.button")},0);	
		              int result = dialog.open();
		              if(result != 0){
		                  return false;
		               }
			}

			IWorkspaceRoot wsRoot = ResourcesPlugin.getWorkspace().getRoot();
						
			// Put the map and the data file path in the workspace session
			try
			{
				long startTime=System.currentTimeMillis();
				// The map and path go into workspace-root session properties, which are not
				// persisted across restarts. They are stored before the view is shown.
				wsRoot.setSessionProperty(OS2200ProjectUpdate.dataFileMap, dataFileMap);
				wsRoot.setSessionProperty(OS2200ProjectUpdate.DATA_FILE_PATH, dataFilePath);
				long stopTime=System.currentTimeMillis();
				long timeTakenToSetInsession = stopTime - startTime;
				OS2200CorePlugin.logger.debug("Backend Parsing Time "+timeTakenToSetInsession);
			} catch (CoreException e)
			{
				OS2200CorePlugin.logger.error(e.getMessage(), e);
				MessageDialog.openError(PlatformUI.getWorkbench()
						.getActiveWorkbenchWindow()
						.getShell(), Messages.getString("Session.Error"), e
						.getMessage());
				return false;
			}

			displayTable();

		} 
		else
		{		
			return false;
		}
		return true;

	}
	
	/**
	 * Wizard.canFinish is true only when every page is complete, which here is the browse page's
	 * flag.
	 */
	public boolean canFinish(){
		return super.canFinish();
	}

	public void addPages()
	{

		// Add the browse button dialog to the wizard
		addPage(browsePage);

	}

	public String getWindowTitle()
	{
		return Messages.getString("Data.Management.Utility.Tool");
	}

	/**
	 * Method to display the data file structure in the form of table
	 */
	private void displayTable()
	{
		IWorkbench iWorkBench = PlatformUI.getWorkbench();
		IWorkbenchWindow[] windows = iWorkBench.getWorkbenchWindows();
		// Always uses the active page of the first workbench window.
		IWorkbenchPage workbenchPage = windows[0].getActivePage();
		// Returns the reference that can be later used to retrive the view
		// object or find other references within a window
		IViewReference iViewRefrence = workbenchPage
				.findViewReference(dataFileViewId);
		DataFileView ivp = null;
		if (iViewRefrence != null)
		{
			
			if (OS2200CorePlugin.logger.isDebugEnabled()) 
			{
				OS2200CorePlugin.logger.debug("DMU View Reference is not null");
			}	
			
			// ivp gets the view instance, restoring the view if needed
			ivp = (DataFileView) iViewRefrence.getView(true);
			
			// An enabled save action means the open view has unsaved changes. Declining keeps that
			// view, and performFinish still returns true.
			if (ivp.getSaveFileAction() != null && ivp.getSaveFileAction().isEnabled())
			{				

				boolean userSelection = MessageDialog.openConfirm(
						PlatformUI.getWorkbench()
								.getActiveWorkbenchWindow()
								.getShell(), Messages
								.getString("DataFileView.not.saved.title"),
						Messages.getString("DataFileView.not.saved"));
				if(!userSelection){
					return;
				}
				ivp.getSaveFileAction().setEnabled(false);
			}			
			
			// Hiding and then showing the view replaces the existing instance with one created
			// after the new session data was stored.
			workbenchPage.hideView(iViewRefrence);
			
		}
		try
		{
			workbenchPage.showView(dataFileViewId);
			if (OS2200CorePlugin.logger.isDebugEnabled())
			{
				OS2200CorePlugin.logger.debug("DMU View showview method is called");
			}
		} catch (PartInitException e)
		{
			OS2200CorePlugin.logger.error(e.getMessage(), e);
		}		
		
	}

}
