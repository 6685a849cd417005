/*
 * Runs a modal dialog that assembles a COBOL INVOKE statement for one method from its object name,
 * input parameters and return item, and on OK pastes the result into the editor through the
 * StructuresView. The constructor reads the method's return item, parameter count, parameter
 * names, picture types and data forms from the tree element into parallel arrays sized by that
 * count. createDialogArea and createParameterInput build a preview label and one label, text and
 * button row per entry. Every key release or lookup-button press copies the current field texts
 * back into the shared fields and calls getMethodBody to refresh the preview, while focus and key
 * events fill a small name and type panel for the field being edited. okPressed sends whatever
 * preview text is current at that moment.
 */
package org.eclipse.cobol.ui.views.structures;

import com.fenrenix.os2200.i18nSupport.Messages;

import org.eclipse.cobol.core.common.ICOBOLCILDataItem;
import org.eclipse.cobol.ui.CBDTUiPlugin;
import org.eclipse.cobol.ui.COBOLPluginImages;
import org.eclipse.cobol.ui.views.common.TreeElement;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * <p>
 * MethodDetails is the dialog used to build the INVOKE statement of a method
 * before pasting it into the editor.
 * 
 * <br>
 * <b>File</b> : MethodDetails.java<br>
 * <b>Module</b> : MethodDetails (StructuresView) <br>
 * <b>Description</b> : Lets the user fill in the object name, the input parameters
 * and the return item of the chosen method; the resulting statement is handed to
 * the StructuresView on OK.
 * <br>
 * <b>Assumption</b> : N/A <br>
 * <b>Limitation</b> : N/A<br>
 * 
 * @see org.eclipse.cobol.ui.views.structures.StructuresView 
 */
public class MethodDetails extends Dialog 
{	
	
	private Label fLabelMethodBody;
	private Label fLabelObjectName;
	private Label fLabelReturn;
	private Label fLabelParameterName;
	private Label fLabelParameterNameData;
	private Label fLabelTypeName;
	private Label fLabelTypeNameData;
	private Text fTextObjectName = null;
	private Text fTextReturn = null;
	/**
	 * Number of input parameters read from the tree element; it sizes all per-parameter arrays and
	 * bounds the loop in getMethodBody, and stays 0 when the attribute is absent or not a number.
	 */
	private int fParametersCount = 0;
	private String fStringMethodBody = "";
	private String fStringObjectNameData = "";
	private String fStringMethodNameData ="";
	private String fStringMethodTypeData ="";
	private String fStringReturnData = "";
	private String fStringReturnDataType = "";
	
	private Button fBtnObjectName,fBtnReturn;
	/**
	 * Keep a single empty entry when the method has no input parameters; getMethodBody does not
	 * read them then, because it loops only up to fParametersCount.
	 */
	private String[] fParameters = {""};
	private String[] fParamDataTypes = {""};
	private Label[] fLabelInputParams = null;
	private Text[] fTextInputParams = null;
	private Button[] fBtnInputParams = null;
	private StructuresView fStructuresView;
	private Image fImageEnabled = null;
	private Image fImageDisabled = null;
	/**
	 * Per-parameter data forms that decide which lookup buttons are enabled; left null without
	 * parameters and only read by createParameterInput, which runs only for a positive count.
	 */
	private int[] fDataForms = null;
	/**
	 * Data form passed to the lookup dialog when browsing for the object name.
	 */
	private final static int DATA_FORM_OBJECT_REFERENCE = 19;
	private static final String OBJECT_REFERENCE_CLASS_NAME="";
	
	/**
	 * Constructs a MethodDetails object
	 * 
	 * @param parentShell the parent shell
	 */
	public MethodDetails(final Shell parentShell) 
	{
		super(parentShell);
	}
	
