package org.eclipse.cobol.ui.wizards.projectmanagement;

import com.fenrenix.os2200.i18nSupport.Messages;

import java.io.File;

import org.eclipse.cobol.core.util.ValidationManager;
import org.eclipse.cobol.ui.views.structures.CreateControls;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.WizardNewProjectCreationPage;

/**
 * Creation Page for Creating New Project
 *
 */

public class ProjectCreationTargetPage extends WizardNewProjectCreationPage {

	private Text fTextTargetFileName = null;

	private Text fTextTargetName = null;

	private Group fExeLibGroup;

	private Button fExeButton;

	private Button fLibButton;

	private Group fDebugReleaseGroup;

	private Button fReleaseButton;

	private Button fDebugButton;

	private ModifyListener fModifyAdapter;

	private Composite fComposite;

	
	/**
	 * Holder for .exe extension i.e. '&#46;exe'
	 */
	private static final String EXE_EXTENSION = ".exe"; //$NON-NLS-1$
	/**
	 * Holder for .dll extension i.e. '&#46;dll'
	 */
	private static final String DLL_EXTENSION = ".dll"; //$NON-NLS-1$
	/**
	 * Holder for lib prefix i.e. 'lib'
	 */
	private static final String LIB_PREFIX = "lib"; //$NON-NLS-1$
	/**
	 * Holder for .so extension i.e. '&#46;so'
	 */
	private static final String SO_EXTENSION = ".so"; //$NON-NLS-1$


