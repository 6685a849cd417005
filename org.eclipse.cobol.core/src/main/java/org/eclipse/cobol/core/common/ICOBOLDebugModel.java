/*
 * Gives a COBOL launch's debugger and the handler for each event, and records which debug target,
 * thread and stack frame are active.
 */
package org.eclipse.cobol.core.common;

import org.eclipse.cobol.core.debug.model.ICOBOLDebugEventHandler;
import org.eclipse.cobol.core.debug.model.ICOBOLDebugTarget;
import org.eclipse.cobol.core.debug.model.ICOBOLDebugger;
import org.eclipse.cobol.core.debug.model.ICOBOLEvent;
import org.eclipse.cobol.core.debug.model.ICOBOLStackframe;
import org.eclipse.cobol.core.debug.model.ICOBOLThread;

/**
 * The debug model of a COBOL launch: its debugger, event handlers and active elements.
 */
public interface ICOBOLDebugModel {

	public ICOBOLDebugger getDebuggerVM();

	/**
	 * Serves the events whose own getHandler returns null.
	 */
	public ICOBOLDebugEventHandler getDebugEventHandler(ICOBOLEvent event);

	public void setActiveDebugTarget(ICOBOLDebugTarget target);

	public void setActiveThread(ICOBOLThread thread);

	public void setActiveStackframe(ICOBOLStackframe frame);
}