	/**
	 * Constructs a MethodDetails object
	 * 
	 * @param parentShell the parent shell
	 * @param strMethodNameData this contains method name
	 * @param strMethodTypeData this contains method type
	 * @param element this contains tree element
	 * @param structureView this contains StructuresView
	 */
	public MethodDetails(final Shell parentShell,final String strMethodNameData,final String strMethodTypeData,final TreeElement element,final StructuresView structureView)
	{
		super(parentShell);
		fStringMethodNameData=strMethodNameData;
		fStringMethodTypeData=strMethodTypeData;
		fStructuresView=structureView;
		// Any failure while reading attributes is logged and construction continues with whatever
		// was read; a non-numeric count throws before the assignment, leaving fParametersCount at
		// 0 so no parameter rows are shown.
		try
		{
			if(element.getDataAttribute("RETURN_PARAMETER")!=null)
			{
				ICOBOLCILDataItem ptRetDataItem=(ICOBOLCILDataItem)element.getDataAttribute("RETURN_PARAMETER");
				if(ptRetDataItem!=null)
				{
					fStringReturnData=ptRetDataItem.getDataItemName();
					fStringReturnDataType=ptRetDataItem.getPictureItem();
				}
			}
			if(element.getAttribute("NO_OF_INPUT_PARAMETERS")!=null)
			{	
				// For example an attribute of "2" allocates two-element arrays and reads
				// INPUT_PARAMETER0 and INPUT_PARAMETER1.
				fParametersCount=Integer.parseInt(element.getAttribute("NO_OF_INPUT_PARAMETERS"));
				if(fParametersCount>0)
				{
					fParameters=new String[fParametersCount];
					fParamDataTypes=new String[fParametersCount];
					fLabelInputParams = new Label[fParametersCount];
					fTextInputParams = new Text[fParametersCount];
					fBtnInputParams = new Button[fParametersCount];
					fDataForms = new int[fParametersCount];
					
					for(int i=0;i<fParametersCount;i++)
					{
						ICOBOLCILDataItem ptInputDataItem=(ICOBOLCILDataItem)element.getDataAttribute("INPUT_PARAMETER"+i);
						fParameters[i]=ptInputDataItem.getDataItemName();				
						// A null or empty picture is stored as an empty string so the later equals
						// checks on fParamDataTypes never meet null; the type panel then shows
						// "--".
						if(ptInputDataItem.getPictureItem()!=null&&!ptInputDataItem.getPictureItem().equals(""))
						{
							fParamDataTypes[i]=ptInputDataItem.getPictureItem();				
						}
						else
						{
							fParamDataTypes[i]="";
						}
						fDataForms[i] = ptInputDataItem.getDataForm();						
					}					
				}
			}
		}
		catch (NumberFormatException e) 
		{
			CBDTUiPlugin.logError(e);
		}
		catch(Exception e)
		{
			CBDTUiPlugin.logError(e);			
		}
		// Loaded outside the try so both button images are set even when reading the element
		// failed.
		fImageEnabled = COBOLPluginImages.get("org.eclipse.cobol.ui.ReferenceButton.gif"); //$NON-NLS-1$
		fImageDisabled = COBOLPluginImages.get("org.eclipse.cobol.ui.ReferenceButtonGray.gif"); //$NON-NLS-1$
	}
	
	/**
	 * Configures the shell and sets the dialog title.
	 */	
	protected void configureShell(Shell newShell)
	{
        super.configureShell(newShell);
        newShell.setText(Messages.getString("AddMethod"));
    }

	/**
	 * Creates a left-aligned label that fills its grid cell with a fixed width hint, used for the
	 * preview line and the name and type values so their width does not follow the initial text,
	 * which is often empty.
	 */
	private Label createMethodLabel(Composite parent, String text,int hWidth) 
	{
		Label label = new Label(parent, SWT.LEFT);
		label.setFont(parent.getFont());
		label.setText(text);
		GridData data = new GridData();
		data.horizontalAlignment = GridData.FILL;
		data.verticalAlignment = GridData.CENTER;
		data.widthHint = hWidth;
		label.setLayoutData(data);
		return label;
	}
	
