/*
 * Launch tab for a debug session that edits a project name, a debug ID, a port number and a
 * first-stop choice. createControl builds the widgets through createProjectEditor. initializeFrom
 * loads the attributes through setParms, fills the text fields and selects one radio button.
 * performApply writes the widget values back under the same attribute keys. When no project name
 * is stored, setParms and setDefaults take the project from getContext and read its "DebugID" and
 * "DebugPortNumber" properties.
 */
package com.fenrenix.tde.debug.ui.launching;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.core.OS2200ProjectUpdate;
import com.fenrenix.tde.debug.core.DebugStop;

import java.util.Properties;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

public class OS2200MainLaunchTab extends OS2200LaunchTab {

	
	Label projectLabel;
	Text txtProject;
	Label debugIDLabel;
	Text txtDebugID;
	Label portNumberLabel;
	Text txtPortNumber;
	IProject contextProject;
	String projectName;
	String debugID;
	String dbPortNumber;
	
	public static final String pName = "ProjectName";
	public static final String sString = "StartString";
	
	private static final int SIZING_TEXT_FIELD_WIDTH = 50;
	private DebugStop dbStop;
	
	public OS2200MainLaunchTab(){
		System.out.println("openning main tab");
		projectName = "";
		debugID = "";
		dbPortNumber = "";
		// This default matches the fallback used by setParms and getDebugStopper.
		dbStop = DebugStop.firstLineNoBkpt;
	}
	
	/**
	 * @see ILaunchConfigurationTab#createControl(Composite)
	 */
	public void createControl(Composite parent) {

		Composite comp = new Composite(parent, SWT.NONE);
		
	    PlatformUI.getWorkbench().getHelpSystem()
        .setHelp(comp, "com.fenrenix.tde.ui.context_start_os_2200_debug_session");

		comp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		// Registers comp as this tab's control, which the launch dialog then displays.
		setControl(comp);

		GridLayout topLayout = new GridLayout();
		topLayout.verticalSpacing = 0;
		comp.setLayout(topLayout);
		
		createProjectEditor(comp);

		createVerticalSpacer(comp, 1); // For padding.
		createVerticalSpacer(comp, 1);

		GridData gd = new GridData();
 
		Dialog.applyDialogFont(parent);	    
	}
    
	public void setParms(ILaunchConfiguration config) {
		try {
			// These keys must match the ones performApply writes, or saved values will not come
			// back.
			projectName = config.getAttribute("Project_Name", "");
		debugID = config.getAttribute("OS2200_DEBUG_ID", "");
		dbPortNumber = config.getAttribute("OS2200_DEBUG_PORT_NUMBER", "");
		String dbstop = config.getAttribute("DebugFirstStop", DebugStop.firstLineNoBkpt.toString() );

		// valueOf needs the exact constant name; any other stored text throws
		// IllegalArgumentException, which the CoreException handler here does not catch.
		dbStop = DebugStop.valueOf(dbstop);
		// Only a blank project name triggers the context lookup, and in that case the stored debug
		// ID and port are replaced by the project's properties.
		if (projectName.equals("")){
			IProject pp = getContext();

			if (pp != null) {
				projectName = pp.getName();
				try {
					Properties props = OS2200ProjectUpdate.getProperties(pp);
					debugID = props.getProperty("DebugID");
					dbPortNumber = props.getProperty("DebugPortNumber");
				} catch (CoreException e) {
					OS2200CorePlugin.logger.error("Error getting Debug Properties", e);
				}
			}
		}
		
		} catch (CoreException ce) {
			OS2200CorePlugin.logger.error("error get debug parameters", ce);
		}

	}

	/**
	 * Returns the first constant whose radio button, found at index value(), is selected; if none
	 * is selected, it returns firstLineNoBkpt.
	 */
	private DebugStop getDebugStopper(){
		DebugStop[] dbs = DebugStop.values();
		for( DebugStop debugStop : dbs ){
			if ( rbFirstStops[debugStop.value()].getSelection() ){
				return debugStop;
			}
		}
		return DebugStop.firstLineNoBkpt;
	}
	
	public void performApply(ILaunchConfigurationWorkingCopy config) {

		// Reads straight from the widgets, so createControl must have run first.
		config.setAttribute("Project_Name", txtProject.getText());
		
		config.setAttribute("OS2200_DEBUG_ID", txtDebugID.getText());
		config.setAttribute("OS2200_DEBUG_PORT_NUMBER", txtPortNumber.getText());

		config.setAttribute("DebugFirstStop", getDebugStopper().toString());
	}

