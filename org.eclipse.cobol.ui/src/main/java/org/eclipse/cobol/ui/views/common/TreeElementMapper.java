package org.eclipse.cobol.ui.views.common;

import java.util.ArrayList;
import java.util.HashMap;

import org.eclipse.cobol.ui.CBDTUiPlugin;
import org.eclipse.cobol.ui.COBOLPluginImages;
import org.eclipse.cobol.ui.build.BuildUtil;
import org.eclipse.cobol.ui.editor.COBOLEditor;
import org.eclipse.cobol.ui.views.actions.SelectionAction;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IMarkerDelta;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Item;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IFileEditorInput;

/**
 * This class will be containing the list tree elements that are mapped to the resource.
 * This will be used to update problem markers on the resource in the tree elements.
 */
public class TreeElementMapper {

	/**
	 * Maps each tracked TreeElement to the list of tree Items that show it. Only project, source
	 * folder and source file elements are tracked. An entry is dropped once its item list becomes
	 * empty, so a null lookup means no item is registered.
	 */
	private HashMap fItemsByElement = new HashMap(10);
	/**
	 * Created on the first getInstance call and then shared by every registered viewer.
	 */
	private static TreeElementMapper fTreeElementMapper=null;

	private ProblemMarkerLabelProvider fProblemMarkerLabelProvider= null;
	/**
	 * Viewers registered through addViewer. The shared state is cleared only when the last one
	 * is removed in clearMapper. updateItem takes the no-marker image from the first viewer's
	 * label provider.
	 */
	private ArrayList viewerList = new ArrayList(5);
	/**
	 * Private Constructor. This is the singleton class
	 */
	private TreeElementMapper(){
		fProblemMarkerLabelProvider = new ProblemMarkerLabelProvider();
	}

	/**
	 * Get the static instance to this class
	 * @return - the singleton instance of this class
	 */
	public static TreeElementMapper getInstance(){
		if(fTreeElementMapper == null )
			fTreeElementMapper= new TreeElementMapper();
		return fTreeElementMapper;
	}

	/**
	 * Whenever the markers are changed on the resource then this method will be invoked to propagate the
	 * changes to the tree items mapped to the resource.
	 * @param changedResource the resource for which severity is changed. 
	 */
	public void resourceChanged(IResource changedResource )
	{
		// Only projects and files under a project's source folder resolve to an element. Any other
		// resource yields null, and nothing is redrawn.
		TreeElement element= getTreeElement(changedResource);
		if( null != element )
		{
			Object obj = fItemsByElement.get(element);
			if( obj != null )
			{
				ArrayList list = (ArrayList)obj;
				int size = list.size();
				for( int k=0; k < size; k++)
				{
					updateItem( element, (Item)list.get(k));
				}
			}
		}
	}
	
	/**
	 * Get the tree element node for the <changedResource> object
	 * If the resource is IProject then it will get corresponding project node
	 * If the resource is IFile then it will get actual IFile source node if its a source file
	 * @param changedResource <IResource> of which <TreeElement> node has to be find
	 * @return TreeElement node corresponding to <changedResource> else null 
	 */
	
	private TreeElement getTreeElement(IResource changedResource)
	{
		TreeElement     element = null;
		
		if (changedResource instanceof IProject)
		{
			// Get Project element to update
			element = ViewsTreeModel.getInstance().getProjectNode(changedResource.getName());
		}
		else if (changedResource instanceof IFile)
		{
			IProject project = ((IFile)changedResource).getProject();
			
			TreeElement projectNode = ViewsTreeModel.getInstance().getProjectNode(project.getName());
			if (null != projectNode)
			{
				// A file is looked up only under its project's SOURCE_FOLDER child. If the project
				// has no node or no source folder, the result is null.
				TreeElement sourceFolderNode = projectNode.getChildFromType("SOURCE_FOLDER");
				if (null != sourceFolderNode)
				{
					// The leading slash of the full path is stripped before the lookup, so
					// "/Proj/src/a.cbl" is searched as "Proj/src/a.cbl".
					String location = ((IFile)changedResource).getFullPath().toString();
					if(location.startsWith(String.valueOf('/')))
						  location = location.substring(1);
					element = sourceFolderNode.getChildFromLocation(location);
				}
			}
		}
		
		return (element);
	}

