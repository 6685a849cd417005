/*
 * Extends a project location dialog so that, besides name and location, the user picks a
 * destination host workfile, or a share for a share-enabled project, and chooses between a
 * whole-file copy and an element copy. The share state, read once in the constructor, selects the
 * label, the field's live validation rules and the okPressed branch. createDialogArea allocates
 * the diagnostic index before it attaches the Modify listener that reports through it. okPressed
 * logs in to the project's host, checks source and destination over that session, and closes the
 * dialog only when every check passes. The destination names, copy mode and session are then read
 * back through the getters.
 */
package com.fenrenix.tde.ui.actions;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.core.OS2200FileInterface;
import com.fenrenix.tde.core.OS2200ProjectUpdate;
import com.fenrenix.telnet.lib.hostaccount.LoginAccount;
import com.fenrenix.telnet.lib.session.ISession;
import com.fenrenix.telnet.lib.session.Session;

import java.util.Properties;

import org.apache.commons.lang.StringUtils;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.dialogs.MessageDialog;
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
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.dialogs.patch.ErrorMessages;

public class ProjectLocationSelectionDialog extends
		org.eclipse.ui.dialogs.patch.ProjectLocationSelectionDialog {

	public  ErrorMessages errorMessages;
	/**
	 * Slot in errorMessages obtained in createDialogArea; the Modify listener writes its
	 * diagnostic into this slot.
	 */
	private int WORKFILEDIAGNOSTIC;

	private Text workFileNameField;
	/**
	 * Both stay empty until okPressed reaches the share or workfile step.
	 */
	private String destinationWorkfile = new String("");
	private String destinationShare = new String("");
	private String workfileName;
	private IProject myProject;
	private Button elementCopyButton;
	private Button fileCopyButton;
	/**
	 * Captured in computeResult, so it reflects the radio button at the time the result was
	 * computed.
	 */
	private boolean fileCopy;
	/**
	 * Created and logged in by okPressed; each press creates a new one, and getSession hands out
	 * the latest.
	 */
	private ISession session;
	/**
	 * Index of the last character of the destination workfile, used to decide whether a trailing
	 * period is added.
	 */
	int wflen;
	OS2200ProjectUpdate.Share state;
	private final String COMMA = ",";

	/**
	 * Allow the user to select a project Including folder for other than
	 * default project locations)
	 * 
	 * @param parentShell
	 *            the parent shell
	 */
	public ProjectLocationSelectionDialog(Shell parentShell, IProject project) {
		super(parentShell, project);
		myProject = project;
		// Read once, so later changes to the project's share state do not affect an open dialog.
		state = OS2200ProjectUpdate.getShareState(myProject);
		errorMessages = super.errorMessages;
	}

	/*
	 * @see org.eclipse.jface.dialogs.Dialog#createDialogArea(Composite)
	 */
	protected Control createDialogArea(Composite parent) {
		Composite superComposite = (Composite) super.createDialogArea(parent);
		Composite nameGroup = superComposite;
		nameGroup.setLayout(new GridLayout());
		nameGroup.setLayoutData(new GridData(GridData.GRAB_HORIZONTAL
				| GridData.FILL_BOTH
				| GridData.VERTICAL_ALIGN_FILL));

		Composite sourceGroup = new Composite(nameGroup, SWT.NULL);
		GridLayout layout = new GridLayout();
		layout.numColumns = 2;
		sourceGroup.setLayout(layout);
		sourceGroup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		Label workFileLabel = new Label(sourceGroup, SWT.NONE);
		if (state == OS2200ProjectUpdate.Share.nShare) {
			workFileLabel.setText(Messages.getString("ProjectLocationSelectionDialog_0")); //$NON-NLS-1$

		}
		else {
			workFileLabel.setText(Messages.getString("ProjectLocationSelectionDialog_1")); //$NON-NLS-1$
		}
		
		// Allocated before the listener is attached, because the listener's issueMessage call
		// needs this index.
		WORKFILEDIAGNOSTIC = errorMessages.addMsgIndex();
		

		workFileNameField = new Text(sourceGroup, SWT.BORDER);
		GridData data = new GridData(GridData.GRAB_HORIZONTAL
				| GridData.HORIZONTAL_ALIGN_FILL);
		data.widthHint = 250;
		workFileNameField.setLayoutData(data);
		
		/*
		 *  widget for copy of full file vs element from existing file
		 * 
		 */
		fileCopyButton = new Button(nameGroup, SWT.RADIO);
		fileCopyButton.setText(Messages.getString("ProjectLocationSelectionDialog_2")); //$NON-NLS-1$
		fileCopyButton.setSelection(true);

		elementCopyButton = new Button(nameGroup, SWT.RADIO);
		elementCopyButton.setText(Messages.getString("ProjectLocationSelectionDialog_3")); //$NON-NLS-1$
		elementCopyButton.setSelection(false);
		
		new Label(nameGroup, SWT.NONE);

		workfileNameListener();
		
		// The listener is already attached, so any Modify event raised here goes through the
		// validation and is reported.
		workFileNameField.setText("");//$NON-NLS-1$
		applyDialogFont(nameGroup);
		return nameGroup;
	}
	
	private void workfileNameListener() {		
		Listener oListener = new Listener() {
			public void handleEvent(Event event) { 
				
				// The message stays empty when the input passes, and that empty value is still
				// issued to the slot.
				String workfilenameMessage = "";
				String fieldInput = workFileNameField.getText();
				// With a share, any non-empty text is accepted here; the real check happens in
				// okPressed after the host resolves the share.
				if (state == OS2200ProjectUpdate.Share.nShare) {
					if (fieldInput.length() == 0) {
						workfilenameMessage = Messages.getString("ProjectLocationSelectionDialog_4");
					}
				}
				else {
					// "+" is rejected even when the name helper accepts the text; an empty field
					// gets its own message.
					if (fieldInput.contains("+") ||
							!OS2200FileInterface.legalOS2200FileName(fieldInput)) {
						if (fieldInput.length() == 0)
							workfilenameMessage = Messages.getString("ProjectLocationSelectionDialog_5");				
						else
							workfilenameMessage = Messages.getString("ProjectLocationSelectionDialog_6"); //$NON-NLS-1$
					}
					else if ( (fieldInput.indexOf(".") != -1 && fieldInput.indexOf(".") < fieldInput.length()-1) || 
							  fieldInput.indexOf("*") < 0 || fieldInput.indexOf("*") >= fieldInput.length()-1 ) {
						workfilenameMessage = Messages.getString("ProjectLocationSelectionDialog_6");				 //$NON-NLS-1$
					}
				}
							
				errorMessages.issueMessage(WORKFILEDIAGNOSTIC, workfilenameMessage);
			}
		};
		workFileNameField.addListener(SWT.Modify, oListener);	
	}


	public void computeResult() {
		workfileName = new String(workFileNameField.getText());
		fileCopy = fileCopyButton.getSelection();
		super.computeResult();
	}
	
	
	protected void okPressed() {
		String currentWorkfile = new String("");
		boolean unique = true;
		try {
			// The source host and workfile come from the project's properties; the local
			// workfileName shadows the field and holds the source, not the user's input.
			Properties projectProps = OS2200ProjectUpdate.getProperties(myProject);
			String hostId = projectProps.getProperty("hostID");
			String workfileName = projectProps.getProperty("workFile");
			session = Session.New(LoginAccount.getLoginAccount(hostId));
			String loginError = session.Login();
			// An empty login result is treated as success; any other text is shown in the error
			// dialog at the end, and the dialog stays open.
			if (loginError == "") {
				if (state == OS2200ProjectUpdate.Share.nShare) {
					// The typed share is resolved on the host to a workfile name, which is
					// rejected if it has a space after its first character or has no "*".
					destinationShare = workFileNameField.getText();
					session.SendCommand("@CIFSUT \n");
					destinationWorkfile = OS2200FileInterface.getQSFfromCIFS(session, destinationShare);
					int index = destinationWorkfile.indexOf(" ");
					int asterisk = destinationWorkfile.indexOf("*");
					if (index > 0 || asterisk <0) {
						MessageDialog.openError(null, Messages.getString("ProjectLocationSelectionDialog_7"), //$NON-NLS-1$
								Messages.getString("ProjectLocationSelectionDialog_8") //$NON-NLS-1$
								+ destinationShare
								+ Messages.getString("ProjectLocationSelectionDialog_9")); //$NON-NLS-1$
						return;
					}
				}
				else {
					// The typed workfile is used as is, with a "." appended when missing, so
					// "Q*WF" becomes "Q*WF.", and the share is cleared.
					destinationWorkfile = workFileNameField.getText();
					wflen = destinationWorkfile.length() - 1;
					if (destinationWorkfile.charAt(wflen) != '.') {
						destinationWorkfile = destinationWorkfile.concat(".");
					}
					destinationShare = "";
				}
				currentWorkfile = destinationWorkfile;
				// A qualifier prefix up to and including "#" is split off and sent first; for
				// "Q#WF." the command gets "Q#" and the name becomes "WF.".
				if(workfileName.contains("#")) {
					String qual = workfileName.substring(0, workfileName.indexOf("#")+1);
					workfileName = workfileName.substring(workfileName.indexOf("#")+1);
					session.SendCommand_ProtocolSpecific("@qual,d " + qual + "\n", false);
				}
				// Probes the source with a dummy element; the tests are ordered because any output
				// holding "4000012" also holds "400001".
				session.SendCommand("@PRT,T " + workfileName + "dummy" +"\n");
				String outStr = session.getOutput();
				if (outStr.contains("4000012")) {		// 1st level workfile doesn't exist
					MessageDialog.openError(null, Messages.getString("ProjectLocationSelectionDialog_7"), //$NON-NLS-1$
							Messages.getString("ProjectLocationSelectionDialog_10") + workfileName + Messages.getString("ProjectLocationSelectionDialog_11")); //$NON-NLS-1$ //$NON-NLS-2$
					return;
				} else if (outStr.contains("400001")) {		// not a workfile
					MessageDialog.openError(null, Messages.getString("ProjectLocationSelectionDialog_7"), //$NON-NLS-1$
							Messages.getString("ProjectLocationSelectionDialog_10") + workfileName + Messages.getString("ProjectLocationSelectionDialog_12")); //$NON-NLS-1$ //$NON-NLS-2$
					return;
				} else {	// workfile exists; we assume just one file element
					session.SendCommand("@PRT,F " + workfileName + "\n");
					String response = session.getOutput();
					// The track address runs from the first comma after the source name up to the
					// next carriage return. The name is searched upper-cased and without periods,
					// after "FURPUR" in the listing. The address keeps its leading comma, so it
					// can follow the destination name directly in @CAT.
					int addrStart = response.indexOf(COMMA,response.indexOf(workfileName.replace(".", "").toUpperCase(), response.indexOf("FURPUR")));
					int addrEnd = response.indexOf("\r", addrStart);
					String trkAddr = response.substring(addrStart,addrEnd);
					// The destination gets the same qualifier split as the source; without a "#"
					// the qualifier is reset with "@qual,r".
					if (currentWorkfile.contains("#")) {
						String qual = currentWorkfile.substring(0, currentWorkfile.indexOf("#")+1);
						currentWorkfile = currentWorkfile.substring(currentWorkfile.indexOf("#")+1);
						session.SendCommand_ProtocolSpecific("@qual,d " + qual + "\n", false);
					} else {
						session.SendCommand_ProtocolSpecific("@qual,r " + "\n", false);
					}
					// Probes the destination the same way; every branch below that reports an
					// error, or that the user declines, clears unique so the dialog stays open.
					session.SendCommand("@PRT,T " + currentWorkfile + "dummy" +"\n");
					String destStatus = session.getOutput();
					if (destStatus.contains("400010000000")) {	// catalog the destination file
						session.SendCommand("@CAT " + currentWorkfile + trkAddr + "\n"); // Track assignment
						String trkStatus = session.getOutput();
						if (trkStatus.contains("40001")) {		// CAT failed; 2nd level file doesn't exist or "FBLTYP NOT ALLOWED",  etc.
							MessageDialog.openError(null, Messages.getString("ProjectLocationSelectionDialog_7"), //$NON-NLS-1$
									Messages.getString("ProjectLocationSelectionDialog_13") + destinationWorkfile + Messages.getString("ProjectLocationSelectionDialog_14")); //$NON-NLS-1$ //$NON-NLS-2$
							unique = false;
						}
						// otherwise we assume available
					} else if (destStatus.contains("400001200000")) {		// destination QS usercode doesn't exist
						MessageDialog.openError(null, Messages.getString("ProjectLocationSelectionDialog_7"), //$NON-NLS-1$
								Messages.getString("ProjectLocationSelectionDialog_15")); //$NON-NLS-1$
						unique = false;
					} else if (destStatus.contains("40000")) {		// We probably have a bad qualifier
						MessageDialog.openError(null, Messages.getString("ProjectLocationSelectionDialog_7"), //$NON-NLS-1$
								Messages.getString("ProjectLocationSelectionDialog_16")); //$NON-NLS-1$
						unique = false;
					} else if (!destStatus.contains("IS EMPTY")) {	// Something got assigned
						String msg = "";
						if (fileCopyButton.getSelection()) {
							msg = destinationWorkfile + Messages.getString("ProjectLocationSelectionDialog_17") + destinationWorkfile;	//$NON-NLS-1$
						} else {
							msg = destinationWorkfile + Messages.getString("ProjectLocationSelectionDialog_18") + destinationWorkfile;	//$NON-NLS-1$
						}
						boolean goOn = MessageDialog.openConfirm(null, Messages.getString("ProjectLocationSelectionDialog_19"), msg);
						if (!goOn)
							unique = false;		 
					}
				}
				// Resets the qualifier so the track-count listings below run unqualified.
				session.SendCommand_ProtocolSpecific("@qual,r " + "\n", false);

				int srccount = 0;
				int destcount = 0;
				
				// Only a whole-file copy compares sizes, and the destination needs at least as
				// many tracks as the source: 120 source tracks against 100 destination tracks are
				// refused.
				if (fileCopyButton.getSelection()) {
					srccount = getFileTrackCount(session, projectProps.getProperty("workFile"));
					destcount = getFileTrackCount(session, destinationWorkfile);
					if (destcount < srccount) {
						MessageDialog.openError(null, Messages.getString("ProjectLocationSelectionDialog_7"), //$NON-NLS-1$
								Messages.getString("ProjectLocationSelectionDialog_20") + srccount + "\n" + 
								Messages.getString("ProjectLocationSelectionDialog_21") + destcount + "\n" + 
								Messages.getString("ProjectLocationSelectionDialog_22") + //$NON-NLS-1$
								destinationWorkfile + Messages.getString("ProjectLocationSelectionDialog_23"));			 //$NON-NLS-1$
						unique = false;
					}

				}
				
				// Only when every check left unique set does the inherited OK handling run;
				// otherwise the dialog stays open and the session stays logged in.
				if (unique)
					super.okPressed();
			} else
				MessageDialog.openError(null, Messages.getString("ProjectLocationSelectionDialog_7"), //$NON-NLS-1$
					Messages.getString("ProjectLocationSelectionDialog_24")
					+ hostId + "\n" //$NON-NLS-1$
					+ loginError);
		} catch (CoreException e) {
			// A CoreException from these steps is only logged, and the dialog stays open without a
			// message.
			OS2200CorePlugin.logger.error("", e);
		}

		return;
	}

	
	private int getFileTrackCount(ISession sess, String wkfn) {
	
		sess.SendCommand("@PRT,F " + wkfn + "\n");
		
		String fResult = sess.getOutput();

		// The listing names the file without the part up to "#".
		return parseTrackCount(fResult, wkfn.substring(wkfn.indexOf("#") + 1));
	}
	
	/**
	 * Finds the first line that starts with the period-free, upper-cased name, takes the text
	 * after its last "/" and cuts it at the first comma. For a line ending in "/ 120, 4" the
	 * result is 120. A non-numeric or empty value gives 0 and is logged, and no matching line also
	 * gives 0.
	 */
	private int parseTrackCount(String fResult, String wkfn) {
		String elName = wkfn.replace(".","");
		int trackCount = 0;
		String[] lines = fResult.split("\n");
		for(String line : lines) {
			if(line.startsWith(elName.trim().toUpperCase())) {
				String[] parts = line.split("/");
				String trkCountStr = parts [parts.length -1].trim();
				if (trkCountStr.contains(COMMA))
					trkCountStr = trkCountStr.substring(0, trkCountStr.indexOf(COMMA)).trim();
				if(trkCountStr.length() > 0 && StringUtils.isNumeric(trkCountStr))
					trackCount = Integer.parseInt(trkCountStr);
				else {
					trackCount = 0;				 
					OS2200CorePlugin.logger.debug("Invalid Track count. @prt,f output: " + fResult);
				}
				
				break;
				
			}
		}
		return trackCount;
	}

	
	
	public String getName() {
		String projectName = null;

		// Slot 0 of the result holds the name and slot 1 the path; each getter returns null when
		// its slot is missing.
		Object[] results = super.getResult();
		if (results.length > 0) {
			projectName = (String) results[0];
		}
		return projectName;
	}

	public String getPath() {
		String projectPath = null;

		Object[] results = super.getResult();
		if (results.length > 1) {
			projectPath = (String) results[1];
		}
		return projectPath;
	}

	// new for os2200

	public String getWorkfileName() {
		// The resolved destination: the typed name with its trailing period, or in share mode the
		// name returned by the host, not the raw field text.
		return destinationWorkfile;
	}

	public String getWorkfileShare() {
		return destinationShare;
	}

	public boolean getFullFileCopy () {
		return fileCopy;
	}
	
	public ISession getSession () {
		return session;
	}

}
