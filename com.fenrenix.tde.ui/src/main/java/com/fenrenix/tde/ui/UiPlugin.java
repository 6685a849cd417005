/*
 * Plug-in activator for the UI bundle whose constructor does all the startup work. It probes an
 * OLE control to set OS2200FileInterface.isOutlookConfigured, starts two background loaders
 * (login-account data and a resource bundle), stores a default list of plug-ins not to activate on
 * startup, and turns validation off. It then waits for both loaders before flagging
 * OS2200ProjectUpdate as ready. The static plugin field is set during construction; getDefault,
 * getResourceString and the errorDialog helpers depend on it. start hands the bundle context to
 * the framework only after a license check passes.
 */
package com.fenrenix.tde.ui;

import com.fenrenix.os2200.editor.editors.UDTEditor;
import com.fenrenix.os2200.editor.editors.UDTEditorDocumentProvider;
import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.core.OS2200FileEditorInput;
import com.fenrenix.tde.core.OS2200FileInterface;
import com.fenrenix.tde.core.OS2200ProjectUpdate;
import com.fenrenix.tde.license.LicensePlugin;
import com.fenrenix.tde.plus.editor.PlusEditor;
import com.fenrenix.tde.plus.editor.PlusEditorDocumentProvider;
import com.fenrenix.telnet.lib.hostaccount.LoginAccount;

import java.lang.reflect.InvocationTargetException;
import java.util.LinkedList;
import java.util.List;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.eclipse.cdt.internal.ui.editor.CEditor;
import org.eclipse.cobol.ui.editor.COBOLEditor;
import org.eclipse.cobol.ui.freeformat.COBOLFreeFormatDocumentProvider;
import org.eclipse.core.commands.Command;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.IExecutionListener;
import org.eclipse.core.commands.NotHandledException;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.ole.win32.OLE;
import org.eclipse.swt.ole.win32.OleClientSite;
import org.eclipse.swt.ole.win32.OleFrame;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.internal.util.PrefUtil;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.eclipse.wst.validation.Validator;
import org.eclipse.wst.validation.internal.ConfigurationManager;
import org.eclipse.wst.validation.internal.GlobalConfiguration;
import org.eclipse.wst.validation.internal.ValManager;
import org.eclipse.wst.validation.internal.ValPrefManagerGlobal;
import org.eclipse.wst.validation.internal.ValidatorMetaData;
import org.eclipse.wst.validation.internal.ValidatorMutable;
import org.eclipse.wst.validation.internal.model.GlobalPreferencesValues;
import org.eclipse.wst.validation.internal.plugin.ValidationPlugin;
import org.osgi.framework.BundleContext;

public class UiPlugin extends AbstractUIPlugin
{
	/**
	 * Singleton written by the constructor and returned as is by getDefault; it is null until an
	 * instance has been constructed.
	 */
	public static UiPlugin       plugin;
	/**
	 * volatile because loadBundleThread writes it while other threads read it through
	 * getResourceBundle; it stays null if the bundle is missing or still loading.
	 */
	private volatile ResourceBundle resourceBundle;
	public static final String  PLUGIN_ID       = "com.fenrenix.tde.ui";                             //$NON-NLS-1$

	private long                stat;
	private IProject[]          projects        = null;

	/**
	 * Snapshot of the validation manager's global preferences, taken when field initializers run,
	 * before the constructor body; disableStartupPlugins writes it back through
	 * ValManager.replace.
	 */
	private GlobalPreferencesValues _globalPreferences = ValManager.getDefault().getGlobalPreferences().asValues();
	/**
	 * Mutable copies of all validators, filled by disableStartupPlugins; null, or holding null
	 * slots, when copying fails.
	 */
	private ValidatorMutable[]   _validators;
	/**
	 * Background loaders started by the constructor; validateHosts polls both with isAlive and
	 * waits until each has ended.
	 */
	private Thread readXML = null;
	private Thread loadBundleThread = null;

