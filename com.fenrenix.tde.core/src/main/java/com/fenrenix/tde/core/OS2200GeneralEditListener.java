/*
 * Reacts to workbench part events for text editors and offers two static helpers that other code
 * can call. Activation and bring-to-top only check free memory and post an error to the status
 * bar. Closing restores a file's writable flag from a "fileStatus" session property. That property
 * is read from the workspace root for inputs outside the workspace and from the file itself for
 * linked workspace files. Opening downloads and reopens an uninitialized remote element, attaches
 * the shared element state listener and picks a charset. substituteLink swaps a file for a
 * blank-prefixed link to a temp file, and openNewEditor opens an editor and registers an
 * OS2200EditListener for it.
 */
package com.fenrenix.tde.core;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.os2200.util.ElementStateListener;
import com.fenrenix.os2200.util.MemChecker;
import com.fenrenix.os2200.util.OS2200ArchitectureConstant;
import com.fenrenix.os2200.util.StatusBarMessage;
import com.fenrenix.os2200.util.TDECoreUtilities;
import com.fenrenix.tde.core.characterset.OS2200CharSetPlugin;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;
import java.util.Properties;

import org.eclipse.core.internal.resources.ResourceException;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.QualifiedName;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IPartListener2;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchPartReference;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.FileStoreEditorInput;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.part.FileEditorInput;
import org.eclipse.ui.texteditor.AbstractTextEditor;

/**
 * Part listener that shows a status-bar error when memory is low. For OS2200 editors it also
 * restores a file's writable state on close, and on open sets the file charset and gives the
 * editor the listener that carries a save to the host.
 */
public class OS2200GeneralEditListener implements IPartListener2 {

	/**
	 * Serves as both the qualifier and the local name of the session property read in partClosed:
	 * true there makes the file read-only, false makes it writable.
	 */
	private static final String QUALIFIED_FILE_STATUS_RESTORE = "fileStatus";
	
	/**
	 * Checks memory on every activation with both flags false, as the bring-to-top checks do,
	 * while partClosed passes true as the first flag.
	 */
	public void partActivated(IWorkbenchPartReference partRef) {

		if (!MemChecker.getInstance().hasEnoughMemory(false, false)) {
			StatusBarMessage
					.setErrorStatusMessage(Messages
							.getString("OS2200GeneralEditListener_0"));
		}
	}

	public void partBroughtToTop(IWorkbenchPartReference partRef) {

		if (!MemChecker.getInstance().hasEnoughMemory(false, false)) {
			StatusBarMessage
					.setErrorStatusMessage(Messages
							.getString("OS2200GeneralEditListener_0"));
		}
	}

	/**
	 * Runs the same check for an IWorkbenchPart argument. This overload is not one of the
	 * IPartListener2 callbacks, so only direct callers reach it.
	 */
	public void partBroughtToTop(IWorkbenchPart partRef) {
		if (!MemChecker.getInstance().hasEnoughMemory(false, false)) {
			StatusBarMessage
					.setErrorStatusMessage(Messages
							.getString("OS2200GeneralEditListener_0"));
		}
	}

