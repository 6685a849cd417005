package com.fenrenix.tde.ui.utils;

import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.core.OS2200ProjectUpdate;
import com.fenrenix.tde.ui.views.HostManagerView;
import com.fenrenix.tde.ui.views.OFCSView;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jdt.internal.ui.preferences.PreferencesMessages;
import org.eclipse.jface.text.IDocument;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.texteditor.AbstractTextEditor;
import org.eclipse.ui.texteditor.MarkerUtilities;

/**
 * Class for keeping all Views common functionality that are shared by 
 * TDE classes. 
 */
public class UtilsViews {
	
	/** 
	 * Method to refresh the present active view under context of Host Manager
	 * View (HM).
	 */
	public void updateActiveView() {
		IWorkbench wb = PlatformUI.getWorkbench();

		IWorkbenchWindow window = wb.getActiveWorkbenchWindow();
		IWorkbenchPage pg = window.getActivePage();
        if (pg != null) 
        {
		    IViewReference[] views = pg.getViewReferences();
		    for (int i = 0; i < views.length; i++) 
		    {
		    	if (views[i].getId().equals("com.fenrenix.tde.core.views.HostManagerView"))
		    	    refreshHostmanagerView(views,i);
		    }
       }
	}
    
    /**
     * Method to refresh Host manager view status and label
     * @param views View references
     * @param index index of the Host Manager view 
     */
    private void refreshHostmanagerView(IViewReference[] views,int index ){
    	// getView(false) gives null for a view not yet created, so such a view is skipped rather
    	// than restored.
    	HostManagerView hostMgrView = ((HostManagerView)views[index].getView(false));
    	if(hostMgrView != null) 
		{
    		hostMgrView.updateHostManagerView();
		   // Reset status
		   hostMgrView.resetStatus();
	    }
    }

	/**
	 * Method to return the OFCS View object to initiate OFCS view
	 * @return OFCSView  if available or null.
	 */
	public static OFCSView getOFEViewObject()
	{
		IWorkbench workbench = PlatformUI.getWorkbench();
		IWorkbenchWindow[] windows = workbench.getWorkbenchWindows();
		// Uses the first workbench window, not the active one. Null is returned when it has no
		// active page or does not hold the view.
		IWorkbenchPage pg = windows[0].getActivePage();
		if (pg != null)
		{                    
		    IViewReference vr = pg.findViewReference("com.fenrenix.tde.ui.views.OFCSView");
		    if (vr != null)
		    {
		    	OFCSView cView = null;
		    	cView = (OFCSView) vr.getView(true);                  
		    	
		    	return cView;
		    }
		}
		
		return null;
	}
	
