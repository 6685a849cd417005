/*
 * Builds the OS 2200 Debug Setup tab of the project properties page and keeps the project
 * Properties in step with it. The constructor creates the widgets, then initFields loads each
 * debug setting from the Properties, falling back to defaults, and setFields pushes those values
 * into the widgets and regenerates the read-only link-line preview. setProps writes the widget
 * contents back under fixed property keys. makeAndDeployDebugElement fills a template resource
 * with the field values and, inside a progress dialog, doFinish creates that element on the host
 * and links it into the project. initFields must run before setFields, which dereferences every
 * value initFields assigns.
 */
package com.fenrenix.tde.ui;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.tde.core.ElementSelectionObject;
import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.core.OS2200FileInterface;
import com.fenrenix.tde.core.OS2200ProjectUpdate;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

/**
 * This class contains all the methods used by the 'Build' page in Project
 * Properties
 */
public class OS2200DebugSetup {
	private String portNumber;
	private String debugID;
	private String projName;
	private String ipAddress;
	private IProject project;
	private Properties projProps;
	private TabItem ourTab;
	private String subType;
	private String debugBuild;
	private String buildType;
	/**
	 * Receives the build type chosen with the debug check box: 1 when checked, 0 when not.
	 */
	private IOS2200BuildPage theBuildPage;
	/**
	 * The same object as theBuildPage, cast in the constructor, so the build page must be an
	 * OS2200ProjectProperties or a ClassCastException is thrown; used for the error flag and for
	 * ECL line breaking.
	 */
	private OS2200ProjectProperties projProperties = null;
	private String masmEltName;
	private String elt = null;
	private String ver = null;
	private String eltName = null;
	private String linkName = null;
	/**
	 * Result of the last deployment, written by the worker thread and by the catch blocks, then
	 * returned by makeAndDeployDebugElement.
	 */
	private boolean retDeploymentValue;
	private String strMASMElt, strLinkLines;
	private String lbName;
	private Label lblDebugID;
	private Text txtDebugID, txtPortNumber, txtLibName, txtCallbackIPAddress;
	Text txtMASMEltName;
	public Text txtLinkLines, txtDebugBuild;
	private String libAddress, codeString;
	private Button chkBuilddebug;
	/**
	 * Default library prefix; it ends in a dot so setTxtLink can append "debuginc" straight to it.
	 */
	public static final String PADS_LIB = "eclipse2200*pads$lib37.";
	private static final String DEFAULT_MASM_ELT_NAME = "DEBUGMSMELT";
	

	private Label txtLibHint;

	public OS2200DebugSetup(TabItem tabItem, Properties projProperties, IProject project, IOS2200BuildPage buildPage) {
		this.project = project;
		projName = project.getName();
		projProps = projProperties;
		ourTab = tabItem;
		theBuildPage = buildPage;
		this.projProperties = (OS2200ProjectProperties) theBuildPage;
		makeDebugSetup(tabItem, projProperties);
	}

