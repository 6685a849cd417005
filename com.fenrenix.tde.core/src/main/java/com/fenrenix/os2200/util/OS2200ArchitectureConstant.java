package com.fenrenix.os2200.util;

import org.eclipse.core.runtime.QualifiedName;

/**
 * Names of the persistent properties that the OS 2200 plug-ins keep on workspace resources.
 */
public class OS2200ArchitectureConstant {

	private static final String QUALIFIER = "com.fenrenix.tde.core";

	/** The character set of a file. */
	public static final QualifiedName CHAR_SET = new QualifiedName(QUALIFIER, "CharSet");
	/** The compare tool chosen for a file. */
	public static final QualifiedName COMP_TOOL = new QualifiedName(QUALIFIER, "CompTool");
	/** "True" while the project's host is connected. */
	public static final QualifiedName IS_CONNECTED = new QualifiedName(QUALIFIER, "IsConnected");
	/** "True" for a resource standing for a host directory. */
	public static final QualifiedName IS_DIRECTORY = new QualifiedName(QUALIFIER, "IsDirectory");
	/** The location a linked file pointed to when it was made. */
	public static final QualifiedName ORIGINAL_LINK = new QualifiedName(QUALIFIER, "OriginalLink");
	/** The raw location of a file when it was made. */
	public static final QualifiedName ORIGINAL_RAW = new QualifiedName(QUALIFIER, "OriginalRaw");
	/** "True" when the local copy of a host element is in step with the host. */
	public static final QualifiedName SYNC_FILE = new QualifiedName(QUALIFIER, "SyncFile");
	/** "True" once a character translation was written into a file. */
	public static final QualifiedName TRANS_WRITTEN = new QualifiedName(QUALIFIER, "TransWritten");
	/** "True" while the local copy of a host element is an empty placeholder not yet downloaded. */
	public static final QualifiedName ZEROKB_FILE = new QualifiedName(QUALIFIER, "ZeroKBFile");
}
