package org.eclipse.cobol.build.ant;

import com.fenrenix.os2200.i18nSupport.Messages;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

import org.apache.tools.ant.BuildEvent;
import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.BuildListener;
import org.apache.tools.ant.BuildLogger;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.Target;
import org.eclipse.cobol.core.CorePlugin;
import org.eclipse.cobol.core.ICommonConstants;
import org.eclipse.cobol.core.build.BuildHandler;
import org.eclipse.cobol.core.build.ProjectBuildToolsInteraction;
import org.eclipse.cobol.core.build.model.IBuildTool;
import org.eclipse.cobol.core.build.util.LogViewHelper;
import org.eclipse.cobol.core.build.util.TaskViewhelper;
import org.eclipse.cobol.core.registry.internal.IBuildToolDescriptor;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.swt.widgets.Display;

/**
 * Forwards Ant events to per-build-tool BuildListeners, chosen by the target name prefix before
 * the first hyphen, and reports progress and results to the progress monitor and the Log Console.
 */
public class CobolBuildLogger implements BuildLogger {

	//IProject associated with the build
	private IProject fProject = null;

	//IProgressMonitor for the project
	private IProgressMonitor fMonitor = null;

	//Priority filter to be used for logging messages, excluding exception messages, not included in filter
	private int fPriorityFilter = 0;

	//Hashtable containing BuildListener objects corresponding to the Build Tool IDs in the project
	private Hashtable fhBuildListeners = null;

	//currentListener contains the BuildListener that is currently active, to be used for logging messages.
	private BuildListener currentListener = null;

	//fIsMessageLogged contains true if a message got logged against messageLogged()
	private boolean fIsMessageLogged = false;

	//logView contains the object used for writing to/flushing the Log Console
	private LogViewHelper logView = null;

	//alLoggedMessages contains the target name and description keys of the descriptions already logged
	private ArrayList alLoggedMessages = null;

	//true if problem markers are removed for the first time
	private boolean fbMarkersRemoved = false;

	/**
	 * Constructor sets initial values.
	 */
	public CobolBuildLogger() {
		// Default maximum console priority that gets logged, until setMessageOutputLevel replaces
		// it.
		fPriorityFilter = 2;
		// Without a CorePlugin default, the monitor and project stay null, and every monitor use
		// below checks for null.
		if (CorePlugin.getDefault() != null) {
			fMonitor = CorePlugin.getDefault().getProgressMonitor();
			fProject = CorePlugin.getDefault().getCurrentProject();
		}
		fIsMessageLogged = false;
		alLoggedMessages = new ArrayList();
		fsExceptionMessages = new StringBuffer();
		this.logView = LogViewHelper.getDefault();
		// Listeners are collected once, for the project current at construction time.
		collectBuildListener();
	}

	/**
	 * Collect the BuildListeners from the various extended Build Tools.
	 */
	private void collectBuildListener() {

		// Create the hashtable to store the listeners.
		fhBuildListeners = new Hashtable();

		// Collect the listeners from the various build tools
		// used by the project.
		ArrayList alBuildToolDescriptors = ProjectBuildToolsInteraction.getBuildDescriptors(fProject);
		int iBuildToolDescriptorsSize = alBuildToolDescriptors.size();
		for (int i = 0; i < iBuildToolDescriptorsSize; i++) {
			try {
				IBuildToolDescriptor desc = (IBuildToolDescriptor) alBuildToolDescriptors.get(i);
				String sId = desc.getId();
				BuildListener bl = null;
				try {
					IBuildTool bt = desc.createBuildTool();
					bt.setProject(fProject);
					String sClassName = bt.getBuildListenerClassName();
					try {
						// The listener class must be loadable here and have a public no-argument
						// constructor; failures are logged and leave bl null.
						Class clazz = Class.forName(sClassName);
						Object obj = clazz.newInstance();
						bl = (BuildListener) obj;
					} catch (InstantiationException e) {
						CorePlugin.logError(e);
					} catch (IllegalAccessException e) {
						CorePlugin.logError(e);
					} catch (ClassNotFoundException e) {
						CorePlugin.logError(e);
					}
				} catch (CoreException e) {
					CorePlugin.logError(e);
				}
				// Key is the id with the first "_buildtool" removed, e.g. "cobol_buildtool"
				// becomes "cobol", matching the prefix read in provideBuildListener. Hashtable
				// rejects null values, so when bl is null this put throws, the outer catch logs
				// it, and that tool gets no entry.
				fhBuildListeners.put(sId.replaceFirst("_buildtool", ""), bl);
			} catch (Exception e) { // No corresponding BuildParticipant for this build tool.
				CorePlugin.logError(e);
			}
		}
	}

