/*
 * A modal dialog for editing one occurrence of a repeating field, or a repeating field node as a
 * whole. For a field with a picture, the edit limit and padding width become the per-occurrence
 * size that TreeModel's createOccursTree stored on the record. On OK, the entry is right-padded to
 * that width and compared with the old text to set valueChanged. The node's own key is kept by
 * splitting its current label at the first separator, so an index suffix such as "[3]" survives
 * the relabel.
 */
package com.fenrenix.datafile.management.ui;

import com.fenrenix.datafile.management.composition.pattern.OS2200DataFileRecords;
import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.os2200.util.DialogDimension;
import com.fenrenix.os2200.util.Resolution;
import com.fenrenix.tde.core.OS2200CorePlugin;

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

public class UpdateOccurFieldDialog extends TrayDialog {
	Shell shell;
	int fieldSize;
	protected String input;
	OS2200DataFileRecords fieldRecord;
	TreeItem item;
	int selectedTableItemIndex;
    Text text;
    String oldText;
	
	protected UpdateOccurFieldDialog(Shell shell, int fieldSize,OS2200DataFileRecords fieldRecord,TreeItem item,int selectedTableItemIndex,String oldText) {
		super(shell);

		// Blocking and modal, so open() returns only after OK or Cancel.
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
		// The same layout instance is set on parent and mainComp, with margins scaled from a
		// 1920x1080 reference.
		GridLayout pathGrid = new GridLayout(1, false);
		 parent.setLayout(pathGrid);
		DialogDimension dialogDimension = new DialogDimension(
				new Resolution(1920d, 1080d));
		pathGrid.marginWidth = dialogDimension.getWidth(10);
		pathGrid.marginHeight = dialogDimension.getHeight(7);
		mainComp.setLayout(pathGrid);
		
		Label label = new Label(parent, SWT.NONE);
		String fieldSizeTitle= MessageFormat.format(Messages.getString("Field.size"),fieldRecord.getName(),fieldRecord.getSize());
		// A field with a picture clause is edited one occurrence at a time
		if(fieldRecord.containsPic()){
			// Example: a 30-character field split into 6 occurrences gives 5. Both the text limit
			// and the padding width then use 5 instead of the record's full size.
			fieldSize=fieldRecord.getOccursPicSize();
			fieldSizeTitle= MessageFormat.format(Messages.getString("Field.size"),fieldRecord.getName(),fieldSize);
		
			}
		else {fieldSizeTitle= MessageFormat.format(Messages.getString("Field.size"),fieldRecord.getName(),fieldRecord.getSize());}
		label.setText(fieldSizeTitle);
		GridData data = new GridData();
		data.horizontalSpan = 2;
		label.setLayoutData(data);

		text = new Text(parent, SWT.BORDER);
		data = new GridData(GridData.FILL_HORIZONTAL);
		data.horizontalSpan = 2;
		text.setLayoutData(data);
		OS2200CorePlugin.logger
		.debug(new StringBuilder("Text Set for Occurs Node ").append(oldText).toString());
		// Trailing whitespace is removed from the old value before it is shown.
		text.setText(StringUtils.stripEnd(oldText,null));
		text.setTextLimit(fieldSize);
        return mainComp;
	}
	@Override
	protected void okPressed() {
		// The key is read from the node label rather than the record name, so "AMT[3] : 12345"
		// keeps "AMT[3]".
		String nodeKeyWithText = item.getText();
		String[] sp = SplitTreeText(nodeKeyWithText);
		String treeNodeKey = sp[0];
		
		String getFieldUpdateText=text.getText();
		String updateValue=null;
		String emptyTextString=null;
		// fieldSize may already hold the per-occurrence size set in createDialogArea. Example:
		// width 5 and input "12" give "12   ".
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
		// Compared against the padded oldText, so confirming unchanged text leaves the flag false.
		// The flag is never reset here.
		if(!updateValue.equals(oldText))
			setValueChanged(true);
		item.setText(treeNodeKey+TreeModel.splitNodeAndText+updateValue);
		Font textFont = JFaceResources.getFontRegistry().get(JFaceResources.TEXT_FONT);
		item.setFont(textFont);
		
		super.okPressed();
	}
	/**
	 * The label must contain TreeModel.splitNodeAndText. Without it, indexOf returns -1 and the
	 * first substring throws. The first element is everything before the first separator.
	 */
	public static String[] SplitTreeText(String originalText) {
		int splitIndex = originalText.indexOf(TreeModel.splitNodeAndText);
		String nodeKey = originalText.substring(0, splitIndex);
		String nodeText = originalText.substring(splitIndex + 1,
				originalText.length());
		return new String[] { nodeKey, nodeText };

	}
	private boolean valueChanged;

	/**
	 * False after Cancel, or after OK with an unchanged padded value.
	 */
	public boolean isValueChanged() {
		return valueChanged;
	}

	public void setValueChanged(boolean valueChanged) {
		this.valueChanged = valueChanged;
	}
		
}
