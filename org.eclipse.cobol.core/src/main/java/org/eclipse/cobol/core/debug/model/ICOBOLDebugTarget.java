package org.eclipse.cobol.core.debug.model;

import org.eclipse.debug.core.model.IDebugTarget;

/**
 * A COBOL program being debugged.
 */
public interface ICOBOLDebugTarget extends IDebugTarget, ICOBOLDebugElement {
}
