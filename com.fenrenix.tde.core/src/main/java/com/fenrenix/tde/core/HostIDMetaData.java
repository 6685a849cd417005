/*
 * Records, for one host ID, the connection names that belong to it and the projects attached to
 * each connection. Every mutator looks the connection up with HostAccount.getHostAccount and acts
 * only when the account exists and its CIFS host ID equals this host ID, ignoring case; otherwise
 * the call does nothing. The getters return the live list and map, so changes made through them
 * alter this object.
 */
package com.fenrenix.tde.core;

import com.fenrenix.telnet.lib.hostaccount.HostAccount;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IProject;

public class HostIDMetaData {
	
	private String strHostID = null;
	private List<String> connNameList = null;
	private Map<String,List<IProject>> conProjMap = null;
	
	public HostIDMetaData(String strHostID){
		this.strHostID = strHostID;
		this.connNameList = new ArrayList<String>(10);
		this.conProjMap = new HashMap<String,List<IProject>>(25);
	}
	
	public List<String> getConnNameList() {
		return connNameList; 
	}
	public void addConnName(String connName) {
		HostAccount ha = HostAccount.getHostAccount(connName);
		if(ha == null) return;
		if ( ha.getCifsHostId().equalsIgnoreCase(this.strHostID) ){
			// Duplicates are skipped, so adding the same connection twice keeps one entry.
			if ( !connNameList.contains(connName) ){
				connNameList.add(connName);
			}
		}
	}
	public Map<String,List<IProject>> getConProjMap() {
		return conProjMap;
	}
	public void addProject(String conName, IProject proj) {
		List<IProject> projectList = null;  
		if ( conName != null && proj != null ){
			HostAccount ha = HostAccount.getHostAccount(conName);
			if(ha == null) return;
			if ( ha.getCifsHostId().equalsIgnoreCase(this.strHostID) ){
				Object obj = this.conProjMap.get(conName);
				if ( obj == null ){
					projectList = new ArrayList<IProject>();
				}
				else {
					projectList = (ArrayList<IProject>)obj;
				}
				// A new list is stored in the map only when a project is actually added to it.
				if ( !projectList.contains(proj) ){
					projectList.add(proj);
					this.conProjMap.put(conName, projectList);
				}
			}
		}
	}

	public void updateConProjMap(String conName, IProject oldProj, IProject newProj) {
		List<IProject> projectList = null;  
		if ( conName != null && oldProj != null && newProj != null ){
			HostAccount ha = HostAccount.getHostAccount(conName);
			if(ha == null) return;
			if ( ha.getCifsHostId().equalsIgnoreCase(this.strHostID) ){
				Object obj = this.conProjMap.get(conName);
				if ( obj == null ){
					projectList = new ArrayList<IProject>();
				}
				else {
					projectList = (ArrayList<IProject>)obj;
				}
				// The replacement keeps the old project's position; if the old project is absent
				// the new one is appended, so [A, B] updated from B to C becomes [A, C], and from
				// X to C becomes [A, B, C].
				if ( projectList.contains(oldProj) ){
					int index = projectList.indexOf(oldProj);
					projectList.set(index,newProj);
					this.conProjMap.put(conName, projectList);
				}
				else{
					projectList.add(newProj);
					this.conProjMap.put(conName, projectList);
				}
			}
		}
	}
	public void removeProjectFromConProjMap(String conName, IProject proj) {
		List<IProject> projectList = null;  
		if ( conName != null && proj != null ){
			HostAccount ha = HostAccount.getHostAccount(conName);
			if(ha == null) return;
			if ( ha.getCifsHostId().equalsIgnoreCase(this.strHostID) ){
				Object obj = this.conProjMap.get(conName);
				// For an unknown connection the empty list made here is never stored, so the map
				// stays unchanged.
				if ( obj == null ){
					projectList = new ArrayList<IProject>();
				}
				else {
					projectList = (ArrayList<IProject>)obj;
				}
				if ( projectList.contains(proj) ){
					projectList.remove(proj);
					this.conProjMap.put(conName, projectList);
				}
			}
		}
	}
	
}
