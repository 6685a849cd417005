package com.fenrenix.tde.core;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.Arrays;

import org.eclipse.core.filesystem.EFS;
import org.eclipse.core.filesystem.IFileStore;
import org.eclipse.core.runtime.content.IContentDescription;
import org.eclipse.core.resources.IStorage;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.ui.IPathEditorInput;
import org.eclipse.ui.IStorageEditorInput;
import org.eclipse.ui.ide.FileStoreEditorInput;

import com.fenrenix.os2200.util.TDECoreUtilities;
import com.fenrenix.telnet.lib.hostaccount.LoginAccount;

/**
 * The editor input of a file outside the workspace: a host element (its UNC path, or its copy in
 * the element cache) or any local file. For a host element it tells the host account, the share and
 * the kind of share.
 */
public class OS2200FileEditorInput extends FileStoreEditorInput implements IPathEditorInput, IStorageEditorInput {

	private final IFileStore fFile;
	private String editorId;
	private boolean dataFile;

	public OS2200FileEditorInput(IFileStore fileStore) {
		super(fileStore);
		this.fFile = fileStore;
	}

	public IFileStore getfFile() {
		return fFile;
	}

	/** @return the file as this machine opens it */
	public File getFile() {
		return new File(getURI());
	}

	public IPath getPath() {
		return new Path(getFile().getAbsolutePath());
	}

	public String getFileName() {
		return getFile().getName();
	}

	/** @return the host (UNC) path of a host element, else the local path */
	public String getFileLocation() {
		String unc = TDECoreUtilities.getCIFSPathFromFilePath(getFile().getPath());
		return unc == null ? getFile().getAbsolutePath() : unc;
	}

	/** @return the host, the share and the rest of the host path; null for a local file */
	private String[] hostSegments() {
		String unc = TDECoreUtilities.getCIFSPathFromFilePath(getFile().getPath());
		return unc == null ? null : unc.substring(2).split("\\\\");
	}

	public boolean isOS2200File() {
		return hostSegments() != null;
	}

	public String getShareName() {
		String[] segs = hostSegments();
		return segs == null || segs.length < 2 ? null : segs[1];
	}

	/** @return nShare for an element right in a share, stdShare in os2200, else cstShare */
	public OS2200ProjectUpdate.Share getFileShare() {
		String[] segs = hostSegments();
		if (segs != null && segs.length == 3) {
			return OS2200ProjectUpdate.Share.nShare;
		}
		return segs == null || "os2200".equalsIgnoreCase(segs[1]) ? OS2200ProjectUpdate.Share.stdShare
				: OS2200ProjectUpdate.Share.cstShare;
	}

	/** @return the login account whose host serves this element, null if none does */
	public LoginAccount getHostAcc() {
		String[] segs = hostSegments();
		if (segs != null) {
			for (LoginAccount la : LoginAccount.getLoginAccounts()) {
				if (la.getHostAccount() != null && segs[0].equalsIgnoreCase(la.getHostAccount().getCifsHostId())) {
					return la;
				}
			}
		}
		return null;
	}

	/**
	 * @return UTF-8 or UTF-16 for a file that starts with that byte order mark; else the workspace
	 *         encoding under its java.io name, as host elements carry no mark (the COBOL document
	 *         provider writes a mark for the names UTF-8 and UTF-16)
	 */
	public String getEncoding() {
		byte[] start = new byte[3];
		try (InputStream in = new FileInputStream(getFile())) {
			int n = in.read(start);
			if (n == 3 && Arrays.equals(start, IContentDescription.BOM_UTF_8)) {
				return "UTF-8"; //$NON-NLS-1$
			}
			if (n >= 2 && (start[0] == IContentDescription.BOM_UTF_16LE[0] && start[1] == IContentDescription.BOM_UTF_16LE[1]
					|| start[0] == IContentDescription.BOM_UTF_16BE[0] && start[1] == IContentDescription.BOM_UTF_16BE[1])) {
				return "UTF-16"; //$NON-NLS-1$
			}
		} catch (IOException e) {
			// a new or unreadable file has no mark
		}
		return new InputStreamReader(InputStream.nullInputStream(), Charset.forName(ResourcesPlugin.getEncoding())).getEncoding();
	}

	/** @return the file as a storage, read-only when it cannot be written (the document providers ask it) */
	public IStorage getStorage() {
		return new IStorage() {
			public InputStream getContents() throws CoreException {
				return fFile.openInputStream(EFS.NONE, null);
			}

			public IPath getFullPath() {
				return getPath();
			}

			public String getName() {
				return getFileName();
			}

			public boolean isReadOnly() {
				return !getFile().canWrite();
			}

			public <T> T getAdapter(Class<T> adapter) {
				return null;
			}
		};
	}

	public String getEditorid() {
		return editorId;
	}

	public void setEditorid(String editorId) {
		this.editorId = editorId;
	}

	public boolean isDataFile() {
		return dataFile;
	}

	public void setDataFile(boolean dataFile) {
		this.dataFile = dataFile;
	}
}
