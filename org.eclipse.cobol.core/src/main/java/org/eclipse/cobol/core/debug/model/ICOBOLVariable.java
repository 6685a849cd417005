package org.eclipse.cobol.core.debug.model;

import org.eclipse.debug.core.model.IVariable;

/**
 * A COBOL data item watched in a debug session.
 */
public interface ICOBOLVariable extends IVariable {
}
