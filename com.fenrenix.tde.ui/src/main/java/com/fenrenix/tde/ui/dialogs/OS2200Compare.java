/*
 * Opens an Eclipse compare or merge editor for two files given as path strings. The constructor
 * stores the paths and an optional alias map. compare() takes display copies of the paths,
 * upper-cased when the preference asks, then resolves aliases, rewrites UNC-style paths, stops on
 * directories, checks access, downloads uninitialized files and wraps each file as a typed
 * element. openInCompare builds a merge input when setMerge(true, file) was called beforehand,
 * otherwise a plain compare input. A background job then opens or reuses a compare editor on the
 * UI thread.
 */
package com.fenrenix.tde.ui.dialogs;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.os2200.util.TDECoreUtilities;
import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.core.utils.PreferenceStoreHelper;
import com.fenrenix.tde.ui.utils.OS2200ArchitectureUtils;
import com.fenrenix.tde.ui.utils.OS2200CompareUtils;

import java.io.File;
import java.util.Map;

import org.eclipse.compare.CompareUI;
import org.eclipse.compare.ITypedElement;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.egit.ui.internal.synchronize.compare.LocalNonWorkspaceTypedElement;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.team.internal.ui.TeamUIPlugin;
import org.eclipse.team.internal.ui.Utils;
import org.eclipse.team.internal.ui.history.CompareFileRevisionEditorInput;
import org.eclipse.team.internal.ui.synchronize.SaveablesCompareEditorInput;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IReusableEditor;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

public class OS2200Compare {
    /**
     * Holds the path as given, replaced in place by its mapped, rewritten and access-checked
     * forms, so after compare() the job title and log show the resolved paths.
     */
    private String strFile1;
    private String strFile2;
    private IWorkbenchPart targetPart;
    private Shell shell;
	private IWorkbenchWindow window;
    /**
     * Maps a given path to the path actually read; it may be null, and a path that is not a key
     * stays unchanged.
     */
    private Map<String, String> filesMap;
    private boolean isMerge;
    private IFile mergeIfile;
    /**
     * Built by openInCompare and kept in a field because the job's runnable reads it after that
     * method has returned.
     */
    private SaveablesCompareEditorInput input;


