/*
 * Holds build-tool descriptors in a list kept in label order as they are added. Lookups by id scan
 * the list, and getBuildTools hands out a fresh array snapshot.
 */
package org.eclipse.cobol.core.registry.internal.core;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.cobol.core.registry.internal.IBuildToolDescriptor;
import org.eclipse.cobol.core.registry.internal.IBuildToolRegistry;

public class BuildToolRegistry implements IBuildToolRegistry {
	
	private List fBuildTools = null;
	/**
	 * Constructor for BuildToolRegistry.
	 */
	public BuildToolRegistry() {
		super();
		fBuildTools = new ArrayList();
	}
	/**
	 * Adds a build tool, keeping the list sorted by label.
	 */
	public void add(IBuildToolDescriptor buildTool) {
		// No id check is made here, so the same id can be added twice.
		if(buildTool != null){

			String sNewBuildToolName = buildTool.getLabel();
			
			int iBuildToolsSize = fBuildTools.size();
			int i =0;
			for(i=0; i<iBuildToolsSize; i++){
				IBuildToolDescriptor existingBuildTool = (IBuildToolDescriptor)fBuildTools.get(i);
				String sBuildToolName = existingBuildTool.getLabel();
				if(sBuildToolName != null && sNewBuildToolName != null){
					// Insertion stops at the first label that sorts after the new one, so equal
					// labels keep their arrival order. Adding "Deploy" to [Compile, Link] gives
					// index 1: [Compile, Deploy, Link]. A null label on either side never stops
					// the scan, so a tool with a null label goes last.
					if((sBuildToolName.compareTo(sNewBuildToolName))>0){
						//Insert before the first label that sorts after the new one
						break;
					}
				}
			}
			
			fBuildTools.add(i,buildTool);
		}
	}
	/**
	 * @see IBuildToolRegistry#find(String)
	 */
	@Override
	public IBuildToolDescriptor find(String sId) {
		
		Iterator iterator = fBuildTools.iterator();
		while (iterator.hasNext()) {
			IBuildToolDescriptor desc = (IBuildToolDescriptor) iterator.next();
			// The first match in label order wins, and a null id never matches.
			if ((sId != null) && (desc != null) && (sId.equals(desc.getId()))) {
				return desc;
			}	
		}
		return null;
	}
	
	
	/**
	 * @see IBuildToolRegistry#getBuildTools()
	 */
	@Override
	public IBuildToolDescriptor[] getBuildTools() {
		int nSize = fBuildTools.size();
		IBuildToolDescriptor[] retArray = new IBuildToolDescriptor[nSize];
		// The array is filled from the list, so later adds do not change an array already
		// returned.
		fBuildTools.toArray(retArray);
		return retArray;
	}
}
