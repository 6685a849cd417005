package com.fenrenix.os2200.util;

import java.io.File;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;

import com.fenrenix.os2200.i18nSupport.Messages;

/**
 * Decides whether the JVM has room to open a file in an editor. The two factors are the editor
 * scalability preferences: FREE_MEM_FACTOR, the percentage of the maximum heap that must stay free,
 * and FILE_SIZE_FACTOR, how many times its size a file takes in memory once opened.
 */
public class MemChecker {

	static final String FREE_MEM_FACTOR = "FREE_MEM_FACTOR";
	static final String FILE_SIZE_FACTOR = "FILE_SIZE_FACTOR";
	static final int DEFAULT_FREE_MEM_FACTOR = 10;
	static final int DEFAULT_FILE_SIZE_FACTOR = 6;
	private static final long TWENTY_MB = 20L * 1024 * 1024;

	private static MemChecker instance;

	private MemChecker() {
		if (PlatformUI.isWorkbenchRunning()) {
			IPreferenceStore store = PlatformUI.getPreferenceStore();
			store.setDefault(FREE_MEM_FACTOR, DEFAULT_FREE_MEM_FACTOR);
			store.setDefault(FILE_SIZE_FACTOR, DEFAULT_FILE_SIZE_FACTOR);
		}
	}

	public static synchronized MemChecker getInstance() {
		if (instance == null) {
			instance = new MemChecker();
		}
		return instance;
	}

	private static int factor(String key, int def) {
		if (!PlatformUI.isWorkbenchRunning()) {
			return def;
		}
		int value = PlatformUI.getPreferenceStore().getInt(key);
		return value > 0 ? value : def;
	}

	/** @return the heap the JVM can still hand out */
	static long availableMemory() {
		Runtime rt = Runtime.getRuntime();
		return rt.maxMemory() - (rt.totalMemory() - rt.freeMemory());
	}

	/** @return true when a file of this size, once opened, needs more memory than is available */
	public boolean isLargeFile(long size) {
		return size * factor(FILE_SIZE_FACTOR, DEFAULT_FILE_SIZE_FACTOR) > availableMemory();
	}

	/**
	 * @param showMessage tell the user when the file is too large
	 */
	public boolean isLargeFile(File file, boolean showMessage) {
		boolean large = isLargeFile(file.length());
		if (large && showMessage) {
			showError(Messages.getString("MemChecker.largeFile", file.getName()));
		}
		return large;
	}

	/**
	 * @param collect run the garbage collector first
	 * @param showMessage tell the user when memory is short
	 * @return true when at least FREE_MEM_FACTOR percent of the maximum heap is free
	 */
	public boolean hasEnoughMemory(boolean collect, boolean showMessage) {
		if (collect) {
			System.gc();
		}
		boolean enough = availableMemory() * 100 >= Runtime.getRuntime().maxMemory()
				* factor(FREE_MEM_FACTOR, DEFAULT_FREE_MEM_FACTOR);
		if (!enough && showMessage) {
			showError(Messages.getString("MemChecker.lowMemory"));
		}
		return enough;
	}

	public boolean hasAtleast20MBFreeMemory() {
		return availableMemory() >= TWENTY_MB;
	}

	private static void showError(final String message) {
		UtilLogger.getLogger().info(message);
		if (!PlatformUI.isWorkbenchRunning()) {
			return;
		}
		Display.getDefault().syncExec(new Runnable() {
			public void run() {
				MessageDialog.openError(Display.getDefault().getActiveShell(), Messages.getString("MemChecker.title"), message);
			}
		});
	}
}
