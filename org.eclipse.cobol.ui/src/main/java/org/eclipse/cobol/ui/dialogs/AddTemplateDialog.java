/*
 * Builds a form dialog that adds a child category or template under the selected category, or
 * edits an existing category or template, depending on the type passed to the constructor. The
 * constructor resolves which category is worked on, createDialogArea lays out and prefills the
 * fields, and createButtonsForButtonBar then sets the first OK state. Each edit or radio change
 * calls updateOK, which calls checkParametersInTemplate to check ${name} parameters in the
 * pattern. okPressed validates the name and changes the category tree in place, so callers read
 * getCategory or getTemplate after the dialog closes.
 */
package org.eclipse.cobol.ui.dialogs;

import com.fenrenix.os2200.i18nSupport.Messages;

import org.eclipse.cobol.ui.CBDTUiPlugin;
import org.eclipse.cobol.ui.ICOBOLHelpContextId;
import org.eclipse.cobol.ui.templates.COBOLTemplate;
import org.eclipse.cobol.ui.templates.Category;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

/*
 * AddTemplateDialog
 * This dialog shall allow user to add 
 * 	- a new category or
 *  - a new template in the category
 */
public class AddTemplateDialog extends Dialog
{
	/**
	 * Category that receives new children in add mode or that is being edited; for a template it
	 * is the template's parent, and after adding a category it points to the new one.
	 */
	private Category category;
	private COBOLTemplate template;
	private Text fNameText;
	private Text fDescriptionText;
	private Text fKeywordText;
	private Text fPatternText;
	/**
	 * Values read from the fields in okPressed; all but fPattern are trimmed.
	 */
	private String fName;
	private String fDescription;
	private String fKeyword;
	private String fPattern;
	/**
	 * Name of the category when editing starts, so okPressed can skip the duplicate check when the
	 * name is unchanged apart from case.
	 */
	private String fName_old = "";
	private Button categoryRadio;
	private Button templateRadio;
	/**
	 * 1 adds, 2 edits a category, 3 edits a template; titles and help contexts treat any value
	 * other than 1 or 2 like 3.
	 */
	private int type;
	
	private Label fErrorMessageLabel;

	private final int ERROR_LABEL_HSPAN = 2;
	private final int LAYOUT_COLUMNS = 2;
	private final int TEXT_WIDTH = 300;
	private final int HEIGHT_HINT = 70;
	private final int LABEL_WIDTH = 300;
	private final int LABEL_HEIGHT = 30;
	
	private final String CATEGORY_TYPE = "Category";
	private final String TEMPLATE_TYPE = "Template";

	/**
	 * Result of the last pattern check run by the key listener.
	 */
	private boolean blnStatus;
	/**
	 * Mirrors which radio is chosen; updateOK reads it, while okPressed reads the buttons'
	 * selection instead.
	 */
	private boolean categoryRadioIsSelected;
	private boolean templateIsRadioSelected;
		
	/** 
	 * Configures and display the dialog.
	 * @param parentShell the parent area to be used by the dialog
	 * @param element the selected category or template
	 * @param type 1 to add, 2 to edit a category, 3 to edit a template
	 */
	public AddTemplateDialog(Shell parentShell, Object element, int type)
	{
		super(parentShell);
		// If element is neither a Category nor a COBOLTemplate, both fields stay null.
		if (element instanceof Category)
		{
			category = (Category) element;
		}
		else if (element instanceof COBOLTemplate)
		{
			template = (COBOLTemplate) element;
			// Edits of a template work on its owning category, which is shown as the parent name
			// and later receives the replacement template.
			category = template.getParent();
		}
		this.type = type;
	}
	
