package com.fenrenix.os2200.util;

import java.io.File;

/**
 * A local copy of a host element: its local file, its host file (a UNC path) and the
 * modification times both had when they were last in step.
 */
public class FileInfo {

	private final String localFile;
	private final String remoteFile;
	private final long localFileLastModTimestamp;
	private final long origRemoteFileLastModTimestamp;

	public FileInfo(String localFile, String remoteFile, long localFileLastModTimestamp,
			long origRemoteFileLastModTimestamp) {
		this.localFile = localFile;
		this.remoteFile = remoteFile;
		this.localFileLastModTimestamp = localFileLastModTimestamp;
		this.origRemoteFileLastModTimestamp = origRemoteFileLastModTimestamp;
	}

	public String getLocalFile() {
		return localFile;
	}

	public String getRemoteFile() {
		return remoteFile;
	}

	public long getLocalFileLastModTimestamp() {
		return localFileLastModTimestamp;
	}

	public long getOrigRemoteFileLastModTimestamp() {
		return origRemoteFileLastModTimestamp;
	}

	/** @return true when the local file was changed since the two were in step */
	public boolean localFileModified() {
		return new File(localFile).lastModified() != localFileLastModTimestamp;
	}

	/** @return true when the host file was changed (or removed) since the two were in step */
	public boolean remoteFileModified() {
		return TDECoreUtilities.toHostFile(remoteFile).lastModified() != origRemoteFileLastModTimestamp;
	}

	@Override
	public String toString() {
		return "FileInfo[local=" + localFile + " (" + localFileLastModTimestamp + "), remote=" + remoteFile
				+ " (" + origRemoteFileLastModTimestamp + ")]";
	}
}
