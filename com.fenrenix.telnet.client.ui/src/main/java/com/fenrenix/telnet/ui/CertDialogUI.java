/*
 * Builds and runs a modal SWT dialog with a message tab and a tab showing the certificate from
 * CertDialogData, and records the choice in the data's accept flag. createCertDialogUI builds the
 * widgets and runs an event loop inside Display.syncExec, so it returns only after the shell is
 * disposed, and the caller then reads accept. The Accept and Deny listeners write the flag through
 * the static UIData and close the shell; closing the window any other way leaves accept as the
 * caller set it. TabLayout sizes the tab folder.
 */
package com.fenrenix.telnet.ui;

import com.fenrenix.telnet.lib.Messages;

import java.security.cert.X509Certificate;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Layout;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Text;

public class CertDialogUI   
{	
	private Font font = null;
	
	Button 		acceptButton;
	Button 		denyButton;
	
	/**
	 * Static, so shared by every instance; each createCertDialogUI call sets which data the
	 * buttons write to.
	 */
	private static CertDialogData 		UIData;
	
	private CertDialogUI instance;
	
	Shell 		shell;
	
	public CertDialogUI ()
	{
		try{		
			font = JFaceResources.getFont(JFaceResources.DIALOG_FONT);
		}catch (Exception e){}
	}
	
	private Listener acceptbuttonClicked = new Listener() {
		public void handleEvent(Event e) {
			clickAcceptButton();
		}
	};

	/**
	 * Sets the flag before closing, since closing disposes the shell and ends the event loop in
	 * createCertDialogUI, after which the caller reads accept.
	 */
	private void clickAcceptButton() {

		UIData.accept  = true;
		shell.close();

	}	


	private Listener denybuttonClicked = new Listener() {
		public void handleEvent(Event e) {
			clickDenyButton();
		}
	};

	private void clickDenyButton() {
		UIData.accept  = false;
		shell.close();

	}	

	public synchronized void createCertDialogUI (CertDialogData cdd) {
		
		instance = this;
		
		UIData = cdd;	
		
		final CertDialogData datax = cdd;
		
		final Display display = Display.getDefault();
		
		// syncExec runs the block on the UI thread and blocks the calling thread until run
		// returns, which is only once the dialog is closed.
		display.syncExec (new Runnable () {
			
			private TabFolder 		folder;
			private TabItem 		mainTab;
			private TabItem 		certTab;
				
			public void run ()
			{
				shell = new Shell(display, SWT.CLOSE|SWT.RESIZE|SWT.APPLICATION_MODAL);
				shell.setFont(font);
				shell.setText(Messages.getString("CertDialogUI_0"));
				
				GridLayout gridLayout = new GridLayout ();
				gridLayout.numColumns = 1;
				shell.setLayout (gridLayout);
				
				GridLayout		lnGL = new GridLayout();
				lnGL.numColumns = 1;
						
				GridData		gData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
				gData.widthHint = 500;
				gData.grabExcessHorizontalSpace = true;
						
				Group pt = new Group(shell, SWT.NONE);	
				pt.setLayout(lnGL);
				pt.setLayoutData(gData);

				folder = new TabFolder(pt, SWT.BORDER|SWT.RESIZE);   
				GridData fgd = new GridData(GridData.FILL_HORIZONTAL);
				fgd.widthHint = 500;
				folder.setLayoutData(fgd);
						

				folder.setLayout		( new TabLayout() ); 
				
		         
				mainTab = new TabItem(folder, SWT.NONE);
				certTab = new TabItem(folder, SWT.NONE);
		
				mainTab.setText (Messages.getString("CertDialogUI_1"));
				
				// Parented on the folder, as TabItem.setControl requires of its control.
				Composite msgTab = new Composite(mainTab.getParent(), SWT.BORDER);  
				GridLayout layout = new GridLayout();
				layout.numColumns = 1;
				msgTab.setLayout(layout);    
	
				GridData gd = new GridData(SWT.FILL,SWT.FILL,true,true);
				gd.widthHint = 500;
	
				msgTab.setLayoutData(gd);  
				mainTab.setControl (msgTab);
				
				Label msgLabel = new Label(msgTab, SWT.HORIZONTAL|SWT.RESIZE);
				msgLabel.setText(Messages.getString("CertDialogUI_2")+Messages.getString("CertDialogUI_3")+
								 Messages.getString("CertDialogUI_4")+Messages.getString("CertDialogUI_5"));
				
				certTab.setText (Messages.getString("CertDialogUI_6"));
				
				Composite certTabComp = new Composite(certTab.getParent(), SWT.BORDER);  
				certTabComp.setLayout(layout);    
						
				certTabComp.setLayoutData(fgd);  
				certTab.setControl (certTabComp);
				
				X509Certificate cc = datax.x509Cert;
				
				Text certText = new Text(certTabComp,SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL | SWT.MULTI);
	   		  	GridData ctgd = new GridData(SWT.FILL,SWT.FILL,true,true);
	   		  	ctgd.widthHint = 500;
	   		  	ctgd.heightHint = 500;
	   		  	certText.setLayoutData(ctgd);	   		  	
	   		  	// The certificate's toString text is split at commas by insertLines so each field
	   		  	// sits on its own line.
	   		  	String	certString = cc.toString();
	   		  	certText.setText(insertLines(certString));
	   		  	certText.setEditable(false);
	   		  	
	   		  	Font ctOFont = certText.getFont();
	   		  	
	   		  	// This font is created here and holds an OS resource, so it is disposed after the
	   		  	// loop; the Text's original font is left alone.
	   		  	Font ctFont = new Font(ctOFont.getDevice(),"Courier New",8,SWT.NORMAL);
	   		  		   		  	
	   		  	certText.setFont(ctFont);
				
				acceptButton = new Button(pt, SWT.PUSH);
				acceptButton.setText(Messages.getString("CertDialogUI_7"));
				acceptButton.addListener(SWT.Selection,acceptbuttonClicked);
				   
				denyButton = new Button(pt, SWT.PUSH);
				denyButton.setText(Messages.getString("CertDialogUI_8"));
				denyButton.addListener(SWT.Selection,denybuttonClicked);

						
				// Enter in the dialog triggers Accept.
				shell.setDefaultButton (acceptButton);
				shell.pack ();
				shell.open ();
						
				// Local event loop that keeps run, and so syncExec, from returning until the
				// dialog is disposed.
				while (!shell.isDisposed ()) {
					if (!display.readAndDispatch ()) 
						display.sleep ();
				}
				ctFont.dispose();

			}
		});
	} 
	