	public UiPlugin()
	{
		// syncExec runs the probe on the display thread and blocks until it returns, because
		// isOutlookConfigured calls Display.getCurrent and creates SWT widgets, which need that
		// thread.
		Display.getDefault().syncExec(new Runnable() {
				public void run()
				{
					OS2200FileInterface.isOutlookConfigured = isOutlookConfigured();
				}
			});
		// Thread name comes from the Messages bundle; the thread only loads login-account data in
		// the background.
		readXML = new Thread(Messages.getString("UiPlugin_0")) { //$NON-NLS-1$
			public void run()
			{
				//Just load login account
				LoginAccount.getLoginAccount(""); //$NON-NLS-1$
			}
		};
		readXML.start();
		
		loadBundleThread = new Thread(new Runnable() {
			public void run()
			{
				try
				{
					// On a missing bundle the field is set to null, so getResourceString falls
					// back to returning keys.
					resourceBundle = ResourceBundle.getBundle("com.fenrenix.tde.ui.UiPluginResources");
				}
				catch (MissingResourceException x)
				{
					resourceBundle = null;
				}
			}
		});
		loadBundleThread.start();
		
		plugin = this;
		// Exceptions from either step are logged here instead of escaping the constructor; each
		// step is timed in wall-clock milliseconds, logged only when info logging is on.
		try
		{
			long disablePluginsStartTime = System.currentTimeMillis();
			disableStartupPlugins();
			long disablePluginsEndTime = System.currentTimeMillis();
			if(OS2200CorePlugin.logger.isInfoEnabled())
			{
				OS2200CorePlugin.logger.info(" Total time consumed to execute disableStartupPlugins, "
								+ (disablePluginsEndTime - disablePluginsStartTime) + " milliseconds.");
			}
			
			long validateHostStartTime = System.currentTimeMillis();
			validateHosts();
			long validateHostEndTime = System.currentTimeMillis();
			if (OS2200CorePlugin.logger.isInfoEnabled())
			{
				OS2200CorePlugin.logger.info("Time consumed to validate host, "
						+ (validateHostEndTime - validateHostStartTime)
						+ " milliseconds.");
			}
		}
		catch (Exception exp)
		{
			OS2200CorePlugin.logger.error(exp);
		}
		
	}
	
	/**
	 * Creates a temporary shell, embeds the named OLE control in an OleFrame and in-place
	 * activates it; only an S_OK result counts as configured. Any exception logs a warning and
	 * returns false, and the finally block disposes the shell on both the normal and the
	 * early-return path.
	 */
	private boolean isOutlookConfigured()
	{
		Display display = Display.getCurrent();
		Shell s = new Shell(display);
		boolean isConfigured = false;
		try
		{
			OleFrame oleFrame = new OleFrame(s, SWT.NONE);
			OleClientSite m_ole = new OleClientSite(oleFrame, SWT.NONE,	"OVCtl.OVCtl"); //$NON-NLS-1$
			int doVerb = m_ole.doVerb(OLE.OLEIVERB_INPLACEACTIVATE);
			isConfigured = (doVerb == OLE.S_OK);
		}
		catch (Exception e)
		{
			OS2200CorePlugin.logger.warn("Send Via Email -- Outlook is not configured." + e.getMessage(), e); //$NON-NLS-1$
			isConfigured = false;
			return isConfigured;
		}
		finally
		{
			s.dispose();
		}
		if (isConfigured == true)
		{
			OS2200CorePlugin.logger.debug("Send Via Email -- Outlook is configured."); //$NON-NLS-1$
		}
		else
		{
			OS2200CorePlugin.logger.warn("Send Via Email -- Outlook is not configured."); //$NON-NLS-1$
		}
		return isConfigured;
	}