	/**
	 * Builds the preview group above a scrolled three-column grid (label, text field, lookup
	 * button) for the object name, each parameter and the optional return item, followed by the
	 * name and type panel. Listeners attached here use fLabelParameterNameData and
	 * fLabelTypeNameData, which are created near the end; this works because events arrive only
	 * after the method returns. Any exception is logged and null is returned in place of the
	 * dialog area.
	 */
	protected Control createDialogArea(Composite parent) 			
	{
		try
		{
			CreateControls fCreateControls=new CreateControls();		
			Composite container = fCreateControls.createComposite(parent,1);
			Group compositeGroup1 = fCreateControls.createGroupComposite(container,1);		
			compositeGroup1.setText(Messages.getString("Group1"));
			// The object name is still empty here, so the first preview is INVOKE followed by the
			// quoted method name and, where present, the USING and RETURNING parts.
			fStringMethodBody = getMethodBody(fStringObjectNameData,fStringMethodNameData,fParameters,fStringReturnData);
			fLabelMethodBody = createMethodLabel(compositeGroup1,fStringMethodBody,350);		
			Group compositeGroup2 = fCreateControls.createGroupComposite(container,1);		
			ScrolledComposite sc = new ScrolledComposite(compositeGroup2, SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER);			
			sc.setFont(compositeGroup2.getFont());
			Composite fContainer = new Composite(sc, SWT.NULL);			
			fContainer.setFont(sc.getFont());
			sc.setContent(fContainer);			
			GridLayout gl = new GridLayout();
			gl.numColumns = 3;
			fContainer.setLayout(gl);
			compositeGroup2.setText(Messages.getString("Parameter"));			
			fLabelObjectName = fCreateControls.createLabel(fContainer,Messages.getString("ObjectName"));
			fTextObjectName = fCreateControls.createTextField(fContainer);		
				fTextObjectName.addKeyListener(new KeyListener(){
	                public void keyPressed(KeyEvent e){
				}                
				// Passing the typed text straight to getMethodBody makes it store the text in
				// fStringObjectNameData; the return text is re-read so an edited return item is
				// kept in the preview.
				public void keyReleased(KeyEvent e){	           		
						fLabelParameterNameData.setText(fTextObjectName.getText());
						fLabelTypeNameData.setText("--"); //$NON-NLS-1$
						if(fTextReturn != null)
						{
							fStringReturnData = fTextReturn.getText();
						}
						else
						{
							fStringReturnData = ""; //$NON-NLS-1$
						}
				           fStringMethodBody = getMethodBody(fTextObjectName.getText(),fStringMethodNameData,fParameters,fStringReturnData);
				           fLabelMethodBody.setText(fStringMethodBody);		
	                    } 
	                });
				
				fTextObjectName.addFocusListener(new FocusListener()
						{
							// The object name has no picture, so its type is always shown as "--".
							public void focusGained(FocusEvent e){				
								fLabelParameterNameData.setText(fTextObjectName.getText());
								fLabelTypeNameData.setText("--"); //$NON-NLS-1$
							}
							public void focusLost(FocusEvent e){										
							}
						}
					);
			fBtnObjectName = fCreateControls.createPushButton(fContainer,Messages.getString("msg.get.string"));	
				fBtnObjectName.addSelectionListener(new SelectionListener(){
		            public void widgetDefaultSelected(SelectionEvent evt){
		                //Nothing to be done
		            }
					public void widgetSelected(SelectionEvent event) {
						fLabelParameterNameData.setText(fTextObjectName.getText());
						fLabelTypeNameData.setText("--"); //$NON-NLS-1$

						// Opens the lookup with the object-reference data form, then re-reads the
						// object and return fields, since the lookup may have changed the object
						// name text, and refreshes the preview.
						getParameterListDialog(fTextObjectName, DATA_FORM_OBJECT_REFERENCE);
						if(fTextReturn != null)
						{
							fStringReturnData = fTextReturn.getText();
						}
						else
						{
							fStringReturnData = ""; //$NON-NLS-1$
						}
						if(fTextObjectName != null)
						{
						fStringObjectNameData = fTextObjectName.getText();
						}
						else
						{
							fStringObjectNameData = ""; //$NON-NLS-1$
						}
						fStringMethodBody = getMethodBody(fStringObjectNameData,fStringMethodNameData,fParameters,fStringReturnData);
				           fLabelMethodBody.setText(fStringMethodBody);

					}   
				});
			fBtnObjectName.setImage(fImageEnabled);
			// Parameter rows are built only for a positive count, the only case in which the
			// per-parameter arrays are allocated.
			if(fParametersCount > 0)
			{
				createParameterInput(fCreateControls,fContainer);
			}
			// The return row exists only when the method declared a return item; otherwise
			// fTextReturn stays null, which is why the listeners check it before reading it.
			if(!fStringReturnData.equals("")) //$NON-NLS-1$
			{			
				fLabelReturn = fCreateControls.createLabel(fContainer,Messages.getString("ReturnItem"));
				fTextReturn = fCreateControls.createTextField(fContainer);
				fTextReturn.setText(fStringReturnData);	
				fTextReturn.addKeyListener(new KeyListener() 
				{
					public void keyPressed(KeyEvent e) 
					{
					}
					public void keyReleased(KeyEvent e) 
					{
						if (fTextObjectName != null)
						{								
							fStringObjectNameData = fTextObjectName.getText();
						}
						else 
						{
							fStringObjectNameData ="";
						}
						fStringMethodBody = getMethodBody(fStringObjectNameData,fStringMethodNameData,fParameters,fTextReturn.getText());
						fLabelMethodBody.setText(fStringMethodBody);
						fLabelParameterNameData.setText(""); //$NON-NLS-1$
						fLabelTypeNameData.setText(""); //$NON-NLS-1$
						fLabelParameterNameData.setText(fTextReturn.getText());
						// Shows the picture type when one was read for the return item, else "--".
						if(!fStringReturnDataType.equals(""))
						{
							fLabelTypeNameData.setText(Messages.getString("PIC")+" "+fStringReturnDataType);
						}
						else
						{
							fLabelTypeNameData.setText("--");
						}				
					}

				});
				fTextReturn.addFocusListener(new FocusListener()
				{
					public void focusGained(FocusEvent e)
					{
						fLabelParameterNameData.setText(""); //$NON-NLS-1$
						fLabelTypeNameData.setText(""); //$NON-NLS-1$
						fLabelParameterNameData.setText(fTextReturn.getText());
						if(!fStringReturnDataType.equals(""))
						{
							fLabelTypeNameData.setText(Messages.getString("PIC")+" "+fStringReturnDataType);
						}
						else
						{
							fLabelTypeNameData.setText("--");
						}	
					}
					public void focusLost(FocusEvent e)
					{
					}
				});	
				// The return row gets a lookup button so each grid row keeps three cells, but the
				// button is never enabled.
				fBtnReturn = fCreateControls.createPushButton(fContainer,Messages.getString("msg.get.string")); //$NON-NLS-1$
				fBtnReturn.setImage(fImageDisabled);
				fBtnReturn.setEnabled(false);
			}
			Composite compositeParamList = fCreateControls.createComposite(compositeGroup2,2,SWT.NONE,0);
			fLabelParameterName = fCreateControls.createLabel(compositeParamList,Messages.getString("ParameterName"));
			fLabelParameterNameData = createMethodLabel(compositeParamList,"",230);		
			fLabelTypeName = fCreateControls.createLabel(compositeParamList,Messages.getString("TypeName"));
			fLabelTypeNameData = createMethodLabel(compositeParamList,"",230);
			// Sizes the content to its natural size and caps the visible area at 400 by 225
			// pixels; content of 520 by 180, for instance, gives a 400 by 180 viewport with a
			// horizontal scroll bar.
			Point size = fContainer.computeSize( SWT.DEFAULT, SWT.DEFAULT );
			fContainer.setSize( size );
			GridData gridData = new GridData();
			gridData.widthHint = Math.min( size.x, 400 );
			gridData.heightHint = Math.min( size.y, 225 );
			sc.setLayoutData( gridData );
		    parent.layout();
			return(container);
		}
		catch(NullPointerException e)
		{
			CBDTUiPlugin.logError(e);			
			return null;
		}
		catch(Exception e)
		{
			CBDTUiPlugin.logError(e);			
			return null;
		}
}	
	
