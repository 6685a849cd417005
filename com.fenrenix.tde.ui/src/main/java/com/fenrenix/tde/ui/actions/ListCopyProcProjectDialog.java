/*
 * Lets the user pick a configured host connection and choose between two modes: the OS2200 share
 * with a comma-separated list of workfile names, or a typed share-name list. It then runs
 * CopyProcParser to generate copy-proc output for that host. The constructor loads a
 * host-to-detail map from CopyProc.xml under user.home, and create() merges any old
 * copyProc.properties entries into that map before restoring the last used host from the dialog
 * settings. setHostAction fills the fields from the selected host's map entry, and the two radio
 * listeners swap text between the workfile and share-name fields through the wrkFileName and
 * wrkFileShare stashes. okPressed validates the input, updates the map entry and runs the parser;
 * when a file was generated, it writes the map back to the XML file and records the host.
 */
package com.fenrenix.tde.ui.actions;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.tde.core.CopyProcParser;
import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.core.OS2200FileInterface;
import com.fenrenix.tde.core.OS2200ProjectUpdate;
import com.fenrenix.tde.ui.UiPlugin;
import com.fenrenix.telnet.lib.hostaccount.LoginAccount;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.Marshaller;

import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.SelectionStatusDialog;
import org.eclipse.ui.dialogs.patch.ErrorMessages;
import org.eclipse.ui.dialogs.patch.IIssueMessage;

/**
 * used for displaying Copyprocs
 * 
 */
@SuppressWarnings("restriction")
public class ListCopyProcProjectDialog extends SelectionStatusDialog implements IIssueMessage {

	private Text workFilePathField = null;
	private ErrorMessages errorMessages;
	/**
	 * Message slot used with errorMessages; it stays 0 until createDialogArea registers a slot
	 * through addMsgIndex.
	 */
	private int DIAG = 0;
	private Combo hostSelect;
	private Text projectsText;
	private Properties copyProcProperties;
	/**
	 * Key under which storeValues saves, and setInitialValues reads back, the last used host name
	 * in the CopyProc settings section.
	 */
	private final String HOST = "Host Value";
	private Button nonStdShareBtn, wrkFileShareBtn;
	private Text shareNameTxt;
	/**
	 * Current input mode: 0 before any radio has been applied, CST_SHARE when the share name is
	 * OS2200 and the workfile field holds the list, and N_SHARE when the workfile field is
	 * disabled and the share-name field holds the list.
	 */
	private int shareState = 0;
	/**
	 * Maps each host connection name to its saved detail; it is loaded in the constructor and
	 * written to COPYPROC_XML by saveCopyProcProperties.
	 */
	private CopyProcConnMap procMap = null;
	/**
	 * Map entry of the selected host, or null when that host has none; okPressed updates it in
	 * place, and isSameInput compares new input against it.
	 */
	private CopyProcConnDetail currentConnDetail = null;
	private JAXBContext context;
	private Label wrkFileLabel;
	/**
	 * Workfile text set aside while N_SHARE mode has emptied the workfile field; setOS2200StdShare
	 * restores it.
	 */
	private String wrkFileName = "";
	/**
	 * Share-name text set aside while OS2200 mode shows the fixed share name; setwrkFileShare
	 * restores it.
	 */
	private String wrkFileShare = "";
	/**
	 * Normalized entries left by the last validatePath call; okPressed turns them into the parser
	 * input.
	 */
	private ArrayList<String> validatedPath;

	/**
	 * The folder below user.home that holds both CopyProc.xml and the old properties file.
	 */
	private final static String copyProcDir = ("\\"
			+ "Local Settings\\Application Data\\Fenrenix\\os2200\\dd\\").replace('\\', File.separatorChar);

	private final static String userHome = System.getProperty("user.home");
	private final static String OS2200 = "OS2200";
	/**
	 * With user.home /home/u and the Unix separator this is /home/u/Local Settings/Application
	 * Data/Fenrenix/os2200/dd/CopyProc.xml, since copyProcDir begins with a separator.
	 */
	private final static String COPYPROC_XML = userHome + copyProcDir
			+ "CopyProc.xml";
	private final static String WRKFILE_MSG = "workfile";
	private final static String WRKSHARE_MSG = "workfile share";
	private final static String ASTERISK = "*";
	private final static String DOT = ".";
	private final static String COMMA_DELIMITER = ",";
	private final static String COPY_PROC_SECTION = "CopyProc";
	private final static String OLD_COPYPROC_FILE = "copyProc.properties";
	/**
	 * Two backslash characters, used as the prefix of the UNC-style path built by getHostPath.
	 */
	private final static String SLASH = "\\\\";
	private final static String FILE_SEPERATOR = "\\";
	private final static String EMPTY_STRING = "";
	private static final String IDE_WORKBENCH = "org.eclipse.ui.ide";

	/**
	 * Values for shareState and for the share state saved in each CopyProcConnDetail.
	 */
	private final static int CST_SHARE = 1;
	private final static int N_SHARE = 2;

