package com.fenrenix.tde.ui.actions;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.tde.core.OS2200ProjectUpdate;

import org.eclipse.core.resources.IResource;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.internal.ide.IDEWorkbenchMessages;

/**
 * Yes/No question dialog with two or three radio options. Subclasses change the labels through the
 * get...() methods. Callers read the choice after open() through getDeleteContent() and
 * getDeleteVersions().
 */
public class DeleteRadioDialog extends MessageDialog
{    
    private Button deleteAllVerRDO, deleteSymRDO, deleteLinkRDO;

    private IResource[] resources;
    
    /**
     * When set, open() returns without showing any UI.
     */
    private boolean fIsTesting = false;
          
   /**
    * Listen for user button selection
    */
   private SelectionListener selectionListener = new SelectionAdapter()
   {
      public void widgetSelected(SelectionEvent e)
      {
         final Button button = (Button) e.widget;
         // SWT also notifies the radio button being deselected. Only the newly selected button
         // updates the flags. Each update sets both flags, so the link-only button clears both.
         if (button.getSelection())
         {
            deleteContent = button == deleteSymRDO;
            deleteVersions = button == deleteAllVerRDO;
         }                     
      }
   };
            
   /**
    * Should display with title and messages that came from the resources
    * information. Create appropriate radio buttons for link deletion and
    * contents deletion.
    * 
    * @param parentShell
    *            the parent shell
    * @param resource
    *            info for text in the dialog
    * @param dialogTitle
    *            the dialog title text
    * @param dialogMessage
    *            the dialog message
    */
   DeleteRadioDialog(Shell parentShell, IResource[] resource, String dialogTitle, String dialogMessage)
   {
      // open() returns the index of the pressed button: 0 for Yes, 1 for No.
      super(parentShell,
            dialogTitle,
            null, // accept the default window icon
            dialogMessage,
            MessageDialog.QUESTION,
            new String[]
            { IDialogConstants.YES_LABEL, IDialogConstants.NO_LABEL },
            0); // yes is the default

      // createCustomArea runs only when the dialog is created, after this assignment, so the label
      // methods see the resources.
      resources = resource;
   }

   /**
    * Create the top level composite for the dialog.
    * 
    * @param parent
    *            the parent composite
    * @return the composite for this dialog
    */
   protected Control createCustomArea(Composite parent)
   {
      //Create composite.
      Composite composite = new Composite(parent, SWT.NONE);
      GridLayout gl = new GridLayout();
      composite.setLayout(gl);
      
      //Delete link only Radio Button
      deleteLinkRDO = new Button(composite, SWT.RADIO);
      deleteLinkRDO.addSelectionListener(selectionListener);      
      // Overridable label methods are called here, at creation time, not in the constructor.
      String label = getDoNotDeleteContents(resources);
      deleteLinkRDO.setText(label);
      deleteLinkRDO.setFont(parent.getFont());
      
      //Delete source file Check box.
      deleteSymRDO = new Button(composite, SWT.RADIO);
      deleteSymRDO.addSelectionListener(selectionListener);      
      label = getDeleteContentsN(resources);
      deleteSymRDO.setText(label);
      deleteSymRDO.setFont(parent.getFont());
      
      //Delete all versions Check Box.
      label = getDeleteAllVersions(resources);
      // A blank label leaves deleteAllVerRDO null. The listener's comparison with it then never
      // matches.
      if(label.trim().length()!=0)
      {
    	  deleteAllVerRDO = new Button(composite, SWT.RADIO);
    	  deleteAllVerRDO.addSelectionListener(selectionListener);
    	  deleteAllVerRDO.setText(label);
    	  deleteAllVerRDO.setFont(parent.getFont());
    	  deleteAllVerRDO.setSelection(deleteVersions);
      }      
      
      // Initial selections come from the flags, so a reopened dialog shows the last choice.
      // Link-only is selected unless deleteContent is true.
      deleteSymRDO.setSelection(deleteContent);
      deleteLinkRDO.setSelection(!deleteContent);
      
      return composite;
   }

   /**
    * Return whether the resources should delete their content.
    * 
    * @return <code>true</code> if the resource should be deleted,
    *         <code>false</code> if not
    */
   boolean getDeleteContent()
   {
      return deleteContent;
   }
   
