/*
 * Lets the user pick one of four ways to refer to a class property and previews the COBOL text
 * that will be inserted, then pastes that text into the StructuresView editor on OK. The
 * five-argument constructor stores the class name, property name and property kind;
 * createDialogArea builds the labels, four radio buttons, two input fields and a read-only
 * preview. Each radio listener sets fFlagRadioSelected, and each key release in an input field
 * calls setTextData, which rebuilds the preview from that flag, fPropertyKind and the current
 * field text. okPressed then reads the preview, pastes it and keeps it for getInsertedText.
 */
package org.eclipse.cobol.ui.views.structures;

import com.fenrenix.os2200.i18nSupport.Messages;

import org.eclipse.cobol.ui.CBDTUiPlugin;
import org.eclipse.cobol.ui.views.common.IViewConstants;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Property Detail takes the property information from 'Getter/Setter Property Dialog' 
 * and builds strings for 'Copy and Reference' text.
 */ 
public class PropertyDetails extends Dialog 
{
	
	/**	
	* To hold Class Name, Property Name 
	*/
	private Label fLabelClassName;
	private Label fLabelClassNameData;
	private Label fLabelPropertyName;
	private Label fLabelPropertyNameData;
	private Label fLabelType;
	private Label fLabelTypeData;
	/**
	 * These default to empty strings; the five-argument constructor overwrites the class and
	 * property names with whatever it is given, while the type caption stays empty when no kind is
	 * passed.
	 */
	private String fStringClassNameData = "";
	private String fStringPropertyNameData = "";
	private String fStringTypeData = "";
	private String fStringInsertedText = "";
	
	/**
	 * To hold Radio Buttons 
	 */
	private Button fRadioPropertyName;
	private Button fRadioUniquenessName;
	private Button fRadioSetter;
	private Button fRadioGetter;
	
	/**
	 * To hold Labels and its respective Text
	 */
	private Label fLabelDataItemName;
	private Text fTextDataItemName;
	private Label fLabelObjectName;
	private Text fTextObjectName;
	
	/**
	 * To hold inserted Text
	 */
	private Label fLabelInsertedText;
	private Text fTextInsertedText;
	
	/**
	 * Assigned only by the five-argument constructor; okPressed pastes through it.
	 */
	private StructuresView fStructuresView;
	
	
	/**
	 * Initializes Property Details.
	 * 
	 * @param parentShell shell	the center of trim.
	 */
	public PropertyDetails(Shell parentShell) 
	{
		super(parentShell);
	}
	
	/**
	 * To hold the property type and the RadioButton Selected Flag
	 */
	private String fPropertyKind = "";
	/**
	 * 1 is property name, 2 is uniqueness name, 3 is setter and 4 is getter; any other value makes
	 * setTextData clear the preview.
	 */
	private int fFlagRadioSelected;
			
