/*
 * A modal dialog shows one radio button per log4j level, from Fatal to Debug, with the current
 * level preselected. On OK it sets the chosen level as the threshold of appender "A1" on logger
 * "com.fenrenix.os2200" and rewrites the threshold line in logger.properties in the core plugin's
 * directory. The caller must pass the current level through setRecentLogLevel before open(),
 * because createDialogArea compares every button against it. Cancel closes the dialog and changes
 * nothing.
 */
package com.fenrenix.tde.ui.handler;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.tde.core.OS2200CorePlugin;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Level;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.SelectionStatusDialog;
import org.eclipse.ui.help.IWorkbenchHelpSystem;

/**
 * This class creates the UI for Log levels. 
 * 
 *
 */
public class SetLogLevelDialog extends SelectionStatusDialog{

	private Composite composite;
	/**
	 * Bundle whose install directory holds the logger.properties file rewritten by
	 * persistLogLevelSetting.
	 */
	public static final String PLUGIN_ID = "com.fenrenix.tde.core";
	/**
	 * Upper-case level name, such as "WARN", compared with each button's data to decide which
	 * button starts selected.
	 */
	private String recentLogLevel;

	/**
	 * Constructor
	 * 
	 * @param parent
	 *            the parent shell
	 */
	public SetLogLevelDialog(Shell parent) {
		super(parent);
		OS2200CorePlugin.logger.info("");
	}

	/**
	 * Creates Dialog Area
	 */
	@Override
	protected Control createDialogArea(Composite parent) {
		OS2200CorePlugin.logger.info("");
		setHelpAvailable(true);
		
		//Setting up Context Help
		IWorkbench workbench = PlatformUI.getWorkbench();
		IWorkbenchHelpSystem helpSystem = workbench.getHelpSystem();
		helpSystem.setHelp(parent, "com.fenrenix.tde.ui.context_set_log_level1");
		String title = Messages.getString("SetLogLevel.1");
		parent.getShell().setText(title);
		GridLayout parentCompositeLayout = new GridLayout(1, false);
		parentCompositeLayout.marginWidth = 20;
		parentCompositeLayout.marginHeight = 20;
		parent.setLayout(parentCompositeLayout);
		GridData parentCompositeGridData = new GridData();
		parentCompositeGridData.grabExcessHorizontalSpace = true;
		parentCompositeGridData.horizontalAlignment = GridData.CENTER;

		composite = new Composite(parent, SWT.NONE);
		composite.setLayoutData(parentCompositeGridData);
		GridLayout childCompositeLayout = new GridLayout(1, false);
		composite.setLayout(childCompositeLayout);

		String[] buttonLabels = { "Fatal",  "Error", "Warn", "Info",
		"Debug" };
		Button radioButton = null;
		for(int i = 0; i < buttonLabels.length; i++) {
			radioButton = new Button(composite,SWT.RADIO);
			radioButton.setText(buttonLabels[i]);
			// The upper-case name, for example "DEBUG", is what getRadioSelection returns and what
			// Level.toLevel parses.
			radioButton.setData(buttonLabels[i].toUpperCase());
			// The label "Warn" becomes "WARN" and matches a recent level of "WARN". A recent level
			// that has no button, such as "ALL", leaves every button unselected.
			radioButton.setSelection(recentLogLevel.equals(buttonLabels[i].toUpperCase()));
		}

		return parent;
	}

	/**
	 * Overrides okPressed
	 */
	@Override
	protected void okPressed() {
		String selectedLogLevel = getRadioSelection();
		// With no button selected, pressing OK does nothing and the dialog stays open.
		if (selectedLogLevel == null) {
			return;
		}
		setLogLevel(selectedLogLevel);
		// The message is logged at the newly chosen level, so the A1 threshold, now equal to that
		// level, does not filter it out.
		OS2200CorePlugin.logger.log(Level.toLevel(selectedLogLevel), "Log Level Changed to: "+selectedLogLevel);
		super.okPressed();
	}

	/**
	 * Left empty because the selection is applied in okPressed instead of being returned as a
	 * dialog result.
	 */
	@Override
	protected void computeResult() {
	}

