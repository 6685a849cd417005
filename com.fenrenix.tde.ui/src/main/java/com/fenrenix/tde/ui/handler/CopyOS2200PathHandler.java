/*
 * Puts the OS 2200 path of the current item, in upper case, on the system clipboard.
 * copyOS2200Path checks the active part of the first workbench window. For an OS2200View it reads
 * the tree selection, for an OFCSView the selected file, and otherwise it reads the active
 * editor's input. Each helper returns a path, or null to copy nothing. A STD# or SHARED# marker is
 * then stripped and the text is copied through the AWT clipboard. Each method logs its exceptions
 * rather than throwing them, so a failure just leaves the clipboard unchanged.
 */
package com.fenrenix.tde.ui.handler;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.core.OS2200FileEditorInput;
import com.fenrenix.tde.core.OS2200FileInterface;
import com.fenrenix.tde.ui.utils.OS2200ArchitectureUtils;
import com.fenrenix.tde.ui.views.OFCSView;
import com.fenrenix.tde.ui.views.OS2200View;

import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.io.File;
import java.net.URI;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.resources.IFile;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.FileStoreEditorInput;

public class CopyOS2200PathHandler extends AbstractHandler {

	/**
	 * Shared instance, created on the first copyPath call. It lets code that has no ExecutionEvent
	 * run the same copy logic.
	 */
	private static CopyOS2200PathHandler handler = null;

	public Object execute(ExecutionEvent event) throws ExecutionException {
		copyOS2200Path();
		return null;
	}

	public static void copyPath() {
		try {
			if (handler == null) {
				handler = new CopyOS2200PathHandler();
			}
			handler.copyOS2200Path();
		} catch (Exception e) {
			OS2200CorePlugin.logger.error(e.getLocalizedMessage(), e);
		}
	}

	public void copyOS2200Path() {
		OS2200CorePlugin.logger.info("");

		try {

			// Index 0 is used rather than the active window. With no windows the array access
			// throws, and the catch below logs it.
			IWorkbenchWindow window = PlatformUI.getWorkbench()
					.getWorkbenchWindows()[0];

			IWorkbenchPart obj = null;

			String OS2200Path = null;

			IWorkbenchPage page = null;

			IEditorPart editor = null;

			if (window != null) {

				page = window.getActivePage();

				editor = page.getActiveEditor();

				obj = page.getActivePart();

				// The view checks come before the editor check. While an explorer view is the
				// active part, its selection is used even if an editor is open.
				if (obj instanceof OS2200View) {

					if (OS2200CorePlugin.logger.isInfoEnabled()) {
						OS2200CorePlugin.logger
								.info("Copy OS2200 path initiated from OS 2200 Explorer.");
					}
					OS2200View os2200View = (OS2200View) obj;

					OS2200Path = handleOS2200Explorer(os2200View);

				} else if (obj instanceof OFCSView) {

					if (OS2200CorePlugin.logger.isInfoEnabled()) {
						OS2200CorePlugin.logger
								.info("Copy OS2200 path initiated from OS 2200 File Explorer.");
					}
					OS2200Path = handleOS2200FileExplorer();

				} else if (editor != null) {

					if (OS2200CorePlugin.logger.isInfoEnabled()) {
						OS2200CorePlugin.logger
								.info("Copy OS2200 path initiated from Editor tab.");
					}

					IEditorInput input = editor.getEditorInput();

					OS2200Path = handleEditorTabs(input);
				}

				// Only one marker is handled: if STD# is present, SHARED# is not checked. The
				// contains test runs on the upper-cased text and replaceAll uses (?i), so every
				// occurrence is removed in any case. For example, "std#Q*F.E" becomes "Q*F.E".
				if (OS2200Path != null) {
					if (OS2200Path.toUpperCase().contains("STD#")) {

						OS2200Path = OS2200Path.replaceAll("(?i)STD#", "");
						OS2200Path = OS2200Path.trim();

					} else if (OS2200Path.toUpperCase().contains("SHARED#")) {

						OS2200Path = OS2200Path.replaceAll("(?i)SHARED#", "");
						OS2200Path = OS2200Path.trim();

					}

					copyStringToSystemClipBoard(OS2200Path.toUpperCase());
				}
			}
		} catch (Exception e) {
			OS2200CorePlugin.logger.error(e.getLocalizedMessage(), e);
		}
	}