	public void partClosed(IWorkbenchPartReference partRef) {
		
		// Unlike activation, closing also clears the status bar when memory is sufficient, so an
		// earlier low-memory error does not stay on screen.
		if (!MemChecker.getInstance().hasEnoughMemory(true, false)) {
			StatusBarMessage.setErrorStatusMessage(Messages
					.getString("OS2200GeneralEditListener_0"));
		} else {
			StatusBarMessage.setErrorStatusMessage("");
		}				
		// Built once and shared by all three input kinds below. A missing property (null) leaves
		// the file's state untouched.
		QualifiedName qfN = new QualifiedName(QUALIFIED_FILE_STATUS_RESTORE, QUALIFIED_FILE_STATUS_RESTORE);
		if (partRef instanceof IEditorReference) {

			IEditorReference ieditRef = (IEditorReference) partRef;
			
			// getEditor(false) does not restore the part, so an editor that was never materialized
			// yields null and nothing below runs.
			IEditorPart iepx = ieditRef.getEditor(false);
			if (iepx instanceof AbstractTextEditor) {
				AbstractTextEditor ep = (AbstractTextEditor) iepx;
				IEditorInput ieAbs = ep.getEditorInput();
							
			if(ieAbs instanceof OS2200FileEditorInput){
		      OS2200FileEditorInput iep = (OS2200FileEditorInput)ieAbs;
		        IWorkspaceRoot wsRoot = ResourcesPlugin.getWorkspace().getRoot();
				// The URI path is used as a local file system path, so the writable bit is changed
				// on disk directly rather than through the workspace.
				File f = new File(iep.getURI().getPath());
				try {
					// For inputs outside the workspace there is no IFile to carry the flag, so it
					// is read from the workspace root instead.
					Boolean fileStatusAtt = (Boolean)wsRoot.getSessionProperty(qfN);
					if (fileStatusAtt != null){
									if(fileStatusAtt){
										f.setWritable(false);
									}
									else
									{
										f.setWritable(true);
									}
					}
				} catch (CoreException e) {
					OS2200CorePlugin.logger.error(e.getLocalizedMessage(), e);
				}
			}
			else if(ieAbs instanceof FileStoreEditorInput){
	            FileStoreEditorInput iep = (FileStoreEditorInput)ieAbs;
	            File f = new File(iep.getURI().getPath());
	            IWorkspaceRoot wsRoot = ResourcesPlugin.getWorkspace().getRoot();
	            try {
						Boolean fileStatusAtt = (Boolean)wsRoot.getSessionProperty(qfN);
						if (fileStatusAtt != null){
									if(fileStatusAtt){
										f.setWritable(false);
									}
									else
									{
										f.setWritable(true);
									}
						}
					} catch (CoreException e) {
						OS2200CorePlugin.logger.error(e.getLocalizedMessage(), e);
					}
	            }
			else if(ieAbs instanceof FileEditorInput){
			FileEditorInput iep = (FileEditorInput)ieAbs;
				IFile pFle = iep.getFile();
				try {
					// Refreshed first so the resource's state matches the disk before its
					// read-only attribute is changed.
					pFle.refreshLocal(IResource.DEPTH_ZERO, new NullProgressMonitor());
					// Only linked files are restored; a plain workspace file keeps whatever
					// read-only state it already has.
					if(pFle.isLinked()){
						Boolean fileStatusAtt = (Boolean)pFle.getSessionProperty(qfN);
						if (fileStatusAtt != null){
									if(fileStatusAtt){
										pFle.setReadOnly(true);
									}
									else
									{
										pFle.setReadOnly(false);
									}
						}
					}
			
				} catch (CoreException e) {
					OS2200CorePlugin.logger.error(e.getLocalizedMessage(), e);
				}
			}
		 }
		}

	}

	/**
	 * Deactivation, hide, show and input changes need no handling here.
	 */
	public void partDeactivated(IWorkbenchPartReference partRef) {
		
	}

