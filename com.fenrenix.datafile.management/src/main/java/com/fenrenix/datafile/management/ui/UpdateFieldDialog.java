/*
 * A modal dialog for editing the value of one field node in the record tree. The caller passes the
 * field size, the layout object, the tree node and the node's current value text. createDialogArea
 * shows the field name and size, plus a text box holding the old value without its trailing blanks
 * and limited to fieldSize characters. okPressed pads the entry with spaces back to fieldSize,
 * records whether it differs from the old text, and rewrites the node label as "name : value".
 * Because the dialog blocks on open, the caller reads isValueChanged after open returns.
 */
package com.fenrenix.datafile.management.ui;

import com.fenrenix.datafile.management.composition.pattern.OS2200DataFileRecords;
import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.os2200.util.DialogDimension;
import com.fenrenix.os2200.util.Resolution;

import java.text.MessageFormat;
import java.util.Collections;

import org.apache.commons.lang.StringUtils;
import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.PlatformUI;

public class UpdateFieldDialog extends TrayDialog {
	Shell shell;
	int fieldSize;
	protected String input;
	OS2200DataFileRecords fieldRecord;
	TreeItem item;
	int selectedTableItemIndex;
    Text text;
    String oldText;
    boolean valueChanged;
	
	protected UpdateFieldDialog(Shell shell, int fieldSize,OS2200DataFileRecords fieldRecord,TreeItem item,int selectedTableItemIndex,String oldText) {
		super(shell);

		// Modal and blocking, so open() returns only once the dialog is closed.
		setShellStyle(SWT.DIALOG_TRIM | SWT.RESIZE | SWT.APPLICATION_MODAL);
		setBlockOnOpen(true);
		this.shell = shell;
		this.fieldSize=fieldSize;
		this.fieldRecord=fieldRecord;
		this.item=item;
		this.selectedTableItemIndex=selectedTableItemIndex;
		this.oldText=oldText;
	}

	protected Control createDialogArea(Composite parent) {
		Composite mainComp = new Composite(parent, SWT.NONE);
		PlatformUI.getWorkbench().getHelpSystem().setHelp(parent, "com.fenrenix.tde.ui.DMU_Tool");
		parent.getShell().setText(Messages.getString("Update.Value"));
		// The same layout instance is set on both parent and mainComp, with margins scaled from a
		// 1920x1080 reference resolution.
		GridLayout pathGrid = new GridLayout(1, false);
		 parent.setLayout(pathGrid);
		DialogDimension dialogDimension = new DialogDimension(
				new Resolution(1920.0d, 1080.0d));
		pathGrid.marginWidth = dialogDimension.getWidth(10);
		pathGrid.marginHeight = dialogDimension.getHeight(7);
		mainComp.setLayout(pathGrid);
		
		// The label and text box are added to parent rather than mainComp.
		Label label = new Label(parent, SWT.NONE);
		String fieldSizeTitle= MessageFormat.format(Messages.getString("Field.size"),fieldRecord.getName(),fieldRecord.getSize());
		label.setText(fieldSizeTitle);
		GridData data = new GridData();
		data.horizontalSpan = 2;
		label.setLayoutData(data);

		text = new Text(parent, SWT.BORDER);
		data = new GridData(GridData.FILL_HORIZONTAL);
		data.horizontalSpan = 2;
		text.setLayoutData(data);
		// Passing null strips trailing whitespace, so "AB   " is shown as "AB".
		text.setText(StringUtils.stripEnd(oldText,null));
		text.setTextLimit(fieldSize);
        return mainComp;
	}
	@Override
	protected void okPressed() {
		String getFieldUpdateText=text.getText();
		String updateValue=null;
		String emptyTextString=null;
		// The text limit keeps input at most fieldSize long, so the else branch only ever sees an
		// exact-length value. Example: fieldSize 5 and input "AB" give "AB   ".
		if (getFieldUpdateText.length()<fieldSize)
		{
			// Pad the entered value with spaces up to the field size
			int numberOfSpace=fieldSize-(getFieldUpdateText.length());
			String emptyString=" ";
			 emptyTextString=String.join("", Collections.nCopies(numberOfSpace, emptyString));
			updateValue=getFieldUpdateText+emptyTextString;
		
		}
		else 
			updateValue=getFieldUpdateText;
		// The comparison is with the padded oldText, so confirming an unedited value does not
		// count as a change. The flag is only ever set to true here, never cleared.
		if(!updateValue.equals(oldText))
			setValueChanged(true);
		String treeNodeKey=fieldRecord.getName();
		// The literal " : " matches TreeModel.splitNodeAndText, so the label keeps the tree's
		// "name : value" form.
		item.setText(treeNodeKey+" : "+updateValue);
		Font textFont = JFaceResources.getFontRegistry().get(JFaceResources.TEXT_FONT);
		item.setFont(textFont);
		
		super.okPressed();
	}
	/**
	 * False after Cancel, or when OK keeps the same padded value.
	 */
	public boolean isValueChanged() {
		return valueChanged;
	}

	public void setValueChanged(boolean valueChanged) {
		this.valueChanged = valueChanged;
	}
		
}