	private String handleEditorTabs(IEditorInput input) {

		String OS2200Path = null;

		try {

			// Only three input kinds yield a path. Any other editor input leaves the result null,
			// so nothing is copied.
			if (input instanceof IFileEditorInput) {

				IFileEditorInput ifeInput = (IFileEditorInput) input;
				IFile ireElt = ifeInput.getFile();
				OS2200Path = OS2200ArchitectureUtils
						.getOS2200PathFromIFile(ireElt);

			} else if (input instanceof OS2200FileEditorInput) {

				OS2200FileEditorInput ofeInput = (OS2200FileEditorInput) input;
				File elt = ofeInput.getFile();

				// The input's file-share value is passed with the absolute local path. getPath
				// turns the pair into the OS 2200 name.
				int shareState = ofeInput.getFileShare().value();
				File absFile = elt;
				String absfilePath = absFile.getAbsolutePath();

				OS2200Path = OS2200FileInterface
						.getPath(absfilePath, shareState);

			} else if (input instanceof FileStoreEditorInput) {

				FileStoreEditorInput fei = (FileStoreEditorInput) input;
				URI uri = fei.getURI();
				OS2200Path = uri.getPath();
				OS2200Path = OS2200Path.trim();
				// Drops the first character of the URI path, which is the leading slash. For
				// example, "/A/B" becomes "A/B".
				OS2200Path = OS2200Path.substring(1, OS2200Path.length());
			}

		} catch (Exception e) {

			OS2200CorePlugin.logger.error(e.getLocalizedMessage(), e);
		}

		return OS2200Path;
	}

	private String handleOS2200Explorer(OS2200View view) {

		String OS2200Path = null;

		try {

			ISelection selection = view.getViewer().getSelection();

			// A path is produced only when the first element of a tree selection is an IFile.
			// Other elements, and any later selected items, are ignored.
			if (selection instanceof TreeSelection) {

				TreeSelection treeSelection = (TreeSelection) selection;

				Object obj = treeSelection.getFirstElement();

				if (obj instanceof IFile) {
					IFile ireElt = (IFile) obj;
					OS2200Path = OS2200ArchitectureUtils
							.getOS2200PathFromIFile(ireElt);
				}
			}

		} catch (Exception e) {

			OS2200CorePlugin.logger.error(e.getLocalizedMessage(), e);
		}

		return OS2200Path;
	}

	private String handleOS2200FileExplorer() {

		String path = null;

		try {

			OFCSView oFe = getOFEViewObject();

			String mFilePaths = null;

			if (oFe != null) {

				// The result is split on commas, so it can hold several paths. Only the first path
				// is used.
				mFilePaths = oFe.getSelectedFilePath(true);
			}

			if (mFilePaths != null) {

				String[] arrPaths = mFilePaths.split(",");

				File file = new File(arrPaths[0]);

				// A directory has no element path, so the user is warned with its upper-cased name
				// and nothing is copied.
				if (file.isDirectory()) {
					MessageDialog
							.openWarning(Display.getDefault().getActiveShell(),
									Messages.getString("CopyOS2200PathHandler_0"), file.getName().toUpperCase()
											+ Messages.getString("CopyOS2200PathHandler_1"));

					return null;
				}

				OFCSView ofeview = oFe;

				path = OS2200FileInterface.getPath(arrPaths[0],
						ofeview.getShareState());

			} else {
				MessageDialog.openWarning(Display.getDefault().getActiveShell(), Messages.getString("CopyOS2200PathHandler_2"),
						Messages.getString("CopyOS2200PathHandler_3"));
				return null;
			}

		} catch (Exception e) {

			OS2200CorePlugin.logger.error(e.getLocalizedMessage(), e);
		}

		return path;
	}

	/**
	 * A null name is skipped. The clipboard owner is null because no ownership-lost notice is
	 * needed.
	 */
	private void copyStringToSystemClipBoard(String fileName) {

		try {
			if (fileName != null) {
				if (OS2200CorePlugin.logger.isDebugEnabled()) {

					OS2200CorePlugin.logger
							.debug("Path of the OS2200 string to be Copied to Clipboard, "
									+ fileName);
				}
				Toolkit.getDefaultToolkit().getSystemClipboard()
						.setContents(new StringSelection(fileName.toUpperCase()), null);
			}

		} catch (Exception e) {
			OS2200CorePlugin.logger.error(e.getLocalizedMessage(), e);
		}
	}

	/**
	 * Finds the view by its id in the first window's active page. getView(true) restores the view
	 * if it is not yet created. The result is null when the page or the view is absent.
	 */
	private static OFCSView getOFEViewObject() {

		IWorkbenchPage page = PlatformUI.getWorkbench().getWorkbenchWindows()[0]
				.getActivePage();

		OFCSView oFe = null;

		if (page != null) {

			IViewReference view = page
					.findViewReference("com.fenrenix.tde.ui.views.OFCSView");
			IViewPart viewPart = null;
			if (view != null) {
				viewPart = view.getView(true);
			}
			if (viewPart != null)
				oFe = (OFCSView) viewPart;
		}

		return oFe;
	}
}
