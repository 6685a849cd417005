/*
 * Pairs a workspace file with a status string, both fixed at construction, for one row of the sync
 * output table.
 */
package com.fenrenix.tde.ui.dialogs;

import org.eclipse.core.resources.IFile;

public class SyncInfoObject {

	private IFile ifile;
	private String sourceEltStatus;

	public SyncInfoObject(IFile ifile, String sourceEltStatus){
		this.ifile = ifile;
		this.sourceEltStatus = sourceEltStatus;
	}
	public IFile getIfile() {
		return ifile;
	}

	public String getSourceEltStatus() {
		return sourceEltStatus;
	}


}
