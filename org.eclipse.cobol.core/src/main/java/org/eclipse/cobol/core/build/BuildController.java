package org.eclipse.cobol.core.build;

import com.fenrenix.os2200.i18nSupport.Messages;

import java.io.File;
import java.text.DateFormat;
import java.util.Date;

import org.eclipse.cobol.core.CorePlugin;
import org.eclipse.cobol.core.build.action.BuildMenubarActionsDelegate;
import org.eclipse.cobol.core.build.action.CleanProjectContextMenuAction;
import org.eclipse.cobol.core.build.action.CompileFileAction;
import org.eclipse.cobol.core.build.ant.AntScriptGenerator;
import org.eclipse.cobol.core.build.util.LogViewHelper;
import org.eclipse.cobol.core.build.util.TaskViewhelper;
import org.eclipse.cobol.core.common.ICOBOLContributor;
import org.eclipse.core.internal.resources.Workspace;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.core.runtime.QualifiedName;

/**
 * This class is responsible for running the Ant build.
 * 
 */
public class BuildController {

	/**
	 * Kept across calls, so every property appended by the constructor or compileCobolSourceFile
	 * is passed to every build run through this controller.
	 */
	private IProject fProject = null;
	private IProgressMonitor fMonitor = null;
	/**
	 * Class name only; it is resolved by the Ant runner's own class loader, not by this plugin.
	 */
	private String BUILD_LOGGER = "org.eclipse.cobol.build.ant.CobolBuildLogger"; //$NON-NLS-1$
	private StringBuffer fsArguments = null;
	/**
	 * Passed only when the stop-on-error preference is off, which is the first argument appended
	 * in the constructor.
	 */
	private static final String FAIL_ON_ERROR = "-Dfoe=false"; //$NON-NLS-1$

	private LogViewHelper logView = LogViewHelper.getDefault();

	/**
	 * Stays 0 until incrementalBuild or reBuild sets it; clean and single-file compile pass
	 * whatever value is already set on to initConsoleView.
	 */
	private int kind = 0;