	/**
	 * @return the absolute path of the plugin
	 */
	public String getPluginDirectoryPath() {
		OS2200CorePlugin.logger.info("");
		String pluginDirectoryPath = null;
		try {

			// Platform.resolve turns the bundle's root entry into a local file URL, whose file
			// part becomes the OS-specific directory path. An IOException makes this method return
			// null.
			URL pluginInstallURL = Platform.resolve(Platform
					.getBundle(PLUGIN_ID).getEntry("/"));
			Path path = new Path(pluginInstallURL.getFile());
			pluginDirectoryPath = path.toOSString();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		return pluginDirectoryPath;
	}

	/**
	 * @return the log level of the selected radio button
	 */
	public String getRadioSelection() {
		OS2200CorePlugin.logger.info("");
		String returnVal = null;
		Button button = null;
		// Every child of composite is a radio Button. If none of them is selected, null is
		// returned.
		Control[] controls = composite.getChildren();
		
		for(int i = 0; i < controls.length; i++) {
			if(((Button)controls[i]).getSelection()) {
				button = (Button) controls[i];
				break;
			}
		}
		// Returns the upper-case level name stored on the first selected button.
		returnVal = button == null ? null : (String) button.getData();
		return returnVal;
	}

	/**
	 * This method updates the log level
	 * 
	 * @param selectedLogLevel
	 *            the new log level
	 */
	private void setLogLevel(String selectedLogLevel) {
		OS2200CorePlugin.logger.info("");
		// The threshold is changed in memory first and then written to the properties file.
		AppenderSkeleton appender = (AppenderSkeleton)OS2200CorePlugin.getPlugin().getPluginLogManager().getLogger("com.fenrenix.os2200").getAppender("A1");
		appender.setThreshold(Level.toLevel(selectedLogLevel));
		persistLogLevelSetting(selectedLogLevel);
	}
	 
	/**
	 * Writes the log level into the plugin's logger.properties file.
	 * 
	 * @param logLevel
	 *            the log level to store
	 */
	private void persistLogLevelSetting(String logLevel) {
        OS2200CorePlugin.logger.debug("Inside persistLogLevel setting");

		String pluginDirectoryPath = getPluginDirectoryPath();
		// substring over the whole length returns the same string, so "logger.properties" is
		// appended straight to the directory path with no separator added between them.
		String filePath = pluginDirectoryPath.substring(0,
				pluginDirectoryPath.length())
				+ "logger.properties";
		File scriptFile = null;
		FileInputStream fa_in =null;
		InputStreamReader isr =null;
		BufferedReader ba_in=null;
		StringBuffer sb_out=null;
		String line ="";
		// Each line starting with this key is replaced by the key plus the new level. For example,
		// "log4j.appender.A1.threshold=INFO" becomes "log4j.appender.A1.threshold=DEBUG". All
		// other lines are copied unchanged, and each line is ended with "\n". If the key is
		// absent, the content is written back without an added line.
		final String LOG_LEVEL_CONST = "log4j.appender.A1.threshold=";
		try {
			scriptFile = new File(filePath);
			fa_in = new FileInputStream(scriptFile);
			isr = new InputStreamReader(fa_in);
			ba_in = new BufferedReader(isr);
			sb_out = new StringBuffer();
			while((line = ba_in.readLine()) != null)
			{
				if(line.startsWith(LOG_LEVEL_CONST)){
					sb_out = sb_out.append(LOG_LEVEL_CONST + logLevel);
				}else{
					sb_out = sb_out.append(line);
				}
				sb_out = sb_out.append("\n");
			}
		}catch(FileNotFoundException e){
			e.printStackTrace();
			
		}catch(IOException e){
			e.printStackTrace();
		}finally{
			try {
				if(fa_in !=null){
					fa_in.close();
					fa_in=null;
				}
				if(isr!=null){
					isr.close();
					isr=null;
				}
				if(ba_in!=null){
					ba_in.close();
					ba_in=null;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// nothing was read, so there is nothing to write back
		if (sb_out == null) {
			return;
		}
		FileWriter file_out_stream=null;
		BufferedWriter buffered_out_stream=null;
		try{
			// FileWriter truncates the file and writes the whole rebuilt content, using the
			// platform default charset.
			file_out_stream = new FileWriter(scriptFile);
			buffered_out_stream = new BufferedWriter(file_out_stream);
			buffered_out_stream.write(sb_out.toString());
			buffered_out_stream.flush();
		}catch (IOException e) {
			e.printStackTrace();
		}finally{
			try{
				if (file_out_stream != null) {
					file_out_stream.close();
					file_out_stream = null;
				}
				if (buffered_out_stream != null) {
					buffered_out_stream.close();
					buffered_out_stream = null;
				}
			}catch(Exception e){
				
			}
		}
	}

	public String getRecentLogLevel() {
		return recentLogLevel;
	}

	/**
	 * Must be called before open(), because createDialogArea calls equals on this value.
	 */
	public void setRecentLogLevel(String recentLogLevel) {
		this.recentLogLevel = recentLogLevel;
	}
}
