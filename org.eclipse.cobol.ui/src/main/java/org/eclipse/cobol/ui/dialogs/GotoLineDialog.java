package org.eclipse.cobol.ui.dialogs;

import com.fenrenix.os2200.i18nSupport.Messages;

import java.text.MessageFormat;

import org.eclipse.cobol.ui.CBDTUiPlugin;
import org.eclipse.cobol.ui.editor.COBOLEditor;
import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * COBOL Editor Goto Dialog.
 * It is subclassed from the InputDialog. It adds a radio button to the 
 * standard dialog that give a choice to goto a line number or sequence
 * number.
 */

public class GotoLineDialog extends InputDialog {

	private String fLineNumberMessage;
	private Label fTopMessage;
	private COBOLEditor fCOBOLEditor;
	// false while the goto is based on sequence numbers
	private boolean fBasedOnLine = false; 
	/**
	 * Only used as the argument of the line-number message.
	 */
	private int fLastLine;

	private static final String BLANK = "";
	private static final String PREFIX = "Editor.GotoLine."; //$NON-NLS-1$
	private static final String RADIO_LINE_LABEL = "dialog.line_number";
	private static final String RADIO_SEQUENCE_LABEL = "dialog.sequence_number";
	private static final String DIALOG_SEQUENCE_MESSAGE = "dialog.message2";
	private static final String DIALOG_LINE_MESSAGE = "dialog.message1";
	private static final String DIALOG_NO_SEQUENCE_NUMBER = "dialog.No_Seq_Numbers";

	/**
	 * Creates an input dialog with OK and Cancel buttons. Note that the dialog
	 * will have no visual representation (no widgets) until it is told to open
	 * (<code>open</code>).
	 * 
	 * @param parent
	 *            the parent shell, or <code>null</code> to create a top-level
	 *            shell
	 * @param title
	 *            the dialog title, or <code>null</code> if none
	 * @param dialogMessage
	 *            the dialog message, or <code>null</code> if none
	 * @param initialValue
	 *            the initial input value, or <code>null</code> if none
	 *            (equivalent to the empty string)
	 * @param lastLine
	 *            the last line number of the document
	 * @param validator
	 *            an input validator, or <code>null</code> if none
	 * @param fCOBOLEditor
	 *            a COBOL Editor, is where the goto value will get set
	 */
	public GotoLineDialog(Shell parent, String title, String dialogMessage, String initialValue, int lastLine, 
		IInputValidator validator, COBOLEditor fCOBOLEditor) 
	{
		super(parent, title, dialogMessage, initialValue, validator);
		fLastLine = lastLine;
		this.fCOBOLEditor = fCOBOLEditor;
	}
	
	/** 
	 * This method overrides the parent method and uses the superclass 
	 * to create a composite containing the labels and entry fields and
	 * intiializes the values of the fields.
	 * 
	 * @param parent The parent area to be used by the dialog
	 * @return Control for the composite
	 */
	protected Control createDialogArea(Composite parent)
	{	
		try
		{
			// The radio buttons come first, so the superclass's area (message, input field) is the
			// second child. A NullPointerException is logged and the dialog still opens.
			createRadioButtons(parent);
			super.createDialogArea(parent);
			fTopMessage = findTopMessageLabel(parent);
			getText().setFocus();
		} 
		catch(NullPointerException e)
		{
			CBDTUiPlugin.logError(e);
		}
		return parent;
	}

	/**
	 * Find the top level message.
	 */
	private Label findTopMessageLabel(Composite parent) 
	{	
		Control[] children1 = parent.getChildren();
		Composite temp = (Composite)children1[1];
		Control[] children2 = temp.getChildren();
		return children2[0] instanceof Label ? (Label)children2[0] : null;
	}
		
