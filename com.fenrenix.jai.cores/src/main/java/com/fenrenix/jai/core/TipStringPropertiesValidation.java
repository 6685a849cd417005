/*
 * Mutable holder for three boolean string-handling flags: trim, truncation and
 * whitespace-when-null. Values come from the three-argument constructor or the setters, and the
 * no-argument constructor leaves all three false by Java's field defaults.
 */
package com.fenrenix.jai.core;

public class TipStringPropertiesValidation {

	private boolean trimAllowed;
	private boolean truncationAllowed;
	private boolean whiteSpaceWhenNull;
	
	public TipStringPropertiesValidation()
	{
		
	}
	
	public TipStringPropertiesValidation(boolean trimAllowed, boolean truncationAllowed, boolean whiteSpaceWhenNull)
	{
		this.trimAllowed = trimAllowed;
		this.truncationAllowed = truncationAllowed;
		this.whiteSpaceWhenNull = whiteSpaceWhenNull;
	}
	
	
	public boolean getTrimAllowed() {
		return trimAllowed;
	}
	public void setTrimAllowed(boolean trimAllowed) {
		this.trimAllowed = trimAllowed;
	}
	public boolean getTruncationAllowed() {
		return truncationAllowed;
	}
	public void setTruncationAllowed(boolean truncationAllowed) {
		this.truncationAllowed = truncationAllowed;
	}
	public boolean getWhiteSpaceWhenNull() {
		return whiteSpaceWhenNull;
	}
	public void setWhiteSpaceWhenNull(boolean whiteSpaceWhenNull) {
		this.whiteSpaceWhenNull = whiteSpaceWhenNull;
	}
}
