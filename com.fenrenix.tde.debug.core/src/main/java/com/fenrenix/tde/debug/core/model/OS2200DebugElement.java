/*
 * Shared base for the debug model elements. Each element holds its owning debug target, reports a
 * fixed model identifier, and reaches the target's writer and launch through that target. Failures
 * are wrapped in a DebugException. Each fire method builds one DebugEvent with this element as its
 * source and publishes it alone through the platform's DebugPlugin.
 */
package com.fenrenix.tde.debug.core.model;

import com.fenrenix.tde.debug.core.OS2200DebugPlugin;
import com.fenrenix.tde.debug.core.comm.WriterTo2200;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.PlatformObject;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.DebugEvent;
import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.model.IDebugElement;
import org.eclipse.debug.core.model.IDebugTarget;

/**
 * Common function for all OS2200 debug model elements
 */
public abstract class OS2200DebugElement extends PlatformObject implements IDebugElement  {

	protected OS2200DebugTarget fTarget;

	/**
	 * Constructs a debug element in the given target.
	 *
	 * @param target debug target
	 */
	
	public OS2200DebugElement(OS2200DebugTarget target) {
		// getDebugTarget, getOS2200Writer and getLaunch all dereference this target, so a null
		// target makes them fail.
		fTarget = target;
	}

	@Override
	public String getModelIdentifier()
	{
		// The breakpoint listener compares marker ids against this same string, so changing one
		// means changing the other.
		return("com.fenrenix.tde.debug.os2200");
	}
	
	public IDebugTarget getDebugTarget() {
		return fTarget;
	}

	public WriterTo2200 getOS2200Writer() {
		return fTarget.getWriter();
	}

	public ILaunch getLaunch() {
		return getDebugTarget().getLaunch();
	}

	@Override
	public Object getAdapter(Class adapter) {
		// Answers IDebugElement directly; any other type falls back to the platform's adapter
		// lookup.
		if (adapter == IDebugElement.class) {
			return this;
		}
		return super.getAdapter(adapter);
	}

	/**
	 * Always throws. The status carries the plugin bundle's symbolic name and the INTERNAL_ERROR
	 * code.
	 */
	protected void abort(String message, Throwable e) throws DebugException {
		throw new DebugException(new Status(IStatus.ERROR, 
				OS2200DebugPlugin.getDefault().getBundle().getSymbolicName(), 
				DebugPlugin.INTERNAL_ERROR, message, e));
	}

	protected void fireEvent(DebugEvent event) {
		DebugPlugin.getDefault().fireDebugEventSet(new DebugEvent[] { event });
	}

	protected void fireChangeEvent() {
		fireEvent(new DebugEvent(this, DebugEvent.CHANGE));
	}
	
	protected void fireContentEvent() {
		fireEvent(new DebugEvent(this, DebugEvent.CONTENT));
	}
	
	protected void fireEvaluationEvent() {
		fireEvent(new DebugEvent(this, DebugEvent.EVALUATION));
	}	
	
	protected void fireCreationEvent() {
		fireEvent(new DebugEvent(this, DebugEvent.CREATE));
	}

	public void fireResumeEvent(int detail) {
		fireEvent(new DebugEvent(this, DebugEvent.RESUME, detail));
	}

	public void fireSuspendEvent(int detail) {
		fireEvent(new DebugEvent(this, DebugEvent.SUSPEND, detail));
	}
	
	protected void fireTerminateEvent() {
		fireEvent(new DebugEvent(this, DebugEvent.TERMINATE));
	}

}