	/**
	 * @see BuildLogger#buildStarted(BuildEvent)
	 */
	public void buildStarted(BuildEvent event) {
		if (logView != null)
			logView.setErrorMessageDisplayed(false);
		// Lets the first failure of this build add exactly one problem marker; buildFinished
		// clears it.
		fbMarkersRemoved = true;

		if (fMonitor != null && BuildHandler.isBuildRunning()) {
			fMonitor.subTask(com.fenrenix.os2200.i18nSupport.Messages.getString("BuildLogger.Build_Started_2")); //$NON-NLS-1$
		}

		// Invoke all the BuildListener interface methods
		Enumeration e = fhBuildListeners.elements();
		BuildListener element;
		while (e.hasMoreElements()) {
			element = (BuildListener) e.nextElement();
			// Each listener runs in its own try, so one failing listener does not stop the rest.
			try {
				element.buildStarted(event);
			} catch (Exception ex) {
				CorePlugin.logError(ex);
			}
		}
	}

	/**
	 * @see BuildLogger#buildFinished(BuildEvent)
	 */
	public void buildFinished(BuildEvent event) {
		// Invoke all the BuildListener interface methods
		Enumeration e = fhBuildListeners.elements();
		BuildListener element;
		while (e.hasMoreElements()) {
			element = (BuildListener) e.nextElement();
			try {
				element.buildFinished(event);
			} catch (Exception ex) {
				CorePlugin.logError(ex);
			}
		}

		String SMessageToLog = null;
		if (fsExceptionMessages != null)
			SMessageToLog = fsExceptionMessages.toString();
		if (SMessageToLog != null && SMessageToLog.length() > 0) {
		}

		boolean bErrorMessageDisplayed = false;
		if (logView != null)
			bErrorMessageDisplayed = logView.isErrorMessageDisplayed();

		Throwable ex = event.getException();
		// The success line is written only when the build was not cancelled, no error was shown in
		// the console, no exception ended the build, and the build is still running.
		if (buildCancelled || bErrorMessageDisplayed || ex != null || !BuildHandler.isBuildRunning()) {
			if (buildCancelled) {
				// A cancellation replaces the event's exception, so the branch below logs it at
				// priority 2 instead of treating it as a failure.
				event.setException(new OperationCanceledException());
				ex = event.getException();
			}
		} else {
			if (logView != null)
				logView.logMessageInLogConsole(com.fenrenix.os2200.i18nSupport.Messages.getString("BuildLogger.Build_Successful_4"), 2, fPriorityFilter); //$NON-NLS-1$
		}

		// Flag indicating that some exception occured during the course of the build.
		boolean bBuildExceptionThrown = false;

		// Get the build exception for the event
		if (ex != null) {
			String sMessage = ex.getMessage();
			String sMessageToBeDisplayed = null;

			// When the message is only the InvocationTargetException name, nothing extra is shown;
			// only the failure line appears.
			if (sMessage != null && !sMessage.equals("java.lang.reflect.InvocationTargetException")) { //$NON-NLS-1$
				sMessageToBeDisplayed = ex.toString();
			}

			// The exception is an OperationCanceledException
			if ((ex instanceof OperationCanceledException)) {
				if (logView != null && sMessage != null) {
					logView.logMessageInLogConsole(sMessage, 2, fPriorityFilter);
				}
			} else if (ex instanceof BuildCanceledException) {
				if (logView != null && sMessageToBeDisplayed != null) {
					logView.logMessageInLogConsole(sMessageToBeDisplayed, 2, fPriorityFilter);
				}
			}
			// The exception is some runtime exception
			else {
				// Any other exception counts as a build failure.
				bBuildExceptionThrown = true;
				if (logView != null && sMessageToBeDisplayed != null)
					logView.logMessageInLogConsole(sMessageToBeDisplayed, Project.MSG_ERR, fPriorityFilter);
			}
		}

		// Report the build failure in the Log Console and as a problem marker
		if (bErrorMessageDisplayed || bBuildExceptionThrown) {
			if (BuildHandler.isBuildRunning()) {
				if (logView != null)
					logView.logMessageInLogConsole(Messages.getString("BuildLogger.Build_Failed_5"), Project.MSG_ERR, fPriorityFilter); //$NON-NLS-1$

				// At most one problem marker per build.
				if (fbMarkersRemoved) {

					TaskViewhelper.getDefault().addProblemMarker("org.eclipse.cobol.core.problem", fProject, Messages.getString("BuildLogger.BuildFailed"), IMarker.SEVERITY_ERROR, 2,
							null, null, null);

					fbMarkersRemoved = false;
				}

			}
		}

		// Flush the contents of the Log Console
		logView.flush();
	}

