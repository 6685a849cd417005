package com.fenrenix.os2200.util;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;

import com.fenrenix.os2200.i18nSupport.Messages;

/**
 * Tells the user why a host file could not be read or written: held exclusively by another run,
 * or another error.
 */
public class ExclusiveFileLockChecker {

	/** The texts by which the file share reports a file held by someone else. */
	private static final String[] LOCK_TEXTS = { "being used by another process", "locked a portion of the file" };

	static boolean isExclusiveHold(String errorText) {
		if (errorText == null) {
			return false;
		}
		for (String lock : LOCK_TEXTS) {
			if (errorText.contains(lock)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * @param errorText the error the copy reported
	 * @param fileName the host file, in the form the user knows
	 * @param otherMessage what to show when the error is not an exclusive hold
	 */
	public static void HandleForExclusiveFileHold(String errorText, String fileName, String otherMessage) {
		String message = isExclusiveHold(errorText)
				? Messages.getString("ExclusiveFileLockChecker.held", fileName)
				: otherMessage;
		UtilLogger.getLogger().info(message);
		show(message);
	}

	/**
	 * @param workFile the host file (QUAL*FILE.) holding the element
	 * @param elementName the element
	 */
	public static void HandleForExclusiveFileHold(String errorText, String workFile, String elementName, String otherMessage) {
		HandleForExclusiveFileHold(errorText, (workFile == null ? "" : workFile) + elementName, otherMessage);
	}

	private static void show(final String message) {
		if (!PlatformUI.isWorkbenchRunning() || message == null) {
			return;
		}
		Display.getDefault().syncExec(new Runnable() {
			public void run() {
				MessageDialog.openError(Display.getDefault().getActiveShell(), Messages.getString("ExclusiveFileLockChecker.title"), message);
			}
		});
	}
}