	/**
	 * Constructor
	 * 
	 * @param project
	 *            Current Project
	 * @param monitor
	 *            ProgressMonitor
	 */
	public BuildController(IProject project, IProgressMonitor monitor) {
		fProject = project;
		fMonitor = monitor;

		// For a project at /ws/p the finished buffer reads: -Dfoe=false -Dproject_location="/ws/p"
		// -Dworkspace_location="/ws" followed by a trailing space. The first property appears only
		// when stop-on-error is off.
		fsArguments = new StringBuffer();

		if (!CommonBuildOptions.isBuildStoppedOnError()) {
			fsArguments.append(FAIL_ON_ERROR);
		}

		String sWorkspaceLocation = ""; //$NON-NLS-1$
		String sProjectLocation = ""; //$NON-NLS-1$

		// If either lookup fails, the error is logged and the build still runs with the initial
		// values.
		try {
			sWorkspaceLocation = fProject.getWorkspace().getRoot()
					.getLocation().toOSString();
			sProjectLocation = fProject.getLocation().toOSString();
		} catch (Exception e) {
			CorePlugin.logError(e);
		}

		fsArguments.append(" "); //$NON-NLS-1$

		// Quoting keeps a location that contains spaces together as one argument.
		fsArguments.append("-Dproject_location=\"" + sProjectLocation + "\""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		fsArguments.append(" "); //$NON-NLS-1$
		fsArguments.append("-Dworkspace_location=\"" + sWorkspaceLocation + "\""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		fsArguments.append(" "); //$NON-NLS-1$
	}

	/**
	 * This method performs the incremental build option.
	 * 
	 * @throws CoreException
	 */
	public void incrementalBuild() throws CoreException {
		kind = IncrementalProjectBuilder.INCREMENTAL_BUILD;
		String[] sExecutionTarget = { "incremental_build" }; //$NON-NLS-1$
		buildExecuter(sExecutionTarget);
	}

	/**
	 * This method performs the full rebuild option.
	 * 
	 * @throws CoreException
	 */
	public void reBuild() throws CoreException {
		// Targets run in array order, so clean_build always finishes before incremental_build
		// starts.
		kind = IncrementalProjectBuilder.FULL_BUILD;
		// case where user selects Rebuild Option, perform Clean and Incremental
		// builds
		String[] sExecutionTarget = { "clean_build", //$NON-NLS-1$
				"incremental_build" }; //$NON-NLS-1$
		buildExecuter(sExecutionTarget);
	}

	/**
	 * This method performs clean option
	 * 
	 */
	public void clean() {

		// A CoreException is swallowed here, so callers see no failure. OperationCanceledException
		// is unchecked and still propagates.
		try {
			String[] sExecutionTarget = { "clean_build" }; //$NON-NLS-1$
			buildExecuter(sExecutionTarget);
		} catch (CoreException e) {
		}

	}

	/**
	 * Builds the given cobol source file
	 * 
	 * @param file
	 */
	public void compileCobolSourceFile(IFile file) {
		String sCobolAbsoluteFileName = null;
		if (file != null && file.exists()) {
			sCobolAbsoluteFileName = file.getLocation().toOSString();
		}
		if (sCobolAbsoluteFileName == null) {
			return;
		}
		try {
			ICOBOLContributor defaultcontributor = (CorePlugin.getDefault()).getDefaultCOBOLContributor();
			String BuildToolName = null;
			if (defaultcontributor != null) {
				BuildToolName = defaultcontributor.getBuildToolNameForCompileFileAction();
			}
			
			String COBOL_COMPILER_TARGET_NAME = ""; //$NON-NLS-1$
			if (BuildToolName != null) {
				// Only the first "_buildtool" is removed. For example, a tool name "x_buildtool"
				// gives the target "x-FileCompile".
				String targetPrefix = BuildToolName.replaceFirst(
						"_buildtool", ""); //$NON-NLS-1$ //$NON-NLS-2$
				COBOL_COMPILER_TARGET_NAME = targetPrefix
						+ "-" //$NON-NLS-1$
						+ "FileCompile"; //$NON-NLS-1$
			}

			// This is the Ant build target name for compiling COBOL
			// source
			String[] sExecutionTarget = { COBOL_COMPILER_TARGET_NAME };
			// The file-specific properties go into the shared buffer, so they stay there for any
			// later run through this controller.
			fsArguments.append(" "); //$NON-NLS-1$
			QualifiedName qMainFile = null;
			String sMainFile = ""; //$NON-NLS-1$
			try {
				qMainFile = new QualifiedName(
						"org.eclipse.cobol.ui.views.dependency", //$NON-NLS-1$
						"MAIN_FILE"); //$NON-NLS-1$
				sMainFile = fProject.getPersistentProperty(qMainFile);
			} catch (CoreException ce) {
				CorePlugin.logError(ce);
			}
			if (sMainFile!= null && sMainFile.length() > 0) {
				// The stored main file may be a path. Only the part after the last '/' is
				// compared, so "src/a.cbl" becomes "a.cbl".
				if (sMainFile.indexOf("/") > -1) { //$NON-NLS-1$
					sMainFile = sMainFile.substring(sMainFile.lastIndexOf("/")+1, sMainFile.length()); //$NON-NLS-1$
				}
			} else {
				sMainFile = ""; //$NON-NLS-1$
			}
			
			// Compared with the file's name after the last platform separator. On a match "-M" is
			// passed; otherwise a quoted blank is passed, so the property is always defined.
			if (sMainFile.equals(sCobolAbsoluteFileName.substring(sCobolAbsoluteFileName.lastIndexOf(File.separator)+1,sCobolAbsoluteFileName.length()))) {
				fsArguments.append("-Dcobol-MainFileOption=\"-M\""); //$NON-NLS-1$
			} else {
				fsArguments.append("-Dcobol-MainFileOption=\" \""); //$NON-NLS-1$
			}

			fsArguments.append(" -Dcobol-SourceFile=\"" + sCobolAbsoluteFileName + "\"");	 //$NON-NLS-1$ //$NON-NLS-2$		
			buildExecuter(sExecutionTarget);
		} catch (CoreException e) {
			CorePlugin.logError(e);
		}
	}

	/**
	 * Starts the build process
	 * 
	 * @param sExecutionTarget
	 * @throws CoreException
	 */
	public void buildExecuter(String[] sExecutionTarget) throws CoreException {
		// First, clean up the existing problem markers
		TaskViewhelper.removeAllProblemMarkers(fProject);

		// A console is set up only when there is no launcher or the previous one has ended, so a
		// nested call keeps writing to the open console.
		if (LogViewHelper.getDefault().getLauncher() == null
				|| (LogViewHelper.getDefault().getLauncher() != null
						&& LogViewHelper.getDefault().getLauncher()
								.isTerminated()
						))
			LogViewHelper.getDefault().initConsoleView(fProject.getName(),kind);

		try {
		// Inside a builder run the platform already holds the workspace operation, so no second
		// one is opened.
		if (BuildHandler.isBuildRunning()) {
			// there is already a build running in the Current thread so
			// simply invoke the build
			internalbuildExecuter(sExecutionTarget);
		} else {
			// START: WORKSPACE-LOCK
			// Build process does internal operations on workspace resources,
			// therefore
			// it is necessary to lock the workspace for the time we are building
			// the project
			Workspace workspace = (Workspace) ResourcesPlugin.getWorkspace();
			try {
				// The project is the scheduling rule, so the lock covers only this project while
				// Ant works on its files.
				workspace.prepareOperation(fProject, fMonitor);
				workspace.beginOperation(true);
				internalbuildExecuter(sExecutionTarget);
			} catch (OperationCanceledException e) {
				// Records the cancellation with the work manager before rethrowing, so the
				// workspace operation is ended as cancelled.
				workspace.getWorkManager().operationCanceled();
				throw e;
			} finally {
				// Always runs, so the rule is released even on failure. False asks for no build
				// when the operation ends.
				workspace.endOperation(fProject, false);
			}
			// STOP: WORKSPACE-LOCK
		}
		}finally {
			// The launcher is terminated after every run. Because of this, the next call sees a
			// terminated launcher and sets up a fresh console.
			LogViewHelper.getDefault().getLauncher().getProcesses()[0].terminate();
			LogViewHelper.getDefault().getLauncher().terminate();
			TaskViewhelper.getDefault().flush();
		}

	}

	private void internalbuildExecuter(String[] sExecutionTarget)
			throws OperationCanceledException {

		boolean bConsoleToBeCleared = false;
		try {

			String sBuildFile = null;

			// Refresh the project resource
			fProject.refreshLocal(IResource.DEPTH_ZERO,
					new NullProgressMonitor());

			// Clear the Console
			bConsoleToBeCleared = isConsoleToBeCleared();
			if (bConsoleToBeCleared && logView != null) {
				logView.clearConsole();
			}

			printBuildStartMessage();

			// Show the appropriate beginning message in the status bar
			if (BuildHandler.isBuildRunning()) {
				// Only a real project build gets the "build" wording. Clean and file compile
				// called from the menus get the "operation" wording.
				fMonitor.subTask(Messages
						.getString("BuildController.PreparingForBuildMsg")); //$NON-NLS-1$
			} else {
				fMonitor.subTask(Messages
						.getString("BuildController.PreparingForOperationMsg")); //$NON-NLS-1$
			}

			// Show the appropriate started message in the status bar
			if (BuildHandler.isBuildRunning()) {
				fMonitor.subTask(Messages
						.getString("BuildController.BuildStartedMsg")); //$NON-NLS-1$
			} else {
				fMonitor.subTask(Messages
						.getString("BuildController.OperationStartedMsg")); //$NON-NLS-1$
			}

			// Check to see if this is the first time you are building
			// the project
			IFile file = fProject.getFile(CommonBuildOptions
					.getAntScriptFileName());

			// Build the Ant Script (if it does not already exist in the
			// project folder)
			if (!file.exists()) {
				// The script is generated only when build.xml is missing; an existing script is
				// never regenerated here.
				AntScriptGenerator iasg = new AntScriptGenerator(fProject);
				iasg.run();
			}

			// Get the location of the Ant Script
			sBuildFile = fProject.getLocation().toOSString() + '/'
					+ CommonBuildOptions.getAntScriptFileName();

			// Ant Runner
			IAntRunner runner = IAntRunner.getDefault();
			// The runner is a shared singleton, so fields left over from the last run must be
			// reset before any new value is set.
			runner.init(); // Initialize after a previous run
			runner.addBuildLogger(BUILD_LOGGER); // Add our custom build logger
			CorePlugin.getDefault().setProgressMonitor(fMonitor);
			CorePlugin.getDefault().setCurrentProject(fProject);
			// Set Ant script location, arguments and execution targets
			runner.setBuildFileLocation(sBuildFile);
			runner.setArguments(fsArguments.toString());

			// With no targets set, init has left targets null and the script's default target
			// runs.
			if (sExecutionTarget != null) {
				runner.setExecutionTargets(sExecutionTarget);
			}

			// Finally, launch the Ant build
			runner.run(fMonitor);

		} catch (CoreException e) {
			// A build failure is swallowed unless stop-on-error is on and this is not an auto
			// build. In that case it becomes a cancellation, which aborts the enclosing workspace
			// operation.
			if (CommonBuildOptions.isBuildStoppedOnError()) {
				// handle build stop on error case
				boolean bAutoBuildRunning = CorePlugin.getDefault()
						.isAutoBuildRunning();
				// if the build is not an auto build and the user has chosen
				// to stop the build on errors, the operation is cancelled
				if (!bAutoBuildRunning) {
					throw new OperationCanceledException();
				}
			}
		} finally {
			// Runs even after failure or cancellation, so every start message gets a matching end
			// message.
			try {
				fProject.refreshLocal(IResource.DEPTH_ZERO,
						new NullProgressMonitor());

				printBuildEndMessage();

				fMonitor
						.subTask(Messages
								.getString("BuildController.Refreshing_message")); //$NON-NLS-1$
			} catch (CoreException e1) {
				CorePlugin.logError(e1);
			}
		}
	}

	/**
	 * This method prints the build start message
	 * 
	 */
	public void printBuildStartMessage() {

		if (logView != null) {
			// Opens the output element that printBuildEndMessage closes; the two calls must stay
			// paired.
			logView.createNewOutputStructureElement(fProject.getName());
			String dateString = getCurrentDateTimeText();
			if (BuildHandler.isBuildRunning()) {
				logView.logMessageInLogConsole(Messages
						.getFormattedString(
								"BuildLogger.Build_started_at_3", //$NON-NLS-1$
								new String[] { fProject.getName(), dateString }),
						2,
						2);

			} else { // operation other than a project build

				logView.logMessageInLogConsole(dateString,
						2,
						2);
			}
			logView.flush();
		}
	}

	/**
	 * Checks whether the console should be cleared before the operation,
	 * depending on the resource numbers of the build actions
	 * 
	 * @return boolean
	 */
	public static boolean isConsoleToBeCleared() {

		// True only when no project build is running and either all three counters are 0 or the
		// first non-zero counter, checked in the order menubar, clean, compile, equals 1.
		boolean bConsoleToBeCleared = false;

		if (!BuildHandler.isBuildRunning()) {
			int iResourceNo1 = BuildMenubarActionsDelegate.getResourceNumber();
			if (iResourceNo1 == 0) {
				int iResourceNo2 = CleanProjectContextMenuAction
						.getResourceNumber();
				if (iResourceNo2 == 0) {
					int iResourceNo3 = CompileFileAction.getResourceNumber();
					if (iResourceNo3 == 0) {
						bConsoleToBeCleared = true;
					} else if (iResourceNo3 == 1) {
						bConsoleToBeCleared = true;
					}

				} else if (iResourceNo2 == 1) {
					bConsoleToBeCleared = true;
				}
			} else if (iResourceNo1 == 1) {
				bConsoleToBeCleared = true;
			}

		}

		return bConsoleToBeCleared;
	}

	/**
	 * This method prints the build end message
	 * 
	 */
	private void printBuildEndMessage() {

		if (logView != null) {
			String dateString = getCurrentDateTimeText();
			if (BuildHandler.isBuildRunning()) {
				logView
						.logMessageInLogConsole(
								Messages
										.getFormattedString(
												"BuildLogger.Build_finished_at_6", //$NON-NLS-1$
												new String[] {
														fProject.getName(),
														dateString }),
								2,
								2);
				// During a build the separator is written inside the output element. For other
				// operations it is written after the element is closed and the tree refreshed.
				logView
						.logMessageInLogConsole(
								"--------------------------------------------------", //$NON-NLS-1$
								2,
								2);

			} else {
				logView.logMessageInLogConsole(dateString,
						2,
						2);
			}
			logView.flush();
			logView.finishCurrentOutputStructureElement();

			logView.refreshConsoleTree();

			if (!BuildHandler.isBuildRunning()) {
				logView
						.logMessageInLogConsole(
								"--------------------------------------------------", //$NON-NLS-1$
								2,
								2);
				logView.flush();
			}
		}
	}

	public String getCurrentDateTimeText() {
		// Long date with medium time in the default locale.
		return DateFormat.getDateTimeInstance(DateFormat.LONG,
				DateFormat.MEDIUM).format(
				new Date(System.currentTimeMillis()));
	}

}