	/**
	 * Adds one label, text field and lookup button per input parameter to the three-column grid,
	 * prefilled with the names read from the element, and wires each field so edits update
	 * fParameters and the preview.
	 */
	private void createParameterInput(CreateControls fCreateControls,Composite container) 
	{
		int paramLength = fParameters.length;
		for(int iParam = 0;iParam < paramLength;iParam++)
		{
			// Final copy of the loop index captured by the listeners below, so each row's
			// listeners address their own array slot.
			final int temp = iParam;
			int paramCounter = iParam + 1;
			// Rows are numbered from 1, so the first label is the Parameter message followed by "
			// 1 :".
			fLabelInputParams[iParam] = fCreateControls.createLabel(container,Messages.getString("Parameter")+" "+paramCounter+" :");
			fTextInputParams[iParam] = fCreateControls.createTextField(container);
			fTextInputParams[iParam].setText(fParameters[iParam]);
			fTextInputParams[iParam].addKeyListener(new KeyListener() 
			{
				public void keyPressed(KeyEvent e) 
				{
				}
				public void keyReleased(KeyEvent e) 
				{
					try
					{
						// Writes the edit back into the shared fParameters array first, because
						// getMethodBody builds the USING list from it.
						fParameters[temp] = fTextInputParams[temp].getText();
						if (fTextObjectName!=null)
						{
							fStringObjectNameData = fTextObjectName.getText();
						}
						else 
						{	
							fStringObjectNameData = "";
						}
						if (fTextReturn!=null)
						{
							fStringReturnData = fTextReturn.getText();
						}
						else 
						{
							fStringReturnData = "";
						}
						fStringMethodBody = getMethodBody(fStringObjectNameData,fStringMethodNameData,fParameters,fStringReturnData);
						fLabelMethodBody.setText(fStringMethodBody);
						fLabelParameterNameData.setText("");
						fLabelTypeNameData.setText("");
						fLabelParameterNameData.setText(fTextInputParams[temp].getText());
						if(!fParamDataTypes[temp].equals(""))
						{
							fLabelTypeNameData.setText("PIC"+" "+fParamDataTypes[temp]);
						}
						else
						{
							fLabelTypeNameData.setText("--");
						}
					}
					catch (Exception ex)
					{
						CBDTUiPlugin.logError(ex);
					}
				}
			});	
			
			fTextInputParams[iParam].addFocusListener(new FocusListener()
			{
				public void focusGained(FocusEvent e)
				{
					fLabelParameterNameData.setText("");
					fLabelTypeNameData.setText("");
					fLabelParameterNameData.setText(fTextInputParams[temp].getText());
					if(!fParamDataTypes[temp].equals(""))
					{
						fLabelTypeNameData.setText(Messages.getString("PIC")+" "+fParamDataTypes[temp]);
					}
					else
					{
						fLabelTypeNameData.setText("--");
					}
				}
				public void focusLost(FocusEvent e)
				{
				}
			});	
			fBtnInputParams[iParam] = fCreateControls.createPushButton(container,Messages.getString("msg.get.string"));
			fBtnInputParams[iParam].setImage(fImageEnabled);
			// the lookup button is only offered for data forms 1..25, except 9 and 25
			if (fDataForms[temp] == 9
					|| fDataForms[temp] == 25 
				|| fDataForms[temp] < 1 || fDataForms[temp] > 25 )
			{
				fBtnInputParams[iParam].setImage(fImageDisabled);
				fBtnInputParams[iParam].setEnabled(false);
			}
			else
			{
				fBtnInputParams[iParam].setImage(fImageEnabled);
			fBtnInputParams[iParam].addSelectionListener(new SelectionListener(){
	            public void widgetDefaultSelected(SelectionEvent evt){
	                //Nothing to be done
	            }
				public void widgetSelected(SelectionEvent event) {
					fLabelParameterNameData.setText("");
					fLabelTypeNameData.setText("");
					fLabelParameterNameData.setText(fTextInputParams[temp].getText());
					if(!fParamDataTypes[temp].equals(""))
					{
						fLabelTypeNameData.setText(Messages.getString("PIC")+" "+fParamDataTypes[temp]);
					}
					else
					{
						fLabelTypeNameData.setText("--");
					}

					// After the lookup returns, the field text is read back into fParameters and
					// the preview is rebuilt with the current object and return texts.
					getParameterListDialog(fTextInputParams[temp],fDataForms[temp]);
					fParameters[temp] = fTextInputParams[temp].getText();
					if(fTextObjectName != null)
					{
					fStringObjectNameData = fTextObjectName.getText();
					}
					else
					{
						fStringObjectNameData = "";
					}
					if(fTextReturn != null)
					{
						fStringReturnData = fTextReturn.getText();
					}
					else
					{
						fStringReturnData = "";
					}
					fStringMethodBody = getMethodBody(fStringObjectNameData,fStringMethodNameData,fParameters,fStringReturnData);
			           fLabelMethodBody.setText(fStringMethodBody);
			           fLabelParameterNameData.setText(fTextInputParams[temp].getText());

				}			
			});
			}
		}
	}