	/**
	 * @see BuildLogger#messageLogged(BuildEvent)
	 */
	public void messageLogged(BuildEvent event) {
		// Log only those messages whose console priority is at most 2
		if ((logView.toConsolePriority(event.getPriority()) <= 2)) {
			String sMessage = event.getMessage();
			if (sMessage != null && sMessage.length() > 0) {
				// Lines shaped like stack frames, e.g. "at pkg.Cls.run(Cls.java:12)", are
				// collected rather than forwarded.
				if (sMessage.trim().startsWith("at ") && sMessage.trim().endsWith(")")) { //$NON-NLS-1$ //$NON-NLS-2$
					fsExceptionMessages.append(sMessage);
					fsExceptionMessages.append(ICommonConstants.EOL);
				} else if (currentListener != null) {
					try {
						currentListener.messageLogged(event);
					} catch (Exception ex) {
						CorePlugin.logError(ex);
					}
				}
			}
		}
	}

	/**
	 * @see BuildLogger#targetStarted(BuildEvent)
	 */
	public void targetStarted(BuildEvent event) {
		// Determine the build tool that generated this event and invoke the listener for that particular build tool
		BuildListener bl = provideBuildListener(event);
		currentListener = bl;
		if (currentListener != null) {
			try {
				currentListener.targetStarted(event);
			} catch (Exception ex) {
				CorePlugin.logError(ex);
			}
		}
	}

	/**
	 * @see BuildLogger#targetFinished(BuildEvent)
	 */
	public void targetFinished(BuildEvent event) {
		// One unit of work per finished target.
		if (fMonitor != null)
			fMonitor.worked(1);
		//Determine the build tool that generated this event and invoke the listener for that particular build tool
		BuildListener bl = provideBuildListener(event);
		currentListener = bl;
		if (currentListener != null) {
			try {
				currentListener.targetFinished(event);
			} catch (Exception ex) {
				CorePlugin.logError(ex);
			}
		}
		if (logView != null) {
			logView.flush();
		}
	}

	/**
	 * @see BuildLogger#taskStarted(BuildEvent)
	 */
	public void taskStarted(BuildEvent event) {
		checkCanceled();

		Target t = event.getTarget();
		String sDesc = t.getDescription();
		if (sDesc != null && fMonitor != null)
			fMonitor.subTask(sDesc);

		// E.g. "compile" + "Compiling" gives "compileCompiling", so each target description is
		// logged once per logger instance, even when several tasks start.
		String sUniqueMessageName = t.getName() + sDesc;
		if (sDesc != null && sDesc.length() > 0 && !alLoggedMessages.contains(sUniqueMessageName)) {
			if (logView != null) {
				logView.logMessageInLogConsole(sDesc, 2, fPriorityFilter);
				// Recorded only when actually logged.
				alLoggedMessages.add(sUniqueMessageName);
			}
		}

		// Determine the build tool that generated this event and invoke the listener for that particular build tool
		BuildListener bl = provideBuildListener(event);
		currentListener = bl;
		if (currentListener != null) {
			try {
				currentListener.taskStarted(event);
			} catch (Exception ex) {
				CorePlugin.logError(ex);
			}
		}
	}