    public OS2200Compare(String strFile1, String strFile2,  Map<String, String> filesMap) {
        this.strFile1 = strFile1;
        this.strFile2 = strFile2;
       this.filesMap = filesMap;
    }

  
    public void compare() {
    	OS2200CorePlugin.logger.debug("");
 
        String os2200Path1 = null;
        String os2200Path2 = null;

       
        // The display paths are taken before alias resolution, so editor labels show the names the
        // caller passed rather than the mapped locations; both paths must be non-null here.
        if (PreferenceStoreHelper.elementInUpperCase()) {
            os2200Path1 = new String(strFile1).toUpperCase();
            os2200Path2 = new String(strFile2).toUpperCase();
        } else {
            os2200Path1 = new String(strFile1);
            os2200Path2 = new String(strFile2);
        }

        if (filesMap != null && filesMap.containsKey(strFile1)) {
            strFile1 = filesMap.get(strFile1);
        }

        if (filesMap != null && filesMap.containsKey(strFile2)) {
            strFile2 = filesMap.get(strFile2);
        }

        // A path like //server/share/f becomes \\server\share\f, and every slash is replaced, not
        // only the leading pair.
        if (strFile1.startsWith("//")) {
            strFile1 = strFile1.replace("/", "\\");
        }

        if (strFile2.startsWith("//")) {
            strFile2 = strFile2.replace("/", "\\");
        }
      OS2200CorePlugin.logger.info("Files added in Compare Tool strFile1 "+strFile1+"strFile2"+strFile2);
        // A directory on either side ends the compare without any message from this method.
        if (OS2200CompareUtils.checkDirectory(strFile1)) {
            return;
        } else if (OS2200CompareUtils.checkDirectory(strFile2)) {
            return;
        }

        // checkFileAccess may write a substitute path into this buffer. Non-blank text is set
        // aside and swapped in only after checkFileIntegrity, which still runs on the
        // unsubstituted path.
        StringBuffer sbf = new StringBuffer();

        if (!OS2200CompareUtils.checkFileAccess(strFile1, sbf)) {
        	OS2200CorePlugin.logger.info(strFile1+Messages.getString("OS2200Compare.2"));
            return;
        }

        String tmp1 = "";
        if (sbf.toString().trim().length() > 0) {
            tmp1 = sbf.toString();
        }
		
        sbf.delete(0, sbf.length());

        if (!OS2200CompareUtils.checkFileAccess(strFile2, sbf)) {
        	OS2200CorePlugin.logger.info(strFile2+Messages.getString("OS2200Compare.2"));
            return;
        }

        String tmp2="";
        if (sbf.toString().trim().length() > 0) {
            tmp2 = sbf.toString();
        }
        sbf = null;
        if (!checkFileIntegrity(strFile1)) {
        	OS2200CorePlugin.logger.info(strFile1+Messages.getString("OS2200Compare.3"));
            return;
        }

        if (!checkFileIntegrity(strFile2)) {
        	OS2200CorePlugin.logger.info(strFile2 +Messages.getString("OS2200Compare.3"));
            return;
        }

        if (tmp1.length() > 0) {
            strFile1 = tmp1;
        }

        if (tmp2.length() > 0) {
            strFile2 = tmp2;
        }

        ITypedElement left = getElementFor(new File(strFile1));
        ITypedElement right = getElementFor(new File(strFile2));
        OS2200CorePlugin.logger.info("Element Passed in Compare Tool left "+left+"right "+right);
        // The resolved second path becomes the temp file path that a merge input keeps.
        openInCompare(null, left, right,os2200Path1,os2200Path2,strFile2);
    }

 
    /**
     * Wraps a local file as a compare element. A path with exactly one segment, such as
     * /notes.txt, is first copied to java.io.tmpdir with the name appended directly, and the copy
     * is used instead.
     */
    private ITypedElement getElementFor(File file) {
    	OS2200CorePlugin.logger.debug("");
        String absPath = file.getAbsolutePath();
        String newPath = null;
        IPath path = new Path(absPath);
        if (path.segmentCount() == 1) {
            newPath = System.getProperty("java.io.tmpdir") + path.segment(0);
            TDECoreUtilities.getInstance().copyToLocal(new File(absPath), new File(newPath));
            file = new File(newPath);
        }

        return new LocalNonWorkspaceTypedElement(null,
                new Path(file.getAbsolutePath()));
    }
    
    /**
     * Opens compare window with the specified input.
     */
    private void openInCompare(ITypedElement ancestor,ITypedElement left,ITypedElement right,String os2200Path1,String os2200Path2,String tempFilePath)
    {
    	OS2200CorePlugin.logger.debug("");
    	// Resolved on the calling thread, before the job is scheduled, and captured by the job's
    	// runnable.
    	final IWorkbenchPage workBenchPage=getTargetPage();
    	if(isMerge){
    		 input= new OS2200MergeEditorInput(ancestor,left,right,workBenchPage,os2200Path1,os2200Path2,mergeIfile, tempFilePath);
    	}else
    	{
    		input= new OS2200CompareEditorInput(ancestor,left,right,workBenchPage,os2200Path1,os2200Path2);
    	}
    	
    	updateProjectTree(mergeIfile,input);
    	// Finds an open compare editor that can be reused, so repeated compares do not open a new
    	// editor each time.
    	final IEditorPart editor = Utils.findReusableCompareEditor(input, workBenchPage, new Class[] { CompareFileRevisionEditorInput.class });
    	OS2200CorePlugin.logger.info(" Comparing "+ strFile1 + " and " + strFile2);
    	
  	Job compare = new Job(Messages.getString("OS2200Compare")+strFile1+Messages.getString("msg.and")+strFile2) { 
  		 @Override
        protected IStatus run(IProgressMonitor monitor) {
  			 // Editor calls must run on the UI thread, so the job blocks on syncExec and always
  			 // reports OK.
  			 Display.getDefault().syncExec(new Runnable() {
  			 public void run() {
  			 if (editor != null) {
				IEditorInput otherInput = editor.getEditorInput();
				// An editor already showing an equal input is only activated; otherwise its
				// content is replaced with the new input first.
				if (otherInput.equals(input)) {
					workBenchPage.activate(editor);
				} else {
					CompareUI.reuseCompareEditor(input,(IReusableEditor) editor);
					workBenchPage.activate(editor);
				}
			} else {
				CompareUI.openCompareEditor(input);
			}
  			 }
  			 });
            return Status.OK_STATUS;
  		 }

  		  @Override
  		    protected void canceling() {
  		      super.canceling();
  		    }
  		};
  		compare.schedule();

    }
    

