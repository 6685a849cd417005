/*
 * Opens an editor on a new, unsaved document when the workbench action runs. The workbench calls
 * init first, which stores the window that run later asks for its active page. run first creates a
 * throwaway temp file so the memory checker can say whether another editor fits, and it stops with
 * a log message if not. Otherwise it names a file under the editors plugin's state location and
 * opens it as a non-existing-file input with the fixed editor id.
 */
package com.fenrenix.tde.ui.actions;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.os2200.util.MemChecker;
import com.fenrenix.os2200.util.UtilLogger;
import com.fenrenix.tde.core.OS2200NonExistingFileEditorInput;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.eclipse.core.filesystem.EFS;
import org.eclipse.core.filesystem.IFileStore;
import org.eclipse.core.filesystem.IFileSystem;
import org.eclipse.core.runtime.IPath;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IEditorDescriptor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.internal.editors.text.EditorsPlugin;

/**
 * This action opens a file editor on an new, empty document.
 * 
 *
 */
public class UntitledTextFileAction extends Action implements IWorkbenchWindowActionDelegate {

    public static final String EDITORID="com.fenrenix.os2200.editor.UDTEditor";

    private IWorkbenchWindow fWindow;

    public void run(IAction action) {
        // The timestamp goes to milliseconds (hh is the 12-hour clock), so the temp-file prefix
        // always has the three characters createTempFile requires.
        String name = Messages.getString("UntitledTextFileAction_0") + (new SimpleDateFormat("yyyyMMdd_hhmmssSSS")).format(new Date());
        try {
            File tempFile = File.createTempFile(name, "");
            MemChecker memChecker = MemChecker.getInstance();
            boolean isLarge = memChecker.isLargeFile(tempFile,true);
            // The file exists only for the size check and is deleted before the result is acted
            // on.
            tempFile.delete();
            if(isLarge) {
                UtilLogger.getLogger().info("Not enough memory to create new Editor.");
                return ;
            }
        } catch (IOException e1) {
            // A failure here is only logged, so run skips the memory check and still opens the
            // editor.
            UtilLogger.getLogger().error(e1.getMessage(),e1);
        }

        IEditorInput input= createEditorInput(queryFileStore());
        IWorkbenchPage p= fWindow.getActivePage();
        // If there is no active page, nothing opens and nothing is reported.
        if (p != null && input != null) {
            try {
                p.openEditor(input, EDITORID);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        
        
    }

    private IEditorInput createEditorInput(IFileStore queryFileStore) {
    	return new OS2200NonExistingFileEditorInput(queryFileStore, Messages.getString("UntitledTextFileAction_1"));	
    }

	private String getEditorId(IFileStore fileStore) {
		IEditorDescriptor descriptor= fWindow.getWorkbench().getEditorRegistry().getDefaultEditor(fileStore.getName());
    	if (descriptor != null)
    		return descriptor.getId();
    	return "org.eclipse.ui.DefaultTextEditor"; //$NON-NLS-1$
    }
    
    public void selectionChanged(IAction action, ISelection selection) {
    }
    
    public void dispose() {
    }
    
    public void init(IWorkbenchWindow window) {
        fWindow= window;
    }
    
	private IFileStore queryFileStore() {
		// The name is "_" plus a fresh Object's hash code, so it can differ per call. Nothing is
		// written to it here.
		IPath path= EditorsPlugin.getDefault().getStateLocation().append("/_" + new Object().hashCode()); //$NON-NLS-1$
		IFileSystem fileSystem= EFS.getLocalFileSystem();
		return fileSystem.getStore(path);
	}
    
}
