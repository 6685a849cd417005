package com.fenrenix.jai.core.wizards.tipra;

import com.fenrenix.jai.core.ExceptionHandler;
import com.fenrenix.jai.core.FileResourceCreator;
import com.fenrenix.jai.core.JAICorePlugin;
import com.fenrenix.jai.core.WorkbenchRunnableAdapter;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRunnable;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.core.runtime.jobs.ISchedulingRule;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorDescriptor;
import org.eclipse.ui.IEditorRegistry;
import org.eclipse.ui.IImportWizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.part.FileEditorInput;
import org.eclipse.ui.wizards.newresource.BasicNewResourceWizard;

/**
 *
 * Abstract class providing common functionality for wizards of type
 * <code>IWorkbenchWizard</code>.
 *
 */
public abstract class TipraWizard
    extends Wizard implements INewWizard, IImportWizard {

    /**
     * The ID for the system's default editor
     */
    public static final String DEFAULT_TEXT_EDITOR_ID =
        "org.eclipse.ui.DefaultTextEditor";//$NON-NLS-1$

    // Primary wizard page (that always exists for all wizards).
    private TipraWizardPage fPrimaryPage;

    // Current workbench.
    private IWorkbench fWorkbench;

    // List of files that the wizard would like to open in the default editor.
    // The files are opened if the wizard's finish is called and open files
    // is enabled.
    private List<IFile> fFilesToOpenInEditorList = new ArrayList<IFile>();

    // Used to create designated files and open them up.
    private FileResourceCreator fFileResourceCreator;

    // Set by user to indicate if files should be opened in the editor.
    private boolean fOpenFilesInEditor = true;

    /**
     * Determines if the wizard can be finished.
     * In addition to the super's implementation, this logic
     * requires that the last page be current.
     *
     * @return <code>true</code> if the wizard can be finished and
     *         <code>false</code> otherwise
     */
    public boolean canFinish() {
        // Ensure all pages are complete and that we're on the last one.
        if( !super.canFinish()) {
            // The superclass refuses when any page is incomplete.
            return false;
        }

        // Make sure we are on the last page (user can still go back).
        IWizardPage[] pages = getPages();
        // This is -1 when there are no pages, which the check below guards against.
        int lastPageIndex = pages.length - 1;
        // The container is null until the wizard is placed in a dialog, and Finish is then
        // refused.
        if( lastPageIndex >= 0 && getContainer() != null) {
            // An identity compare: Finish stays disabled on earlier pages even if every page is
            // already complete.
            if( pages[lastPageIndex] == getContainer().getCurrentPage()) {
                return true;
            }
        }
        return false;
    }

    /**
     *
     * (non-Javadoc)
     * @see org.eclipse.ui.IWorkbenchWizard#init(
     *                          org.eclipse.ui.IWorkbench,
     *                          org.eclipse.jface.viewers.IStructuredSelection)
     */
    public void init( IWorkbench workbench,
                      IStructuredSelection selection) {
        // Remember the workbench, in case anyone wants it.
        fWorkbench = workbench;

        // Specify the usage of a progress monitor.
        setNeedsProgressMonitor( true);

        // Set the dialog settings that will be used by this wizard on
        // all of its pages.
        setDialogSettings( JAICorePlugin.getDefault().getDialogSettings());
    }

    /**
     * (non-Javadoc)
     * @see org.eclipse.jface.wizard.Wizard#performCancel()
     */
    public boolean performCancel() {
        return super.performCancel();
    }

    /**
     * Performs any actions appropriate in response to the
     * user having pressed the Finish button, or refuse if finishing
     * now is not permitted.
     * <p>
     * The dialog settings of all pages are saved, then the
     * {@link #finishProcessingWithProgressMonitor} method is run with a
     * progress monitor to do the real processing. Afterwards the collected
     * files are opened in the editor if that is enabled.
     * <p>
     *
     * @return <code>true</code> to indicate the finish request was accepted,
     * and <code>false</code> to indicate that the finish request was refused
     *
     * @see #fFilesToOpenInEditorList
     */
    public boolean performFinish() {
        // Save the dialog settings for all the pages in this wizard
        // except the welcome page (might not have it).
        IWizardPage[] pages = getPages();
        // Settings are saved before processing, so they persist even if processing fails or is
        // cancelled.
        for( int i = 0; i < pages.length; i++) {
            // Pages that are not TipraWizardPage have no settings to save and are skipped.
            if( pages[i] instanceof TipraWizardPage) {
                TipraWizardPage wizardPage = (TipraWizardPage)pages[i];
                wizardPage.saveDialogSettings();
            }
        }

        IWorkspaceRunnable op =
            new IWorkspaceRunnable() {
                public void run( IProgressMonitor monitor)
                    throws CoreException, OperationCanceledException {
                    try {
                        finishProcessingWithProgressMonitor( monitor);
                    } catch( InterruptedException e) {
                        // IWorkspaceRunnable.run cannot throw InterruptedException, so a cancel is
                        // reported as OperationCanceledException with the same message.
                        throw new OperationCanceledException( e.getMessage());
                    }
                }
            };

        try {
            ISchedulingRule rule = null;
            // If Finish runs inside a job that holds a rule, that rule is reused. The Jobs
            // framework rejects a nested rule that the running job's rule does not contain.
            Job job = Job.getJobManager().currentJob();
            if( job != null) {
                rule = job.getRule();
            }
            IRunnableWithProgress runnable = null;
            if( rule != null) {
                runnable =
                    new WorkbenchRunnableAdapter( op, rule, true);
            } else {
                // Otherwise the whole workspace root is locked; see getDefaultSchedulingRule.
                runnable =
                    new WorkbenchRunnableAdapter( op, getDefaultSchedulingRule());
            }

            // Runs forked and cancelable, so the processing runs off the UI thread.
            getContainer().run( canRunForked(), true, runnable);
        } catch( InvocationTargetException e) {
            // Exceptions from the processing arrive wrapped here and are shown to the user.
            // Returning false keeps the wizard open.
            ExceptionHandler.handle( e, getShell(), null, null);
            return false;
        } catch( InterruptedException e) {
            // Cancel also keeps the wizard open and skips opening files.
            return false;
        }

        
        // Open up all files in the editor if wizard indicates it (typically
        // there is just one file).
        if( fOpenFilesInEditor) {
            // Files are opened only after processing succeeded.
            Iterator<IFile> it = fFilesToOpenInEditorList.iterator();
            while (it.hasNext()) {
            	IFile file = it.next();
                // The file is revealed in the workbench window first, then opened.
                selectAndReveal( file);
                openResource( file);   
            }
        }

        return true;
    }

    /**
     * Adds <code>fileToAdd</code> to the list of files to be opened
     * in the editor
     * when the wizard ends.
     *
     * @param fileToAdd the file to wait to open in the default editor
     */
    protected void addFileToOpenInEditor( IFile fileToAdd) {
        // The list allows duplicates, so adding the same file twice opens it twice.
        fFilesToOpenInEditorList.add( fileToAdd);
    }

    /**
     * @return a file resource creator for this wizard
     */
    protected FileResourceCreator getFileResourceCreator() {
        if( fFileResourceCreator == null) {
            // Created lazily, one per wizard, and bound to the wizard's shell, so the shell must
            // exist by the first call.
            fFileResourceCreator = new FileResourceCreator( getShell());
        }
        return fFileResourceCreator;
    }

    /**
     * Finishes processing for the wizard using a progress monitor.
     *
     * @param monitor a progress monitor
     *
     * @throws InterruptedException the run operation is
     * interrupted.
     * @throws CoreException signals that one of the system-defined
     * exceptions has been thrown.
     */
    protected abstract void finishProcessingWithProgressMonitor(
        IProgressMonitor monitor)
        throws CoreException, InterruptedException;

    /**
     * @return the primary wizard page
     */
    public TipraWizardPage getPrimaryWizardPage() {
        return fPrimaryPage;
    }

    /**
     * Sets whether the collected files should be opened in the
     * default editor when the wizard finishes.
     *
     * @param openFilesInEditor <code>true</code> if files should be opened
     *        in the default editor.
     */
    public void setOpenFilesInEditor( boolean openFilesInEditor) {
        fOpenFilesInEditor = openFilesInEditor;
    }

    /**
     * Opens <code>file</code> in an editor of the active workbench page.
     * The editor is opened asynchronously on the display thread; errors
     * are logged.
     *
     * @param file The newly created {@link IFile} which is to be opened into an
     *             editor.
     */
    protected void openResource( IFile file) {
        final IWorkbenchPage activePage = JAICorePlugin.getActivePage();
        if (activePage != null) {
            // The editor is opened later on the UI thread via asyncExec. Failures there are only
            // logged, never shown.
            final Display display = getShell().getDisplay();
            if (display != null) {
                display.asyncExec(new Runnable() {
                    public void run() {
                        try {
                            openTextEditor(activePage, file, true/*activate*/);
                        } catch (Exception e) {
                            JAICorePlugin.log(e);
                            }
                    }
                });
            }
        }
    }

    /**
     * Selects and reveals <code>newResource</code> in the updatable view.
     *
     * @param newResource the new resource to be selected and revealed
     */
    protected void selectAndReveal( IResource newResource) {
        // fWorkbench is set in init, so this must not be called before init.
        BasicNewResourceWizard.selectAndReveal( newResource,
            fWorkbench.getActiveWorkbenchWindow());
    }

    /**
     * Sets <code>page</code> as the primary wizard page.
     *
     * @param page the page to set as the primary wizard page
     */
    protected void setPrimaryWizardPage( TipraWizardPage page) {
        fPrimaryPage = page;
        // The primary page is also added as a normal page, so it counts in getPages and canFinish.
        addPage( page);
    }

    /**
     * @return <code>true</code> if the wizard can be run forked
     * and <code>false</code> otherwise
     *
     * @see org.eclipse.jface.operation.IRunnableContext#run(boolean,boolean,IRunnableWithProgress)
     */
    private boolean canRunForked() {
        // Always true, so performFinish always forks the processing.
        return true;
    }

    /**
     * @return a scheduling rule governing this job
     */
    private ISchedulingRule getDefaultSchedulingRule() {
        // Locking the workspace root blocks all other workspace changes while Finish runs.
        return ResourcesPlugin.getWorkspace().getRoot();
    }

    /**
     * Opens a text editor on the input file.
     *
     * @param page the workbench page to open the file into
     * @param input the input file
     * @param activate set to <code>true</code> if the editor
     *                 should be activated
     *
     * @throws PartInitException if editor was not initialised successfully
     */
    private static void openTextEditor( IWorkbenchPage page,
                                               IFile input,
                                               boolean activate)
        throws PartInitException{

        // Uses the file's default editor when one is registered, otherwise the system text editor.
        IEditorDescriptor editorDesc = IDE.getDefaultEditor(input);
        if (editorDesc == null) {
            IWorkbench workbench = PlatformUI.getWorkbench();
            IEditorRegistry editorReg = workbench.getEditorRegistry();
            editorDesc = editorReg.findEditor(TipraWizard.DEFAULT_TEXT_EDITOR_ID);
        }
        page.openEditor(new FileEditorInput(input), editorDesc.getId(), activate);
    }
}