	/**
	 * @see BuildLogger#taskFinished(BuildEvent)
	 */
	public void taskFinished(BuildEvent event) {
		checkCanceled();

		//Determine the build tool that generated this event and invoke the listener for that particular build tool
		BuildListener bl = provideBuildListener(event);
		currentListener = bl;
		if (currentListener != null) {
			try {
				currentListener.taskFinished(event);
			} catch (Exception ex) {
				CorePlugin.logError(ex);
			}
		}
	}

	/**
	 * If the current automatic build is canceled by user, throw a runtime exception
	 */
	private void checkCanceled() {
		// During an automatic build the check is queued on the display thread, so its exception is
		// raised there, not in this Ant event; only the buildCancelled flag carries over to
		// buildFinished.
		if (CorePlugin.getDefault().isAutoBuildRunning()) {
			Display.getDefault().asyncExec(new Runnable() {
				public void run() {
					throwIfCanceled();
				}
			});
		} else {
			throwIfCanceled();
		}
	}

	/**
	 * Set when cancellation is seen and never reset by this class.
	 */
	boolean buildCancelled = false;

	/**
	 * Check if the build process is cancelled
	 */
	public void throwIfCanceled() throws BuildCanceledException {
		// With no monitor, the build is never treated as cancelled.
		if (fMonitor != null && fMonitor.isCanceled()) {
			buildCancelled = true;
			throw new BuildCanceledException(Messages.getString("BuildLogger.BuildCanceled")); //$NON-NLS-1$
		}
	}

	/**
	 * Provide the BuildListener for the corresponding build tool. 
	 * @param event
	 * @return The BuildListener
	 */
	private BuildListener provideBuildListener(BuildEvent event) {
		BuildListener bl = null;
		try {
			if (event != null && event.getTarget() != null && event.getTarget().getName() != null) {
				// Determine the build tool ID that generated this event.
				int iHiphenPos = event.getTarget().getName().indexOf("-");
				if (iHiphenPos >= 0) {
					String sBuildToolId = event.getTarget().getName().substring(0, iHiphenPos).trim();
					bl = (BuildListener) fhBuildListeners.get(sBuildToolId);
				}
			}
		} catch (NullPointerException e) {
			CorePlugin.logError(e);
		} catch (Exception e) {
			CorePlugin.logError(e);
		}
		return bl;
	}

	/**
	 * Custom exception class that is thrown when the user cancels the build action
	 * 
	 */
	class BuildCanceledException extends BuildException {

		private static final long serialVersionUID = 1L;

		public BuildCanceledException() {
			super();
		}

		public BuildCanceledException(String msg) {
			super(msg);
		}
	}

	/**
	 * @see BuildLogger#setEmacsMode(boolean)
	 */
	public void setEmacsMode(boolean emacsMode) {
		// No implementation
	}

	/**
	 * @see BuildLogger#setErrorPrintStream(PrintStream)
	 */
	public void setErrorPrintStream(PrintStream err) {
		// No implementation
	}

	/**
	 * @see BuildLogger#setMessageOutputLevel(int)
	 */
	public void setMessageOutputLevel(int level) {
		// Converts the Ant level to a console priority, replacing the default of 2.
		fPriorityFilter = logView.toConsolePriority(level);
	}

	/**
	 * @see BuildLogger#setOutputPrintStream(PrintStream)
	 */
	public void setOutputPrintStream(PrintStream output) {
		// No implementation
	}

	private StringBuffer fsExceptionMessages;

}
