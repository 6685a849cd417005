package com.fenrenix.tde.ui.listeners;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.ui.UIUtil;
import com.fenrenix.tde.ui.actions.PasteAction;
import com.fenrenix.tde.ui.views.OS2200View;
import com.fenrenix.tde.ui.views.OS2200WorkFile;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreePath;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.DropTargetListener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.PlatformUI;

/**
 * Drop target for the OS2200View tree. Drops carrying String[] data are treated as external files.
 * Other drops use the view's current selection.
 */
public class OS2200ExplorerDropListener implements DropTargetListener {

	private OS2200View viewer;
	
	/**
	 * Replaced on every drop by the view's current selection.
	 */
	private List<IFile> dragList = new ArrayList<IFile>(10);
    private String[] sourceData = null;
    private IProject sourceProject = null;
    IProject targetProject = null;

	public OS2200ExplorerDropListener() {
	}

	public OS2200ExplorerDropListener(OS2200View viewer) {
		this.viewer = viewer;
	}

	/**
	 * Called when the drag source enters the drop target. The drag operation is
	 * currently over the drop target at the specified native mouse coordinates.
	 */
	public void dragEnter(DropTargetEvent e) {
	}

	/**
	 * Called when the drag source leaves the drop target. The drag operation is
	 * no longer over the drop target. This is the opportunity to uninstall a
	 * scroller, for example.
	 */
	public void dragLeave(DropTargetEvent e) {
	}

	/**
	 * When the user changes the drag operation by pressing the control key,
	 * shift key or an additional mouse button, this method is called.
	 */
	public void dragOperationChanged(DropTargetEvent e) {
	}

	/**
	 * When the user selects a drop target by moving the cursor over the drop
	 * target. This method provides the opportunity to add to add a scroller to
	 * the drop target.
	 */
	public void dragOver(DropTargetEvent e) {
		e.feedback = DND.FEEDBACK_SCROLL;
	}

	/**
	 * Called when valid drop target is to be dropped on this container.
	 */
	public void dropAccept(DropTargetEvent event) {
		// Refuses the drop when the item under the cursor does not resolve to a project, or the
		// project is closed.
		if (event != null) {
			TreeItem item = (TreeItem) event.item;
			targetProject = getProject(item);
			if( (targetProject== null) || (!targetProject.isOpen()))
			{
				event.detail = DND.DROP_NONE;
				return;
			}
			
			IStructuredSelection ssel = viewer.getCurrentSel();
			
			if(ssel instanceof TreeSelection){
				TreePath[] paths=((TreeSelection) ssel).getPaths();
				
				for (TreePath treePath : paths) {
					// Segment 0 of every tree path is taken to be the project.
					sourceProject = (IProject) treePath.getSegment(0);
					// When source and target project is same, it is not allowed to do Drag and Drop Operation
					if (viewer.isDragged() && (sourceProject.getName().equalsIgnoreCase(targetProject.getName()))) {
						event.detail = DND.DROP_NONE;
						break;
					}
				}
			}
			
			if(targetProject != null)
			{
				OS2200CorePlugin.logger.info(" targetProject := "+targetProject.getName());
			}
		}
	}

