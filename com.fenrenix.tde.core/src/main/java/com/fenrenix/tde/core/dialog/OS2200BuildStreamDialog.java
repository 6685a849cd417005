/*
 * Edits a project's build stream in an upper-casing text area. The text is loaded first from the
 * project's properties, choosing the debug or regular script by BuildType, and can be replaced
 * from a file the user picks. Save writes the text back to each source that was loaded: the chosen
 * file, the project properties, or both. OK, Cancel and close capture the trimmed text for
 * getFileContents and forget the chosen file. OK also stores the "do not show" checkbox as two
 * opposite persistent project properties. setProject must be called before the dialog opens,
 * because createDialogArea reads the project's name and properties without a null check.
 */
package com.fenrenix.tde.core.dialog;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.core.OS2200ProjectUpdate;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.Properties;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.jface.window.IShellProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

/**
 * The Class OS2200BuildStreamDialog is editor dialog class for the build stream that supports saving the contents to a file in the file system.
 */
public class OS2200BuildStreamDialog extends TrayDialog 
{
	/**
	 * Holds the build stream; the verify listener upper-cases every insertion, including text set
	 * by code.
	 */
	private Text textArea;	
	private Button ldBldStream;
	private IProject project;
	/**
	 * Set true only after a file picked with the load button exists and is loaded; save then
	 * writes to selectedFile. OK, Cancel and close reset it.
	 */
	private boolean isFileSystem;
	/**
	 * Set true once the project properties load in setTxtAreaValue(null); save then also writes
	 * them back. Nothing in this class resets it.
	 */
	private boolean isProjectProperties;	
	/**
	 * Starts as "" so the label shows the placeholder; null after a cancelled file dialog or after
	 * the dialog closes.
	 */
	private String selectedFile = "";
	private Label fileNameLabel;
	/**
	 * Trimmed text captured at OK, Cancel or close, since the widgets are disposed afterwards;
	 * null until then.
	 */
	private String contents;
	private Button doNotShowBldStreamDlg;
	private Button saveBtn;
	/**
	 * A single filter entry whose semicolons combine three patterns into one choice in the file
	 * dialog.
	 */
	private final String[] FILTER_EXTENSION = {"*.txt;*.elt;*.log"}; //$NON-NLS-1$
	
	/**
	 * The Constructor.
	 * 
	 * @param shell
	 *            The parent shell.
	 */
	public OS2200BuildStreamDialog(Shell shell) 
	{		
		super(shell);		
	}
	
	/**
	 * The Constructor.
	 * 
	 * @param shellprovider
	 *            The shell provider
	 */
	public OS2200BuildStreamDialog(IShellProvider shellprovider) 
	{		
		super(shellprovider);		
	}

	/*
	 * The Project object to be set.
	 */
	public void setProject(IProject proj)
	{
		this.project = proj;
	}
	
	/**
	 * @see org.eclipse.jface.dialogs.Dialog#createDialogArea(org.eclipse.swt.widgets.Composite)
	 */
	@Override
	protected Control createDialogArea(Composite parent) 
	{
		OS2200CorePlugin.logger.info(""); //$NON-NLS-1$
		Composite composite = (Composite) super.createDialogArea(parent);
		// Dereferences project, so setProject must have been called first.
		composite.getShell().setText(Messages.getString("FlexibleBuildStream.1")+" - "+project.getName()); //$NON-NLS-1$ //$NON-NLS-2$
		setHelpAvailable(true);
		PlatformUI.getWorkbench().getHelpSystem().setHelp(parent, "com.fenrenix.tde.ui.Flexible_Build_Stream"); //$NON-NLS-1$
		// Three columns: the text area spans all three; then Clear, a spacer and Save; then Load
		// and the file name label spanning two; then the checkbox spanning two.
		GridLayout layout = new GridLayout(3, false);
		composite.setLayout(layout);
		createComponents(composite);	
		return composite;
	}
	
