package com.fenrenix.tde.ui.actions;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.ui.views.OS2200WorkFile;

import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.IPath;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWTError;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.FileTransfer;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.SelectionListenerAction;
import org.eclipse.ui.part.ResourceTransfer;

/**
 * Standard action for copying the selected resources to the clipboard in Op2200
 * IDE.
 */
class CopyAction extends SelectionListenerAction {
	/**
	 * A constant which represents the ID of this Copy Action.
	 */
	public static final String ID = "org.eclipse.ui.CopyAction"; //$NON-NLS-1$

	// the shell for any dialogs
	private Shell shell;

	// the clipboard
	private Clipboard clipboard;

	/**
	 * Optional; null when the two-argument constructor is used.
	 */
	private PasteAction pasteAction;

	/**
	 * Creates a new action.
	 *
	 * @param shell
	 *            the shell for any dialogs
	 * @param clipboard
	 *            the platform clipboard
	 */
	public CopyAction(Shell shell, Clipboard clipboard) {
		super("Copy"); //$NON-NLS-1$
		Assert.isNotNull(shell);
		Assert.isNotNull(clipboard);
		this.shell = shell;
		this.clipboard = clipboard;
		setToolTipText(Messages.getString("CopyAction_0")); //$NON-NLS-1$
		setId(ID);
		PlatformUI.getWorkbench().getHelpSystem().setHelp(this,
				"CopyHelpId"); //$NON-NLS-1$
	}

	/**
	 * Creates a new action.
	 *
	 * @param shell
	 *            the shell for any dialogs
	 * @param clipboard
	 *            the platform clipboard
	 * @param pasteAction
	 *            the <code>PasteAction</code> to notify when resources are
	 *            copied to the clipboard
	 */
	public CopyAction(Shell shell, Clipboard clipboard, PasteAction pasteAction) {
		this(shell, clipboard);
		this.pasteAction = pasteAction;
	}

	/*
	 * (non-Javadoc) Method declared on IAction.
	 */
	@Override
	public void run() {
		List selectedResourceList = getSelectedResources();

		// Every selected resource is named in the text transfer, but only resources with a
		// location give a file name.
		IResource[] selectedResources = (IResource[]) selectedResourceList
				.toArray(new IResource[selectedResourceList.size()]);

		int length = selectedResources.length;
		int fileCount = 0;
		String[] fileNames = new String[length];
		StringBuffer names = new StringBuffer();
		boolean hasError = false;

		boolean fileinprocess = false;
		String anotherProcess = "";

		for (int i = 0; i < length; i++) {
			IPath location = selectedResources[i].getLocation();

			// fileCount counts the resources that have a location, so the first fileCount slots
			// are filled in order.
			if (location != null && !hasError && !fileinprocess) {
				fileNames[fileCount++] = location.toOSString();
			}
			// Names are separated by newlines, for example "a.txt\nb.txt".
			if (i > 0) {
				names.append("\n"); //$NON-NLS-1$
			}
			names.append(selectedResources[i].getName());
		}

		// Trims the array to the filled slots; for example, 3 selected resources of which 2 have a
		// location give 2 file names.
		if (fileCount < length) {
			String[] newFileNames = fileNames;
			fileNames = new String[fileCount];
			for (int i = 0; i < fileCount; i++) {
				fileNames[i] = newFileNames[i];
			}
		}

		if (hasError) {
			String message = Messages.getString("CopyAction.error.process1")
					+ anotherProcess + " "
					+ Messages.getString("CopyAction.error.process2");
			MessageDialog.openError(shell, Messages
					.getString("CopyAction.error.title1"), message);
		} else if (fileinprocess) {
			MessageDialog
					.openError(
							shell,
							Messages.getString("CopyAction.error.title2"),
							Messages
									.getString(
											"CopyAction.error.usedByAnotherProcess",
											anotherProcess));
		}

		// Ready to copy files and set the system clipboard
		if (anotherProcess.equals("")) {
			// Also sets the clipboard when no resource has a location; in that case only resource
			// and text transfers are offered.
			setClipboard(selectedResources, fileNames, names.toString());
		}
		// make sure after the copy, the Paste Action will be enabled
		if (pasteAction != null
				&& pasteAction.getStructuredSelection() != null)
			pasteAction.selectionChanged(pasteAction.getStructuredSelection());
		return;

	}

	private void setClipboard(IResource[] selectedResources, String[] fileNames,
			String names) {
		// set the clipboard contents
		try {
			OS2200CorePlugin.logger.info(""); //$NON-NLS-1$
			// FileTransfer is offered only when there is at least one file name, so it is never
			// given an empty array.
			if (fileNames.length > 0) {
				clipboard
						.setContents(new Object[] { selectedResources,
								fileNames, names }, new Transfer[] {
								ResourceTransfer.getInstance(),
								FileTransfer.getInstance(),
								TextTransfer.getInstance() });
			} else {
				clipboard.setContents(
						new Object[] { selectedResources, names },
						new Transfer[] { ResourceTransfer.getInstance(),
								TextTransfer.getInstance() });
			}
		} catch (SWTError e) {
			OS2200CorePlugin.logger.error(e.getMessage(), e);
			// Only ERROR_CANNOT_SET_CLIPBOARD leads to a retry prompt; any other SWTError is
			// rethrown after logging.
			if (e.code != DND.ERROR_CANNOT_SET_CLIPBOARD) {
				throw e;
			}

			if (MessageDialog
					.openQuestion(
							shell,
							"Error", "Unable to copy the contents to clipboard. Do you want to retry?")) { //$NON-NLS-1$ //$NON-NLS-2$
				// Retries recursively until the copy succeeds or the user answers no.
				setClipboard(selectedResources, fileNames, names);
			}
		}
	}

	/**
	 * The <code>CopyAction</code> implementation of this
	 * <code>SelectionListenerAction</code> method disables this action if the
	 * selection is empty. It is enabled only when all selected resources are
	 * either projects or files/folders sharing the same parent.
	 */
	@Override
	protected boolean updateSelection(IStructuredSelection selection) {
		if (!super.updateSelection(selection)) {
			return false;
		}
		// Any non-resource item in the selection disables the action.
		if (getSelectedNonResources().size() > 0) {
			return false;
		}
		List resources = getSelectedResources();
		if (resources.size() == 0) {
			return false;
		}
		// either projects or files/folders can be selected, not both
		boolean allProjects = selectionIsOfType(IResource.PROJECT);
		boolean allFoldersAndFiles = selectionIsOfType(IResource.FILE
				| IResource.FOLDER);
		if (!(allProjects || allFoldersAndFiles)) {
			return false;
		}
		// The selection is rejected if both type checks report true.
		if (allProjects && allFoldersAndFiles) {
			return false;
		}

		// Ensure all selected items are at the same level
		IResource firstResourceParent = ((IResource) resources.get(0))
				.getParent();
		if (firstResourceParent == null) {
			return false;
		}
		for (Iterator i = resources.iterator(); i.hasNext();) {
			IResource resource = (IResource) i.next();

			// OS2200WorkFile entries are never copied through this action.
			if (resource instanceof OS2200WorkFile) {
				return false;
			}

			if (!resource.getParent().equals(firstResourceParent)) {
				return false;
			}
			// A missing location disables the action, so run() normally has a file name for each
			// resource.
			if (resource.getLocation() == null) {
				return false;
			}
		}
		return true;
	}

}