	public void setDefaults(ILaunchConfigurationWorkingCopy configuration) {

		
		try {
		projectName = configuration.getAttribute("Project_Name", "");
		
		debugID = configuration.getAttribute("OS2200_DEBUG_ID", "");

		dbPortNumber = configuration.getAttribute("OS2200_DEBUG_PORT_NUMBER", "");

    	// The debug ID and port just read are cleared, so they stay empty unless a context project
    	// supplies them, while projectName keeps the configuration's value.
    	String pn = "";
		debugID = "";
		dbPortNumber = "";
			IProject pp = getContext();
	    	contextProject = pp;
			if (pp != null) {
				pn = pp.getName();
				projectName = pn;
		          	// Renames the configuration to a unique name based on the project, for example
		          	// a project "demo" yields a name built from "demo".
		          	configuration.rename(
		        			getLaunchManager().generateLaunchConfigurationName(projectName));
				
				Properties props = OS2200ProjectUpdate.getProperties(pp);
				debugID = props.getProperty("DebugID");
				dbPortNumber = props.getProperty("DebugPortNumber");
			}
			dbStop = DebugStop.firstLineNoBkpt;
	} catch (CoreException e) {
		OS2200CorePlugin.logger.error("error gettings default debug settings", e);
	}
	}

	/**
	 * Requires createControl to have built the text fields and radio buttons.
	 */
	public void initializeFrom(ILaunchConfiguration configuration) {

		    setParms(configuration);
			txtProject.setText(projectName);
			txtDebugID.setText(debugID);
			txtPortNumber.setText(dbPortNumber);
			// Setting an SWT radio button programmatically does not clear its siblings, so all of
			// them are cleared before the stored choice is selected.
			for (int i = 0; i < rbFirstStops.length; i++){
				rbFirstStops[i].setSelection(false);
			}
			rbFirstStops[dbStop.value()].setSelection(true);

	}
	
	/**
	 * Any text edit revalidates the dialog so its buttons and message track the new values.
	 */
	ModifyListener fModListen = new ModifyListener() {
		public void modifyText(ModifyEvent e) {
			updateLaunchConfigurationDialog();
		}
	};
	
	SelectionListener fRBSelListener = new SelectionListener(){

		public void widgetSelected(SelectionEvent se) {
			updateLaunchConfigurationDialog();

		}

		// A default selection (such as Enter on a button) is ignored; only widgetSelected
		// refreshes the dialog.
		public void widgetDefaultSelected(SelectionEvent se) {
			
		}
		
	};
	
	void createProjectEditor(Composite comp)
    {
		

    	projectLabel = new Label(comp, SWT.NONE);
        projectLabel.setText(Messages.getString("OS2200MainLaunchTab_0"));
    	// Each of the three text fields gets its own GridData instance.
    	GridData data = new GridData(GridData.FILL_HORIZONTAL);
        // Caps the preferred width at 50 pixels, while FILL_HORIZONTAL still stretches the field
        // to the column.
        data.widthHint = SIZING_TEXT_FIELD_WIDTH;
        
        txtProject = new Text(comp, SWT.BORDER);
        txtProject.setLayoutData(data);
        txtProject.setText(projectName);
        txtProject.addModifyListener(fModListen);
        
        debugIDLabel = new Label(comp, SWT.NONE);
        
        txtDebugID = new Text(comp, SWT.BORDER);
        data = new GridData(GridData.FILL_HORIZONTAL);
        data.widthHint = SIZING_TEXT_FIELD_WIDTH;
        txtDebugID.setLayoutData(data);
        debugIDLabel.setText(Messages.getString("OS2200MainLaunchTab_1"));
        txtDebugID.addModifyListener(fModListen);
        txtDebugID.setText(debugID);
        
        portNumberLabel = new Label(comp, SWT.NONE);
        portNumberLabel.setText(Messages.getString("msg.port.number"));
        txtPortNumber = new Text(comp, SWT.BORDER);
        data = new GridData(GridData.FILL_HORIZONTAL);
        data.widthHint = SIZING_TEXT_FIELD_WIDTH;
        txtPortNumber.setLayoutData(data);
        txtPortNumber.setText(dbPortNumber);	
        txtPortNumber.addModifyListener(fModListen);

        // The radio buttons share this one composite, which makes them a single group; three
        // columns place them side by side.
        fsComp = new Composite(comp,SWT.BORDER);
        GridLayout gl = new GridLayout();
        gl.numColumns = 3;
        fsComp.setLayout(gl);
        // Each slot is filled at the index given by a constant's value(), the same index that
        // getDebugStopper and initializeFrom use to read and set the buttons.
        rbFirstStops = new Button[3];
        rbFirstStops[DebugStop.firstLine.value()] = new Button(fsComp, SWT.RADIO);
        rbFirstStops[DebugStop.firstLineNoBkpt.value()] = new Button(fsComp, SWT.RADIO);
        rbFirstStops[DebugStop.firstBkpt.value()] = new Button(fsComp, SWT.RADIO);
        rbFirstStops[DebugStop.firstLine.value()].setText(Messages.getString("OS2200MainLaunchTab_3"));
        rbFirstStops[DebugStop.firstLineNoBkpt.value()].setText(Messages.getString("OS2200MainLaunchTab_4"));
        rbFirstStops[DebugStop.firstBkpt.value()].setText(Messages.getString("OS2200MainLaunchTab_5"));
        for ( int i = 0; i < rbFirstStops.length; i++){
        	// Every radio button shares one listener, so any change of first stop refreshes the
        	// dialog.
        	rbFirstStops[i].addSelectionListener(fRBSelListener);
        }
    }

	private Composite fsComp;
	/**
	 * Null until createProjectEditor runs.
	 */
	private Button[] rbFirstStops;

}
