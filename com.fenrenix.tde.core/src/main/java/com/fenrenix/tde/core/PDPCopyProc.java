/*
 * Decides after a save whether the active text editor holds a procedure and, when the "Check for
 * PDP Copy Proc after save" preference is set, opens a dialog prefilled with "@PDP,UC " plus a
 * path taken from the edited file. The singleton keeps the last read editor text and document in
 * EditorContent and doc, so a call with hasContent true relies on an earlier read by
 * readCurrentEditorCurrent. Pressing OK closes the dialog and runs the command through TelnetCall.
 * For local projects it first records the chosen host, connects over CIFS and copies the file into
 * the host work file when the copy is missing or its timestamp differs. It then waits before
 * running the command.
 */
package com.fenrenix.tde.core;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.os2200.util.TDECoreUtilities;
import com.fenrenix.tde.core.utils.PreferenceStoreHelper;
import com.fenrenix.telnet.lib.hostaccount.HostAccount;
import com.fenrenix.telnet.lib.hostaccount.LoginAccount;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Properties;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.IPersistentPreferenceStore;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.SelectionStatusDialog;
import org.eclipse.ui.texteditor.IDocumentProvider;
import org.eclipse.ui.texteditor.ITextEditor;

/**
 * This class performs the PDP Copy Proc functionality
 */
public class PDPCopyProc {
	/**
	 * Padding appended to each line so that substring(6, 72) works even on short or empty lines.
	 */
	private final String EIGHTY_SPACES = "                                                                                ";
	private final String COMMENT_CHAR = "*";
	private final String PERIOD = ".";
	private final String SLASH = "/";
	private final String EMPTY_STR = "";
	/**
	 * The leading blank means a line must end in the separate word PROC; for example "COPYPROC"
	 * does not match.
	 */
	private final String PROC = " PROC";//$NON-NLS-1$ 
	private final String HASH = "#";
	/**
	 * Upper-cased text of the active editor, or null when no supported editor was found or reading
	 * failed.
	 */
	private String EditorContent;
	/**
	 * Document of the last supported editor read, used by isProcedure to walk the text line by
	 * line.
	 */
	private IDocument doc;
	/**
	 * Created on the first call to getPDPCopyProcInstance and reused afterwards.
	 */
	private static PDPCopyProc instance = null;
	/**
	 * A field rather than a local because the anonymous Runnable in checkAndPerformPdp cannot
	 * assign a local variable.
	 */
	private boolean returnValue = false;
	/**
	 * Returns the singleton instance of the class
	 * @return
	 */
	public static PDPCopyProc getPDPCopyProcInstance()
	{
		if (instance == null)
		{
			instance = new PDPCopyProc();
		}
		return instance;
	}
	
	/**
	 * The constructor
	 */
	private PDPCopyProc() {
		
	}
	
	/**
	 * Checks the preference settings for PDP Copy Proc, whether the current file is a COBOL procedure or not
	 * and performs the PDP Copy Proc operation. 
	 * 
	 * @return true if PDP Copy Proc was performed, false otherwise
	 */
	public boolean checkAndPerformPdp()
	{
		// Reset so that a true left over from an earlier call does not leak into this result.
		returnValue = false;
		OS2200CorePlugin.logger.debug("Performing PDP checks and operations");
		IPreferenceStore store = PlatformUI.getPreferenceStore();
		// The check short-circuits, so when the preference is off the editor is not read.
		// isProcedure(false) re-reads the active editor before testing it.
		if (store.getBoolean("Check for PDP Copy Proc after save") && PDPCopyProc.getPDPCopyProcInstance().isProcedure(false))
		{
			
			// syncExec runs the dialog on the UI thread and waits for it, so returnValue is set
			// before it is returned below.
			Display.getDefault().syncExec(new Runnable() {
				public void run() {
					// performPDPCopyProc returns true once the dialog closes, so returnValue
					// becomes true on Cancel as well as OK.
					boolean operationSuccess = PDPCopyProc.getPDPCopyProcInstance().performPDPCopyProc();
					if(operationSuccess)
					{
						OS2200CorePlugin.logger.info("PDP Copy Proc performed");
						returnValue = true;
					}
				}
			});
		}
		else
		{
			OS2200CorePlugin.logger.info("PDP Copy Proc not performed");
			return false;
		}
		
		return returnValue;
	}