	/**
	 * Method to create task markers. 
	 *   -- caseSensitive for case sensitive attribute 
	 *   -- tastTagsPriority for task tags priority 
	 *   -- documentContent for document content 
	 *   -- lines for the lines of the document
	 */
	public static void addTaskTags (IFile ifile,boolean cachedElmt) 
	{
				int lineNumber = 0;
				int caseSensitive = Pattern.CASE_INSENSITIVE;
				Pattern markerPattern = null;
				IMarker[] markerArray = null;
				try {
				    // For a cached element the existing markers are kept unless the lookup yields
				    // null. Otherwise this file's task markers are deleted and recreated, so
				    // reruns do not duplicate them.
				    IResource resource = (IResource)ifile;
				    // for cached elements look up the existing task markers
				    if(cachedElmt)
				    	markerArray = resource.findMarkers("org.eclipse.core.resources.taskmarker",true,
								IResource.DEPTH_ZERO);
				    // rebuild the task markers from the editor content
				    if(!cachedElmt || markerArray == null) {
				    // The text comes from the active editor, not from ifile, so this must run
				    // while an AbstractTextEditor showing ifile is active.
				    AbstractTextEditor   editor = (AbstractTextEditor)PlatformUI.getWorkbench()
						.getActiveWorkbenchWindow() .getActivePage().getActiveEditor();
				    // get content
			        IDocument doc = editor.getDocumentProvider().getDocument(editor.getEditorInput());
				    String documentContent  = doc.get();
				    // split lines
				    String[] lines = documentContent.split("\n");
				    // Both tag lists must be set and comma-separated. Tags are compiled as regular
				    // expressions, and priorities pair with tags by index, one per tag.
				    String tastTagsCaseSensitive = ResourcesPlugin.getWorkspace().getRoot()
				    .getPersistentProperty(OS2200ProjectUpdate.OS2200_TASK_TAGS_CASE_SENSITIVE_QN);
				    // get the task tags priority
				           String tastTagsPriority [] = ResourcesPlugin.getWorkspace().getRoot()
							.getPersistentProperty(OS2200ProjectUpdate.OS2200_TASK_TAGS_PRIORITY_QN).split(",");
				    // get the task tags
				    String tastTags [] = ResourcesPlugin.getWorkspace().getRoot()
				    .getPersistentProperty(OS2200ProjectUpdate.OS2200_TASK_TAGS_QN).split(",");
				    // Any value other than the Disabled text, including an unset property, drops
				    // CASE_INSENSITIVE.
				    if(!(PreferencesMessages.OptionsConfigurationBlock_Disabled.equals(tastTagsCaseSensitive))) {
				    	caseSensitive = 0;
				    }
				    // delete previous markers
				    resource.deleteMarkers("org.eclipse.core.resources.taskmarker",true,
							IResource.DEPTH_ZERO);
				    // for each line
				    for(int i =0; i < lines.length; i++) {
				    	// find comment index
				    	int commentIndex = returnCommentIndex(lines[i]);
                        // check line has length and comment index
				    	if(lines[i].trim().length() > 0 && commentIndex != -1) {
				    		// scan for task tags
				    		for(int j = 0 ; j < tastTags.length; j++) {
				    			// pattern
				    			markerPattern = Pattern.compile(tastTags[j], caseSensitive);
				    			// matcher
				    			Matcher taskTagControlMatcher = markerPattern.matcher(lines[i].substring(commentIndex+1));
				    			// found create task marker
				    			if(taskTagControlMatcher.find()) {
				    			   Map attributes = new HashMap();
		                          // provide priority
				    			   if(PreferencesMessages.TodoTaskInputDialog_priority_high.equalsIgnoreCase(tastTagsPriority[j])) {
				    			     // High is matched ignoring case and Low exactly; any other
				    			     // text gives normal priority.
				    			     attributes.put(IMarker.PRIORITY, IMarker.PRIORITY_HIGH);
				    	           }
				    			   else if(PreferencesMessages.TodoTaskInputDialog_priority_low.equals(tastTagsPriority[j])) {
				    	             attributes.put(IMarker.PRIORITY, IMarker.PRIORITY_LOW);
				    			   }
				    			   else {
				    			     attributes.put(IMarker.PRIORITY, IMarker.PRIORITY_NORMAL);
				    			   }
				    			   // line number and message
		                          attributes.put(IMarker.LINE_NUMBER, lineNumber+1);
				    			  attributes.put(IMarker.MESSAGE, lines[i].substring(commentIndex+1).trim());
		                          attributes.put(IMarker.USER_EDITABLE, Boolean.FALSE);
		                          MarkerUtilities.createMarker(resource, attributes,
								      "org.eclipse.core.resources.taskmarker");
		                          // Only the first matching tag on a line creates a marker.
		                          break;
				    			}
				    		}
				    	}
		                // Counts every line, blank or not, so the marker line is 1-based: the
		                // third line (i = 2) gets LINE_NUMBER 3.
		                lineNumber++;
				    }
				    }
				} 
				catch (CoreException e) 
		        {
				   OS2200CorePlugin.logger.error(e.getMessage(),e);
		        }
			}
	
   // Private method to return comment index based on the string
   private static int returnCommentIndex(String stringLine) {
	 // check if line has any comments 
	 if(stringLine.contains("*")|| stringLine.contains("/*") || stringLine.contains("//")) {
	    if(stringLine.contains("/*")) {
           return stringLine.indexOf("*");	
	      }
	     else if(stringLine.contains("*>")) {
		    return stringLine.indexOf(">");	
		  }
	     else if(stringLine.contains("*")) {
	        return stringLine.indexOf("*");	
	      }	
	     else if(stringLine.contains("//")) {
		      return stringLine.indexOf("/")+1;	
		  }
	   }
		return -1;	
	}
 
}