	/** 
	 * This method overrides the parent method and uses the superclass 
	 * to create a composite containing the labels and entry fields and
	 * intiializes the values of the fields.
	 * 
	 * @param parent the parent area to be used by the dialog
	 * @return Control for the composite
	 */
	protected Control createDialogArea(Composite parent)
	{
		Composite composite = null;
		try
		{
			//Diffrent Dialog shell's title based on Category/Template add/edit operations
			if (type == 1)
			{
				getShell().setText(Messages.getString("AddTemplateDialog.title.categoryadd")); //$NON-NLS-1$		
			}
			else if (type == 2)
			{
				getShell().setText(Messages.getString("AddTemplateDialog.title.edit.category")); //$NON-NLS-1$		
			}
			else
			{
				getShell().setText(Messages.getString("AddTemplateDialog.title.edit.template")); //$NON-NLS-1$		
			}
			composite = new Composite(parent, SWT.NONE);
			composite.setFont(parent.getFont());
			GridLayout compositeLayout = new GridLayout();
			compositeLayout.numColumns = LAYOUT_COLUMNS;
			compositeLayout.marginWidth = 10;
			compositeLayout.marginHeight = 10;
			composite.setLayout(compositeLayout);
			
			Label label = new Label(composite, SWT.NONE);
			label.setFont(composite.getFont());
			label.setText(Messages.getString("AddTemplateDialog.label.parent")); //$NON-NLS-1$		
			Text parentNameText = createTextControl(composite);
		
			Composite radioGroup = new Composite(composite, SWT.NONE);
			radioGroup.setFont(composite.getFont());
			GridLayout layout = new GridLayout();
			layout.marginWidth = 0;	
			radioGroup.setLayout(layout);
		
			// category radio button is the default
			categoryRadio = addRadioButton(radioGroup, Messages.getString("AddTemplateDialog.radio.label.category"), CATEGORY_TYPE, "Cat"); //$NON-NLS-1$
			// Selection and flags are set together so updateOK treats the form as a category form
			// before any selection event fires.
			categoryRadio.setSelection(true);
			categoryRadioIsSelected = true;
			templateIsRadioSelected = false;
			templateRadio = addRadioButton(radioGroup, Messages.getString("AddTemplateDialog.radio.label.template"), TEMPLATE_TYPE, "Tpl"); //$NON-NLS-1$
			GridData radioData = new GridData(GridData.FILL_HORIZONTAL);
			radioData.horizontalSpan = LAYOUT_COLUMNS;
			radioGroup.setLayoutData(radioData);
			
			label = new Label(composite, SWT.NONE);
			label.setFont(composite.getFont());
			label.setText(Messages.getString("AddTemplateDialog.label.name")); //$NON-NLS-1$
			fNameText = createTextControl(composite);
			
			label = new Label(composite, SWT.NONE);
			label.setFont(composite.getFont());
			label.setText(Messages.getString("AddTemplateDialog.label.descrition")); //$NON-NLS-1$
			GridData labelGD = new GridData(GridData.VERTICAL_ALIGN_BEGINNING);
			fDescriptionText = createTextControl(composite);
			
			label = new Label(composite, SWT.NONE);
			label.setFont(composite.getFont());
			// the keyword label is shared with the preference page
			label.setText(Messages.getString("COBOLTemplatePreferencePage.label.keyword")); //$NON-NLS-1$
			fKeywordText = createTextControl(composite);
			
			label = new Label(composite, SWT.NONE);
			label.setFont(composite.getFont());
			label.setText(Messages.getString("AddTemplateDialog.label.pattern")); //$NON-NLS-1$
			labelGD = new GridData(GridData.VERTICAL_ALIGN_BEGINNING);
			label.setLayoutData(labelGD);
			// The pattern is multi-line with scrollbars; the other entry fields are single-line.
			fPatternText = new Text(composite, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER);
			fPatternText.setFont(composite.getFont());
			GridData data = new GridData(GridData.FILL_BOTH);
			data.widthHint = TEXT_WIDTH;
			data.heightHint = HEIGHT_HINT;
			fPatternText.setLayoutData(data);

			// error message label
			fErrorMessageLabel = new Label(composite, SWT.LEFT | SWT.WRAP);
			fErrorMessageLabel.setFont(composite.getFont());
			
			// allocate a big gap for the error message label
			GridData gridData = new GridData();
			// The label spans both grid columns and reserves room for messages written by
			// okPressed and checkParametersInTemplate.
			gridData.horizontalSpan = ERROR_LABEL_HSPAN;
			gridData.grabExcessVerticalSpace = true;
			gridData.grabExcessHorizontalSpace = true; 
			gridData.widthHint = LABEL_WIDTH;
			gridData.heightHint = LABEL_HEIGHT;
			fErrorMessageLabel.setLayoutData(gridData);
			fErrorMessageLabel.setForeground(fErrorMessageLabel.getDisplay().getSystemColor(SWT.COLOR_RED));
	
			// make parent name not editable
			parentNameText.setEditable(false);
		
			// get focus
			fNameText.setFocus();
		
			// enable name and description
			fNameText.setEditable(true);
			fDescriptionText.setEditable(true);
			
			// disable Keyword and Pattern
			fKeywordText.setEnabled(false);
			// Keyword and pattern start disabled because only a template needs them.
			fPatternText.setEnabled(false);
			
			// fill in entry fields with category/template data
		
			parentNameText.setText(category.getName());
		
			// When a category is edited, the field above shows its parent's name and the template
			// radio is locked out.
			if (type == 2)
			{
				categoryRadio.setEnabled(true);
				categoryRadio.setSelection(true);
				templateRadio.setEnabled(false);
				templateRadio.setSelection(false);			
				fKeywordText.setEnabled(false);
				fPatternText.setEnabled(false);
				fNameText.setText(category.getName());
				fDescriptionText.setText(category.getDescription());	
				parentNameText.setText(category.getParent().getName());
				// Remembered so okPressed can tell a rename from a save with the same name.
				fName_old = category.getName();
			}
		
			else if (type == 3)
			{
				// When a template is edited, the category radio is locked out and all four fields
				// are filled from the template.
				categoryRadio.setSelection(false);
				categoryRadioIsSelected = false;
				templateIsRadioSelected = true;
				categoryRadio.setEnabled(false);
				templateRadio.setSelection(true);
				templateRadio.setEnabled(true);
				fKeywordText.setEnabled(true);
				fPatternText.setEnabled(true);
				fNameText.setText(template.getName());
				fDescriptionText.setText(template.getDescription());	
				fKeywordText.setText(template.getKeyword());
				fPatternText.setText(template.getPattern());
			}
			// Listeners are added after the prefill, so setting the initial text does not trigger
			// updateOK.
			fNameText.addModifyListener(
					new ModifyListener()
					{
						public void modifyText(ModifyEvent evt)
						{
								updateOK();
						}				
					}
				);
			fDescriptionText.addModifyListener(
				new ModifyListener()
					{
						public void modifyText(ModifyEvent evt)
							{
							updateOK();
						}				
					}
				);
			fKeywordText.addModifyListener(
				new ModifyListener()
					{
						public void modifyText(ModifyEvent evt)
						{
							updateOK();
						}				
					}
				);
			fPatternText.addModifyListener(
				new ModifyListener()
					{
						public void modifyText(ModifyEvent evt)
						{
							updateOK();
						}				
					}
				);
				// validates parameters of the form ${xyz} in the pattern
	 		fPatternText.addKeyListener(
				new KeyAdapter()
				{
					public void keyReleased(KeyEvent e)
					{
						// Runs on each key release in the pattern; a passing check clears the
						// error label.
						blnStatus = checkParametersInTemplate(fPatternText.getText());
						if(blnStatus)
						{
							fErrorMessageLabel.setText(""); //$NON-NLS-1$							
						}
						else
						{
							 // On a failing check, OK is disabled here only when the released key
							 // is '{' or '$'.
							 if ((e.character == '{') || (e.character == '$'))  
							 {
							 	getButton(IDialogConstants.OK_ID).setEnabled(false);
							 }
						}	
					}
				}
			);
	
			// Switching to category mode disables the keyword and pattern fields and re-evaluates
			// OK with the name-only rule.
			categoryRadio.addSelectionListener(
				new SelectionAdapter() 
				{
					public void widgetSelected(SelectionEvent e) 
					{
						categoryRadioIsSelected = true;
						templateIsRadioSelected = false;
						getShell().setText(Messages.getString("AddTemplateDialog.title.categoryadd")); //$NON-NLS-1$		
						fKeywordText.setEnabled(false);
						fPatternText.setEnabled(false);
						fNameText.setFocus();
						updateOK();
					}			
				}
			);
	
			// Switching to template mode enables the keyword and pattern fields, so OK now also
			// needs them and a valid pattern.
			templateRadio.addSelectionListener(
				new SelectionAdapter() 
				{
					public void widgetSelected(SelectionEvent e) 
					{
						templateIsRadioSelected = true;
						categoryRadioIsSelected = false;
					getShell().setText(Messages.getString("AddTemplateDialog.title.templateadd")); //$NON-NLS-1$		
						fKeywordText.setEnabled(true);
						fPatternText.setEnabled(true);
						fNameText.setFocus();
						updateOK();
					}			
				}
			);		
		}
		catch(NullPointerException e)
		{
			// A NullPointerException while building the form is logged, and the help context below
			// is still registered.
			CBDTUiPlugin.logError(e);
		}
		
		if (type == 1)
		{
			PlatformUI.getWorkbench().getHelpSystem().setHelp(composite, ICOBOLHelpContextId.COBOL_TEMPLATE_PREF_PAGE_ADD);
		}
		else if (type == 2)
		{
			PlatformUI.getWorkbench().getHelpSystem().setHelp(composite, ICOBOLHelpContextId.COBOL_TEMPLATE_PREF_EDIT_CATEGORY);
		}
		else
		{
			PlatformUI.getWorkbench().getHelpSystem().setHelp(composite, ICOBOLHelpContextId.COBOL_TEMPLATE_PREF_EDIT_TEMPLATE);
		}
	        return parent;
	}    
	