	/**
	 * Runs the dialog for Pdp Copy Proc.
	 * @return always true
	 */
	public boolean performPDPCopyProc()
	{
		OS2200CorePlugin.logger.debug("Entered perfromPDPCopyProc method");
		PDPCopyProcDialog createDialog = new PDPCopyProcDialog(Display.getDefault().getActiveShell());
		// The return code of open() is not used; the work is done in the dialog's okPressed.
		createDialog.open();
		return true;
	}		

	/**
	 * Checks if the current editor is valid or not, to perform isProcedure operation on it
	 * @param hasContent specifies whether the current editor content is already set or not
	 * @return
	 */
	public boolean isValidEditor(boolean hasContent) {
		OS2200CorePlugin.logger.debug("Entered isValid method"); 
		// With hasContent true the content from an earlier read is reused as it stands.
		if(!hasContent) {
			readCurrentEditorCurrent();
		}
		if (EditorContent != null)
			return true;
		else
		{
			OS2200CorePlugin.logger.debug("is not a valid editor"); 
			return false;
		}
	}	
	
	/**
	 * Checks if the current editor contents specifies a COBOL procedure or not
	 * @param hasContent specifies whether the current editor content is already set or not
	 * @return
	 */
	public boolean isProcedure(boolean hasContent) {
		OS2200CorePlugin.logger.debug("Entered isProcedure method"); 
		if(!hasContent) {
			readCurrentEditorCurrent();
		}
		// Null means readCurrentEditorCurrent found no supported editor or hit an exception.
		if (EditorContent == null) {
			OS2200CorePlugin.logger.debug("Editorcontent is null");
			return false;
		}
		boolean pflag = false;
		// A cheap whole-text pre-check: both words must appear somewhere before any line is
		// scanned.
		if(EditorContent.contains(PROC) && EditorContent.contains(" END")) {//$NON-NLS-1$
			OS2200CorePlugin.logger.debug("editor needs to be validated further for COBOL procedure");//$NON-NLS-1$
			// getLineLength includes the line delimiter, so adding each length to index keeps
			// index at the start of line i.
			int lines = doc.getNumberOfLines();
			int index = 0;
			for(int i=0; i< lines; i++) {
				try {
					int lineLength = 0;
					lineLength = doc.getLineLength(i);
					String line = doc.get(index, lineLength);
					index = index + lineLength;
					// The character at index 6 (column 7) marks a comment line, which is skipped;
					// for example "000100*NOTE" is skipped.
					if((line + EIGHTY_SPACES).substring(6, 72).startsWith(COMMENT_CHAR))	
						continue;
					else
					{
						// Only the first line that is neither a comment nor blank decides the
						// result, because both branches below break.
						line = line.trim();
						if(line.length() > 0) {
							// replace removes every period, not just the final one. For example,
							// "copy proc." becomes "COPY PROC", which ends with " PROC", so the
							// result is true. A line that is just "PROC." becomes "PROC", which
							// lacks the leading blank, so the result is false.
							if (line.endsWith(PERIOD))
								line = line.replace(PERIOD, EMPTY_STR);
							// Upper-cased here because the line comes from the raw document, not
							// from EditorContent.
							line = line.toUpperCase();
							if(line.endsWith(PROC)) {
								pflag = true;
							break;
							}
							else
								break;
						}
					}
				} catch (BadLocationException e) {
					// A bad offset is logged and the scan moves on to the next line.
					OS2200CorePlugin.logger.error(e.getMessage(), e);
				}									
			}
		}
		
		return pflag;
	}
	
	/**
	 * Reads contents of the current open editor content
	 */
	protected void readCurrentEditorCurrent() {	
		OS2200CorePlugin.logger.debug("Entered readCurrrentEditorContent method");  //$NON-NLS-1$
		// Cleared first so that an exception or an unsupported editor leaves it null.
		EditorContent= null;
		try {
			// Looks at the active editor of the first workbench window; a missing page or editor
			// throws, and the catch below handles it.
			IEditorPart activeEditor = PlatformUI.getWorkbench().getWorkbenchWindows()[0].getActivePage().getActiveEditor();
			// Only text editors whose site id matches one of the three ids, ignoring case, are
			// read.
			if (activeEditor != null && activeEditor instanceof ITextEditor &&
					(activeEditor.getSite().getId().equalsIgnoreCase("org.eclipse.ui.DefaultTextEditor") 
					|| activeEditor.getSite().getId().equalsIgnoreCase("com.fenrenix.os2200.editor.UDTEditor") 
					|| activeEditor.getSite().getId().equalsIgnoreCase("org.eclipse.cobol.ui.editor.COBOLEditor"))) {
				ITextEditor editor = ((ITextEditor) activeEditor);
				IDocumentProvider prov = editor.getDocumentProvider();
				doc = prov.getDocument(editor.getEditorInput());
				// Upper-casing makes the " PROC" and " END" pre-check in isProcedure ignore case.
				EditorContent = doc.get().toUpperCase();
				OS2200CorePlugin.logger.debug("Editor contents are copied to EditorContent");
			}
		} catch (Exception e) {
			OS2200CorePlugin.logger.error(e.getLocalizedMessage(),e);
		}        
	}
	