	/**
	 * Runs on every change of the share-name field, including setText calls made by the mode
	 * switches. It clears the diagnostic, then enables OK only when the text serving as input is
	 * non-blank; outside N_SHARE that is the workfile field, and the host must also be non-empty.
	 */
	ModifyListener shareTxtModifyListener = new ModifyListener() {
		public void modifyText(ModifyEvent event) {
			ListCopyProcProjectDialog.this.errorMessages.issueMessage(
					ListCopyProcProjectDialog.this.DIAG, "");

			if (ListCopyProcProjectDialog.this.shareState != ListCopyProcProjectDialog.N_SHARE) {

				if (ListCopyProcProjectDialog.this.hostSelect.getText()
						.isEmpty()
						|| ListCopyProcProjectDialog.this.workFilePathField
								.getText().trim().length() <= 0)
					ListCopyProcProjectDialog.this.getButton(
							IDialogConstants.OK_ID).setEnabled(false);
				else
					ListCopyProcProjectDialog.this.getButton(
							IDialogConstants.OK_ID).setEnabled(true);
			} else {

				if (ListCopyProcProjectDialog.this.shareNameTxt.getText()
						.trim().length() <= 0)
					ListCopyProcProjectDialog.this.getButton(
							IDialogConstants.OK_ID).setEnabled(false);
				else
					ListCopyProcProjectDialog.this.getButton(
							IDialogConstants.OK_ID).setEnabled(true);
			}
		}
	};

	/**
	 * SWT reports a radio's selection event both when it is set and when it is cleared, so
	 * getSelection limits the work to the button being set. The CST_SHARE check stops
	 * setOS2200StdShare from reloading the workfile field from the stash and dropping what was
	 * typed.
	 */
	SelectionListener nonOs2200ShareSelListener = new SelectionListener() {
		public void widgetSelected(SelectionEvent event) {

			if (ListCopyProcProjectDialog.this.nonStdShareBtn.getSelection()
					&& ListCopyProcProjectDialog.this.shareState != ListCopyProcProjectDialog.CST_SHARE) {

				ListCopyProcProjectDialog.this.setOS2200StdShare();

				ListCopyProcProjectDialog.this.errorMessages.issueMessage(
						ListCopyProcProjectDialog.this.DIAG, "");

				if (ListCopyProcProjectDialog.this.hostSelect.getText()
						.isEmpty()
						|| ListCopyProcProjectDialog.this.workFilePathField
								.getText().trim().length() <= 0)
					ListCopyProcProjectDialog.this.getButton(
							IDialogConstants.OK_ID).setEnabled(false);
				else
					ListCopyProcProjectDialog.this.getButton(
							IDialogConstants.OK_ID).setEnabled(true);
			}
		}

		public void widgetDefaultSelected(SelectionEvent event) {
		}
	};

	/**
	 * Mirrors the listener above for the second radio. The N_SHARE check keeps a repeat call from
	 * stashing the workfile field that setwrkFileShare has already emptied; OK then depends on the
	 * host and the share-name text.
	 */
	SelectionListener wrkFileShareSelListener = new SelectionListener() {

		public void widgetSelected(SelectionEvent event) {

			if (ListCopyProcProjectDialog.this.wrkFileShareBtn.getSelection()
					&& ListCopyProcProjectDialog.this.shareState != ListCopyProcProjectDialog.N_SHARE) {

				ListCopyProcProjectDialog.this.setwrkFileShare();

				ListCopyProcProjectDialog.this.errorMessages.issueMessage(
						ListCopyProcProjectDialog.this.DIAG, "");

				if (ListCopyProcProjectDialog.this.hostSelect.getText()
						.isEmpty()
						|| ListCopyProcProjectDialog.this.shareNameTxt.getText()
								.trim().length() <= 0)
					ListCopyProcProjectDialog.this.getButton(
							IDialogConstants.OK_ID).setEnabled(false);
				else
					ListCopyProcProjectDialog.this.getButton(
							IDialogConstants.OK_ID).setEnabled(true);
			}
		}

		public void widgetDefaultSelected(SelectionEvent event) {
		}
	};

	/**
	 * Upper-cases typed or pasted text before it enters the field; it is attached to both the
	 * share-name and workfile fields, so both hold upper-case names.
	 */
	VerifyListener shareNameVerifyListener = new VerifyListener() {
		public void verifyText(VerifyEvent event) {

			event.text = event.text.toUpperCase();
		}
	};

