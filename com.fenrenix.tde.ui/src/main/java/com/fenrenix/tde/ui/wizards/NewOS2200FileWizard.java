/*
 * An Eclipse "new file" wizard that creates an element in the work file of an OS 2200 project,
 * links it into the project and opens it in an editor. The workbench calls init first, which
 * resolves the project from the selection, reads its properties and connects; on a good connection
 * populateEsoList fills esolist from the CIFS directory. addPages then builds the single page with
 * that list. canFinish and the page's error state both follow finishOk and finishOkErrMsg, which
 * init and populateEsoList set. performFinish reads the page and runs doFinish, which reports
 * through returnvalue and newResource.
 */
package com.fenrenix.tde.ui.wizards;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.os2200.util.TDECoreUtilities;
import com.fenrenix.tde.core.ElementSelectionObject;
import com.fenrenix.tde.core.InfoPack;
import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.core.OS2200FileInterface;
import com.fenrenix.tde.core.OS2200ProjectUpdate;
import com.fenrenix.tde.ui.UiPlugin;
import com.fenrenix.tde.ui.actions.OpenFileAction;
import com.fenrenix.tde.ui.views.OS2200WorkFile;
import com.fenrenix.telnet.lib.hostaccount.HostAccount;
import com.fenrenix.telnet.lib.hostaccount.LoginAccount;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectNature;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableContext;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;

/**
 * 
 * The wizard for creating a new OS 2200 File.
 *
 */

public class NewOS2200FileWizard extends Wizard implements INewWizard {
    /**
     * Stored only once init finds the OS 2200 nature; addPages passes it to the page constructor.
     */
    IStructuredSelection selection;
    /**
     * Null means no usable project: canFinish and performFinish both refuse to proceed when it is
     * null.
     */
    IProject project=null;
    IProjectNature nature = null;
    /**
     * Loaded in init; the hostID and workFile keys are read from it, and it is passed to
     * createOS2200Elt and getCIFSDir.
     */
    Properties properties = null;
    /**
     * Assigned only inside populateEsoList from InfoPack.getInfoList. Because addPages hands it to
     * the page, init must run before addPages.
     */
    ArrayList esolist = null;
    /**
     * Set by doFinish through findMember, so it stays null if the link path does not resolve.
     */
    IResource newResource = null;
    public NewOS2200FileWizardPage page;
    String eltName;
    String linkName;
    String subType;
    String loginName;
    String workFile;
    String cifsHost;
    String dShare;
    /**
     * Starts true; connect, CIFS or listing failures in init and populateEsoList set it false,
     * which disables Finish and puts the page in error state.
     */
    boolean finishOk =true;
    /**
     * Starts empty so the length check after the progress dialog can tell whether any message was
     * recorded.
     */
    String finishOkErrMsg="";
    /**
     * Set only when the work file's CIFS path exists but is not a directory; it keeps the generic
     * message from replacing the specific one.
     */
    private boolean isDataFile = false;
    String charConvType;
    private boolean returnvalue;
 
    /**
     * Performs the finish.
     */
    public boolean performFinish() {

        if (page == null || project == null)
            return false;

        // Slashes become dots, for example "src/main" is passed on as "src.main".
        eltName = page.getEltName();
        eltName = eltName.replace('/', '.');
        linkName = page.getLinkname();
        subType = page.getSubType();
        // The character conversion choice travels into the ElementSelectionObject built in
        // doFinish.
        charConvType = page.getcharConversion();
        
        // Reset on every Finish; the CoreException handler below and a failed creation clear it. It is a field
        // because the anonymous Runnable cannot assign a local.
        returnvalue = true;
        // showWhile runs the Runnable on this thread while showing a busy cursor, so returnvalue
        // is final by the time it is returned.
        BusyIndicator.showWhile(Display.getDefault(), new Runnable() {
            public void run() {
                try {
                    doFinish(eltName,
                            linkName, new NullProgressMonitor());
                } catch (CoreException e) {

                    // A CoreException from doFinish is logged and shown in an error dialog, and
                    // Finish then reports failure.
                    OS2200CorePlugin.logger.error(e.getMessage(), e);
                    MessageDialog.openError(getShell(), Messages
                            .getString("NewOS2200FileWizard.0"), e
                            .getMessage());
                    returnvalue = false;
                }
            }
        });
 
        return  returnvalue;
    }

    
    