	/**
	 * Dialog with an editable command field and, for local projects only, a host combo; okPressed
	 * carries out the copy and run.
	 */
	class PDPCopyProcDialog extends SelectionStatusDialog 
	{
		private Text PDPcopyProcText;
		/**
		 * Properties of the active file's project, or null when the editor shows no workspace
		 * file; null hides the host row and sends okPressed straight to running the command.
		 */
		private Properties projProps = null;
		/**
		 * okPressed compares the entered command with this default to detect that the user did not
		 * edit it.
		 */
		private String defaultPDPCommand = null;
		/**
		 * Stays null unless the project type is LocalProject, which is why okPressed tests it for
		 * null.
		 */
		private Combo hostNameField;
		
		protected PDPCopyProcDialog(Shell parentShell) {
			super(parentShell);
		}
		
		@Override
		protected Control createDialogArea(Composite parent) {
			OS2200CorePlugin.logger.debug("Entered creatDialogArea method of PDPCopyProcDialog class");  //$NON-NLS-1$
			// Rebuilt on each dialog creation; the path from getInitialValuesforPdp is appended
			// below when it is not null.
			defaultPDPCommand = "@PDP,UC ";
			String pdpText = getInitialValuesforPdp();			
			projProps = getProjectProperty();
			if(pdpText != null) {
				pdpText = pdpText.toUpperCase();
				defaultPDPCommand = defaultPDPCommand + pdpText;
			}
				
			Composite composite = (Composite)super.createDialogArea(parent);
			composite.getShell().setText(Messages.getString("PDPCopyProcDialog.title"));
			setHelpAvailable(true);
			
			PlatformUI.getWorkbench().getHelpSystem().setHelp(composite, "com.fenrenix.tde.ui.PDP_Copy_Proc");//->help for PDP Copy Proc
			GridLayout layout = new GridLayout(2, false);
			composite.setLayout(layout);
			
			Label copyProcLabel = new Label(composite, SWT.NONE);
			copyProcLabel.setText(Messages.getString("PDPCopyProcDialog.label"));
			GridData gridData = new GridData();
			gridData = new GridData();
			gridData.verticalAlignment = SWT.TOP;
			gridData.horizontalSpan=2;
			copyProcLabel.setLayoutData(gridData);
			
			PDPcopyProcText = new Text(composite,SWT.BORDER);
			// The command field accepts at most 250 characters.
			PDPcopyProcText.setTextLimit(250);
			gridData = new GridData();
			gridData.horizontalAlignment = SWT.FILL;
			gridData.grabExcessHorizontalSpace = true;
			gridData.horizontalSpan = 2;
			
			PDPcopyProcText.setLayoutData(gridData);
			PDPcopyProcText.setText(defaultPDPCommand);		
			// Added after setText, so the initial fill fires no event before the OK button exists;
			// later edits disable OK while the trimmed text is empty.
			PDPcopyProcText.addListener(SWT.Modify, pdpTextBoxModifyListener);			
			// The upper-case listener is added only when the preference asks for it; it changes
			// typed and pasted text only.
			if(PreferenceStoreHelper.elementInUpperCase()) {
				PDPcopyProcText.addVerifyListener(convertUpperCase);
				
			}
			if(projProps != null){			
				String projectType = projProps.getProperty("ProjectType");
				if(projectType.equals(OS2200ProjectUpdate.ProjectType.LocalProject.name())){
					
					GridData g2 = new GridData();
					g2.horizontalSpan = 1;
					GridData g1 = new GridData();
					g1.horizontalAlignment = SWT.LEFT;
					g1.horizontalSpan = 1;


					Label hostAssociationLabel = new Label(composite, SWT.NONE);

					hostAssociationLabel.setText(Messages.getString("OS2200ProjectProperties.6") + " : ");
					hostAssociationLabel.setLayoutData(g2);

					hostNameField = new org.eclipse.swt.widgets.Combo(composite, SWT.BORDER);
					
					// Host names of all login accounts are sorted alphabetically before being
					// added; with no accounts the combo stays empty.
					LoginAccount[] las = LoginAccount.getLoginAccounts();
					String sortHost[] = new String[las.length]; // Sort the Host Account entries
					for (int i=0; i<las.length; i++)
						sortHost[i] = las[i].getName().toString();
					Arrays.sort(sortHost);  				// Sort the list

					for (int ab=0; ab<las.length; ab++)
					{
						hostNameField.add(sortHost[ab]);
					}
				sortHost = null;
					// Preselects the project's current hostID when one is stored.
					String hostAssociation = projProps.getProperty("hostID");

					if (hostAssociation != null && hostAssociation.length() != 0)
					{
						hostNameField.setText(hostAssociation);
					}

					hostNameField.setLayoutData(g1);

				}
			}
			
			return composite;
		}
		//Verify listener to convert file/element name to upper case
		private VerifyListener convertUpperCase = new VerifyListener() {
			public void verifyText(VerifyEvent e) {
				// Rewrites the inserted text in place, so typed or pasted characters show up in
				// upper case.
				e.text=e.text.toUpperCase();
			}
		};
		
