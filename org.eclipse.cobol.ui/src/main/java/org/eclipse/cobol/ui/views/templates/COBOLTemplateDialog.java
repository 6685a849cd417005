package org.eclipse.cobol.ui.views.templates;

import com.fenrenix.os2200.i18nSupport.Messages;

import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;

import org.eclipse.cobol.ui.CBDTUiPlugin;
import org.eclipse.cobol.ui.templates.COBOLTemplate;
import org.eclipse.cobol.ui.views.structures.CreateControls;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.TableLayout;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ControlEditor;
import org.eclipse.swt.custom.TableCursor;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.FontMetrics;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

/**
 * Description: This class creates a Popup dialogbox for entering the parameters for the selected template.
 */

public class COBOLTemplateDialog extends Dialog
{
    //holds the reference of COBOLTemplateViewPart
    private COBOLTemplateViewPart fTemplateViewPart = null;

    private COBOLTemplate fTemplate = null;

    private Table fTable = null;

    /**
     * Column 0 holds the parameter name and column 1 its value; the editing code relies on this
     * order.
     */
    private final String[] fColumnTitles = {Messages.getString("TemplateColumnName"),Messages.getString("Value")}; //$NON-NLS-1$ //$NON-NLS-2$

    /**
     * Stays empty when the template or its pattern is null, and createDialogArea then shows a
     * message instead of the table.
     */
    private String fTemplatePattern = ""; //$NON-NLS-1$
    /*
     * These are the temporary strings used for intermediate operations
     */
    private String fReadKey = "";//$NON-NLS-1$

    private String fEditedValue = "";//$NON-NLS-1$

    //Hashtable to hold the parameters entered by the user
    private Hashtable fHtblParams = null;

    //Constants required for replacement of string or parameters.
    private static final String PARAM_PREFIX = "${"; //$NON-NLS-1$

    private static final String PARAM_SUFFIX = "}"; //$NON-NLS-1$

    //Initial widths of the Name and Value columns.
    private static final int FIRST_COLUMN_WIDTH = 150;

    private static final int SECOND_COLUMN_WIDTH = 150;

    private Text text = null;

    private TableCursor cursor = null;

    private ControlEditor editor = null;

    private TableItem[] tblItem = null;
    
    private String fTemplateDesc = ""; //$NON-NLS-1$

    /**
     * Creates the instance for the Input Assistance Dialog and reads the
     * pattern and description of the selected template.
     * 
     * @param parentShell the parent shell.
     * @param templateViewPart The reference of the COBOLTemplateViewPart.
     */

    public COBOLTemplateDialog(Shell parentShell,COBOLTemplateViewPart templateViewPart)
    {
        super(parentShell);
        fTemplateViewPart = templateViewPart;
        // The dialog reads the template selected in the view once, at construction; later changes
        // to the view's selection do not affect it.
        fTemplate = (COBOLTemplate)templateViewPart.getSelectedTemplate();
        if(fTemplate != null){        
            if(fTemplate.getPattern()!= null){
                fTemplatePattern = fTemplate.getPattern();
            }  
            if(fTemplate.getDescription()!= null){
                fTemplateDesc = fTemplate.getDescription();
            }  
        }
        fHtblParams = new Hashtable();
    }


    /**
     * The shell is configured here.
     * 
     * @see org.eclipse.jface.dialogs.Dialog#configureShell(Shell).
     * @param newShell The new shell is passed in this method
     */

    protected void configureShell(Shell newShell)
    {

        super.configureShell(newShell);
        newShell.setText(Messages.getString("TemplateInputAssistance")); //$NON-NLS-1$

    }


    /**
     * Creates the dialog's contents
	 * <ol>
     * <li>Creating the Necessary components for the Pop up window </li>
     * <li>Creating the Table and the fields and creating the necessary components to insert data into the table.</li>
     * </ol>
     *
     * @param parent The parent Composite
     * @return The control to be added to the dialog area
     */