	/**
	 * The function called to create dialog components.
	 * 
	 * @param composite
	 *            The Composite representing the main panel.
	 */
	private void createComponents(Composite composite)
	{
		OS2200CorePlugin.logger.info(""); //$NON-NLS-1$
		final GridData space = new GridData();
		space.widthHint = 150;
		space.heightHint = 20;
		space.horizontalSpan = 1;	
		
		final GridData space1 = new GridData();
		space1.widthHint = 300;
		space1.heightHint = 20;
		space1.horizontalSpan = 2;	
		
		final GridData clearBtnLayout = new GridData();
		clearBtnLayout.widthHint = 60;
		clearBtnLayout.heightHint = 25;
		clearBtnLayout.horizontalSpan = 1;		
		
		final GridData btnLayout = new GridData();
		btnLayout.widthHint = 125;
		btnLayout.heightHint = 25;
		btnLayout.horizontalAlignment = SWT.CENTER;
		btnLayout.horizontalSpan = 1;
		
		textArea = new Text(composite, SWT.BORDER | SWT.WRAP | SWT.V_SCROLL | SWT.H_SCROLL);
		TextActionHandler tah = new TextActionHandler();
		tah.setActiveTextControl(textArea);
		tah.addText(textArea);
		tah.hookContextMenu();
		
		final GridData dataList = new GridData();
		dataList.widthHint = 420;
		dataList.heightHint = 300; 
		dataList.horizontalSpan = 3;	
		textArea.setLayoutData(dataList);		
		// SWT also sends verify events for setText, so loading a file or the project properties
		// enables Save and OK as well.
		textArea.addVerifyListener(new VerifyListener()
		{
			@Override
			public void verifyText(VerifyEvent e) 
			{
				saveBtn.setEnabled(true);
				// Buttons are created only after the dialog area, so this is null during the
				// initial load at the end of createComponents.
				if(getButton(IDialogConstants.OK_ID) != null)
				{
				  getButton(IDialogConstants.OK_ID).setEnabled(true);
				}
				// Replaces the inserted text, e.g. typing "@run" inserts "@RUN"; file contents
				// loaded through setText are upper-cased the same way.
				e.text = e.text.toUpperCase();				
			}			
		});

		Button clearBtn = new Button(composite, SWT.NONE);
		clearBtn.setText(Messages.getString("FlexibleBuildStream.2")); //$NON-NLS-1$
		clearBtn.setLayoutData(clearBtnLayout);
		clearBtn.addSelectionListener(new SelectionListener() 
		{
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {}
			
			@Override
			public void widgetSelected(SelectionEvent e) 
			{
				clearTextArea();
			}
		});
		
		Label spaceLbl = new Label(composite, SWT.NONE);
		spaceLbl.setText(""); //$NON-NLS-1$
		spaceLbl.setLayoutData(space);

		saveBtn = new Button(composite, SWT.NONE);
		saveBtn.setText(Messages.getString("save")); //$NON-NLS-1$
		saveBtn.setLayoutData(btnLayout);
		saveBtn.addSelectionListener(new SelectionListener() 
		{
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {}
			
			@Override
			public void widgetSelected(SelectionEvent e) 
			{
				save();
			}
		});
		
		ldBldStream = new Button(composite, SWT.NONE);
		ldBldStream.setText(Messages.getString("FlexibleBuildStream.4")); //$NON-NLS-1$		
		ldBldStream.setLayoutData(space);
		ldBldStream.addSelectionListener(new SelectionListener() 
		{
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {}
			
			@Override
			public void widgetSelected(SelectionEvent e) 
			{
				FileDialog fileDialog = new FileDialog(getParentShell());
				fileDialog.setText(Messages.getString("SelectFileTitle.label"));//$NON-NLS-1$
				fileDialog.setFilterExtensions(FILTER_EXTENSION);
				File file = null;
				boolean doesfileExist = true;
				// Reopens the file dialog after each path that does not exist; leaves only when an
				// existing file is loaded or the user cancels.
				while(true){
					// FileDialog.open returns null when the user cancels, which ends the loop.
					selectedFile = fileDialog.open();
					if(selectedFile == null){
						break;
					}
					file = new File(selectedFile);
					doesfileExist = file.exists();
					if(!doesfileExist){
						MessageDialog.openError(getParentShell(),Messages.getString("msg.error"),Messages.getString("FlexibleBuildStream.25",file.getName())); //$NON-NLS-1$ //$NON-NLS-2$
						OS2200CorePlugin.logger.info("The file " + file.getAbsolutePath() + " could not be found."); //$NON-NLS-1$ //$NON-NLS-2$
					}
					if(doesfileExist){
						if (selectedFile != null)
						{
							String text = ""; //$NON-NLS-1$
							if (selectedFile != null && selectedFile.trim().length() > 0)
							{
								setTxtAreaValue(selectedFile);
								// Keeps the last path segment, e.g. "C:\work\run.txt" with a
								// backslash separator gives "run.txt", shown as "RUN.TXT", while
								// the tooltip holds the full path.
								text = selectedFile.substring(selectedFile.lastIndexOf(File.separator) + 1, selectedFile.length());
							} 
							else 
							{
								text = Messages.getString("FlexibleBuildStream.26"); //$NON-NLS-1$
							}
							isFileSystem = true;
							fileNameLabel.setText(text.toUpperCase());
							fileNameLabel.setToolTipText(selectedFile.toUpperCase());
							fileNameLabel.setLayoutData(space1);	
						} 
						else
						{
							OS2200CorePlugin.logger.info(selectedFile + Messages.getString("FlexibleBuildStream.25")); //$NON-NLS-1$
						}
						// Returning here skips the cancel log below, which runs only after the
						// loop breaks.
						return;
					}
				}
				OS2200CorePlugin.logger.info("Cancel Pressed."); //$NON-NLS-1$
			}
		});

		fileNameLabel = new Label(composite, SWT.NONE);
		String label = selectedFile != null && selectedFile.trim().length() > 0? selectedFile : Messages.getString("FlexibleBuildStream.26"); //$NON-NLS-1$
		fileNameLabel.setText(label);		
		fileNameLabel.setToolTipText(label);		
		fileNameLabel.setLayoutData(space1);
		
		doNotShowBldStreamDlg = new Button(composite, SWT.CHECK);
		doNotShowBldStreamDlg.setText(Messages.getString("FlexibleBuildStream.6")); //$NON-NLS-1$
		doNotShowBldStreamDlg.setLayoutData(space1);
		
		try
		{
			// A missing property counts as unchecked; a failure only logs and leaves the checkbox
			// at its default.
			final String doNotShowFlexBldStream =  project.getPersistentProperty(OS2200ProjectUpdate.DO_NOT_SHOW_FLEX_BUILD_STREAM);
			if(doNotShowFlexBldStream != null)
			{
				doNotShowBldStreamDlg.setSelection(Boolean.parseBoolean(doNotShowFlexBldStream));
			}
			else
			{
				doNotShowBldStreamDlg.setSelection(false);
			}
		}
		catch(Exception e)
		{
			OS2200CorePlugin.logger.error(e.getMessage(), e);
		}		
		// The selection is read only when OK is pressed, in storeShowBuildStreamFlags.
		doNotShowBldStreamDlg.addSelectionListener(new SelectionListener() {			
			
			@Override
			public void widgetSelected(SelectionEvent e) {}
			
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {}
		});
		// A null path loads from the project properties rather than a file.
		setTxtAreaValue(null);
	}
	