	public ListCopyProcProjectDialog(Shell parentShell) {
		super(parentShell);
		errorMessages = new ErrorMessages(this);
		PlatformUI
				.getWorkbench()
				.getHelpSystem()
				.setHelp(parentShell,
						"com.fenrenix.tde.ui.configuring_the_cobol_copy-procs");

		// A missing or unreadable CopyProc.xml lands in the catch, and a null unmarshal result is
		// also replaced, so procMap is never null after construction.
		try {
			this.context = JAXBContext.newInstance(CopyProcConnMap.class);
			FileReader reader = new FileReader(COPYPROC_XML);
			try {
				this.procMap = (CopyProcConnMap) this.context.createUnmarshaller()
						.unmarshal(reader);
			} finally {
				reader.close();
			}

			if (this.procMap == null) {
				OS2200CorePlugin.logger
						.debug("Configure Copy-Proc : copyproc map loaded");
				this.procMap = CopyProcConnMap.getInstance();
			}
		} catch (Exception exception) {
			this.procMap = CopyProcConnMap.getInstance();
			OS2200CorePlugin.logger
					.debug("Configure Copy-Proc :  new copyproc map created");
		}
	}

	/**
	 * Callback of IIssueMessage. An empty message gives an OK status (severity 0) and enables OK;
	 * any other text gives an ERROR status (severity 4) and disables OK. Exceptions here are only
	 * logged.
	 */
	public void issueMessage(String message_parm) {
		int severity = 0;
		boolean enabled = true;

		if (message_parm.length() != 0) {
			severity = 4;
			enabled = false;
		}
		try {

			updateStatus(new Status(severity, IDE_WORKBENCH, severity,
					message_parm, null));
			OS2200CorePlugin.logger
					.debug("Configure Copy-Proc : error msg - "
							+ message_parm);
			getOkButton().setEnabled(enabled);
		} catch (Exception e) {
			OS2200CorePlugin.logger.error(e.getMessage());

		}
	}

	/**
	 * Selects the host saved by storeValues when it is still in the combo and fills the fields for
	 * it. Otherwise it applies the defaults, then still fills the fields for the host the combo
	 * shows, which is the first one, selected in createDialogArea.
	 */
	private void setInitialValues() {
		IDialogSettings settings = UiPlugin.getDefault().getDialogSettings();
		IDialogSettings section = settings.getSection(COPY_PROC_SECTION);

		if (section != null) {
			String text = section.get(HOST);

			if (this.hostSelect.indexOf(text) >= 0) {
				this.hostSelect.select(this.hostSelect.indexOf(text));
				if (this.hostSelect.getSelectionIndex() >= 0) {
					OS2200CorePlugin.logger
							.debug("Configure Copy-Proc : Initial value set for host : "
									+ text);
					setHostAction();
					return;
				}
			}
		}
		setDefaultInitialValue();
		setHostAction();
	}

	/**
	 * Starts in OS2200 mode with OK disabled; setHostAction, called right after, may replace these
	 * values from the host's map entry.
	 */
	private void setDefaultInitialValue() {
		OS2200CorePlugin.logger.debug("Configure Copy-Proc : default values set");
		this.nonStdShareBtn.setSelection(true);
		setOS2200StdShare();
		this.workFilePathField.setEnabled(true);
		getButton(IDialogConstants.OK_ID).setEnabled(false);
		this.hostSelect.setFocus();
	}

	/**
	 * super.create builds the area and the buttons first, so getButton works. The old properties
	 * are merged before setInitialValues, so the lookup in setHostAction already sees migrated
	 * entries.
	 */
	public void create() {
		super.create();
		getButton(IDialogConstants.OK_ID).setEnabled(false);
		checkCopyPocPropertiesFile();
		setInitialValues();
	}

	/**
	 * One-time migration of copyProc.properties, in which each key is a host and each value its
	 * workfile list; nothing happens when the file is missing or empty.
	 */
	private void checkCopyPocPropertiesFile() {
		this.copyProcProperties = loadCopyProcProperties();
		if ((this.copyProcProperties != null)
				&& (!this.copyProcProperties.isEmpty())) {

			OS2200CorePlugin.logger.debug("Configure Copy-Proc : old copyproc.properties file exsists");

			Enumeration<?> e = this.copyProcProperties.propertyNames();

			while (e.hasMoreElements()) {
				String host = (String) e.nextElement();
				if (host != null) {
					OS2200CorePlugin.logger
							.debug("Configure Copy-Proc :adding map for host : "
									+ host);

					String value = this.copyProcProperties.getProperty(host);
					CopyProcConnDetail procDetail = new CopyProcConnDetail();
					// A value containing an asterisk becomes an OS2200-share entry; any other
					// value becomes an N_SHARE entry with an empty share name, and the whole value
					// is kept as the workfile text.
					if (value.contains(ASTERISK)) {
						procDetail.setShareState(CST_SHARE);
						procDetail.setShareName(OS2200);
					} else {
						procDetail.setShareState(N_SHARE);
						procDetail.setShareName(EMPTY_STRING);
					}

					procDetail.setWrk(value);
					// Migrated host keys are kept as written, since lookups in setHostAction use
					// the combo text exactly.
					this.procMap.addToCopyProcMap(host,
							procDetail);

				}
			}

			// Writing the XML and then deleting the properties file keeps this migration from
			// running again on the next create.
			saveCopyProcProperties();
			deletePropertiesFile();
		}
	}