    protected Control createDialogArea(Composite parent)
    {
        Text previewTextBox;
        Text descriptionTextBox;
        Label label1;
        GridData descData;
        GridData gd;
        int heightDesc;
        GridData previewData;
        GridData tableData;
        Point descSize;
        Point previewSize;
        Point tableSize;
        try
        {
            // With no pattern there is nothing to fill in, so the dialog tells the user and closes
            // without building its own controls. It closes once it is open: closed while it is
            // being built, it would go on with disposed widgets.
            if(fTemplatePattern == null || fTemplatePattern.equals("")) //$NON-NLS-1$ 
            {
                 MessageDialog.openInformation(parent.getShell(), Messages.getString("TemplateEmpty"),Messages.getString("TemplateEmptyMessage"));//$NON-NLS-1$   //$NON-NLS-2$
                parent.getDisplay().asyncExec(new Runnable(){public void run(){close();}});
                return null;
            }
            CreateControls controls = new CreateControls();
            Composite main = controls.createComposite(parent,1);

            controls.createLabel(main,Messages.getString("TemplatePatternPreview")); //$NON-NLS-1$
            previewTextBox = new Text(main,SWT.BORDER | SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.READ_ONLY);
            previewTextBox.setFont(main.getFont());
            previewTextBox.setText(fTemplatePattern);

            label1 = new Label(main,SWT.LEFT);
            label1.setFont(main.getFont());
            gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
            gd.heightHint = ((GridLayout)main.getLayout()).verticalSpacing;
            label1.setLayoutData(gd);

            controls.createLabel(main,Messages.getString("TemplateDescription")); //$NON-NLS-1$
            descriptionTextBox = new Text(main,SWT.BORDER | SWT.READ_ONLY);
            descriptionTextBox.setFont(main.getFont());
            descriptionTextBox.setText(fTemplateDesc);
            
            // The GC holds a native resource and must be disposed. It is only needed to read the
            // font height.
            GC gc = new GC(descriptionTextBox);
            FontMetrics fm = gc.getFontMetrics();
            // One line of text in the description font; used as the description box's height hint.
            heightDesc = fm.getHeight();
            gc.dispose();
            
            // Must run before the isEmpty check below, which decides whether the parameter table
            // is built at all.
            readParametersFromTemplate();

            previewSize = previewTextBox.computeSize(SWT.DEFAULT,SWT.DEFAULT);

            previewTextBox.setSize(previewSize);
            previewData = new GridData(GridData.FILL_HORIZONTAL);
            previewData.grabExcessHorizontalSpace = true;
            previewData.heightHint = 75;
            previewTextBox.setLayoutData(previewData);
            
            descSize = previewTextBox.computeSize(SWT.DEFAULT,SWT.DEFAULT);

            descriptionTextBox.setSize(descSize);
            descData = new GridData(GridData.FILL_HORIZONTAL);
            descData.grabExcessHorizontalSpace = true;
            descData.heightHint = heightDesc;
            descriptionTextBox.setLayoutData(descData);
            
            // A template without ${...} parameters shows only the preview and description. fTable
            // then stays null and no navigation listeners are added.
            if(fHtblParams.isEmpty())
            {
                return main;
            }
            label1 = new Label(main,SWT.LEFT);
            label1.setFont(main.getFont());
            gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
            gd.heightHint = ((GridLayout)main.getLayout()).verticalSpacing;
            label1.setLayoutData(gd);

            controls.createLabel(main,Messages.getString("TemplateEnterParameterValue")); //$NON-NLS-1$

            // The table must exist before it is filled and before the TableCursor is attached to
            // it in addTableNavigation.
            createTable(main);

            fillTableData();
            addTableNavigation();

            fTable.setHeaderVisible(true);
            fTable.setLinesVisible(true);
            tableSize = fTable.computeSize(SWT.DEFAULT,SWT.DEFAULT);
            fTable.setSize(tableSize);
            fTable.setFocus();
            tableData = new GridData(GridData.FILL_HORIZONTAL);
            tableData.grabExcessHorizontalSpace = true;
            // The table is taller when there are more than three parameters, e.g. 5 parameters
            // give 70 instead of 50.
            if(fHtblParams.size() > 3){
                tableData.heightHint = 70;
            }else{
                tableData.heightHint = 50;
            }
            fTable.setLayoutData(tableData);
            parent.layout();
            return main;

        } catch (Exception e)
        {
            CBDTUiPlugin.logError(e);
            return null;
        }
    }


    /**
     * This method creates the table for storing the values for parameters.The table is created with two columns (i.e.the Name and Value columns).
     * 
     * @param group Composite.
     */
    private void createTable(Composite group)
    {
        try
        {        
            fTable = new Table(group,SWT.SINGLE | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER);
            fTable.setFont(group.getFont());
            fTable.setHeaderVisible(true);
            fTable.setLinesVisible(true);
            TableLayout tableLayout = new TableLayout();
            // Both columns get 150, so the weights are equal and each column takes half the table
            // width.
            int[] columnWidths =  {FIRST_COLUMN_WIDTH,SECOND_COLUMN_WIDTH};
    
            int intColumns = fColumnTitles.length;
            TableColumn tableColumn = null;
    
            for (int i =0; i < intColumns; i++)
            {
                tableColumn = new TableColumn(fTable,SWT.NONE);
                tableColumn.setWidth(columnWidths[i]);
                tableColumn.setText(fColumnTitles[i]);
                // Columns have fixed widths; the user cannot resize them.
                tableColumn.setResizable(!true);
                tableLayout.addColumnData(new ColumnWeightData(columnWidths[i]));
            }
            fTable.setLayout(tableLayout);
        }
        catch (Exception e)
        {
            CBDTUiPlugin.logError(e);
        }
    }