	/**
	 * The function to save the contents appropriately.
	 */
	protected void save() 
	{
		OS2200CorePlugin.logger.info(""); //$NON-NLS-1$
		File file = null;
		FileOutputStream outStream = null;
		// This local shadows the field, so saving does not change what getFileContents returns.
		final String contents = textArea.getText();
		try 
		{
			// Both targets can be written by one save when a file and the properties were each
			// loaded.
			if (isFileSystem && selectedFile != null) 
			{
				file = new File(selectedFile);
				outStream = new FileOutputStream(file);
				// FileOutputStream without append truncates the file first; getBytes uses the
				// platform default charset.
				byte[] bytes = contents.getBytes();
				outStream.write(bytes);
				outStream.flush();
				bytes = null;
			}
			if (isProjectProperties && project != null) {
				try {
					final Properties propsIP = OS2200ProjectUpdate.getProperties(project);
					final String bType = propsIP.getProperty("BuildType"); //$NON-NLS-1$
					// A missing BuildType makes equals throw, and the outer catch reports that in
					// an error dialog; "Debug" selects DebugBuildScript, anything else selects
					// buildStream.
					final boolean debugBuild = bType.equals("Debug"); //$NON-NLS-1$
					if (debugBuild) {
						propsIP.setProperty("DebugBuildScript", contents); //$NON-NLS-1$
					} else {
						propsIP.setProperty("buildStream", contents); //$NON-NLS-1$
					}
					try {
						// A failure to store the properties is only logged, with no dialog for the
						// user.
						OS2200ProjectUpdate.setProperties(project, propsIP);
					} catch (Exception ex) {
						OS2200CorePlugin.logger.error(ex.getMessage(), ex);
					}
				} catch (CoreException e) {
					OS2200CorePlugin.logger.error(e.getMessage(), e);
				}
			}
		} 
		catch (Exception e) 
		{
			OS2200CorePlugin.logger.error(e.getMessage(), e);
			MessageDialog.openError(getShell(), Messages.getString("msg.error"), String.valueOf(e.getLocalizedMessage())); //$NON-NLS-1$
		}
		finally
		{
			// Closes the stream whether or not the write succeeded.
			try 
			{
				if (outStream != null) 
				{
					outStream.close();
					outStream = null;
				}
				file = null;
			} 
			catch (Exception e) 
			{
				OS2200CorePlugin.logger.error(e.getMessage(), e);
			}
		}

	}
	
