package com.fenrenix.tde.debug.core.model;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.core.OS2200FileInterface;
import com.fenrenix.tde.debug.core.DebugStop;
import com.fenrenix.tde.debug.core.OS2200Constants;
import com.fenrenix.tde.debug.core.OS2200DebugPlugin;
import com.fenrenix.tde.debug.core.comm.DebugCallback;
import com.fenrenix.tde.debug.core.comm.DebugListener;
import com.fenrenix.tde.debug.core.comm.DebugSocketControl;
import com.fenrenix.tde.debug.core.comm.MemoryDumpModule;
import com.fenrenix.tde.debug.core.comm.OS2200DebugConnect;
import com.fenrenix.tde.debug.core.comm.ProcedureList;
import com.fenrenix.tde.debug.core.comm.ProgramInfo;
import com.fenrenix.tde.debug.core.comm.StopPoint;
import com.fenrenix.tde.debug.core.comm.TaskInfo;
import com.fenrenix.tde.debug.core.comm.TrapChangePoint;
import com.fenrenix.tde.debug.core.comm.WalkbackPoint;
import com.fenrenix.tde.debug.core.comm.WriterTo2200;

import java.io.IOException;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IMarkerDelta;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.DebugEvent;
import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.IBreakpointManager;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.model.IBreakpoint;
import org.eclipse.debug.core.model.IDebugTarget;
import org.eclipse.debug.core.model.IMemoryBlock;
import org.eclipse.debug.core.model.IMemoryBlockExtension;
import org.eclipse.debug.core.model.IMemoryBlockRetrievalExtension;
import org.eclipse.debug.core.model.IProcess;
import org.eclipse.debug.core.model.IStackFrame;
import org.eclipse.debug.core.model.IThread;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;

/**
 * The debug target of one OS 2200 debug session. It listens on the launch's port (through
 * OS2200DebugConnect) for the host program, and once the program has announced itself it maps
 * the program's element parts to the project's source files, sends the enabled breakpoints as
 * traps and starts the program. Each stop the host reports suspends the tasks that are in PADS
 * and gives them the walkback as stack frames; resume, step and terminate go back to the host
 * as commands.
 */
public class OS2200DebugTarget extends OS2200DebugElement implements IDebugTarget, IMemoryBlockRetrievalExtension {

	/** Words shown for a memory block asked for by expression. */
	static final int MEMORY_WORDS = 64;

	private final ILaunch fLaunch;
	private final IProject fProject;
	OS2200DebugConnect debugConn;
	private final String debugID;
	private final DebugStop firstStop;
	private OS2200BreakpointListener bkptListener;
	private final SingleOpQueue mySOpQueue = new SingleOpQueue();
	/** Lookup name of a source file (as the breakpoint listener forms it) to the program part. */
	private final Hashtable<String, OS2200OmDescriptor> srcToOm = new Hashtable<String, OS2200OmDescriptor>();
	/** Program part to the lookup name of its source file. */
	private final Hashtable<String, String> partToSource = new Hashtable<String, String>();
	/** Threads by task id; changed only while a stop is handled, read by the views at any time. */
	private final Map<String, OS2200Thread> threads = java.util.Collections.synchronizedMap(new LinkedHashMap<String, OS2200Thread>());
	private final Map<String, TaskInfo> taskInfos = new LinkedHashMap<String, TaskInfo>();
	private final Map<String, StopPoint> stopPoints = new Hashtable<String, StopPoint>();
	private ProcedureList procs;
	private String stopTask;
	private volatile boolean started;
	private volatile boolean suspended;
	private volatile boolean terminated;
	private volatile boolean interrupting;
	private int trapId;
	private StartingDebugMonitor monitor;