	private void createRadioButtons(Composite composite) 
	{	
		Composite radioGroup = new Composite(composite, SWT.NONE);
		radioGroup.setFont(composite.getFont());
		GridLayout layout = new GridLayout();
		layout.marginHeight = 7;
		layout.verticalSpacing = 4;
		layout.horizontalSpacing = 7;
		layout.marginWidth = 7;
		radioGroup.setLayout(layout);
				
		// Sequence is the default selection, matching fBasedOnLine starting as false.
		final Button sequenceNumberRadio = addRadioButton(radioGroup, Messages.getString(PREFIX + RADIO_SEQUENCE_LABEL));
		sequenceNumberRadio.setSelection(true);
		sequenceNumberRadio.addSelectionListener
		(
			new SelectionAdapter() 
			{
				public void widgetSelected(SelectionEvent e) 
				{
					// Each handler acts only when the mode actually changes, so reselecting the
					// current radio keeps the typed value.
					if(isBasedOnLine())
					{
						// show the first and last sequence numbers
						String sequenceNumberMessage =null ;
						// An empty buffer means the document has no sequence numbers, and input is
						// made read-only. The mode still switches to sequence at the end.
						if (fCOBOLEditor.getSequenceNumberArea().getSequenceNumbersBuffer().length()== 0)
						{
							disableSequenceRadio();
						}
						else
						{
							sequenceNumberMessage = MessageFormat.format(Messages.getString(PREFIX + DIALOG_SEQUENCE_MESSAGE),
							fCOBOLEditor.getSequenceNumberArea().getFirstSequenceNumber(), fCOBOLEditor.getSequenceNumberArea().getLastSequenceNumber());
							if(fTopMessage != null)
							{
								fTopMessage.setText(sequenceNumberMessage);
							}
							getText().setEditable(true);
							// The input is cleared on every switch because a number typed for one
							// mode means a different place in the other.
							getText().setText(BLANK);
							getText().setFocus();
						}
						setBasedOnSequence();
					}
				}
			}
		);
		
		final Button lineNumberRadio = addRadioButton(radioGroup, Messages.getString(PREFIX + RADIO_LINE_LABEL));
		lineNumberRadio.setSelection(false);
		lineNumberRadio.addSelectionListener
		(
			new SelectionAdapter() 
			{
				public void widgetSelected(SelectionEvent e) 
				{
					if(!isBasedOnLine())
					{
						setBasedOnLine();
						fLineNumberMessage = MessageFormat.format(Messages.getString(PREFIX + DIALOG_LINE_MESSAGE),
							new Integer(fLastLine));
						
						if(fTopMessage != null)
						{
							fTopMessage.setText(fLineNumberMessage);
						}
						// Editing is turned back on because disableSequenceRadio may have left the
						// field read-only.
						getText().setEditable(true);
						getText().setText(BLANK);
						getText().setFocus();
					}
				}			
			}
		);
				
		GridData radioData = new GridData(GridData.FILL_HORIZONTAL);
		radioData.horizontalSpan = 2;
		radioGroup.setLayoutData(radioData);
	}

	/**
	 * Create the radio button
	 */
	private Button addRadioButton(Composite parent, String label) 
	{	
		GridData gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		Button button = new Button(parent, SWT.RADIO);
		button.setFont(parent.getFont());
		button.setText(label);
		button.setLayoutData(gd);
		return button;
	}
	
	/**
	 * Flip flag representing if the goto is based on Line Numbers or
	 * Sequence Numbers.
	 */
	public void setBasedOnSequence() 
	{	
		fBasedOnLine = false;
	}
	public void setBasedOnLine() 
	{	
		fBasedOnLine = true;
	}
	public boolean isBasedOnLine() 
	{	
		return fBasedOnLine;
	}
	// shows that there are no sequence numbers and blocks input
	public void disableSequenceRadio()
	{
		String sequenceNumberMessage = Messages.getString(PREFIX + DIALOG_NO_SEQUENCE_NUMBER);
		if (fTopMessage != null)
		{
			fTopMessage.setText(sequenceNumberMessage);
		}
		getText().setText(BLANK);
		getText().setEditable(false);
	}
}
