package org.eclipse.cobol.core.debug.model;

import org.eclipse.debug.core.model.IStackFrame;

/**
 * A stack frame of a COBOL thread.
 */
public interface ICOBOLStackframe extends IStackFrame, ICOBOLDebugElement {

	public ICOBOLDebugTarget getCOBOLDebugTarget();

	public ICOBOLThread getCOBOLThread();
}