   /**
    * Return whether the resources should delete all versions.
    * 
    * @return <code>true</code> if the resource delete all versions,
    *         <code>false</code> if not
    */
   boolean getDeleteVersions()
   {
      return deleteVersions;
   }

   /**
    * Open the dialog and return the user's selection. During testing just
    * return with symbolic option
    * 
    * @return the index of the pressed button
    */
   public int open()
   {
      // In testing mode the call acts as if Yes was pressed with delete-contents chosen.
      if (fIsTesting)
      {
         deleteContent = true;
         return 0;
      }
      return super.open();
   }
   
   // these fields hold the user's selection
   private boolean deleteContent = false;
   private boolean deleteVersions = false;

   /**
    * Set whether the message dialog is in testing mode.
    * @param isEnabled <code>true</code>
    *  					if the message dialog is in testing mode
    */
   void setTestingMode(boolean isEnabled)
   {
      fIsTesting = isEnabled;
   }

   /**
    * Provide text for the delete all versions option.
    * 
    * @param resources the resources to be deleted
    */    
   String getDeleteAllVersions(IResource[] resources)
   {
      // Both texts use the work file of the first resource only.
      if (resources.length == 1)
    	  return(Messages.getString("OS2200RadioDeleteVer.0")+getWorkfile(resources[0])); //$NON-NLS-1$ 
      else
    	  return(Messages.getString("OS2200RadioDeleteVer.1")+getWorkfile(resources[0])); //$NON-NLS-1$ 
   }
   
   /**
    * Provide text for the delete contents option.
    * 
    * @param resources the resources to be deleted
    */       
   String getDeleteContentsN(IResource[] resources)
   {
      if (resources.length == 1)
    	  return(Messages.getString("OS2200RadioDeleteSym.0")+getWorkfile(resources[0])); //$NON-NLS-1$ 
      else
    	  return(Messages.getString("OS2200RadioDeleteSym.1")+getWorkfile(resources[0])); //$NON-NLS-1$ 
   }

   /**
    * Provide text for the Do not delete contents option.
    * 
    * @param resources the resources to be deleted
    */  
   String getDoNotDeleteContents(IResource[] resources)
   {
      if (resources.length == 1)
         return Messages.getString("OS2200RadioDeleteLink.0"); //$NON-NLS-1$
      else
         return Messages.getString("OS2200RadioDeleteLink.0"); //$NON-NLS-1$
   }
   
   /**
    * Return the title for either the 1 or N selected resources.
    * 
    * @param resources the selected resources
    * 
    * @return the string for the dialog title
    */
   static String getTitle(IResource[] resources)
   {
      if (resources.length == 1)
         return IDEWorkbenchMessages.DeleteResourceAction_title1;
      return IDEWorkbenchMessages.DeleteResourceAction_titleN;
   }

   /**
    * Return the message for either the 1 or N resources.
    * 
    * @param resources the selected resources
    * @return the string for the dialog text
    */
   static String getMessage(IResource[] resources)
   {
      if (resources.length == 1)
      {
    	  // Uses the last path segment with every '.' turned into '/'. For example,
    	  // ".../src/ABC.DEF" becomes "ABC/DEF". A location with no '/' falls back to the resource
    	  // name.
    	  String str = resources[0].getLocation().toString();
			if(str != null && str.contains("/"))
			{
				str = str.substring((str.lastIndexOf("/") + 1), str.length());
				if(str.contains("."))
					str = str.replace(".", "/");
				return Messages.getString("OS2200ConfirmDelete.0") + str + "?"; //$NON-NLS-1$
			}
         return Messages.getString("OS2200ConfirmDelete.0") + resources[0].getName() + "?"; //$NON-NLS-1$
      }
      return Messages.getString("OS2200ConfirmDelete.1") + resources.length + " " + Messages.getString("OS2200ConfirmDelete.2"); //$NON-NLS-1$
   }
   
   /**
    * Returns an empty string if reading the project properties throws.
    */
   private String getWorkfile(IResource resources) {
    	String workFile = "";
    	try {
			workFile = OS2200ProjectUpdate.getProperties(resources.getProject()).getProperty("workFile");
		} catch (Exception e) {			
			
		}
		return workFile;
	}
   
}
