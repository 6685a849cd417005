/*
 * Adapts a RemoteFile to the Eclipse IStorage interface so its bytes can be read as an in-memory
 * stream, and uses the remote file's name as both its name and its path.
 */
package org.eclipse.cobol.ui.views.common;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.eclipse.cobol.ui.CBDTUiPlugin;
import org.eclipse.core.resources.IStorage;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.PlatformObject;

public class RemoteFileStorage extends PlatformObject implements IStorage {
	private RemoteFile fRemotefile;

	public RemoteFileStorage(RemoteFile file) {
		fRemotefile = file;
	}

	/**
	 * 
	 * @see org.eclipse.core.resources.IStorage#getContents()
	 */
	@Override
	public InputStream getContents() throws CoreException {

		try {
			// Any exception while fetching the bytes is logged, and the method then returns null
			// instead of throwing CoreException.
			return new ByteArrayInputStream(fRemotefile.getContents());
		} catch (Exception e) {
			CBDTUiPlugin.logError(e);
		}
		return null;
	}

	/**
	 * 
	 * @see org.eclipse.core.resources.IStorage#getFullPath()
	 */
	@Override
	public IPath getFullPath() {
		// The path is built only from the remote file's name.
		return new Path(fRemotefile.getName());
	}

	/**
	 * 
	 * @see org.eclipse.core.resources.IStorage#getName()
	 */
	@Override
	public String getName() {
		return fRemotefile.getName();
	}

	/**
	 * 
	 * @see org.eclipse.core.resources.IStorage#isReadOnly()
	 */
	@Override
	public boolean isReadOnly() {
		return false;
	}
}