	/**
	 * Disposed items are skipped. Error and warning both take the image from the problem-marker
	 * provider, and -1 restores the viewer's normal image. Any other value leaves the image as it
	 * is. The image is set only when it differs from the current one.
	 */
	private void updateItem(TreeElement element, Item item){
		if(!item.isDisposed())
		{
			Object data = item.getData();
			Image oldImage = item.getImage();
			Image image=null;
			if(element.getMarker()==IMarker.SEVERITY_ERROR){
				image = fProblemMarkerLabelProvider.getImage(data);//ERROR_MARKER
			}
			else if(element.getMarker()==IMarker.SEVERITY_WARNING){
				image = fProblemMarkerLabelProvider.getImage(data);//WARNING_MARKER
			}
			else if(element.getMarker()==-1){
				// Needs at least one viewer registered via addViewer, because get(0) throws on
				// an empty list.
				TreeViewer viewer = (TreeViewer)viewerList.get(0);
				if(viewer !=null)
					image = ((ILabelProvider)viewer.getLabelProvider()).getImage(data);//NO_MARKER
			}

			if(image != null && !image.equals(oldImage))
				item.setImage(image);
		}
	}

	/**
	 * Null and untracked element types are ignored. The same item is never added twice for one
	 * element.
	 */
	public void addToMap(Object element, Item item)
	{
		if( null != element)
		{
			if( (element instanceof TreeElement) && isValidElementToMap((TreeElement)element) )
			{
				Object obj = fItemsByElement.get(element);
				if( null == obj )
				{
					// getList returns a fresh list on each call, so every element owns its own
					// item list.
					ArrayList list = getList();
					list.add(item);
					fItemsByElement.put(element,list);
				}
				else
				{
					ArrayList list = (ArrayList)obj;
					if (!list.contains(item)) //add only if its not present
						list.add(item);
				}
			}
		}
	}

	/**
	 * Removing the last item for an element drops the element's map entry entirely.
	 */
	public void removeFromMap(Object element, Item item)
	{
		if( null != element)
		{
			if( (element instanceof TreeElement) && isValidElementToMap((TreeElement)element) )
			{
				Object obj = fItemsByElement.get(element);
				if( null == obj )
				{
					return;
				}
				else
				{
					ArrayList list = (ArrayList)obj;
					list.remove(item);
					if( list.isEmpty())
						fItemsByElement.remove(element);
				}
			}
		}
	}

	private boolean isValidElementToMap(TreeElement element)
	{
		if( (SelectionAction.isProject(element)) ||
		    (SelectionAction.isSourceFolder(element)) ||
		    (SelectionAction.isSourceFile(element)) )
			return true;
		return false;
	}
	
	/**
	 * Drops every item mapped to the element at once.
	 */
	void removeMapTreeElement(TreeElement element)
	{
		if( null != element)
		{
			if( isValidElementToMap(element) )
			{
				Object obj = fItemsByElement.get(element);
				if( null == obj )
				{
					return;
				}
				else
				{
					ArrayList list = (ArrayList)obj;
					list.clear();
					fItemsByElement.remove(element);
				}
			}
		}
	}

	public ArrayList getList(){
		return new ArrayList();
	}

	/**
	 * The map is cleared and the label provider disposed only when no viewer remains, because the
	 * singleton is shared by all views.
	 */
	public void clearMapper(TreeViewer viewer){
		viewerList.remove(viewer);
		if(viewerList.size()>0)
			return;
		if(fItemsByElement != null)
		{
			fItemsByElement.clear();
			fProblemMarkerLabelProvider.dispose();
			viewerList.clear();
		}
	}

