/*
 * Immutable holder pairing a workspace project with an element description and a name, all set
 * once in the constructor and only read afterwards.
 */
package com.fenrenix.tde.debug.core.model;

import org.eclipse.core.resources.IProject;

public class OS2200OmDescriptor {

	private IProject omProj;
	private String omEltDesc;
	private String omName;
	
	public OS2200OmDescriptor(IProject omProj, String omEltDesc,
			String omName) {
		super();
		this.omProj = omProj;
		this.omEltDesc = omEltDesc;
		this.omName = omName;
	}

	public IProject getOmProj() {
		return omProj;
	}

	public String getOmEltDesc() {
		return omEltDesc;
	}

	public String getOmName() {
		return omName;
	}
		
}
