package com.fenrenix.tde.ui.wizards;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.os2200.util.TDECoreUtilities;
import com.fenrenix.tde.core.ElementSelection;
import com.fenrenix.tde.core.ElementSelectionObject;
import com.fenrenix.tde.core.ElementSelectionObjectComparator;
import com.fenrenix.tde.core.InfoPack;
import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.core.OS2200FileInterface;
import com.fenrenix.tde.core.OS2200ProjectUpdate;
import com.fenrenix.telnet.lib.hostaccount.LoginAccount;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.PlatformUI;

/**
 * <dl>
 * <dt>
 * <b>Purpose:</b>
 * </dt>
 * 
 * <dd>A Create Project Wizard Page for user to select applicable Clearpath files and install them as links in the new
 * project. This page walks you through the selection of user options and in the specification of the link names and
 * eventually file names(if required).</dd>
 * </dl>
 */

public class NewOS2200ProjectPageTwo extends WizardPage {
	
	private LoginAccount loginAccount = null;

	/**
	 * Login Name
	 */
	private String hostName;

	
	private String qualFile; // CIFS specification of files.

	/**
	 * Folder containing QSF.
	 */
	private String CIFSDir;
	private String cifsHost;
	
	/**
	 * The selection scheme for elements
	 */
	private ElementSelection eltSelection;

	private IProject projHandle;
	
	private String INFOPACK = "";
	String workFile;
	String shareName;
	ArrayList<?> infolist;
	InfoPack infoPack;
	OS2200ProjectUpdate.Share shareState;
	public static Path CIFSPath = null;
	
	/**
	 * An optional pre-initialization list of elements to be added to the project. The project can be created with
	 * selected elements already installed.
	 */
	Hashtable<String, ?> eltPrelist;
	
	public void setEsoList(Hashtable<String, ?> eltPrelist) {
		this.eltPrelist = eltPrelist;
	}

	/**
	 * Constructor
	 * 
	 * @param pageName -
	 *            The name of the page
	 */
	public NewOS2200ProjectPageTwo(String pageName) {
		super(pageName);
	}

	/**
	 * Constructor
	 * 
	 * @param pageName -
	 *            The name of the page
	 * @param title -
	 *            The title of the page
	 * @param titleImage -
	 *            The image for the page
	 */
	public NewOS2200ProjectPageTwo(String pageName, String title, ImageDescriptor titleImage) {
		super(pageName, title, titleImage);
		// Only this constructor marks the page incomplete. A page built with the one-argument
		// constructor keeps the WizardPage default.
		setPageComplete(false);
	}

	/**
	 * Create the control for this page.
	 * 
	 * @see org.eclipse.jface.dialogs.IDialogPage#createControl(org.eclipse.swt.widgets.Composite)
	 */
	public void createControl(Composite parent) {
		Composite control = new Composite(parent, SWT.NULL);
		control.setFont(parent.getFont());
		initializeDialogUnits(parent);
		PlatformUI.getWorkbench().getHelpSystem().setHelp(control, "com.fenrenix.tde.ui.context_create_os2200_project_screen_help");
		control.setLayout(new GridLayout());
		control.setLayoutData(new GridData(GridData.GRAB_HORIZONTAL | GridData.HORIZONTAL_ALIGN_FILL
				| GridData.VERTICAL_ALIGN_BEGINNING));
		// The selector has to exist before setVisible runs, because setVisible only resets and
		// initializes eltSelection and never creates it.
		createEltSelector(control);
		setErrorMessage(null);
		setMessage(null);
		setControl(control);
	}

	/**
	 * Get the list of ElementSelectionObjects to be exploited.
	 * 
	 * @return List - The list of ElementSelectionObjects
	 * 
	 */
	public  ArrayList<?> getESOList() {
		return eltSelection.getESOList();
	}

	/**
	 * getElementNames - This methods get a list of the elements that were selected.
	 * 
	 * @return List - The list of the selected elements
	 */
	public  ArrayList<?> getElementNames() {
		return eltSelection.getElementNames();
	}

	public  ArrayList<?> getLinkNames() {
		return eltSelection.getLinkNames();
	}

	/**
	 * Called when the page visibility state is switched. When the page is shown, this method reads the element list
	 * of the work file and initializes the element selector with it.
	 * 
	 * @param isVisible -
	 *            boolean Specifies whether the page is made visible or not
	 */
	
