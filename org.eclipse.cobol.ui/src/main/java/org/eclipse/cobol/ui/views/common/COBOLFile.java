package org.eclipse.cobol.ui.views.common;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.internal.resources.Workspace;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;

/**
 * A file of the local file system outside the workspace, seen as an IFile so that it can be
 * opened from the COBOL views: its location is the file system path and its contents are read
 * from there.
 */
@SuppressWarnings("restriction")
public class COBOLFile extends org.eclipse.core.internal.resources.File {

	private final RemoteFile remoteFile;

	private final IPath osPath;

	public COBOLFile(RemoteFile remoteFile, Path osPath) {
		// A workspace path of two segments (folder and name) as every file has; no such resource exists.
		super(Path.ROOT.append(String.valueOf(osPath.removeLastSegments(1).lastSegment())).append(osPath.lastSegment()),
				(Workspace) ResourcesPlugin.getWorkspace());
		this.remoteFile = remoteFile;
		this.osPath = osPath;
	}

	public IPath getLocation() {
		return osPath;
	}

	public IPath getRawLocation() {
		return osPath;
	}

	public String getName() {
		return osPath.lastSegment();
	}

	public boolean exists() {
		return osPath.toFile().isFile();
	}

	public InputStream getContents() throws CoreException {
		return getContents(true);
	}

	public InputStream getContents(boolean force) throws CoreException {
		File file = osPath.toFile();
		try {
			if (file.isFile())
				return new FileInputStream(file);
			byte[] contents = remoteFile.getContents();
			if (contents != null)
				return new ByteArrayInputStream(contents);
			throw new FileNotFoundException(file.getPath());
		} catch (FileNotFoundException e) {
			throw new CoreException(new Status(IStatus.ERROR, "org.eclipse.cobol.ui", e.getMessage(), e)); //$NON-NLS-1$
		}
	}
}
