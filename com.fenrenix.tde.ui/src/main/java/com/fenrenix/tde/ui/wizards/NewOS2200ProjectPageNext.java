package com.fenrenix.tde.ui.wizards;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.tde.core.OS2200FileInterface;
import com.fenrenix.tde.core.OS2200ProjectUpdate;
import com.fenrenix.tde.ui.OS2200ProjectBrkptList;
import com.fenrenix.tde.ui.OS2200ProjectBuildScript;
import com.fenrenix.telnet.lib.hostaccount.HostAccount;

import java.util.Properties;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Layout;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

/**
 * Class NewOS2200ProjectPageNext.
 */
public class NewOS2200ProjectPageNext extends WizardPage
{
	// initial value stores the original value for the location field
	private String initialProjectFieldValue;

	// Project and Build controls - x2
	private Text projectNameField;
	private Text buildScript;
	private String projectPath;// store the selected path from the wizard

	private OS2200ProjectBrkptList saveBrkptTab;

	/**
	 * Constructor NewOS2200ProjectPageNext.
	 * 
	 * @param pageName
	 */
	public NewOS2200ProjectPageNext(String pageName)
	{
		super(pageName);
		// The page counts as complete from construction, so the wizard can finish without visiting
		// it.
		this.setPageComplete(true);
		// The path starts as the workspace location.
		projectPath = Platform.getLocation().toOSString();
	}

	/**
	 * @see org.eclipse.jface.dialogs.IDialogPage#createControl(Composite)
	 */
	public void createControl(Composite parent)
	{
		Composite container = new Composite(parent, SWT.NONE);
		container.setFont(parent.getFont());
		initializeDialogUnits(parent);

		PlatformUI
				.getWorkbench()
				.getHelpSystem()
				.setHelp(
						container,
						"com.fenrenix.tde.ui.context_set_the_build_script_for_this_project_screen_help");

		container.setLayout(new GridLayout());
		container.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		TabFolder tf = new TabFolder(container, SWT.NULL);
		tf.setFont(container.getFont());
		tf.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		// TabLayout gives every tab's control the same bounds.
		tf.setLayout(new TabLayout());

		TabItem itm;
		// Both tab editors are built with no properties object.
		Properties props = null;

		itm = new TabItem(tf, SWT.NONE);
		OS2200ProjectBuildScript buildScriptEditor = new OS2200ProjectBuildScript(
				itm, props);
		// This field comes from the build script tab. getBuildScript, setBuildScript and
		// setVisible need createControl to have run first.
		buildScript = buildScriptEditor.getBuildScript();

		itm = new TabItem(tf, SWT.NONE);
		saveBrkptTab = new OS2200ProjectBrkptList(itm, props);

		Dialog.applyDialogFont(parent);
		this.setPageComplete(true);
		this.setErrorMessage(null);
		this.setMessage(null);
		this.setControl(container);
	}

	/**
	 * Method getLocationPath.
	 * 
	 * @return IPath
	 */
	public IPath getLocationPath()
	{
		return Platform.getLocation();
	}

	/**
	 * Obtain a handle to the new project.
	 * 
	 * @return The new project resource handle.
	 */
	public IProject getProjectHandle()
	{
		return ResourcesPlugin.getWorkspace().getRoot().getProject(
				this.getProjectName());
	}

	/**
	 * Get the current project name.
	 * 
	 * @return the project name
	 */
	public String getProjectName()
	{
		// While no name field exists, the stored initial value is returned.
		if (projectNameField == null)
		{
			return this.initialProjectFieldValue;
		}
		else
		{
			return getProjectNameFieldValue();
		}
	}

	/**
	 * Get the project name in the page.
	 * 
	 * @return java.lang.String
	 */
	private String getProjectNameFieldValue()
	{
		if (projectNameField == null)
		{
			return ""; //$NON-NLS-1$
		}

		return this.projectNameField.getText().trim();
	}

	/**
	 * Method validatePage.
	 * 
	 * @return boolean
	 */
	protected boolean validatePage()
	{
		String s = getBuildScript();
		// An empty build script is a prompt in the message area, not an error, but it still fails
		// validation.
		if (s.equals(""))
		{
			this.setErrorMessage(null);
			this.setMessage(Messages.getString("NewOS2200ProjectPageNext.0")); //$NON-NLS-1$
			return false;
		}

		this.setErrorMessage(null);
		this.setMessage(null);

		return true;
	}

	/**
	 * @see org.eclipse.jface.wizard.IWizardPage#setVisible(boolean)
	 */
	public void setVisible(boolean visible)
	{
		super.setVisible(visible);
		if (visible)
		{
			// The breakpoint tab is told the chosen host and share, as the project properties page does.
			saveBrkptTab.setHostName(((NewOS2200ProjectWizard) getWizard()).getHostName());
			saveBrkptTab.setShareState(prepareProps());
			buildScript.setFocus();
		}
	}

