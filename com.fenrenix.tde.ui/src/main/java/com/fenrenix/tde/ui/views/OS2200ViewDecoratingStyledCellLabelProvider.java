/*
 * Wraps a styled label provider and a decorator to supply tooltips and display names whose form
 * depends on whether the owning project has the OS2200 nature. getToolTipText builds host-style
 * descriptions. For an OS2200 file it converts the file's raw location through TDECoreUtilities.
 * For a work file it rearranges the work file path into name and host. For an OS2200 project it
 * combines the workFile property with the host id of the login account. getStyledText upper-cases
 * the names of OS2200 projects and of their files and folders, leaves other names as they are, and
 * defers to the wrapped provider for other elements or after a failed nature check.
 */
package com.fenrenix.tde.ui.views;

import com.fenrenix.os2200.util.TDECoreUtilities;
import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.core.OS2200ProjectUpdate;
import com.fenrenix.telnet.lib.hostaccount.LoginAccount;

import java.util.Properties;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.viewers.DecoratingStyledCellLabelProvider;
import org.eclipse.jface.viewers.DelegatingStyledCellLabelProvider;
import org.eclipse.jface.viewers.IDecorationContext;
import org.eclipse.jface.viewers.ILabelDecorator;
import org.eclipse.jface.viewers.StyledString;
import org.eclipse.swt.graphics.Image;

public class OS2200ViewDecoratingStyledCellLabelProvider extends DecoratingStyledCellLabelProvider {

    public OS2200ViewDecoratingStyledCellLabelProvider(DelegatingStyledCellLabelProvider.IStyledLabelProvider labelProvider,
                                                       ILabelDecorator decorator,
                                                       IDecorationContext decorationContext) {

        super(labelProvider, decorator, decorationContext);

    }

    /* (non-Javadoc)
     * @see org.eclipse.jface.viewers.DecoratingLabelProvider#getToolTipText(java.lang.Object)
     */ 
	public String getToolTipText(Object element) {		
		// Stays null for element types not handled below, for work file paths with other segment
		// counts, and when a CoreException is caught.
		String tipText =  null;
        if (element instanceof IFile) {
            try {
            	if(((IFile) element).getProject().hasNature("com.fenrenix.tde.core.OS2200")){ //$NON-NLS-1$
            		// Only files in OS2200-nature projects get the converted, upper-cased
            		// location; other files show their plain name.
            		tipText = TDECoreUtilities.getOS2200FormatfromCachePath(((IFile) element).getRawLocation());
                    tipText = tipText.toUpperCase();
                        }
            	else {
            		tipText = ((IFile) element).getName();
            	}
            } catch (CoreException e) {
                OS2200CorePlugin.logger.error(e.getLocalizedMessage(), e);
            }
        } 
        else if (element instanceof OS2200WorkFile) {
        	OS2200WorkFile workfilObject = (OS2200WorkFile) element;
            IPath workfile_path = new Path(workfilObject.getWorkfilePath());
            String label = null;
            
            // Example of a two-segment path: "HOSTA/WORK1" gives "WORK1 ON HOSTA". A first segment
            // of "null", in any case, drops the ON part.
            if ( workfile_path.segmentCount() == 2 ){
            	if (workfile_path.segment(0).equalsIgnoreCase("null")){ //$NON-NLS-1$
            		tipText = workfile_path.segment(1);
              }else{
              	 tipText = workfile_path.segment(1) + " ON " + workfile_path.segment(0); //$NON-NLS-1$
                }
            }
            else if ( workfile_path.segmentCount() == 4 ){
            	// Example of a four-segment path: "H/X/Q/F" gives "Q*F ON H". The second segment
            	// is not used.
            	if (workfile_path.segment(0).equalsIgnoreCase("null")){ //$NON-NLS-1$
            		tipText = workfile_path.segment(2) + "*" + workfile_path.segment(3); //$NON-NLS-1$
              }else{
            	 tipText = workfile_path.segment(2) + "*" + workfile_path.segment(3) + " ON " + workfile_path.segment(0); //$NON-NLS-1$ //$NON-NLS-2$
              }
            }          
          } else if (element instanceof IProject) {
        	  try {
				 if (((IProject)element).isOpen() && ((IProject)element).hasNature("com.fenrenix.tde.core.OS2200")) { //$NON-NLS-1$

						// Example: project demo, workFile w and CIFS host id h give "(DEMO)  W ON
						// H". A missing workFile property appears as NULL.
						Properties propFromProjctFile = OS2200ProjectUpdate.getProperties((IProject)element);
						String workFile = propFromProjctFile.getProperty("workFile");
						String nodeName = propFromProjctFile.getProperty("hostID");
						LoginAccount acct = LoginAccount.getLoginAccount(nodeName);
						if(acct !=null){
							tipText  = "(" + ((IProject)element).getName() + ")  " + workFile + " ON " + acct.getHostAccount().getCifsHostId();
						    tipText = tipText.toUpperCase();
						 }else {
	        		  	 // Without a login account for the node, the tooltip falls back to the
	        		  	 // project name, which is not upper-cased.
	        		  	 tipText = ((IProject)element).getName();
						}
        	       }else{
        		  	    tipText  = ((IProject)element).getName();
        	        }
        	  }catch (CoreException e) {
        		// eclipse has imploded
        		  OS2200CorePlugin.logger.error(e.getLocalizedMessage(),e);
        	}
           } else if (element instanceof IFolder) {
             tipText = ((IFolder) element).getName();
         }
        return tipText;
    }
    
