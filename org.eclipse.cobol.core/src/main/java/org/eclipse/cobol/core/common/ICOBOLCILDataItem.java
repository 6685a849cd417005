package org.eclipse.cobol.core.common;

/**
 * A data item of a COBOL method's parameters or return value.
 */
public interface ICOBOLCILDataItem {

	public String getDataItemName();

	public String getPictureItem();

	public int getDataForm();
}