	private void makeDebugSetup(TabItem tabItem, Properties projProps) {
		Composite mainComp = new Composite(tabItem.getParent(), SWT.BORDER);
		GridLayout mgl = new GridLayout(2, false);
		// Setting numColumns after construction leaves the grid with three columns, not the two
		// passed to the constructor.
		mgl.numColumns = 3;
		mainComp.setLayout(mgl);
		GridData gdMainComp = new GridData();
		mainComp.setLayoutData(gdMainComp);

		tabItem.setText("OS 2200 Debug Setup");
		tabItem.setControl(mainComp);

		Composite leftSubComp = new Composite(mainComp, SWT.NONE);
		leftSubComp.setLayout(new GridLayout(2, false));

		Composite rightSubComp = new Composite(mainComp, SWT.NONE);
		rightSubComp.setLayout(new GridLayout(1, false));

		GridData gdDebugId = new GridData();

		chkBuilddebug = new Button(leftSubComp, SWT.CHECK);
		chkBuilddebug.setText(Messages.getString("OS2200DebugSetup_0"));
		gdDebugId.horizontalSpan = 2;
		chkBuilddebug.setLayoutData(gdDebugId);
		Label lbchkbuilddebug = new Label(rightSubComp, SWT.RIGHT);
		lbchkbuilddebug.setAlignment(SWT.RIGHT);
		lbchkbuilddebug.setText(Messages.getString("OS2200DebugSetup_1"));
		// Mirrors the check box onto the build page immediately, without waiting for setProps.
		chkBuilddebug.addSelectionListener(new SelectionListener() {

		    public void widgetSelected(SelectionEvent e) {
			if (chkBuilddebug.getSelection()) {
			    theBuildPage.setBuildType(1);
			} else {
			    theBuildPage.setBuildType(0);
			}
		    }

		    public void widgetDefaultSelected(SelectionEvent e) {
		    }
		});
		// One GridData instance is shared by every text field, giving each the same fixed 130 by
		// 18 size hint.
		GridData gd = new GridData(130, 18);

		lblDebugID = new Label(leftSubComp, SWT.NONE);
		lblDebugID.setText(Messages.getString("OS2200DebugSetup_2"));
		txtDebugID = new Text(leftSubComp, SWT.BORDER);

		txtDebugID.setLayoutData(gd);

		Label lblPortNumber = new Label(leftSubComp, SWT.NONE);
		lblPortNumber.setText(Messages.getString("OS2200DebugSetup_3"));
		txtPortNumber = new Text(leftSubComp, SWT.BORDER);

		txtPortNumber.setLayoutData(gd);
		Label lblCallbackIPAddress = new Label(leftSubComp, SWT.NONE);
		lblCallbackIPAddress.setText(Messages.getString("OS2200DebugSetup_4"));
		txtCallbackIPAddress = new Text(leftSubComp, SWT.BORDER);

		txtCallbackIPAddress.setLayoutData(gd);

		Label lblmasmEltName = new Label(leftSubComp, SWT.NONE);
		lblmasmEltName.setText(Messages.getString("OS2200DebugSetup_5"));
		txtMASMEltName = new Text(leftSubComp, SWT.BORDER);
		txtMASMEltName.setLayoutData(gd);
		txtMASMEltName.addModifyListener(new ModifyListener() {

			// Validates the MASM element name by splitting it at the first '/' into element and
			// version. "MYELT/V1" checks "MYELT" and "V1"; "MYELT/" has an empty version and is
			// rejected; a leading '/' (index 0) counts as no version, so the whole text is checked
			// as one element name. Any failure sets the page error flag and returns early; only a
			// valid name clears it.
			public void modifyText(ModifyEvent e) {

				masmEltName = txtMASMEltName.getText();
				if (masmEltName.length() <= 0) {
					projProperties.setErrMsg(true);

					return;
				} else {
					int dotIdx = masmEltName.indexOf('/');
					if (dotIdx > 0) {
						elt = masmEltName.substring(0, dotIdx);
						ver = masmEltName.substring(dotIdx + 1);
					} else {
						elt = masmEltName;
						ver = null;
					}
					if (null != ver) {
						if (0 == ver.length()) {
							projProperties.setErrMsg(true);

							return;
						}

						if (!OS2200FileInterface.legalOS2200EltName(elt)
								|| !OS2200FileInterface.legalOS2200EltName(ver)) {
							projProperties.setErrMsg(true);

							return;
						}
					} else {
						if (!OS2200FileInterface.legalOS2200EltName(elt)) {
							projProperties.setErrMsg(true);

							return;
						}
					}

				}
				projProperties.setErrMsg(false);
			}

		});

		Label lblAddLibraryName = new Label(leftSubComp, SWT.NONE);
		lblAddLibraryName.setText(Messages.getString("OS2200DebugSetup_6"));
		txtLibName = new Text(leftSubComp, SWT.BORDER);
		txtLibName.setLayoutData(gd);
		txtLibName.addModifyListener(new ModifyListener() {

			// Rejects a library name containing '+' or failing the OS 2200 file name check by
			// showing the red hint; otherwise stores it and rebuilds the link lines. txtLibHint is
			// assigned only after this listener is added, which works because the first text
			// change comes from setFields, after the label exists.
			public void modifyText(ModifyEvent e) {

				lbName = gettxtLibName();
				if (lbName.contains("+") || !OS2200FileInterface.legalOS2200FileName(lbName)) {
					txtLibHint.setVisible(true);
					txtLibHint.setToolTipText(Messages.getString("OS2200DebugSetup_7"));
					txtLibHint.setText(Messages.getString("OS2200DebugSetup_8"));
				} else {
					txtLibHint.setVisible(false);
					txtLibHint.setText(""); //$NON-NLS-1$
					libAddress = gettxtLibName();
					setTxtLink();
				}
			}
		});

		txtLibHint = new Label(leftSubComp, SWT.NONE);
		GridData grltxtLibHint;
		grltxtLibHint = new GridData((GridData.VERTICAL_ALIGN_END));
		grltxtLibHint.horizontalSpan = 2;
		grltxtLibHint.horizontalAlignment = GridData.FILL;
		txtLibHint.setLayoutData(grltxtLibHint);
		txtLibHint.setVisible(false);

		txtLibHint.setText(""); //$NON-NLS-1$

		txtLibHint.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_RED));

		// Read-only preview, filled by setTxtLink and uppercased there.
		txtLinkLines = new Text(rightSubComp, SWT.MULTI | SWT.BORDER | SWT.WRAP | SWT.READ_ONLY);

		// The script field must exist before initFields and setFields run, and setFields fires the
		// two modify listeners above through setText.
		setDebugBuild(mainComp);
		initFields();
		setFields();

		txtDebugBuild.setFocus();
	}

	public boolean checkProps() {
		return true;
	}

	/**
	 * Copies each field into its property key; the library name goes through gettxtLibName, so a
	 * non-empty value always ends in a dot.
	 */
	public Properties setProps(Properties projProps) {
		projProps.setProperty("DebugPortNumber", txtPortNumber.getText());
		projProps.setProperty("DebugID", txtDebugID.getText());
		projProps.setProperty("DebugLibFile", gettxtLibName());
		projProps.setProperty("DebugIPCallback", txtCallbackIPAddress.getText());
		projProps.setProperty("MASMElementName", txtMASMEltName.getText());

		// Normalizes the script: carriage returns are dropped, tabs become single spaces, and the
		// text is split into lines.
		String arrayStr[] = txtDebugBuild.getText().replaceAll("\r", "").replaceAll("\t", " ").split("\n");
		StringBuffer sbuf = new StringBuffer();

		for (int i = 0; i < arrayStr.length; i++) {

			arrayStr[i] = projProperties.trimSpacesAtEnd(arrayStr[i]);

			// After trailing spaces are trimmed, lines of 78 characters or more go through
			// breakECL; each result is terminated with a newline.
			if (arrayStr[i].length() < 78) {
				sbuf.append(arrayStr[i] + "\n");
			} else {
				sbuf.append(projProperties.breakECL(arrayStr[i]) + "\n");
			}
		}

		projProps.setProperty("DebugBuildScript", sbuf.toString());

		if (chkBuilddebug.getSelection()) {
			projProps.setProperty("BuildType", "Debug");

		} else {
			projProps.setProperty("BuildType", "Standard");
		}

		return projProps;
	}

	public void addLines() {

		String curWorkPrefix = projProps.getProperty("workFile");
		// Only the text after the first '#' of the workFile property is used as the prefix, e.g.
		// "X#Y." gives "Y."; the property must be present or indexOf throws.
		int i = curWorkPrefix.indexOf("#");
		if (i >= 0) {
			curWorkPrefix = curWorkPrefix.substring(i + 1);
		}

		String[] strTemp = (txtDebugBuild.getText().trim()).split("\n");
		String strTmp0 = "@MASM,JEVZ  " + curWorkPrefix + txtMASMEltName.getText() + "," + curWorkPrefix;

		StringBuffer stringBuff = new StringBuffer(strTmp0);
		for (i = 1; i < strTemp.length; i++) {
			stringBuff.append("\n" + strTemp[i]);
		}

		txtDebugBuild.setText("");
		txtDebugBuild.setText(stringBuff.toString().toUpperCase());

	}

	public boolean makeAndDeployDebugElement() {

		try {

			// The template receives five quoted arguments in order: callback address, port, debug
			// ID, library name, and the host name resolved from the callback address. A failed
			// lookup skips deployment and is reported in the outer catch.
			codeString = NLS.bind(readInTemplate("UDebugEltTemplate.txt"), new String[] {
					"'" + txtCallbackIPAddress.getText() + "'", "'" + txtPortNumber.getText() + "'",
					"'" + txtDebugID.getText() + "'", "'" + gettxtLibName() + "'",
					"'" + InetAddress.getByName(txtCallbackIPAddress.getText()).getHostName() + "'" });

			eltName = txtMASMEltName.getText().trim();
			String fileName = eltName;
			// handle the case of trailing '/' character in elt name
			if (eltName.contains("/") && !eltName.endsWith("/")) {
				eltName = eltName.replace('/', '.');
				fileName = fileName.replace('/', '-');
			}
			linkName = fileName + ".ELT";
			subType = "elt";
			// retDeploymentValue is set true before doFinish so that doFinish or a CoreException
			// can turn it false.
			IRunnableWithProgress op = new IRunnableWithProgress() {
				public void run(IProgressMonitor monitor) throws InvocationTargetException {
					try {

						retDeploymentValue = true;
						doFinish(eltName, linkName, monitor);
					} catch (CoreException e) {
						retDeploymentValue = false;
						throw new InvocationTargetException(e);
					} finally {
						monitor.done();
					}
				}
			};
			try {
				// fork=true runs the operation off the UI thread and cancelable=false disables
				// cancelling, which is why doFinish opens its dialogs through syncExec.
				PlatformUI.getWorkbench().getProgressService().run(true, false, op);

			} // try

			catch (InterruptedException e) {
				retDeploymentValue = false;
				MessageDialog.openError(ourTab.getParent().getShell(), Messages.getString("NewOS2200FileWizard.0"), //$NON-NLS-1$
						e.getMessage());
			} // catch
			catch (InvocationTargetException e) {
				retDeploymentValue = false;
				Throwable realException = e.getTargetException();
				MessageDialog.openError(ourTab.getParent().getShell(), Messages.getString("NewOS2200FileWizard.0"), //$NON-NLS-1$
						realException.getMessage());
			} // catch
		} catch (UnknownHostException e) {
			retDeploymentValue = false;
			MessageDialog.openError(ourTab.getParent().getShell(), Messages.getString("OS2200DebugSetup_9"),
					e.getLocalizedMessage());
		}
		return retDeploymentValue;

	}

	/*
	 * The worker method. Creates the debug element from the generated code and
	 * links it into the project, reporting any failure to the user.
	 */

	void doFinish(final String elementName, final String linkName, IProgressMonitor monitor) throws CoreException {
		// Wraps the element in a one-item list for addLinks and reports two units of progress, one
		// for the link step and one at the end.
		final ElementSelectionObject masmEltObj = new ElementSelectionObject(elementName, linkName, subType);
		List<ElementSelectionObject> elements = new ArrayList<ElementSelectionObject>();
		elements.add(masmEltObj);
		monitor.beginTask(Messages.getString("NewOS2200FileWizard.2", Messages.getString("OS2200DebugSetup_10"),
				linkName), 2);
		// A status of 0 means the element was created; only then is it linked into the project.
		final long stat = OS2200FileInterface.createOS2200EltFromString(project, projProps, elementName, codeString,
				true);
		if (stat == 0L) {
			OS2200ProjectUpdate.addLinks(project, elements, monitor);
			monitor.worked(1);
			monitor.setTaskName(Messages.getString("NewOS2200FileWizard.3"));

		} else {
			retDeploymentValue = false;

			// The dialogs must run on the UI thread because this method runs on the forked worker
			// thread.
			Display.getDefault().syncExec(new Runnable() {
				@Override
				public void run() {

					// Each nonzero status picks one of three dialogs; the last appends the
					// connection message that getConnectErrorMsg derives from the status.
					if (stat == -1005L) {
						MessageDialog.openError(ourTab.getParent().getShell(), Messages.getString("NewOS2200FileWizard.4"), Messages.getString("NewOS2200FileWizard.5")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					} /* if */
					else if (stat == -1006L) {
						MessageDialog.openInformation(ourTab.getParent().getShell(), Messages.getString("NewOS2200FileWizard.4"), Messages.getString("NewOS2200FileWizard.8")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					} /* else if */
					else {
						MessageDialog.openError(ourTab.getParent().getShell(), Messages.getString("NewOS2200FileWizard.4"), Messages.getString("NewOS2200FileWizard.5") + "\n\n" + OS2200FileInterface.getConnectErrorMsg(stat, project)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					} /* else */

				}
			});

		} /* else */
		// The second unit is reported on both the success and the failure path.
		monitor.worked(1);

	}

	/**
	 * Builds the link-line preview from the work-file prefix, the current MASM element name and
	 * libAddress. Because libAddress ends in a dot, the default gives
	 * "eclipse2200*pads$lib37.debuginc". The remaining directives are fixed text, and the result
	 * is uppercased.
	 */
	void setTxtLink() {
		String curWorkPrefix = projProps.getProperty("workFile");
		int i = curWorkPrefix.indexOf("#");
		if (i >= 0) {
			curWorkPrefix = curWorkPrefix.substring(i + 1);
		}

		strLinkLines = "include " + curWorkPrefix + txtMASMEltName.getText() + " \n" + "include " + libAddress
				+ "debuginc \n" + "create reference RTS$PINIT  \n" + "resolve RTS$PINIT, TCA$$$ usi lcn  \n"
				+ "change reference (pads$init) to pads$initec2 \n" + "res all refs usi local_defs,lcn  \n"
				+ "conceal messages 108  \n";

		txtLinkLines.setText(strLinkLines.toUpperCase());
	}

	/**
	 * Requires buildType, debugID, strMASMElt, portNumber, ipAddress and libAddress to be
	 * non-null. Setting txtMASMEltName and txtLibName fires their modify listeners, which
	 * revalidate the name and can rebuild the link lines before the explicit setTxtLink at the
	 * end.
	 */
	void setFields() {

		boolean selectFlag = buildType.equals("Debug");
		chkBuilddebug.setSelection(selectFlag);
		if (selectFlag) {
			theBuildPage.setBuildType(1);
		} else {
			theBuildPage.setBuildType(0);
		}
		if (txtDebugID.getText().length() == 0) {
			txtDebugID.setText(debugID.toUpperCase());
		}

		txtDebugID.setText(debugID.toUpperCase());
		txtMASMEltName.setText(strMASMElt.toUpperCase());

		txtPortNumber.setText(portNumber.toUpperCase());
		txtCallbackIPAddress.setText(ipAddress.toUpperCase());

		txtLibName.setText(libAddress.toUpperCase());
		txtDebugID.setToolTipText(debugID);
		txtPortNumber.setToolTipText(portNumber);
		txtCallbackIPAddress.setToolTipText(ipAddress);
		txtMASMEltName.setToolTipText(strMASMElt.toUpperCase());

		txtLibName.setToolTipText(libAddress);
		setTxtLink();

	}

	/**
	 * Resets port, debug ID, library, callback address and build type without reading the
	 * Properties; the MASM element name keeps its current value.
	 */
	public void genDefaults() {
		portNumber = "1023";
		debugID = genDebugID();

		libAddress = PADS_LIB;
		ipAddress = genIPCallback();
		buildType = "Standard";
		setFields();

	}

	String genDebugID() {
		Date today = Calendar.getInstance().getTime();
		// Masking with 0xffffff keeps the low 24 bits of the current epoch milliseconds, so the
		// suffix is a decimal between 0 and 16777215, e.g. project "P" can give "P.3886173".
		return projName + "." + Long.toString(today.getTime() & 0xffffffl);
	}

	String genIPCallback() {
		try {
			// On failure the localized message text itself becomes the callback address value.
			return InetAddress.getLocalHost().getHostAddress();
		} catch (UnknownHostException e) {
			return Messages.getString("OS2200DebugSetup_11");
		}
	}

	/**
	 * Each setting is read with a default, and a stored value that is blank after trimming is
	 * replaced by that same default.
	 */
	void initFields() {
		debugID = projProps.getProperty("DebugID", genDebugID());
		if (debugID.trim().length() == 0) {
			debugID = genDebugID();
		}
		portNumber = projProps.getProperty("DebugPortNumber", "1023");
		if (portNumber.trim().length() == 0) {
			portNumber = "1023";
		}
		ipAddress = projProps.getProperty("DebugIPCallback", genIPCallback());
		if (ipAddress.trim().length() == 0) {
			ipAddress = genIPCallback();
		}
		// When the key is absent the raw project name is used unfiltered; derivation below runs
		// only when that result is blank.
		strMASMElt = projProps.getProperty("MASMElementName", projName);
		if (strMASMElt.trim().length() == 0) {

			// derive the element name from the project name: drop illegal characters, at most 12 chars
			String strMasmDebugger = projName.replaceAll("([^\\w$-])", "");
			// For example, "Debugger_Project_1" keeps all its characters because '_' is a word
			// character and is cut to "Debugger_Pro"; a name made only of removed characters falls
			// back to DEFAULT_MASM_ELT_NAME.
			strMASMElt = (strMasmDebugger.trim().length() > 12) ? strMasmDebugger.substring(0, 12) : strMasmDebugger;

			if (strMASMElt.trim().length() <= 0) {
				strMASMElt = DEFAULT_MASM_ELT_NAME;
			}

			setStrMASMElt(strMASMElt);
		}

		libAddress = projProps.getProperty("DebugLibFile", PADS_LIB);
		if (libAddress.trim().length() == 0) {
			libAddress = PADS_LIB;
		}
		buildType = projProps.getProperty("BuildType", "");
		if (buildType.trim().length() == 0) {
			buildType = "Standard";
		}

	}

	/**
	 * Creates the editable debug build script spanning two grid columns. Typed text is forced to
	 * uppercase by the verify listener, and the initial text is uppercased explicitly.
	 */
	public void setDebugBuild(Composite parent) {
		Composite debugBuildComposite = new Composite(parent, SWT.NONE);
		GridLayout gl = new GridLayout();
		gl.numColumns = 1;
		debugBuildComposite.setLayout(gl);
		GridData gridData = new GridData(GridData.FILL_BOTH);

		gridData.horizontalSpan = 2;

		debugBuildComposite.setLayoutData(gridData);
		txtDebugBuild = new Text(debugBuildComposite, SWT.MULTI | SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL);
		GridData gdScript = new GridData(GridData.FILL_BOTH);
		gdScript.widthHint = 250;
		gdScript.heightHint = 250;
		txtDebugBuild.addVerifyListener(new VerifyListener() {

			public void verifyText(VerifyEvent aVerifyEvent) {
				aVerifyEvent.text = aVerifyEvent.text.toUpperCase();
			}
		});

		txtDebugBuild.setLayoutData(gdScript);
		txtDebugBuild.setFont(parent.getParent().getFont());

		if (projProps == null) {
			txtDebugBuild.setText(Messages.getString("OS2200ProjectBuildScript.1").toUpperCase());
		} else {
			txtDebugBuild.setText(projProps.getProperty("DebugBuildScript", "").toUpperCase());
		}

	}

	public Text getDebugBuildScript() {
		return txtDebugBuild;
	}

	public String readInTemplate(String file) {
		OS2200CorePlugin.logger.debug(file);
		String code = null;
		InputStream fileSt = null;
		try {
			// The resource name is resolved relative to this class's package.
			fileSt = getClass().getResourceAsStream(file);
			int count;
			count = fileSt.available();

			// The buffer is sized from available() plus 100 bytes of slack and grows when full. The
			// loop keeps reading at the advancing offset until end of stream.
			byte[] codeB = new byte[count + 100];
			OS2200CorePlugin.logger.debug("count " + count + " " + codeB.length);

			int cntIn = 0;
			int countin = 0;
			int index = 0;
			while (cntIn != -1) {
				cntIn = fileSt.read(codeB, index, codeB.length - index);
				OS2200CorePlugin.logger.debug("cntIn " + cntIn);
				if (cntIn != -1) {
					countin = countin + cntIn;
					index = index + cntIn;
					if (index == codeB.length) {
						codeB = Arrays.copyOf(codeB, codeB.length * 2);
					}

				}

			}

			OS2200CorePlugin.logger.debug("countin " + countin);
			// Bytes are decoded with the platform default charset. On an IOException the method
			// logs the error and returns null.
			code = new String(codeB, 0, countin);

		} catch (IOException e) {
			OS2200CorePlugin.logger.error("Fenrenix Internal Error", e);
		} finally {
			if (fileSt != null) {
				try {
					fileSt.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				fileSt = null;
			}
		} /* try/catch */
		return code;

	}

	public final String getStrLinkLines() {

		return strLinkLines;
	}

	/**
	 * @param strLinkLines
	 *            the link lines to set
	 */
	public final void setStrLinkLines(String strLinkLines) {
		this.strLinkLines = strLinkLines;
	}

	/**
	 * Copies the four widget values into their fields and returns false only when every one equals
	 * its stored property, ignoring case. A null Properties or any missing or changed value
	 * returns true; the library name and build type are not compared.
	 */
	boolean reloadRequired() {
		boolean retVal = false;

		portNumber = txtPortNumber.getText();
		debugID = txtDebugID.getText();
		ipAddress = txtCallbackIPAddress.getText();
		strMASMElt = txtMASMEltName.getText();

		if (null != projProps) {
			if (portNumber.equalsIgnoreCase(projProps.getProperty("DebugPortNumber"))) {
				if (debugID.equalsIgnoreCase(projProps.getProperty("DebugID"))) {
					if (ipAddress.equalsIgnoreCase(projProps.getProperty("DebugIPCallback"))) {
						if (strMASMElt.equalsIgnoreCase(projProps.getProperty("MASMElementName"))) {
							return retVal;
						} /* if */
					}

				}

			}

		} /* if */
		retVal = true;

		return retVal;
	} /* reloadRequired */

	/**
	 * Writes into the Properties object passed to the constructor.
	 */
	public void setProps() {
		setProps(projProps);

	}

	public final void setStrMASMElt(String strMASMElt) {
		this.strMASMElt = strMASMElt;
	}

	public final String getStrMASMElt() {
		return strMASMElt;
	}

	/**
	 * @return the chkBuilddebug
	 */
	public Button getChkBuilddebug() {
		return chkBuilddebug;
	}

	/**
	 * Trims the library name and appends a dot when one is missing, so "MYQUAL*LIB" becomes
	 * "MYQUAL*LIB."; an empty name stays empty. The result is also stored in lbName.
	 */
	private String gettxtLibName() {

		lbName = txtLibName.getText().trim();
		if (lbName.length() > 0 && !lbName.endsWith(".")) {
			lbName += ".";

		}

		return lbName;
	}

} /* class */