    /**
     * The worker method. It will find the project, create the Elt, create the
     * link in the OS 2200 project and open the file.
     */
    void doFinish(String elementName, String linkName, IProgressMonitor monitor)
            throws CoreException {

        // The empty fourth argument is passed as is. The object is wrapped in a list because
        // addLinks takes a list of links.
        ElementSelectionObject object = new ElementSelectionObject(elementName, linkName, this.subType,"",charConvType); //$NON-NLS-1$
        List createOmLinks = new ArrayList();
        createOmLinks.add(object);

        // create the element
        monitor.beginTask(Messages.getString("NewOS2200FileWizard.2",
                elementName, linkName), 2); //$NON-NLS-1$
        final long stat;
        // The status decides the rest of the method; it is final so the Runnable in the else
        // branch can read it.
        stat = OS2200FileInterface.createOS2200Elt(properties, elementName);
        // Only status 0 adds the link and opens the editor. Any other status shows a dialog,
        // adds no link, and makes performFinish return false.
        if (stat == 0) {
            // adds the link to OS 2200 project
            OS2200ProjectUpdate.addLinks(project, createOmLinks, monitor);
            // First of two ticks declared in beginTask; the second is at the end of the method and
            // is reached on both branches.
            monitor.worked(1);
            monitor
                    .setTaskName(Messages
                            .getString("NewOS2200FileWizard.3")); //$NON-NLS-1$
            // The link lives directly under the project, for example project "/P" with link
            // "a.txt" gives "/P/a.txt".
            IPath path = project.getFullPath().append(linkName);
            newResource = ResourcesPlugin.getWorkspace().getRoot().findMember(
                    path);
            // Unlike findMember, getFile returns a handle even when the resource does not exist;
            // OpenFileAction receives this handle.
            IFile file = project.getWorkspace().getRoot().getFile(path);
            IWorkbenchPage page = PlatformUI.getWorkbench()
                    .getActiveWorkbenchWindow().getActivePage();
            // opens the link into an editor.
            try {
                // The local file name joins the full project path of the CIFS directory and the
                // element name; createUnInitializedFile receives the CIFS copy and this path.
                String cifsLocDir = OS2200FileInterface.getCIFSDir(OS2200ProjectUpdate.getProperties(file.getProject()));
                IPath cifsPath = new Path(cifsLocDir);
                String extractedFile = TDECoreUtilities.getFullProjectpath(cifsPath)
                + File.separator + object.elementName;

                TDECoreUtilities.getInstance().createUnInitializedFile(new File(cifsLocDir + File.separator + object.elementName),
                		new File(extractedFile));
                // The open action uses the active page captured above.
                OpenFileAction openAction = new OpenFileAction(page);
                openAction.initiateOpenElement(file);
            } catch (Exception e) {
                // Failures while preparing or opening the file are only logged, so returnvalue
                // stays true and Finish still succeeds.
                OS2200CorePlugin.logger.error(e.getMessage(), e);
            }
        } else {
            // A non-zero status marks Finish as failed; syncExec runs the dialog on the UI thread
            // and waits, and since doFinish already runs there the Runnable runs at once.
            returnvalue = false;
            Display.getDefault().syncExec(new Runnable() {
                public void run() {
                    // The codes -1005, -1007 and -1006 each select their own dialog; -1007 names
                    // the work file, and -1006 uses an information dialog rather than an error
                    // one.
                    if (stat == -1005L) {
                        MessageDialog
                                .openError(
                                        getShell(),
                                        Messages
                                                .getString("NewOS2200FileWizard.4"), Messages.getString("NewOS2200FileWizard.5")); //$NON-NLS-1$ //$NON-NLS-2$
                    }else
                        if (stat == -1007L) {
                            MessageDialog
                                    .openError(
                                            getShell(),
                                            Messages
                                                    .getString("NewOS2200FileWizard.4"), Messages.getString("CommonErrorMessages.FileExclUse", workFile));
                        }else
                        if (stat == -1006L)
                        {
                            MessageDialog
                            .openInformation(
                                    getShell(),
                                    Messages
                                            .getString("NewOS2200FileWizard.4"), Messages.getString("NewOS2200FileWizard.8")); //$NON-NLS-1$ //$NON-NLS-2$
                        }else {
                        // Any other status shows the same headline as -1005 plus the text from
                        // getConnectErrorMsg for that status.
                        MessageDialog
                                .openError(
                                        getShell(),
                                        Messages
                                                .getString("NewOS2200FileWizard.4"), Messages.getString("NewOS2200FileWizard.5") + "\n\n" + OS2200FileInterface.getConnectErrorMsg(stat,project)); //$NON-NLS-1$ //$NON-NLS-2$
                    }
                }
            });
        }
        monitor.worked(1);
    }

