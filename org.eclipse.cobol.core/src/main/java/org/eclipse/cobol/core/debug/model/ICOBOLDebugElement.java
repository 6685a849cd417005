package org.eclipse.cobol.core.debug.model;

import org.eclipse.debug.core.model.IDebugElement;

/**
 * An element of a COBOL debug session.
 */
public interface ICOBOLDebugElement extends IDebugElement {
}