	/**
	 * Returns false for a null delta, a delta without the MARKERS flag, or one with no
	 * problem-marker deltas. Otherwise it stops at the first problem delta that was added, removed
	 * or changed severity. It sets the element's marker as a side effect and returns true.
	 */
	public boolean isProblemMarkerChanged(IResourceDelta delta){		
		int kind;
		if(delta != null )
		{
			if(!((delta.getFlags() & IResourceDelta.MARKERS) != 0))
				return false;
		}
		else
			return false;
		
		IMarkerDelta markerDeltas[] = delta.getMarkerDeltas();
		for( int i=0;i<markerDeltas.length;i++)
		{
			if( markerDeltas[i].isSubtypeOf(IMarker.PROBLEM) == true )
			{
				kind = markerDeltas[i].getKind();
				if(kind == IResourceDelta.ADDED)
				{
					TreeElement element = getTreeElement(delta.getResource());
					if( null != element )
						element.setMarker(IMarker.SEVERITY_WARNING);
					return true;
				}
				else if(kind == IResourceDelta.REMOVED)
				{
					TreeElement element = getTreeElement(delta.getResource());
					if( null != element )
						element.setMarker(IMarker.SEVERITY_ERROR);
					return true;
				}
				else
				{
					// For a changed marker, the delta's attribute holds the severity before the
					// change and the marker holds the current one. Both read -1 when severity is
					// unset.
					int marker = markerDeltas[i].getAttribute(IMarker.SEVERITY,-1);
					int newMarker = markerDeltas[i].getMarker().getAttribute(IMarker.SEVERITY,-1);
					if(newMarker != marker)
					{
						TreeElement element = getTreeElement(delta.getResource());
						if( null != element )
							element.setMarker(IMarker.SEVERITY_WARNING);
						return true;
					}
				}
			}
		}
		return false;
	}

	public void addViewer(TreeViewer viewer){
		viewerList.add(viewer);
	}