    /**
     * Returns null rather than an empty list when no resource was found.
     */
    public List getNewResources() {
        if (newResource != null) {
            List newResources = new ArrayList();
            newResources.add(newResource);
            return newResources;
        }
        return null;
    }

    /**
     * Adds the wizard pages.
     */

    public void addPages() {
        // The banner image is resolved against the plugin bundle root; any failure is ignored, so
        // the wizard still opens without it.
        URL url = UiPlugin.getDefault().getBundle().getEntry("/");
        try {
            url = new URL(url, "icons/banners/newfile_wiz.gif"); //$NON-NLS-1$
            setDefaultPageImageDescriptor(ImageDescriptor
                    .createFromURL(url));
        } catch (Exception e) {
        }
        
        super.addPages();
        this.setWindowTitle(Messages.getString("NewOS2200FileWizard.4")); //$NON-NLS-1$
        // Built here, after init, so it receives the stored selection and the list that init may
        // have filled.
        page = new NewOS2200FileWizardPage(selection);
        page.setTitle(Messages.getString("NewOS2200FileWizard.1")); //$NON-NLS-1$
        page.setDescription(Messages.getString("NewOS2200FileWizard.7")); //$NON-NLS-1$
        page.setEsoList(esolist);
        addPage(page);
        // When init or populateEsoList recorded a failure, the page opens in error state with that
        // message.
        if (!finishOk)
            page.setErrorState(true, finishOkErrMsg);
    }

    public void setWindowTitle(String wizardName) {
        super.setWindowTitle(wizardName);
    }

    /**
     * Initializes the wizard from the project of the selected element.
     */
    public void init(IWorkbench workbench, IStructuredSelection selection) {
        // Only the first selected element is used; an empty selection gives null and leaves
        // project unset, which keeps Finish disabled.
        Object element = selection.getFirstElement();
        if (element == null)
            return;
        if (element instanceof IFile)
            this.project = ((IFile) element).getProject();
        if (element instanceof OS2200WorkFile)
            this.project = ((OS2200WorkFile) element).getProject();

        if (element instanceof IProject)
            this.project = ((IProject) element);

        if (project == null)
            return;

        if (!project.isOpen())
            return;

        try {

            // A project without this nature is dropped by clearing project, which disables Finish.
            nature = project
                    .getNature("com.fenrenix.tde.core.OS2200");
            if (nature == null) {
                project = null;
            } else {
                this.selection = selection;
                properties = OS2200ProjectUpdate.getProperties(project);
                // hostID selects the LoginAccount in populateEsoList, and workFile is used in
                // messages and the InfoPack.
                loginName = properties
                        .getProperty("hostID");
                workFile = properties
                        .getProperty("workFile");
                dShare = OS2200ProjectUpdate.getShareName(project);

                // A non-zero status records the connect error for the page and skips the file
                // listing; only status 0 lists the files.
                long stat = OS2200ProjectUpdate.connectOS2200(project, true);
                if (stat != 0) {
                    String errMsg = OS2200FileInterface.getConnectErrorMsg(
                            stat, project);
                    OS2200CorePlugin.logger.info(errMsg);
                    this.finishOk = false;
                    this.finishOkErrMsg = errMsg;
                } else {
                    populateEsoList();
                }
            }
    
        } catch (Exception e) {
            // Exceptions here are logged and do not clear finishOk.
            OS2200CorePlugin.logger.error(e.getMessage(), e);
            return;
        }

    }

 
    /**
     * Checks to see if the finish button can be enabled. The project must not
     * be null and the connection checks must have succeeded.
     */
    public boolean canFinish() {
        // Finish also needs the base wizard's page checks to pass.
        if (!super.canFinish() || !finishOk || project == null)
            return false;

        return true;
    }

    public IProject getProject() {
        return project;
    }

    public Properties getProjectProperties() {
        return properties;
    }

    public ArrayList getESOList() {
        return esolist;
    }