	private void deletePropertiesFile() {
		try {
			File file = new File(userHome + copyProcDir + OLD_COPYPROC_FILE);

			// A failed delete is only logged, and the file is then migrated again on the next
			// create.
			if (file.delete())
				OS2200CorePlugin.logger.debug("Configure Copy-Proc :deletion of old copyproc file succesfull");
			else
				OS2200CorePlugin.logger.debug("Configure Copy-Proc :deletion of old copyproc file falied");

		} catch (Exception e) {
			OS2200CorePlugin.logger.debug("Configure Copy-Proc : deletion of old copyproc (error) - "
					+ e.getMessage());
		}
	}

	/**
	 * Builds a two-column panel with the host combo, a disabled projects field, a group holding
	 * the two mode radios and the share-name field, and the workfile field; the diagnostic slot is
	 * registered last.
	 */
	protected Control createDialogArea(Composite parent) {

		parent.setLayout(new GridLayout());
		Composite panel = new Composite(parent, SWT.NONE);

		GridLayout layout = new GridLayout();
		layout.numColumns = 2;

		panel.setLayout(layout);
		panel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		Label label = new Label(panel, SWT.NONE);
		label.setText(Messages.getString("CopyProcUI.ConnName"));

		this.hostSelect = new Combo(panel, SWT.BORDER | SWT.READ_ONLY);
		GridData gd = new GridData();
		gd.widthHint = 200;
		this.hostSelect.setLayoutData(gd);
		// Each account is stored under its name so setHostAction and okPressed can recover the
		// LoginAccount from the combo text; accounts sharing a name resolve to the last one added.
		LoginAccount[] loginAccts = LoginAccount.getLoginAccounts();
		if ((loginAccts != null) && (loginAccts.length > 0)) {
			for (LoginAccount acct : loginAccts) {
				this.hostSelect.add(acct.getName());
				this.hostSelect.setData(acct.getName(), acct);
			}
			this.hostSelect.select(0);
		} else {
			// With no accounts the error is shown, but the dialog still builds with an empty
			// combo.
			MessageDialog
					.openError(
							getShell(),
							Messages.getString("ConfiguredServerFileDialog.error1"), Messages.getString("ConfiguredServerFileDialog.NoHosts")); //$NON-NLS-2$
		}

		this.hostSelect.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent event) {
				setHostAction();
			}