    /**
     * Reads the template pattern and populates the list of parameters (unique parameters)
     * in the COBOL Template and the index will be set (i.e. a new name(Parameter) with the empty value)
     * <ol>
     * <li>Retrieve the String from the COBOLTemplate</li>
     * <li>Save all the parameters and their values</li>
     * </ol>
     * <li>
     * For e.g. the Pattern contains :
     *      Hello ${Salutation} ${FirstName} ${MiddleName} ${Salutation} ${LastName}.
     * Salutation       empty (as it is a Key, the first entry would do, duplicate key is not allowed)
     * FirstName        empty
     * MiddleName       empty
     * LastName         empty
     * </li>
     */

    private void readParametersFromTemplate()
    {
        try
        {
            String strTmpPattern = fTemplatePattern;

            int indexPrefix = 0;

            int indexSuffix = 0;

            String strParam;

            String strActualParam;

            // Each pass handles the first remaining "${" and then drops everything up to its "}".
            // For "A ${X} B ${Y}": indexPrefix is 2, strParam is "{X} B ${Y}", indexSuffix is 2,
            // the name is "X" and the next pass scans " B ${Y}".
            while(strTmpPattern.indexOf(PARAM_PREFIX) != -1)
            {
                indexPrefix = strTmpPattern.indexOf(PARAM_PREFIX);

                // Starts at the "{" of the prefix, so the name begins at index 1 of strParam.
                strParam = strTmpPattern.substring(indexPrefix+1);

                indexSuffix = strParam.indexOf(PARAM_SUFFIX);

                strActualParam = strParam.substring(1,indexSuffix);
                // "${}" has an empty name and is not added as a parameter.
                if(strActualParam != null && !strActualParam.equals("")){ //$NON-NLS-1$
                    // Every parameter starts with an empty value. A repeated name overwrites its
                    // own entry, so it appears once in the table.
                    fHtblParams.put(strActualParam,"");  //$NON-NLS-1$
                }

                strTmpPattern = strParam.substring(indexSuffix+1);

            }
        }
        catch (Exception e)
        {
            CBDTUiPlugin.logError(e);
        }
    }


    /**
     * This method fills the Table with the list of parameters created. 
     */

    private void fillTableData()
    {
        try
        {
            int params = fHtblParams.size();
            if(params > 0)
            {
                String[] strAllKeys = new String[params];
        
                // Hashtable keys come in no defined order, so they are copied to an array and
                // sorted to list the parameters alphabetically.
                Enumeration enumParams = fHtblParams.keys();
        
                int keyCount = 0;
        
                while(enumParams.hasMoreElements())
                {
                    String str = (String)enumParams.nextElement();
                    strAllKeys[keyCount] = str;
                    keyCount++;
                }
                Arrays.sort(strAllKeys);
                TableItem item = null;
        
                for(int i=0;i<keyCount;i++)
                {
                    item = new TableItem(fTable,16386);
        
                    String strKey = strAllKeys[i];
        
                    String strValue = (String)fHtblParams.get(strKey);
        
                    String[] strData = {strKey,strValue};
        
                    item.setText(strData);
        
                }
            }
        }
        catch (Exception e)
        {
            CBDTUiPlugin.logError(e);
        }
    }   


    /**
     * Adds an event Listener (SelectionListener) to the table cursor, to capture the location of the selected cell.
     * Selecting a cell of the Value column opens it for editing.
     * 
     */