	/**
	 * Runs on the UI thread through syncExec, which blocks the caller until done, because
	 * updateItem touches SWT widgets. getCurrent is null off the UI thread, hence the fallback to
	 * getDefault.
	 */
	public void updateMarker(final IResourceDelta delta ){
		Display display = Display.getCurrent();
		if (display == null)
			display = Display.getDefault();
		display.syncExec(new Runnable(){
			public void run()
			{
				if( delta != null)
				{
					if(isProblemMarkerChanged(delta))
						resourceChanged(delta.getResource());
				}
			}
			});
	}
	/**
	 * Works in two phases. It first adjusts element markers and collects the elements to update
	 * and to remove. Then it redraws their items on the UI thread.
	 */
	public void updateMarker(final IResourceChangeEvent event ){
		// A null type with includeSubtypes returns marker deltas of every type in the event.
		// Non-problem deltas are filtered out below.
		IMarkerDelta[] markerDeltas= event.findMarkerDeltas(null, true);
		final ArrayList elementsToUpdate = new ArrayList(10);
		final ArrayList elementsToRemove = new ArrayList(10);
		TreeElement element = null;
		TreeElement sourceFolderElement = null;
		TreeElement projectElement = null;
		for( int i=0; markerDeltas != null && i < markerDeltas.length ;i++)
		{
			IMarkerDelta markerDelta = markerDeltas[i];
			int iKind = markerDelta.getKind();
			IResource resource = markerDeltas[i].getResource();
			int marker = markerDeltas[i].getAttribute(IMarker.SEVERITY,-1);
			
			if( markerDelta.isSubtypeOf(IMarker.PROBLEM) == true )
			{
				switch (iKind)
				{
				case IResourceDelta.ADDED:
				case IResourceDelta.CHANGED:
					// Info-level problems never change the tree icons.
					if(marker ==  IMarker.SEVERITY_INFO )
						break; //dont change the severity of files
					
					element = getTreeElement(resource);
					if( null != element )
					{
						if(SelectionAction.isProject(element))
						{
							sourceFolderElement = element.getChildFromType("SOURCE_FOLDER");
							if( null != sourceFolderElement )
							{
								if( sourceFolderElement.getMarker() < marker) //if changed marker severity is more it will be updated
									sourceFolderElement.setMarker(marker);
								
								// The first delta touching the source folder in this event sets
								// its severity outright. Later deltas in the same event can only
								// raise it.
								if( !elementsToUpdate.contains(sourceFolderElement))//if arrylist doesnt contain the element the add
								{
									elementsToUpdate.add(sourceFolderElement);
									sourceFolderElement.setMarker(marker);
								}
							}
						}
						
						if( element.getMarker() < marker) //if changed marker severity is more it will be updated
							element.setMarker(marker);
						// On the first delta for an element, its severity is recomputed as the
						// highest of this delta and every problem marker on the resource and its
						// descendants. iKind is reused to hold that severity.
						if( !elementsToUpdate.contains(element))//if arrylist doesnt contain the element the add
						{
							elementsToUpdate.add(element);
							iKind = getHighestProblemSeverity(resource,marker);
							element.setMarker(iKind);
						}
					}
					break;

				case IResourceDelta.REMOVED:
					element = getTreeElement(resource);
					if( null != element )
					{
						// An element already updated in this event keeps its marker when a later
						// delta removes a marker.
						if( !elementsToUpdate.contains(element))//clear the marker unless the element is being updated
							element.setMarker(-1);
						if( !elementsToRemove.contains(element))
							elementsToRemove.add(element);
						
						if(SelectionAction.isSourceFile(element))
						{
							sourceFolderElement = element.getParent(); //get the source node
							if( !elementsToUpdate.contains(sourceFolderElement))
							{
								sourceFolderElement.setMarker(-1);
							}
							
							projectElement = element.getProject();
							if( !elementsToUpdate.contains(projectElement))
							{
								projectElement.setMarker(-1);
							}
						}

						if(SelectionAction.isProject(element))
						{
							TreeElement sourceNode = element.getChildFromType("SOURCE_FOLDER");
							if( null != sourceNode )
							{
							 	//if marker exists and source file child doesnt exist
								if( sourceNode.getMarker() > 0 && !sourceNode.hasChildren()) 
								{
									sourceNode.setMarker(-1);	
								}
							}
							
						}
					}
					break;
				}
			}
		}

		// If no updated source file carries an error or warning, the source folder takes the
		// marker of the first removed project that has one.
		if(!isMarkerAssociatedInSource(elementsToUpdate))
			updateRemoveMarkersForSourceFolder(elementsToRemove);

		Display display = Display.getCurrent();
		if (display == null)
			display = Display.getDefault();
		display.syncExec(new Runnable(){
			public void run()
			{
				int iSeverity=0;
				TreeElement sourceFolder =null;
				for(int i=0;i<elementsToRemove.size();i++)
				{
					TreeElement element= (TreeElement)elementsToRemove.get(i);
					iSeverity = element.getMarker();
					// The saved severity is restored once the element's items are redrawn (last
					// step of this pass). The parent and the project below follow the same save,
					// reset to -1, redraw and restore pattern.
					element.setMarker(-1);//temporarily -1 so the items get the default image of the resource
					if( null != element )
					{
						Object obj = fItemsByElement.get(element);
						if( obj != null )
						{
							ArrayList list = (ArrayList)obj;
							int size = list.size();
							for( int k=0; k < size; k++)
							{
								updateItem( element, (Item)list.get(k));
							}
						}
					}
					if(SelectionAction.isSourceFile(element))
					{
						int sourcefolderseverity = element.getParent().getMarker();
						element.getParent().setMarker(-1);
						Object obj = fItemsByElement.get(element.getParent());
						if( obj != null )
						{
							ArrayList list = (ArrayList)obj;
							int size = list.size();
							for( int k=0; k < size; k++)
							{
								updateItem( element.getParent(), (Item)list.get(k));
							}
						}
						element.getParent().setMarker(sourcefolderseverity);
						
						// Refresh the project node the same way
						sourcefolderseverity = element.getProject().getMarker();
						element.getProject().setMarker(-1);
						obj = fItemsByElement.get(element.getProject());
						if( obj != null )
						{
							ArrayList list = (ArrayList)obj;
							int size = list.size();
							for( int k=0; k < size; k++)
							{
								updateItem( element.getProject(), (Item)list.get(k));
							}
						}
						element.getProject().setMarker(sourcefolderseverity);
						
						setProblemMarkerForFile(element);
					}
					else if(SelectionAction.isProject(element))
					{
						sourceFolder = element.getChildFromType("SOURCE_FOLDER");
						if( null != sourceFolder )
						{
							int sourcefolderseverity = sourceFolder.getMarker();
							sourceFolder.setMarker(-1);//temporarily -1 so the items get the default image of the resource
							Object obj = fItemsByElement.get(sourceFolder);
							if( obj != null )
							{
								ArrayList list = (ArrayList)obj;
								int size = list.size();
								for( int k=0; k < size; k++)
								{
									updateItem( sourceFolder, (Item)list.get(k));
								}
							}
							sourceFolder.setMarker(sourcefolderseverity);
						}
					}
					element.setMarker(iSeverity);
				}
					
				for( int i=0;i<elementsToUpdate.size();i++)
				{
					TreeElement element= (TreeElement)elementsToUpdate.get(i);
					// A source folder is redrawn only when some source file child has the same
					// marker. Otherwise isMarkerExistsInSourceFile resets the folder to -1. Other
					// element types are always redrawn.
					if( (((SelectionAction.isSourceFolder(element))&& isMarkerExistsInSourceFile(element
							.getAllChildrenOfType("SOURCE_FILE"))) || !(SelectionAction
							.isSourceFolder(element))) && null != element )
					{
						if( null != element )
						{
							Object obj = fItemsByElement.get(element);
							if( obj != null )
							{
								ArrayList list = (ArrayList)obj;
								int size = list.size();
								for( int k=0; k < size; k++)
								{
									updateItem( element, (Item)list.get(k));
								}
							}
						}
						setProblemMarkerForFile(element);

						//If the source file has a warning, show the warning on the project and
						//the source folder unless they already show an error.
						if( IMarker.SEVERITY_WARNING == element.getMarker() && 
							(SelectionAction.isSourceFile(element)))
						{
							if( IMarker.SEVERITY_ERROR != element.getProject().getMarker())
							{
								element.getProject().setMarker(IMarker.SEVERITY_WARNING);
								Object obj = fItemsByElement.get(element.getProject());
								if( obj != null )
								{
									ArrayList list = (ArrayList)obj;
									int size = list.size();
									for( int k=0; k < size; k++)
									{
										updateItem( element.getProject(), (Item)list.get(k));
									}
								}
							}
						
							TreeElement node = element.getParent();
							if( null != node )
							{
								if( IMarker.SEVERITY_ERROR != node.getMarker())
								{
									node.setMarker(IMarker.SEVERITY_WARNING);
									Object obj = fItemsByElement.get(node);
									if( obj != null )
									{
										ArrayList list = (ArrayList)obj;
										int size = list.size();
										for( int k=0; k < size; k++)
										{
											updateItem( node, (Item)list.get(k));
										}
									}
								}
							}
						}
					}
				}
			}


		});
	}