	/**
	 * super.start runs only when checkLicense returns true; otherwise the context is never passed
	 * to AbstractUIPlugin and no error is raised here.
	 */
	public void start(BundleContext context) throws Exception
	{
		boolean found = LicensePlugin.checkLicense();
		if (found)
		{
			super.start(context);
		}
	}

	public void stop(BundleContext context) throws Exception
	{
		super.stop(context);
	}

	public static UiPlugin getDefault()
	{
		return plugin;
	}

	/**
	 * Returns the key itself when the bundle is null (missing, or still loading on
	 * loadBundleThread) or lacks the key, e.g. an absent key "x" returns "x". Needs getDefault to
	 * be non-null.
	 */
	public static String getResourceString(String key)
	{
		ResourceBundle bundle = UiPlugin.getDefault().getResourceBundle();
		try
		{
			return (bundle != null) ? bundle.getString(key) : key;
		}
		catch (MissingResourceException e)
		{
			return key;
		}
	}

	public ResourceBundle getResourceBundle()
	{
		return resourceBundle;
	}

	/**
	 * Opens an error dialog with a details area.
	 */
	public static void errorDialog(Shell shell, String title,
			String dialogMessage, IStatus status)
	{
		// Logs before the dialog opens. dialogMessage must be non-null whenever status is
		// non-null, because equals is called on it.
		getDefault().log(status);
		// suppress if error is same as message
		if (status != null && dialogMessage.equals(status.getMessage()))
		{
			dialogMessage = null;
		}
		ErrorDialog.openError(shell, title, dialogMessage, status);
	}

	/**
	 * Opens an error dialog with a details area. If throwable is a
	 * CoreException, its status is displayed in the details area.
	 */
	public static void errorDialog(Shell shell, String title,
			String dialogMessage, Throwable throwable)
	{
		// Logged as a separate ERROR status wrapping the throwable, independent of the status
		// chosen for the dialog below.
		getDefault().log(throwable);
		IStatus status;
		if (throwable instanceof CoreException)
		{
			status = ((CoreException) throwable).getStatus();
			// suppress if error is same as message
			if (status != null && dialogMessage.equals(status.getMessage()))
			{
				dialogMessage = null;
			}
		}
		else
		{
			// Throwables other than CoreException are wrapped in an ERROR status with code -1, so
			// dialogMessage is never suppressed on this path.
			status = new Status(IStatus.ERROR, getPluginId(), -1,
					"Internal Error: ", throwable); //$NON-NLS-1$
		}
		ErrorDialog.openError(shell, title, dialogMessage, status);
	}

	public void log(Throwable t)
	{
		// IStatus.ERROR serves as both severity and status code, with the fixed message "Error".
		log(new Status(IStatus.ERROR, getPluginId(), IStatus.ERROR, "Error", t)); //$NON-NLS-1$
	}

	public void log(IStatus status)
	{
		// Both log overloads and both errorDialog helpers end here, writing to the bundle's
		// platform log.
		getLog().log(status);
	}

	// -- Accessors
	//
	/**
	 * Returns the plugin Id of this plug-in.
	 *
	 * @return the plugin Id of this plug-in
	 */
	public static String getPluginId()
	{
		return PLUGIN_ID;
	}

	/**
	 * Returns the currently applicable Display
	 *
	 * @return The current Display if there is one, the default Display, if not
	 * */
	public static Display getStandardDisplay()
	{
		Display display;

		// getCurrent is null off the UI thread, so callers on worker threads receive the default
		// Display instead.
		display = Display.getCurrent();
		if (display == null)
		{
			display = Display.getDefault();
		}

		return display;
	}