			public void widgetDefaultSelected(SelectionEvent event) {
			}
		});
		new Label(panel, SWT.NONE).setText(Messages.getString("CopyProcUI.AssoPro"));
		this.projectsText = new Text(panel, SWT.BORDER);
		// Display only; setHostAction fills it with the projects associated with the host.
		this.projectsText.setEnabled(false);
		// shared by the projects field and the workfile field
		GridData gdText = new GridData(GridData.FILL_HORIZONTAL);
		gdText.widthHint = 350;
		this.projectsText.setLayoutData(gdText);

		gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalSpan = 2;
		Group grpShare = new Group(panel, SWT.SHADOW_IN);
		grpShare.setText(Messages.getString("OFCSView.share"));
		grpShare.setLayoutData(gd);
		GridLayout lytShare = new GridLayout(2, false);
		lytShare.horizontalSpacing = 10;
		lytShare.verticalSpacing = 10;
		lytShare.marginWidth = 10;
		lytShare.marginHeight = 5;
		grpShare.setLayout(lytShare);
		GridData gdShareName = new GridData(GridData.FILL_HORIZONTAL);
		gdShareName.horizontalSpan = 2;

		nonStdShareBtn = new Button(grpShare, SWT.RADIO);
		nonStdShareBtn.setText(Messages.getString("OFCSView.nonStdShr"));
		nonStdShareBtn.addSelectionListener(nonOs2200ShareSelListener);

		wrkFileShareBtn = new Button(grpShare, SWT.RADIO);
		wrkFileShareBtn.setText(Messages.getString("OFCSView.wrkFileShr"));
		wrkFileShareBtn.addSelectionListener(wrkFileShareSelListener);

		shareNameTxt = new Text(grpShare, SWT.BORDER);
		gd = new GridData();
		gd.horizontalSpan = 2;
		gd.widthHint = 200;
		shareNameTxt.setLayoutData(gdShareName);
		// Verify runs before the text changes and Modify after it, so the modify listener already
		// sees upper-case text.
		shareNameTxt.addVerifyListener(shareNameVerifyListener);
		shareNameTxt.addModifyListener(shareTxtModifyListener);

		wrkFileLabel = new Label(panel, SWT.NONE);
		wrkFileLabel.setText(Messages.getString("CopyProcUI.WrkName"));
		this.workFilePathField = new Text(panel, SWT.BORDER);

		this.workFilePathField.setLayoutData(gdText);
		this.workFilePathField.addVerifyListener(shareNameVerifyListener);
		this.workFilePathField.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent event) {
				ListCopyProcProjectDialog.this.errorMessages.issueMessage(
						ListCopyProcProjectDialog.this.DIAG, "");

				if (ListCopyProcProjectDialog.this.hostSelect.getText()
						.isEmpty()
						|| ListCopyProcProjectDialog.this.workFilePathField
								.getText().trim().length() <= 0)
					ListCopyProcProjectDialog.this.getButton(
							IDialogConstants.OK_ID).setEnabled(false);
				else
					ListCopyProcProjectDialog.this.getButton(
							IDialogConstants.OK_ID).setEnabled(true);
			}
		});

		label = new Label(grpShare, SWT.NONE);
		label.setText(EMPTY_STRING);

		this.DIAG = this.errorMessages.addMsgIndex();
		return parent;
	}

	/**
	 * Switches to OS2200 mode. The share text is stashed only when coming from another mode, so
	 * the fixed OS2200 value never replaces the user's share list in wrkFileShare; the workfile
	 * list stashed by setwrkFileShare is then put back.
	 */
	private void setOS2200StdShare() {
		if (this.shareState != CST_SHARE) {
			this.wrkFileShare = this.shareNameTxt.getText();
		}
		this.shareNameTxt.setText(OS2200);
		this.shareState = CST_SHARE;
		this.workFilePathField.setEnabled(true);
		this.workFilePathField.setText(this.wrkFileName.toUpperCase());
		this.wrkFileShareBtn.setSelection(false);
	}

	/**
	 * Switches to N_SHARE mode. shareState is set first, so the share-name modify listener fired
	 * by the final setText takes its N_SHARE branch.
	 */
	private void setwrkFileShare() {
		this.shareState = N_SHARE;
		this.nonStdShareBtn.setSelection(false);
		this.wrkFileName = this.workFilePathField.getText();
		this.workFilePathField.setEnabled(false);
		this.workFilePathField.setText(EMPTY_STRING);
		this.shareNameTxt.setText(this.wrkFileShare);
	}

	/**
	 * Refreshes the projects field and fills the mode, share name and workfile list from the map
	 * entry of the combo's current host.
	 */
	private void setHostAction() {

		this.workFilePathField.setEnabled(true);
		LoginAccount selectedAcct = (LoginAccount) this.hostSelect
				.getData(this.hostSelect.getText());
		List<String> allProjects = (selectedAcct == null) ? null : OS2200ProjectUpdate
				.getProjListFromAssociatedHost(selectedAcct.getHostAccount());
		if ((allProjects != null) && (allProjects.size() >= 0)) {
			
			// Joins the project names with commas and drops the trailing comma, so [A, B] gives
			// "A,B," and then "A,B"; an empty list sets an empty field.
			StringBuilder projectList = new StringBuilder();
			for (String project : allProjects) {
				projectList.append(project);
				projectList.append(COMMA_DELIMITER);
			}
			if ((projectList.length() > 0)
					&& (projectList.lastIndexOf(COMMA_DELIMITER) > 0)) {
				projectList.deleteCharAt(projectList
						.lastIndexOf(COMMA_DELIMITER));
			}
			this.projectsText.setText(projectList.toString());
		}

		HashMap<String, CopyProcConnDetail> map = this.procMap
				.getCopyProcMap();

		// Lookup uses the exact combo text, the same key okPressed uses when it adds an entry.
		if (map.containsKey(this.hostSelect.getText())) {
			this.currentConnDetail = map.get(this.hostSelect.getText());
			String sharename = this.currentConnDetail.getShareName();

			switch (this.currentConnDetail.getShareState()) {
			// A stored state of 0 is shown like CST_SHARE; a non-empty saved share name and the
			// saved workfile list override what setOS2200StdShare restored.
			case 0:
			case CST_SHARE:
				this.nonStdShareBtn.setSelection(true);
				setOS2200StdShare();
				if ((sharename != null) && (!sharename.isEmpty())) {
					this.shareNameTxt.setText(sharename.toUpperCase());
				}
				this.workFilePathField.setText(this.currentConnDetail.getWrk()
						.toUpperCase());
				break;
			case N_SHARE:
				this.wrkFileShareBtn.setSelection(true);
				// setwrkFileShare restores the stashed share text, and a non-empty saved share
				// list then replaces it.
				setwrkFileShare();
				if ((sharename != null) && (!sharename.isEmpty())) {
					this.shareNameTxt.setText(sharename.toUpperCase());
				}
				break;
			}
		} else {
			this.currentConnDetail = null;
			this.nonStdShareBtn.setSelection(true);
			// The share text is cleared before setOS2200StdShare, so the previous host's share
			// list is stashed as empty rather than carried over to this host.
			this.shareNameTxt.setText(EMPTY_STRING);
			setOS2200StdShare();
			this.workFilePathField.setText(EMPTY_STRING);
		}
	}

	/**
	 * Records the selected host so setInitialValues can select it again next time; the section is
	 * created on first use.
	 */
	private void storeValues() {
		OS2200CorePlugin.logger.debug("Storing the values");
		IDialogSettings settings = UiPlugin.getDefault().getDialogSettings();
		IDialogSettings section = settings.getSection(COPY_PROC_SECTION);
		if (section == null) {
			section = settings.addNewSection(COPY_PROC_SECTION);
		}
		section.put(HOST, this.hostSelect.getText());
	}

	/**
	 * Share name passed to the parser and used in the host path; an empty field yields OS2200.
	 */
	public String getShareName() {

		String sharename = this.shareNameTxt.getText();

		if ((sharename == null) || (sharename.isEmpty()))
			sharename = OS2200;
		return sharename;
	}

	/**
	 * Splits the input on commas, normalizes each entry and fills validatedPath. It returns false
	 * and shows a message when an entry is invalid or duplicated, or when no entry is left.
	 */
	private boolean validatePath(String filePath) {
		OS2200CorePlugin.logger.debug("Configure Copy-Proc :Validating the user input");
		boolean flag = true;
		String invalidPath = EMPTY_STRING;
		// Limit -1 keeps trailing empty entries, so "A,,B," gives [A, , B, ], and an empty input
		// gives one empty entry.
		String input[] = filePath.split(COMMA_DELIMITER, -1);
		this.validatedPath = new ArrayList<String>();
		String errMsg = EMPTY_STRING;
		boolean containsEmpty = false;

		String msg = ListCopyProcProjectDialog.WRKFILE_MSG;

		if (this.shareState == ListCopyProcProjectDialog.N_SHARE) {
			msg = ListCopyProcProjectDialog.WRKSHARE_MSG;
		}
		if (input.length == 0) {
			containsEmpty = true;
		}
		for (String path : input) {
			String value = path.trim();
			// Empty entries are skipped and cause a message only when nothing else remains, so
			// "A,,B" passes.
			if (value.isEmpty()) {
				containsEmpty = true;
			} else {

				// Workfile names get a trailing dot (FILE becomes FILE.), while share entries lose
				// one final dot (SHR. becomes SHR); duplicates are then found on the normalized
				// form.
				if (this.shareState != ListCopyProcProjectDialog.N_SHARE) {
					if (!value.endsWith(DOT)) {
						value = value + DOT;
					}
				} else if (value.endsWith(DOT)) {
					value = value.substring(0, value.lastIndexOf(DOT));
				}
				boolean duplicate = false;
				for (String files : this.validatedPath) {

					if (value.trim().equalsIgnoreCase(files.trim())) {
						errMsg = invalidPath + " "
								+ Messages.getString("CopyProcErr.Err4", msg);
						duplicate = true;
						break;
					}
				}
				// duplicates are reported but neither checked nor added again
				if (duplicate) {
					continue;
				}
				// Invalid entries are still added to validatedPath, but the false result stops
				// okPressed from using them. In N_SHARE mode only an asterisk is rejected;
				// otherwise OS2200FileInterface decides.
				if (this.shareState == ListCopyProcProjectDialog.N_SHARE) {
					if (value.contains(ASTERISK))
						if (invalidPath.isEmpty())
							invalidPath = path;
						else {
							invalidPath = invalidPath + COMMA_DELIMITER + path;
						}
				} else {
					if (!OS2200FileInterface.isValidOS2200FileName(value)) {

						if (invalidPath.isEmpty())
							invalidPath = path;
						else {
							invalidPath = invalidPath + COMMA_DELIMITER + path;
						}
					}
				}
				this.validatedPath.add(value);

			}
		}
		// An invalid-entry message replaces any duplicate message and lists the original text. A
		// comma in that list means two or more invalid entries and selects Err1; a single entry
		// uses Err2.
		if (!invalidPath.isEmpty()) {
			if (invalidPath.indexOf(COMMA_DELIMITER) > 0) {
				errMsg = invalidPath + " "
						+ Messages.getString("CopyProcErr.Err1", msg);
			} else {
				errMsg = invalidPath + " "
						+ Messages.getString("CopyProcErr.Err2", msg);
			}
		}
		// Err3 is appended only when no entry survived and at least one was empty, as with an
		// all-blank input.
		if (this.validatedPath.size() == 0) {
			if (containsEmpty) {
				errMsg = errMsg
						+ Messages.getString("CopyProcErr.Err3", msg);
			}
		}
		if (!errMsg.isEmpty()) {
			this.errorMessages.issueMessage(this.DIAG, errMsg);
			flag = false;
		}

		if (flag) {
			this.errorMessages.issueMessage(this.DIAG, EMPTY_STRING);
		}
		return flag;
	}

	/**
	 * Reads the list from the share-name field for the second radio or from the workfile field
	 * otherwise. A validation failure returns with the dialog still open.
	 */
	protected void okPressed() {
		try {
			String workPath = EMPTY_STRING;

			if (this.wrkFileShareBtn.getSelection()) {
				workPath = this.shareNameTxt.getText().trim();
			} else {
				workPath = this.workFilePathField.getText().trim();
			}
			if (!validatePath(workPath.toUpperCase())) {

				return;
			}
			String[] input = this.validatedPath
					.toArray(new String[this.validatedPath.size()]);

			OS2200CorePlugin.logger
					.debug("Configure Copy-Proc : Total no. of workfile : "
							+ input.length);

			// When there are more than five entries, they match the stored ones, and a file named
			// after the host exists in copyProcDir, the user must confirm a rerun; declining
			// closes the dialog without running the parser.
			if ((this.validatedPath.size() > 5)) {

				OS2200CorePlugin.logger.debug("Configure Copy-Proc : Input count greater than 5");
				if (isSameInput(input)) {
					if ((new File(userHome + copyProcDir
							+ this.hostSelect.getText())).exists()) {

						OS2200CorePlugin.logger.debug("Configure Copy-Proc : Same input as previous");
						if (!MessageDialog
								.openConfirm(
										getParentShell(),
										Messages.getString("CopyProcUI.title"),
										Messages.getString("CopyProcUI.warn"))) {
							super.okPressed();
							return;
						}

					}
				}
			}
			// The entry is written before the parser runs; a new entry is added to the map while
			// currentConnDetail stays null.
			if (this.currentConnDetail == null) {
				CopyProcConnDetail details = new CopyProcConnDetail();
				details.setShareState(this.shareState);
				details.setShareName(this.shareNameTxt.getText());
				details.setWrk(this.workFilePathField.getText());
				this.procMap.addToCopyProcMap(this.hostSelect.getText(),
						details);
			} else {
				this.currentConnDetail.setShareState(this.shareState);
				this.currentConnDetail.setShareName(this.shareNameTxt.getText());
				this.currentConnDetail.setWrk(this.workFilePathField.getText());
			}

			CopyProcParser procParser = new CopyProcParser();
			LoginAccount myAcct = (LoginAccount) this.hostSelect
					.getData(this.hostSelect.getText());

			// For host id H1 in OS2200 mode this gives \\H1\OS2200\.
			String hostUri = getHostPath(myAcct);

			String errmsg = EMPTY_STRING;
			// The second radio passes an empty share name; the first passes getShareName, which is
			// OS2200 unless the field says otherwise.
			if (this.wrkFileShareBtn.getSelection()) {
				errmsg = procParser.procParser(myAcct, input, hostUri,
						this.hostSelect.getText(), EMPTY_STRING,
						this.shareState, getShell());
			} else {
				errmsg = procParser.procParser(myAcct, input, hostUri,
						this.hostSelect.getText(), getShareName(),
						this.shareState, getShell());
			}

			// The map and the host setting reach disk only when the parser produced a file;
			// otherwise the changed entry exists only in this dialog's map.
			if (procParser.isFileGenerated()) {
				saveCopyProcProperties();
				storeValues();
			}
			// A parser message keeps the dialog open with OK disabled until an input change
			// re-enables it.
			if (!errmsg.isEmpty()) {
				MessageDialog.openWarning(getParentShell(),
						Messages.getString("CopyProcUI.title"), errmsg);
				this.getButton(IDialogConstants.OK_ID).setEnabled(false);

				return;
			}
			MessageDialog.openInformation(getParentShell(),
					Messages.getString("CopyProcUI.title"),
					Messages.getString("CopyProcUI.success") + " "
							+ this.hostSelect.getText());
		} catch (Exception e) {

			// Any exception is logged, and the dialog then closes as it does on success.
			OS2200CorePlugin.logger.error(e);
		}

		super.okPressed();
	}

	/**
	 * Applies the same normalization and case-insensitive de-duplication as validatePath, without
	 * file-name checks or messages; empty entries are dropped.
	 */
	private ArrayList<String> removeDuplicate_Space(String[] input) {

		ArrayList<String> validatedPath = new ArrayList<String>();

		for (String path : input) {
			String value = path.trim();
			if (!value.isEmpty()) {
				if (this.shareState != ListCopyProcProjectDialog.N_SHARE) {
					if (!value.endsWith(DOT)) {
						value = value + DOT;
					}
				} else if (value.endsWith(DOT)) {
					value = value.substring(0, value.lastIndexOf(DOT));
				}

				boolean add = true;

				for (String files : validatedPath) {

					if (value.trim().equalsIgnoreCase(files.trim())) {
						add = false;

						break;
					}
				}

				if (add) {

					validatedPath.add(value);

				}
			}
		}

		return validatedPath;
	}

	/**
	 * Returns true only when the stored entry has the same mode, the same share name ignoring
	 * case, and the same entries in any order.
	 */
	private boolean isSameInput(String[] input) {

		ArrayList<String> connFiles = new ArrayList<String>();

		if (this.currentConnDetail == null) {
			return false;
		}

		if (this.currentConnDetail.getShareState() != this.shareState) {
			return false;
		}
		if (this.currentConnDetail.shareState == this.shareState) {
			String tmpSharename = EMPTY_STRING;
			if (this.currentConnDetail.shareState != N_SHARE) {
				tmpSharename = getShareName();
			} else {
				tmpSharename = this.shareNameTxt.getText().trim();
			}
			// Outside N_SHARE the field is compared through getShareName, so an empty field counts
			// as OS2200.
			if (!this.currentConnDetail.getShareName().equalsIgnoreCase(
					tmpSharename)) {
				return false;
			}

		}
		String connPath = EMPTY_STRING;

		// State 1 keeps its list in the workfile text; any other state keeps it in the share name.
		if (this.currentConnDetail.getShareState() == 1)
			connPath = this.currentConnDetail.getWrk().toUpperCase();
		else {
			connPath = this.currentConnDetail.getShareName().toUpperCase();
		}

		String[] conn = connPath.split(COMMA_DELIMITER, -1);
		// Counts are compared on the raw split, before blanks and duplicates are removed, so a
		// stored "A,B," (three parts) never matches two inputs.
		if (input.length != conn.length) {
			return false;
		}

		// The list is a copy of the input array, so the dots appended below stay out of the
		// caller's array.
		List<String> inputFiles = new ArrayList<String>(Arrays.asList(input));

		connFiles = removeDuplicate_Space(conn);

		// Dots are appended on both sides, so N_SHARE entries, stored and validated without a
		// final dot, compare the same way as workfile names.
		for (int i = 0; i < inputFiles.size(); i++) {
			String files = inputFiles.get(i);

			if (!files.endsWith(DOT)) {
				inputFiles.set(i, files + DOT);
			}
		}
		for (int i = 0; i < connFiles.size(); i++) {
			String files = connFiles.get(i);

			if (!files.endsWith(DOT)) {
				connFiles.set(i, files + DOT);
			}
		}

		// containsAll is case-sensitive, but both sides are upper-case here: the input from
		// okPressed and the stored list from toUpperCase. Order is ignored, so a stored A,B
		// matches input B.,A.
		if (inputFiles.containsAll(connFiles)) {
			return true;
		}
		return false;
	}

	/**
	 * Builds \\HOSTID\ in N_SHARE mode and \\HOSTID\SHARE\ otherwise, for example \\H1\OS2200\.
	 */
	private String getHostPath(LoginAccount myAcct) {
		String hostUri = SLASH + myAcct.getHostAccount().getHostId()
				+ FILE_SEPERATOR;

		if (this.shareState != ListCopyProcProjectDialog.N_SHARE) {
			hostUri = hostUri + getShareName() + FILE_SEPERATOR;
		}
		return hostUri;
	}

	/**
	 * Writes the whole map as indented XML to COPYPROC_XML, creating copyProcDir first; failures
	 * are only logged.
	 */
	private void saveCopyProcProperties() {
		try {
			Marshaller marshaller = this.context.createMarshaller();
			marshaller.setProperty("jaxb.formatted.output", Boolean.valueOf(true));

			File file = new File(userHome + copyProcDir);
			if (!file.exists()) {
				file.mkdirs();
			}
			FileOutputStream fos = new FileOutputStream(COPYPROC_XML);
			try {
				marshaller.marshal(this.procMap, fos);
			} finally {
				fos.close();
			}

			OS2200CorePlugin.logger
					.debug("Configure Copy-Proc : save the copyproxc mappings succesfull");
		} catch (Exception ex) {
			OS2200CorePlugin.logger
					.error("Configure Copy-Proc : save the copyproxc mappings (error) - "
							+ ex.getMessage());
		}
	}

	protected Point getInitialSize() {
		return new Point(700, 290);
	}

	/**
	 * Required by SelectionStatusDialog; the dialog sets no result, since okPressed does the work.
	 */
	protected void computeResult() {
	}

	/**
	 * Returns an empty Properties, never null, when the old file is missing or unreadable; the
	 * stream is closed in finally in every case.
	 */
	private Properties loadCopyProcProperties() {
		Properties props = new Properties();

		File file = new File((userHome + copyProcDir + OLD_COPYPROC_FILE));
		FileInputStream fis = null;
		try {
			if (file.exists()) {
				fis = new FileInputStream(file);
				props.load(fis);

				OS2200CorePlugin.logger
						.debug("Configure Copy-Proc : succesfully loaded copyproc.properties file");
			}
		} catch (Exception exception) {
			OS2200CorePlugin.logger
					.debug("Configure Copy-Proc : couldn't load copyproc.properties file (error) - "
							+ exception.getMessage());
		} finally {
			try {
				if (fis != null)
					fis.close();
			} catch (IOException closeException) {
				OS2200CorePlugin.logger
						.debug("Configure Copy-Proc : couldn't close copyproc.properties file steam (error) - "
								+ closeException.getMessage());
			}
		}
		return props;
	}
}