	/**
	 * The folder is taken from the first file's parent. The method returns true if any file's
	 * marker equals the folder's. When none matches, it resets the folder to -1. A null or empty
	 * list returns false and changes nothing.
	 */
	private boolean isMarkerExistsInSourceFile(ArrayList sources)
	{
		if( sources != null && sources.size() > 0 )
		{
			int size = sources.size();
			TreeElement sourceFolder = ((TreeElement) sources.get(0)).getParent();
			int marker = sourceFolder.getMarker();
			for(int i=0;i<size;i++)
			{
				if(marker == ((TreeElement) sources.get(i)).getMarker() )
					return true;
			}
			sourceFolder.setMarker(-1);
			return false;
		}
		return false;
	}
	
	/**
	 * Returns the highest of setSeverity and the severity of every problem marker on the resource
	 * and its descendants. For example, 1 with markers of 0 and 2 gives 2. A null resource or a
	 * CoreException leaves setSeverity unchanged.
	 */
	private int getHighestProblemSeverity(IResource resource, int setSeverity) {
		
		int severity=setSeverity;

		 try
		 {
			if( null != resource ) 
			{
				IMarker markers[] = resource.findMarkers(IMarker.PROBLEM, true,IResource.DEPTH_INFINITE);
				
				for(int i=0;markers!=null && i<markers.length;i++)
				{
					// Keep the severest marker among the available markers
					if( markers[i].getAttribute(IMarker.SEVERITY,-1) > severity  )
						severity = markers[i].getAttribute(IMarker.SEVERITY,-1);
				}
			}
		}
		catch(CoreException e)
		{
			CBDTUiPlugin.logError(e);
		}
		return severity;
	}

