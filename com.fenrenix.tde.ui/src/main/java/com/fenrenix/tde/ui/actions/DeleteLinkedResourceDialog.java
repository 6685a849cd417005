package com.fenrenix.tde.ui.actions;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.tde.core.OS2200ProjectUpdate;

import org.eclipse.core.resources.IResource;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.internal.ide.IDEWorkbenchMessages;

/**
 * Utility class to prompt for deletion setting.
 * 
 */
public class DeleteLinkedResourceDialog extends DeleteRadioDialog {

    /**
     * Provide text for the delete all versions option.
     * 
     * @param resources
     *            the resources to be deleted
     */
    String getDeleteAllVersions(IResource[] resources) {
        // Both branches append the work file of the first resource only, so the array must hold at
        // least one element.
        if (resources.length == 1)
        	return Messages.getString("DeleteLinkedResourceDialog_0") + workfile(resources[0]); //$NON-NLS-1$
        else
        	return Messages.getString("DeleteLinkedResourceDialog_1") + workfile(resources[0]); //$NON-NLS-1$
    }

    /**
     * Provide text for the delete contents option.
     * 
     * @param resources
     *            the resources to be deleted
     */
    String getDeleteContentsN(IResource[] resources) {
        if (resources.length == 1)
            return Messages.getString("DeleteLinkedResourceDialog_2") + workfile(resources[0]); //$NON-NLS-1$ 
        else
            return Messages.getString("DeleteLinkedResourceDialog_3") + workfile(resources[0]); //$NON-NLS-1$ 
    }

    /**
     * Provide text for the Do not delete contents option.
     * 
     * @param resources
     *            the resources to be deleted
     */
    String getDoNotDeleteContents(IResource[] resources) {
        // The keep-contents label does not include the work file, unlike the other two options.
        if (resources.length == 1)
            return Messages.getString("DeleteLinkedResourceDialog_4"); //$NON-NLS-1$
        else
        	return Messages.getString("DeleteLinkedResourceDialog_5"); //$NON-NLS-1$
    }
    
    /**
     * Reads the "workFile" property of the resource's project. Any exception while reading the
     * properties is swallowed and the label gets an empty string.
     */
    private String workfile(IResource resources) {
    	String workFile = "";
    	try {
			workFile = OS2200ProjectUpdate.getProperties(resources.getProject()).getProperty("workFile");
		} catch (Exception e) {			
			
		}
		return workFile;
	}
    
    /**
     * It should open with the title and messages constructed from the project
     * information. Create appropriate radio buttons for symbloic link and hard
     * contents deletion.
     * 
     * @param shell
     *            the parent shell
     * @param resources
     *            info for text in the dialog
     */
    DeleteLinkedResourceDialog(Shell shell, IResource[] resources) {
        // getTitle and getMessage are static because they are evaluated in the super call, where
        // instance methods cannot be used yet.
        super(shell, resources, getTitle(resources), getMessage(resources));
    }
    
    /**
     * Return the title for either the 1 or N selected resources.
     * 
     * @param resources
     *            the selected resources
     * @return the string for the dialog title
     */
    static String getTitle(IResource[] resources) {
        if (resources.length == 1)
            return IDEWorkbenchMessages.DeleteResourceAction_title1;
        return IDEWorkbenchMessages.DeleteResourceAction_titleN;
    }
    
    /**
     * Return the message for either the 1 or N resources.
     * @param resources
     *            the selected resources
     * @return the string for the dialog text
     */
    static String getMessage(IResource[] resources) {
        // One resource shows its name; several show the count placed between two message parts.
        if (resources.length == 1)
            return Messages.getString("DeleteLinkedResourceDialog_6") + resources[0].getName() + "?"; //$NON-NLS-1$
        return Messages.getString("DeleteLinkedResourceDialog_7")+resources.length+Messages.getString("DeleteLinkedResourceDialog_8"); //$NON-NLS-1$
    }

}