	/**
	 * Two independent settings share one try block: the startup plug-in list, then validation.
	 * Validation is turned off in the current store through ValManager and ValPrefManagerGlobal,
	 * and in the older store through saveV1Preferences. Any exception is logged and skips the
	 * remaining steps.
	 */
	private void disableStartupPlugins()
	{
		if (OS2200CorePlugin.logger.isInfoEnabled())
		{
			OS2200CorePlugin.logger
					.info(""); //$NON-NLS-1$
		}
		try
		{
			// Semicolon-separated bundle IDs, including the trailing semicolon, written only as a
			// default.
			String pluginList = "com.instantiations.eclipse.startup;com.objectaid.uml;com.stateofflow.eclipse.saveme;org.eclipse.cdt.codan.ui.cxx;org.eclipse.cdt.scripting;org.eclipse.epp.mpc.ui;org.eclipse.epp.usagedata.gathering;org.eclipse.epp.usagedata.recording;org.eclipse.equinox.p2.ui.sdk.scheduler;org.eclipse.jst.j2ee.webservice.ui;org.eclipse.jst.ws.jaxws.dom.runtime;org.eclipse.jst.ws.jaxws.utils;org.eclipse.m2e.discovery;org.eclipse.mylyn.team.ui;org.eclipse.update.scheduler;org.eclipse.mylyn.tasks.ui;";

			IPreferenceStore store = PrefUtil.getInternalPreferenceStore();
			String plugins = store
					.getString("PLUGINS_NOT_ACTIVATED_ON_STARTUP"); //$NON-NLS-1$

			// Only a blank value (empty or whitespace only) is replaced, so a list already stored
			// is kept; savePrefs persists the new value at once.
			if (plugins != null && plugins.trim().length() == 0)
			{
				store.putValue(
						"PLUGINS_NOT_ACTIVATED_ON_STARTUP", //$NON-NLS-1$
						pluginList);
				PrefUtil.savePrefs();
			}
			
			// Order matters: copies are taken, switched off, then saved with the global
			// preferences that replace has just restored. If getDefaultValidators returned null,
			// setAllValidators throws and the catch below skips all the saves.
			_validators = getDefaultValidators();
			setAllValidators();
			ValManager vm = ValManager.getDefault();
			vm.replace(_globalPreferences);
			ValPrefManagerGlobal.getDefault().savePreferences(vm.getGlobalPreferences(), _validators, null);
			saveV1Preferences();
		}
		catch (Exception exp)
		{
			OS2200CorePlugin.logger.error(exp);
		}
	}

	/**
	 * @return a mutable copy of all of the currently defined validators
	 */
	private ValidatorMutable[] getDefaultValidators()
	{
		if (OS2200CorePlugin.logger.isInfoEnabled())
		{
			OS2200CorePlugin.logger
					.info(""); //$NON-NLS-1$
		}
		ValidatorMutable[] mutables = null;
		try
		{
			Validator[] validators = ValManager.getDefault().getValidators();
			mutables = new ValidatorMutable[validators.length];
			for (int i = 0; i < validators.length; i++)
			{
				mutables[i] = new ValidatorMutable(validators[i]);
			}
		}
		catch (Exception exp)
		{
			OS2200CorePlugin.logger.error(exp);
		}
		return mutables;
	}
	
	/**
	 * Always returns an empty array: the list starts empty and nothing is added, so
	 * saveV1Preferences enables no build validators.
	 */
	private ValidatorMetaData[] getEnabledBuildValidators(){
		if (OS2200CorePlugin.logger.isInfoEnabled())
		{
			OS2200CorePlugin.logger
					.info(""); //$NON-NLS-1$
		}
		List enabledBuildValidators = new LinkedList();
		ValidatorMetaData[] array = new ValidatorMetaData[enabledBuildValidators.size()];
		enabledBuildValidators.toArray(array);
		return array;
	}
	/**
	 * Likewise always empty, so no manual validators are enabled either.
	 */
	private ValidatorMetaData[] getEnabledManualValidators(){
		if (OS2200CorePlugin.logger.isInfoEnabled())
		{
			OS2200CorePlugin.logger
					.info(""); //$NON-NLS-1$
		}
		List enabledManualValidators = new LinkedList();
		ValidatorMetaData[] array = new ValidatorMetaData[enabledManualValidators.size()];
		enabledManualValidators.toArray(array);
		return array;
	}
	
