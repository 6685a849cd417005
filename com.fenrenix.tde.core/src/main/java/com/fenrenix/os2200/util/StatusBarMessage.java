/*
 * Posts an error text to the status line of the active editor or view. The lookup runs later on
 * the UI thread, walking from window to page, part and site, and drops the text when any step is
 * missing.
 */
package com.fenrenix.os2200.util;

import org.eclipse.jface.action.IStatusLineManager;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchPartSite;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * Shows an error text on the status line of the active part; an empty text clears it.
 */
public class StatusBarMessage {

	public static void setErrorStatusMessage(final String message) {
		if (!PlatformUI.isWorkbenchRunning()) {
			return;
		}
		// asyncExec lets callers on any thread post without waiting, while the workbench lookups
		// run on the UI thread.
		Display.getDefault().asyncExec(new Runnable() {
			public void run() {
				IStatusLineManager status = activeStatusLine();
				if (status != null) {
					// A null or empty text passes null, which removes the error text rather than
					// showing a blank one.
					status.setErrorMessage(message == null || message.length() == 0 ? null : message);
				}
			}
		});
	}

	private static IStatusLineManager activeStatusLine() {
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		IWorkbenchPage page = window == null ? null : window.getActivePage();
		IWorkbenchPart part = page == null ? null : page.getActivePart();
		if (part == null) {
			return null;
		}
		IWorkbenchPartSite site = part.getSite();
		if (site instanceof IEditorSite) {
			return ((IEditorSite) site).getActionBars().getStatusLineManager();
		}
		if (site instanceof IViewSite) {
			return ((IViewSite) site).getActionBars().getStatusLineManager();
		}
		// Only editor and view sites are asked for action bars, so any other kind of site drops
		// the message.
		return null;
	}
}