	/**
	 * Resets the title image to the plain COBOL file icon for each open COBOL editor whose file
	 * path, without the leading '/', equals the element's location.
	 */
	private void setProblemMarkerForFile(TreeElement element) {

	    if( (null != element))
	    {
	    	if ((SelectionAction.isSourceFile(element)))
	    	{
	    		String location = element.getLocation();
	    		if(null!=CBDTUiPlugin.getActivePage()){
	    			IEditorReference ediotrReferences[] = CBDTUiPlugin.getActivePage().getEditorReferences();
	    			if(ediotrReferences != null && ediotrReferences.length>0)
	    			{
	    				int size = ediotrReferences.length;
	    				IEditorPart editorpart;
	    				for( int i=0; i<size; i++) 
	    				{ 
	    					// Passing false does not restore editors that are not yet
	    					// materialized, so those are skipped.
	    					editorpart = ediotrReferences[i].getEditor(false);
	    					if (editorpart instanceof COBOLEditor)
	    					{
	    						if(BuildUtil.isCobolFileExtn(element.getName()))
	    						{
	    							if(editorpart.getEditorInput() instanceof IFileEditorInput)
	    							{
	    								String fileLocation = ((IFileEditorInput)editorpart.getEditorInput()).getFile().getFullPath().toString();
	    								if('/' == fileLocation.charAt(0))
	    									fileLocation = fileLocation.substring(1);
	    								if(location.equals(fileLocation))
	    									((COBOLEditor)editorpart).setTitleImage(COBOLPluginImages.get("org.eclipse.cobol.ui.Cobol_File_Icon.gif"));
	    							}
	    						}
	    					}
	    				} 
	    			}
	    		}
	    	}
	    }
	}

	/**
	 * This method determines whether any SOURCE_FILE contains error or warning marker
	 * @param list the tree elements to check
	 * @return true if a source file in the list has an error or warning marker
	 */
	private boolean isMarkerAssociatedInSource(ArrayList list)
	{
		int size =0;
		TreeElement element=null;
		if( list != null && (size = list.size()) > 0)
		{
			for( int i = 0; i < size; i++)
			{
				element = (TreeElement) list.get(i);
				if(SelectionAction.isSourceFile(element))
				{
					if(element.getMarker() == IMarker.SEVERITY_ERROR || 
						element.getMarker() == IMarker.SEVERITY_WARNING)
						return true;
				}
			}
			return false;
		}
		return false;
	}
	
	/**
	 * Copies the marker of the first project in the list that has a source folder to that source folder.
	 * @param list the tree elements whose markers were removed
	 */
	private void updateRemoveMarkersForSourceFolder(ArrayList list)
	{
		// Only the first project that has a source folder is used, and the method returns right
		// after.
		int size =0;
		TreeElement element=null;
		if( list != null && (size = list.size()) > 0)
		{
			for( int i = 0; i < size; i++)
			{
				element = (TreeElement) list.get(i);
				if(SelectionAction.isProject(element))
				{
					TreeElement sourceFolder = element.getChildFromType("SOURCE_FOLDER");
					if( sourceFolder != null )
					{
						sourceFolder.setMarker(element.getMarker());
						return;
					}
				}
			}
			return;
		}
	}
}
