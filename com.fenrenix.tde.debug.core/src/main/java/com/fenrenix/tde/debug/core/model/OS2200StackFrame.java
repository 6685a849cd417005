/*
 * Stack frame for one task's walkback position. The debug target builds it from a StopPoint and a
 * depth. On first request it reads variables and register groups through the writer of the frame's
 * own task and caches them. Watch expressions go through getVariable, which asks the host again on
 * every call. Stepping, resuming, suspending and terminating are all passed to the owning thread.
 */
package com.fenrenix.tde.debug.core.model;

import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.debug.core.comm.AllVariables;
import com.fenrenix.tde.debug.core.comm.OS2200RegisterSets;
import com.fenrenix.tde.debug.core.comm.OneVarValue;
import com.fenrenix.tde.debug.core.comm.StopPoint;
import com.fenrenix.tde.debug.core.comm.VariableInfo;
import com.fenrenix.tde.debug.core.comm.VariableSet;
import com.fenrenix.tde.debug.core.comm.WriterTo2200;

import java.io.IOException;
import java.util.ArrayList;

import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.model.IRegisterGroup;
import org.eclipse.debug.core.model.IStackFrame;
import org.eclipse.debug.core.model.IVariable;

/**
 * One frame of a task's walkback: the top frame is the point the task stopped at, the others
 * are the "Called from" points. Variables and registers are read from the 2200 on first use and
 * kept until the task resumes, when the thread marks the frame dead.
 */
public class OS2200StackFrame extends OS2200DebugElement implements IStackFrame {

	private OS2200Thread fThread;
	private StopPoint stopPoint;
	/**
	 * Depth in the walkback: 0 is the point the task stopped at, and register groups are offered
	 * only there.
	 */
	private int level;
	/**
	 * Once set, the lazy reads below fetch nothing, and isSuspended reports false.
	 */
	private boolean dead;
	private IVariable[] variables;
	private IRegisterGroup[] registerGroups;

	public OS2200StackFrame(OS2200DebugTarget target, OS2200Thread thread, StopPoint sp, int level) {
		super(target);
		fThread = thread;
		stopPoint = sp;
		this.level = level;
	}

	public StopPoint getStopPoint() {
		return stopPoint;
	}

	public String getSourceName() {
		return fTarget.getSourceName(stopPoint);
	}

	public boolean isDead() {
		return dead;
	}

	public void setDead(boolean isDead) {
		dead = isDead;
	}

	/**
	 * Uses the connection of this frame's task rather than the main one, so reads reach the task
	 * that actually stopped.
	 */
	private WriterTo2200 writer() {
		return fTarget.getDebugConnect().get2200Writer(fThread.getTaskID());
	}

	/**
	 * Reads one variable (a watch expression) from the 2200 at this frame's stop point.
	 */
	public OS2200Value getVariable(String name) {
		VariableInfo vi = new VariableInfo();
		vi.setVariableName(name);
		ArrayList<String> errs = new ArrayList<String>();
		try {
			// The block number is whatever the target's withBlock set from the host's procedure
			// table when the frame was built.
			OneVarValue ov = writer().getVariable(name, stopPoint.getOmElt(), stopPoint.getOmPart(), stopPoint.getBlockNumber());
			if (ov != null) {
				if (ov.getVarType() != null)
					vi.setVariableType(ov.getVarType());
				if (ov.getStorage() != null)
					vi.setStorage(ov.getStorage());
				// A missing value becomes empty text, so a failed lookup still yields a value that
				// carries its error messages.
				vi.setValue(ov.getVarValue() == null ? "" : ov.getVarValue());
				errs.addAll(ov.getErrorMsgs());
			}
		} catch (IOException e) {
			OS2200CorePlugin.logger.debug("IOError getting variable " + name, e);
			errs.add(e.getLocalizedMessage());
		}
		vi.setErrorMsgs(errs);
		// No owning variable: the value stands alone, as a watch expression does.
		return new OS2200Value(this, vi, (OS2200Variable) null);
	}

	@Override
	public OS2200Thread getThread() {
		return fThread;
	}

	@Override
	public synchronized IVariable[] getVariables() throws DebugException {
		// Filled once; a dead frame caches an empty array, while a frame that is still live keeps
		// what it read.
		if (variables == null) {
			ArrayList<IVariable> vars = new ArrayList<IVariable>();
			if (!dead) {
				try {
					AllVariables av = writer().getVariables(stopPoint);
					if (av != null) {
						// Locals are listed before globals.
						addVariables(vars, av.getLocalVariableSet());
						addVariables(vars, av.getGlobalVariableSet());
					}
				} catch (IOException e) {
					OS2200CorePlugin.logger.debug("IOError getting variables", e);
					// Returns without caching, so a later call retries the host.
					return vars.toArray(new IVariable[vars.size()]);
				}
			}
			variables = vars.toArray(new IVariable[vars.size()]);
		}
		return variables;
	}

