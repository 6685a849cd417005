package org.eclipse.cobol.ui.views.common;

import com.fenrenix.os2200.i18nSupport.Messages;

import org.eclipse.cobol.ui.CBDTUiPlugin;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.ui.IWorkbenchPage;

/**
 * Listener to listen for double click event. If the user double clicks the element from
 * the Views then that file is opened in the editor view.
 * If the user double clicks a child of the element like a CALL reference of the element, then
 * that element gets highlighted in the editor view and it opens up the file.
 */
public class ViewsDoubleClickListener implements IDoubleClickListener {
	/**
	 * Viewer whose nodes are toggled and whose selection is opened; set once in the constructor.
	 */
	TreeViewer fTreeViewer = null;
	
	/**
	 * Constructor.
	 * @param viewer - Treeviewer to which this listener is attached.
	 */
	public ViewsDoubleClickListener(TreeViewer viewer)
	{
		fTreeViewer = viewer;
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.IDoubleClickListener#doubleClick(org.eclipse.jface.viewers.DoubleClickEvent)
	 */
	public void doubleClick(DoubleClickEvent event) {
		if(event != null)
		{
			Object selectedObject = null;
			if (event instanceof DoubleClickEvent) {
				IStructuredSelection sel= (IStructuredSelection) event.getSelection();
				// Only the first selected element decides whether a node toggles. openFile still
				// walks the whole selection.
				selectedObject= sel.getFirstElement();
			}
			if (selectedObject == null) {
				return;
			}
			
			// If it is the node, expand/collapse it
			if (selectedObject != null && fTreeViewer.isExpandable(selectedObject)) {
				fTreeViewer.setExpandedState(selectedObject, !fTreeViewer.getExpandedState(selectedObject));
			}
			// Now open the file in editor
			openFile();
		}
	}
	
	/**
	 * Open the file in editor view
	 */
	private void openFile(){

		TreeElement[] selectedElement = ViewsUtil.getAllSelection(fTreeViewer);
		if( selectedElement != null )
		{
			int size = selectedElement.length;
			for( int i=0;i<size;i++)
			{
				try
				{
					String type = selectedElement[i].getAttribute("TYPE");
					String name = selectedElement[i].getName();
					
					// A non-openable type is skipped, and the loop continues with the next
					// selected element.
					if(!ViewsUtil.isSelectedElementOpenable(type))
						continue;
					// Shared libraries and object files are reported in a dialog instead of
					// opened, which also ends the loop. Only all-lower or all-upper extensions
					// match, so ".Dll" passes through.
					if(name.endsWith(".so")||name.endsWith(".SO")||
					   name.endsWith(".o")||name.endsWith(".O")||
					   name.endsWith(".dll")||name.endsWith(".DLL"))
					{
						String[] strButtons = new String[1];
						strButtons[0] = Messages.getString("Ok");
						MessageDialog dlg = new MessageDialog(fTreeViewer.getControl().getShell(),Messages.getString("UnableToOpenFile"), null,Messages.getString("UnableToOpenFileMessage"), MessageDialog.INFORMATION,strButtons,0);
						dlg.open();
						return;
					}
						
					IWorkbenchPage page = CBDTUiPlugin.getActivePage();
					IWorkspace workspace = ResourcesPlugin.getWorkspace();
					IProject project = workspace.getRoot().getProject(selectedElement[i].getProject().getName());
					// A project without a local location is reported as missing, which ends the
					// loop.
					if(project == null || project.getLocation()==null)
					{
						String[] strButtons = new String[1];
						strButtons[0] = Messages.getString("Ok");
						MessageDialog dlg = new MessageDialog(fTreeViewer.getControl().getShell(),Messages.getString("ProjectDoesNotExist"), null,Messages.getString("ProjectDoesNotExistMessage"), MessageDialog.INFORMATION,strButtons,0);
						dlg.open();
						return;
					}
					
					// The element's IResource adapter is used when it is a file. Otherwise the
					// file is resolved from its location.
					Object fileobj = selectedElement[i].getAdapter(IResource.class);
					IFile file = null;
					IPath filePath = new Path(selectedElement[i].getFile().getLocation());
					
					if(fileobj != null && ((fileobj instanceof IFile)))
					{
						file = (IFile) fileobj;
					}
					else 
					{										
						// A path with a device part such as "C:" is opened through RemoteFile.
						// Otherwise the project segment is dropped and the rest is looked up in
						// the project, so "/Proj/src/a.cbl" becomes "src/a.cbl".
						if(filePath != null && (filePath.getDevice() != null && filePath.getDevice().length()>0))
						{
							RemoteFile remotefile = new RemoteFile(filePath.toOSString());
							if(remotefile != null)
								file = remotefile.fFileToOpen;
							 
						}
						else {
							IResource resource = project.findMember(filePath.removeFirstSegments(1).toString());
							if(resource != null && resource instanceof IFile)
								file = (IFile)resource;
						}
					}
					if(file != null)						
						ViewsUtil.openFileInEditor(page, file);
					
					// Highlighting uses the element being processed.
					if( ViewsUtil.canHighlightElement(type))
					{					
						ISelection selection = fTreeViewer.getSelection(); 
						Object selected[] = ((IStructuredSelection) selection).toArray();
						if( selected != null && selected.length > 0 && 
								(selected[0] instanceof TreeElement) )
						{
							TreeElement element = selectedElement[i];									
							// Find the Keyword in editor and highlight it
							ViewsUtil.highlightCOBOLKeyWord(ViewsUtil.getEditorPart(new StructuredSelection(element)),element);
						}
					}
				}
				catch( Exception e )
				{
					// A failure for one element is logged, and the loop continues with the next
					// element.
					CBDTUiPlugin.logError(e);
				}
			}
		}
	}
}