	public void partOpened(IWorkbenchPartReference partRef) {

		// Any failure in the whole handler is logged and never propagates back into the
		// workbench's part notification.
		try {			
			OS2200CorePlugin.logger.debug("part opened trace 1");
			String pName = partRef.getPartName();

			if (partRef instanceof IEditorReference) {
				OS2200CorePlugin.logger.debug("part opened trace 1");
				IEditorReference ieditRef = (IEditorReference) partRef;
				String editorID = ieditRef.getId();
				IEditorPart iepx = ieditRef.getEditor(false);
				if (iepx instanceof AbstractTextEditor) {
					AbstractTextEditor ep = (AbstractTextEditor) iepx;
					IEditorInput ieAbs = ep.getEditorInput();
					OS2200CorePlugin.logger.debug("part opened trace 1");
				if (ieAbs instanceof FileEditorInput) {
					FileEditorInput iep = (FileEditorInput) ieAbs;
					IFile pFle = iep.getFile();
					IProject proj = pFle.getProject();
					// The "ProjectType" entry of the project properties decides whether the
					// download path below applies; only remote projects take it.
					Properties projProps = OS2200ProjectUpdate
							.getProperties(proj);
					String projectType = projProps
							.getProperty("ProjectType");

					// An uninitialized element of a remote project has no content yet. The editor
					// is closed without saving, the project is connected, and a result of 0 counts
					// as a successful connection.
					if (TDECoreUtilities.isUnInitializedFile(pFle)
							&& projectType
									.equals(OS2200ProjectUpdate.ProjectType.RemoteProject
											.name()))

					{
						ep.close(false);
						long connectResult = OS2200ProjectUpdate.connectOS2200(
								proj, false);
						if (connectResult == 0L) 
						{						
						
							// An empty string from the download counts as success. Any other
							// string skips the reopen and leaves the editor closed.
							if (TDECoreUtilities.getInstance()
									.downloadingUnInitializedElement(pFle, true)
									.length() == 0) {

								// The reopen goes to the first workbench window's active page,
								// which need not be the window that held the closed editor.
								IWorkbenchWindow iWindow = PlatformUI
										.getWorkbench().getWorkbenchWindows()[0];
								if (iWindow != null) {
                                    IWorkbenchPage page = iWindow
											.getActivePage();
									if (page != null) {

										final IWorkbenchPage fPage = page;
										final IFile fFle = pFle;
										final String fEditorID = editorID;
										// The reopen is queued behind the pending close of this editor.
										ep.getSite().getShell().getDisplay().asyncExec(new Runnable() {
											public void run() {
												try {
													IDE.openEditor(fPage, fFle, fEditorID);
												} catch (PartInitException e) {
													OS2200CorePlugin.logger.error("OS2200Startup.9", e); //$NON-NLS-1$
												}
											}
										});
										// Refreshes the file and everything below it so the
										// workspace picks up what the download wrote.
										pFle.refreshLocal(IResource.DEPTH_INFINITE,
												null);
									}
								}
							}
						}						
						else
						{
							// Reached when connecting returns a nonzero result: the user is told
							// the element cannot be opened and the editor is closed.
							MessageDialog.openError(ep.getSite().getShell(), Messages
									.getString("msg.error"), Messages
									.getString("OS2200GeneralEditListener.2"));
							OS2200CorePlugin.logger.warn("This element can't be opened as it has not been downloaded yet. Eclipse is offline.");
							ep.close(false);
						}
					}

				

					// a saved edit goes up to the host, whichever route opened the editor
					if (proj.hasNature("com.fenrenix.tde.core.OS2200")) {
						ep.getDocumentProvider().addElementStateListener(ElementStateListener.SHARED);
						// recorded now, before a save rewrites the cache, for the save to tell a host change
						TDECoreUtilities.getInstance().getFileInfo(pFle.getRawLocation().toOSString());
					}

					// The full workspace path finds the owning project by its first segment. For
					// example, /P/A.TXT has two segments and project P is looked up, while
					// /P/src/A.TXT has three and gets no charset change.
					IPath ePath = pFle.getFullPath();
                    OS2200CorePlugin.logger.debug("part opened trace 1");
					
					// only files directly below a project root
					if (ePath.getDevice() == null && ePath.segmentCount() == 2) {
						pName = ePath.segment(0);
						IProject tProj = OS2200CorePlugin.getWorkspace()
								.getRoot().getProject(pName);
						if (tProj != null && tProj.isOpen()) {
							try {							    
								OS2200CorePlugin.logger.debug("part opened trace 1");
                                if (tProj
									.getNature("com.fenrenix.tde.core.OS2200") != null) {
                                    // A non-UTF-16 file becomes LETSJ when the project's
                                    // conversion is Japanese, and otherwise takes the workspace
                                    // default encoding. A UTF-16 file is reset to the workspace
                                    // default as well. Only the LETSJ case records the charset in
                                    // the CHAR_SET session property.
                                    String chSet = pFle.getCharset();
									if (!chSet.equals("UTF-16")){

										String charConvType;
										try{
			    						    charConvType  = OS2200ProjectUpdate.getCharConversion(pFle);
				    						if (charConvType.equalsIgnoreCase(OS2200CharSetPlugin.JAPANESE))
				    						{
				    							pFle.setCharset("LETSJ", new NullProgressMonitor());
				    							chSet = pFle.getCharset();
				    							pFle.setSessionProperty(OS2200ArchitectureConstant.CHAR_SET,chSet);
                                            }
				    						else
				    						{
				    							pFle.setCharset(ResourcesPlugin.getEncoding(), new NullProgressMonitor());
				    						}
			    						}
			    						catch (CoreException ce ){
				    						// A CoreException here is logged only at info level
				    						// and leaves the charset as it was.
				    						OS2200CorePlugin.logger.info("Resource Exception setting charset",ce) ;
				    					}	    					
									}
									else
									{
										pFle.setCharset(ResourcesPlugin.getEncoding(), new NullProgressMonitor());
									}			
								}
                            
							} catch (Throwable t) {
								OS2200CorePlugin.logger.error(
										"OS2200Startup.9", t); //$NON-NLS-1$
							}
						}
					}
				}
				}
			}
		} catch (Throwable t) {
			OS2200CorePlugin.logger.error("OS2200Startup.9", t); //$NON-NLS-1$
		}

	}

