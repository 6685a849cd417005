package org.eclipse.cobol.core.build.util;

import com.fenrenix.os2200.i18nSupport.Messages;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.ant.internal.launching.launchConfigurations.AntStreamMonitor;
import org.eclipse.ant.internal.launching.launchConfigurations.AntStreamsProxy;
import org.eclipse.cobol.core.ICommonConstants;
import org.eclipse.cobol.core.build.CommonBuildOptions;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchManager;
import org.eclipse.debug.core.Launch;
import org.eclipse.debug.core.model.IProcess;
import org.eclipse.debug.core.model.IStreamsProxy;
import org.eclipse.debug.ui.DebugUITools;
import org.eclipse.ui.console.ConsolePlugin;
import org.eclipse.ui.console.IConsole;
import org.eclipse.ui.console.TextConsole;

/**
 * The console of the COBOL build: the messages of a build are written to the streams of its build
 * process (an Ant process of a launch), which the Console view shows.
 */
@SuppressWarnings("restriction")
public class LogViewHelper {

	/** Ant's message priorities (org.apache.tools.ant.Project.MSG_ERR to MSG_DEBUG). */
	private static final int MSG_ERR = 0;
	private static final int MSG_DEBUG = 4;

	private static LogViewHelper fDefault = null;

	private ILaunch fLauncher = null;

	private COBOLBuildProcess fAntProcess = null;

	private String fProcessID = null;

	private boolean fErrorMessageDisplayed = false;

	/** Messages logged since the last flush, as { Integer priority, String text }. */
	private final List fPending = new ArrayList();

	/** Names of the output elements (one per operation) begun and not yet finished. */
	private final Deque fOpenElements = new ArrayDeque();

	public static synchronized LogViewHelper getDefault() {
		if (fDefault == null) {
			fDefault = new LogViewHelper();
		}
		return fDefault;
	}

	public ILaunch getLauncher() {
		return fLauncher;
	}

	public void setLauncher(ILaunch launch) {
		fLauncher = launch;
	}

	public void setAntProcess(COBOLBuildProcess process) {
		fAntProcess = process;
	}

	public void setProcessID(String id) {
		fProcessID = id;
	}

	/**
	 * Starts a launch with a build process for the project, whose console receives the messages of
	 * the build.
	 */
	public void initConsoleView(String projectName, int kind) {
		ILaunch launch = new Launch(null, ILaunchManager.RUN_MODE, null);
		DebugPlugin.getDefault().getLaunchManager().addLaunch(launch);
		setLauncher(launch);
		String idStamp = Long.toString(System.currentTimeMillis());
		Map attributes = new HashMap();
		attributes.put(IProcess.ATTR_PROCESS_TYPE, "org.eclipse.ant.ui.antProcess"); //$NON-NLS-1$
		attributes.put("antprocessid", idStamp); //$NON-NLS-1$
		attributes.put("antlocation", projectName + "/" + CommonBuildOptions.getAntScriptFileName()); //$NON-NLS-1$ //$NON-NLS-2$
		COBOLBuildProcess process = new COBOLBuildProcess(
				CommonBuildUtil.renderProcessLabel(Messages.getString("COBOL_Builder_Process")), launch, attributes); //$NON-NLS-1$
		setAntProcess(process);
		setProcessID(idStamp);
		launch.addProcess(process);
	}

	/**
	 * Ant's priorities are the console's: 0 (error) to 4 (debug); others are clamped to that range.
	 */
	public int toConsolePriority(int antPriority) {
		return Math.max(MSG_ERR, Math.min(MSG_DEBUG, antPriority));
	}

	/**
	 * Queues the message for the console when its priority is within the filter; an error message
	 * marks the build as having shown an error.
	 */
	public void logMessageInLogConsole(String message, int priority, int priorityFilter) {
		if (message == null || priority > priorityFilter) {
			return;
		}
		if (priority == MSG_ERR) {
			fErrorMessageDisplayed = true;
		}
		synchronized (fPending) {
			fPending.add(new Object[] { Integer.valueOf(priority), message });
		}
	}

	/**
	 * Writes the queued messages to the build process: errors to its error stream, the rest to its
	 * output stream.
	 */
	public void flush() {
		IStreamsProxy proxy = fAntProcess == null ? null : fAntProcess.getStreamsProxy();
		if (!(proxy instanceof AntStreamsProxy)) {
			return;
		}
		Object[] entries;
		synchronized (fPending) {
			entries = fPending.toArray();
			fPending.clear();
		}
		for (int i = 0; i < entries.length; i++) {
			Object[] entry = (Object[]) entries[i];
			boolean error = ((Integer) entry[0]).intValue() == MSG_ERR;
			AntStreamMonitor monitor = (AntStreamMonitor) (error ? proxy.getErrorStreamMonitor() : proxy.getOutputStreamMonitor());
			monitor.append(entry[1] + ICommonConstants.EOL);
		}
	}

	public void clearConsole() {
		synchronized (fPending) {
			fPending.clear();
		}
		IConsole console = fAntProcess == null ? null : DebugUITools.getConsole(fAntProcess);
		if (console instanceof TextConsole) {
			((TextConsole) console).clearConsole();
		}
	}

	public void createNewOutputStructureElement(String name) {
		fOpenElements.push(name);
	}

	public void finishCurrentOutputStructureElement() {
		if (!fOpenElements.isEmpty()) {
			fOpenElements.pop();
		}
	}

	/**
	 * Writes what is queued and brings the build's console to the front.
	 */
	public void refreshConsoleTree() {
		flush();
		IConsole console = fAntProcess == null ? null : DebugUITools.getConsole(fAntProcess);
		if (console != null) {
			ConsolePlugin.getDefault().getConsoleManager().showConsoleView(console);
		}
	}

	public boolean isErrorMessageDisplayed() {
		return fErrorMessageDisplayed;
	}

	public void setErrorMessageDisplayed(boolean displayed) {
		fErrorMessageDisplayed = displayed;
	}
}