	public OS2200DebugTarget(ILaunch launch, IProject project, ILaunchConfiguration config) throws CoreException {
		super(null);
		fTarget = this;
		fLaunch = launch;
		fProject = project;
		debugID = config.getAttribute(OS2200Constants.OS2200_Debug_ID, "");
		String stop = config.getAttribute(OS2200Constants.DebugFirstStop, DebugStop.firstLineNoBkpt.toString());
		firstStop = DebugStop.valueOf(stop);
		String portText = config.getAttribute(OS2200Constants.OS2200_Debug_Port_Number, "");
		int port;
		try {
			port = Integer.parseInt(portText.trim());
		} catch (NumberFormatException e) {
			abort("Not a port number: " + portText, e);
			throw e;
		}
		debugConn = new OS2200DebugConnect(project);
		openMonitor();
		debugConn.startDebug(port, debugID, new TargetListener());
		fireCreationEvent();
	}

	/**
	 * Handles what the socket controls report; each call arrives on its own thread.
	 */
	class TargetListener extends DebugListener {
		public void debugCall(DebugCallback dbCB) {
			Object thing = dbCB.getCallThing();
			DebugSocketControl from = dbCB.getCallerControl();
			String task = from == null ? null : from.getTaskId();
			// Only the first connection stands for the session; the others are extra tasks.
			boolean primary = from == null || from.isPrimaryTaskHandler();
			switch (dbCB.getCallType()) {
			case tpMonitorMessage:
				showMonitorTask((String) thing);
				break;
			case tpINITIAL:
				if (primary)
					startSession((ProgramInfo) thing);
				else
					runCommand("go", () -> from.getWriter().run() ? "" : null);
				break;
			case tpTRAP_EXECUTION:
			case tpTRAP_CHANGE:
				stopped((StopPoint) thing, task, DebugEvent.BREAKPOINT);
				break;
			case tpSTEP:
				stopped((StopPoint) thing, task, DebugEvent.STEP_END);
				break;
			case tpTRAP_CONDITION:
			case tpERROR_CONDITION:
				stopped((StopPoint) thing, task, DebugEvent.CLIENT_REQUEST);
				break;
			case tpPROGRAM_EXIT:
			case tpSimpleExit:
			case tpPrestartAbort:
				if (primary)
					endSession();
				break;
			case tpWrongID:
				sendErrorMsg(Messages.getString("OS2200DebugTarget_wrongID", thing, debugID));
				if (primary)
					endSession();
				break;
			case tpPrecipitousTerminate:
				precipitousTerminate();
				break;
			default:
				break;
			}
		}
	}

	/* ---------------- session ---------------- */

	/**
	 * The program has announced itself: check its PADS library, map its parts to sources, send
	 * the breakpoints and let it run to the first stop the launch asked for.
	 */
	void startSession(ProgramInfo init) {
		closeMonitor();
		String level = debugConn.getPadsLibLevel();
		if (level != null && level.length() > 0 && OS2200DebugPlugin.getDefault() != null) {
			String range = null;
			try {
				PadsLibVersionChecker chk = new PadsLibVersionChecker(level);
				if (!chk.isCompatible())
					range = chk.getPadsRange();
			} catch (IllegalArgumentException e) {
				range = e.getLocalizedMessage();
			}
			if (range != null) {
				sendErrorMsg(Messages.getString("OS2200DebugTarget_padsLib", level, range));
				terminateQuietly();
				return;
			}
		}
		WriterTo2200 wr = getWriter();
		try {
			Hashtable<String, String> om = wr.getOMSDD(init.getOmElt());
			if (om != null) {
				for (Map.Entry<String, String> e : om.entrySet()) {
					String key = lookupKey(e.getValue());
					srcToOm.put(key, new OS2200OmDescriptor(fProject, init.getOmElt(), e.getKey()));
					partToSource.put(e.getKey(), key);
				}
			}
			IBreakpointManager bm = getBreakpointManager();
			bkptListener = new OS2200BreakpointListener(this);
			// The listener asks for the active window and may open dialogs, as on the UI thread.
			if (PlatformUI.isWorkbenchRunning())
				Display.getDefault().syncExec(() -> bkptListener.initBrkptSet());
			else
				bkptListener.initBrkptSet();
			bm.addBreakpointListener(this);
			bm.addBreakpointManagerListener(bkptListener);
			started = true;
			boolean noTraps = bkptListener.getBkptList() == null || bkptListener.getBkptList().isEmpty();
			if (firstStop == DebugStop.firstLine || (firstStop == DebugStop.firstLineNoBkpt && noTraps)) {
				// One step from the initial invocation stops at the first executable line.
				String err = wr.stepInto();
				if (err != null && err.length() > 0)
					sendErrorMsg(err);
			} else if (!wr.run()) {
				OS2200CorePlugin.logger.debug("first go not performed");
			}
		} catch (IOException e) {
			OS2200CorePlugin.logger.info("IOError starting debug session", e);
			sendErrorMsg(Messages.getString("msg.io.settring.error") + e.getLocalizedMessage());
			precipitousTerminate();
		}
	}

