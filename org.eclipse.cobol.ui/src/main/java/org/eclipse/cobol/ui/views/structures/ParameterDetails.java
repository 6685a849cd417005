package org.eclipse.cobol.ui.views.structures;

import com.fenrenix.os2200.i18nSupport.Messages;

import org.eclipse.cobol.ui.CBDTUiPlugin;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Shows the Figurative Constants and Predefined Object Identfiers based
 * on the selection of the data form from the Structure View's rule
 * group Combo Box.
 */

public class ParameterDetails extends Dialog 
{
	/**
	 * Describes the data form whose group and constants are shown; set once by the constructor and
	 * read by both switches.
	 */
	private Label fLabelGroup;
	private Label fLabelList;
	
	private Combo fComboGroup;
	private Text fTextList;
	
	private List fListParameter;	
	
	private Text fText = null;
	private int fDataForm;
	
	/**
	 * Initializes a newly created Structures Parameter Detail with the
	 * specified parameters.
	 * 
	 * @param parentShell shell	the center of trim
	 * @param text text
	 * @param form form	
	 */
	public ParameterDetails(Shell parentShell, Text text, int form)
	{
		super(parentShell);

		// The chosen constant is written into this caller-owned field on OK, replacing its whole
		// content.
		fText = text;
		fDataForm = form;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.window.Window#configureShell(org.eclipse.swt.widgets.Shell)
	 */
	protected void configureShell(Shell newShell)
	{
		super.configureShell(newShell);
		newShell.setText(Messages.getString("SelectParameter"));
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.Dialog#createDialogArea(org.eclipse.swt.widgets.Composite)
	 */
	protected Control createDialogArea(Composite parent)
	{
		try {
			// Composite parent is a default composite of the dialog's area
			CreateControls objCreateControl = new CreateControls();
			Composite topComposite = objCreateControl.createComposite(parent, 1);
			
			// Construct Group area
			Composite groupComposite = objCreateControl.createGroupComposite(topComposite, 2);
			
			fLabelGroup = objCreateControl.createLabel(groupComposite, Messages.getString("SVGroup"));
			fComboGroup = objCreateControl.createComboBox(groupComposite);
			
			// All data forms start with the Figurative Constant group except 19 and 20.
		    // Initialise to first group item,ensuring that the combobox always has a selection
			String[] array = {""};
						
			switch (fDataForm)
			{	
				case 1:
				case 2:
				case 3:
				case 4:
				case 5:
				case 6:
				case 7:
				case 8:
				case 10:
				case 11:
				case 12:
				case 13:
				case 14:
				case 15:
				case 16:
				case 17:
				case 18:
				case 21:
				case 22:
				case 23:
				case 24:
				{
					array[0] = Messages.getString("FigurativeConstant");
				}break;	
				// Forms 19 and 20 are the object forms and get the Predefined Object Identifier
				// group instead.
				case 19:
				case 20:
				{
					array[0] = Messages.getString("PredefinedObjectIdentifier");
				}
				default:
				{
				}
			}

			// First selection is already selected in the combo 
	        fComboGroup.setItems(array);
	        fComboGroup.setFocus();
	        // The combo holds exactly one item, so index 0 is always valid and the group shown in
	        // the text field below always matches it.
	        fComboGroup.select(0);
	        
			fLabelList = objCreateControl.createLabel(topComposite, Messages.getString("SVList"));

			fTextList = objCreateControl.createTextField(topComposite);
			fTextList.setEditable(false);	
			// Mirrors the combo's only item, which is empty for an unmapped form.
			fTextList.setText(array[0]);

			fListParameter = objCreateControl.createList(topComposite, 2);	
			
			// Must run after the list is created, because it fills the list widget directly.
			fillListItems();

			return topComposite;	
		} catch (Exception ex) {
			CBDTUiPlugin.logError(ex);
			// On failure the dialog area is null and the error is only logged.
			return null;
		}
	}
	
	/**
	 * Adds items to the figurative constants and predefined object identifiers list.
	 */
	private void fillListItems()   {

		try {     

			// These cases must stay in step with the group switch above: forms 19 and 20 list
			// object identifiers, every other mapped form lists figurative constants.
			switch (fDataForm)
			{
				case 1:
				case 2:
				case 3:
				case 4:
				case 5:
				case 6:
				case 7:
				case 8:
				case 14:
				case 16:
				case 17:
				case 18:
				case 23:
				case 24:
				{
					// Each case clears the list first, so calling this again never duplicates
					// entries.
					fListParameter.removeAll();
					fListParameter.add(Messages.getString("ZERO"));
				}break;				
				case 10:
				case 12:
				case 15:
				{
					fListParameter.removeAll();
					fListParameter.add(Messages.getString("SPACE"));
				}break;
				case 11:
				case 21:
				{
					fListParameter.removeAll();
					fListParameter.add(Messages.getString("ZERO"));
					fListParameter.add(Messages.getString("SPACE"));
					fListParameter.add(Messages.getString("LOW-VALUE"));
					fListParameter.add(Messages.getString("HIGH-VALUE"));
					fListParameter.add(Messages.getString("QUOTE"));
				}break;				
				case 13:
				case 22:
				{	
					fListParameter.removeAll();
					fListParameter.add(Messages.getString("SPACE"));
					fListParameter.add(Messages.getString("LOW-VALUE"));
					fListParameter.add(Messages.getString("HIGH-VALUE"));
				}break;
				case 19:
				{	
					fListParameter.removeAll();
					fListParameter.add(Messages.getString("SELF"));
					fListParameter.add(Messages.getString("SUPER"));					
					fListParameter.add(Messages.getString("EXCEPTION-OBJECT"));					
				}break;
				case 20:
				{	fListParameter.removeAll();
					fListParameter.add(Messages.getString("NULL"));
					fListParameter.add(Messages.getString("SELF"));
					fListParameter.add(Messages.getString("SUPER"));
					fListParameter.add(Messages.getString("EXCEPTION-OBJECT"));
				}break;
				default:
				{	fListParameter.removeAll();	}		
			}
		} catch (Exception ex) {
			CBDTUiPlugin.logError(ex);
		}
	}
	
	/**
	 * Inserts the selected Figurative Constant and Predefined Object Identifier 
	 * into the text field.
	 */
	protected void okPressed()
	{
		// The combo always has a selection, so in practice the list decides; with nothing picked,
		// OK closes the dialog and leaves the target text unchanged.
		if((-1 != fComboGroup.getSelectionIndex()) && (-1 != fListParameter.getSelectionIndex()))
			fText.setText(fListParameter.getItem(fListParameter.getSelectionIndex()));
		super.okPressed();
	}

	/**
	 * Cancels the parameter selection.  
	 */
	protected void cancelPressed() {
		super.cancelPressed();
	}

}