	/**
	 * This function set the build stream contents to the Text area.
	 * 
	 * @param filePath
	 *            The file path if there is a file selected; otherwise it is set to NULL
	 */
	private void setTxtAreaValue(String filePath)
	{
		OS2200CorePlugin.logger.info(""); //$NON-NLS-1$
		if (filePath == null) 
		{
			if(project != null)
			{
				try 
				{
					Properties propsIP = OS2200ProjectUpdate.getProperties(project);
					String buildStream = ""; //$NON-NLS-1$
					final String bType = propsIP.getProperty("BuildType"); //$NON-NLS-1$
					final boolean debugBuild = bType.equals("Debug"); //$NON-NLS-1$
					if(debugBuild)
					{
						OS2200CorePlugin.logger.debug("Debug build stream is called."); //$NON-NLS-1$
						buildStream = propsIP.getProperty("DebugBuildScript"); //$NON-NLS-1$
					}
					else
					{
						OS2200CorePlugin.logger.debug("Build stream is called."); //$NON-NLS-1$
						buildStream = propsIP.getProperty("buildStream"); //$NON-NLS-1$
					}
					// isProjectProperties is set only after the text is set, so a failed load
					// leaves save from writing the properties.
					textArea.setText(buildStream.toUpperCase());
					isProjectProperties = true;
					buildStream = null;
				} 
				catch (CoreException e) 
				{
					OS2200CorePlugin.logger.error(e.getMessage(), e);
				}
			}
		}
		else
		{			
			File file = null;
			FileInputStream inStream = null;
			FileChannel fc = null;
			ByteBuffer bb = null;
			
			try 
			{
				file = new File(filePath);
				inStream = new FileInputStream(file);
				fc = inStream.getChannel();
				// Sizes the buffer to the whole file so that one read fills it; the bytes are
				// decoded with the default charset.
				bb = ByteBuffer.allocate((int) fc.size());
				fc.read(bb);				
				textArea.setText(""); //$NON-NLS-1$
				textArea.setText(new String(bb.array()));				
			}
			catch (Exception e) 
			{
				OS2200CorePlugin.logger.error(e.getMessage(), e);
			}
			finally
			{
				try 
				{
					if (bb != null) 
					{
						bb = null;
					}
					if (fc != null) 
					{
						fc.close();
						fc = null;
					}
					if (inStream != null) 
					{
						inStream.close();
						inStream = null;
					}
					file = null;
				} 
				catch (Exception e) 
				{
					OS2200CorePlugin.logger.error(e.getMessage(), e);
				}
			}
		}
	}	
	
