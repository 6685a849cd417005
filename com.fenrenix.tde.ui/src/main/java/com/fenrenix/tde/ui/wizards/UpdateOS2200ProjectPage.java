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
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import org.apache.jcs.JCS;
import org.apache.jcs.access.exception.CacheException;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.help.IWorkbenchHelpSystem;
import org.eclipse.ui.texteditor.MarkerUtilities;

/**
 * This class represents the first page of the update os2200 Project wizard
 */

public class UpdateOS2200ProjectPage extends WizardPage {

    /**
     * Set true each time the page is shown and cleared only when the element list cannot be read. A failed connection
     * leaves it true and marks the page incomplete instead.
     */
    private boolean finishOk = true;

    private ElementSelection eltSelection;

    private IProject project;

    private ArrayList infolist;

    // Will contain information on ES (ElementNames) and Links
    private InfoPack infPack;

    // Host account name chosen from OS 2200 Project Property page
    private String loginName;

    // Host account chosen from OS 2200 Project Property page
    private LoginAccount ll;

    // QSF name chosen from OS 2200 Project Property page
    private String workFile;

    // CIFSHOST name chosen from Host Account
    private String cifsHost;

    // qualFile = workFile+"." + "Share Name" on the cifs machine
    private String qualFile;

    private static JCS infoPackCache;

    private static Cache cacheObject = null;

    private static final String REGION = "ELEMENT_LIST";

    /**
     * @param pageName
     *            page name of this wizard page
     */
    public UpdateOS2200ProjectPage(final String pageName) {
        super(pageName);
    }

    /**
     * @param pageName
     *            page name of this wizard page
     * @param title
     *            title of this wizard page
     * @param titleImage
     *            image for this wizard page
     */
    public UpdateOS2200ProjectPage(final String pageName, final String title, final ImageDescriptor titleImage) {
        super(pageName, title, titleImage);
    }

    public void createControl(final Composite parent) {

        final Composite composite = new Composite(parent, SWT.NONE);
        composite.setFont(parent.getFont());

        initializeDialogUnits(parent);

        // f1 help.
        final IWorkbench workbench = PlatformUI.getWorkbench();
        final IWorkbenchHelpSystem helpSystem = workbench.getHelpSystem();
        helpSystem.setHelp(composite, "com.fenrenix.tde.ui.context_update_os22200_projects_screen_help");

        final GridLayout layout = new GridLayout();
        composite.setLayout(layout);
        final GridData gridData = new GridData(GridData.VERTICAL_ALIGN_BEGINNING | GridData.FILL_HORIZONTAL);
        composite.setLayoutData(gridData);

        createEltSelector(composite);

        setErrorMessage(null);
        setMessage(null);
        setControl(composite);
    }