	/**
	 * Ends every comma-separated piece with a newline and keeps its spaces, e.g. "a, b,c" gives
	 * "a\n b\nc\n"; an empty string gives "\n".
	 */
	String	insertLines(String inS){
		
		String[] 		lnsComma = inS.split(",");
		StringBuffer	outer = new StringBuffer();
		
		for (int i=0;i<lnsComma.length;i++){
			outer.append(lnsComma[i]+"\n");
		}
		
		return outer.toString();
		
	}
	
	/**
		Sizes the tab folder to its largest page and gives
		every page the whole client area.
	 */
			  
	private class TabLayout extends Layout
	{
		/**
		 * Both hints given are returned as is; otherwise the largest child sizes are used, hints
		 * override them, and width is raised to at least height, e.g. children 300x200 and 250x400
		 * give 400x400.
		 */
		protected Point computeSize (Composite composite, int wHint, int hHint, boolean flushCache)
		{
			
			if ((wHint != SWT.DEFAULT) && (hHint != SWT.DEFAULT))
				return new Point(wHint, hHint);
			
			Control [] children = composite.getChildren();
			int count				= children.length;
			int maxWidth		= 0;
			int maxHeight		= 0;
			
			for (int i = 0; i < count; i++)
			{
				Control child = children[i];
				Point pt			= child.computeSize(SWT.DEFAULT, SWT.DEFAULT, flushCache);
				maxWidth			= Math.max(maxWidth, pt.x);
				maxHeight			= Math.max(maxHeight, pt.y);
			}

			if (wHint != SWT.DEFAULT) 
				maxWidth = wHint;
			if (hHint != SWT.DEFAULT)
				maxHeight = hHint;
			
			if (maxWidth < maxHeight)
				maxWidth = maxHeight;
			
			return new Point (maxWidth,maxHeight);
		}
		
		protected void layout(Composite composite, boolean flushCache)
		{
			Rectangle rect			= composite.getClientArea();
			Control [] children	= composite.getChildren();
			
			for (int i = 0; i < children.length; i++)
				children[i].setBounds(rect);
		}
	} 
}
