/*
 * Stand-in for EGit's LocalNonWorkspaceTypedElement
 * (org.eclipse.egit.ui.internal.synchronize.compare.LocalNonWorkspaceTypedElement), which no registry
 * serves here: a compare element on a local file outside the workspace. Its content is read from and
 * saved back to that file. The first argument (EGit's repository) is not used.
 */
package org.eclipse.egit.ui.internal.synchronize.compare;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

import org.eclipse.compare.IEditableContent;
import org.eclipse.compare.IModificationDate;
import org.eclipse.compare.IStreamContentAccessor;
import org.eclipse.compare.ITypedElement;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.swt.graphics.Image;

public class LocalNonWorkspaceTypedElement implements ITypedElement, IStreamContentAccessor, IEditableContent,
		IModificationDate {

	private final IPath path;

	public LocalNonWorkspaceTypedElement(Object repository, IPath path) {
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
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	public long getModificationDate() {
		return path.toFile().lastModified();
	}
}