	public void setVisible(boolean isVisible) {
		super.setVisible(isVisible);
		setErrorMessage(null);
		// Work happens only when the page is shown. Hiding it just clears the error message.
		if (isVisible == false) {
			return;
		}
		
		try {
			// Create the links for the project contents.
			hostName = ((NewOS2200ProjectWizard) getWizard()).getHostName();
			shareName = ((NewOS2200ProjectWizard) getWizard()).getShareName();
			shareState = ((NewOS2200ProjectWizard) getWizard()).getShareState();
			OS2200CorePlugin.logger.debug("login name is " + hostName);
			loginAccount = LoginAccount.getLoginAccount(hostName);
			OS2200CorePlugin.logger.debug("retrieved login Account");
			cifsHost = loginAccount.getHostAccount().getCifsHostId();
			OS2200CorePlugin.logger.debug("retrieved Host ID");
			projHandle = ((NewOS2200ProjectWizard) getWizard()).getProjectHandle();

			workFile = ((NewOS2200ProjectWizard) getWizard()).getWorkFile(shareState, loginAccount,
					shareName, true);
			qualFile = workFile;

			CIFSDir = OS2200FileInterface.getCIFSFromQualFile(cifsHost, qualFile, shareName);
			
			// Clears the search filters left over from an earlier showing, so coming back to this
			// page lists every element unfiltered.
			if (eltSelection != null){
				eltSelection.setSearchText("");
				eltSelection.setLinkSearchText("");
			}
				
		// showWhile runs the Runnable synchronously on the UI thread with a busy cursor. infolist
		// and infoPack are therefore set by the time the code below reads them.
		BusyIndicator.showWhile(this.getShell().getDisplay(), 
				new Runnable(){
					public void run() {
	                File file = null;
	                
	                // cstShare and stdShare use CIFSDir as returned. nShare cuts CIFSDir at the
	                // first "STD#" or "SHARED#", so "X\STD#Y" becomes "X\". If neither marker is
	                // present it is rebuilt as \\cifsHost\shareName\.
	                switch (shareState){
	                    case cstShare:  
	                        file = new File(CIFSDir);
                       	break;
	                     
	                    case stdShare:
	                       	file = new File(CIFSDir);
                    	break;
	                       	
	                    case nShare:
	                    	if(CIFSDir.contains("STD#"))
	                    	   	CIFSDir=CIFSDir.substring(0,CIFSDir.indexOf("STD#"));
	                    	else if(CIFSDir.contains("SHARED#"))
	                        		CIFSDir=CIFSDir.substring(0,CIFSDir.indexOf("SHARED#"));
	                        else{
	                        		String cifsHostName = loginAccount.getHostAccount().getCifsHostId();
	                        		CIFSDir= "\\\\"+cifsHostName+"\\"+shareName+"\\";
	                        }
	                        file = new File(CIFSDir);
	                	break;
	                }
	                
	                // CIFSPath is static, so every instance sees the path from the page shown most
	                // recently.
	                CIFSPath = new Path(file.getPath());
					File projectFileLocation =TDECoreUtilities.getFullProjectpath(CIFSPath).toFile();
					// Each name from the table of contents becomes an ElementSelectionObject with
					// an empty link name and subtype.
					List<String> eltList = TDECoreUtilities.readTOC(projectFileLocation);
					List<ElementSelectionObject> eltList1 = new ArrayList<ElementSelectionObject>(eltList.size());
					for(String elementName : eltList)
					{
						ElementSelectionObject eso_=new ElementSelectionObject(elementName, "", "");
						eltList1.add(eso_);
					}
					eltSelection.setLastRefreshedLabel(CIFSPath,projectFileLocation.getAbsoluteFile());
					InfoPack infoPack1 = new InfoPack();
					infoPack1.setQSFName(workFile);
					// The list is sorted before linking, so infolist comes back in comparator
					// order.
					Collections.sort(eltList1, new ElementSelectionObjectComparator());
					infoPack1.setInfoList((ArrayList) eltList1);
					// The returned InfoPack replaces infoPack1, and its info list becomes
					// infolist.
					infoPack=OS2200FileInterface.lnkProjWithElementNames(((NewOS2200ProjectWizard) getWizard()).getProjectHandle(),infoPack1);
					
					infolist=infoPack.getInfoList();
				}
		});
	// This inner try keeps errors from preselection and initialize apart from lookup errors. Both
	// show the same message.
	try {
			if (eltPrelist != null) {
				// Preselected names that are not in infolist are skipped silently. Matches get a
				// generated link name and are flagged notLinkedYet.
				for (String elm : eltPrelist.keySet()) {
					ElementSelectionObject eso = OS2200FileInterface.findbyeltname(infolist, elm);
					if (eso != null) {
						eso.linkName = generateLinkName(eso, (String) eltPrelist.get(elm));
						eso.notLinkedYet = true;
					}
				}
			}
			// initialize runs even when infolist is null. The error message is set only
			// afterwards.
			eltSelection.initialize(infolist, 0, projHandle, CIFSPath, true);
			setDescription(Messages.getString("NewOS2200ProjectWizard.10", infoPack
					.getQSFName()));
			if (infolist == null) {
				setErrorMessage(Messages.getString("NewOS2200ProjectPageOne.10", workFile,
						hostName));

			}
		} catch (Exception e) {
			setErrorMessage(Messages.getString(
					"NewOS2200ProjectPageOne.10", workFile, hostName));
			OS2200CorePlugin.logger.error(
					"Error getting file list for new Project.", e);
		}

	} catch (Throwable e) {
		setErrorMessage(Messages.getString("NewOS2200ProjectPageOne.10",
				workFile, hostName));
		OS2200CorePlugin.logger.error("Error getting file list for new Project.", e);
	}
 }

	/**
	 * Appends subType unless the last dot suffix already equals it, ignoring case. "FOO" with "C"
	 * gives "FOO.C", and "FOO.c" with "C" stays "FOO.c". "FOO.H" with "C" gives "FOO.H.C".
	 */
	public String generateLinkName(ElementSelectionObject eso, String subType) {
		OS2200CorePlugin.logger.debug("");
		String name = eso.elementName;
		String link = name + "." + subType;
		int dot = name.lastIndexOf('.');
		if (dot != -1) {
			String suffix = name.substring(dot + 1);
			if (suffix.equalsIgnoreCase(subType)) {
				link = name;
			}
		}
		return link;
	}

	/**
	 * Create the selector for Elements (libs).
	 * 
	 * @param control -
	 *            The parent composite
	 */
	private void createEltSelector(Composite control) {
		// Add element/link selector.
		eltSelection = new ElementSelection(control, workFile, 0);
	}

}
