package com.fenrenix.tde.core;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.os2200.util.UtilLogger;
import com.fenrenix.tde.core.dialog.OS2200BuildStreamDialog;
import com.fenrenix.tde.core.utils.PreferenceStoreHelper;
import com.fenrenix.tde.core.views.OS2200ConsoleView;
import com.fenrenix.tde.core.views.OS2200EndSummaryView;
import com.fenrenix.telnet.lib.hostaccount.HostAccount;
import com.fenrenix.telnet.lib.hostaccount.LoginAccount;
import com.fenrenix.telnet.lib.session.ISession;
import com.fenrenix.telnet.lib.session.Session;

import java.io.File;
import java.text.DateFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.QualifiedName;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.views.markers.ProblemsView;
import org.eclipse.ui.texteditor.MarkerUtilities;

/**
 * Eclipse calls build for full, incremental and auto builds; every return path yields null, so the
 * builder never asks for other projects' deltas.
 */
public class OS2200Builder extends IncrementalProjectBuilder {

	/**
	 * parseElt and getWorkfileFromECL return this when the ECL has no space after its first word,
	 * so a file lookup then searches for this literal name and usually finds nothing.
	 */
	private static final String UNKNOWN = "<Unknown>";
	private static final String PRT_I = "@prt,i";
	/**
	 * The severity words keep their surrounding spaces because processACOB compares
	 * decodeACOBSeverity's result against WARNING and REMARK with equals and builds the marker
	 * text from it; every other word, including the unknown case, gives an error marker.
	 */
	private static final String FATAL=" Fatal ";
	private static final String SEVERE=" Severe ";
	private static final String MINOR=" Minor ";
	private static final String WARNING=" Warning ";
	private static final String REMARK=" Remark ";
	private static final String DML = " @DML$. ";
	private final String EMPTY_STR = "";
	private final String HASH = "#";

	private boolean admlpFlag = false;
	private boolean mapFlag = false;
	private boolean acobFlag = false;
	private boolean ucobflag = false;
	/**
	 * Static, so its value is shared by every builder instance; processLINK sets it true only for
	 * the span of one processUCSMarker call, where it forces the marker line number to 0.
	 */
	private static boolean linkFlag = false;
	/**
	 * CIFS path of the element source that inLines was last read from; the ADMLP branch of
	 * processUCSMarker rereads the source only when this path changes. processACOB declares locals
	 * with the same two names, so it does not touch these fields.
	 */
	private String inFilePath = "";
	private String prevFilePath="";
	private IProject ip;
	private Date buildDate = null;
	private String currentEltName = "";
	/**
	 * Set by compareWorkfiles when the ECL names a workfile other than the project's;
	 * createMarkers then re-derives the element name from currentECL before its second lookup.
	 */
	private boolean isDifferentFromWorkfile = false;
	private IFile currentFile = null;
	private String currentECL = "";
	/**
	 * Link entries loaded by parseErrors from OS2200ProjectUpdate.getLinks; findFile iterates this
	 * list, so it depends on parseErrors having run first in the same build.
	 */
	private ArrayList esoList = null;
	/**
	 * Start-of-entry string copied from the session after the commands finish; doBuild replaces
	 * its first character with '>' in all output it keeps.
	 */
	private String SOE;

	/**
	 * processACOB stores here the last ECL line it meets inside a listing; parseErrors then parses
	 * that text as the next ECL instead of reading a new transcript line.
	 */
	private String nextECL;

	private LoginAccount ll;

	private String projectName;
	private String workFileName;
	private boolean debugBuild = false;


	private static final String copyi = "@copy,i  %bkFile, %wkfile%ename/%version . \n";
	private static final String bkfl = "%bkFile";
	private static final String wkfl = "%wkfile";
	private static final String enm  = "%ename";
	private static final String vers = "%version";
	/**
	 * Recreated by each parseErrors call; key is the upper-cased output name (onp) of an ADMLP
	 * step and value its upper-cased input name (inp). processACOB and getADMLPOp use it to map a
	 * generated element back to its source.
	 */
	private Hashtable<String, String> admlpMap;
	/**
	 * When the collected output contains this prompt, doBuild shows a message and stops sending
	 * stream lines.
	 */
	private static final String enterup = "Enter your user-id/password and clearance level:";
	private String inEltName = "";
	/**
	 * Input and output element names from the last parseCurrentECL call; they keep their previous
	 * values when the ECL has no space.
	 */
	private String inp = "", onp = "";
	/**
	 * inLines is the text of the element source last read, and latestCount is the index in inRec
	 * where the next search for an error's source line begins, so repeated errors match later
	 * lines instead of the first equal one.
	 */
	private String inLines = "";
	private int latestCount = 0;
	private int latestLineCount = 0;
	private int fstSpace, fstComma, fstPeriod;
	private String hostId = "";
	private String[] inRec, inRecUCOB;

	// Build stream details
	private String buildStreamFile = "";
	private boolean fileInBuildStream = false;

	private String fileContent = "";
	/**
	 * Listing line number of the previous UCOB error; findLineNum steps latestLineCount back by
	 * one when the same number repeats, so the same source line can match again.
	 */
	private int previousLineNo = 0;

	// used for filtering Cond codes
	private final String Info_Msg = "I:00";
	private final String Held_Msg = "held for";
	private final String Add_Cmd = "@add";
	private final String Cons_Cmd = "@@";
	// used for normalizing ACOB listing lines
	private final String DIGITS = "123456789";
	private final String SPACES = "         ";

	boolean selection = false;

	static ProblemsView hView = null;

	private String flexBldStream = null;
	//used to prevent the build while select cancel on build stream dialog box
	private boolean buildStreamContinue;
	/**
	 * Written from the UI thread inside doSaveBeforeBuild's runnable and read by the build thread
	 * after syncExec returns.
	 */
	private boolean saveElementStatus;


