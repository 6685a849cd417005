package org.eclipse.cobol.core.debug.model;

import org.eclipse.debug.core.model.IThread;

/**
 * A thread of a COBOL program being debugged.
 */
public interface ICOBOLThread extends IThread, ICOBOLDebugElement {
}
