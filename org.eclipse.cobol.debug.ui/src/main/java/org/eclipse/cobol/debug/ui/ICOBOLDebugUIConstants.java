/*
 * Declares no constants or methods; implementing it adds nothing.
 */
package org.eclipse.cobol.debug.ui;

public interface ICOBOLDebugUIConstants {
}