	/**
	 * Runs updatestatus on the UI thread and blocks the caller until it returns.
	 */
	private void updateProjectTree(IFile mergeIfile,SaveablesCompareEditorInput input) {
		
    	final OS2200ArchitectureUtils os2200ArchUtil=new OS2200ArchitectureUtils();
     
        	Display.getDefault().syncExec(new Runnable() {
        		public void run() {
        			os2200ArchUtil.updatestatus();
        		}
        	});
    }
    
    
    /**
     * Uses the target part's site page, falling back to the team plugin's active page when there
     * is no part.
     */
    protected IWorkbenchPage getTargetPage() {
    	OS2200CorePlugin.logger.debug("");
        if (getTargetPart() == null)
            return TeamUIPlugin.getActivePage();
        return getTargetPart().getSite().getPage();
    }
   
    protected IWorkbenchPart getTargetPart() {
    	OS2200CorePlugin.logger.debug("");
		// Looks the part up once and caches it. Without an active page it uses the first workbench
		// window's active page, which requires such a window and page to exist.
		if (targetPart == null) {
			IWorkbenchPage page = TeamUIPlugin.getActivePage();
			if(page!=null){
				targetPart = page.getActivePart();		
			}else{
				IWorkbench workBench=PlatformUI.getWorkbench();
				targetPart=workBench.getWorkbenchWindows()[0].getActivePage().getActivePart();
			}
		}
        return targetPart;
    }

    	
	/**
	 * Returns the first shell found: the stored shell, the target part's, the stored window's,
	 * then the active workbench window's; it returns null when there is no workbench or active
	 * window.
	 */
	protected Shell getShell() {
		OS2200CorePlugin.logger.debug("");
		if (shell != null)
			return shell;

		if (targetPart != null)
			return targetPart.getSite().getShell();

		if (this.window != null) {
			return this.window.getShell();
		} else {
			IWorkbench workbench = TeamUIPlugin.getPlugin().getWorkbench();
			if (workbench == null)
				return null;
			IWorkbenchWindow window = workbench.getActiveWorkbenchWindow();
			if (window == null)
				return null;
			return window.getShell();
		}

	}
	
    
    /**
     * Returns true for an initialized file. Otherwise it copies the file from its CIFS path to the
     * local path: a non-blank copy message is shown in an error dialog on the UI thread and gives
     * false, and an empty message gives true. Any exception is logged and gives false.
     */
    private boolean checkFileIntegrity(String strFile) {
    	OS2200CorePlugin.logger.debug("");
        try {
        	//if file is undownloaded then it will download.
            if (!TDECoreUtilities.isUnInitializedFile(strFile)) {
                return true;
            }

            OS2200CorePlugin.logger.info(strFile+" is not yet downloaded and downloading it now");
            final String cifsPath = TDECoreUtilities.getCIFSPathFromFilePath(strFile);
            final String message = TDECoreUtilities.getInstance().copyToLocal(new File(cifsPath), new File(strFile));
            if ( message.trim().length() > 0) {
                PlatformUI.getWorkbench().getDisplay().syncExec(new Runnable() {
                    public void run() {
                        MessageDialog.openError(PlatformUI.getWorkbench().getDisplay().getActiveShell(), Messages.getString("OS2200Compare.1"), cifsPath + "\n" + message);
                    }
                });

                return false;
            }else{
			   OS2200CorePlugin.logger.info("Download successful.");
			   return true;
            }
        } catch (Exception e) {
        	OS2200CorePlugin.logger.error(e.getLocalizedMessage(),e);
        }

        return false;
    }


	public IFile getMergeIfile() {
		return mergeIfile;
	}

	public boolean isMerge() {
		return isMerge;
	}

	/**Set it true when file is merge
	 * @param isMerge
	 */
	public void setMerge(boolean isMerge,IFile mergeIfile) {
		// openInCompare reads both values when it builds the input, so they must be set before
		// compare().
		this.isMerge = isMerge;
		this.mergeIfile=mergeIfile;
	}

}