    	protected void createButtonsForButtonBar(Composite parent)
    	{
		super.createButtonsForButtonBar(parent);
		// The OK button exists only once the button bar is built, so the first OK state is set
		// here rather than in createDialogArea.
		updateOK();
    	}
    
    	private void updateOK()
    	{
              	Button okBut = getButton(IDialogConstants.OK_ID);
		
		// getButton gives null until the button bar exists, which is why earlier modify events
		// leave OK alone.
		if( ((okBut != null) && (!okBut.isDisposed())))
		{
			if(categoryRadioIsSelected)
			{
				okBut.setEnabled((fNameText.getText().trim().length() != 0)); 
				
			}
			else
			{
				// Because && short-circuits, the pattern check, which also writes the error label,
				// runs only when name, keyword and pattern are all non-blank.
				okBut.setEnabled((fNameText.getText().trim().length() != 0 && 
								  fKeywordText.getText().trim().length() != 0 &&
								  fPatternText.getText().trim().length() != 0 &&
								  checkParametersInTemplate(fPatternText.getText())));
			}				
		}	
    	}

	private Button addRadioButton(Composite parent, String label, String key, String value)
	{
		GridData gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		Button button = new Button(parent, SWT.RADIO);
		button.setFont(parent.getFont());
		button.setText(label);
		// Stores the key and short value pair on the button as its data.
		button.setData(new String[] { key, value });
		button.setLayoutData(gd);

		// category is the default radio button
		if (label.equals(CATEGORY_TYPE))
		{
			// The button is selected only when its label text equals CATEGORY_TYPE.
			button.setSelection(true);
		}
		else
		{
			button.setSelection(false);
		}
		return button;
	}
	