	/**
	 * The name a source file is looked up by: "Q*F.ELT/VER" gives "elt.ver", as
	 * OS2200BreakpointListener.getLookupName forms it from the file.
	 */
	static String lookupKey(String source) {
		String s = source.trim();
		int star = s.indexOf('*');
		int dot = s.indexOf('.', Math.max(star, 0));
		if (star >= 0 && dot > star)
			s = s.substring(dot + 1);
		int cyc = s.indexOf('(');
		if (cyc > 0 && s.indexOf(')', cyc) > 0)
			s = s.substring(0, cyc) + s.substring(s.indexOf(')', cyc) + 1);
		return s.replace('/', '.').toLowerCase();
	}

	/**
	 * Project-relative path of the source file of the frame's program part, for source lookup.
	 */
	String getSourceName(StopPoint sp) {
		String part = sp.getOmPart();
		String key = part == null ? null : partToSource.get(part);
		if (key == null)
			return part;
		IFile file = findSourceFile(key);
		return file == null ? key : file.getProjectRelativePath().toString();
	}

	private IFile findSourceFile(final String key) {
		final IFile[] found = new IFile[1];
		try {
			fProject.accept(res -> {
				if (found[0] != null)
					return false;
				if (res.getType() == IResource.FILE && bkptListener != null
						&& key.equals(bkptListener.getLookupName((IFile) res)))
					found[0] = (IFile) res;
				return true;
			});
		} catch (CoreException e) {
			OS2200CorePlugin.logger.debug("error looking for source " + key, e);
		}
		return found[0];
	}

	/**
	 * A task stopped: suspend the tasks that are in PADS, give them their frames and mark the
	 * breakpoint that was hit.
	 */
	synchronized void stopped(StopPoint sp, String task, int detail) {
		if (terminated)
			return;
		if (interrupting) {
			detail = DebugEvent.CLIENT_REQUEST;
			interrupting = false;
		}
		stopTask = task;
		suspended = true;
		ArrayList<TaskInfo> tasks = null;
		try {
			tasks = getWriter().getTaskList();
		} catch (IOException e) {
			OS2200CorePlugin.logger.debug("IOError getting task list", e);
		}
		if (tasks != null)
			updateThreads(tasks);
		if (task == null && !threads.isEmpty())
			stopTask = threadList().get(0).getTaskID();
		if (stopTask != null)
			stopPoints.put(stopTask, sp);
		for (OS2200Thread th : threadList()) {
			TaskInfo ti = taskInfos.get(th.getTaskID());
			if (ti.getTaskState() == TaskInfo.TaskState.PadsCommand) {
				th.setStackFrames(getStackFrames(th));
				th.setGotFrames(true);
				th.setBreakpoints(th.getTaskID().equals(stopTask) ? breakpointsAt(sp) : null);
			}
			th.suspended(detail);
		}
	}

	private void updateThreads(ArrayList<TaskInfo> tasks) {
		Map<String, TaskInfo> now = new LinkedHashMap<String, TaskInfo>();
		for (TaskInfo ti : tasks)
			if (ti.getTaskID() != null)
				now.put(ti.getTaskID(), ti);
		for (String id : new ArrayList<String>(threads.keySet())) {
			TaskInfo old = taskInfos.get(id);
			TaskInfo nw = now.get(id);
			// A thread keeps the task state it was made with, so a changed task gets a new thread.
			if (nw == null || nw.getTaskState() != old.getTaskState()) {
				threads.remove(id).fireTerminateEvent();
				taskInfos.remove(id);
			}
		}
		for (TaskInfo ti : now.values()) {
			if (!threads.containsKey(ti.getTaskID())) {
				OS2200Thread th = new OS2200Thread(this, ti);
				threads.put(ti.getTaskID(), th);
				taskInfos.put(ti.getTaskID(), ti);
				th.fireCreationEvent();
			}
		}
	}