    public void addTableNavigation()
    {
        try
        {   
            // The cursor and editor are created only once, even if this method runs again.
            if(cursor == null){
                cursor = new TableCursor(fTable,SWT.NONE);
            }  
            if(editor == null){
                editor = new ControlEditor(cursor);
            }  
            editor.grabHorizontal = true;
            editor.grabVertical = true;
    
            cursor.addSelectionListener(new SelectionAdapter()
            {
                public void widgetSelected(SelectionEvent e)
                {
                    try
                    {
                        tblItem = new TableItem[] { cursor.getRow() };
                        fTable.setSelection(tblItem);
                        // Only the Value column is editable. Selecting the name column disposes
                        // any open editor, so the next edit creates a new Text.
                        if(cursor.getColumn() == 1)
                        {
                            editCell();
                        }
                        else
                        {
                            if(text!=null)
                            {
                                if(!text.isDisposed())
                                {    
                                    text.dispose();
                                }
                                text=null;
                            }
                            fTable.setSelection(new TableItem[] { cursor.getRow() });
    
                        }
                    }
                    catch(NullPointerException ne){
                        CBDTUiPlugin.logError(ne);
                    }
                    catch (Exception ex)
                    {
                        CBDTUiPlugin.logError(ex);
                    }
                }
    
    
                public void widgetDefaultSelected(SelectionEvent e)
                {
                    try
                    {    
                        tblItem = new TableItem[] { cursor.getRow() };
                        fTable.setSelection(tblItem);
                        if(cursor.getColumn() == 1)
                        {
                            editCell();
                        }
                    }
                    catch(NullPointerException nex){
                        CBDTUiPlugin.logError(nex);
                    }
                    catch(Exception ex){
                        CBDTUiPlugin.logError(ex);
                    }
                }
            });
    
            // Keeps the table's row selection in step with the cursor row when the table is
            // clicked.
            fTable.addMouseListener(new MouseAdapter()
            {
                public void mouseDown(MouseEvent event)
                {   
                    try
                    {    
                        tblItem = new TableItem[] { cursor.getRow() };
                        fTable.setSelection(tblItem);
                        fTable.setSelection(new TableItem[] { cursor.getRow() });
            
                    }
                    catch(NullPointerException e){
                        CBDTUiPlugin.logError(e);
                    }
                    catch(Exception e){
                        CBDTUiPlugin.logError(e);
                    }
                }
            });
    
            fTable.addFocusListener(new FocusAdapter()
            {
                public void focusGained(FocusEvent event)
                {
                    fTable.setSelection(new TableItem[] { cursor.getRow() });
                }
            });
        }
        catch (Exception e)
        {
            CBDTUiPlugin.logError(e);
        }    
    }


    /**
     * This method is used to capture the modifications done by the user and update the same in the TableItem.
     * The focus is set to the Text Control in which the value is updated.
     */

    public void editCell()
    {
        int column = cursor.getColumn();
        try
        {
            // Only column 1 (Value) is edited. An existing Text is reused with its listeners,
            // otherwise a new one is placed on the cursor and gets them.
            if(column == 1)
            {
                boolean newText = (text == null);
                if(newText){text = new Text(cursor,SWT.NONE);}  
                final TableItem row = cursor.getRow();
    
                tblItem = new TableItem[] { cursor.getRow() };
                fTable.setSelection(tblItem);
                // The editor starts with the value currently shown in the cell, which is empty for
                // a parameter that has not been edited.
                text.setText(row.getText(column));
                if(newText) text.addKeyListener(new KeyAdapter()
                {
                    public void keyPressed(KeyEvent e)
                    {
                        if(text != null)
                        {    
                            // Writes the text into the cell and the map on every key press, so the
                            // map does not depend on focus being lost.
                            captureEditedValue(cursor);
                        }
                        // Up and Down commit the value, dispose the editor, move the cursor one
                        // row, and reopen the editor on the new row through editCell.
                        if(e.keyCode == SWT.ARROW_UP || e.keyCode == SWT.ARROW_DOWN)
                        {
                            if(text!=null)    
                            {    
                                captureEditedValue(cursor);        
                                if(!text.isDisposed())
                                {    
                                    text.dispose();
                                }
                                if(text != null)
                                {
                                    text=null;
                                }
                                
                                int rowNo=fTable.getSelectionIndex();
                                
                                // Down moves only when a row is selected and it is not the last
                                // row; Up moves only when the selected row is not the first. At
                                // either end the editor reopens on the same row.
                                if((e.keyCode==SWT.ARROW_DOWN)&&(rowNo>=0)&&(rowNo<fTable.getItemCount()-1))
                                {    
                                    fTable.setSelection(rowNo+1);
                                    cursor.setSelection(rowNo+1,cursor.getColumn());
                                }
                                else if((e.keyCode==SWT.ARROW_UP)&&(rowNo>0)&&(rowNo<fTable.getItemCount()))
                                {    
                                    fTable.setSelection(rowNo-1);
                                    cursor.setSelection(rowNo-1,cursor.getColumn());
                                }    
                                editCell();
                            }
                        }
                    }
                });
    
                if(newText) text.addFocusListener(new FocusAdapter()
                {
                    public void focusGained(FocusEvent event)
                    {
                        fTable.setSelection(new TableItem[] { cursor.getRow() });
                    }
    
                    // Commits the final text when the editor loses focus, for example when OK is
                    // pressed.
                    public void focusLost(FocusEvent event)
                    {
                        if(cursor.getColumn() == 1 && text!=null)
                        {    
                            captureEditedValue(cursor);
                        }
                    }
                });
                if(text != null){
                    editor.setEditor(text);
                    text.setFocus();
                }
            }
        }
        catch (Exception e)
        {
            CBDTUiPlugin.logError(e);
        }
    }


