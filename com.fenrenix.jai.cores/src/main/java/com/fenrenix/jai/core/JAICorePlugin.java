package com.fenrenix.jai.core;

import com.fenrenix.tde.core.OS2200CorePlugin;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.text.MessageFormat;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * The activator of the plug-in com.fenrenix.jai.cores (JAI and TIP tools).
 */
public class JAICorePlugin extends AbstractUIPlugin {

	public static final String PLUGIN_ID = "com.fenrenix.jai.cores"; //$NON-NLS-1$

	private static JAICorePlugin plugin;

	/** The shell of the import wizard page that reports record edit errors; null when none. */
	private static Shell importWizardShell;

	public JAICorePlugin() {
		plugin = this;
	}

	public static JAICorePlugin getDefault() {
		return plugin;
	}

	public static IWorkspace getWorkspace() {
		return ResourcesPlugin.getWorkspace();
	}

	public static IWorkbenchWindow getActiveWorkbenchWindow() {
		return PlatformUI.getWorkbench().getActiveWorkbenchWindow();
	}

	public static IWorkbenchPage getActivePage() {
		IWorkbenchWindow window = getActiveWorkbenchWindow();
		return window == null ? null : window.getActivePage();
	}

	public static String format(String pattern, Object arg) {
		return MessageFormat.format(pattern, arg);
	}

	/** "com.acme.x" becomes "com/acme/x/"; the default package gives "". */
	public static String getDirectoryNameFromPackageName(String packageName) {
		return packageName == null || packageName.isEmpty() ? "" : packageName.replace('.', '/') + '/'; //$NON-NLS-1$
	}

	/** The encoding of the project's files, the workspace's when the project names none. */
	public static String getFileEncoding(IJavaProject javaProject) {
		try {
			return javaProject.getProject().getDefaultCharset();
		} catch (CoreException e) {
			log(e);
			return ResourcesPlugin.getEncoding();
		}
	}

	public static IFile getIFileFromFullPath(String fullPath) {
		return getWorkspace().getRoot().getFile(new Path(fullPath));
	}

	/** True if the project compiles at Java 5 or later. */
	public static boolean is50OrHigher(IJavaProject javaProject) {
		String compliance = javaProject.getOption(JavaCore.COMPILER_COMPLIANCE, true);
		return JavaCore.compareJavaVersions(compliance, JavaCore.VERSION_1_5) >= 0;
	}

	/** The file-system path of a file at the root of this plug-in. */
	public static String pluginPath(String fileName) {
		try {
			URL entry = plugin == null ? null : plugin.getBundle().getEntry("/" + fileName); //$NON-NLS-1$
			if (entry != null) {
				return new File(FileLocator.toFileURL(entry).getPath()).getAbsolutePath();
			}
			if (plugin != null) {
				return new File(FileLocator.getBundleFile(plugin.getBundle()), fileName).getAbsolutePath();
			}
		} catch (IOException e) {
			log(e);
		}
		return new File(fileName).getAbsolutePath();
	}

	public static void setImportWizardShell(Shell shell) {
		importWizardShell = shell;
	}

	/** Logs the message; with the import wizard open it is also shown there (severity 3 and up as an error). */
	public static void reportError(String message, int severity) {
		OS2200CorePlugin.logger.error(message);
		Shell shell = importWizardShell;
		if (shell != null && !shell.isDisposed()) {
			Display.getDefault().asyncExec(() -> MessageDialog.open(severity >= 3 ? MessageDialog.ERROR : MessageDialog.WARNING,
					shell, "TIP records", message, 0)); //$NON-NLS-1$
		}
	}

	public static void log(Exception e) {
		log(new Status(IStatus.ERROR, PLUGIN_ID, IStatus.ERROR, String.valueOf(e.getMessage()), e));
	}

	public static void logErrorMessage(String message) {
		log(new Status(IStatus.ERROR, PLUGIN_ID, IStatus.ERROR, message, null));
	}

	public static void logInternalError(Exception e) {
		log(new Status(IStatus.ERROR, PLUGIN_ID, IStatus.ERROR, "Internal error", e)); //$NON-NLS-1$
	}

	private static void log(IStatus status) {
		OS2200CorePlugin.logger.error(status.getMessage(), status.getException());
		if (plugin != null) {
			plugin.getLog().log(status);
		}
	}
}