	/**
	 * This function clears the content in the Text area.
	 */
	private void clearTextArea()
	{
		OS2200CorePlugin.logger.info(""); //$NON-NLS-1$
		if(textArea != null)
		{
			textArea.setText(""); //$NON-NLS-1$
			textArea.setFocus();
			// Only the label is cleared; selectedFile and isFileSystem stay, so a later save still
			// writes to the previously loaded file.
			fileNameLabel.setText(""); //$NON-NLS-1$
		}
		// Must come after the setText above, whose verify event re-enables Save and OK.
		if((saveBtn != null)){
			saveBtn.setEnabled(false);
		}
		if(getButton(IDialogConstants.OK_ID) != null)
		{
		  getButton(IDialogConstants.OK_ID).setEnabled(false);
		}
	}
	
	/**
	 * @see org.eclipse.jface.dialogs.Dialog#okPressed()
	 */
	@Override
	protected void okPressed() 
	{
		OS2200CorePlugin.logger.info(""); //$NON-NLS-1$
		// Captured before super.okPressed, which closes the dialog and disposes the text area; the
		// flags are also stored while the checkbox still exists.
		contents = textArea.getText().trim();
		storeShowBuildStreamFlags();
		super.okPressed();		
		// Reset so a reopened dialog starts with no file target.
		isFileSystem = false;
		selectedFile = null;
	}
	
	/**
	 * @see org.eclipse.jface.dialogs.Dialog#cancelPressed()
	 */
	@Override
	protected void cancelPressed() 
	{
		OS2200CorePlugin.logger.info(""); //$NON-NLS-1$
		contents = textArea.getText().trim();
		super.cancelPressed();
		isFileSystem = false;
		selectedFile = null;
	}
	
	/**
	 * @see org.eclipse.jface.window.Window#close()
	 */
	@Override
	public boolean close() 
	{
		OS2200CorePlugin.logger.info(""); //$NON-NLS-1$
		// Also reached from okPressed and cancelPressed, and directly when the window is closed;
		// the text is read before super.close disposes it.
		contents = textArea.getText().trim();
		isFileSystem = false;
		selectedFile = null;
		return super.close();
	}
	
	/**
	 * The function to get the trimmed contents of the Text area, captured when the dialog was closed.
	 * 
	 * @return String representing the contents of the Text area.
	 */
	public String getFileContents()
	{
		return contents;
	}
	
	/**
	 * Writes the checkbox state and its opposite, e.g. checked stores "true" for
	 * DO_NOT_SHOW_FLEX_BUILD_STREAM and "false" for SHOW_FLEX_BUILD_STREAM_PROJECT_PROPERTIES.
	 * Failures are only logged.
	 */
	private void storeShowBuildStreamFlags()
	{
		OS2200CorePlugin.logger.info(""); //$NON-NLS-1$
		try
		{
			project.setPersistentProperty(OS2200ProjectUpdate.DO_NOT_SHOW_FLEX_BUILD_STREAM, String.valueOf(doNotShowBldStreamDlg.getSelection()));
			//Setting the property to decide whether build stream will be shown in project properties or not
			project.setPersistentProperty(OS2200ProjectUpdate.SHOW_FLEX_BUILD_STREAM_PROJECT_PROPERTIES, String.valueOf(!doNotShowBldStreamDlg.getSelection()));			
		}
		catch(Exception e)
		{
			OS2200CorePlugin.logger.error(e.getMessage(), e);
		}		
	}

}