    /**
	 * This method is used to update the HashTable with the values modified by the user.
     * 
     * @param cursor TableCursor.
     */

    public void captureEditedValue(TableCursor cursor)
    {
        try
        {
            if(text != null)
            {
                final TableItem row = cursor.getRow();
                int column=cursor.getColumn();

                // The key is read from the name column to the left of the edited column, so it
                // matches the name stored by readParametersFromTemplate.
                fReadKey = row.getText(column-1);
                fEditedValue = text.getText();
                if(fEditedValue != null){
                    // The table cell and the map are both updated. fillTemplateWithParams reads
                    // only the map.
                    row.setText(column,fEditedValue);
                    fHtblParams.put(fReadKey,fEditedValue);
                }
            }
        }
        catch (Exception e)
        {
            CBDTUiPlugin.logError(e);
        }
    }


    /**
     * Replaces the parameters of the template with the actual values provided by the user.
     * 
     * @return String strFinalTemplate
     */

    public String fillTemplateWithParams()
    {
        String[] tmpKeys = { "" }; //$NON-NLS-1$
        try
        {
            if(fHtblParams != null)
            {
                Enumeration enumParams = fHtblParams.keys();
                int i = 0;
            
                while(enumParams.hasMoreElements())
                {
                    tmpKeys[i] = (String)enumParams.nextElement();
                }
            
                String strTmpPattern = fTemplatePattern;
                String strValue;
                String strTmpKey;
                String finalString;
            
                int index1 = 0;
                int index2 = 0;
                StringBuffer buffer;
                // Replaces the next "${name}" on each pass until no "${" remains after the last
                // replacement, so a value is not searched again. For "Hi ${A}!" with A = "Bob" the
                // result is "Hi Bob!"; if A is empty or not in the map, the result is "Hi  !".
                while(strTmpPattern.indexOf(PARAM_PREFIX,index1) != -1)
                {
                    index1 = strTmpPattern.indexOf(PARAM_PREFIX,index1);
                    // The search for "}" starts after the two-character prefix. If no "}" is
                    // found, substring throws, and the method logs the error and returns null.
                    index2 = strTmpPattern.indexOf(PARAM_SUFFIX,index1+2);
                    strTmpKey = strTmpPattern.substring(index1+2,index2);
                    strValue = ""; //$NON-NLS-1$
                    if(strTmpKey != null && !strTmpKey.equals(""))
                    {    
                        strValue =(String)fHtblParams.get(strTmpKey);
                    }
                    buffer=new StringBuffer(strTmpPattern);
                    
                    if(strValue != null && !strValue.equals(""))
                    {    
                        // index2 + 1 includes the closing "}" in the replaced range.
                        buffer.replace(index1,index2+1,strValue);
                        index1 += strValue.length();
                    }
                    else
                    {
                        // A parameter with no value is replaced by a single space rather than
                        // removed.
                        buffer.replace(index1,index2+1," ");
                        index1++;
                    }    
                    strTmpPattern=buffer.toString();
                }
                finalString = strTmpPattern;
                return finalString;
            }
        }
        catch(NullPointerException e){
            CBDTUiPlugin.logError(e);
        }
        catch(Exception e){
            CBDTUiPlugin.logError(e);
        }
        return null;
    }

    
    /**
     * Replaces the template pattern with the values entered by the user and paste the same into the editor
     */

    protected void okPressed()
    {
        try
        {
            // The value being typed is committed first: Enter presses OK before the field's key
            // listener sees its last character.
            captureEditedValue(cursor);
            String strFinalTemplate = fillTemplateWithParams();
            // A null or empty result pastes nothing, but the dialog still closes.
            if(strFinalTemplate !=null && !strFinalTemplate.equals("")) //$NON-NLS-1$
            {    
                fTemplateViewPart.setTemplatePasteIntoEditor(strFinalTemplate);
                fTemplateViewPart.pasteIntoEditor();
            }
            close();

        }
        catch(Exception e)
        {
            CBDTUiPlugin.logError(e);
            // The dialog closes even when paste fails, after the error is logged.
            close();
        }
    }


    /**
     * Called when the "Cancel" button is pressed.
     */

    protected void cancelPressed()
    {    
        close();
    }
}