    /*
     * Initialize the element selector from the qsf file
     */
    @Override
    public void setVisible(final boolean visible) {

        super.setVisible(visible);

        if (visible) {
            finishOk = true;
            setErrorMessage(null);
            setPageComplete(true);

            // This local hides the project field, so all of the work below uses the wizard's
            // current project.
            final IProject project = ((UpdateOS2200ProjectContents)getWizard()).getProject();

            long errorRC = 0;
            try {
                // A nonzero code means the connection failed. The page then shows the message,
                // logs it, attaches a problem marker and stops before any table of contents is
                // read.
                errorRC = OS2200ProjectUpdate.connectOS2200(project, true);
                if (errorRC != 0) {
                    setErrorMessage(OS2200FileInterface.getConnectErrorMsg(errorRC, project));
                    final HashMap map = new HashMap();
                    map.put(IMarker.SEVERITY, new Integer(IMarker.SEVERITY_ERROR));
                    // The marker text is taken from the page's error message, so setErrorMessage
                    // must run first.
                    MarkerUtilities.setMessage(map, this.getErrorMessage());
                    OS2200CorePlugin.logger.info(this.getErrorMessage());
                    try {
                        // Attach the problem marker to the project
                        MarkerUtilities.createMarker(project, map, IMarker.PROBLEM);
                    } catch (final Exception ex) {
                        OS2200CorePlugin.logger.warn("Exception from createMarker", ex);
                    }
                    setPageComplete(false);
                    return;
                }
            } catch (Exception ex) {
                // Any exception from connecting is logged, shown as the page's error message and
                // leaves the page incomplete.
                OS2200CorePlugin.logger.warn("Exception from connectOS2200", ex);
                setErrorMessage(ex.toString());
                setPageComplete(false);
                return;
            }

            // get the host name
            loginName = ((UpdateOS2200ProjectContents)this.getWizard()).getHostName();

            ll = LoginAccount.getLoginAccount(loginName);

            // Get the CIFS Host Name for use in the error msg if reading TOC fails
            final String cifsHostId = ll.getHostAccount().getCifsHostId();

            workFile = ((UpdateOS2200ProjectContents)(getWizard())).getWorkFile();
            final String cifsLocationName = OS2200FileInterface.getCIFSDir(project);

            setDescription(Messages.getString("UpdateOS2200ProjectContents.4", workFile));

            File testFile = null;
            Properties props = null;
            // props stays null if reading fails. Only the nShare fallback path below reads it.
            try {
                props = OS2200ProjectUpdate.getProperties(project);
            } catch (CoreException e) {
                e.printStackTrace();
            }

            // Standard and custom shares use the CIFS directory as given. Only nShare rewrites it
            // to the share root.
            switch (OS2200ProjectUpdate.getShareState(project)) {

                case stdShare:
                    testFile = new File(cifsLocationName);
                    break;

                case cstShare:

                    testFile = new File(cifsLocationName);
                    break;

                case nShare:

                    String modifiedCIFSLocationName;

                    // Strip the STD# or SHARED# part, if any, from the CIFS location
                    if (cifsLocationName.contains("STD#")) {
                        // STD# is checked before SHARED#. For example, "\\H\S\STD#X" becomes
                        // "\\H\S\".
                        modifiedCIFSLocationName = cifsLocationName.substring(0, cifsLocationName.indexOf("STD#"));
                    } else if (cifsLocationName.contains("SHARED#")) {
                        modifiedCIFSLocationName = cifsLocationName.substring(0, cifsLocationName.indexOf("SHARED#"));
                    } else if (props == null) {
                        // Without the project properties the share root cannot be built
                        setErrorMessage(Messages.getString("NewOS2200ProjectPageOne.10", workFile, cifsHostId));
                        finishOk = false;
                        return;
                    } else {
                        // Reset cifsLocationName based on Location/Share
                        modifiedCIFSLocationName =
                                "\\\\" + ll.getHostAccount().getCifsHostId() + "\\"
                                        + props.getProperty("ProjectShare")
                                        + "\\";
                    }

                    testFile = new File(modifiedCIFSLocationName);
                    break;

                default:
                    break;
            }

            final Path baseDir = new Path(testFile.getPath());

            // The table of contents is read from the expanded project path, not from the share
            // root kept in baseDir.
            final Path fullProjBaseDir = TDECoreUtilities.getFullProjectpath(baseDir);

            final List projectTOC = TDECoreUtilities.readTOC(fullProjBaseDir.toFile().getAbsoluteFile());

            // Convert to ElementSelectionObject
            final List<ElementSelectionObject> projectTOCAsESO = new ArrayList(projectTOC.size());
            for (Iterator<String> iter = projectTOC.iterator(); iter.hasNext();) {

                // Each table of contents entry is taken as a String and gets empty strings for the
                // other two fields.
                projectTOCAsESO.add(new ElementSelectionObject(iter.next(), "", ""));
            }

            eltSelection.setLastRefreshedLabel(baseDir, fullProjBaseDir.toFile());

            infPack = new InfoPack();
            infPack.setQSFName(workFile);

            // Sort ES types in ascending order
            Collections.sort(projectTOCAsESO, new ElementSelectionObjectComparator());

            // The cast holds because projectTOCAsESO was created as an ArrayList.
            infPack.setInfoList((ArrayList)(projectTOCAsESO));

            // The returned InfoPack replaces the one built above. Its list being null is what
            // signals the read failure below.
            infPack = OS2200FileInterface.lnkProjWithElementNames(project, infPack);
            infolist = infPack.getInfoList();

            // This replaces the description set earlier and uses the QSF name from the returned
            // pack.
            setDescription(Messages.getString("NewOS2200ProjectWizard.10", infPack.getQSFName()));

            if (infolist != null) {

                eltSelection.initialize(infolist, 1, project, baseDir, true);

            } else {
                // The message names both the work file and the CIFS host. Finishing is then
                // blocked through canFinish.
                setErrorMessage(Messages.getString("NewOS2200ProjectPageOne.10", workFile, cifsHostId));
                finishOk = false;

            }
        }
    }

    public boolean canFinish() {
        return finishOk;
    }

    private void createEltSelector(final Composite parent) {

        eltSelection = new ElementSelection(parent, workFile, SWT.NONE);
    }

    /**
     * These getters delegate to the selector, so they need createControl to have run first.
     */
    public ArrayList getElementNames() {
        return eltSelection.getElementNames();
    }

    public ArrayList getLinkNames() {
        return eltSelection.getLinkNames();
    }

    public ArrayList getESOList() {
        return eltSelection.getESOList();
    }

    /*
     * gets the ProjectInfo for workFile and caches it
     */
    private void fetchDataAndCache(final String projName, final String machineName) {
        try {
            // get the ProjectInfo for workFile
            infPack = OS2200FileInterface.getInfo(project, projName, machineName);

            // cache the ProjectInfo for workFile
            final InfoPack infPackClone = new InfoPack(infPack);
            final StringBuffer buffer = new StringBuffer(256);
            buffer.append(cifsHost).append("#").append(qualFile).append("#").append("NamesWithSubTypes");
            infoPackCache.put(buffer.toString(), infPackClone);
        } catch (final CacheException e) {
            // log exception
            e.printStackTrace();
        }

    }

    /*
     * get the HostAccount name and the SF name in "wfile" and returns the SF Name
     */
    private String getWorkFileAndLogin(final StringBuffer wfile) {
        // get the host name
        wfile.append(((UpdateOS2200ProjectContents)this.getWizard()).getHostName());

        // get the project name
        return ((UpdateOS2200ProjectContents)this.getWizard()).getWorkFile();
    }

}