	/**
	 * Method getBuildScript.
	 * 
	 * @return String
	 */
	public String getBuildScript()
	{
		return buildScript.getText();
	}

	/**
	 * Method setBuildScript.
	 * 
	 * @param script
	 */
	public void setBuildScript(String script)
	{
		buildScript.setText(script);
	}

	/*****************************************************************************
	 * These methods are added to support the brkpt list in a tabfolder
	 */

	public OS2200ProjectBrkptList getBrkptTab()
	{
		return saveBrkptTab;
	}

	/**
	 * Method getShareBreakpoints.
	 * 
	 * @return boolean
	 */
	boolean getShareBreakpoints()
	{
		return saveBrkptTab.getShareBreakpoint();
	}

	/**
	 * Method getBreakpointShare.
	 * 
	 * @return String
	 */
	String getBreakpointShare()
	{
		return saveBrkptTab.getBreakpointShare();
	}

	/**
	 * Method checkBreakpointShare.
	 * 
	 * @param ha
	 * @return boolean
	 */
	boolean checkBreakpointShare(HostAccount ha)
	{
		long rc;
		this.setErrorMessage(null);

		// first, see if they want to share breakpoints
		if (saveBrkptTab.getShareBreakpoint())
		{
			// CIFS path, if given, must be connectable
			String path = saveBrkptTab.getBreakpointShare();
			// A non-empty share path must connect. Any nonzero return code becomes the error
			// message and fails the check.
			if (!path.equals(""))
			{
				rc = OS2200FileInterface.connectCifs(ha, path, true);
				if (rc != 0) // if we get a connect error -
				{
					setErrorMessage(OS2200FileInterface.getConnectErrorMsg(rc, ha, path));
					return false;
				}
				return true;
			}
			// error case is if no shared breakpoint file, but coded breakpoints still exists
			String s = saveBrkptTab.getBrkptString(); // see if still have breakpoints saved
			// If sharing is on with no share path while breakpoint text is still saved, the check
			// fails.
			if (s.length() > 0)
			{
				setErrorMessage(Messages.getString("NewOS2200ProjectPageNext.4"));
				return false;
			}
			// fall thru if no breakpoint file and nothing in saved string
		}
		// sharing off, or nothing to check: allow through
		return true;
	}

	/**
	 * The tab view layout code
	 */
	private class TabLayout extends Layout
	{
		protected Point computeSize(Composite composite, int wHint,
				int hHint, boolean flushCache)
		{
			// When both hints are given, they are returned unchanged without measuring the
			// children.
			if (wHint != SWT.DEFAULT && hHint != SWT.DEFAULT)
			{
				return new Point(wHint, hHint);
			}

			Control[] children = composite.getChildren();
			int maxX = 0;
			int maxY = 0;
			// The size is the largest width and largest height over all tabs. Children of 300x200
			// and 250x400 give 300x400.
			for (int i = 0; i < children.length; i++)
			{
				Point p = children[i].computeSize(SWT.DEFAULT, SWT.DEFAULT,
						flushCache);
				maxX = Math.max(maxX, p.x);
				maxY = Math.max(maxY, p.y);
			}

			if (wHint != SWT.DEFAULT)
				maxX = wHint;
			if (hHint != SWT.DEFAULT)
				maxY = hHint;

			return new Point(maxX, maxY);
		}

		protected void layout(Composite composite, boolean flushCache)
		{
			Rectangle area = composite.getClientArea();
			Control[] children = composite.getChildren();
			// Every child fills the whole client area.
			for (int i = 0; i < children.length; i++)
				children[i].setBounds(area);
		}
	}

	/**
	 * Method prepareProps. Returns a filled properties structure.
	 * 
	 * @return Properties
	 */
	Properties prepareProps()
	{
		OS2200ProjectUpdate.Share shareState;

		Properties newProps = new Properties();
		NewOS2200ProjectWizard wizard = (NewOS2200ProjectWizard) this.getWizard();
		shareState = wizard.getShareState();

		// update the project properties

		newProps.setProperty("buildStream", Messages.getString("OS2200ProjectBuildScript.1"));
		// The breakpoint files and their share as given on the breakpoint tab.
		newProps.setProperty("breakpointFiles", getBrkptTab().getBrkptString());
		newProps.setProperty("ShareBreakpoints", Boolean.toString(getShareBreakpoints()));
		newProps.setProperty("BreakpointShare", getBreakpointShare());

		// add in the share state and path
		newProps.setProperty("ShareState", shareState.toString());
		// The share state decides which key holds the share name. stdShare always uses "os2200";
		// other states add no share key.
		switch (shareState)
		{
		case nShare:
			newProps.setProperty("ProjectShare", wizard.getShareName());
			break;
		case cstShare:
			newProps.setProperty("OS2200Share", wizard.getShareName());
			break;
		case stdShare:
			newProps.setProperty("OS2200Share", "os2200");
			break;
		default:
			break;
		}

		return newProps;
	}
}