	public ProjectCreationTargetPage(String pageName) {
		super(pageName);
		setTitle(Messages.getString("COBOL_PROJECT")); //$NON-NLS-1$
		setDescription(Messages.getString("TARGET_PAGE_DESCRIPTION")); //$NON-NLS-1$		
		fModifyAdapter = new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				// Runs on every keystroke in the target name field, so validation and the derived
				// file name always follow the typed text.
				setPageComplete(validatePage());
				// Taking care of appropriate extension of Target File.
				if (fExeButton.getSelection()) {
					// The extension comes from the radio button, so changing the name keeps the
					// chosen target type.
					setTargetFileName(fTextTargetName.getText(), true);
				} else {
					setTargetFileName(fTextTargetName.getText(), false);
				}
			}
		};
	}

	public void createControl(Composite parent) {
		CreateControls controls = new CreateControls();

		Composite composite = controls.createComposite(parent, 2);
		GridData gridata = new GridData(GridData.FILL_HORIZONTAL);
		
		//Target name
		controls.createLabel(composite, Messages.getString("TargetName")); //$NON-NLS-1$
		fTextTargetName = controls.createTextField(composite);
		gridata = new GridData(GridData.FILL_HORIZONTAL);
			
		//Target File name
		controls.createLabel(composite, Messages.getString("TargetFileName")); //$NON-NLS-1$			
		fTextTargetFileName = controls.createTextField(composite);
		// The file name is always derived from the target name and type, so the user cannot edit
		// it.
		fTextTargetFileName.setEnabled(false);
		
		Label label2 = new Label(composite, SWT.LEFT);
		label2.setFont(composite.getFont());
		GridData gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		// Empty label used as a spacer: it spans both columns and is one vertical spacing tall.
		gd.heightHint = ((GridLayout) composite.getLayout()).verticalSpacing;
		gd.horizontalSpan = 2;
		label2.setLayoutData(gd);
		
		// Processing related to Exe and Libary selection

		fExeLibGroup = new Group(composite, SWT.NONE);

		fExeLibGroup.setFont(composite.getFont());
		fExeLibGroup.setText(Messages.getString("TargetType")); //$NON-NLS-1$

		GridLayout gridLayout = new GridLayout();
		fExeLibGroup.setLayout(gridLayout);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalSpan = 2;
		fExeLibGroup.setLayoutData(gd);
		gridata = new GridData(GridData.FILL_HORIZONTAL);

		composite.setLayoutData(gridata);
		fComposite = composite;
		GridData buttdata1 = new GridData(3);
		
		fExeButton = controls.createRadioButton(fExeLibGroup, Messages
				.getString("exe.label"));
		
		fExeButton.setLayoutData(buttdata1);
		/**
		 *  Override widgetSelected to update the target file name extension
		 *  when EXE/DLL is selected
		 *  
		 */
		fExeButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e)
			{
				// getTargetName returns the bare target name, not the derived field, so
				// switching type never stacks extensions.
				setTargetFileName(getTargetName(),true);
			}
			
		});
		
		
		GridData buttdata2 = new GridData(3);
		String sLibLabel = Messages.getString("windows.lib.label"); //$NON-NLS-1$
		String sOperatingSystem = Platform.getOS();
		// The library label depends on the OS because the library file forms differ (.dll versus
		// lib<name>.so).
		if (sOperatingSystem.equalsIgnoreCase("win32")) { //$NON-NLS-1$
			sLibLabel = Messages.getString("windows.lib.label"); //$NON-NLS-1$
		}
		else {
			sLibLabel = Messages.getString("lib.label"); //$NON-NLS-1$
		}

		
		fLibButton = controls.createRadioButton(fExeLibGroup, sLibLabel);
		fLibButton.setLayoutData(buttdata2);
		/**
		 *  Override widgetSelected to update the target file name extension
		 *  when LIB/SO is selected
		 *  
		 */
		fLibButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e)
			{
				setTargetFileName(getTargetName(),false);
			}
			
		});
		// Executable is the default, matching the .exe name seeded in setVisible.
		fExeButton.setSelection(true);
		label2 = new Label(composite, SWT.LEFT);
		label2.setFont(composite.getFont());
		gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gd.heightHint = ((GridLayout) composite.getLayout()).verticalSpacing;
		gd.horizontalSpan = 2;
		label2.setLayoutData(gd);

		
		fDebugReleaseGroup = new Group(composite, SWT.NONE);

		fDebugReleaseGroup.setFont(composite.getFont());
		fDebugReleaseGroup.setText(Messages.getString("BuildType"));

		gridLayout = new GridLayout();
		fDebugReleaseGroup.setLayout(gridLayout);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalSpan = 2;
		fDebugReleaseGroup.setLayoutData(gd);

		fReleaseButton = new Button(fDebugReleaseGroup, SWT.RADIO);
		fReleaseButton.setFont(fDebugReleaseGroup.getFont());
		fReleaseButton.setText(Messages.getString("Release"));

		fDebugButton = new Button(fDebugReleaseGroup, SWT.RADIO);
		fDebugButton.setFont(fDebugReleaseGroup.getFont());
		fDebugButton.setText(Messages.getString("Debug"));
		fReleaseButton.setSelection(true);
		
		// Attached only after both radio buttons exist, because the listener reads fExeButton.
		fTextTargetName.addModifyListener(fModifyAdapter);
				
		// Added Focus for Target Name
		fTextTargetName.setFocus();		
		setControl(composite);
		PlatformUI
				.getWorkbench()
				.getHelpSystem()
				.setHelp(parent,
						"org.eclipse.cobol.ui.target_type");
	}

	
	/**
	 * Whether the target name is still derived from the project name;
	 * cleared once the user enters a different target name.
	 */
	private boolean changeTargetName = true;
	/*
	 * (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.IDialogPage#setVisible(boolean)
	 */
	public void setVisible(boolean b) {
		fComposite.setVisible(b);
		// Assigning Focus for Target Name
		fTextTargetName.setFocus();
		// Assumes the previous page is a NewProjectCreationPage; any other page would throw
		// ClassCastException.
		NewProjectCreationPage page = (NewProjectCreationPage)getPreviousPage();
		String prjName = page.getProjectHandle().getName();
		if(b) {
			// The target name is reseeded from the project name only while the user has not
			// replaced it.
			if( changeTargetName ){
				// This setText fires the modify listener; the lines below then set the file name
				// in the form of the selected target type.
				fTextTargetName.setText(prjName);
				setTargetFileName(prjName, fExeButton.getSelection());
			}
		}
		else {
			// On hide, record whether the target name still matches the project name, ignoring
			// case, so a later show keeps a user-entered name.
			if( !fTextTargetName.getText().equalsIgnoreCase(prjName) ) {
				changeTargetName = false;
			}
			else {
				changeTargetName = true;
			}
		}
			
	}

	/**
	 * Returns the target name text without any extension or prefix.
	 */
	public String getTargetName() {
		return fTextTargetName.getText();
	}

	/**
	 * A true flag means executable. For "pay" on win32 this gives "pay.exe" or "pay.dll";
	 * elsewhere it gives "pay" or "libpay.so". A null name leaves the field unchanged.
	 */
	public void setTargetFileName(String targetName, boolean executable) {

		if (targetName != null) {
			if (Platform.getOS().equalsIgnoreCase("win32")) {
				if (executable)
					fTextTargetFileName.setText(targetName.toString()+EXE_EXTENSION);
				else
					fTextTargetFileName.setText(targetName.toString()+DLL_EXTENSION);
			} else {
				if (executable)
					fTextTargetFileName.setText(targetName.toString());
				else
					fTextTargetFileName.setText(LIB_PREFIX + targetName.toString()+SO_EXTENSION);

			}
		}
	}

	public boolean getExeButton() {
		return fExeButton.getSelection();
	}

	public boolean getLibButton() {
		return fLibButton.getSelection();
	}

	public boolean getReleaseButton() {
		return fReleaseButton.getSelection();
	}

	public boolean getDebugButton() {
		return fDebugButton.getSelection();
	}

	protected boolean validatePage() {

		String targetName = fTextTargetName.getText();
		// The name rules come from ValidationManager; only when they pass are the length limits
		// checked.
		IStatus nameStatus = ValidationManager.validateTargetFileName(targetName, "targetname"); //$NON-NLS-1$
		if (!nameStatus.isOK()) {
			// Each failure moves focus back to the target name field, so the user can correct it.
			fTextTargetName.setFocus();
			setErrorMessage(nameStatus.getMessage());
			return false;
		} else {
			if (nameStatus.isOK()) {
				NewProjectCreationPage page = (NewProjectCreationPage) getPreviousPage();
				IPath path = page.getLocationPath();
				path = path.append(File.separator);
				// The path measured is the project location plus a separator and the target
				// name.
				path = path.append(targetName);

				String fulltargetPath = path.toOSString();
				// Paths of 252 characters or more are rejected before the name length is checked.
				if (fulltargetPath.length() > 251) {
					String message = Messages
							.getString("TargetNameFullPathLength.error"); //$NON-NLS-1$
					fTextTargetName.setFocus();
					setErrorMessage(message);
					return false;
				}

				// Target names of 151 characters or more are rejected.
				if (targetName.length() > 150) {
					String message = Messages
							.getString("TargetNameLength.error"); //$NON-NLS-1$
					fTextTargetName.setFocus();
					setErrorMessage(message);
					return false;
				}
				// Clears both messages so an earlier error does not stay shown once the name is
				// valid.
				setErrorMessage(null);
				setMessage(null);
				return true;
			} else {
				setErrorMessage(null);
				setMessage(null);
				return true;
			}
		}
	}

}
