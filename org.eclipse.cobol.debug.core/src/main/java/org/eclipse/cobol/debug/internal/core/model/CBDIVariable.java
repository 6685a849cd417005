package org.eclipse.cobol.debug.internal.core.model;

import org.eclipse.cobol.core.debug.model.ICOBOLVariable;
import org.eclipse.debug.core.DebugException;

/**
 * A watched COBOL data item: its qualified name, its program and whether a change interrupts the
 * program.
 */
public interface CBDIVariable extends ICOBOLVariable {

	public String getFullyQualifiedName() throws DebugException;

	public String getProgramName() throws DebugException;

	public boolean isInterrupteable() throws DebugException;
}