	private void addVariables(ArrayList<IVariable> vars, VariableSet set) {
		if (set == null)
			return;
		// Arrays whose members are structures get an array top node with an empty index list;
		// plain arrays and scalars get an ordinary variable.
		for (VariableInfo vi : set.getSubVariables()) {
			// An array of structures is expanded by dimension before its members.
			if (vi.isArray() && !vi.getSubVariables().isEmpty())
				vars.add(new OS2200ArrayTopVariable(this, new ArrayList<Integer>(), vi, null));
			else
				vars.add(new OS2200Variable(this, vi));
		}
	}

	@Override
	public boolean hasVariables() throws DebugException {
		return isSuspended();
	}

	@Override
	public int getLineNumber() throws DebugException {
		String ln = stopPoint.getStopLineNumber();
		if (ln == null)
			return -1;
		// A snap number after a period is dropped, as getAllProcs does.
		int dot = ln.indexOf('.');
		// "123.2" gives 123; text that is not a number gives -1, meaning no line.
		if (dot > -1)
			ln = ln.substring(0, dot);
		try {
			return Integer.parseInt(ln.trim());
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	@Override
	public int getCharStart() throws DebugException {
		// -1 means no character range, so the editor marks the whole line.
		return -1;
	}

	@Override
	public int getCharEnd() throws DebugException {
		return -1;
	}

	@Override
	public String getName() throws DebugException {
		String proc = stopPoint.getStopElement();
		if (proc == null)
			proc = stopPoint.getStartMod();
		int line = getLineNumber();
		return line > 0 ? proc + " line " + line : String.valueOf(proc);
	}

	@Override
	public synchronized IRegisterGroup[] getRegisterGroups() throws DebugException {
		if (registerGroups == null) {
			ArrayList<IRegisterGroup> groups = new ArrayList<IRegisterGroup>();
			// getRegisterSets takes no stop point, so the registers describe the task where it
			// stopped, and only the top frame shows them.
			if (!dead && level == 0) {
				try {
					OS2200RegisterSets rs = writer().getRegisterSets();
					if (rs != null) {
						// Empty register sets are skipped, so no empty groups appear.
						if (!rs.getXset().isEmpty())
							groups.add(new OS2200RegisterGroup("X Registers", rs.getXset(), fTarget));
						if (!rs.getAset().isEmpty())
							groups.add(new OS2200RegisterGroup("A Registers", rs.getAset(), fTarget));
						if (!rs.getRset().isEmpty())
							groups.add(new OS2200RegisterGroup("R Registers", rs.getRset(), fTarget));
					}
				} catch (IOException e) {
					OS2200CorePlugin.logger.debug("IOError getting registers", e);
					// Not cached on error, so opening the registers again retries.
					return groups.toArray(new IRegisterGroup[groups.size()]);
				}
			}
			registerGroups = groups.toArray(new IRegisterGroup[groups.size()]);
		}
		return registerGroups;
	}

	@Override
	public boolean hasRegisterGroups() throws DebugException {
		// Kept in step with the level check in getRegisterGroups.
		return isSuspended() && level == 0;
	}

	@Override
	public boolean canStepInto() {
		return fThread.canStepInto();
	}

	@Override
	public boolean canStepOver() {
		return fThread.canStepOver();
	}

	@Override
	public boolean canStepReturn() {
		return fThread.canStepReturn();
	}

	@Override
	public boolean isStepping() {
		return fThread.isStepping();
	}

	@Override
	public void stepInto() throws DebugException {
		fThread.stepInto();
	}

	@Override
	public void stepOver() throws DebugException {
		fThread.stepOver();
	}

	@Override
	public void stepReturn() throws DebugException {
		fThread.stepReturn();
	}

	@Override
	public boolean canResume() {
		return fThread.canResume();
	}

	@Override
	public boolean canSuspend() {
		return fThread.canSuspend();
	}

	public boolean isSuspended() {
		// A dead frame reports not suspended, which also turns hasVariables false.
		return !dead && fThread.isSuspended();
	}

	@Override
	public void resume() throws DebugException {
		fThread.resume();
	}

	@Override
	public void suspend() throws DebugException {
		fThread.suspend();
	}

	@Override
	public boolean canTerminate() {
		return fThread.canTerminate();
	}

	@Override
	public boolean isTerminated() {
		return fThread.isTerminated();
	}

	@Override
	public void terminate() throws DebugException {
		fThread.terminate();
	}
}