	private IBreakpoint[] breakpointsAt(StopPoint sp) {
		ArrayList<IBreakpoint> hit = new ArrayList<IBreakpoint>();
		if (bkptListener != null && bkptListener.getBkptList() != null) {
			for (IBreakpoint bp : bkptListener.getBkptList()) {
				IMarker mk = bp.getMarker();
				if (sp instanceof TrapChangePoint) {
					if (bp instanceof OS2200Watchpoint
							&& ((TrapChangePoint) sp).getTrapID().equals("TRAP$" + mk.getAttribute(OS2200Watchpoint.TrapNumKey, "")))
						hit.add(bp);
				} else if (!(bp instanceof OS2200Watchpoint) && mk.getResource() instanceof IFile) {
					OS2200OmDescriptor omd = srcToOm.get(bkptListener.getLookupName((IFile) mk.getResource()));
					if (omd != null && omd.getOmName().equals(sp.getOmPart())
							&& String.valueOf(sp.getStopLineNumber()).equals(mk.getAttribute(OS2200BreakpointListener.osLineNum, "")))
						hit.add(bp);
				}
			}
		}
		return hit.isEmpty() ? null : hit.toArray(new IBreakpoint[hit.size()]);
	}

	/**
	 * The frames of a suspended task: where it stopped, then each point of its walkback.
	 */
	public IStackFrame[] getStackFrames(OS2200Thread thread) {
		ArrayList<OS2200StackFrame> frames = new ArrayList<OS2200StackFrame>();
		StopPoint top = stopPoints.get(thread.getTaskID());
		if (top != null)
			frames.add(new OS2200StackFrame(this, thread, withBlock(top), 0));
		WriterTo2200 wr = debugConn.get2200Writer(thread.getTaskID());
		try {
			WalkbackPoint wb = wr.getStack();
			// A point the host did not describe (the bare "complete" line) carries no element.
			for (; wb != null; wb = wb.getNextWalkbackPoint()) {
				if (wb.getOmElt() != null)
						frames.add(new OS2200StackFrame(this, thread, withBlock(wb), frames.size()));
			}
		} catch (IOException e) {
			OS2200CorePlugin.logger.debug("IOError getting walkback", e);
		}
		return frames.toArray(new OS2200StackFrame[frames.size()]);
	}

	/**
	 * Sets the block number of the point's procedure from the host's procedure table.
	 */
	private StopPoint withBlock(StopPoint sp) {
		if (sp.getStopElement() != null && sp.getOmElt() != null && sp.getStopLineNumber() != null) {
			try {
				ProcedureList pl = getWriter().getAllProcs(sp, procs);
				if (pl != null) {
					procs = pl;
					int blk = pl.getBlock(sp.getStopElement());
					if (blk >= 0)
						sp.setBlockNumber(blk);
				}
			} catch (IOException e) {
				OS2200CorePlugin.logger.debug("IOError getting procedures", e);
			}
		}
		return sp;
	}

	private void resumeThreads(int detail) {
		suspended = false;
		stopPoints.clear();
		for (OS2200Thread th : threadList())
			th.resumed(detail);
	}

	/**
	 * Sends a command that returns once the host reports the next stop, off the caller's thread.
	 */
	private void runCommand(final String what, final HostCommand cmd) {
		new Thread("OS2200 " + what) {
			public void run() {
				try {
					String err = cmd.send();
					if (err != null && err.length() > 0)
						sendErrorMsg(err);
				} catch (IOException e) {
					OS2200CorePlugin.logger.info("IOError on " + what, e);
					sendErrorMsg(Messages.getString("msg.io.settring.error") + e.getLocalizedMessage());
					precipitousTerminate();
				}
			}
		}.start();
	}

