package com.fenrenix.tde.ui.actions;

import org.eclipse.core.resources.IResource;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.internal.ide.IDEWorkbenchMessages;

/**
 * <p/>
 * <b>Description:</b>
 * <p/>
 * DeleteProjDialog class used as the Delete Project Dialog.
 * 
 * 
 */
public class DeleteProjDialog extends DeleteRadioDialog {

    /**
     * Provide text for the delete contents option.
     * 
     * @param resources
     *            the resources to be deleted
     */
    String getDeleteContentsN(IResource[] resources) {
        // One project shows its file-system path bound into the message; several projects share
        // one generic label.
        if (resources.length == 1)
            return NLS.bind(IDEWorkbenchMessages.DeleteResourceAction_deleteContents1, resources[0].getLocation().toOSString());
        else
            return IDEWorkbenchMessages.DeleteResourceAction_deleteContentsN;
    }

    /**
     * Provide text for the Do not delete contents option.
     * 
     * @param resources
     *            the resources to be deleted
     */
    String getDoNotDeleteContents(IResource[] resources) {
    	// The same label is used whatever the number of projects.
    	return IDEWorkbenchMessages.DeleteResourceAction_doNotDeleteContents;
    }
    /**
     * Should display with a title and messages constructed from the project
     * information. Create appropriate radio buttons for symbolic and hard
     * contents deletion.
     * 
     * @param shell
     *            the parent shell
     * @param resources
     *            info for text in the dialog
     */
    DeleteProjDialog(Shell shell, IResource[] resources) {
        // Title and message come from static helpers, because instance methods cannot be called in
        // the super call.
        super(shell, resources, getTitle(resources), getMessage(resources));
    }

    /**
     * Return the title for either the 1 or N selected projects.
     * 
     * @param resources
     *            the selected resources
     * @return the string for the dialog title
     */
    static String getTitle(IResource[] resources) {
        if (resources.length == 1)
            return IDEWorkbenchMessages.DeleteResourceAction_titleProject1;
        return IDEWorkbenchMessages.DeleteResourceAction_titleProjectN;
    }

    /**
     * Return the message for either the 1 or N projects.
     * @param resources
     *            the selected resources
     * @return the string for the dialog text
     */
    static String getMessage(IResource[] resources) {
        if (resources.length == 1)
            return NLS.bind(
            	IDEWorkbenchMessages.DeleteResourceAction_confirmProject1,
            	resources[0].getName());
        // The count is boxed because NLS.bind takes an Object argument.
        return NLS.bind(
        	IDEWorkbenchMessages.DeleteResourceAction_confirmProjectN,
        	new Integer(resources.length));
    }

    /**
     * Projects offer no delete all versions option.
     */
	@Override
	String getDeleteAllVersions(IResource[] resources)
	{
		// An empty label makes DeleteRadioDialog.createCustomArea skip the delete-all-versions
		// radio button for projects.
		return "";
	}
}