    /**
     * Populates the list of Esos from the files in the work file's CIFS
     * directory.
     */
    public void populateEsoList() {

        // Runs inside the progress dialog and reports only through fields: cifsHost, esolist,
        // isDataFile, finishOk and finishOkErrMsg.
        IRunnableWithProgress op = new IRunnableWithProgress() {
            public void run(IProgressMonitor monitor) {
                try {

                    LoginAccount workingAccount = LoginAccount
                            .getLoginAccount(loginName);

                    // A host account without a CIFS host id skips all CIFS work and leaves the
                    // Connection.1 message.
                    cifsHost = workingAccount.getHostAccount().getCifsHostId();
                    if (cifsHost != null) {
                        HostAccount account = workingAccount.getHostAccount();
                        // Connects to the project's share before the work file directory is read.
                        long stat = OS2200FileInterface.connectCifs(account,
                                dShare, true);
                        if (stat == 0) {
                            String qsfCifsPath = OS2200FileInterface
                                    .getCIFSDir(properties);
                            File f = TDECoreUtilities.toHostFile(qsfCifsPath);
                            if (f.exists()) {
                                // A CIFS path that is a plain file marks the data-file case and
                                // leaves without building a list.
                                if (!f.isDirectory()){
                                    finishOkErrMsg = Messages
                                    .getString("Connection.6", workFile);
                                   isDataFile = true;
                                   finishOk=false;
                                    return;
                                }
                                    
                                File[] flist = TDECoreUtilities.toHostFile(qsfCifsPath)
                                        .listFiles();
                                int listSize = flist.length;
                                List sorFilenames = new ArrayList(listSize);
                                // Names containing ".." and names ending, in any case, with .om,
                                // .omn, .zm, .abs or .rel are skipped; for example "PROG.REL" is
                                // dropped and "prog.c" is kept.
                                for (File file : flist) {
                                    String fname = file.getName();
                                    if (!fname.contains("..")) //$NON-NLS-1$
                                        if (!fname.toLowerCase().endsWith(".om")
                                                && !fname.toLowerCase().endsWith(
                                                        ".omn")) //$NON-NLS-1$ //$NON-NLS-2$
                                            if (!fname.toLowerCase().endsWith(".zm")
                                                    && !fname
                                                            .toLowerCase().endsWith(
                                                                    ".abs")) //$NON-NLS-1$ //$NON-NLS-2$
                                                if (!fname.toLowerCase().endsWith(
                                                        ".rel")) //$NON-NLS-1$
                                                    sorFilenames
                                                            .add(new ElementSelectionObject(
                                                                    fname, "", //$NON-NLS-1$
                                                                    "")); //$NON-NLS-1$
                                }
                                // The list goes through an InfoPack tagged with the work file, and
                                // esolist is read back from it; a null result counts as an empty
                                // work file.
                                InfoPack infopack = new InfoPack();
                                infopack.setQSFName(workFile);
                                infopack
                                        .setInfoList((ArrayList) sorFilenames);
                                esolist = infopack.getInfoList();
                                if (esolist == null){
                                    // Error message if qsf is empty
                                    finishOkErrMsg = Messages.getString("NewOS2200ProjectPageOne.10", workFile, cifsHost);
                                    finishOk=false;
                                }
                            } else {

                                // A CIFS path that does not exist gets the same message as an
                                // empty work file.
                                finishOkErrMsg = Messages
                                        .getString("NewOS2200ProjectPageOne.10",
                                                workFile, cifsHost);
                                finishOk=false;
                            }

                        } else {

                            // A failed CIFS connect is logged and its message built from the
                            // status, account and share.
                            finishOkErrMsg = OS2200FileInterface
                                    .getConnectErrorMsg(stat, account, dShare);
                            OS2200CorePlugin.logger.error(finishOkErrMsg);
                            finishOk=false;
                        }
                    } else {
                        finishOkErrMsg = Messages.getString("Connection.1", loginName);
                        finishOk=false;
                    }
   

                } catch (Exception e) {
                    OS2200CorePlugin.logger.error(e.getMessage(), e);
                    // finishOkErrMsg is not set here, so the fallback after the dialog may supply
                    // the generic message.
                    finishOk=false;
                    return;
                } finally {
                    // Runs on every exit, including the early returns.
                    monitor.done();
                    
                }
            }
        };

        try {
            IRunnableContext context = new ProgressMonitorDialog(getShell());
            // fork is true and cancel is false; run blocks until the runnable ends, so the fields
            // it set can be read right after.
            context.run(true, false, op);
            // With no list, no data-file case and no message set inside the runnable, this sets
            // the generic one.
            if(esolist==null && !isDataFile && finishOkErrMsg.length()==0)
                finishOkErrMsg = Messages
                        .getString("NewOS2200ProjectPageOne.32",workFile); //$NON-NLS-1$

        } catch (Exception e) {
            OS2200CorePlugin.logger.error(e.getMessage(), e);
            // If the dialog itself throws, the generic message is set but finishOk is left
            // unchanged.
            finishOkErrMsg = Messages
            .getString("NewOS2200ProjectPageOne.32",workFile); 
            OS2200CorePlugin.logger.error("Error getting file list for new Project.", e);
        }

    }
   

}