	/**
	 * Returns a default text entry field.
	 * @return a Text control for the entry fields
	 */
	private Text createTextControl(Composite parent)
	{
		// Fixed width hint; the field also grabs any extra horizontal space.
		GridData gridData = new GridData();
		gridData.widthHint = TEXT_WIDTH;
		gridData.grabExcessHorizontalSpace = true; 
		Text text = new Text(parent, SWT.BORDER);
		text.setFont(parent.getFont());
		text.setLayoutData(gridData);
		
		return text;
	}
	
	/**
	 * If OK has been pressed, retrieve the data from the 
	 * entry fields and set the category/template data.  
	 */
	protected void okPressed(){
	
		// Names are compared after trimming, so "  " counts as empty.
		fName = fNameText.getText().trim();
		fDescription = fDescriptionText.getText().trim();
		
		// check name is not empty
		if (fName.equals(""))
		{
			fErrorMessageLabel.setText(Messages.getString("AddTemplateDialog.error.message.empty"));
			fNameText.setFocus();
			Display.getDefault().beep();
			// Returning without calling super.okPressed keeps the dialog open to show the error.
			return;
		}
		// The mode is chosen by the radio selection, and type decides whether to add or edit.
		if (categoryRadio.getSelection())
		{
			if (type == 1)
			{
				// Duplicate names are checked among the selected category's children, ignoring
				// case.
				if (checkCategoryDetails(fName,category))
				{
					fErrorMessageLabel.setText(
							Messages.getString("AddTemplateDialog.error.message.rule1"));
							fNameText.setFocus();
							Display.getDefault().beep();
							return;
				}
				Category newCategory = new Category(fName, fDescription, category);
				category.addCategoryChild(newCategory);
				// The field moves to the new child so getCategory returns it.
				category = newCategory;
			}
			else if (type == 2)
			{
				if ((!fName_old.equalsIgnoreCase(fName)))
				{
					// A renamed category is checked against its siblings, the children of its
					// parent.
					if (checkCategoryDetails(fName,category.getParent()))
					{
						fErrorMessageLabel.setText(
										Messages.getString("AddTemplateDialog.error.message.rule1"));
						fNameText.setFocus();
						Display.getDefault().beep();
						return;
					}
				}
				category.setName(fName);
				category.setDescription(fDescription);
			}
		}
		else if (templateRadio.getSelection())
		{
			fKeyword = fKeywordText.getText().trim();
			// The pattern is kept untrimmed so its leading and trailing whitespace is preserved.
			fPattern = fPatternText.getText();
			COBOLTemplate newTemplate = null;
			
			if (type == 1)
			{
				newTemplate = 	new COBOLTemplate(fName, fDescription, fKeyword, fPattern, category);
				category.addTemplateChild(newTemplate);
				template = newTemplate;
			}
			else if (type == 3)
			{
				COBOLTemplate oldTemplate = template;
				newTemplate = 	new COBOLTemplate(fName, fDescription, fKeyword, fPattern, category);
				// Editing builds a new template from the fields, removes the old object, then adds
				// the new one, so getTemplate returns the replacement.
				category.removeTemplate(oldTemplate);
				category.addTemplateChild(newTemplate);
				template = newTemplate;
			}
		}
			
		// Only reached when every check passed; this closes the dialog with the OK code.
		super.okPressed();
	}
	
