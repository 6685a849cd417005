package org.eclipse.cobol.core.common;

/**
 * A method of a COBOL class.
 */
public interface ICOBOLCILMethod {

	public String getMethodName();

	/** Negative when the method has no source unit of its own. */
	public int getSourceUnit();

	public ICOBOLCILDataItem getRetParamDataItem();

	public ICOBOLCILDataItem[] getUsingParamDataItems();
}