		/**
		 * Returns the properties of the project of the file in the active editor, or null
		 * @return
		 */
		private Properties getProjectProperty() {
			OS2200CorePlugin.logger.debug("Entered getProjectProperty method");
			Properties projectProperty = null;
			IEditorPart iep = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor();
			// Only editor inputs that are workspace files have a project; any other input yields
			// null.
			if(iep != null && iep.getEditorInput() instanceof IFileEditorInput) {
				IFile file;
				try {
					file = ((IFileEditorInput)iep.getEditorInput()).getFile();
					projectProperty = OS2200ProjectUpdate.getProperties(file.getProject());
				} catch (CoreException e) {
					OS2200CorePlugin.logger.error(e.getMessage(), e);
				} 
			}
			return projectProperty;
		}
		private Listener pdpTextBoxModifyListener = new Listener() {
			public void handleEvent(Event e) {
				// Whitespace-only text counts as empty and disables OK.
				String pdpText = PDPcopyProcText.getText().trim();
				PDPCopyProcDialog.this.getButton(IDialogConstants.OK_ID)
				.setEnabled(pdpText != null && pdpText.length() > 0);	
			}
		};
	
		private void displayAlertMsg(String msg)
		{
			// A warning box with a single OK button, used to report an empty host choice.
			MessageBox dialog = new MessageBox(getShell(), SWT.ICON_WARNING| SWT.OK);
			dialog.setText(Messages.getString("NewOS2200FileWizardPage.9"));
			dialog.setMessage(msg);
			dialog.open();
		}	
		