	/**
	 * Initializes RadioButtons and texts
	 * 
	 * @param parentShell - Instance of the shell. 	
	 */
	public PropertyDetails(Shell parentShell, String strCNameData, String strPNameData, String strTData, StructuresView structView) 
	{
		super(parentShell);
		
		fStringClassNameData    = strCNameData;
		fStringPropertyNameData = strPNameData;
		// A null kind is stored as an empty string so the equals calls in setTextData cannot
		// throw.
		fPropertyKind     = (null == strTData) ? "" : strTData;
	    
	    // The empty branch leaves the type caption blank; any non-empty kind other than the object
	    // constant is captioned as a factory property, even though setTextData builds setter and
	    // getter text only for the two exact constants.
	    if((null == strTData) || (strTData.equals("")) )
	    {
	    }
	    else
	    {
			if (strTData.equals(IViewConstants.OBJECT_PROPERTY_NAME))
				fStringTypeData = Messages.getString("ObjProperty");
			else
				fStringTypeData = Messages.getString("FacProperty");
	    }
	    fStructuresView = structView;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.window.Window#configureShell(org.eclipse.swt.widgets.Shell)
	 */
	protected void configureShell(Shell newShell)
	{
		super.configureShell(newShell);
		newShell.setText(Messages.getString("AddProperty"));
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
		
		// Composite for class name and property name labels		
		Composite groupComposite = objCreateControl.createComposite(topComposite, 2,0,0);
		
		
		fLabelClassName = objCreateControl.createLabel(groupComposite, Messages.getString("ClassName"));
		fLabelClassNameData	= objCreateControl.createLabel(groupComposite, fStringClassNameData);
		
		fLabelPropertyName = objCreateControl.createLabel(groupComposite, Messages.getString("PropertyName") + " :");
		fLabelPropertyNameData	= objCreateControl.createLabel(groupComposite, fStringPropertyNameData);
		
		fLabelType = objCreateControl.createLabel(groupComposite, Messages.getString("Type"));
		fLabelTypeData	= objCreateControl.createLabel(groupComposite, fStringTypeData);
		
		// Composite for RadioButtons Group
		Group groupRadiobtn = objCreateControl.createGroupComposite(topComposite, 1);
		groupRadiobtn.setText(Messages.getString("Select")); 
		
		// Radio buttons for Property, Uniqueness Name, Setter and Getter
		GridData gdRadio = new GridData(3);		
		fRadioPropertyName = objCreateControl.createRadioButton(groupRadiobtn, Messages.getString("PropertyName"));
		fRadioPropertyName.addSelectionListener(new SelectionListener(){
		    public void widgetSelected(SelectionEvent e) {
		    	// The flag must be set before setTextData runs, because setTextData reads it to
		    	// choose the preview form.
		    	fFlagRadioSelected = 1;
		    	setTextData();
		    }

			public void widgetDefaultSelected(SelectionEvent arg0) {
			}
		});
		fRadioPropertyName.setLayoutData(gdRadio);
		
		gdRadio = new GridData(3);		
		fRadioUniquenessName = objCreateControl.createRadioButton(groupRadiobtn, Messages.getString("UniquenessName"));
		fRadioUniquenessName.addSelectionListener(new SelectionListener(){
		    public void widgetSelected(SelectionEvent e) {
				fFlagRadioSelected = 2;
				setTextData();
		    }
	        public void widgetDefaultSelected(SelectionEvent arg0) {
			}
		});
		fRadioUniquenessName.setLayoutData(gdRadio);
		
		gdRadio = new GridData(3);		
		fRadioSetter = objCreateControl.createRadioButton(groupRadiobtn, Messages.getString("Setter"));
		fRadioSetter.addSelectionListener(new SelectionListener(){
		    public void widgetSelected(SelectionEvent e) {
				fFlagRadioSelected = 3;
				setTextData();
			}
		    public void widgetDefaultSelected(SelectionEvent arg0) {
			}
		});
		fRadioSetter.setLayoutData(gdRadio);
		
		gdRadio = new GridData(3);		
		fRadioGetter = objCreateControl.createRadioButton(groupRadiobtn, Messages.getString("Getter"));
		fRadioGetter.addSelectionListener(new SelectionListener(){
		    public void widgetSelected(SelectionEvent e) {
				fFlagRadioSelected = 4;
				setTextData();
			}
		    public void widgetDefaultSelected(SelectionEvent arg0) {
			}
		});
		fRadioGetter.setLayoutData(gdRadio);		
		
		// Composite for Data Item and Object Text Boxes
		Composite tempGroupComposite = objCreateControl.createComposite(groupRadiobtn, 2,0,0);
		
		// Labels and Text Boxes for Data Item and Object
		fLabelDataItemName = objCreateControl.createLabel(tempGroupComposite, Messages.getString("DataItemName"));
		fTextDataItemName = objCreateControl.createTextField(tempGroupComposite);
		// keyReleased is used rather than keyPressed so the field already holds the typed
		// character when the preview is rebuilt.
		fTextDataItemName.addKeyListener(new KeyListener()
		{
			public void keyPressed(KeyEvent e)
			{			
			}
			
			public void keyReleased(KeyEvent e)
			{
				setTextData();
			}
		});

		fLabelObjectName = objCreateControl.createLabel(tempGroupComposite, Messages.getString("ObjectName"));
		fTextObjectName = objCreateControl.createTextField(tempGroupComposite);
		fTextObjectName.addKeyListener(new KeyListener()
		{
			public void keyPressed(KeyEvent e)
			{			
			}
			
			public void keyReleased(KeyEvent e)
			{
				setTextData();
			}
		});
		
		// Starts read-only; setTextData makes it editable only for setter or getter on an object
		// property.
		fTextObjectName.setEditable(false);
		Composite groupInsertText = objCreateControl.createComposite(topComposite, 1,0,0);
		
		// Label and Text for Inserted Text
		fLabelInsertedText = objCreateControl.createLabel(groupInsertText, Messages.getString("InsertedText"));
		fTextInsertedText = objCreateControl.createTextFieldMulti(groupInsertText);
		fTextInsertedText.setEditable(false);
		fTextInsertedText.setText("");
		
		// Selecting a button from code does not fire its selection listener in SWT, so the flag
		// and preview are set explicitly here.
		fRadioPropertyName.setSelection(true);
		fFlagRadioSelected = 1;
		setTextData();
		return topComposite;
		
		} catch (Exception ex) {
			// On any failure the error is logged and no dialog area is returned.
			CBDTUiPlugin.logError(ex);
			return null;
		}
	}

