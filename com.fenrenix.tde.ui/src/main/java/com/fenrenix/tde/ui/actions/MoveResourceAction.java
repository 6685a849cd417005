package com.fenrenix.tde.ui.actions;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.core.OS2200FileInterface;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.CopyFilesAndFoldersOperation;
import org.eclipse.ui.actions.CopyResourceAction;
import org.eclipse.ui.actions.MoveFilesAndFoldersOperation;
import org.eclipse.ui.actions.ReadOnlyStateChecker;
import org.eclipse.ui.actions.WorkspaceModifyOperation;
import org.eclipse.ui.internal.ide.IDEWorkbenchMessages;

/*******************************************************************************
 * Action for moving the selected resources after displaying a dialog
 * prompting the user for the destination.
 */
public class MoveResourceAction extends CopyResourceAction {
    /**
     * Shell to create error dialog
     */
    private Shell shell;

    /**
     * Action id for registering a global retarget action.
     */
    public static final String ID = "org.eclipse.ui.MoveResourceAction"; //$NON-NLS-1$

    /**
     * Holds the IPath of each moved resource. It is null before the first runOperation, and each
     * call replaces it with a new empty list.
     */
    protected List destinations;
    
    /**
     * Creates a new MoveResourceAction.  Loads the action text and tooltips.
     * 
     * @param id_shell parent shell for the dialogs
     */
    public MoveResourceAction(Shell id_shell) {
        super(id_shell);
        super.setText(IDEWorkbenchMessages.MoveResourceAction_text);
        shell = id_shell;

        setToolTipText(IDEWorkbenchMessages.MoveResourceAction_toolTip); 
        setId(ID); 
        
        PlatformUI.getWorkbench().getHelpSystem().setHelp(this, "org.eclipse.ui.ide.move_resource_action_context"); //$NON-NLS-1$
    }
    
    /**
     * Creates a new CopyFilesAndFoldersOperation for the receiver action to
     * use. 
     * 
     * @return an operation that will move files and folders
     */
    protected CopyFilesAndFoldersOperation createOperation() {
        // Returning a move operation makes the inherited copy flow move resources instead.
        // runOperation also uses it for local-to-local moves.
        return new MoveFilesAndFoldersOperation(shell);
    }
    
    /**
     * Return the destinations of the receiver after a successful run.
     * 
     * @return List of IPath
     */
    protected List getDestinations() {
        return destinations;
    }
    
    /**
     * Overridden in order to reject read only files.
     * @see org.eclipse.ui.actions.CopyResourceAction#getResources(java.util.List)
     */
    protected IResource[] getResources(List sel) {
        // The checker returns only the resources the user lets through, so read-only ones may be
        // left out of the move.
        IResource[] resources = super.getResources(sel);
                
        ReadOnlyStateChecker checker = new ReadOnlyStateChecker(
        		shell, 
                IDEWorkbenchMessages.MoveResourceAction_title, 
                IDEWorkbenchMessages.MoveResourceAction_checkMoveMessage);
        return checker.checkReadOnlyResources(resources);
    }
    