	/**
	 * Returns the category selected.
	 * @return the selected category
	 */
	public Category getCategory()
	{
		return(category);
	}
	
	/**
	 * Returns the template selected.
	 * @return the selected template
	 */
	public COBOLTemplate getTemplate()
	{
		return(template);
	}

	/**
	 * Method checkCategoryDetails.
	 * Check if name already exists among the child categories of the given category.
	 * @param sName The Name to be checked for redundancy.
	 * @param parentCategory The category whose children are checked.
	 *	@return boolean true if duplicates Names found. 
	 */
	private boolean checkCategoryDetails(String sName,Category parentCategory)
	{
		Category [] categories;
		// Case-insensitive match: "loops" matches an existing "LOOPS"; no children gives false.
		categories = parentCategory.getCategoryChildren();
		int iLen = categories.length;
		for (int i=0; i < iLen; i++)
		{
			if (sName.equalsIgnoreCase(categories[i].getName()))
				return true;
		}
		return false;
	}
	
	/**
	 * Method checkParametersInTemplate.
	 * Check if parameters in the pattern text field
	 * @param fTemplatePattern The Pattern to be checked for
	 *	@return boolean true if parameters found in correct format. 
	 */
	private boolean checkParametersInTemplate (String fTemplatePattern)
	{
		int indexOfDollar = 0;
		int indexOfBrace = 0;
		String strTmpPattern = fTemplatePattern;
		
		// Each pass consumes one '$' and its parameter; the loop ends and returns true when no '$'
		// is left, so a pattern without '$' passes.
		while (strTmpPattern.indexOf("$") != -1)
		{
			indexOfDollar = strTmpPattern.indexOf("$");
			
			// strParam1 is everything after the '$'; the parameter must close at the first '}' in
			// it.
			String strParam1 = strTmpPattern.substring(indexOfDollar+1);
			
			indexOfBrace = strParam1.indexOf("}");
			if (indexOfBrace == -1)
			{
				getButton(IDialogConstants.OK_ID).setEnabled(false);	
				fErrorMessageLabel.setText(Messages.getString("AddTemplateDialog.error.message.pattern"));
				return false;
			}
			
			// For "MOVE ${src} TO X", strParam1 is "{src} TO X", indexOfBrace is 4 and strParam2
			// is "{src}" without its closing brace, that is "{src".
			String strParam2 = strParam1.substring(0,indexOfBrace);	
			
			if (strParam2 == null || strParam2.trim().equals(""))
			{
				fErrorMessageLabel.setText(Messages.getString("AddTemplateDialog.error.message.pattern"));
				getButton(IDialogConstants.OK_ID).setEnabled(false);	
				return false;
			}
			
			else
			{
				// The '$' must be followed at once by '{'; "$x}" fails here because strParam2 is
				// "x".
				if (strParam2.indexOf("{") == 0)
				{
					String str3 = strParam2.substring(1);
					// The name inside the braces must be non-blank and hold no '{', '$' or line
					// break; "${}" fails because str3 is empty.
					if ((str3 != null 
						&& (!str3.trim().equals("")))
						&& (str3.indexOf("{") == -1
						&& (str3.indexOf("$") == -1))
						&& (str3.indexOf("\n") == -1))
					{
						fErrorMessageLabel.setText("");
						// Scanning resumes after the closing brace, so "MOVE ${src} TO ${dst}"
						// next checks " TO ${dst}".
						strTmpPattern = strParam1.substring(indexOfBrace+1);
					}
					else
					{
						fErrorMessageLabel.setText(Messages.getString("AddTemplateDialog.error.message.pattern"));
						getButton(IDialogConstants.OK_ID).setEnabled(false);	
						return false;
					}
				}
				else
				{
					fErrorMessageLabel.setText(Messages.getString("AddTemplateDialog.error.message.pattern"));
					getButton(IDialogConstants.OK_ID).setEnabled(false);	
					return false;
				}
			}
		}
		// Each failure path above also writes the error label and disables OK before returning
		// false.
		return true;
	}
}