	interface HostCommand {
		String send() throws IOException;
	}

	public void resume() {
		final WriterTo2200 wr = getAvailableWriter();
		resumeThreads(DebugEvent.CLIENT_REQUEST);
		runCommand("go", () -> wr.run() ? "" : null);
	}

	public void stepInto(final WriterTo2200 wr) {
		resumeThreads(DebugEvent.STEP_INTO);
		runCommand("step", () -> wr.stepInto());
	}

	public void stepOver(final WriterTo2200 wr) {
		resumeThreads(DebugEvent.STEP_OVER);
		runCommand("step over", () -> wr.stepOver());
	}

	public void stepReturn(final WriterTo2200 wr) {
		resumeThreads(DebugEvent.STEP_RETURN);
		runCommand("step out", () -> wr.stepOut());
	}

	public void setInterrupting() {
		interrupting = true;
	}

	public void suspend() throws DebugException {
		try {
			setInterrupting();
			getWriter().stopGoFlag();
		} catch (IOException e) {
			abort(e.getLocalizedMessage(), e);
		}
	}

	public void terminate() throws DebugException {
		if (terminated)
			return;
		try {
			if (getWriter() != null)
				getWriter().EndSession();
		} catch (IOException e) {
			OS2200CorePlugin.logger.debug("IOError ending session", e);
		}
		terminateQuietly();
	}

	/** The program ended, or never validated: close the connection. */
	void endSession() {
		terminateQuietly();
	}

	/** The connection broke: close what is left. */
	public void precipitousTerminate() {
		terminateQuietly();
	}

	private void terminateQuietly() {
		synchronized (this) {
			if (terminated)
				return;
			terminated = true;
		}
		closeMonitor();
		suspended = false;
		debugConn.writeStop();
		debugConn.terminateIt();
		DebugPlugin dp = DebugPlugin.getDefault();
		if (dp != null) {
			dp.getBreakpointManager().removeBreakpointListener(this);
			if (bkptListener != null) {
				dp.getBreakpointManager().removeBreakpointManagerListener(bkptListener);
				bkptListener.dispose();
			}
		}
		for (OS2200Thread th : threadList())
			th.fireTerminateEvent();
		fireTerminateEvent();
	}

	/* ---------------- messages ---------------- */

	public void sendErrorMsg(final String msg) {
		OS2200CorePlugin.logger.info(msg);
		if (!PlatformUI.isWorkbenchRunning())
			return;
		Display.getDefault().asyncExec(() -> {
			try {
				MessageDialog.openError(OS2200FileInterface.UIActiveWindow().getShell(),
						Messages.getString("DebugSocketControl_0"), msg);
			} catch (Exception e) {
				OS2200CorePlugin.logger.info("error posting debug message", e);
			}
		});
	}

	/** Shows the connection progress until the program announces itself. */
	private void openMonitor() {
		if (!PlatformUI.isWorkbenchRunning())
			return;
		Display.getDefault().syncExec(() -> {
			monitor = new StartingDebugMonitor(Display.getDefault().getActiveShell());
			monitor.open();
			monitor.getProgressMonitor().beginTask(getNameSafe(), org.eclipse.core.runtime.IProgressMonitor.UNKNOWN);
		});
	}

	private void showMonitorTask(final String text) {
		final StartingDebugMonitor m = monitor;
		if (m != null)
			Display.getDefault().asyncExec(() -> m.getProgressMonitor().subTask(text));
	}

	private void closeMonitor() {
		final StartingDebugMonitor m = monitor;
		monitor = null;
		if (m != null)
			Display.getDefault().asyncExec(() -> m.close());
	}

	/* ---------------- accessors the model uses ---------------- */

	public OS2200DebugConnect getDebugConnect() {
		return debugConn;
	}

	/** The writer of the main connection. */
	public WriterTo2200 getWriter() {
		return debugConn.get2200Writer();
	}

	/** The writer of the task that stopped last, or the main one. */
	public WriterTo2200 getAvailableWriter() {
		return stopTask == null ? getWriter() : debugConn.get2200Writer(stopTask);
	}

	public OS2200BreakpointListener getBreakpointListener() {
		return bkptListener;
	}

