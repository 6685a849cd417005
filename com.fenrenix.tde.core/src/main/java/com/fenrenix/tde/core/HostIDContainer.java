/*
 * Keeps one process-wide registry that maps a host ID to the HostIDMetaData recording its
 * connection names and projects. The single instance is created lazily under the class lock; the
 * map itself is static.
 */
package com.fenrenix.tde.core;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.resources.IProject;

public class HostIDContainer {
	private static HostIDContainer objHostIDContainer = null;
	private HostIDMetaData objHostIDMetaData = null;
	private static Map hostIDMap = new HashMap();
	
	private HostIDContainer(){
	}
	
	public static synchronized HostIDContainer getHostIDContainerInstance(){
		if ( objHostIDContainer == null ){
			objHostIDContainer = new HostIDContainer();
		}
		return objHostIDContainer;
	}
	
	/**
	 * Calls with any null argument are ignored; a known host ID reuses its metadata, otherwise a
	 * new one is made and stored.
	 */
	public void addHostIDMetaData(String HostID, String ConnName, IProject proj){
		if ( HostID != null && ConnName != null && proj != null ){
			Object obj = hostIDMap.get(HostID);
			if ( obj == null ){
				objHostIDMetaData = new HostIDMetaData(HostID);
			}
			else {
				objHostIDMetaData = ((HostIDMetaData)obj);
			}
			objHostIDMetaData.addConnName(ConnName);
			objHostIDMetaData.addProject(ConnName,proj);
			hostIDMap.put(HostID, objHostIDMetaData);
		}
	}
	/**
	 * Returns null for a null or unregistered host ID.
	 */
	public HostIDMetaData getHostIDMetaData(String strHostID){
		HostIDMetaData instance = null;
		if ( strHostID != null && hostIDMap != null ){
			instance = (HostIDMetaData)hostIDMap.get(strHostID);
		}
		return instance;
	}

}