    /*
     * Moves the resources to the destination, choosing the transfer
     * according to the source and destination project types.
     * 
     * Sets the destinations on success.
     */
    protected void runOperation(final IResource[] resources,
            final IContainer destination) {
    	
    	// Reset before any check, so a refused run leaves an empty list instead of the previous
    	// run's paths.
    	destinations = new ArrayList();
    	if(!noOpenEdits(resources)) {
    		return;
    	}
    	
    	final IContainer checkedDestination = BaseActionGroup.sanitizeDestination(destination);
    	// The transfer kind is chosen from the first resource only, so all selected resources are
    	// treated as coming from the same kind of project.
    	if (BaseActionGroup.is2200Project(resources[0])) {
    		// moving from OS2200 project to somewhere
    	    if (BaseActionGroup.is2200Project(checkedDestination)) {
    	    	// moving from OS2200 project to OS2200 project
    	    	
    	    	if(!BaseActionGroup.differentWorkFiles(resources[0], checkedDestination)) {
    	    		// A move that stays within the same work file is refused with an error dialog.
    	    		MessageDialog.openError(shell, Messages.getString("MoveResourceAction.2"), Messages.getString("MoveResourceAction.3"));
    	    		return;
    	    	}
    	    	
    	    	// moving from OS2200 project to OS2200 project can be done using "paste"
                WorkspaceModifyOperation op = new WorkspaceModifyOperation() {
                          public void execute(IProgressMonitor monitor) {
                              // success is index-aligned with resources, and recordAndRemove
                              // relies on that to pick which sources to delete.
                              boolean[] success = PasteAction.os2200ToOS2200Paste(resources, checkedDestination, monitor);
                              recordAndRemove(resources, checkedDestination, success);
                          }
                      };
          
                try {
                      // With fork and cancelable both true, execute runs off the UI thread.
                      // InterruptedException means the user cancelled and is ignored. Other
                      // failures are logged.
                      PlatformUI.getWorkbench().getProgressService().run(true, true, op);    	      
                }catch(InterruptedException e){
                    //do nothing
                    
                }catch (Exception e) {
                    OS2200CorePlugin.logger.error(Messages.getString("Internal Fenrenix Error"), e); //$NON-NLS-1$
                }    	    	
    	    } else {
    	    	// moving from OS2200 project to local can be done using "paste"
                WorkspaceModifyOperation op = new WorkspaceModifyOperation() {
                          public void execute(IProgressMonitor monitor) {
                              boolean[] success = PasteAction.os2200ToLocalPaste(resources, checkedDestination, monitor);
                              recordAndRemove(resources, checkedDestination, success);
                          }
                      };

                try {
                      PlatformUI.getWorkbench().getProgressService().run(true, true, op);
                }catch(InterruptedException e){
                    //do nothing
                }catch (Exception e) {
                    OS2200CorePlugin.logger.error(Messages.getString("Internal Fenrenix Error"), e); //$NON-NLS-1$
                }
    	    }     		
    	} else {
    		// moving from local to somewhere
    		if (BaseActionGroup.is2200Project(checkedDestination)) {
    			// moving from local to OS2200 project
    			// done using "paste"
                WorkspaceModifyOperation op = new WorkspaceModifyOperation() {
                          public void execute(IProgressMonitor monitor) {
                              String[] sources = new String[resources.length];
                              for (int k=0; k < sources.length; k++) {
                                  // The local-to-OS2200 paste takes file-system location strings.
                                  // sources[k] matches resources[k], so success[k] maps back to
                                  // the same resource.
                                  sources[k] = resources[k].getLocation().toString();
                              }
                              boolean[] success = PasteAction.localToOS2200Paste(sources, checkedDestination, monitor);
                              recordAndRemove(resources, checkedDestination, success);
                          }
                      };
          
                      try {
                    	  PlatformUI.getWorkbench().getProgressService().run(true, true, op);
                      }catch(InterruptedException e){
                          //do nothing
                      }catch (Exception e) {
                    	  OS2200CorePlugin.logger.error(Messages.getString("Internal Fenrenix Error"), e); //$NON-NLS-1$
                      }    		
    		} else {
   
                // Local-to-local moves use the inherited move operation. When it returns null, no
                // destinations are recorded.
                IResource[] resArray = operation.copyResources(resources, checkedDestination);
                if (resArray != null) {
                      for (int i = 0; i < resArray.length; i++) {
                          // Each recorded path is the destination container path plus the returned
                          // resource's name.
                          destinations.add(checkedDestination.getFullPath().append(resArray[i].getName()));
                      }
  	            }
    		}
    	}
    }
    
    /**
     * Return false if any selected file is open for edit on 2200
     */
    boolean noOpenEdits(IResource[] resources)
    {
   		  // Stops at the first resource open for edit, so only one error dialog is shown and
   		  // nothing is moved.
   		  for(IResource r : resources) {
  			if(OS2200FileInterface.isEditOpen(r.getProject(),r.getName())) {
  				MessageDialog.openError(
  						shell, 
  						Messages.getString("DeleteResourceAction.0"), 
  						Messages.getString("DeleteResourceAction.1"));//$NON-NLS-1$ //$NON-NLS-2$
  				return false;
  			}
  			
   		  }    		
    	return true;
	 }

    /*
     * After resources are moved, remove the ones which moved successfully.
     */
    public void recordAndRemove(final IResource[] resources,
            final IContainer destination, boolean[] success) {
        // success must have at least resources.length entries in the same order. A source is
        // deleted only when its moved resource is found. The recorded path is always the
        // destination plus the source name.
        final IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
        IResource resource = null;
        for (int i = 0; i < resources.length; i++) {
            if (success[i]) {
                if (resources[i] instanceof IFile) {
                    IPath path = destination.getFullPath();
                    IContainer c = (IContainer)(root.findMember(path));
                    try {
                        // A file the paste wrote to disk is found only after a refresh.
                        c.refreshLocal(IResource.DEPTH_ONE, null);
                    } catch (CoreException e) {
                        OS2200CorePlugin.logger.error(e.getLocalizedMessage(), e);
                    }
                    path = c.getFullPath().append(((IFile)resources[i]).getName());
                    resource = root.findMember(path);
                } else {
                    resource = root.findMember(destination.getFullPath().append(resources[i].getName()));
                }
                
                if (resource != null) { // skip sources whose resource was not found
                    destinations.add(destination.getFullPath().append(resources[i].getName()));
                    // OS2200 sources are deleted through delete2200Elt, and others are deleted
                    // from the workspace with force. A failed delete is logged, and its path stays
                    // recorded.
                    if (BaseActionGroup.is2200Project(resources[i])) {
                        DeleteResourceAction.delete2200Elt(resources[i]);
                    } else {
                        try {
                            resources[i].delete(true, new NullProgressMonitor());   
                        } catch (Exception e) {
                            OS2200CorePlugin.logger.error(e.getLocalizedMessage(), e);
                        }
                        
                    }
                }
            }
        }
    }

}