	/*
	 * Sets Text to Inserted Text Text Box.
	 */
	private void setTextData() 
	{
		// Stays empty for setter or getter when the kind matches neither constant, so the preview
		// is then blank.
		String insertedText = "";
		switch (fFlagRadioSelected)
		{
		
			case 1 : // property name
					 // The property and uniqueness forms need no input, so both fields are cleared
					 // and locked, discarding anything typed.
					 fTextInsertedText.setText("");
					 fTextDataItemName.setText("");
					 fTextDataItemName.setEditable(false);
			 		 fTextObjectName.setText("");
			 		 fTextObjectName.setEditable(false);
			 		 fTextInsertedText.setText(fStringPropertyNameData);
					 break;
 			case 2 : // uniqueness name
 					 fTextInsertedText.setText("");
 					 fTextDataItemName.setText("");
 					 fTextDataItemName.setEditable(false);
 					 fTextObjectName.setText("");
			 		 fTextObjectName.setEditable(false); 
 					 // For property AGE in class PERSON this gives "AGE  OF PERSON", with two
 					 // spaces before OF.
 					 insertedText =  fStringPropertyNameData + "  OF "+ fStringClassNameData;
 					 fTextInsertedText.setText(insertedText);
					 break;
			case 3 : // setter
					 fTextInsertedText.setText("");
					 fTextDataItemName.setEditable(true);
					 // The object form qualifies the property by the typed object name; with data
					 // item WS-X, object OBJ1 and message texts MOVE, TO and OF it reads "MOVE
					 // WS-X  TO  AGE  OF  OBJ1", parts joined by two spaces.
					 if(fPropertyKind.equals(IViewConstants.OBJECT_PROPERTY_NAME))
					 {
						 fTextObjectName.setEditable(true);
						 insertedText = Messages.getString("MOVE") +"  "+fTextDataItemName.getText()+"  "+   
						 Messages.getString("TO") + "  "+fStringPropertyNameData + "  "+
						 Messages.getString("OF")+ "  "+ fTextObjectName.getText() ;
					 }
					 else if(fPropertyKind.equals(IViewConstants.FACTORY_PROPERTY_NAME))
					 {
					 	// A factory property is qualified by the class name, so the object field
					 	// is cleared and locked.
					 	fTextObjectName.setText("");
						fTextObjectName.setEditable(false);
					 	insertedText = Messages.getString("MOVE") +"  "+fTextDataItemName.getText()+"  "+   
					 	Messages.getString("TO") + "  "+fStringPropertyNameData +"  "+ 
					 	Messages.getString("OF") + "  "+ fStringClassNameData ; 
					 }
					 fTextInsertedText.setText(insertedText);
					 break;
			// The getter reverses the move direction, property OF qualifier TO data item, and
			// joins its parts with single spaces, for example "MOVE AGE OF OBJ1 TO WS-X".
			case 4 : // getter
					 fTextInsertedText.setText("");
					 fTextDataItemName.setEditable(true);
					 if(fPropertyKind.equals(IViewConstants.OBJECT_PROPERTY_NAME))
					 {
					 	fTextObjectName.setEditable(true);
					 	insertedText = Messages.getString("MOVE") + " " + fStringPropertyNameData + " " + 
					 	Messages.getString("OF") + " "+fTextObjectName.getText() + " "+
					 	Messages.getString("TO") + " "+fTextDataItemName.getText();
					 }
					 else if(fPropertyKind.equals(IViewConstants.FACTORY_PROPERTY_NAME))
					 {
						fTextObjectName.setText("");
					 	fTextObjectName.setEditable(false);
						insertedText = Messages.getString("MOVE") + " " + fStringPropertyNameData + " " +
					 	Messages.getString("OF") + " "+fStringClassNameData + " " + 
					 	Messages.getString("TO") + " " + fTextDataItemName.getText(); 
					 }  
					 fTextInsertedText.setText(insertedText);
					 break;
			default : 
					 fTextInsertedText.setText("");
		}
	}

	/**
	 * Inserts Text from inserted text to Source Page.
	 */
	protected void okPressed()
	{
		// Stored before super.okPressed closes the dialog so getInsertedText can still return it
		// afterwards; it remains empty if the dialog is cancelled.
		fStringInsertedText = fTextInsertedText.getText();
		fStructuresView.pasteIntoEditor(fStringInsertedText);
		super.okPressed();
	}
	
	/**
	 * 
	 * @return - Inserted string.
	 */
	public String getInsertedText()
	{
		return fStringInsertedText;
	}

	/**
	 * Discards all modifications done in this Property Details dialog.
	 */
	protected void cancelPressed() 
	{
		// Nothing is pasted and the inserted text stays empty.
		super.cancelPressed();
	}
}
