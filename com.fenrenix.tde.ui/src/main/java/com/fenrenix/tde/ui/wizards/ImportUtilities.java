package com.fenrenix.tde.ui.wizards;

import com.fenrenix.tde.core.OS2200CorePlugin;

import java.io.File;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Keeps the element cache folders an import of OS 2200 projects made, so that the ones left empty
 * (the import was cancelled or linked no element there) are removed again.
 */
public class ImportUtilities {

	private static final ImportUtilities INSTANCE = new ImportUtilities();

	private final Set<File> folders = new LinkedHashSet<File>();

	private ImportUtilities() {
	}

	public static ImportUtilities getInstance() {
		return INSTANCE;
	}

	/** Remembers a cache folder the import made. */
	synchronized void addFolder(File folder) {
		folders.add(folder);
	}

	/** Deletes the remembered folders that hold no element, and forgets them all. */
	public synchronized void cleanFolder() {
		for (File folder : folders) {
			File[] entries = folder.listFiles();
			boolean empty = entries != null;
			for (int i = 0; entries != null && i < entries.length; i++) {
				empty &= entries[i].getName().equals(".metaTOC"); //$NON-NLS-1$
			}
			if (empty) {
				for (File entry : entries) {
					entry.delete();
				}
				OS2200CorePlugin.logger.debug("Removed the empty cache folder " + folder + ": " + folder.delete()); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
		folders.clear();
	}
}