	/**
	 * This method creates the INVOKE statement with all parameters
	 * @param strObjNameData
	 * @param strMethodNameData
	 * @param parameters
	 * @param strReturnData
	 * @return the INVOKE statement
	 */
	public String getMethodBody(final String strObjNameData,final String strMethodNameData,final String[] parameters,final String strReturnData) 
	{
		 // Besides building the string, stores its arguments in the dialog's fields, so a call
		 // from a listener also updates fStringObjectNameData, fParameters and fStringReturnData.
		 fStringObjectNameData =strObjNameData;
		 fStringMethodNameData=strMethodNameData;
		 fParameters=parameters;
		 fStringReturnData=strReturnData;
		String strFinal="";
		String strParametersData="";
		// Joins the first fParametersCount entries with ", ", dropping empty entries only while
		// nothing has been collected yet: {"", "b"} gives "b", while {"a", "", "c"} gives "a, ,
		// c". The parameters array needs at least fParametersCount entries.
		if(fParametersCount>0)
		{
			for(int i=0;i<fParametersCount;i++)
			{
				if((strParametersData!=null)&&(!strParametersData.equals("")))
				{
					strParametersData=strParametersData+", "+parameters[i];	
				}
				else
				{
					strParametersData=parameters[i];
				}
			}
		}
		// Worked example: object "obj", method "m", parameters {"a", "b"} and return "r" give the
		// INVOKE text, then obj "m", then the NEWLINE and USING texts with a, b, then NEWLINE and
		// RETURNING with r. With an empty object name only the quoted method name follows INVOKE.
		strFinal = Messages.getString("INVOKE");
		if(!fStringObjectNameData.equals(""))
		{
			strFinal =  strFinal+" "+fStringObjectNameData+" \""+strMethodNameData+"\" ";
		}
		else
		{
			strFinal =  strFinal+" \""+strMethodNameData+"\" ";
		}
		// USING is left out when every parameter is empty, and RETURNING below when the return
		// text is empty.
		if((fParametersCount>0)&&(!strParametersData.equals("")))
		{
			strFinal = strFinal + Messages.getString("NEWLINE") + Messages.getString("USING") + " "+strParametersData;
		}
		if(!fStringReturnData.equals(""))
		{
			strFinal = strFinal + Messages.getString("NEWLINE") + Messages.getString("RETURNING") + " "+strReturnData;
		}
		return strFinal;
	}
	
	/**
	 * to populate a list of parameter dialog, after click on any push button 
	 * @param text
	 * @param dataForm
	 */
	protected void getParameterListDialog(final Text text,final int dataForm) 
	{
		// Opens the lookup dialog for the given field and data form; callers read the field text
		// back once open returns.
		ParameterDetails parameterDetails = new ParameterDetails(this.getShell(),text,dataForm);
		parameterDetails.open();
	}	
	
	/**
	 * this method used to get body of method, while pasting on editor
	 * @return string of method
	 */
	public String getMethodBody()
	{
		// Returns the last preview built, which is also what okPressed pastes.
		return fStringMethodBody;
	}
	
	protected void okPressed()
	{		
		// Pastes before super.okPressed closes the dialog; the text is the last preview, so if
		// nothing was edited it is the statement built when the dialog area was created.
		fStructuresView.pasteIntoEditor(fStringMethodBody);
		super.okPressed();
	}
	
	protected void cancelPressed()
	{	
		// Closes the dialog without pasting anything.
		super.cancelPressed();
	}
}
