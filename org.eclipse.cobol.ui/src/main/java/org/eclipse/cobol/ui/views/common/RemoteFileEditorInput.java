/*
 * Wraps a RemoteFile so the workbench can open it in an editor. Name, label, tooltip and full path
 * all come from RemoteFile.getName. Contents are read through RemoteFile.getContents into an
 * in-memory stream. getFile hands back the file that RemoteFile chose to open.
 */
package org.eclipse.cobol.ui.views.common;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.eclipse.cobol.ui.CBDTUiPlugin;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IStorage;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IPersistableElement;
import org.eclipse.ui.IStorageEditorInput;
import org.eclipse.ui.model.IWorkbenchAdapter;

/**
 * This class holds the input for the Remote Editor. 
 * 
 */

public class RemoteFileEditorInput implements IWorkbenchAdapter,
		IStorageEditorInput, IFileEditorInput {

	private RemoteFile fRemoteFile = null;	
	/**
	 * Created on the first getStorage call and reused afterwards.
	 */
	private IStorage fStorage;

	public RemoteFileEditorInput(RemoteFile file) {
		this.fRemoteFile = file;
	}

	public boolean exists() {
		// Reports true no matter whether the underlying file is present.
		return true;
	}  

	public boolean equals(Object o) {

		if (!(o instanceof RemoteFileEditorInput))
			return false;

		RemoteFileEditorInput input = (RemoteFileEditorInput) o;

		// RemoteFile decides equality by comparing text read from both files, so two inputs for
		// different paths with identical text compare equal.
		return fRemoteFile.equals(input.fRemoteFile);
	}
	
	public Object getAdapter(Class adapter) {
		if (adapter == IWorkbenchAdapter.class)
			return this;

		return null;
	}

	public Object[] getChildren(Object o) {
		return new Object[0];
	}

	public InputStream getContents() throws CoreException {
		try {
			// If the file has no content, getContents returns null and ByteArrayInputStream
			// throws. That is logged, and this method throws a CoreException.
			return new ByteArrayInputStream(fRemoteFile.getContents());
		} catch (Exception e) {
			CBDTUiPlugin.logError(e);
			// The status plug-in id is the package name of CBDTUiPlugin, "org.eclipse.cobol.ui".
			throw new CoreException(new Status(IStatus.ERROR,
					CBDTUiPlugin.class.getPackage().getName(), IStatus.ERROR,
					e.toString(), e));
		}
	}

	public String getContentType() {
		String name = this.fRemoteFile.getName();
		// For "PROG.cbl", lastIndexOf gives 4, so the result is "cbl". A name with no dot gives -1
		// + 1 = 0, which returns the whole name.
		return name.substring(name.lastIndexOf('.') + 1);
	}

    /**
     * @return the string that represents the full path.
     */
	public String getFullPath() {
		// Returns only the RemoteFile name. That is the tree element's location, or just the bare
		// file name when built from a path string.
		return getName();
	}
	
	public ImageDescriptor getImageDescriptor() {

		// RemoteFile adapts to itself, and its getImageDescriptor returns null, so this yields
		// null.
		IWorkbenchAdapter fileAdapter = (IWorkbenchAdapter) fRemoteFile
				.getAdapter(IWorkbenchAdapter.class);
		return fileAdapter == null ? null : fileAdapter
				.getImageDescriptor(fRemoteFile);
	}	
	
	/**
	 * The argument is ignored, and the result is the same as the no-argument overload.
	 */
	public ImageDescriptor getImageDescriptor(Object object) {

		IWorkbenchAdapter fileAdapter = (IWorkbenchAdapter) fRemoteFile
				.getAdapter(IWorkbenchAdapter.class);
		return fileAdapter == null ? null : fileAdapter
				.getImageDescriptor(fRemoteFile);
	}

	public String getLabel(Object o) {
		return this.fRemoteFile.getName();
	}

	public String getName() {
		return this.fRemoteFile.getName();
	}

	public Object getParent(Object o) {
		return null;
	}

	public IPersistableElement getPersistable() {	
		// Null tells the workbench this input cannot be saved and restored.
		return null;
	}
	
	public IStorage getStorage() throws CoreException {
		if (fStorage == null) {
			fStorage = new RemoteFileStorage(fRemoteFile);
		}
		return fStorage;
	}
	
	public String getToolTipText() {
		return this.getName();
	}
	
	public IFile getFile() {
		// May be a COBOLFile for a file found on disk, a workspace IFile, or null if RemoteFile's
		// constructor failed before assigning it.
		return this.fRemoteFile.fFileToOpen;
	}
}
