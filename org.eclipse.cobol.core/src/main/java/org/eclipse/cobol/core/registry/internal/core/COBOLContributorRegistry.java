/*
 * Keeps contributor descriptors in a list ordered by label as they are added, with lookup by id
 * and an array snapshot for callers. COBOLContributorRegistryReader fills it with descriptors
 * whose contribution passed validation.
 */
package org.eclipse.cobol.core.registry.internal.core;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.cobol.core.registry.internal.ICOBOLContributorDescriptor;
import org.eclipse.cobol.core.registry.internal.ICOBOLContributorRegistry;

/** Implements the ICOBOLContributorRegistry interface
 *  It is a cache for the extensions of the org.eclipse.cobol.core.cobolContributors
 *  Extension Point at runtime
 *  
 */

public class COBOLContributorRegistry implements ICOBOLContributorRegistry {

	private List fContributorList;
	/**
	 * Constructor for COBOLContributorRegistry.
	 */
	public COBOLContributorRegistry() {
		super();
		fContributorList = new ArrayList();
	}
	/**
	 * @see org.eclipse.cobol.core.registry.internal.ICOBOLContributorRegistry#add(ICOBOLContributorDescriptor)
	 */
	@Override
	public void add(ICOBOLContributorDescriptor contributor) {
		// A null contributor is ignored; no check for an existing id is made, so duplicates are
		// kept.
		if(contributor != null){
			String newContributorName = contributor.getLabel();
			int size = fContributorList.size();
			int i = 0;
			for(i=0; i<size; i++){
				ICOBOLContributorDescriptor xContributor = (ICOBOLContributorDescriptor)fContributorList.get(i);
				String xContributorName = xContributor.getLabel();
				if(xContributorName != null && newContributorName != null){
					// The scan stops at the first label sorting after the new one, so equal labels
					// keep their arrival order. Adding "B" to [A, C] inserts at index 1. A null
					// label never stops the scan, so such entries land at the end.
					if((xContributorName.compareTo(newContributorName))>0){
						//Insert before the first label that sorts after the new one
						break;
					}
				}
			}
			fContributorList.add(i,contributor);
		}
	}
	/**
	 * @see org.eclipse.cobol.core.registry.internal.ICOBOLContributorRegistry#find(String)
	 */
	@Override
	public ICOBOLContributorDescriptor find(String sId) {

		Iterator iterator = fContributorList.iterator();
		while (iterator.hasNext()) {
			ICOBOLContributorDescriptor desc = (ICOBOLContributorDescriptor) iterator.next();
			// Returns the first entry in label order whose id equals sId; a null sId always yields
			// null.
			if ((sId != null) && (desc != null) && (sId.equals(desc.getId()))) {
				return desc;
			}	
		}
		return null;
	}
	/* (non-Javadoc)
	 * @see org.eclipse.cobol.core.registry.internal.ICOBOLContributorRegistry#getCOBOLContributors()
	 */
	@Override
	public ICOBOLContributorDescriptor[] getCOBOLContributors() {
		int nSize = fContributorList.size();
		ICOBOLContributorDescriptor[] retArray = new ICOBOLContributorDescriptor[nSize];
		// A new array is built on each call, so callers can change it without touching the
		// registry.
		fContributorList.toArray(retArray);
		return retArray;
	}
}
