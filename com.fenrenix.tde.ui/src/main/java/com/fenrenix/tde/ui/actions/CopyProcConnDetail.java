package com.fenrenix.tde.ui.actions;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Field access: JAXB reads and writes the fields directly, not through the accessors. shareState
 * defaults to 0; shareName and wrk stay null until set.
 */
@XmlRootElement(name = "CopyProcConnDetail")
@XmlAccessorType(XmlAccessType.FIELD)
public class CopyProcConnDetail {

	/**
	 * @param shareState
	 *            the shareState to set
	 */
	public void setShareState(int shareState) {
		this.shareState = shareState;
	}

	/**
	 * @return the shareState
	 */
	public int getShareState() {
		return shareState;
	}

	/**
	 * @param shareName
	 *            the shareName to set
	 */
	public void setShareName(String shareName) {
		this.shareName = shareName;
	}

	/**
	 * @return the shareName
	 */
	public String getShareName() {
		return shareName;
	}

	/**
	 * @param wrk
	 *            the wrk to set
	 */
	public void setWrk(String wrk) {
		this.wrk = wrk;
	}

	/**
	 * @return the wrk
	 */
	public String getWrk() {
		return wrk;
	}

	int shareState = 0;

	String shareName = null;

	String wrk = null;

}
