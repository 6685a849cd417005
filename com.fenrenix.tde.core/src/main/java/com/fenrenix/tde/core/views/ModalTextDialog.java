/*
 * Shows a modal prompt with OK and Cancel, adding a red message label and a text box, preset with
 * proposed text, that upper-cases what is typed. Each edit stores the text in Text1 and runs the
 * check chosen by checkType, which sets the message and enables or disables OK. For LegalElement a
 * further label shows a link name derived from the element and version typed, kept in link. After
 * open returns, callers read getText1 and getLink.
 */
package com.fenrenix.tde.core.views;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.os2200.util.DialogDimension;
import com.fenrenix.os2200.util.Resolution;
import com.fenrenix.tde.core.OS2200FileInterface;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.services.IDisposable;

/**
 * This class contains the label and text box of a modal
 * input dialog; ui generation code is here.  
 * 
 *
 */

public class ModalTextDialog  extends MessageDialog implements IDisposable {

	private Shell shell;
	private String Text1 = "";
	private Text txt1;
	private Button ok, cancel;
	private String propText1;
	private Label lb1, lnkLabel;
	private int checkType;
	private String link, orgType;
	
	/**
	 * Check types for the constructors; PrintQueue does no checking, so any text is accepted.
	 */
	public static final int QualFile = 1, PrintQueue = 2, LegalElement = 3;

	private DialogDimension dialogDimension = new DialogDimension (new Resolution(1600.0, 900.0));	// Screen resolution
	
	/**
	 * Opens an input dialog with OK and Cancel buttons. The user must specify
	 * a string, which is checked according to the check type.
	 * <p>
	 * Calling
	 * <code>open()</code>on this dialog opens the
	 * dialog, does not return until the dialog is closed by the user, and
	 * returns the ID of the button that was pressed.
	 * <p>

	 */

	public ModalTextDialog(Shell parent, String title, String lbl1, String propText, int checkTyp) {
	  // The last argument makes OK, index 0, the default button; the check methods fetch it by
	  // that index.
	  super(parent, title, null, lbl1,  MessageDialog.NONE, new String[]{ IDialogConstants.OK_LABEL,
						IDialogConstants.CANCEL_LABEL },															 0);
	  propText1 = propText;
	  Text1 = propText;
	  this.checkType = checkTyp;
  }
	
	public ModalTextDialog(Shell parent, String title, String lbl1, String propText, String linkName, int checkTyp) {
		  super(parent, title, null, lbl1,  MessageDialog.NONE, new String[]{ IDialogConstants.OK_LABEL,
							IDialogConstants.CANCEL_LABEL },															 0);
		  propText1 = propText;
		  Text1 = propText;
		  link = linkName;
		  // orgType is the suffix after the last dot of the link, so "FOO.SYM" gives "SYM"; a link
		  // with no dot, or with its only dot at the start, gives "ELT".
		  int pr = link.lastIndexOf(".");
		  if (pr > 0) {
			  orgType = link.substring(pr+1);
		  } else {
			  orgType = "ELT";
		  }
		  this.checkType = checkTyp;
	}

	
	@Override
	public Control createDialogArea(Composite parent) {

		Control ct = super.createDialogArea(parent);
		
		Composite cp = (Composite)ct;
		
		GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);
		data.widthHint = convertHorizontalDLUsToPixels(300);
		data.heightHint = convertHorizontalDLUsToPixels(dialogDimension.getHeight(20));

		lb1 = new Label(cp, SWT.NULL);
		lb1.setForeground(parent.getDisplay().getSystemColor(SWT.COLOR_RED));
		lb1.setLayoutData(data);
		
