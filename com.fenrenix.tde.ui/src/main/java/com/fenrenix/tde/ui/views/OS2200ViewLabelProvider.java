/*
 * Supplies names and icons for workspace resources and OS2200 work files in the tree, and caches
 * each icon image it creates until dispose. getImage picks a descriptor by element kind. Work
 * files get a connected or disconnected icon from a project persistent property. Files in
 * OS2200-nature projects get zero-size or out-of-sync icons, chosen by their persistent properties
 * and their extension. Everything else gets the workbench adapter's icon. The chosen descriptor
 * then keys imageCache, so each distinct icon is created once. getText and getStyledText return
 * upper-cased names.
 */
package com.fenrenix.tde.ui.views;

import com.fenrenix.os2200.util.OS2200ArchitectureConstant;
import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.ui.UiPlugin;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.DelegatingStyledCellLabelProvider;
import org.eclipse.jface.viewers.StyledString;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.model.IWorkbenchAdapter;

/**
 * LabelProvider for the project explorer for the TDE
 */
public class OS2200ViewLabelProvider extends ColumnLabelProvider
        implements DelegatingStyledCellLabelProvider.IStyledLabelProvider {

    /**
     * Stores the icons in a map with ImageDescriptors as keys
     */
    private Map imageCache = new HashMap(11);

    /**
     * @see org.eclipse.jface.viewers.ILabelProvider#getImage(Object)
     */
    public  Image getImage(Object element) {

    	// descriptor stays null when a CoreException is caught, and the method then returns null
    	// after the cache lookup.
    	ImageDescriptor descriptor = null;
    	String connection_node = null;
    	
        if (element instanceof OS2200WorkFile){
            try{
                // The property is read only from open projects. A closed project, a missing
                // property, or any value other than False, in any case, gives
                // ConnectAsEnabled.png.
                if(((OS2200WorkFile) element).getProject().isOpen()){
                    connection_node =
                        ((OS2200WorkFile) element).getProject().getPersistentProperty(OS2200ArchitectureConstant.IS_CONNECTED);
                }
                if ((connection_node != null) && (connection_node.equalsIgnoreCase("False"))) { //$NON-NLS-1$
                    descriptor = OS2200ViewLabelProvider.getImageDescriptor
                    ("DisconnectEnabled.png"); //$NON-NLS-1$
                }else {
                    descriptor = OS2200ViewLabelProvider.getImageDescriptor
                    ("ConnectAsEnabled.png"); //$NON-NLS-1$
                }
            }catch (CoreException e){
                OS2200CorePlugin.logger.error(e.getLocalizedMessage(), e);
            }
        } else if (element instanceof IFile) {
        	IFile file = (IFile) element;
        	// A file that no longer exists gets no image and never reaches the cache.
        	if(! file.exists()){return null;}
            try {
                // Files outside OS2200-nature projects use the workbench's default icon for their
                // type.
                if (!((IFile) element).getProject().hasNature("com.fenrenix.tde.core.OS2200")) { //$NON-NLS-1$
                	descriptor = getDefaultIconDescriptor((IFile) element); }
              else {
            	// ZEROKB_FILE equal to True, in any case, takes priority over every extension
            	// test. SYNC_FILE equal to False, in any case, picks the out-of-sync icon for the
            	// extension; a missing SYNC_FILE counts as in sync.
            	String zeroKB = file.getPersistentProperty(OS2200ArchitectureConstant.ZEROKB_FILE);
            	String syncZeroKB = file.getPersistentProperty(OS2200ArchitectureConstant.SYNC_FILE);
            	if(zeroKB !=null && zeroKB.equalsIgnoreCase("True")){
            		descriptor = getImageDescriptor("file_obj_0KB.gif");	 //$NON-NLS-1$
            	}
            	else if (((IFile) element).getName().toUpperCase().endsWith(".ELT")) { //$NON-NLS-1$
					if (syncZeroKB != null
							&& syncZeroKB.equalsIgnoreCase("False")) {
						descriptor = getImageDescriptor("file_obj_OutOfSync.gif");
					} else {
						descriptor = getDefaultIconDescriptor((IFile) element);
					}
				} else if (((IFile) element).getName().toUpperCase().endsWith(".COB")) { //$NON-NLS-1$
					if (syncZeroKB != null
							&& syncZeroKB.equalsIgnoreCase("False")) {
						descriptor = getImageDescriptor("out_Off_Sync_Cobol_File_Icon.gif");
					} else {
						descriptor = getDefaultIconDescriptor((IFile) element);
					}
				} else if(((IFile) element).getName().toUpperCase().endsWith(".JCL")) { //$NON-NLS-1$
					if (syncZeroKB != null
							&& syncZeroKB.equalsIgnoreCase("False")) {
						descriptor = getImageDescriptor("out_Off_Sync_jcu_obj.gif");
					} else {
						descriptor = getDefaultIconDescriptor((IFile) element);
					}
				} else if(((IFile) element).getName().toUpperCase().endsWith(".C")) { //$NON-NLS-1$
					if (syncZeroKB != null
							&& syncZeroKB.equalsIgnoreCase("False")) {
						descriptor = getImageDescriptor("out_Off_Sync_c_file_obj.gif");
					} else {
						descriptor = getDefaultIconDescriptor((IFile) element);
					}
				} else if(((IFile) element).getName().toUpperCase().endsWith(".H")) { //$NON-NLS-1$
					if (syncZeroKB != null
							&& syncZeroKB.equalsIgnoreCase("False")) {
						descriptor = getImageDescriptor("out_Off_Sync_h_file_obj.gif");
					} else {
						// .H is the only in-sync case that uses a fixed icon rather than the
						// adapter's default.
						descriptor = getImageDescriptor("h_file_obj.gif");
					}
				} else if(((IFile) element).getName().toUpperCase().endsWith(".FOR")) { //$NON-NLS-1$
					if (syncZeroKB != null
							&& syncZeroKB.equalsIgnoreCase("False")) {
						descriptor = getImageDescriptor("out_Off_Sync_f_file_obj.gif");
					} else {
						descriptor = getDefaultIconDescriptor((IFile) element);
					}
				} else if(((IFile) element).getName().toUpperCase().endsWith(".MSM")) { //$NON-NLS-1$
					// .ELT, .MSM, .PLS, .TXT and files with no extension share
					// file_obj_OutOfSync.gif; .JCL and .JAVA share out_Off_Sync_jcu_obj.gif.
					if (syncZeroKB != null
							&& syncZeroKB.equalsIgnoreCase("False")) {
						descriptor = getImageDescriptor("file_obj_OutOfSync.gif");
					} else {
						descriptor = getDefaultIconDescriptor((IFile) element);
					}
				} else if(((IFile) element).getName().toUpperCase().endsWith(".PLS")) { //$NON-NLS-1$
					if (syncZeroKB != null
							&& syncZeroKB.equalsIgnoreCase("False")) {
						descriptor = getImageDescriptor("file_obj_OutOfSync.gif");
					} else {
						descriptor = getDefaultIconDescriptor((IFile) element);
					}
				} else if(((IFile) element).getName().toUpperCase().endsWith(".JAVA")) { //$NON-NLS-1$
					if (syncZeroKB != null
							&& syncZeroKB.equalsIgnoreCase("False")) {
						descriptor = getImageDescriptor("out_Off_Sync_jcu_obj.gif");
					} else {
						descriptor = getDefaultIconDescriptor((IFile) element);
					}
				} else if(((IFile) element).getName().toUpperCase().endsWith(".TXT")) { //$NON-NLS-1$
					if (syncZeroKB != null
							&& syncZeroKB.equalsIgnoreCase("False")) {
						descriptor = getImageDescriptor("file_obj_OutOfSync.gif");
					} else {
						descriptor = getDefaultIconDescriptor((IFile) element);
					}
				} else if(((IFile) element).getName().toUpperCase().endsWith(".ASM")) { //$NON-NLS-1$
					if (syncZeroKB != null
							&& syncZeroKB.equalsIgnoreCase("False")) {
						descriptor = getImageDescriptor("out_Off_Sync_s_file_obj.gif");
					} else {
						descriptor = getDefaultIconDescriptor((IFile) element);
					}
				}else if(((IFile) element).getFileExtension() == null || ((IFile) element).getFileExtension().isEmpty()) {
            		// This covers names with no dot, where the extension is null, and names ending
            		// in a dot, where it is empty.
            		if (syncZeroKB != null && syncZeroKB.equalsIgnoreCase("False")) {
                		descriptor = getImageDescriptor("file_obj_OutOfSync.gif");            		
                	}
                	else {
                		descriptor = getDefaultIconDescriptor((IFile) element);  
                	}            		
            	} else{
            	// Other extensions in an OS2200 project take the adapter's icon with no sync
            	// check; without an adapter the method returns null.
            	IAdaptable adaptable = (IAdaptable) element;
            	IWorkbenchAdapter workbenchAdapter = adaptable.getAdapter(IWorkbenchAdapter.class);
        		if(workbenchAdapter == null)
        		return null;
        		// If adaptable is not null get the Descriptor from adapter.
        		descriptor = workbenchAdapter.getImageDescriptor(adaptable);
                	} 
            }
        }catch (CoreException e) {
        	OS2200CorePlugin.logger.error(e.getLocalizedMessage(), e);
        	}    	
          }   else{
        					// Projects, folders and any other elements get the workbench adapter's
        					// icon; the element must be IAdaptable for the cast to succeed.
        					IAdaptable adaptable = (IAdaptable) element;
        					IWorkbenchAdapter workbenchAdapter = adaptable.getAdapter(IWorkbenchAdapter.class);
        							if(workbenchAdapter == null)
        									return null;
        					// If adaptable is not null get the Descriptor from adapter.
        					descriptor = workbenchAdapter.getImageDescriptor(adaptable);
        		
    }
   		
    		
    		
    	// Equal descriptors share one Image. If createImage returns null, nothing is cached and
    	// the next call tries again.
    	Image image = (Image) imageCache.get(descriptor);
    	if (image == null && descriptor != null) {
    	image = descriptor.createImage();
    	if (image != null) imageCache.put(descriptor, image);
    	}

        return image;
        
    }
    /**
     * Same adapter lookup as the fallback branches; returns null when the file has no workbench
     * adapter.
     */
    private ImageDescriptor getDefaultIconDescriptor(IFile element) {

    	IAdaptable adaptable = (IAdaptable) element;
    	IWorkbenchAdapter workbenchAdapter = adaptable
    			.getAdapter(IWorkbenchAdapter.class);
    	if (workbenchAdapter == null)
    		return null;
    	// If adaptable is not null get the Descriptor from adapter.
    	return workbenchAdapter.getImageDescriptor(adaptable);

    }

    /**
     * @see org.eclipse.jface.viewers.ILabelProvider#getText(Object)
     */
    public String getText(Object element) {
        String name = "";
        
        if(element instanceof OS2200WorkFile){
            name =((OS2200WorkFile)element).getName();
        } else
            name = ((IResource) element).getName();
            
        
        return name.toUpperCase();
    }

    /**
     * @see org.eclipse.jface.viewers.IBaseLabelProvider#dispose()
     */
    public void dispose() {

        // Each cached image was created by this provider, so it is disposed here; clearing the map
        // afterwards lets a later getImage create the images again.
        for (Iterator i = imageCache.values().iterator(); i.hasNext();) {

            ((Image) i.next()).dispose();
        }

        imageCache.clear();

    }

    public static ImageDescriptor getImageDescriptor(String p)
    {
    	String PATH = "icons/"; //$NON-NLS-1$
    	try
    	{
    		URL installURL = UiPlugin.getDefault().getBundle().getEntry("/"); //$NON-NLS-1$
    		// Paths resolve from the UI plugin bundle's root entry; for example "h_file_obj.gif"
    		// becomes icons/h_file_obj.gif. A malformed URL gives the missing-image descriptor
    		// instead of an exception.
    		URL url = new URL(installURL, PATH + p); 
    		return ImageDescriptor.createFromURL(url);
    	} catch (MalformedURLException e) {
    		return ImageDescriptor.getMissingImageDescriptor();
    	}

    }

	/**
	 * Unlike the decorating provider, this upper-cases every project, file and folder name
	 * whatever the nature, and returns null for other element types.
	 */
	public StyledString getStyledText(Object element) {
		 if (element instanceof IProject) {			
     		return new StyledString(((IProject) element).getName().toUpperCase()); 
     		 
     	 }else if (element instanceof OS2200WorkFile) {
			OS2200WorkFile project1 = (OS2200WorkFile) element;
			return new StyledString(project1.getName().toUpperCase());     
		 }
		 else if  (element instanceof IFile){
			 
			 return new StyledString(((IFile) element).getName().toUpperCase());
		 }
		 else if  (element instanceof IFolder){
			 return new StyledString(((IFolder) element).getName().toUpperCase());
		 } else {
	 return null;	 
	 }
}
}