		/**
		 * Upon completion of the dialog, copies the file to the work file if needed and runs the PDP command via telnet.
		 */
		@Override
		protected void okPressed() {
			OS2200CorePlugin.logger.debug("");
			final String pdpCommand = PDPcopyProcText.getText().trim();
			String selectedHostId = "";


			// For local projects an empty host choice shows a warning and returns before
			// super.okPressed, so the dialog stays open.
			if (hostNameField != null && hostNameField.getText().trim().isEmpty())
			{
				this.displayAlertMsg(Messages.getString("OS2200ProjectProperties.errmsg"));
				return;
			}
			
			
			if (hostNameField != null)   //hostNameField is only created for local projects
			{
				selectedHostId = hostNameField.getText().trim();			
			}
			
			// The dialog closes here; the copy and run below then happen under a busy cursor on
			// the UI thread.
			super.okPressed();
			final TelnetCall telnetObject = new TelnetCall();
			
			final String hostId = selectedHostId;
			BusyIndicator.showWhile(Display.getDefault(), new Runnable() {
				
				public void run() {

					if(projProps != null) {
						String projectType = projProps.getProperty("ProjectType");
						if(projectType.equals(OS2200ProjectUpdate.ProjectType.LocalProject.name())){
							IFile file = null;
							IEditorPart iep = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor();
							if(iep != null && iep.getEditorInput() instanceof IFileEditorInput) {
								file = ((IFileEditorInput)iep.getEditorInput()).getFile();
							} 
							// An unchanged default command keeps the editor's file as the target.
							if(pdpCommand.equals(defaultPDPCommand) && file != null ) {
								
							} else if(file != null && pdpCommand.contains(PERIOD) && !pdpCommand.endsWith(PERIOD)){
								String commandPrefix = pdpCommand.substring(0, pdpCommand.indexOf(PERIOD));
								if(defaultPDPCommand.startsWith(commandPrefix)) {
									String eltName = pdpCommand.substring(pdpCommand.indexOf(PERIOD)+1);
									if(eltName.contains(SLASH)) {
										eltName = eltName.replace(SLASH, PERIOD);
									}
									try {
										file = OS2200FileInterface.findFileRecursively(file.getProject(), eltName);
									} catch (CoreException e) {										
										OS2200CorePlugin.logger.error(e.getMessage(), e);
									}
								} else {
									//Directly execute the PDP command
									OS2200CorePlugin.logger.info(pdpCommand);
								}
							} else {
							//Directly execute the PDP command
								OS2200CorePlugin.logger.info(pdpCommand);
							}
								
							// With a target file: record the host, connect CIFS, make sure the
							// work file exists, copy when stale, wait, then run.
							if(file != null) {		
								updateProjectProperty(file.getProject(), hostId);						
								String workFile = projProps.getProperty("workFile");
								
								LoginAccount ll = LoginAccount.getLoginAccount(hostId);
								HostAccount ha = ll.getHostAccount();
								
								String hostname = ha.getCifsHostId();
							    
							    String cifsPath = OS2200FileInterface.getCIFSFromQualFile(hostname, workFile, "os2200");
								// A nonzero result is an error code; it is shown with its message
								// and the command is not run.
								long conResults = OS2200FileInterface.connectCifs(ha, "os2200",false);
	        					if(conResults != 0)
								{
	        						String strErrorMessage = RuntimeExec.getRuntimeExecInst().getconnectCifsMsg(conResults);
	        		            	MessageDialog.openError(
		                            		Display.getDefault().getActiveShell(), 
		                            		Messages.getString("msg.connection.error") + " - " + conResults,  //$NON-NLS-1$ ; $NON-NLS-2$
		                            		Messages.getString("Connection.3", hostId+"\n\n"+strErrorMessage));  //$NON-NLS-1$ ; $NON-NLS-2$
		            				return;						
								}
								
								//Check if WorkFile exists || Create directory
								File workfilepath = TDECoreUtilities.toHostFile(cifsPath);
								// Creates the host work file when its CIFS path does not exist.
								if(!workfilepath.exists())
									OS2200FileInterface.createWorkfile(workFile, ll);
								//Copy file to local_work_file, if workfile is not up-to-date
								File localfile = file.getRawLocation().toFile();
								File hostfile = TDECoreUtilities.toHostFile(cifsPath + File.separator + file.getName());
								// Equal timestamps count as up to date; in that case no copy is
								// made and control falls through to the plain run at the end.
								if(!hostfile.exists() || hostfile.lastModified()!= localfile.lastModified()) {
									// The command is not run on the old host copy when the copy failed.
									if (!OS2200FileInterface.startFileCopy(localfile, hostfile)) {
										return;
									}
								
									//Delay for local work file to be copied to the Host
									if(System.getProperty("copyProc.delay.seconds") != null) {
										double delayInSec = Double.parseDouble(System.getProperty("copyProc.delay.seconds"));
										delay(delayInSec);
									} else {
										delay(2);
									}
									//Run the PDP Command
									if(telnetObject.executeCommand(pdpCommand)) {																		
										//Update the last modified timestamp to local file
										localfile.setLastModified(hostfile.lastModified());
										//Refresh local work file
										try {
											// Refreshes the whole project so the workspace sees
											// the new timestamp.
											file.getProject().refreshLocal(IResource.DEPTH_INFINITE, new NullProgressMonitor());
										} catch (CoreException e1) {
											OS2200CorePlugin.logger.error(e1.getMessage(), e1);
										}			
									} else {
										OS2200CorePlugin.logger.debug("PDP command " + pdpCommand + " didn't execute successfully");
									}
									// Returns so the command is not run a second time below.
									return;
								}
							} 
						}						 
							
					} 
					// Reached for non-local projects, when no target file is known, or when the
					// host copy is already up to date.
					telnetObject.executeCommand(pdpCommand);
				}

			});
			
		}
		
		/**
		 *  Function that executes nothing, added as part of interface class implementation
		 */
		@Override
		protected void computeResult() {
			
		}
		