	/**
	 * Replaces pFle with a linked file in the same project whose name gets a leading blank; the
	 * link points at a fresh temp file. For project /P and file A.TXT the new link is "/P/ A.TXT".
	 * Returns null when the raw location is null or when something fails before the link handle is
	 * obtained. tProj is used only to reach the workspace root.
	 */
	public static IFile substituteLink(IFile pFle, IProject tProj, AbstractTextEditor ep,boolean closeEd) {
		IFile nf = null;
		try {
			try{
            OS2200CorePlugin.logger.debug("substituteList 1");
			IPath rawLocation = pFle.getRawLocation();
            if (rawLocation != null) {
				IPath iLnk = pFle.getFullPath();
    			IPath iProj = pFle.getProject().getFullPath();
    			String fileName = pFle.getName();
    			IPath nwPath = iProj.append( " " + fileName);
				// The temp file serves only as the link target; ALLOW_MISSING_LOCAL below lets the
				// link be created whatever the target's local state.
				String tmpFile2 = File.createTempFile("tpsv", "2").getAbsolutePath(); //$NON-NLS-1$
    			IPath tmpPath = new Path(tmpFile2);
    			String charConvType  = OS2200ProjectUpdate.getCharConversion(pFle);
				// Markers are saved before the delete, which discards them, and are copied onto
				// the new link at the end.
				ArrayList<Map> myMarks = OS2200ProjectUpdate.saveMarkers(pFle);

				// When asked, the editor is closed on the UI thread and this call waits for that
				// to finish, so the close completes before the file is deleted.
				if (closeEd) {
					Display dd = OS2200CorePlugin.myWorkbench.getDisplay();
					final AbstractTextEditor fep = ep; 
					dd.syncExec(new Runnable() {public void run(){
						fep.close(false);
					}});
				
            	}
				// Deleted with force, so the file is removed even if it is out of sync with the
				// disk.
				pFle.delete(true, new NullProgressMonitor());
				nf = tProj.getWorkspace().getRoot().getFile(nwPath);							
				nf.createLink(tmpPath, IResource.ALLOW_MISSING_LOCAL , new NullProgressMonitor());
    			
    			String chSet = nf.getCharset();
    			// Unlike partOpened, the non-Japanese case here sets UTF-16, and a link that is
    			// already UTF-16 keeps its charset. Only ResourceException is caught here; other
    			// CoreExceptions go to the outer handler.
    			if (!chSet.equals("UTF-16")){
    				try{
    				if (charConvType.equalsIgnoreCase(OS2200CharSetPlugin.JAPANESE)) 
    				{
    					nf.setCharset("LETSJ", new NullProgressMonitor());
    					chSet = nf.getCharset(); 	
    				}
    				else
    				{
    					nf.setCharset("UTF-16", new NullProgressMonitor());	
    				}
    				}
    				catch (org.eclipse.core.internal.resources.ResourceException re ){
    					OS2200CorePlugin.logger.info("Resource Exception setting charset",re) ;
    				}
    			
    			}   
    			
    			// These persistent properties record the conversion type, the original raw
    			// location and the original workspace path on the new link.
    			nf.setPersistentProperty(OS2200ArchitectureConstant.TRANS_WRITTEN,
    					charConvType);
                nf.setPersistentProperty(OS2200ArchitectureConstant.ORIGINAL_RAW,
    					rawLocation.toPortableString());
    			nf.setPersistentProperty(OS2200ArchitectureConstant.ORIGINAL_LINK,
    					iLnk.toPortableString());
                OS2200CorePlugin.logger.debug("part opened trace 1");
				// Cached as a session property, which does not outlive the current session, unlike
				// the persistent ones above.
				nf.setSessionProperty(OS2200ArchitectureConstant.CHAR_SET, chSet);
      			OS2200ProjectUpdate.copyMarks(myMarks, nf);
				}
			} catch (CoreException ce) {
			OS2200CorePlugin.logger.error("OS2200Startup.9", ce); //$NON-NLS-1$
		} catch (IOException ioe) {
			OS2200CorePlugin.logger.error("OS2200Startup.9", ioe); //$NON-NLS-1$
		} catch (Throwable t) {
			OS2200CorePlugin.logger.error("OS2200Startup.9", t); //$NON-NLS-1$
		}
		} catch (Throwable e ) 
		{
			
		}
		
		return nf;
	}
	
	/**
	 * Opens file synchronously on the UI thread and attaches a new OS2200EditListener to the page.
	 */
	public static void openNewEditor(IFile file,String editorID){
        final FileEditorInput editorInput = new FileEditorInput(file);
		final String edId = editorID;
		Display dd = Display.getDefault(); 
		// syncExec blocks the caller until the editor is opened or the attempt fails.
		dd.syncExec(new Runnable(){
			public void run() {
				try{
					final IWorkbench iW = PlatformUI.getWorkbench();
					// Falls back to the last workbench window when none is active.
					IWorkbenchWindow window = iW.getActiveWorkbenchWindow();	
					if(window==null)
						window =iW.getWorkbenchWindows()[iW.
						getWorkbenchWindows().length-1];
							
					final IWorkbenchPage pg = window.getActivePage();
					IEditorPart editor = pg.openEditor(editorInput,edId);
					IEditorSite editorSite = editor.getEditorSite();
					// init is called again on the already opened editor with its own site and the
					// same input.
					editor.init(editorSite, editorInput);
					// The listener is added to the whole page, so it receives events for every
					// part on that page, not only this editor.
					pg.addPartListener(new OS2200EditListener(editor));
				} catch (PartInitException e) {
					
				} catch (Throwable e) {
				}
	}});
	}

	public void partHidden(IWorkbenchPartReference partRef) {
	}

	public void partVisible(IWorkbenchPartReference partRef) {
	}

	public void partInputChanged(IWorkbenchPartReference ref) {
		
	}


}