		txt1 = new Text(cp, SWT.BORDER);
		txt1.setText(propText1);
		// Label, text box and link label each get a copy of the same GridData.
		txt1.setLayoutData(GridDataFactory.copyData(data));
		// The text is set before the listeners are attached, so the preset text is neither
		// upper-cased nor checked until the first edit.
		txt1.addModifyListener(txt1Change);
		if (checkType == LegalElement) {
			// The link label exists only for LegalElement, the only type that calls checkEltName
			// and makeLink, so those methods can use it; its text comes from link, which only the
			// six-argument constructor sets.
			lnkLabel = new Label(cp, SWT.NULL);
			lnkLabel.setLayoutData(GridDataFactory.copyData(data));
			lnkLabel.setText(this.link);
		}
		
		txt1.addVerifyListener(new VerifyListener() {
			public void verifyText(VerifyEvent e) {
					// Typed or pasted text is upper-cased before it enters the box.
					e.text = e.text.toUpperCase();
			}
		});
		return ct;
	}
	
	// Called when there is a change in the first text box.
	ModifyListener txt1Change = new ModifyListener() {
		public void modifyText(ModifyEvent ev) {
			Text1 = txt1.getText();
			switch (checkType) {
				case (QualFile): checkQualFile(Text1);
								 break;
				case (LegalElement): checkEltName(Text1);
								 break;
				case (PrintQueue): break;
				default: 
			}
		}
	};
	
	public String getText1() {
		return Text1;
	}
	
	public String getLink() {
		return link;
	}
	
	private void checkQualFile(String text) {
		Button okBut = getButton(0);
		// A name is accepted either as typed or with a dot appended.
		if (!(OS2200FileInterface.legalOS2200FileName(text) || 
			  (OS2200FileInterface.legalOS2200FileName(text + "."))) ) {
			okBut.setEnabled(false);
			lb1.setText(Messages.getString("ModalTextDialog.2")); 
			okBut.setEnabled(false);
		} else {
			lb1.setText("  ");
			okBut.setEnabled(true);
		}
	}
	
	private void checkEltName (String text) {
		Button okBut = getButton(0);
		String verName = "";
		String eltName = text;
		// The first slash after position 0 splits element from version: "ABC/V1" gives "ABC" and
		// "V1", while a leading slash leaves the whole text as the element name.
		int verSep = text.indexOf("/");
		if (verSep > 0) {
			eltName = text.substring(0, verSep);
			verName = text.substring(verSep+1);
		}
		// A trailing slash is rejected before the name checks run.
		if (text.endsWith("/")) {
			lb1.setText(Messages.getString("msg.illegal.element"));
			okBut.setEnabled(false);
		} else if (OS2200FileInterface.legalOS2200EltName(eltName) &&
				(verName.equals("") || OS2200FileInterface.legalOS2200EltName(verName)) ) {
			// Blank text that passes the name checks still disables OK and clears the link label.
			if (text.trim().length() <= 0) {
				lb1.setText(Messages.getString("ModalTextDialog_3")); 
				lnkLabel.setText("");
				okBut.setEnabled(false);
			} else {
				lb1.setText("");
				makeLink(eltName, verName);
				okBut.setEnabled(true);
			}
		} else {
			lb1.setText(Messages.getString("msg.illegal.element"));
			okBut.setEnabled(false);
		}
	}
	
	void makeLink(String eltName, String verName) {
		String eName = eltName + "." + verName;
		String type = OS2200FileInterface.checkForTypeMatch(eName);
		// When the type found for element.version matches the version, that name becomes the link;
		// otherwise the original type is kept, so with orgType "SYM" and no match, "ABC/V1" gives
		// "ABC-V1.SYM" and "ABC" gives "ABC.SYM".
		if (type.equalsIgnoreCase(verName)) {
			link = eName;
			lnkLabel.setText(eName);
		} else {
			link = eltName + "." + orgType;
			if (!verName.equals("")) link = eltName + "-" + verName + "." +orgType;
			lnkLabel.setText(link);
		}
	}
	
	public void dispose() {		
		// Each widget is disposed only if its field is set.
		if (ok != null) ok.dispose();
		if (cancel != null) cancel.dispose();
		if (txt1 != null) txt1.dispose();
		if (shell != null) shell.dispose();	
	}
}
