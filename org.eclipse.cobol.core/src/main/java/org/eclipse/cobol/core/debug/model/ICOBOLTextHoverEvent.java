package org.eclipse.cobol.core.debug.model;

/**
 * An event asking for the value shown when hovering over a data item; handled before other events.
 */
public interface ICOBOLTextHoverEvent extends ICOBOLEvent {
}
