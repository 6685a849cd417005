/*
 * Stand-in for CDT's ExternalEditorInput (org.eclipse.cdt.internal.ui.util.ExternalEditorInput):
 * an editor input on a file outside the workspace, given by its URI.
 */
package org.eclipse.cdt.internal.ui.util;

import java.net.URI;

import org.eclipse.core.runtime.PlatformObject;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IPersistableElement;
import org.eclipse.ui.IURIEditorInput;

public class ExternalEditorInput extends PlatformObject implements IURIEditorInput {

	private final URI uri;

	public ExternalEditorInput(URI uri) {
		this.uri = uri;
	}

	public URI getURI() {
		return uri;
	}

	public boolean exists() {
		return new java.io.File(uri).exists();
	}

	public ImageDescriptor getImageDescriptor() {
		return null;
	}

	public String getName() {
		String path = uri.getPath();
		return path.substring(path.lastIndexOf('/') + 1);
	}

	public IPersistableElement getPersistable() {
		return null;
	}

	public String getToolTipText() {
		return uri.getPath();
	}
}
