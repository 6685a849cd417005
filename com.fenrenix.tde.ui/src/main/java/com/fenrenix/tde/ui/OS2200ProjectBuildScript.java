/*
 * Builds a tab with one multi-line build script editor that fills the whole tab. It starts with
 * the stored "buildStream" property, or a localized default when no Properties are given.
 * getBuildScript hands the widget to the caller, which reads the script from it.
 */
package com.fenrenix.tde.ui;

import com.fenrenix.os2200.i18nSupport.Messages;

import java.util.Properties;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Text;

public class OS2200ProjectBuildScript {
	Text buildScript = null;
	
	public OS2200ProjectBuildScript(TabItem ourTab, Properties projInit) {
		Composite mainComp = new Composite(ourTab.getParent(), SWT.BORDER);
		GridLayout mgl = new GridLayout();
		mgl.numColumns = 1;
		mainComp.setLayout(mgl);
		GridData gdMainComp = new GridData(SWT.FILL, SWT.FILL, true, true);
		mainComp.setLayoutData(gdMainComp);
		ourTab.setText(Messages.getString("OS2200ProjectBuildScript.0"));
		ourTab.setControl(mainComp);
		
		buildScript = new Text(mainComp,SWT.MULTI | SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL);
		GridData gdScript = new GridData(SWT.FILL, SWT.FILL, true, true);
		gdScript.widthHint = 250;
		gdScript.heightHint = 250;
		buildScript.setLayoutData(gdScript);
		buildScript.setFont(ourTab.getParent().getFont());
		if (projInit == null) {
			buildScript.setText(Messages.getString("OS2200ProjectBuildScript.1"));
		} else {
                    // Stored text keeps its case, because the uppercase listener is attached only
                    // after this initial text is set.
                    buildScript.setText(projInit.getProperty("buildStream"));
		}
		
		// turn whatever the user types into uppercase
		buildScript.addVerifyListener(new VerifyListener() {
		   public void verifyText(VerifyEvent e) {
		    e.text = e.text.toUpperCase();
		   }
		});

	}
	public Text getBuildScript() {
		return buildScript;
	}

}