	/**
	 * Turn all of the validators off.
	 */
	private void setAllValidators()
	{
		if (OS2200CorePlugin.logger.isInfoEnabled())
		{
			OS2200CorePlugin.logger
					.info(""); //$NON-NLS-1$
		}
		for (ValidatorMutable mv : _validators)
		{
			mv.setBuildValidation(false);
			mv.setManualValidation(false);
		}
	}
	
	/**
	 * Writes the legacy global configuration with all validation disabled and empty
	 * enabled-validator lists, passivated and then stored. An InvocationTargetException goes to
	 * the validation plug-in's handler, while runtime exceptions propagate to the catch in
	 * disableStartupPlugins.
	 */
	private void saveV1Preferences()
	{
		if (OS2200CorePlugin.logger.isInfoEnabled())
		{
			OS2200CorePlugin.logger
					.info(""); //$NON-NLS-1$
		}
		final ConfigurationManager cm = ConfigurationManager.getManager();
		try {
			GlobalConfiguration gc = cm.getGlobalConfiguration();
			gc.setDisableAllValidation(true);
			gc.setEnabledManualValidators(getEnabledManualValidators());
			gc.setEnabledBuildValidators(getEnabledBuildValidators());
			gc.passivate();
			gc.store();
		} catch (InvocationTargetException e) {
			ValidationPlugin.getPlugin().handleException(e);
		}
	}

	/**
	 * Opens the file in its default editor on the active page and activates it; needs an active
	 * workbench window, since its page is read directly. PartInitException is logged, not
	 * rethrown.
	 */
	static void openInternal(IFile file)
	{
		try {
			IDE.openEditor(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage(), file, true);
		} catch (PartInitException e) {
			OS2200CorePlugin.logger.error(e);
		}
	}
	
