/*
 * Holds one lazily created shared instance that maps a connection string to its
 * CopyProcConnDetail. Field access is used for XML binding, so the map field is the state that
 * gets bound.
 */
package com.fenrenix.tde.ui.actions;

import java.util.HashMap;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(namespace = "Copy Proc")
@XmlAccessorType(XmlAccessType.FIELD)
public class CopyProcConnMap {

	static CopyProcConnMap procMap = null;

	public static CopyProcConnMap getInstance() {
		if (procMap == null) {
			procMap = new CopyProcConnMap();
		}
		return procMap;
	}

	/**
	 * Returns the map itself, so callers' changes alter the shared instance.
	 */
	public HashMap<String, CopyProcConnDetail> getCopyProcMap() {
		return copyProcMap;
	}

	public void addToCopyProcMap(String connection,
			CopyProcConnDetail copyProcConnDetail) {
		// A second call with the same connection replaces the earlier detail.
		copyProcMap.put(connection, copyProcConnDetail);
	}

	private HashMap<String, CopyProcConnDetail> copyProcMap = new HashMap<String, CopyProcConnDetail>();

}