	/**
	 * Order of work: reset fields, maybe run the flexible dialog, stop for auto builds, look up
	 * the login account, save dirty editors, assemble the stream, sync local files, run doBuild,
	 * replace the project's problem markers, then handle breakpoint files. Any failure other than
	 * cancellation is logged and swallowed, so Eclipse still sees a normal return.
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected IProject[] build(int kind, Map args, IProgressMonitor monitor)
			throws CoreException {
		try {
			OS2200CorePlugin.logger.debug("");
			// Must come first: the builder instance is reused between builds and these fields
			// would otherwise carry the previous transcript's state into this one.
			cleanupVars();
			final IProject proj = getProject();
			String buildStreamProperties = "";
			try {
				buildStreamProperties = proj.getPersistentProperty(OS2200ProjectUpdate.SHOW_FLEX_BUILD_STREAM_PROJECT_PROPERTIES);
				// The dialog is shown only for non-auto builds when the property is "true";
				// syncExec blocks this thread until the dialog closes, so buildStreamContinue is
				// final when tested below.
				if(kind != IncrementalProjectBuilder.AUTO_BUILD && buildStreamProperties != null && Boolean.valueOf(buildStreamProperties)) {
					OS2200CorePlugin.logger.debug("Opening Flexible Buildstream dialog");
					PlatformUI.getWorkbench().getDisplay().syncExec(new Runnable()
					{
						@Override
						public void run()
						{
							OS2200CorePlugin.logger.debug("");
							OS2200BuildStreamDialog buildStreamdialog = new OS2200BuildStreamDialog(PlatformUI.getWorkbench().getDisplay().getActiveShell());
							buildStreamdialog.setProject(proj);
							if (buildStreamdialog.open() == Window.CANCEL) {
								OS2200CorePlugin.logger.info("User cancelled Flexible Buildstream dialog");
								buildStreamContinue = false;
							}
							if(buildStreamContinue) {
								setFlexBldStream(buildStreamdialog.getFileContents());
							}
						}});
					// On Cancel the build state is dropped and the method returns before any host
					// contact.
					if(!buildStreamContinue) {
						forgetLastBuiltState();
						return null;
					}
				}
			} finally {
				// Runs on every exit from the dialog block, including the early return above.
				monitor.done();
			}
			// The flexible dialog step above is skipped for auto builds; auto builds end here
			// without contacting the host.
			if (kind == IncrementalProjectBuilder.AUTO_BUILD) {
				return null;
			}
			ip = getProject();
			OS2200CorePlugin.logger.debug("build called by system "+ip.getName());
			// Dropping the recorded state makes Eclipse treat the next request as a full build.
			forgetLastBuiltState();

			if (PreferenceStoreHelper.elementInUpperCase()) {
				projectName = ip.getName().toUpperCase();
			} else {
				projectName = ip.getName();
			}
			Properties propsIP = OS2200ProjectUpdate.getProperties(ip);
			// With the property unset, flexBldStream is loaded from "buildStream" here, and the
			// else branch below then uses it, so even a Debug build runs the normal stream in that
			// case.
			if(buildStreamProperties == null) {
				//This loads the flexible buildstream editor box based on Show Flexible buildstream option on properties page
				flexBldStream = propsIP.getProperty("buildStream");
			}
			String hostID = propsIP.getProperty("hostID");
			String loginName = propsIP.getProperty("hostID");
			workFileName = propsIP.getProperty("workFile");

			// The account is looked up by the hostID property value; a missing account ends the
			// build with a warning dialog.
			ll = LoginAccount.getLoginAccount(loginName);

			if (ll == null) {
				DisplayUserMessage(Messages.getString("OS2200Builder.err.title"),
						Messages.getString("OS2200Builder.No.Host.Association", ip.getName()));
				return null;
			}
			HostAccount ha = ll.getHostAccount();
			String CifsHostID = ha.getCifsHostId();

			// May be null; doBuild then opens and later logs off its own session, while a saved
			// session is used as is and left open.
			ISession session = getSavedSession();
			String bType = propsIP.getProperty("BuildType", "");
			hostId = CifsHostID;

			debugBuild = bType.equals("Debug");

			if (ll == null) {
				String title = Messages.getString("OS2200Builder.17");
				String msg = Messages.getString("OS2200CorePlugin.13",
						loginName);
				OS2200CorePlugin.logger.info(msg);
				DisplayUserMessage(title, msg);
				HashMap attributes = new HashMap();
				attributes.put(IMarker.SEVERITY, new Integer(
						IMarker.SEVERITY_ERROR));
				MarkerUtilities.setMessage(attributes, msg);
				try {
					MarkerUtilities.createMarker(ip, attributes,
					"org.eclipse.core.resources.problemmarker");
				} catch (Exception ex) {
					OS2200CorePlugin.logger.warn(Messages.getString("OS2200Builder.6"), ex);
				}

				return null;

			} 
			
			// doSaveBeforeBuild returns false when the user's save did not succeed; the build
			// stops without contacting the host.
			if(!doSaveBeforeBuild(ip.getName())){
				PlatformUI.getWorkbench().getDisplay().syncExec(new Runnable() {
					@Override
					public void run() {
						OS2200CorePlugin.logger.error("Not able to save the dirty element while doing build.");
						MessageDialog.openInformation(PlatformUI.getWorkbench().getDisplay().getActiveShell(), 
								Messages.getString("OS2200Builder.doSaveErr"), 
								Messages.getString("OS2200Builder_errorWhileSavingElement"));
					}
				});
				
				return null;
			}


			// Entries are separated by '\r', each "file[,view[,D]]"; an empty value turns off the
			// @free/@prt,i prefix and the whole breakpoint pass.
			String breakpointFiles = propsIP.getProperty("breakpointFiles", "");
			boolean haveBrkptFiles = breakpointFiles.length() != 0;
			String buildStream = "";
			// Only an explicit "false" property selects the stored DebugBuildScript or
			// buildStream; "true" or an unset property uses flexBldStream.
			if (buildStreamProperties != null && !Boolean.valueOf(buildStreamProperties)) { 
				OS2200CorePlugin.logger.debug("Buildstream fetched from project properties");
				if (debugBuild) {
					OS2200CorePlugin.logger.debug("Debug build stream is called.");
					buildStream = propsIP.getProperty("DebugBuildScript");
				} else {

					OS2200CorePlugin.logger.debug("Build stream is called.");
					buildStream = propsIP.getProperty("buildStream");
				}
			} else {
				// When the Flexible buildstream option is selected, the text from the Flexible build stream window is used
				OS2200CorePlugin.logger.debug("Buildstream fetched from flexible buildstream dialog");
				buildStream = flexBldStream;

			}
			String addStream = "";
			
			// doBuild relies on this order: index 0 is @free, index 1 is PRT_I, and the user's
			// stream starts at index 2.
			if (haveBrkptFiles) addStream = "@free \n" + PRT_I + "\n";

			if (buildStream != null) addStream = addStream + buildStream;

			if (addStream.trim().equals("")) {
				DisplayUserMessage(Messages.getString("OS2200Builder.err.title"), Messages.getString("OS2200Builder.19",ip.getName()));
				return null;
			}


			// Each line is one step; the monitor is sized at twice the line count because doBuild
			// calls worked(1) twice for each line sent.
			String[] lines = addStream.split("\n");
			ArrayList<IFile> eltList = new ArrayList<IFile>();
			OS2200CorePlugin.logger.debug("about to start build for "+ip.getName()+", login: "+hostID);

			String bldMonitorMsg = Messages.getString("OS2200Builder.17");
			if (debugBuild) {
				bldMonitorMsg = Messages.getString("OS2200Builder.8");
			}

			String projectType = propsIP.getProperty("ProjectType");
			if (projectType.equals(OS2200ProjectUpdate.ProjectType.LocalProject.name())) {
				// Copy modified local files to the workfile before the build

				String monTask = bldMonitorMsg
				+ Messages.getString("OS2200Builder.syncMoniter", hostID);
				monitor.setTaskName(monTask);
				String workFile = propsIP.getProperty("workFile");

				String cifsPath = OS2200FileInterface.getCIFSFromQualFile(hostId, workFile, "os2200");

				// A connection failure is only reported; the build goes on and the workfile check
				// below may then fail.
				long conResults = OS2200FileInterface.connectCifs(ha, "os2200", true);
				if(conResults != 0L){
					String emsg = OS2200FileInterface.getConnectErrorMsg(conResults, ha, "os2200");
					DisplayUserMessage(Messages.getString("OS2200Builder.17"), Messages.getString("OS2200Builder.20", emsg));
				}				
				File workfilepath = com.fenrenix.os2200.util.TDECoreUtilities.toHostFile(cifsPath);
				// A missing workfile is created on the host before local files are copied into it.
				if(!workfilepath.exists()){
					OS2200FileInterface.createWorkfile(workFile, ll);
				}
				// Cancelling or a failed copy during the upload ends the build before any stream
				// line is sent.
				if (!uploadAndSyncLocalElement(ip, cifsPath, workFile, lines.length*2, monitor))
					return null;

			} else {
				monitor.beginTask(bldMonitorMsg, lines.length * 2);
			}
			String monTask = bldMonitorMsg + " "
			+ Messages.getString("OS2200Builder.52") + " " + projectName;
			monitor.setTaskName(monTask);
			Properties projProps = OS2200ProjectUpdate.getProperties(ip);
			String result = doBuild(ll, lines, monitor, session, ip.getName(),
					projProps);
			// Old problem markers of the whole project are removed before parseErrors creates new
			// ones, so markers reflect only this transcript.
			ip.deleteMarkers("org.eclipse.core.resources.problemmarker", true, IResource.DEPTH_INFINITE);
			showSummary(new BuildOutput(result,1, null, ip), true);

			// True only when parseErrors reached the end of the transcript; the breakpoint pass
			// below runs only then.
			boolean success = parseErrors(ip, result, haveBrkptFiles);

			if (success && haveBrkptFiles) {
				// Split on ',' drops trailing empty parts, so "Q*BK.,VIEW," has two parts (view
				// VIEW, keep file) while "Q*BK.,,D" has three (no view, delete the file
				// afterwards).
				String[] breakpointFVList = breakpointFiles.split("\r");
				String[] breakpointAsCIFS = new String[breakpointFVList.length];
				String[] breakpointFilesList = new String[breakpointFVList.length];
				String[] breakpointViewList = new String[breakpointFVList.length];
				boolean[] breakpointDelFileList = new boolean[breakpointFVList.length];
				for (int i = 0; i < breakpointFVList.length; i++) {
					String fv = breakpointFVList[i];
					String[] pts = fv.split(",");
					switch (pts.length) {
					case 1:
						breakpointFilesList[i] = fv;
						breakpointViewList[i] = null;
						breakpointDelFileList[i] = false;
						break;
					case 2:
						breakpointFilesList[i] = pts[0];
						breakpointViewList[i] = pts[1];
						breakpointDelFileList[i] = false;
						break;
					case 3:
						breakpointFilesList[i] = pts[0];
						if (!pts[1].equals("")) {
							breakpointViewList[i] = pts[1];
						} else
							breakpointViewList[i] = null;
						breakpointDelFileList[i] = true;
						break;
					}
				}
				Date[] breakpointDate = new Date[breakpointFilesList.length];
				boolean[] breakpointNewer = new boolean[breakpointFilesList.length];

				boolean fsBrkpts = Boolean.valueOf(projProps.getProperty("ShareBreakpoints"));
				String fsBkShare = projProps.getProperty("BreakpointShare");
				//
				// Check to see if we have to get the breakpoint files
				//
				if (!fsBrkpts || (fsBkShare != null && !fsBkShare.equals(""))) {
					for (int n = 0; n < breakpointFilesList.length; n++) {
						breakpointNewer[n] = false;

						if (!fsBrkpts) {
							breakpointAsCIFS[n] = OS2200FileInterface.getCIFSFromQualFile(CifsHostID, breakpointFilesList[n], OS2200ProjectUpdate.getShareName(ip));
						} else {
							breakpointAsCIFS[n] = OS2200FileInterface.getSharedBKFile(CifsHostID, breakpointFilesList[n], fsBkShare);
						}
						//
						// Here is where we get the date of the break point file
						//
						String bkFile = breakpointFilesList[n];
						// runECL may open its own session if none is saved; its output is searched
						// for the LAST REF date.
						String PrtFResponse = runECL(hostID, session, monitor,
								"@prt,f " + bkFile);

						breakpointDate[n] = getPRTfTimestamp(PrtFResponse);

						// A file counts as newer when its date is after or equal to buildDate; if
						// getPRTfTimestamp finds no LAST REF it returns buildDate itself, which is
						// then equal, so the file is fetched.
						if (breakpointDate[n] != null) {
							if (buildDate != null) {
								breakpointNewer[n] = buildDate.before(breakpointDate[n]);
								if (!breakpointNewer[n]) {
									breakpointNewer[n] = buildDate.equals(breakpointDate[n]);
								}

							}
						}
					}
					//
					// if buildDate is null, then we should always copy the breakpoint files
					//
					String brkFile = null;
					String pName = ip.getName();

					for (int n = 0; n < breakpointFilesList.length; n++) {
						// success is reset for each file and set by that file's parse; an empty or
						// unparsable file sets it false and the loop stops, leaving later files
						// unprocessed.
						success = true;
						if (breakpointNewer[n] || buildDate == null) {
							brkFile = OS2200FileInterface.getFileAsString(breakpointAsCIFS[n]);
							success = parseErrors(ip, brkFile, false);
							showSummary(new BuildOutput(brkFile,2, breakpointFilesList[n], ip), false);
							// The view's secondary id is "project/view", so each breakpoint view
							// gets its own console; the console is given the host file name and
							// delete flag rather than this method deleting it.
							if (breakpointViewList[n] != null) {
								printResultInConsole(
										brkFile,
										"com.fenrenix.tde.core.views.OS2200BreakpointConsoleView",
										true,
										pName+"/"+breakpointViewList[n],
															breakpointFilesList[n], breakpointDelFileList[n]);
							} else {
								//
								// View file called for is null, check to see if we need to delete the file
								//
								if (breakpointDelFileList[n]) {
									// Without a view the file is deleted here only when the entry
									// had the third part.
									runECL(hostID, session, monitor, "@delete,c "+ breakpointFilesList[n]);
								}
							}
						}
						if (!success) {
							break;
						}
					}
				}
			}
			monitor.done();
		} catch (Throwable t) {
			OS2200CorePlugin.logger.error(Messages.getString("OS2200Builder.8")+ip.getName(), t);
			if (t instanceof OperationCanceledException) {
				throw new OperationCanceledException();
			}
		}
		return null;
	}

	/**
	 * upload and sync the local element in local project
	 * @param pro
	 * @param cifsPath
	 * @param workFile
	 * @param moniterTasknum
	 * @param monitor
	 * @return boolean true if successfully copied elemnt to host for local project else false
	 */
	private boolean uploadAndSyncLocalElement(IProject pro,String cifsPath,String workFile, int moniterTasknum, IProgressMonitor monitor){
		// Local file names are compared upper-cased, so "A.COB" and "a.cob" count as one
		// duplicate; any duplicate stops the upload because both would map to one host element.
		List<IFile> eltList = OS2200FileInterface.getLocalIfileList(pro,new ArrayList<IFile>());
		Set<String> uniqueSet = new HashSet<String>();
		Set<String> duplicateEltList = new HashSet<String>();
		for(IFile file:eltList){
			if(!uniqueSet.add(file.getName().toUpperCase())){
				duplicateEltList.add(file.getName().toUpperCase());
			}
		}
		if(duplicateEltList == null || duplicateEltList.isEmpty()){
			// Total work is the stream size passed in plus one unit per local file.
			monitor.beginTask("", moniterTasknum+eltList.size());
			for(IFile iFile : eltList){
				File localfile = iFile.getRawLocation().toFile();
				File hostfile = com.fenrenix.os2200.util.TDECoreUtilities.toHostFile(cifsPath+File.separator+iFile.getName());

				String localFileTime ="";
				String hostFileTime="";
				// Both times are formatted at medium date and short time before comparing, so a
				// change within the same minute shows as equal and the file is not recopied.
				DateFormat formatter = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT,
						Locale.getDefault());
				localFileTime = formatter.format(hostfile.lastModified());
				hostFileTime = formatter.format(localfile.lastModified());
				UtilLogger.getLogger().debug("Local File Timestamp :- " + localFileTime + 
						": Host File Timestamp :- " + hostFileTime + " for the File"+iFile.getFullPath().toString());
				
				if(!hostfile.exists() || !localFileTime.equals(hostFileTime)){

					monitor.subTask(Messages.getString("OS2200Builder.local.copy", workFile,iFile.getName()));
					// A failed copy ends the build, which would otherwise run on the old host copy.
					if (!OS2200FileInterface.startFileCopy(localfile, hostfile)) {
						return false;
					}
					// Giving the host copy the local time makes the next build see equal times and
					// skip it.
					hostfile.setLastModified(localfile.lastModified());
				}
				// Cancellation is checked after each file, so the file being copied is finished
				// first.
				if(monitor.isCanceled()){
					return false;
				}
				monitor.worked(1);
			}
		} else{
			final StringBuffer errMsg = new StringBuffer();
			// Up to four names are listed; the more-entries message is added only when a fifth
			// exists. With four duplicates all four show and no message; with six, four show plus
			// the message.
			if(duplicateEltList.size() > 1){
				errMsg.append(Messages.getString("OS2200Builder.uploadAndSync.err.1", pro.getName())+"\n\n");
				int count = 1;
				for(Iterator<String> iterator = duplicateEltList.iterator(); iterator.hasNext();){
					if(count < 5)
						errMsg.append("\t"+iterator.next()+"\n");
					if(count == 5){
						errMsg.append(Messages.getString("PasteAction_15"));
						break;
					}
					count++;
				}
				errMsg.append(Messages.getString("OS2200Builder.uploadAndSync.err.2"));
			} else{
				String existingElement = duplicateEltList.iterator().next();
				errMsg.append(Messages.getString("OS2200Builder.uploadAndSync.err.3", existingElement, pro.getName())+"\n\n");
				errMsg.append(Messages.getString("OS2200Builder.uploadAndSync.err.4"));
			}
			if (errMsg.length() > 0) {
				PlatformUI.getWorkbench().getDisplay().syncExec(new Runnable() {
					@Override
					public void run() {
						OS2200CorePlugin.logger.error(errMsg.toString());
						MessageDialog.openInformation(PlatformUI.getWorkbench().getDisplay().getActiveShell(), "Error While building", errMsg.toString());
					}
				});
			}
			// Returning false ends build before any stream line is sent.
			return false;
		}
		return true;
	}

	/**
	 * Clears per-build parse and stream state; buildDate, currentFile, currentEltName and esoList
	 * are not reset here.
	 */
	private void cleanupVars() {
		inFilePath = "";
		prevFilePath = "";
		projectName = "";
		workFileName = "";
		fileInBuildStream = false;
		inEltName = "";
		inp = "";
		onp = "";
		inLines = "";
		latestCount = 0;
		latestLineCount = 0;
		fstSpace = 0;
		fstComma = 0;
		fstPeriod = 0;
		hostId = "";
		inRec = null;
		inRecUCOB = null;
		buildStreamFile = "";
		fileContent = "";
		previousLineNo = 0;
		flexBldStream = null;
		buildStreamContinue = true;
	}

	/**
	 * The session lives in the project's "ProjectSession" session property. Only an active one is
	 * returned; an inactive one is removed from the property so later lookups get null, and any
	 * error also gives null.
	 */
	ISession getSavedSession() {
		try {
			IProject ip = getProject();
			ISession session = (ISession) ip.getSessionProperty(new QualifiedName(
					"com.fenrenix.tde.core", "ProjectSession"));
			if (session == null) {
				return null;
			}
			boolean sessionActive = session.active();
			if (sessionActive) {
				return session;
			}
			ip.setSessionProperty(new QualifiedName("com.fenrenix.tde.core",
			"ProjectSession"), null);
			OS2200CorePlugin.logger.info(Messages.getString("OS2200Builder.3"));
		} catch (Exception e) {
			OS2200CorePlugin.logger.info(Messages.getString("OS2200Builder.4"), e);
		} catch (Throwable t) {
			OS2200CorePlugin.logger.info(Messages.getString("OS2200Builder.4"), t);
		}
		return null;
	}

	/**
	 * Writes to the project's main console view, whose secondary id is the project name.
	 */
	private void printResultInConsole(final String output, boolean clearIt) {
		printResultInConsole(output, "com.fenrenix.tde.core.views.OS2200ConsoleView", clearIt, ip.getName(), null, false);
	}

	/**
	 * Runs on the UI thread and uses the active page of the first workbench window. An existing
	 * summary view is cleared for this project only when clearSummary is true; otherwise the view
	 * is opened and the output added.
	 */
	private void showSummary(BuildOutput opSet, boolean clearSummary) {
		final BuildOutput fBOp = opSet;
		final boolean fclearSummary = clearSummary;

		Display dd = Display.getDefault();
		dd.syncExec(new Runnable() {
			@Override
			public void run() {
				OS2200CorePlugin.logger.debug("writing to the summary: ");
				IWorkbench iW = PlatformUI.getWorkbench();
				IWorkbenchWindow[] windows = iW.getWorkbenchWindows();
				if (windows == null || windows.length <= 0)
					return;
				IWorkbenchPage pg = windows[0].getActivePage();
				IViewReference vr = pg.findViewReference("com.fenrenix.tde.core.views.OS2200EndSummaryView");
				OS2200EndSummaryView eView = null;
				if (vr != null) {
					eView = (OS2200EndSummaryView) vr.getView(true);
					if (eView != null && fclearSummary) {
						eView.clear(ip.getName());
					}
				}
				if (eView == null) {
					try {
						eView = (OS2200EndSummaryView) pg.showView("com.fenrenix.tde.core.views.OS2200EndSummaryView");
					} catch (PartInitException e) {
						OS2200CorePlugin.getDefault().getLog()
						.log(new Status(
								IStatus.ERROR,
								"com.fenrenix.tde.core", 0,
								"", e));
					} catch (Throwable t) {
						OS2200CorePlugin.logger.error("Error creating summary part" + t.getMessage());
					}

				}
				eView.addOutput(fBOp);
			}

		});
	}


	/**
	 * The pair consoleID and name identifies one console view, so separate breakpoint views each
	 * keep their own text. An existing view is optionally cleared and then appended to; a newly
	 * opened view only gets the text. setRawFile is called only when fileName is non-null.
	 */
	private void printResultInConsole(final String output, final String consolID, boolean clearIt, String name, String fileName, boolean delFile) {
		try {
			OS2200CorePlugin.logger.debug("output "+output+" clearit"+Boolean.toString(clearIt));
			final String displayO = output;
			final boolean clearOn = clearIt;
			final String vName = name;
			final String fNamer = fileName;
			final String consoleID = consolID;
			final boolean delFileF = delFile;
			boolean setFile = false;
			if (fNamer != null) {
				setFile = true;
			}
			final boolean stFile = setFile;
			final LoginAccount login = ll;
			Display dd = Display.getDefault();
			dd.syncExec(new Runnable() {
				@Override
				public void run() {
					OS2200CorePlugin.logger.debug("writing to the console: "+displayO);
					IWorkbench iW = PlatformUI.getWorkbench();
					IWorkbenchWindow[] windows = iW.getWorkbenchWindows();
					if (windows == null || windows.length <= 0)
						return;
					IWorkbenchPage pg = windows[0].getActivePage();
					IViewReference vr = pg.findViewReference(consoleID, vName);
					OS2200ConsoleView console = null;
					if (vr != null) {
						console = (OS2200ConsoleView)vr.getView(true);
					}
					if (console != null) {
						if (stFile) {
							console.setRawFile(fNamer, login, delFileF);
						}
						if (clearOn) {
							console.clearOutputText();
						}
						console.setOutputText(displayO);
					} else {
						try {
							console = (OS2200ConsoleView)(Object)pg.showView(consoleID, vName, IWorkbenchPage.VIEW_ACTIVATE);
							if (stFile) {
								console.setRawFile(fNamer, login,delFileF);
							}
							console.setOutputText(displayO);
						} catch (PartInitException e) {
							OS2200CorePlugin.getDefault().getLog()
							.log(new Status(
									IStatus.ERROR,
									"com.fenrenix.tde.core", 0,
									"", e));
						} catch (Throwable t) {
							OS2200CorePlugin.logger.error(Messages.getString("OS2200Builder.8")+t.getMessage());
						}
					}
				}

			});
		} catch (Throwable t) {
			OS2200CorePlugin.logger.error(Messages.getString("OS2200Builder.8"), t);
		}
	}

	/**
	 * Public entry that clears the named console before writing, used outside this builder.
	 */
	public void callPrintResultInConsole(final String output, String consName) {
		printResultInConsole(output, "com.fenrenix.tde.core.views.OS2200ConsoleView", true, consName, null, false);
	}


	/**
	 * Returns the whole transcript: every chunk of host output, with the session's SOE character
	 * replaced by '>', in the order received. The fields reset at the top are read later by
	 * parseErrors, so calling it without the reset would mix element tracking from a previous run.
	 */
	public String doBuild(LoginAccount loginAccount, String[] streamLines,
			IProgressMonitor monitor, ISession session,
			String projName, Properties projProps) {
		// A saved session has its echo turned off for the build and restored at the end; a new
		// session is logged off with @fin instead.
		boolean localEcho = true;
		acobFlag = false;
		ucobflag = false;
		fileInBuildStream = false;
		buildStreamFile = "";
		latestLineCount = 0;
		previousLineNo = 0;
		String OpString = "";
		ISession ss = null;
		monitorMonitor mm = null;
		try {
			String shr = OS2200ProjectUpdate.getShareName(projProps);
			if (session == null) {
				ss = Session.New(loginAccount);
			} else {
				ss = session;
				localEcho = ss.getLocalEcho();
				ss.setLocalEcho(false);
			}
			OS2200CorePlugin.logger.debug("got the session object");
			// An empty write with clear set empties the project's console before output arrives.
			printResultInConsole(OpString,
					"com.fenrenix.tde.core.views.OS2200ConsoleView", true,
					projName, null, false);
			OS2200CorePlugin.logger.debug("sending commands");
			String errormsg = "";
			Session ssn = (Session) ss;
			if (!ssn.loggedon) {
				errormsg = ss.Login();
			}
			if (errormsg.length() == 0) {
				// The watcher thread interrupts the session if the user cancels, so a blocked
				// getOutput can return.
				mm = new monitorMonitor(monitor, ss);
				new Thread(mm, "BuildMonitor").start();
				int strtInd = 0;
				String breakpointFiles = projProps.getProperty("breakpointFiles", "");
				boolean haveBrkptFiles = breakpointFiles.length() != 0;
				String outpP = "";
				boolean isDisconnected = false;
				// Breakpoint builds send @free and @prt,i synchronously. If the @prt,i reply lacks
				// FURPUR, the file is freed and @prt,i sent once more, so the transcript holds the
				// FURPUR timestamp line that parseErrors looks for.
				if (haveBrkptFiles) {
					ss.SendCommand_ProtocolSpecific(streamLines[strtInd]
					                                            + "\n", false);
					outpP = ss.getOutput();
					if (monitor.isCanceled() || outpP.toLowerCase().contains(
							"session path closed")){
						isDisconnected = true;
					}
					strtInd++;

					if (!isDisconnected && streamLines[strtInd].equals(PRT_I)) {
						OS2200CorePlugin.logger.debug("sending line in PRTI"+ streamLines[strtInd]);
						monitor.worked(1);
						monitor.subTask(streamLines[strtInd]);
						ss.SendCommand_ProtocolSpecific(streamLines[strtInd]
						                                            + "\n", false);
						outpP = ss.getOutput();
						if (monitor.isCanceled() ||
								outpP.toLowerCase().contains("session path closed")) {
							isDisconnected = true;
						}
						if (!isDisconnected && outpP.indexOf("FURPUR") < 0) {
							OS2200CorePlugin.logger.debug("furpur not found for prt,i");
							ss.SendCommand_ProtocolSpecific("@free \n", false);
							outpP = ss.getOutput();
							if (monitor.isCanceled() ||
									outpP.toLowerCase().contains("session path closed")) {
								isDisconnected = true;
							}
							ss
							.SendCommand_ProtocolSpecific(streamLines[strtInd]
							                                            + "\n", false);
							outpP = ss.getOutput();
							if (monitor.isCanceled() ||
									outpP.toLowerCase().contains("session path closed")) {
								isDisconnected = true;
							}
							OS2200CorePlugin.logger.debug("second try at prt,i \n" + outpP);

						}
						Session osr = (Session) ss;
						// The replacement lets checkForLSS and parseECL find prompts as ">@".
						outpP = outpP.replace(osr.SOE.charAt(0), '>');
						OpString = OpString + outpP;
						strtInd++;

						printResultInConsole(
								outpP,
								"com.fenrenix.tde.core.views.OS2200ConsoleView",
								false, projName, null, false);
						OS2200CorePlugin.logger.debug("received output in prti \n" + outpP);

					}
				}
				String outp = "";
				for (int lnind = strtInd; lnind < streamLines.length; lnind++) {
					if (monitor.isCanceled() || outp.toLowerCase().contains(
							"session path closed") || isDisconnected) {
						break;
					}
					OS2200CorePlugin.logger.debug("sending line"+streamLines[lnind]);
					monitor.worked(1);
					monitor.subTask(streamLines[lnind]);
					// buildstream clear ECL
					if (streamLines[lnind].trim().toLowerCase().startsWith(
							Add_Cmd)) {
						String file = streamLines[lnind]
						                          .substring(streamLines[lnind].indexOf(" "));
						buildStreamFile = file.trim();
					}
					// Commands are sent asynchronously, so the sleeps below give output time to
					// arrive: one second for ECL lines not starting "@.", two more for @add lines.
					ss.SendCommandAsync(streamLines[lnind] + "\n");


					// Sleep is called only for ECL
					if (streamLines[lnind].startsWith("@")
							&& !streamLines[lnind].startsWith("@.")
							&& !streamLines[lnind].startsWith(".")) {
						Thread.sleep(1000);
					}
					if(streamLines[lnind].toLowerCase().contains(Add_Cmd)){
						Thread.sleep(2000);
					}
					outp = ss.getOutput() + "\n";
					String[] arrOutput = outp.split("\n");
					boolean waitForSOE = false;
					int idx = arrOutput.length - 1;
					byte[] by = null;
					if (idx >= 0) {
						by = arrOutput[idx].getBytes();
					}
					// Filter of Error Messages
					/*
					 * @PT.@ (Info)  I:0001 USER NOT RECOGNIZED, SYMBIONT SYSTEM.
					 * @PT.@ (Info)  I:0001 DEVICE IS PTR , COST: .00 DOLLARS
					 * @PT.@ (Info)  I:0006 JOB.@PT INITIATED, JOB # = JWJE
					 * @PT.@ (Info)  I:0003 GOOD EVENING
					 * NO-SOE WAIT-LAST) NEED-MAKE-END>
					 *
					 * Therefore, no SOE is seen, hence waitForSOE
					 */

					String ECL = " ";
					String ECLErr = " ";
					String ECLOut = " ";
					boolean isSOE = true;
					boolean isRevisit = false;
					// Waits for the SOE: the loop ends when the last line ends with '>' or its
					// last byte is '?', or when the stream line contains "@@"; until then each
					// partial output is appended to the transcript and console and read again.
					// Cancel or a closed session also ends it.
					while (isSOE) {
						if (idx >= 0) {
							// If the last received line does not end with the greater than sign
							if(arrOutput[idx].trim().endsWith(">") == false
									&& !(arrOutput[idx].startsWith(Info_Msg) 
											&& arrOutput[idx].toLowerCase().contains(Held_Msg))
									&&  haveBrkptFiles) 
							{
								waitForSOE = true;
							}
							else {
								waitForSOE = false;
							}
							if (!(arrOutput[idx].trim().endsWith(">") || by[by.length-1]=='?'
								|| (waitForSOE && by[by.length-1]=='?')
								|| (streamLines[lnind].toLowerCase().contains(Cons_Cmd)))){
								OpString = OpString + outp;
								printResultInConsole(
										outp,
										"com.fenrenix.tde.core.views.OS2200ConsoleView",
										false, projName, null, false);
							} else {
								// Indicates SOE is seen.
								waitForSOE = false;
								monitor.subTask(streamLines[lnind]);
								isSOE = false;
								break;
							}
						}
						// The last line for errors. arrOutput has been reprocessed
						if (!isRevisit) {
							if (idx > 0) {
								ECL = arrOutput[idx - 1].toString().trim();
								// Filter and display only error messages
								if (ECL.startsWith(Info_Msg) && ECL.toLowerCase().contains(Held_Msg)) {
									ECLErr = ECL + "\n" + arrOutput[idx].toString().trim();
									if (idx >= 2)
										ECL = arrOutput[idx - 2].toString().trim();
								} else {
									ECLErr = arrOutput[idx].toString().trim();
								}
								if (!ECL.startsWith("@"))
									ECL = streamLines[lnind].trim();
								if (ECLErr.startsWith(Info_Msg) && ECLErr.toLowerCase().contains(Held_Msg)) {
									if (streamLines[lnind].trim().equalsIgnoreCase(ECL)) {
										monitor.subTask(streamLines[lnind] + "\n" + ECLErr);
									} else {
										monitor.subTask(streamLines[lnind] + ": " + ECL + "\n" + ECLErr);
									}
								} else {
									monitor.subTask(streamLines[lnind]);
								}
							} else if (idx == 0) {
								ECL = arrOutput[idx].toString().trim();
								if (streamLines[lnind].trim().equalsIgnoreCase(ECL) || !ECL.startsWith("@"))
									monitor.subTask(streamLines[lnind]);
								else
									monitor.subTask(streamLines[lnind] + ": " + ECL);
							}
						} else {
							if (idx > 0) {
								ECLOut = arrOutput[idx - 1].toString()
								.trim();
								if (ECLOut.startsWith(Info_Msg)
										&& ECLOut.toLowerCase().contains(Held_Msg)) {
									ECLErr = ECLOut + "\n"
									+ arrOutput[idx].toString().trim();
									if (idx >= 2)
										ECLOut = arrOutput[idx - 2]
										                   .toString().trim();
								} else {
									ECLErr = arrOutput[idx].toString().trim();
								}
								if (ECLOut.startsWith("@"))
									ECL = ECLOut;
								if (ECLErr.startsWith(Info_Msg)
										&& ECLErr.toLowerCase().contains(Held_Msg)) {
									if (streamLines[lnind].trim().equalsIgnoreCase(
											ECL)) {
										monitor.subTask(streamLines[lnind]
										                            + "\n" + ECLErr);
									} else {
										monitor.subTask(streamLines[lnind] + ": "
												+ ECL + "\n" + ECLErr);
									}
								} else {
									monitor.subTask(streamLines[lnind]);
								}
							} else if (idx == 0) {
								ECLErr = arrOutput[idx].toString().trim();

								if (ECLErr.startsWith(Info_Msg)
										&& ECLErr.toLowerCase().contains(Held_Msg)) {
									if (streamLines[lnind].trim().equalsIgnoreCase(
											ECL)) {
										monitor
										.subTask(streamLines[lnind] + "\n"
												+ ECLErr);
									} else {
										monitor.subTask(streamLines[lnind] + ": "
												+ ECL + "\n" + ECLErr);
									}
								} else {
									monitor.subTask(streamLines[lnind]);
								}
							}
						}
						isRevisit = true;

						// The extra one-second wait between reads applies only to breakpoint
						// builds and "@@" lines; other lines are re-read at once.
						if (haveBrkptFiles || streamLines[lnind].toLowerCase().contains(Cons_Cmd)) {
							Thread.sleep(1000);		
						}
						outp = ss.getOutput() + "\n";
						arrOutput = outp.split("\n");
						idx = arrOutput.length - 1;
						if(idx >= 0){
							by = arrOutput[idx].getBytes();
						}
						if (monitor.isCanceled() || outp.toLowerCase().contains(
								"session path closed") || isDisconnected) {
							isSOE = false;
						}
					}
					// The login prompt means the session lost its credentials; remaining lines are
					// not sent and the partial transcript is returned.
					if(outp.indexOf(enterup)>=0){
						DisplayUserMessage(Messages.getString("OS2200Builder.17"), Messages.getString("OS2200Builder.51"));
						break;
					}
					// Only delays while the host reports *WAIT-LAST; outp itself is not refreshed
					// by it.
					PastLastInput(outp, ss);
					Session os = (Session) ss;
					outp = outp.replace(os.SOE.charAt(0), '>');
					OpString = OpString + outp;

					printResultInConsole(
							outp,
							"com.fenrenix.tde.core.views.OS2200ConsoleView",
							false, projName, null, false);
					OS2200CorePlugin.logger.debug("received output ");
					monitor.worked(1);
				}
				if (haveBrkptFiles) {
					boolean fsBrkpts = Boolean.valueOf(projProps.getProperty("ShareBreakpoints"));

					if (fsBrkpts) {
						// With shared breakpoints the files are copied into the share's workfile
						// through the same session before logoff.
						copyiBrkpts(ss, projProps);
					}
				}
				SOE = ((Session) ss).SOE;
				// The watcher is stopped before @fin so it ends even when no cancel happens.
				mm.stopme();				
				if (session == null) {
					ss.SendCommand("@fin \n");
					String msgO = ss.getOutput();
					msgO = msgO.replaceAll("\f", "");
					printResultInConsole(
							msgO,
							"com.fenrenix.tde.core.views.OS2200ConsoleView",
							false, projName, null, false);
					OpString = OpString + msgO;
					OS2200CorePlugin.logger.debug(msgO);
					ss.Logout();
				} else {
					ss.setLocalEcho(localEcho);
				}
				// Reconnects the project's share, through which the parse handlers read element
				// sources by \\host\share paths when no workspace file is found.
				long conResults = OS2200FileInterface.connectCifs(loginAccount.getHostAccount(), shr, true);
				if(conResults != 0L){
					String emsg = OS2200FileInterface.getConnectErrorMsg(conResults, loginAccount.getHostAccount(), shr);
					DisplayUserMessage(Messages.getString("OS2200Builder.17"), Messages.getString("OS2200Builder.20", emsg));
				}				

			} else {
				DisplayUserMessage(Messages.getString("OS2200Builder.17"),
						Messages.getString("OS2200Builder.18", errormsg));
			}
		} catch (Throwable t) {
			// On any failure the watcher is stopped and a session opened here is logged off; the
			// transcript gathered so far is still returned.
			if (mm != null) {
				mm.stopme();
			}
			if (session == null && ss != null && ((Session) ss).loggedon) {
				try {
					ss.Logout();
				} catch (Throwable e) {
					OS2200CorePlugin.logger.debug("Logout after build error failed", e);
				}
			}
			String err = Messages.getString("OS2200Startup.9", projName);
			DisplayUserMessage(Messages.getString("OS2200Builder.17"),
					Messages.getString("OS2200Builder.18"));

			OS2200CorePlugin.logger.error(
					err, t);
			printResultInConsole(err, false);
		}
		// Shows the editor area again and gives focus to the active editor, whichever path ended
		// the build.
		Display.getDefault().syncExec(new Runnable()
		{
			@Override
			public void run()
			{
				try {
					IWorkbench iW = PlatformUI.getWorkbench();
					IWorkbenchWindow[] windows = iW.getWorkbenchWindows();
					if (windows == null || windows.length <= 0)
						return;
					IWorkbenchPage pg = windows[0].getActivePage();
					pg.setEditorAreaVisible(true);
					if (pg.getActiveEditor() != null) {
						pg.getActiveEditor().setFocus();
					}
				} catch (Throwable t) {
					OS2200CorePlugin.logger.debug("Error re-opening editor pane", t);
				}
			}});
		return OpString;
	}
	
	/**
	 * Collects dirty editors of the first window whose file belongs to projName and lets the user
	 * save them through SaveMessageDialog. Returns true when nothing was dirty; otherwise the
	 * dialog's saveStatus.
	 */
	private boolean doSaveBeforeBuild(String projName) {
		
		IWorkbench iW = PlatformUI.getWorkbench();
		IWorkbenchWindow[] windows = iW.getWorkbenchWindows();
		saveElementStatus = true;
		IProject activeProject = null;
		if (windows != null && windows.length > 0) {
			IWorkbenchPage pg = windows[0].getActivePage();
			IEditorPart[] editors = pg.getDirtyEditors();
			final ArrayList<IEditorPart> saveFilesList = new ArrayList<IEditorPart>();

			if (editors != null && editors.length > 0) {

				for (int i = 0; i < editors.length; i++) {
					if (editors[i].getEditorInput() instanceof IFileEditorInput) {
						IFileEditorInput input = (IFileEditorInput) editors[i].getEditorInput();
						IFile file = input.getFile();
						// activeProject ends as the project of the last dirty file examined, which
						// can be another project; that is the one refreshed below.
						activeProject = file.getProject();
						if (projName.equals(activeProject.getName()))
						saveFilesList.add(editors[i]);
					}
				}
			}
			if (saveFilesList.size() > 0) {
				Display disp = Display.getDefault();
				disp.syncExec(new Runnable() {
					public void run() {

						Shell parentShell = new Shell();
						try {
							SaveMessageDialog dialog = new SaveMessageDialog(parentShell, saveFilesList);
							dialog.open();
							saveElementStatus = dialog.saveStatus;
						} finally {
							parentShell.dispose();
						}
						saveFilesList.clear();
					}
				});
			}
		}
		try {
			if(activeProject != null)
				activeProject.refreshLocal(IResource.DEPTH_INFINITE, null);
		} catch (CoreException e) {
			OS2200CorePlugin.logger.error(activeProject.getName() + "not able to refresh\n" + e.getMessage());
		}
		return saveElementStatus;
	}

	/**
	 * Runs one ECL line, opening and closing its own session when none is given. If the reply
	 * lacks FURPUR the line is sent once more. Returns the output, or "" when the account is
	 * missing, login fails or an error occurs.
	 */
	private String runECL(String hostID, ISession iSession,
			IProgressMonitor monitor, String ECLLine) {
		boolean localEcho = true;
		Display dd = Display.getDefault();
		String OpString = "";
		ISession ss = null;
		monitorMonitor mm = null;
		try {
			OS2200CorePlugin.logger.debug("starting the inner build for login"+hostID);
			LoginAccount loginAccount = LoginAccount.getLoginAccount(hostID);
			if (loginAccount != null) {
				if (iSession == null) {
					ss = Session.New(loginAccount);
				} else {
					ss = iSession;
					localEcho = ss.getLocalEcho();
					ss.setLocalEcho(false);
				}
				OS2200CorePlugin.logger.debug("got the session object");
				printResultInConsole(OpString, false);
				OS2200CorePlugin.logger.debug("sending commands");
				String errormsg = "";
				Session ssn = (Session) ss;
				if (!ssn.loggedon) {
					errormsg = ss.Login();
				}
				if (errormsg.length() == 0) {
					mm = new monitorMonitor(monitor, ss);
					new Thread(mm, "BuildMonitor").start();
					String outp = "";
					OS2200CorePlugin.logger.debug("sending line"+ECLLine);
					monitor.worked(1);
					monitor.subTask(ECLLine);
					ss.SendCommand_ProtocolSpecific(ECLLine + "\n", false);

					outp = ss.getOutput();
					PastLastInput(outp, ss);
					if (outp.indexOf("FURPUR") < 0) {
						ss.SendCommand_ProtocolSpecific(ECLLine + "\n", false);

						outp = ss.getOutput();
						PastLastInput(outp, ss);
						OS2200CorePlugin.logger.debug("second brkpt prt,f \n" + outp);

					}
					OpString = OpString + outp;
					printResultInConsole(outp, false);
					OS2200CorePlugin.logger.debug("received as output "+ outp);
					monitor.worked(1);
					SOE = ((Session) ss).SOE;
					mm.stopme();
					if (iSession == null) {
						ss.SendCommand_ProtocolSpecific("@fin \n", false);
						String msgO = ss.getOutput();
						OS2200CorePlugin.logger.debug(msgO);
						ss.Logout();
					} else {
						iSession.setLocalEcho(localEcho);
					}
				} else {
					DisplayUserMessage(Messages.getString("OS2200Builder.17"),
							Messages.getString("OS2200Builder.18", errormsg));
				}
			} else {
				DisplayUserMessage(Messages.getString("OS2200Builder.17"),
						Messages.getString("OS2200CorePlugin.13", hostID));
			}
		} catch (Throwable t) {
			if (mm != null) {
				mm.stopme();
			}
			if (iSession == null && ss != null && ((Session) ss).loggedon) {
				try {
					ss.Logout();
				} catch (Throwable e) {
					OS2200CorePlugin.logger.debug("Logout after build error failed", e);
				}
			}
			String err = Messages.getString("OS2200Startup.9")+ip.getName();
			DisplayUserMessage(Messages.getString("OS2200Builder.17"),
					Messages.getString("OS2200Builder.18"));

			OS2200CorePlugin.logger.error(err, t);
			printResultInConsole(err, false);
		}
		dd.syncExec(new Runnable() {
			@Override
			public void run() {
				IWorkbench iW = PlatformUI.getWorkbench();
				IWorkbenchWindow[] windows = iW.getWorkbenchWindows();
				if (windows == null || windows.length <= 0)
					return;
				IWorkbenchPage pg = windows[0].getActivePage();
				pg.setEditorAreaVisible(true);
				if (pg.getActiveEditor() != null) {
					pg.getActiveEditor().setFocus();
				}
			}
		});
		return OpString;
	}

	/**
	 * Polls every 100 ms until stopme is called, the monitor is cancelled or the thread is
	 * interrupted; only on cancellation does it call InterruptProcess on the session.
	 */
	private class monitorMonitor implements Runnable {
		IProgressMonitor im;
		ISession is;
		boolean goaway = false;

		public monitorMonitor(IProgressMonitor monitor, ISession session) {
			im = monitor;
			is = session;
		}

		public void stopme() {
			goaway = true;
		}

		@Override
		public void run() {
			while (!im.isCanceled()) {
				if (goaway) {
					break;
				}
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					break;
				}
			}
			if (im.isCanceled()) {
				is.InterruptProcess();
			}
		}
	}

	/**
	 * Polls up to five times, one second apart, while the output contains *WAIT-LAST; the polled
	 * text is used only for this check.
	 */
	private void PastLastInput(String soutp, ISession isp) {
		try{
			String chkop = soutp;
			if (chkop.indexOf("*WAIT-LAST") >= 0) {
				int notimes = 0;
				while (notimes < 5 && chkop.indexOf("*WAIT-LAST") >= 0) {
					Thread.sleep(1000);
					chkop = isp.getOutput();
					notimes++;
				}
			}
		}catch(InterruptedException ez){}
	}

	/**
	 * Blocks the calling thread until the user closes the warning dialog on the UI thread.
	 */
	private void DisplayUserMessage(final String title, final String message) {
		final String tle = title;
		final String msg = message;
		Display dd = Display.getDefault();
		dd.syncExec(new Runnable() {
			@Override
			public void run() {
				MessageDialog.openWarning(null, tle, msg);
			}
		});
	}

	private boolean parseErrors(IProject ip, String transcript, boolean console) {
		try {
			int curLine = 0;
			if (transcript != null && !transcript.equals("")) {
				OS2200CorePlugin.logger.debug(ip.getName());
				esoList = OS2200ProjectUpdate
				.getLinks(ip);
				transcript = transcript.replaceAll("\r\n", "\n");
				transcript = transcript.replaceAll("\f", "");
				String[] lines = transcript.split("\n");

				// For "@free\n@prt,i\nFURPUR ..." the text before the FURPUR line splits into two
				// lines, so curLine becomes 2 and the FURPUR line is the first one parsed; the "+
				// 6" skips the six characters of PRT_I.
				if (console) {
					String partPrint = "";
					String[] partLines = null;
					if (transcript.contains(PRT_I))
						partPrint = transcript.substring(transcript.indexOf(PRT_I) + 6).trim();

					if (partPrint != null && !partPrint.isEmpty()) {
						partLines = partPrint.split("\n");
						if (partLines != null && partLines.length > 0) {
							if (partLines[0].startsWith("FURPUR")) {
								String firstLineOfSubsietOfFURPURLine = partLines[0];
								capturePRTiTimestamp(firstLineOfSubsietOfFURPURLine);
								curLine = transcript.substring(0, transcript.indexOf(firstLineOfSubsietOfFURPURLine)).split("\n").length;
							} else
								OS2200CorePlugin.logger.info("Didnt find FURPUR against @prt,i in console build log.");
						} else {
							OS2200CorePlugin.logger.info("Didnt find enough lines after @prt,i in console build log.");
						}
					} else {
						OS2200CorePlugin.logger.info("Didnt find @prt,i in console build log.");
					}
				}

				admlpMap = new Hashtable<String, String>();

				nextECL = null;
				currentECL = null;

				for (;;) {
					if (curLine >= lines.length) {
						return true;
					}
					// After an ACOB listing, curLine already points past the listing, so the
					// stored ECL is parsed without advancing.
					if (nextECL != null) {
						currentECL = parseECL(nextECL, lines, curLine);
						nextECL = null;
					} else {
						// Non-ECL lines come back unchanged, so they fall through every check
						// below and are skipped one at a time.
						currentECL = parseECL(lines, curLine++).toUpperCase();
					}
					currentECL = currentECL.trim();

					// buildstream clear ECL
                    if(currentECL.trim().toLowerCase().startsWith(Add_Cmd)){
                    	// An @add line names the element for later sections that omit it; line
                    	// tracking restarts because a new file's lines are about to be matched.
                    	String file = currentECL.substring(currentECL.indexOf(" "));
                        buildStreamFile = file.trim();
                        // Clearing previous lines
                        previousLineNo = 0;
                        latestLineCount = 0;
                    }
					// Order matters: ACOB is tested before ADMLP, MAP and LINK, and only an other
					// ECL followed by an "LSS-" line before the next ECL goes to processUCS.
					if (checkForAcob(currentECL)) {
						acobFlag = true;
						curLine = processACOB(lines, curLine, console);
						acobFlag = false;
					} else if (checkForADMLP(currentECL)) {
						admlpFlag = true;
						parseADMLP(currentECL);
						curLine = processDML(lines, curLine);
						admlpFlag = false;
					}else if(checkForMAP(currentECL)){
						curLine = processMAP(lines, curLine);
						}
					   else if(checkForLINK(currentECL)) {
						curLine = processLINK(lines, curLine);
						}
					 else {

						if (currentECL.startsWith("@") &&
								curLine < lines.length) {
							int nLine = checkForLSS(lines, curLine);
							if (nLine != -1) {
								if (currentECL.trim().toUpperCase().startsWith("@UCOB"))
									ucobflag = true;
								curLine = processUCS(lines, nLine);
								ucobflag = false;
							}
						}
					}

					// Handlers return the index where they stopped; 0 can only come from a handler
					// that never advanced, which ends the parse as a failure.
					if (curLine == 0) {
						return false;
					}
				}
			}
			return false;
		} catch (Throwable t) {
			OS2200CorePlugin.logger.error(t.getMessage(), t);
		}
		return false;

	}

	private void compareWorkfiles() {
		// Workfile named in the current ECL
		String workfileFromECL = getWorkfileFromECL(currentECL);

		String workfile = workFileName;
		isDifferentFromWorkfile = false;
		// Remove pool from file names
		if (workfile.contains(HASH))
		workfile = workfile.substring(workfile.indexOf(HASH)+1);

		if (workfileFromECL.contains(HASH))
			workfileFromECL = workfileFromECL.substring(workfileFromECL.indexOf(HASH)+1);

		if (!workfile.equalsIgnoreCase(workfileFromECL)) {
			OS2200CorePlugin.logger.info("workFileName: "+workfile+" differs from workfileFromECL: "+workfileFromECL);
			isDifferentFromWorkfile = true;
			currentEltName = EMPTY_STR;
		}
	}

	private String getWorkfileFromECL(String ECL)
	{
		if (ECL == null)
			return EMPTY_STR;
		OS2200CorePlugin.logger.debug(ECL);
		String retval = UNKNOWN;
		int idx = ECL.indexOf(' ');
		if (idx > 0) {
			ECL = ECL.substring(idx + 1);
			idx = ECL.indexOf(',');
			if (idx >= 0)
				ECL = ECL.substring(0, idx);
			idx = ECL.indexOf('.');
			if (idx >= 0)
				ECL = ECL.substring(0, idx + 1);
			ECL = ECL.trim();
			retval = ECL;
		}
		OS2200CorePlugin.logger.debug("returns "+retval);
		return retval;
	}

	boolean checkForAcob(String currentECL) {
		if(currentECL.toUpperCase().startsWith("@ACOB"))
		return true;
		if (currentECL.toUpperCase().startsWith("@")) {
			int dtAc = currentECL.toUpperCase().indexOf(".ACOB");
			if (dtAc > 0){
				int aSgn = currentECL.indexOf("@");
				String ds = currentECL.substring(aSgn, dtAc);
				int asp = ds.indexOf(" ");
				if(asp<0){
					return true;
				}
			}
		}
		return false;
	}
	
   boolean checkForMAP(String currentECL) {
	   if(currentECL.toUpperCase().startsWith("@MAP"))
		  return true;
	  if (currentECL.toUpperCase().startsWith("@")) {
		    int dtAc = currentECL.toUpperCase().indexOf(".MAP");
		    if (dtAc > 0) {
		    	int aSgn = currentECL.indexOf("@");
		    	String ds = currentECL.substring(aSgn, dtAc);
		    	int asp = ds.indexOf(" ");
		        if(asp<0)
		        {
		        	return true;
		        }
		      }
		    }
		  return false;
		  }
   boolean checkForLINK(String currentECL)
   {
	   if(currentECL.toUpperCase().startsWith("@LINK"))
			  return true;
	  if (currentECL.toUpperCase().startsWith("@")) {
		    int dtAC = currentECL.toUpperCase().indexOf(".LINK");
		    if (dtAC > 0) {
		    	int aSgn = currentECL.indexOf("@");
		    	String ds = currentECL.substring(aSgn, dtAC);
		    	int asp = ds.indexOf(" ");
		        if(asp<0)
		        {
		        	return true;
		        }
		    }
	  }
	  return false;
   }
	 
	


	boolean checkForADMLP(String currentECL) {
		if(currentECL.toUpperCase().startsWith("@ADMLP"))
		  			return true;
		  if (currentECL.toUpperCase().startsWith("@")) {
		    int dtAc = currentECL.toUpperCase().indexOf(".ADMLP");
		    if (dtAc > 0) {
		      int aSgn = currentECL.indexOf("@");
		      String ds = currentECL.substring(aSgn, dtAc);
		      int asp = ds.indexOf(" ");
		      if (asp < 0) {
		      return true;

		      }
		    }
		  }
		  return false;
	}


	void parseCurrentECL(String currentECL) {
		fstSpace = currentECL.indexOf(" ");
		if (fstSpace > 0) {
			fstComma = currentECL.indexOf(",", fstSpace);
			fstPeriod = currentECL.indexOf(".", fstSpace);
			if (fstComma > 0) {
				if (fstPeriod > 0 && fstPeriod < fstComma) {
					inp = currentECL.substring(fstPeriod + 1, fstComma);
				}
				else {
					inp = currentECL.substring(fstSpace, fstComma);
				}
				inp = inp.trim();
				if(inp.length() != 0){
					fileInBuildStream = false;
				}

				// An empty input with acobFlag or admlpFlag set means the source came from @add:
				// inp is taken after the first '.' of buildStreamFile and onp after the last comma
				// and its first '.'.
				if (inp.length() == 0 &&
						(acobFlag || admlpFlag) &&
						buildStreamFile != null) {
					fileInBuildStream = true;
					inp = buildStreamFile.substring(buildStreamFile.indexOf(".") + 1);
					onp = currentECL.substring(currentECL.lastIndexOf(",") + 1).trim();
					onp = onp.substring(onp.indexOf(".") + 1);
					return;
				}
				String nxtTerm = currentECL.substring(fstComma + 1);

				if (nxtTerm.contains(",")) {
					nxtTerm = nxtTerm.substring(0, nxtTerm.indexOf(",")).trim();
				}

				if (nxtTerm.contains(".")) {
					onp = nxtTerm.substring(nxtTerm.indexOf(".") + 1).trim();
				}else{
					onp = nxtTerm.trim();
				}
			} else if (fstPeriod > 0) {
				inp = currentECL.substring(fstPeriod + 1).trim();
				onp = inp;
			}
		}
	}

	/**
	 * Records onp to inp so that errors reported against the generated element can be placed in
	 * its source.
	 */
	void parseADMLP(String currentECL) {
		parseCurrentECL(currentECL);
		admlpMap.put(onp.toUpperCase(), inp.toUpperCase());
	}

	 /**
	  * Returns the index of the first line from curline containing "LSS-" past column 0, or -1 if
	  * an ECL line ("@" or ">@") comes first.
	  */
	 int checkForLSS(String[] lines, int curline) {
		    for (int oLine = curline; oLine < lines.length; oLine++) {
		      String mLine = lines[oLine];
		      if (mLine.indexOf("LSS-") > 0) {
		        return oLine;
		      }
		      if ( mLine.startsWith("@") || mLine.startsWith(">@")) {
		        break;
		      }
		    }
		    return -1;
		  }


	/**
	 * Reads diagnostics from the LSS line until "END ", a line starting '@', or the end. *ERROR,
	 * *INT, "** O" and FILE ERROR give errors; *WARNING warnings; *REMARK, *INFO and "++OC" info.
	 * Returns the stopping index, which parseErrors then reads as its next ECL.
	 */
	private int processUCS(String[] lines, int curLine) {
		  currentEltName = parseElt(currentECL);
		if(currentEltName.trim().length() != 0){
			fileInBuildStream = false;
		}
		  //buildstream read elt file name
     if (ucobflag && currentEltName.trim().length() ==0 && !buildStreamFile.isEmpty()){
     	 fileInBuildStream = true;
  		 currentEltName = buildStreamFile.substring(buildStreamFile.indexOf(".")+1);
		    try {
		    		Properties propsIP = OS2200ProjectUpdate.getProperties(ip);
		    		String projectType = propsIP.getProperty("ProjectType");
		    		if (projectType.equals(OS2200ProjectUpdate.ProjectType.LocalProject.name())) {
		    			currentFile = findLocalFile(currentEltName) ;
		    		} else {
		    			currentFile = findFile(currentEltName);
		    		}

		    	} catch (CoreException e) {
		    		OS2200CorePlugin.logger.error(e.getMessage(), e);
		    	}
		    	fileContent = currentFile == null ? "" : OS2200FileInterface.getFileAsString(currentFile.getLocation().toOSString());

		    	inRecUCOB = fileContent.split("\n");
      }
		  for (;;) {
		    if (curLine >= lines.length) {
		      break;
		    }
		    if (lines[curLine].startsWith("END ")) {
		      break;
		    }
		    if (lines[curLine].startsWith("@")) {
		      break;
		    }
		    if (lines[curLine].startsWith("*ERROR")) {
		    	processUCSMarker(IMarker.SEVERITY_ERROR, lines, curLine);
		    } else if (lines[curLine].startsWith("*WARNING")) {
		    	processUCSMarker(IMarker.SEVERITY_WARNING, lines, curLine);
		    } else if (lines[curLine].startsWith("*REMARK")) {
		    	processUCSMarker(IMarker.SEVERITY_INFO, lines, curLine);
		     } else if (lines[curLine].startsWith("*INFO")) {
		    	processUCSMarker(IMarker.SEVERITY_INFO,lines,curLine);
		    } else if (lines[curLine].startsWith("*INT")) {
			    	processUCSMarker(IMarker.SEVERITY_ERROR,lines,curLine);
		    }
		    else if(lines[curLine].startsWith("** O"))
		    	processUCSMarker(IMarker.SEVERITY_ERROR,lines,curLine);
		    else if(lines[curLine].startsWith("++OC"))
		    	processUCSMarker(IMarker.SEVERITY_INFO,lines,curLine);
		    else if(lines[curLine].trim().equals("FILE ERROR"))
		    	processUCSMarker(IMarker.SEVERITY_ERROR,lines,curLine);

		    curLine++;
		  }
		  return curLine;
		}
	private int processDML(String[] lines, int curLine) {
		  for (;;) {
			  if (curLine >= lines.length) {
				break;
			  }

			  if (lines[curLine].startsWith("END ADMLP")) {
				  break;
			  }
			  if (lines[curLine].startsWith("@")) {

				  if(lines[curLine].trim().equalsIgnoreCase("@EOF") ||
						  lines[curLine].trim().equalsIgnoreCase("@FIN") ||
						  lines[curLine].trim().startsWith("@.")) {
				  } else break;

			  }
			  if (lines[curLine].startsWith("ERROR")) {

				  admlpFlag = true;
				  setAdmlpFlag(admlpFlag);
				  processUCSMarker(IMarker.SEVERITY_ERROR, lines, curLine);
				  admlpFlag = false;
			  }

				 curLine++;
		  }
		  return curLine;
    }
	private int processMAP(String[] lines, int curLine) {
		  for (;;) {
			  if (curLine >= lines.length) {
				break;
			  }

			  if (lines[curLine].startsWith("END MAP")) {
				  break;
			  }
			  if (lines[curLine].startsWith("@")) {
				  if(lines[curLine].trim().equalsIgnoreCase("@EOF") ||
						  lines[curLine].trim().equalsIgnoreCase("@FIN") ||
						  lines[curLine].trim().startsWith("@.")) {
				  } else break;
			  }
			  if (lines[curLine].startsWith("*ERROR")) {

				  mapFlag = true;
				  setMapFlag(mapFlag);
				  processUCSMarker(IMarker.SEVERITY_ERROR, lines, curLine);
				  mapFlag = false;

			  }
				 curLine++;
		  }
		  return curLine;
    }
   private int processLINK(String[] lines, int curLine) {
 		  for (;;) {
 			  if (curLine >= lines.length) {
 				break;
 			  }

 			  if (lines[curLine].startsWith("END LINK")) {
 				  break;
 			  }
 			  if (lines[curLine].startsWith("@")) {

 				  if(lines[curLine].trim().equalsIgnoreCase("@EOF") ||
 						  lines[curLine].trim().equalsIgnoreCase("@FIN") ||
 						  lines[curLine].trim().startsWith("@.")) {
 				  } else break;

 			  }
 			  if (lines[curLine].startsWith("*ERROR")) {
 				 linkFlag = true;
 				setLinkFlag(linkFlag);
 				processUCSMarker(IMarker.SEVERITY_ERROR, lines, curLine);
 				linkFlag = false;

 			  }
 				 curLine++;
 		  }
 		  return curLine;
     }
   /**
    * State machine over one listing: state 0 looks for the "ACOB " header, state 1 records source
    * lines and turns "**" diagnostic lines into markers, state 2 (after the object listing header)
    * ignores lines. Returns the index after the listing end.
    */
   private int processACOB(String[] lines, int curLine, boolean console) {
		    int endNumCol = 0;
		    int lineno=0,prelineno=0;
		    int projectErrorCount = 0;
		    int state = 0;
		    int cSCLN=0;
		    int lastIndex = 0;
		    String errLine = "", inQual = "", inFile = "", inFilePath = "", prevFilePath="", shareName = "", prevECL ="";

			boolean skipNextLine = false;
			boolean isDMSProg = false;
		    for (;; curLine++) {
		      String errIDNumber = "", errSeverity = "", errLocation = "", errText = "", errMsg="";
		      String errRWMSF = "";
		      String trimLine = "";
		      int numDigits = 0;

		      if (curLine >= lines.length) {
		        break;
		      }
		      String thisLine = lines[curLine];
		      // The line after "END ACOB" is skipped too when it starts with "COMP", so
		      // parseErrors resumes on the next ECL.
		      if (thisLine.startsWith("END ACOB")) {
		        curLine++;
		        thisLine = curLine < lines.length ? lines[curLine] : "";
		        //
		        // Here it looks like we have to process the strange
		        // condition when the ACOB compiler gives up on a particular
		        // listing, via: an ABORT condition
		        //
		        if (thisLine.startsWith("COMP")) {
		          curLine++;
		        }
		        break;
		      }

		      if(thisLine.startsWith("COMPILE TIME")){
		    	  // It is acob file end update curline for maintaining correct line number
		    	  curLine++;
		    	  break;
		      }

		      // Every ECL seen inside the listing overwrites nextECL, so the last one seen is
		      // parsed next.
		      if (thisLine.startsWith("@") || thisLine.indexOf(">@")>=0) {
		        int stn=thisLine.indexOf("@");
		        nextECL = thisLine.substring(stn);
		      }
		      switch (state) {
		      default:
		        break;
		      case 0: // looking
		        if (projectErrorCount < 3) {
		          if (thisLine.contains("ILLEGAL") ||
		              thisLine.contains("ERROR") ||
		              thisLine.startsWith("SI  ")) {
		            String earlyErrMsg = " Project error " + lines[curLine] +
		            " from ECL: " + currentECL;
		            processACOBMarker(IMarker.SEVERITY_ERROR, earlyErrMsg, 1);
		            projectErrorCount++;
		            break;
		          }
		        }
		        if (thisLine.startsWith("ACOB ")) {
		          state = 1;
		          break;
		        }else  if (thisLine.contains("ASCII COBOL OBJECT LISTING")) {
				        state = 2;
				    }
		        break;
		      case 1:
		        trimLine = thisLine.trim();
		        if (trimLine.length() > 0) {
		          // Re-aligns numbered lines: for "12 345 MOVE A TO B." the first token is dropped
		          // and "345 MOVE A TO B." gets 6 leading spaces, placing the three digits in a
		          // nine-character field.
		          if (DIGITS.indexOf(trimLine.charAt(0))>=0) {
		            if (trimLine.contains(" ")) {
		              trimLine = trimLine.substring(trimLine.indexOf(" ")).trim();
		              if (DIGITS.indexOf(trimLine.charAt(0))>=0) {
		                if (trimLine.contains(" ")) {
		                  numDigits = trimLine.substring(0, trimLine.indexOf(" ")).length();
		                } else {
		                  numDigits = trimLine.length();
		                }
		                if (numDigits <= SPACES.length()) {
		                  trimLine = (SPACES.substring(numDigits)) + trimLine;
		                  thisLine = trimLine;
		                }
		                trimLine = "";
		              }
		            }
		          }
		        }
		        // Diagnostic lines use fixed columns: id 3-7, severity letter 20, location 27-37,
		        // text from 45.
		        if (thisLine.length() > 45) {
		          if (thisLine.substring(1, 3).equalsIgnoreCase("**")) {
		            cSCLN = 0;
		            errIDNumber = thisLine.substring(3, 8).trim();
		            errSeverity = thisLine.substring(20, 21);
		            errLocation = thisLine.substring(27, 38).trim();
		            errText = thisLine.substring(45, thisLine.length()).trim();
		            // errLine holds the last source line recorded before this diagnostic; its text
		            // is what is searched for in the element file.
		            if (errLine.length() > 0) {

		              String InputName="";
			          // Names are re-derived only when the ECL changes; an ADMLP mapping replaces
			          // the element with its source input name.
			          if (prevECL.equals("") || !prevECL.equals(currentECL)){
			        	  //currentECL already is parsed and saved into inp&onp:
			        	  parseCurrentECL(currentECL);
		                  InputName=admlpMap.get(inp);
		                  prevECL = currentECL;
		                  if ((InputName!=null) && InputName!="")
		                      { inEltName=InputName;}
		                  else
		                      { inEltName=inp; }

		                  currentEltName = parseElt(currentECL);
			          }

		              // For workFileName "Q*F." inQual is "Q" and inFile "F" (the last character
		              // is dropped); the path is \\host\share\Q\F\element, or \\host\share\element
		              // when the share state is nShare.
		              int whrstar = workFileName.indexOf("*");

		              if (whrstar > 0) {
						inQual = workFileName.substring(0, whrstar);
						inFile = workFileName.substring(whrstar + 1, workFileName.length() - 1);
						shareName = OS2200ProjectUpdate.getShareName(ip);
						if (OS2200ProjectUpdate.getShareState(ip).toString().equalsIgnoreCase("nShare")) {
							inFilePath = "\\\\" + hostId + "\\" + shareName + "\\"
									+ currentEltName;
						} else {
							inFilePath = "\\\\" + hostId + "\\" + shareName + "\\"
							+ inQual + "\\" + inFile + "\\" + currentEltName;
						}
					}

		              // The source is reread when nothing is cached or the path changed; the
		              // workspace file is read first and the share path used if that fails.
		              if (inLines == null || inLines == "" || !inFilePath.equals(prevFilePath)) {
		            	    try {
		            	    	Properties propsIP = OS2200ProjectUpdate.getProperties(ip);
		            	    	String projectType = propsIP.getProperty("ProjectType");
		            	    	if (projectType.equals(OS2200ProjectUpdate.ProjectType.LocalProject.name())) {
		            	    		currentFile = findLocalFile(currentEltName) ;
		            	    	} else {
		            	    		currentFile = findFile(currentEltName);
		            	    	}
		            	    } catch (CoreException e) {
		            	    	OS2200CorePlugin.logger.error(e.getMessage(), e);
		            	    }
		            	    if(currentFile == null){
		            	    	inLines = OS2200FileInterface.getFileAsString(inFilePath);
		            	    }else{
		            	    	inLines = OS2200FileInterface.getFileAsString(currentFile.getLocation().toOSString());
		            	    	if(inLines == null){
		            	    		inLines = OS2200FileInterface.getFileAsString(inFilePath);
		            	    	}
		            	    }
		                  prevFilePath = inFilePath;
		                  latestCount = 0;
		                  inRec = inLines == null ? new String[0] : inLines.split("\n");
		                  OS2200CorePlugin.logger.debug("Read the input file");
		                  if(fileInBuildStream){
		                	  latestCount = latestLineCount;
		                  }
		            	  }
		              // A second diagnostic on the same listing line steps the search start back
		              // one, so it can match the same source line.
		              if(lineno==prelineno && latestCount > 0){
		            	  latestCount--;
		              }else {prelineno=lineno;}
		              // Searches forward for a line equal after trimming; for DMS programs it also
		              // matches after dropping a leading '*' or a '*' in column 6.
		              for (int i = latestCount; i < inRec.length; i++) {
		                if (errLine.equalsIgnoreCase(inRec[i].trim())) {
		                  cSCLN = i + 1;
		                  latestCount = i+1;
		                  break;
		                }
		                if (isDMSProg) {
		                	if (errLine.startsWith("*") &&
		                			errLine.substring(1).trim().equalsIgnoreCase(inRec[i].trim())) {
			                  cSCLN = i + 1;
			                  latestCount = i+1;
			                  break;
		                	} else if (errLine.length() >= 9 && errLine.charAt(6) == '*' &&
		                			(errLine.substring(0,6) + " " + errLine.substring(7)).
		                				equalsIgnoreCase(inRec[i].trim())) {
			                  cSCLN = i + 1;
			                  latestCount = i+1;
			                  break;
		                	}
		                }
		              }
		            }
		            // With no source match, the last five characters of the text are read as the
		            // line; "... 27" gives 27.
		            if (cSCLN == 0) {

		              lastIndex = errText.length();
		              String trailingNumber = errText.substring(lastIndex - 5, lastIndex).
		                  trim();
		              if (trailingNumber.length() > 0) {
		                try {
		                  cSCLN = Integer.parseInt(trailingNumber.trim());
		                } catch (Exception e) {
		                  cSCLN = 0;
		                }
		              }
		            }
		            // Marker text is severity word, id, text, line and [location]; the break
		            // leaves the switch, so this line is not also checked as a source line.
		            if (errLine.length() > 0) {
		              errRWMSF = decodeACOBSeverity(errSeverity);
		              errMsg = errRWMSF + "  " + errIDNumber
		                  + "  " + errText + "  "
		                  + cSCLN + "[" + errLocation +
		                  "]";
		              int severity = IMarker.SEVERITY_ERROR;
		              if (errRWMSF.equals(WARNING)) {
		                severity = IMarker.SEVERITY_WARNING;
		              } else if (errRWMSF.equals(REMARK)) {
		                severity = IMarker.SEVERITY_INFO;
		              }
		              processACOBMarker(severity, errMsg, cSCLN);
		              break;
		            }
		          }
				}
				// Source listing lines have columns 0-2 and 10-12 blank and something in columns
				// 6-9; the number's end column is found once per listing, and source text starts
				// there, at most at column 23.
				if (thisLine.startsWith("   ", 0) &&
						thisLine.startsWith("   ", 10) && 

						!thisLine.startsWith("    ", 6)) {

					if (endNumCol <= 0) {
		            	endNumCol = findLineNumberEndColumn(thisLine);
			        }

		            if (endNumCol > 0) {
		              try {
		            	String currLine = "";
		            	if (endNumCol < 23)
		            	      currLine = thisLine.substring(endNumCol, thisLine.length());
		            	    else
		            	    	currLine = thisLine.substring(23,thisLine.length());
		            	currLine = currLine.trim();
		            	lineno = Integer.parseInt(thisLine.substring(6, 9).trim());
		            	
		            	// DMS calls are identified
		            	boolean checkCALL = currLine.startsWith("CALL ");
		        		boolean chkDMSCall = false;
		        		if(checkCALL) {
		        			chkDMSCall = currLine.contains("'DBMS'") || 
		        						currLine.contains("'RDAMOVE'");
		        			
		        			isDMSProg = chkDMSCall;
		        			skipNextLine = currLine.endsWith(" USING");
		        		}
		        		if(!chkDMSCall){
		            		// skip DMS calls and the line following a CALL ... USING
		        			if(!skipNextLine)
		        				errLine = currLine;
		        			else {
		        				  skipNextLine = false;
		        			}
		            	}
		              } catch (NumberFormatException nE) {
		              }
		            }
		          }
		        if (thisLine.contains("ASCII COBOL OBJECT LISTING")) {
		          state = 2;
		        }
		      }
		    }
		    // Saves the search position so a later section for the same @add element continues
		    // after it.
		    if(fileInBuildStream){
		    	latestLineCount = latestCount;
		    }
		    return curLine;
		  }
	/*
	 * Returns the column where the line number field of a listing line ends, or 0
	 */
	int findLineNumberEndColumn(String firstLine){
		// Finds the first two space-separated tokens. If the end of the second lies more than 7
		// columns past the end of the first, the first must be numeric and its end is returned;
		// otherwise the second must be. "   12       MOVE X" returns 5; "     12  34 MOVE" returns
		// 11; anything else gives 0.
		int onCol=0, strtCol1=0,endCol1=0,strtCol2=0,endCol2=0;
		while ((onCol<firstLine.length()) && ( firstLine.charAt(onCol)==' ')){
			onCol++;
		}
		if (onCol<firstLine.length())
		{
			strtCol1=onCol;
			while ((onCol<firstLine.length()) && ( firstLine.charAt(onCol)!=' ')){
				onCol++;
			}
			if (onCol<firstLine.length()){
				endCol1=onCol;
				while ((onCol<firstLine.length()) && ( firstLine.charAt(onCol)==' ')){
					onCol++;
				}
				if (onCol<firstLine.length())
				{
					strtCol2=onCol;
					while ((onCol<firstLine.length()) && ( firstLine.charAt(onCol)!=' ')){
						onCol++;
					}
					endCol2=onCol;
					if ((endCol2-endCol1)>7){
						String nm = firstLine.substring(strtCol1,endCol1);
						try {
							int third = Integer.parseInt(nm);
							return endCol1;
						}catch(NumberFormatException nE)
						{
							return 0;
						}
					}
					else {
						String nm = firstLine.substring(strtCol2,endCol2);
						try {
							int third = Integer.parseInt(nm);
							return endCol2;
						}catch(NumberFormatException nE)
						{
							return 0;
						}
					}
				}
			}
		}
		return 0;
	}

	/**
	 * Maps the single severity letter; an unknown letter is logged and returns "[x]Unknown", which
	 * processACOB turns into an error marker.
	 */
	private String decodeACOBSeverity(String errSeverity) {
		if (errSeverity.equalsIgnoreCase("R")) {
			return REMARK;
		} else if (errSeverity.equalsIgnoreCase("W")) {
			return WARNING;
		} else if (errSeverity.equalsIgnoreCase("M")) {
			return MINOR;
		} else if (errSeverity.equalsIgnoreCase("S")) {
			return SEVERE;
		} else if (errSeverity.equalsIgnoreCase("F")) {
			return FATAL;
		} else {
			OS2200CorePlugin.logger.error("["+errSeverity+"]"+
				"Unknown error flag from ACOB.");
		}
			return "["+errSeverity+"]"+"Unknown";
	}

	/**
	 * Parses from the first " 20" with the pattern shown; a failed parse sets buildDate to null,
	 * and a line without " 20" leaves it unchanged.
	 */
	private void capturePRTiTimestamp(String FURPURLine) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy MMM d E HHmm:ss");

		int dateStart = FURPURLine.indexOf(" 20");
		if (dateStart >= 0) {
			ParsePosition pp = new ParsePosition(dateStart);
			buildDate = sdf.parse(FURPURLine, pp);
		}

	}

	/**
	 * Public wrapper so callers outside the builder can set buildDate from a FURPUR line.
	 */
	public void callcapturePRTiTimestamp(String s) {
		capturePRTiTimestamp(s);
	}

	  /**
	   * Parses the date after "LAST REF: "; without that text it returns buildDate itself, which
	   * build then counts as newer. A failed parse returns null.
	   */
	  private Date getPRTfTimestamp(String FURPURLine) {
	    SimpleDateFormat sdf = new SimpleDateFormat("M/d/y' AT 'HH:mm:ss");

	    int dateStart = FURPURLine.indexOf("LAST REF: ") + "LAST REF: ".length();
	    if (FURPURLine.indexOf("LAST REF: ") >= 0) {
	      Date prtFDate = null;
	      ParsePosition pp = new ParsePosition(dateStart);

	      prtFDate = sdf.parse(FURPURLine, pp);

	      return prtFDate;
	    }
	    return buildDate;
	  }
	public boolean waitForCifsFree(ISession sess, String qf) {
		String asgr = "@asg,axz " + qf + "\n";
		String rs = "";
		int done = 0;
		for (int ab = 0; ab < 20; ab++) {
			sess.SendCommand(asgr);
			rs = sess.getOutput();
			if (rs.indexOf("rejected") <= -1 && rs.indexOf("Error") <= -1) {
				break;
			}
			try {
				Thread.sleep(500);
				done = ab + 1;
			}catch(InterruptedException e){
				break;
			}
		}
		if (done == 20) {
			OS2200CorePlugin.logger.info("workfile "+qf +" for project"+ip.getName()+" may not have been freed");
			return false;
		}
		return true;
	}
	/**
	 * Public wrapper over getPRTfTimestamp.
	 */
	public Date callgetPRTfTimestamp(String s) {
		return getPRTfTimestamp(s);
	}

	/**
	 * Null until a FURPUR line with a readable date has been parsed.
	 */
	public Date getbuildDate() {
		return buildDate;
	}

	  //////////////////////////////////////////////////////////////////////////

	  private String parseECL(String orgString, String[] lines, int idx) {
	    // Joins continuation lines: each ';' becomes a space, text from " . " on is cut, and the
	    // next non-blank line is appended. "@ACOB Q*F.SRC,;" plus "Q*F.OBJ" yields "@ACOB
	    // Q*F.SRC,Q*F.OBJ". idx is decremented first because it already points at the first
	    // possible continuation line.
	    int cpos = 0;
	    currentEltName = "";
	    String aline = orgString;
	    idx--;
	    boolean next = false;
	    OS2200CorePlugin.logger.debug(aline);
	    for (;;) {
	      if (aline.indexOf(';') >= 0 || next) {
	        aline = aline.replaceAll(";", " ");
	        cpos = aline.indexOf(" . ");
	        if (cpos >= 0) {
	          aline = aline.substring(0, cpos);
	        }
	      } else {
	        break;
	      }
	      idx++;
	      if (lines[idx].trim().length() == 0) {
	        next = true;
	        continue;
	      }
	      aline = aline + lines[idx];
	      next = false;
	    }
	    aline.replaceAll(";", " ");
	    cpos = aline.indexOf(" . ");
	    if (cpos >= 0) {
	      aline = aline.substring(0, cpos);
	    }
	    // Text after the first ':' is kept behind a new '@', so "@L1:ACOB A.B" becomes "@ACOB
	    // A.B".
	    cpos = aline.indexOf(':');
	    if (cpos >= 0) {
	      aline = "@" + aline.substring(cpos + 1);
	    }
	    aline = aline.replaceAll(", ", ",");
	    OS2200CorePlugin.logger.debug("return "+aline);
	    return aline;
	  }

	  /**
	   *
	   * @param lines String[]
	   * @param idx int
	   * @return String
	   */
	  private String parseECL(String[] lines, int idx) {
	    // Same joining as the other parseECL, read from lines[idx]; a non-ECL line is returned
	    // unchanged, and a ">@" prompt prefix is dropped.
	    int cpos = 0;
	    currentEltName = "";
	    String aline = lines[idx];
	    if (!aline.startsWith("@") && aline.indexOf(">@")<0) {
	      return aline;
	    }
	    if (aline.indexOf(">@")>=0){
	    	int posp = aline.indexOf(">@");
	    	aline = aline.substring(posp+1);
	    }
	    boolean next = false;
	    OS2200CorePlugin.logger.debug(aline);
	    for (;;) {
	      if (aline.indexOf(';') >= 0 || next) {
	        aline = aline.replaceAll(";", " ");
	        cpos = aline.indexOf(" . ");
	        if (cpos >= 0) {
	          aline = aline.substring(0, cpos);
	        }
	      } else {
	        break;
	      }
	      idx++;
	      if (lines[idx].trim().length() == 0) {
	        next = true;
	        continue;
	      }
	      aline = aline + lines[idx];
	      next = false;
	    }
	    aline.replaceAll(";", " ");
	    cpos = aline.indexOf(" . ");
	    if (cpos >= 0) {
	      aline = aline.substring(0, cpos);
	    }
	    cpos = aline.indexOf(':');
	    if (cpos >= 0) {
	      aline = "@" + aline.substring(cpos + 1);
	    }
	    aline = aline.replaceAll(", ", ",");
	    OS2200CorePlugin.logger.debug("return "+aline);
	    return aline;
	  }

	  //////////////////////////////////////////////////////////////////////////
	// adds support for MAP and LINK
	  private void processUCSMarker(int severity, String[] lines, int idx) {
		    OS2200CorePlugin.logger.debug("");

		    if (idx < lines.length)
		    	OS2200CorePlugin.logger.debug("process marker "+lines[idx]);
		    String errorMessage = "";
		    OS2200CorePlugin.logger.debug("process marker current elt"+currentEltName);
		    if (currentFile != null)
		    	OS2200CorePlugin.logger.debug("process marker currentEltName "+currentFile.getName());
		    if (currentEltName.trim().isEmpty()) {
		    	currentEltName = parseElt(currentECL);
		    	if (fileInBuildStream) {
		    		currentEltName = buildStreamFile.substring(buildStreamFile.indexOf(".")+1);
		    	}
		    	OS2200CorePlugin.logger.debug("process marker current elt"+currentEltName);
		    }
		    compareWorkfiles();
		    	    try {
		    	Properties propsIP = OS2200ProjectUpdate.getProperties(ip);
		    	String projectType = propsIP.getProperty("ProjectType");
		    	if (projectType.equals(OS2200ProjectUpdate.ProjectType.LocalProject.name())) {
		    		currentFile = findLocalFile(currentEltName) ;
		    	} else {
		    		currentFile = findFile(currentEltName);
		    	}
		    } catch (CoreException e) {
		    	OS2200CorePlugin.logger.error(e.getMessage(), e);
		    }
		    if (currentFile != null)
		    	OS2200CorePlugin.logger.debug("process marker currentEltName "+currentFile.getName());

		    errorMessage = getMessage(lines, idx);
		    if(errorMessage.startsWith("(LINK")){
		    	errorMessage=errorMessage.replace("(", "");
		    	errorMessage= errorMessage.replace(")*",":");
		    }else if(errorMessage.startsWith("(Map")){
		    	errorMessage=errorMessage.replace("(", "");
		    	errorMessage= errorMessage.replace(")*",":");
		    }

			    idx++;

			    if (!admlpFlag){
			    	// Skips indented continuation lines and the line holding only "v"; for "*ERROR
			    	// ...", "  more", "   v", "00042 MOVE" findLineNum starts at "00042 MOVE" and
			    	// returns 42.
			    	for (;;) {
			    		if (!lines[idx].startsWith(" "))
			    			break;
     				else if (lines[idx].replaceAll(" ", "").equals("v")) {
	     					idx++;
	     					break;
	     				    	}
			    		idx++;
			    	}
			    }
			    int linenum = findLineNum(lines, idx);
			    if(linenum == 0) linenum=1;
		    if(isMapFlag()){
			   	linenum=0;
			}
		    if(isLinkFlag()){
		    	linenum=0;
		    }
		    // The number between the third character of the message and its first '-' becomes the
		    // line; a non-number gives 1.
		    if(isAdmlpFlag()){
		    	String line = errorMessage;
		    	int value = line.indexOf("-");
		    	String sub = line.substring(value + 2).trim();
		    	char[] txt = sub.toCharArray();
		    	String linetxt = line.substring(2,value).trim();
		    	try {
		    		linenum = Integer.parseInt(linetxt);
		    	} catch (NumberFormatException nfe){
		    		linenum = 1;
		    		OS2200CorePlugin.logger.warn(nfe.getMessage(), nfe);
		    	}
		        if (fileInBuildStream) {
		        	int whrstar = workFileName.indexOf("*");
		        	String errLine = "";
		        	int n = 2;
		        	// Walks back from two lines above the current one to the nearest non-blank
		        	// listing line; its text after column 13 is matched against the source.
		        	while (errLine.trim().length()<=0){
		        		 errLine = lines[idx-n];
		        		 n++;
		        	}
		        	int cSCLN = 0;
		        	if (whrstar > 0) {
		        		String inQual = workFileName.substring(0, whrstar);

		        		String inFile = workFileName.substring(whrstar + 1, workFileName.length() - 1);
		        		String shareName = OS2200ProjectUpdate.getShareName(ip);
		        		if (OS2200ProjectUpdate.getShareState(ip).toString().equalsIgnoreCase("nShare")) {
		        			inFilePath = "\\\\" + hostId + "\\" + shareName + "\\"
		    				+ inp;
		        		} else {
		        			inFilePath = "\\\\" + hostId + "\\" + shareName + "\\"
		    				+ inQual + "\\" + inFile + "\\" + inp;
		        		}
		        	}
		        	if (inLines == null || inLines == "" || !inFilePath.equals(prevFilePath)) {
		        		try {
		        			Properties propsIP = OS2200ProjectUpdate.getProperties(ip);
		        			String projectType = propsIP.getProperty("ProjectType");
		        			if (projectType.equals(OS2200ProjectUpdate.ProjectType.LocalProject.name())) {
		        				currentFile = findLocalFile(currentEltName) ;
		        			} else {
		        				currentFile = findFile(currentEltName);
		        			}
		        		} catch (CoreException e) {
		        			OS2200CorePlugin.logger.error(e.getMessage(), e);
		        		}
		        		if (currentFile != null){
		        			inLines = OS2200FileInterface.getFileAsString(currentFile.getLocation().toOSString());
		        		}else {
		        			inLines = OS2200FileInterface.getFileAsString(inFilePath);
		        		}
		        		prevFilePath = inFilePath;
		        		latestCount = 0;
		        		inRec = inLines.split("\n");
		        		OS2200CorePlugin.logger.debug("Read the input file");
		        	}
		        	for (int i = latestCount; i < inRec.length; i++) {
		        		if (errLine.substring(13).trim().equals(inRec[i].trim())) {
		        			cSCLN = i + 1;
		        			latestCount = i+1;
		        			break;
		        		}
		        	}
		        	linenum = cSCLN;
		        }
		    }

		 createMarkers(severity, errorMessage, linenum);
		  }

	/**
	 * With no file resolved, the lookup is tried once more and the element name is prefixed to the
	 * message; if still none, the marker goes on the project itself.
	 */
	private void createMarkers(int severity, String errorMessage, int linenum) {
		    	try {
		    		Map attributes = new HashMap();
		    		attributes.put(IMarker.SEVERITY, new Integer(severity));
		    		MarkerUtilities.setLineNumber(attributes, linenum);

		    		if (currentFile == null) {
		    			if (isDifferentFromWorkfile) {
		    				currentEltName = parseElt(currentECL);
		    			}
		    			Properties propsIP = OS2200ProjectUpdate.getProperties(ip);
		    			String projectType = propsIP.getProperty("ProjectType");
		    			if (projectType.equals(OS2200ProjectUpdate.ProjectType.LocalProject.name())) {
		    				currentFile = findLocalFile(currentEltName) ;
		    			} else {
		    				currentFile = findFile(currentEltName);
		    			}
		    			errorMessage = currentEltName + "  " + errorMessage;
		    		}
		    		if (currentFile == null && isMapFlag())
		    			errorMessage = "MAP Error" + errorMessage;

		    		MarkerUtilities.setMessage(attributes, errorMessage);
		    		try {
		    			IResource res;
		    			if (currentFile == null) {
		    				res = ip ;
		    			} else {
		    				res = currentFile;
		    			}
		    			MarkerUtilities.createMarker(res, attributes,
		    			"org.eclipse.core.resources.problemmarker");
		    		} catch (Exception ex) {
		    			OS2200CorePlugin.logger.warn( ex.getMessage(), ex);
		    		}
		    	} catch (Exception e) {
		    		OS2200CorePlugin.logger.error(e.getMessage(), e);
		    	}
	}

	/**
	 * "FILE ERROR" is returned whole. Otherwise text after the first '(' (or first space) is kept
	 * and its first ')' becomes " -": "*ERROR (1234) BAD NAME" gives "1234 - BAD NAME". Indented
	 * lines up to "v" are appended, except for ADMLP.
	 */
	private String getMessage(String[] lines, int idx) {
		  int cptr=0;

	    if (lines[idx].trim().equals("FILE ERROR"))
	  	  return lines[idx];
		  if (lines[idx].contains("("))
		  	  cptr = lines[idx].indexOf("(");
		    else
		      cptr = lines[idx].indexOf(' ');
		    String msg = lines[idx].substring(cptr + 1).trim();
		    if (msg.contains(")")) {
		      msg = msg.replaceFirst("\\)", " -");
		    }
		    idx++;
		    if(!admlpFlag){
		    	for (;;) {
		    		if (!lines[idx].startsWith(" "))
		    			break;
		    		if(lines[idx].trim().equals("v"))
		    			break;
		        msg = msg + " " + lines[idx].trim();
		        idx++;
		    	}
		    }
			return msg;
		}

	private int findLineNum(String[] lines, int startindex) {
		    int cptr;
		    int linenum = 0;
		    for (int idx = startindex; idx < lines.length; idx++) {
		      cptr = 0;
		      try {
		        while (Character.isDigit(lines[idx].charAt(cptr))) {
		          cptr++;
		        }
		      } catch (Exception e) {
		        cptr = 0;
		      }
		      if (cptr > 0) {
		        try
		        {
		          linenum = Integer.parseInt(lines[idx].substring(0, cptr));
		          String errLine = "";
		          if (ucobflag && fileInBuildStream){
		        	  errLine = lines[idx].substring(cptr).trim();
		        	  OS2200CorePlugin.logger.debug("Read the input file");
		              int cSCLN=0;
		              if(previousLineNo == linenum){
		            	  latestLineCount--;
		              }

		            for (int i = latestLineCount; i < inRecUCOB.length; i++) {
		                if (errLine.equals(inRecUCOB[i].trim())) {
		                  cSCLN = i + 1;
		                  latestLineCount = cSCLN;
		                  break;
		                }
		              }
		              previousLineNo = linenum;
		              linenum = cSCLN;
		          }

		         }
		        catch (Exception e) {
		          linenum = 0;
		        }
		        if (linenum > 0) {
		          return linenum;
		        }
		      }
		    }
		    return linenum;
		  }


	private String parseElt(String ECL) {
		if (ECL == null)
		return EMPTY_STR;
		OS2200CorePlugin.logger.debug(ECL);
		String retval = UNKNOWN;
		int idx = ECL.indexOf(' ');

		if (idx > 0) {
			ECL = ECL.substring(idx + 1);
			idx = ECL.indexOf(',');
			if (idx >= 0) {
				ECL = ECL.substring(0, idx);
			}
			idx = ECL.indexOf('.');

			if (idx >= 0) {
				ECL = ECL.substring(idx+1);
			}

			 ECL = ECL.trim();
	        ECL = ECL.replace('/', '.');
			retval = ECL;
		}
		OS2200CorePlugin.logger.debug("returns "+ retval);
		return retval;
	}

	/**
	 * Returns the first local file whose name equals eltname ignoring case, or null.
	 */
	private IFile findLocalFile(String eltname) {
		IFile retval = null;
		List<IFile> eltList = OS2200FileInterface.getLocalIfileList(ip,new ArrayList<IFile>());
		for(IFile iFile : eltList){
			if (iFile.getName().equalsIgnoreCase(eltname)) {
				retval = iFile;
				break;
			}
		}
		return retval;
	}
	/**
	 * Link entries whose element path does not start with a backslash are resolved through their
	 * linked file's raw location; the last path segment is compared ignoring case. The loop has no
	 * break, so the last matching entry wins.
	 */
	private IFile findFile(String eltname) {
		     IFile retval = null;
		     for (int i = 0; i < esoList.size(); i++) {
		       ElementSelectionObject eso = (ElementSelectionObject) esoList.get(i);
		       String esoelt = eso.elementName;
		       OS2200CorePlugin.logger.debug("find file esoelt element "+esoelt);
		       if (!esoelt.startsWith("\\")) {
		         IResource reso = ip.findMember(eso.linkName);
		         if (reso == null || !(reso instanceof IFile)) {
		        	 OS2200CorePlugin.logger.debug("reso not right");
		         }
		         if (reso == null || !(reso instanceof IFile)) {
		           continue;
		         }
		         esoelt = OS2200ProjectUpdate.getRawLoc( (IFile) reso);
		       }
		       IPath pth = new Path(esoelt);
		       String esoRes = pth.lastSegment();
		       OS2200CorePlugin.logger.debug("find file esoRes "+esoRes);

		       if (esoRes.equalsIgnoreCase(eltname)) {
		         String linkname = eso.linkName;
		         // Find the file by its link name
		         IResource ourfile = ip.findMember(linkname);
		         if (ourfile != null && ourfile instanceof IFile) {
		           retval = (IFile) ourfile;
		         }
		       }
		     }
		     return retval;
		   }
	private void processACOBMarker(int severity, String errorMessage,
				int lineNumber) {
		if (currentEltName == "") {
			currentEltName = parseElt(currentECL);
			if (acobFlag && currentEltName.trim().length()==0 && !buildStreamFile.isEmpty()){
		    		currentEltName = buildStreamFile.substring(buildStreamFile.indexOf(".")+1);
			}

		}
		compareWorkfiles();
		try {
			// Fetching the project properties directly
			Properties propsIP = OS2200ProjectUpdate.getProperties(ip);
			String projectType = propsIP.getProperty("ProjectType");
			if (projectType.equals(OS2200ProjectUpdate.ProjectType.LocalProject.name())) {
				currentFile = findLocalFile(currentEltName) ;
			} else {
				currentFile = findFile(currentEltName);
			}
		} catch (CoreException e) {
			OS2200CorePlugin.logger.error(e.getMessage(),
					e);
		}
		if (currentFile == null) {
			currentFile = getADMLPOp(currentEltName);
		}
		if (lineNumber == 0) {
			lineNumber = 1;
		}
		createMarkers(severity, errorMessage, lineNumber);
	}
	/**
	 * Reverses parseElt's '/' to '.' change so the name matches an admlpMap key; returns the input
	 * element's file or null.
	 */
	IFile getADMLPOp(String currentEltName) {
		String realElt = currentEltName.replace(".", "/");
		realElt = realElt.toUpperCase();
		String orgFileName = admlpMap.get(realElt);
		if ((orgFileName!= null) && orgFileName != "")
		{
		    IFile orgFile = null;
		    try {
		    	Properties propsIP = OS2200ProjectUpdate.getProperties(ip);
		    	String projectType = propsIP.getProperty("ProjectType");
		    	if (projectType.equals(OS2200ProjectUpdate.ProjectType.LocalProject.name())) {
		    		orgFile = findLocalFile(orgFileName) ;
		    	} else {
		    		orgFile =findFile(orgFileName);
		    	}
		    } catch (CoreException e) {
		    	OS2200CorePlugin.logger.error(e.getMessage(), e);
		    }
		    return orgFile;
		}
		return null;
	}

	/**
	 * Runs only when a breakpoint share is set. Entries with '*' after the first character have
	 * their view and delete suffixes dropped and are copied into the share's workfile with the
	 * copyi template.
	 */
	void copyiBrkpts(ISession ss, Properties projProps) {
		OS2200CorePlugin.logger.debug("");
		String op;
		String cpydo;
		String bkFile;
		int whrstar;
		String qname;
		String fname;

		String bkShare = projProps.getProperty("BreakpointShare");
		if (bkShare == null || bkShare.equals(""))
			return;
		ss.SendCommand("@cifsut \n");
		op = ss.getOutput();
		String wkFile = OS2200FileInterface.getQSFfromCIFS(ss, bkShare);
		String bkList = projProps.getProperty("breakpointFiles");
		String[] bks = bkList.split("\r");
		for (String bkfile : bks) {

			whrstar = bkfile.indexOf("*");
			if (whrstar > 0) {
				int whrc = bkfile.indexOf(",");
				if (whrc > 0) {
					bkfile = bkfile.substring(0, whrc);
				}
				qname = bkfile.substring(0, whrstar);
				fname = bkfile.substring(whrstar + 1);
				int whrd = fname.indexOf(".");
				if (whrd > 0) {
					fname = fname.substring(0, whrd);
				}


				cpydo = copyi.replace(bkfl, bkfile);
				cpydo = cpydo.replace(wkfl, wkFile);
				cpydo = cpydo.replace(enm, qname);
				cpydo = cpydo.replace(vers, fname);
				ss.SendCommand(cpydo);
				op = ss.getOutput();
			}
		}
	}


	/**
	 * Read by processUCSMarker to choose the ADMLP line-number rule.
	 */
	public boolean isAdmlpFlag() {
		return admlpFlag;
	}


	public void setAdmlpFlag(boolean admlpFlag) {
		this.admlpFlag = admlpFlag;
	}
	
	public boolean isMapFlag() {
		return mapFlag;
	}


	public void setMapFlag(boolean mapFlag) {
		this.mapFlag = mapFlag;
	}
	
	
	
	/**
	 * Reads the static field, so it reflects any builder instance's setting.
	 */
	public boolean isLinkFlag() {
		return linkFlag;
	}


	public void setLinkFlag(boolean linkFlag) {
		OS2200Builder.linkFlag = linkFlag;
	}


	/**
	 * Called from the dialog runnable on the UI thread before build reads the value.
	 */
	public void setFlexBldStream(String strBldStream) {
		this.flexBldStream = strBldStream;
	}


}