	/*
	 * Registers listener with file ->refresh. Check whether Editor is in synch
	 * or not.
	 */
	private void regListener()
	{

		// The listener is attached to the shared refresh command, so it fires after every
		// successful refresh wherever it is triggered; only postExecuteSuccess has a body.
		ICommandService commandService = PlatformUI
				.getWorkbench().getService(ICommandService.class);

		Command command = commandService
				.getCommand("org.eclipse.ui.file.refresh");
		command.addExecutionListener(new IExecutionListener() {
			public void preExecute(String commandId, ExecutionEvent event)
			{
			}

			public void postExecuteSuccess(String commandId,
					Object returnValue)
			{
				// Only the active editor is examined, and only when its input is an
				// OS2200FileEditorInput; other editors and inputs are left untouched.
				IEditorPart ed = PlatformUI.getWorkbench()
						.getActiveWorkbenchWindow().getActivePage()
						.getActiveEditor();
				if (ed == null)
					return;
				IEditorInput editorInput = ed.getEditorInput();
				if (!(editorInput instanceof OS2200FileEditorInput))
					return;
				OS2200FileEditorInput iFileInput = (OS2200FileEditorInput) editorInput;
				if (ed instanceof COBOLEditor)
				{
					COBOLEditor cobEd = (COBOLEditor) ed;
					// Check whether editor and file are in synch or not.
					COBOLFreeFormatDocumentProvider docProv = (COBOLFreeFormatDocumentProvider) cobEd
							.getDocumentProvider();
					// resetDocument reloads the document from the file, replacing the editor's
					// copy; it runs only when the provider reports the two out of sync.
					if (!docProv.isSynchronized(iFileInput))
					{
						try {
							docProv.resetDocument(iFileInput);
						} catch (CoreException e)
						{
							OS2200CorePlugin.logger.error(e.getMessage());
						}
					}
				}
				else if (ed instanceof CEditor)
				{
					// For C editors, sync is judged by comparing the provider's modification stamp
					// with its synchronization stamp; any difference triggers the reset.
					CEditor cEd = (CEditor) ed;
					// Check whether editor and file are in synch or not.
					if (cEd.getDocumentProvider().getModificationStamp(
							iFileInput) != cEd.getDocumentProvider()
							.getSynchronizationStamp(iFileInput))
					{
						try {
							cEd.getDocumentProvider().resetDocument(
									iFileInput);
						} catch (CoreException e)
						{
							OS2200CorePlugin.logger.error(e.getMessage());
						}
					}

				} else if (ed instanceof UDTEditor)
				{
					UDTEditor udtEd = (UDTEditor) ed;
					// A file path of four segments is always reset
					Path filenameSeg = new Path(iFileInput.getFile().getPath());
					// e.g. "/a/b/c/d" has four segments, so it is reset without a sync check and
					// the method returns; other depths fall through to the isSynchronized check.
					if (filenameSeg.segmentCount() == 4)
					{
						try {
							((UDTEditorDocumentProvider) udtEd
									.getDocumentProvider())
									.resetDocument(iFileInput);
						} catch (CoreException e) {
							OS2200CorePlugin.logger.error(e.getMessage());
						}
						return;
					}
					// Check whether editor and file are in synch or not.
					if (!((UDTEditorDocumentProvider) udtEd
							.getDocumentProvider()).isSynchronized(iFileInput))
					{
						try {
							((UDTEditorDocumentProvider) udtEd
									.getDocumentProvider())
									.resetDocument(iFileInput);
						} catch (CoreException e) {
							OS2200CorePlugin.logger.error(e.getMessage());
						}
					}
				} else if (ed instanceof PlusEditor)
				{
					PlusEditor plusEd = (PlusEditor) ed;
					// Check whether editor and file are in synch or not.
					PlusEditorDocumentProvider docProv = (PlusEditorDocumentProvider) plusEd.getDocumentProvider();
					if (!docProv.isSynchronized(iFileInput))
					{
						try {
							docProv.resetDocument(iFileInput);
						} catch (CoreException e)
						{
							OS2200CorePlugin.logger.error(e.getMessage());
						}
					}
				}
			}

			public void postExecuteFailure(String commandId,
					ExecutionException exception)
			{
			}

			public void notHandled(String commandId,
					NotHandledException exception)
			{
			}

		});

	}
	
	/**
	 * Clears the ready flag in OS2200ProjectUpdate and sets it again only after both loader
	 * threads have ended. With no projects in the workspace it returns early, leaving the flag
	 * false and skipping the wait.
	 */
	private void validateHosts()
	{
		try
		{
			OS2200ProjectUpdate.setUiPluginExecuted(false);
			projects = ResourcesPlugin.getWorkspace().getRoot().getProjects();
			
			if(projects==null || projects.length==0){
				return;
			}
			if (OS2200CorePlugin.logger.isInfoEnabled())
			{
				OS2200CorePlugin.logger.info("Projects in workspace :" //$NON-NLS-1$
								+ projects.length);
			}
			
			// sleep is static on Thread, so it pauses the calling thread rather than readXML;
			// isAlive is rechecked every 500 ms until the loader ends, and an interrupt is logged
			// while the wait continues.
			while(this.readXML.isAlive())
			{
				try
				{
					this.readXML.sleep(500);
				}
				catch(Exception exp)
				{
					OS2200CorePlugin.logger.error(exp);	
				}
			}
			// Same polling wait for the bundle loader, so resourceBundle holds its final value
			// (bundle or null) before the ready flag is set.
			while(this.loadBundleThread.isAlive())
			{
				try
				{
					this.loadBundleThread.sleep(500);
				}
				catch(Exception exp)
				{
					OS2200CorePlugin.logger.error(exp);	
				}
			}
			
			OS2200ProjectUpdate.setUiPluginExecuted(true);
		}
		catch (Exception exp)
		{
			OS2200CorePlugin.logger.error(exp);
		}
	}

}
