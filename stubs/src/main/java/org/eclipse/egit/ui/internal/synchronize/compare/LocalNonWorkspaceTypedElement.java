/*
 * Stand-in for EGit's LocalNonWorkspaceTypedElement
 * (org.eclipse.egit.ui.internal.synchronize.compare.LocalNonWorkspaceTypedElement), which no registry
 * serves here: a compare element on a local file outside the workspace, of Team's type
 * LocalResourceTypedElement (on the workspace handle of the same path, which does not exist) as the
 * compare editor's saveables need. Its content is read from and saved back to that file. The first
 * argument (EGit's repository) is not used.
 */
package org.eclipse.egit.ui.internal.synchronize.compare;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

import org.eclipse.compare.ITypedElement;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.swt.graphics.Image;
import org.eclipse.team.internal.ui.synchronize.LocalResourceTypedElement;

public class LocalNonWorkspaceTypedElement extends LocalResourceTypedElement {

	private final IPath path;

	/** The file's modification time when it was last read or written here. */
	private long readStamp;

	public LocalNonWorkspaceTypedElement(Object repository, IPath path) {
		super(ResourcesPlugin.getWorkspace().getRoot().getFile(path));
		this.path = path;
	}

	public String getName() {
		return path.lastSegment();
	}

	public Image getImage() {
		return null;
	}

	public String getType() {
		String ext = path.getFileExtension();
		return ext == null ? ITypedElement.TEXT_TYPE : ext;
	}

	public InputStream getContents() throws CoreException {
		try {
			readStamp = getModificationDate();
			return new ByteArrayInputStream(Files.readAllBytes(path.toFile().toPath()));
		} catch (IOException e) {
			throw new CoreException(new Status(IStatus.ERROR, "org.eclipse.egit.ui", e.getMessage(), e));
		}
	}

	public boolean isEditable() {
		return path.toFile().canWrite();
	}

	public ITypedElement replace(ITypedElement dest, ITypedElement src) {
		return dest;
	}

	public void setContent(byte[] newContent) {
		try {
			Files.write(path.toFile().toPath(), newContent);
			readStamp = getModificationDate();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	public boolean isSynchronized() {
		return getModificationDate() == readStamp;
	}

	public long getModificationDate() {
		return path.toFile().lastModified();
	}
}