	/**
	 * When a drop occurs on this container.
	 */
	public void drop(final DropTargetEvent event) {
		final TreeItem item = (TreeItem) event.item;
        // Non-null String[] data means an external drop; in that case the in-view branch below is
        // never reached.
        final String[] tdata = sourceData = (String[]) event.data;
		dragList = getSelectedFiles();
		try {
			final IProject project = getProject(item);
			if (project != null) {
				//Adjusts this for dropping external files into OS2200
				if(sourceData != null) {
					try{
						ProgressMonitorDialog pmd = new ProgressMonitorDialog(PlatformUI.getWorkbench().getDisplay().getActiveShell());
						// Runs on the UI thread (fork false) and cannot be cancelled.
						pmd.run(false, false, new IRunnableWithProgress() {
		                            public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
		                                monitor.beginTask(Messages.getString("OS2200ExplorerDropListener_0"), tdata.length); //$NON-NLS-1$
		                                PasteAction.localToOS2200Paste(tdata, project, monitor);
		                                viewer.getViewer().refresh();
		                            }
		                        });
					  }
		              catch (Exception ex) {
		                    // Any failure ends the drop after logging; no in-view copy follows.
		                    OS2200CorePlugin.logger.error("User Cancelled Drop Operation"+ex); 
		              }
		              return;
				}
				if (dragList != null && dragList.size() > 0) {
					// Only one confirmation is shown: the first file or folder in the selection
					// decides for the whole drop. Other resource types are skipped. Cancelling
					// aborts the whole drop.
					IProject prevProject = null;
					//Prompt the user for the first file or folder dropped.
					//If user selects cancel then return without perform the drop operation.
					for (IResource resource : dragList) {
						if (resource instanceof IFile) {
							IProject currProject=((IFile) resource).getProject();
							if (prevProject != null && prevProject == currProject)
								continue;
							if(!UIUtil.openDlgForFileDnD())
								return;
							break;
						}
						 else if (resource instanceof IFolder) {
							if(!UIUtil.openDlgForFolderDnD())
								return;
							break;
						}
					}
					
					//Copying Started
					final List<IResource> fileList = new ArrayList<IResource>();
					// A folder contributes only its direct members, not a recursive walk. An error
					// on one entry is logged and the remaining entries are still collected.
					for (IResource resource : dragList) {
						try {
							// Check if it is file
							if (resource instanceof IFile) {
								fileList.add(resource);
							} 
							// Check if it is Folder
							else if (resource instanceof IFolder) {
								IResource[] memberResource = ((IFolder) resource).members();
								List<IResource> tempList = new ArrayList<IResource>(Arrays.asList(memberResource));
								fileList.addAll(tempList);
							}
						} catch (Exception e) {
							OS2200CorePlugin.logger.error("An error occured while copying the files !!! "+e.getLocalizedMessage(),e);
						}
					}
					final IResource[] fileArray = fileList.toArray(new IResource[fileList.size()]);
					ProgressMonitorDialog pmd = new ProgressMonitorDialog(PlatformUI.getWorkbench().getDisplay().getActiveShell());
					pmd.run(false, false, new IRunnableWithProgress() {
                        public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
                            // The total work is the resource count plus one, e.g. 3 resources give
                            // 4 units.
                            monitor.beginTask(Messages.getString("OS2200ExplorerDropListener_0"), fileArray.length+1);
                            
                            PasteAction.os2200ToOS2200Paste(fileArray, project, monitor);
                        }  
                    });
				}
			}
		} catch (Exception e) {
			OS2200CorePlugin.logger.error(e.getLocalizedMessage(), e);
		}
	}

	/**
	 * Returns the items selected in the view.
	 * 
	 * @return <code>list</code> of the files selected in the view which
	 *         have to be dragged, or null if there is no view
	 * 
	 */
	public List<IFile> getSelectedFiles() {
		List<IFile> list = null;
		if (viewer != null) {
			ISelection selection = viewer.getViewer().getSelection();
			IStructuredSelection ssel = (IStructuredSelection) selection;
			list = ssel.toList();
		}
		return list;
	}
	
	private Shell getShell()
	{return viewer.getViewer().getTree().getShell();}

	/**
	 * find out what object was dropped on, for example was it a project or a
	 * file
	 * 
	 * @param tItem
	 * @return the project
	 */
	private IProject getProject(TreeItem tItem) {
		if (tItem != null) {
			Object obj = tItem.getData();
			if (obj instanceof IProject) {
				return ((IProject) obj);
			} else if (obj instanceof OS2200WorkFile){
					return ((OS2200WorkFile)obj).getProject();
			}else {
				if(obj instanceof IFile)
					return ((IFile) obj).getProject();
			}
			return null;
		} else {
			return null;
		}
	}
}
