/*
 * Maps an OS2200 stack frame to the source name it reports, so the source lookup director can find
 * the matching file.
 */
package com.fenrenix.tde.debug.core;

import com.fenrenix.tde.debug.core.model.OS2200StackFrame;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.sourcelookup.AbstractSourceLookupParticipant;

public class OS2200SourceLookupParticipant extends AbstractSourceLookupParticipant {

	public OS2200SourceLookupParticipant() {
	}

	/**
	 * @see org.eclipse.debug.core.sourcelookup.AbstractSourceLookupParticipant#getSourceName (java.lang.Object)
	 */
	public String getSourceName(Object object) throws CoreException {
		if (object instanceof OS2200StackFrame) {
			return ((OS2200StackFrame) object).getSourceName();
		}
		// Any other object has no source name here.
		return null;
	}
}
