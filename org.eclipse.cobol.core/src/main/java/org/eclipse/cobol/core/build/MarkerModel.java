package org.eclipse.cobol.core.build;

import org.eclipse.core.resources.IResource;

/**
 * This class serves as a Data class for holding marker related information in
 * the context of the builder.
 * 
 * 
 */
public class MarkerModel {

	/**
	 * Plain holder for marker data; the setters do no checks on their values.
	 */
	private IResource fResource = null;

	private String fsMessage = null;

	/**
	 * Integer rather than int, so a marker may have no line and getLine may return null.
	 */
	private Integer fiLine = null;

	/**
	 * Severity and priority stay -1 until given by the constructor or a setter.
	 */
	private int fiSeverity = -1;

	private int fiPriority = -1;

	/**
	 * Constructor
	 * 
	 * @param resource
	 *            IResource on which a marker needs to be set
	 * @param sMessage
	 *            Marker message
	 * @param iLine
	 *            Line number associated with the marker
	 * @param iSeverity
	 *            Severity of marker
	 * @param iPriority
	 *            Priority of marker
	 */
	public MarkerModel(IResource resource, String sMessage, Integer iLine,
			int iSeverity, int iPriority) {
		// The resource and message are stored as given, not copied.
		fResource = resource;
		fsMessage = sMessage;
		fiLine = iLine;
		fiSeverity = iSeverity;
		fiPriority = iPriority;
	}

	/**
	 * Retrieves the line number associated with a marker
	 * 
	 * @return Integer with the line number
	 */
	public Integer getLine() {
		return fiLine;
	}

	/**
	 * Retrieves the priority of a marker
	 * 
	 * @return int with the priority
	 */
	public int getPriority() {
		return fiPriority;
	}

	/**
	 * Retrieves the severity of a marker
	 * 
	 * @return int with the severity
	 */
	public int getSeverity() {
		return fiSeverity;
	}

	/**
	 * Retrieves the IResource on which a set of markers are set
	 * 
	 * @return IResource on which a set of markers are set
	 */
	public IResource getResource() {
		return fResource;
	}

	/**
	 * Retrieves the message for a marker
	 * 
	 * @return String with the marker message
	 */
	public String getMessage() {
		return fsMessage;
	}

	/**
	 * Sets the line number for a marker
	 * 
	 * @param iLine
	 *            Line number to be associated with a marker
	 */
	public void setLine(Integer iLine) {
		fiLine = iLine;
	}

	/**
	 * Sets the priority value for a marker
	 * 
	 * @param iPriority
	 *            Priority value
	 */
	public void setPriority(int iPriority) {
		fiPriority = iPriority;
	}

	/**
	 * Sets the severity value for a marker
	 * 
	 * @param iSeverity
	 *            Severity value
	 */
	public void setSeverity(int iSeverity) {
		fiSeverity = iSeverity;
	}

	/**
	 * Sets the IResource on which a set of markers will be set
	 * 
	 * @param resource
	 *            IResource associated with markers
	 */
	public void setResource(IResource resource) {
		fResource = resource;
	}

	/**
	 * Sets the message for a marker
	 * 
	 * @param sMessage
	 *            Marker message
	 */
	public void setMessage(String sMessage) {
		fsMessage = sMessage;
	}

}