    /* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.DecoratingStyledCellLabelProvider#getStyledText(java.lang.Object)
	 */
	protected StyledString getStyledText(Object element) {
    	
    	if (element instanceof IProject) {
			IProject project2 = (IProject) element;
			try {
				// exists and isOpen are checked before hasNature, so projects that are closed or
				// gone take the plain-name branch instead of throwing.
				if(project2.exists() && project2.isOpen() && project2.hasNature("com.fenrenix.tde.core.OS2200")){ //$NON-NLS-1$
					return new StyledString(project2.getName().toUpperCase());
					} 
				else {
					return new StyledString(project2.getName());
				}
					
			} catch (CoreException e) {
	             // After the exception is logged, control falls through to the wrapped provider's
	             // text at the end of the method.
	             OS2200CorePlugin.logger.error(e.getMessage(), e);
			}
		} else if (element instanceof OS2200WorkFile) {  
			OS2200WorkFile project1 = (OS2200WorkFile)element;
			// Work files are upper-cased with no nature check.
			return new StyledString(project1.getName().toUpperCase());   
			  
		} else if  (element instanceof IFile){

			IFile file = (IFile) element;
			try {
				// Files and folders follow the owning project's state, so their case always
				// matches that of the project's own label.
				if(file.getProject().exists() && file.getProject().isOpen() && file.getProject().hasNature("com.fenrenix.tde.core.OS2200")){ //$NON-NLS-1$
					return new StyledString(file.getName().toUpperCase());
				} else {
					return new StyledString(file.getName());
				}
			} catch (CoreException e) {
				OS2200CorePlugin.logger.error(e.getMessage(), e);
			}
    	} else if (element instanceof IFolder) {
			IFolder folder = (IFolder) element;
			try {
				if(folder.getProject().exists() && folder.getProject().isOpen() && folder.getProject().hasNature("com.fenrenix.tde.core.OS2200")) { //$NON-NLS-1$
					return new StyledString(folder.getName().toUpperCase());
				} else {
					return new StyledString(folder.getName());
				}
				
			} catch (CoreException e) {
				OS2200CorePlugin.logger.error(e.getMessage(), e);
			}
		}
    	// Reached for unmatched element types and after any caught CoreException.
    	return super.getStyledText(element);
	}

	@Override
	public Image getToolTipImage(Object element) {
		return super.getToolTipImage(element);
	}
	

 }