		/**
		 * Busy-waits for the given number of seconds
		 * @param delayInSec
		 */
		private void delay(double delayInSec) {
			// The end time is the current milliseconds plus seconds times 1000; 2 seconds gives
			// 2000 ms, spent spinning on the calling thread.
			double endTime = System.currentTimeMillis() + (delayInSec*1000);            
			while (System.currentTimeMillis() < endTime) {               
			}
		}
		
		/**
		 * Updates the host association of the project and the stored connection preference
		 * @param project
		 * @param selectedHostId
		 */
		private void updateProjectProperty(IProject project, String selectedHostId) {
			// Does nothing when the chosen host equals the stored hostID; otherwise it saves the
			// project properties and stores "cifsHost#cifsUser#connectionName" under the project
			// name.
			if (!selectedHostId.equals(projProps.getProperty("hostID")))
			{
				try {
					projProps.setProperty("hostID", selectedHostId);
					
					OS2200ProjectUpdate.setProperties(project,projProps);
					
				  	String loginName = projProps.getProperty("hostID");										
					LoginAccount ll = LoginAccount.getLoginAccount(loginName);
					HostAccount ha = ll.getHostAccount();
					
					IPreferenceStore ips = PlatformUI.getPreferenceStore();
					ips.setValue(project.getName() , ha.getCifsHostId() + HASH + ha.getCifsUserId() + HASH +  ha.getConnectionName());
					// Persists only when setValue changed the store; putValue writes the same
					// value again without firing change events before saving.
					if(ips.needsSaving())						
					{						
						try
						{
							ips.putValue(project.getName() , ha.getCifsHostId() + HASH + ha.getCifsUserId() + HASH +  ha.getConnectionName());
							((IPersistentPreferenceStore)ips).save();
						}
						catch(IOException e)
						{							
							OS2200CorePlugin.logger.error(e.getMessage(), e);
						}
					}
				} catch (CoreException e) {
					OS2200CorePlugin.logger.error(e.getMessage(), e);
				}
			}
		}	
		
		/**
		 * Populates the default PDP string to the text box
		 * @return
		 */
		private String getInitialValuesforPdp() {
			OS2200CorePlugin.logger.debug("Entered getIntialValuesforPdp method");
			String filePath = EMPTY_STR;
			String pdpPath = EMPTY_STR;
			IEditorPart iep = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor();
			if(iep != null) {
				// OS2200 editor inputs whose share is not nShare get a path from their CIFS
				// location; an nShare input returns an empty string.
				if(iep.getEditorInput() instanceof OS2200FileEditorInput && ((OS2200FileEditorInput)iep.getEditorInput()).isOS2200File()) {
					if(!((OS2200FileEditorInput)iep.getEditorInput()).getFileShare().equals(OS2200ProjectUpdate.Share.nShare))
						filePath = TDECoreUtilities.getCIFSPathFromFilePath(((OS2200FileEditorInput)iep.getEditorInput()).getPath().toOSString());
					if(!filePath.isEmpty())
						pdpPath = getInitialPdpPath(filePath);
					return pdpPath;
				} else if(iep.getEditorInput() instanceof IFileEditorInput) {
					try {
						IFile file = ((IFileEditorInput)iep.getEditorInput()).getFile();
						Properties props = OS2200ProjectUpdate.getProperties(file.getProject());
						String workfile = props.getProperty("workFile");
						// Only the text after the first "#" of workFile is kept.
						if(workfile.contains(HASH)){
							workfile = workfile.substring(workfile.indexOf(HASH) + HASH.length());                
                		}
						filePath = file.getLocation().toOSString();
						filePath = filePath.substring(filePath.lastIndexOf(File.separator) + 1);
						// Periods in the file name become slashes; workFile "A#B" with file
						// "prog.cbl" gives "Bprog/cbl".
						if(filePath.contains(PERIOD)) {
							filePath= filePath.replace(PERIOD, SLASH);
						}
						pdpPath = workfile + filePath;
					} catch (Exception e) {
						OS2200CorePlugin.logger.error(e.getMessage(), e);
					}
				}
			}
			return pdpPath;
		}
	}
	
	/**
	 * This functions returns the path of the Pdp Dialog Box to be pre-populated with the file information
	 * @param location
	 * @return
	 */
	private String getInitialPdpPath(String location) {
		OS2200CorePlugin.logger.debug("Entered getInitialPdpPath");
		

		String path = OS2200FileInterface.getPath(location, 1);
		// Keeps only the text after the first "#", the same rule used for workFile above.
		if(path.contains(HASH)) {
			path = path.substring(path.indexOf(HASH) + HASH.length());
		}
			
		return path;
	}
	
	
	
}