	public IBreakpointManager getBreakpointManager() {
		return DebugPlugin.getDefault().getBreakpointManager();
	}

	public synchronized int getNextTrapId() {
		return ++trapId;
	}

	public IProject getProject() {
		return fProject;
	}

	public SingleOpQueue getSingleOPQueue() {
		return mySOpQueue;
	}

	public Hashtable<String, OS2200OmDescriptor> gotSrcToOm() {
		return srcToOm;
	}

	public boolean isStarted() {
		return started;
	}

	/* ---------------- IDebugTarget ---------------- */

	@Override
	public IDebugTarget getDebugTarget() {
		return this;
	}

	@Override
	public ILaunch getLaunch() {
		return fLaunch;
	}

	public IProcess getProcess() {
		return null;
	}

	private ArrayList<OS2200Thread> threadList() {
		synchronized (threads) {
			return new ArrayList<OS2200Thread>(threads.values());
		}
	}

	public IThread[] getThreads() throws DebugException {
		ArrayList<OS2200Thread> l = threadList();
		return l.toArray(new IThread[l.size()]);
	}

	public boolean hasThreads() throws DebugException {
		return !threads.isEmpty();
	}

	private String getNameSafe() {
		return fProject.getName() + " [" + debugID + "]";
	}

	public String getName() throws DebugException {
		return getNameSafe();
	}

	public boolean supportsBreakpoint(IBreakpoint breakpoint) {
		return !terminated && breakpoint.getMarker() != null
				&& breakpoint.getMarker().getAttribute(IBreakpoint.ID, "").length() > 0;
	}

	public boolean canTerminate() {
		return !terminated;
	}

	public boolean isTerminated() {
		return terminated;
	}

	public boolean canResume() {
		return started && suspended && !terminated;
	}

	public boolean canSuspend() {
		return started && !suspended && !terminated;
	}

	public boolean isSuspended() {
		return suspended;
	}

	public void breakpointAdded(IBreakpoint breakpoint) {
		if (bkptListener != null)
			bkptListener.breakpointAdded(breakpoint);
	}

	public void breakpointRemoved(IBreakpoint breakpoint, IMarkerDelta delta) {
		if (bkptListener != null)
			bkptListener.breakpointRemoved(breakpoint, delta);
	}

	public void breakpointChanged(IBreakpoint breakpoint, IMarkerDelta delta) {
		if (bkptListener != null)
			bkptListener.breakpointChanged(breakpoint, delta);
	}

	public boolean canDisconnect() {
		return false;
	}

	public void disconnect() throws DebugException {
	}

	public boolean isDisconnected() {
		return false;
	}

	public boolean supportsStorageRetrieval() {
		return suspended;
	}

	public IMemoryBlock getMemoryBlock(long startAddress, long length) throws DebugException {
		try {
			MemoryDumpModule mdm = getAvailableWriter().dumpMemory(startAddress, (int) length);
			if (mdm == null)
				abort("no memory dump", null);
			return new OS2200MemoryBlock(mdm, this, startAddress);
		} catch (IOException e) {
			abort(e.getLocalizedMessage(), e);
			return null;
		}
	}

	/**
	 * An octal expression is an address; anything else is passed to the host as a PADS address.
	 */
	public IMemoryBlockExtension getExtendedMemoryBlock(String expression, Object context) throws DebugException {
		String expr = expression.trim();
		try {
			MemoryDumpModule mdm;
			BigInteger start = BigInteger.ZERO;
			if (expr.matches("[0-7]+")) {
				start = new BigInteger(expr, 8);
				mdm = getAvailableWriter().dumpMemory(start.longValue(), MEMORY_WORDS);
			} else {
				mdm = getAvailableWriter().dumpMemoryFromPadsAdd(expr, MEMORY_WORDS);
			}
			if (mdm == null)
				abort("no memory dump for " + expr, null);
			return new OS2200MemoryBlockExt(mdm, this, start, mdm.getLength(), expr);
		} catch (IOException e) {
			abort(e.getLocalizedMessage(), e);
			return null;
		}
	}
}
