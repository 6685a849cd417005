package com.fenrenix.tde.ui.utils;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.os2200.util.ExclusiveFileLockChecker;
import com.fenrenix.os2200.util.OS2200ArchitectureConstant;
import com.fenrenix.os2200.util.TDECoreUtilities;
import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.core.OS2200FileEditorInput;
import com.fenrenix.tde.core.OS2200FileInterface;
import com.fenrenix.tde.core.OS2200NonExistingFileEditorInput;
import com.fenrenix.tde.core.utils.EditorRelatedUtils;
import com.fenrenix.tde.ui.dialogs.CompareWindowDialog;
import com.fenrenix.tde.ui.dialogs.OS2200Compare;
import com.fenrenix.tde.ui.dialogs.OS2200CompareEditorInput;
import com.fenrenix.tde.ui.views.OFCSView;
import com.fenrenix.tde.ui.views.OS2200View;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.eclipse.compare.internal.CompareEditor;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.FileStoreEditorInput;
import org.eclipse.ui.texteditor.AbstractTextEditor;

/**
 * This file has utils/methods to perform compare between OS-2200 files.
 * Identifies the input files and builds the path names, capable to pass them to the compare tool selected.
 * Compares the files based on selection from different places which triggers compare.
 */
public class OS2200CompareUtils {
	private String path1 = null;
	private String[] openEditorsPaths = null;
	/**
	 * Maps each OS 2200 display name to the local file that holds its contents. It is filled by
	 * the handlers, passed to the compare dialog, and cleared after each dialog so entries do not
	 * carry over into the next compare.
	 */
	private Map<String, String> fileMap = new HashMap<String, String>();
	private static final String DOUBLE_QUOTE = "\"";
	private String pathString = null;

	private CompareWindowDialog compareWinDialog = null;
	public static final String DEFAULT = "<DEFAULT>";

	public static final String USER_HOME = System.getProperty("user.home");
	public static final String IDE_PATH = "\\Local Settings\\Application Data\\Fenrenix\\os2200\\ide\\".replace('\\', File.separatorChar);
	public static final String CONFIG_COMP_TOOL = "ConfigureCompareTool.properties";
	private static final String DOT = ".";
	private static final String STAR = "*";
	private static final String SLASH = "/";
	private static final String ON_WITH_SPACE = " ON ";

	/**
	 * This method is called when the compare action associated with the menu item/ tool bar button is triggered.
	 * Checks the view, the compare link is clicked, and passes control on to corresponding methods to continue compare.
	 * Presets the values in the compare dialog, opens and launches the same to perform compare based on the user selections.
	 */
	public void compare() {
		OS2200CorePlugin.logger.debug("");
		IWorkbench wb = PlatformUI.getWorkbench();
		if (wb != null) {
			// Always uses the first workbench window, not necessarily the one the user is in.
			IWorkbenchWindow window = wb.getWorkbenchWindows()[0];
			if (window != null) {
				final IWorkbenchPage page = window.getActivePage();
				if (page != null) {
					final IWorkbenchPart part = page.getActivePart();
					final HashMap<String, String> filesMap = new HashMap<String, String>();
					if (part instanceof CompareEditor) {
						OS2200CorePlugin.logger.debug(Messages.getString("OS2200Compare.6"));
						new Job(Messages.getString("OS2200CompareUtils_0")) {
							@Override
							protected IStatus run(IProgressMonitor monitor) {
								handleEditorTabs(part, page, filesMap);
								return Status.OK_STATUS;
							}

							@Override
							protected void canceling() {
								super.canceling();
							}
						}.schedule();
					}

					else if (part instanceof AbstractTextEditor) {
						OS2200CorePlugin.logger.debug("active editor is AbstractTextEditor");
						new Job(Messages.getString("OS2200CompareUtils_1")) {
							@Override
							protected IStatus run(IProgressMonitor monitor) {
								handleEditorTabs(part, page, filesMap);
								return Status.OK_STATUS;
							}

							@Override
							protected void canceling() {
								super.canceling();
							}
						}.schedule();
					} else if (part instanceof OS2200View) {
						OS2200CorePlugin.logger.debug("triggered from OS2200 View");
						new Job(Messages.getString("OS2200CompareUtils_2")) {
							@Override
							protected IStatus run(IProgressMonitor monitor) {
								handleOS2200Explorer((OS2200View) part);
								return Status.OK_STATUS;
							}

							@Override
							protected void canceling() {
								super.canceling();
							}
						}.schedule();
					} else if (part instanceof OFCSView) {
						OS2200CorePlugin.logger.debug("triggered from OFCSView View");
						new Job(Messages.getString("OS2200CompareUtils_3")) {
							@Override
							protected IStatus run(IProgressMonitor monitor) {
								handleOS2200FileExplorer((OFCSView) part);
								return Status.OK_STATUS;
							}

							@Override
							protected void canceling() {
								super.canceling();
							}
						}.schedule();
					} else {
						OS2200CorePlugin.logger.debug("opening Compare Window dialog");
						// Any other part opens an empty dialog directly on the calling thread.
						popupCompareDialog(null);
					}
				}
			}
		}
	}// End of compare()

	/**
	 * This method is called when the compare is triggered from the Editor objects.
	 * @param part : IWorkbenchPart object.
	 * @param page : IWorkbenchPage object.
	 * @param filesMap :  a map of <tt2200Name, localCacheName>
	 */
	private void handleEditorTabs(IWorkbenchPart part, IWorkbenchPage page, Map<String, String> filesMap) {
		try {

			OS2200CorePlugin.logger.debug("");

			if (part == null) {
				return;
			}

			// get all the open editors
			IEditorReference[] references = page.getEditorReferences();
			OS2200CorePlugin.logger.debug(references.length + " editors are active in editor tab");

			IEditorInput obj1;
			IEditorInput obj2;
			// if other than 2 editors are open
			if (references.length != 2) {
				IEditorInput editorInput = null;
				String source = null;
				List<String> openEditors = new ArrayList<String>(references.length);
				// the following lines, computes the input/active editor, & performs
				// compatibility checks
				IEditorPart activeEditor = page.getActiveEditor();
				editorInput = activeEditor.getEditorInput();
				OS2200CorePlugin.logger.debug("checking compatibility for " + editorInput.getName());
				// if checking compatibility returns true, compare is not possible. So return.
				if (checkCompatibility(editorInput, true)) {
					OS2200CorePlugin.logger.debug("checking compatibility failed.");
					return;
				}
				String inputFileName = EditorRelatedUtils.getPathIn2200Format(editorInput, null);
				path1 = inputFileName;

				// for every editor, compute the OS-2200 file name and add the path to the list
				// of open editors, to be sent to Compare dialog, for populating the
				// second file combo box

				// checking if the extensions contain space
				if (path1.indexOf(ON_WITH_SPACE) > 0) {
					path1 = path1.substring(0, path1.indexOf(ON_WITH_SPACE)).trim();
				}

				// compareFile1:: retrieve path for the file associated with the input editor
				String compareFile1 = null;
				if (editorInput instanceof IFileEditorInput) {
					OS2200CorePlugin.logger.debug("editor opened from OS2200Explorer");
					compareFile1 = ((IFileEditorInput) editorInput).getFile().getRawLocation().toOSString();
				} else if (editorInput instanceof OS2200FileEditorInput) {
					OS2200CorePlugin.logger.debug("editor opened from OS2200FileExplorer");
					compareFile1 = ((OS2200FileEditorInput) editorInput).getPath().toOSString();
				} else if (editorInput instanceof FileStoreEditorInput) {
					OS2200CorePlugin.logger.debug("editor opened from local file system.");
					compareFile1 = ((FileStoreEditorInput) editorInput).getToolTipText();
				}
				/*
				 * Put the selected file record into the File Map. The compareFile1 stores the
				 * full path to the locally cached file .
				 */
				fileMap.put(path1, compareFile1);
				// To store the path to the NativeName. 
				String compareFile2 = null;
				// Incompatible editors are skipped without a message, so one bad tab does not
				// block the compare. Each remaining editor adds its display name to the second
				// combo and its local path to fileMap.
				for (int i = 0; i < references.length; i++) {
					obj1 = references[i].getEditorInput();
					OS2200CorePlugin.logger.debug("checking compatibility for " + obj1.getName());
					if (checkCompatibility(obj1, false)) {
						OS2200CorePlugin.logger.debug("checking compatibility failed.");
						continue;
					}
					// Identity check against the active editor's input, so the first file is not
					// offered as its own counterpart.
					if (obj1 == editorInput) {
						continue;
					}
					source = EditorRelatedUtils.getPathIn2200Format(obj1, null);
					if (obj1 instanceof IFileEditorInput) {
						IFileEditorInput input = (IFileEditorInput) obj1;
						// Only files in OS 2200 projects keep a 2200-style name, with the host
						// part trimmed. Files in other projects are listed by their local path
						// instead.
						if (input.getFile().getProject().hasNature("com.fenrenix.tde.core.OS2200")) {
							OS2200CorePlugin.logger.debug("OS-2200 Project");
							if (source.contains(ON_WITH_SPACE)) {
								source = source.substring(0, source.indexOf(ON_WITH_SPACE)).trim();
							}
						} else {
							OS2200CorePlugin.logger.debug("Non OS-2200 Project");
							source = input.getFile().getRawLocation().toOSString();
						}
					}
					if (source != null) {
						openEditors.add(source);
					}
					compareFile2 = null;

					if (obj1 instanceof IFileEditorInput) {
						OS2200CorePlugin.logger.debug("editor opened from OS2200Explorer");
						compareFile2 = ((IFileEditorInput) obj1).getFile().getRawLocation().toOSString();
					} else if (obj1 instanceof OS2200FileEditorInput) {
						OS2200CorePlugin.logger.debug("editor opened from OS2200FileExplorer");
						compareFile2 = ((OS2200FileEditorInput) obj1).getPath().toOSString();
					} else if (obj1 instanceof FileStoreEditorInput) {
						OS2200CorePlugin.logger.debug("editor opened from local file system.");
						compareFile2 = ((FileStoreEditorInput) obj1).getToolTipText();
					}
					fileMap.put(source, compareFile2);

				}// end of for loop
				if (editorInput != null && openEditors.size() > 0) {
					// fall back to the first open editor when the active one has no name
					if (path1.trim().length() == 0) {
						path1 = openEditors.remove(0);
					}
				} else {
					OS2200CorePlugin.logger.debug(Messages.getString("OS2200Compare.17"));
				}
				popupCompareDialog(openEditors);

				// nullifying the strings for gc
				source = null;
				openEditors = null;
				openEditorsPaths = null;
				editorInput = null;
			} else {
				try {
					obj1 = references[0].getEditorInput();
					obj2 = references[1].getEditorInput();

					OS2200CorePlugin.logger.debug("checking compatibility for " + obj1.getName());
					if (checkCompatibility(obj1, true)) {
						OS2200CorePlugin.logger.debug("checking compatibility failed.");
						return;
					}
					OS2200CorePlugin.logger.debug("checking compatibility for " + obj2.getName());
					if (checkCompatibility(obj2, true)) {
						OS2200CorePlugin.logger.debug("checking compatibility failed.");
						return;
					}

					// check which editor is minimized,
					// the minimized one should be selected as second file in
					// compare dialog
					IEditorPart activeEditor = page.getActiveEditor();
					IEditorInput obj3 = activeEditor.getEditorInput();

					// The active editor always becomes the first file and the other tab the
					// second, whichever order the tabs are in.
					if (obj1.equals(obj3)) {
						setActiveEditor(obj1, obj2, filesMap);
					} else {
						setActiveEditor(obj2, obj1, filesMap);
					}

				} catch (PartInitException e) {
					OS2200CorePlugin.logger.error(e.getLocalizedMessage(), e);
				}
			} // end of else
		} catch (Exception e) {
			OS2200CorePlugin.logger.error(e.getLocalizedMessage(), e);
		}

	}

	/**
	 * @param openEditors
	 *            : list of open editors
	 */
	private void popupCompareDialog(final List<String> openEditors) {
		try {

			OS2200CorePlugin.logger.debug("");

			final Shell[] parentShell = new Shell[1];
			// creating the compare dialog on the UI thread
			PlatformUI.getWorkbench().getDisplay().syncExec(new Runnable() {
				public void run() {
					parentShell[0] = new Shell();
					compareWinDialog = new CompareWindowDialog(parentShell[0], null, null, fileMap);
				}
			});

			if (openEditors != null) {
				openEditorsPaths = openEditors.toArray(new String[openEditors.size()]);
				compareWinDialog.setStrEditorPaths(openEditorsPaths);
			} else {
				OS2200CorePlugin.logger.debug("There are no open editors.");
			}

			if (OS2200CorePlugin.logger.isDebugEnabled()) {
				OS2200CorePlugin.logger.debug("First element to be compared. " + path1);
			}
			compareWinDialog.setStrFirstFilePath(path1);
			compareWinDialog.setfilesMap(fileMap);

			// cannot be put into the runnable run() because getFirstFilePath etc.. are
			// returned to the calling methods,needs a synchronous call.
			PlatformUI.getWorkbench().getDisplay().syncExec(new Runnable() {
				@Override
				public void run() {
					try {
						compareWinDialog.open();
					} finally {
						parentShell[0].dispose();
					}
				}
			});

			// Any of the three values being null is treated as a cancel. No compare runs.
			if (compareWinDialog.getFirstFilePath() != null && compareWinDialog.getSecondFilePath() != null && compareWinDialog.getDiffTool() != null) {
				handleOKPRessed(compareWinDialog);
			} else {
				OS2200CorePlugin.logger.info("Compare dialog cancelled by the user.");
			}

			// Clearing here keeps names selected for this dialog out of the next compare's combos.
			fileMap.clear();
		} catch (Exception e) {
			OS2200CorePlugin.logger.error(e.getLocalizedMessage(), e);
		}
	}

	/**
	 * If tdeos2200fileExplorer is opened.
	 * 
	 * @param tdeOS2200FileExplorer
	 *            .
	 */
	private void handleOS2200FileExplorer(final OFCSView ofe) {
		OS2200CorePlugin.logger.debug("");
		String input1FileName = null;
		try {
			final OFCSView ofeView = getOFEViewObject();
			if (ofeView != null) {
				PlatformUI.getWorkbench().getDisplay().syncExec(new Runnable() {

					public void run() {
						pathString = ofeView.getSelectedFilePath(true);
					}

				});
			}
			// Null when the view is not found or nothing is selected. An empty dialog then opens
			// so the user can type both files.
			if (pathString == null) {
				// to open the compare dialog when there is no selection in OS2200FileExplorer
				popupCompareDialog(null);
				return;
			}

			// The view returns the selected cache paths joined by commas. Exactly two paths are
			// compared directly; any other count goes through the dialog.
			String[] cachePaths = pathString.split(",");
			if (cachePaths != null) {
				if (cachePaths.length == 2) {

					OS2200CorePlugin.logger.debug("checking compatibility for " + cachePaths[0]);
					StringBuffer strBuff = new StringBuffer();
					if (!checkFileAccess(cachePaths[0], strBuff)) {
						OS2200CorePlugin.logger.debug(cachePaths[0] + " Access failed.");
						return;
					}
					// For a host (UNC) path, checkFileAccess puts the path of a downloaded
					// temporary copy in the buffer. That copy then replaces the original path in
					// the compare.
					if (strBuff.toString().trim().length() > 0) {
						cachePaths[0] = strBuff.toString();
					}
					// The buffer must be emptied, or the second file's temporary path would be
					// appended to the first one's.
					strBuff.delete(0, strBuff.length());

					OS2200CorePlugin.logger.debug("checking compatibility for " + cachePaths[1]);
					if (!checkFileAccess(cachePaths[1], strBuff)) {
						OS2200CorePlugin.logger.debug(cachePaths[1] + " Access failed.");
						return;
					}
					if (strBuff.toString().trim().length() > 0) {
						cachePaths[1] = strBuff.toString();
					}
					strBuff = null;

					// avoid the IOException + " is a directory" from FileInputStream
					if (checkDirectory(cachePaths[0])) {
						OS2200CorePlugin.logger.debug(cachePaths[0] + " is a directory.");
						return;
					}
					if (checkDirectory(cachePaths[1])) {
						OS2200CorePlugin.logger.debug(cachePaths[1] + " is a directory.");
						return;
					}

					String file1 = OS2200FileInterface.getPath(cachePaths[0], ofeView.getShareState()).toUpperCase();
					String file2 = OS2200FileInterface.getPath(cachePaths[1], ofeView.getShareState()).toUpperCase();

					Map<String, String> filesMap = new HashMap<String, String>();
					filesMap.put(file1, cachePaths[0]);
					filesMap.put(file2, cachePaths[1]);

					Map<String, String> compareToolsMap = OS2200CompareUtils.getCompareToolsForCombo();
					String[] allToolsArray = compareToolsMap.keySet().toArray(new String[compareToolsMap.size()]);
					String diffTool = null;
					// Takes the first tool whose configured name contains the localized default
					// marker. HashMap order is unspecified, so if several names match, the one
					// chosen is arbitrary. Null leads to the "no compare tool" error in
					// comparefiles.
					for (int k = 0; k < allToolsArray.length; k++) {
						if (allToolsArray[k].contains(Messages.getString("OS2200Compare.39"))) {
							diffTool = compareToolsMap.get(allToolsArray[k]);
							break;
						}
					}
					if (OS2200CorePlugin.logger.isInfoEnabled()) {
						OS2200CorePlugin.logger.debug("Comparing " + file1 + " and " + file2 + " using " + diffTool);
					}
					comparefiles(file1, file2, filesMap, diffTool);
					
					// nullifying the strings for gc
					diffTool = null;
					compareToolsMap = null;
					allToolsArray = null;
					cachePaths = null;
				} else {
					// One path, or more than two. The first path fills the first combo and the
					// rest fill the second.
					String[] local = new String[cachePaths.length];
					// retrieve path for the file selected in the OS2200FileExplorer
					input1FileName = OS2200FileInterface.getPath(cachePaths[0], ofeView.getShareState()).toUpperCase();

					fileMap.put(input1FileName, cachePaths[0]);
					List<String> openEditors = new ArrayList<String>(cachePaths.length);
					for (int i = 0; i < cachePaths.length; i++) {

						OS2200CorePlugin.logger.debug("checking compatibility for " + cachePaths[i]);
						local[i] = OS2200FileInterface.getPath(cachePaths[i], ofeView.getShareState()).toUpperCase();
						if (i == 0) {
							path1 = local[0];
						}
						fileMap.put(local[i], cachePaths[i]);
						openEditors.add(local[i]);
					}

					// keep the first selected file out of the second combo
					if (openEditors.size() > 1) {
						openEditors.remove(input1FileName.toUpperCase());
					}
					popupCompareDialog(openEditors);
				}
			}

			fileMap.clear();
			return;

		} catch (Exception e) {
			OS2200CorePlugin.logger.error(e.getLocalizedMessage(), e);
		}

	}

	/**
	 * This method handles the selections from the OS2200Explorer view.
	 * extracts the selected links from the view, transforms them to 2200format & to cache path, and sets to Compare dialog, to perform compare.
	 * @param os2200View
	 */
	private void handleOS2200Explorer(final OS2200View os2200View) {

		OS2200CorePlugin.logger.debug("");
		String inputFile = "";
		try {
			// when user clicks compare file without selecting any file
			IStructuredSelection selection = os2200View.getCurrentSel();
			// selection can be null, if user activates OS2200View, without initial selections.
			if (selection == null) {

				popupCompareDialog(null);
			} else {
				Object[] selectedObjects = selection.toArray();
				selection = null;
				if (selectedObjects != null) {
					// case 1 : user just clicked compare, without selecting any files..
					if (selectedObjects.length == 0) {
						popupCompareDialog(null);
						return;
					}
					// case 2 :comparing only two files -
					else if (selectedObjects.length == 2) {
						// The direct two-file compare accepts only workspace files. Anything else
						// gets a warning and nothing is compared.
						if (selectedObjects[0] instanceof IFile && selectedObjects[1] instanceof IFile) {

							final String file1 = TDECoreUtilities.getOS2200FormatfromCachePath(((IFile) selectedObjects[0]).getRawLocation().toOSString());
							final String file2 = TDECoreUtilities.getOS2200FormatfromCachePath(((IFile) selectedObjects[1]).getRawLocation().toOSString());

							Map<String, String> filesMap = new HashMap<String, String>();

							filesMap.put(file1, ((IFile) selectedObjects[0]).getRawLocation().toOSString());
							filesMap.put(file2, ((IFile) selectedObjects[1]).getRawLocation().toOSString());

							comparefiles(file1, file2, filesMap, getDefaultCompareTool(getCompareToolsForCombo()));
						} else {
							PlatformUI.getWorkbench().getDisplay().syncExec(() -> MessageDialog.openWarning(PlatformUI.getWorkbench().getDisplay().getActiveShell(), Messages.getString("OS2200Compare.22"), Messages.getString("OS2200Compare.23")));
							return;
						}
					}// end of comparing only two files.
					// case 3: comparing one or more than two files, we launch the dialog,
					// with the first combo prefolled,
					// and the second combo with the names of the files selected in the view.
					else {
						List<String> openEditors = new ArrayList<String>(selectedObjects.length);
						String selNames = null;
						// If the first selection is not a file, the dialog opens empty rather than
						// prefilled.
						if (selectedObjects[0] instanceof IFile) {
							selNames = TDECoreUtilities.getOS2200FormatfromCachePath(((IFile) selectedObjects[0]).getRawLocation().toOSString());
							inputFile = ((IFile) selectedObjects[0]).getRawLocation().toOSString();
							// In this path the keys are stored upper-case. In the two-file case
							// above they are not.
							fileMap.put(selNames.toUpperCase(), inputFile);

							path1 = ((IFile) selectedObjects[0]).getRawLocation().toOSString();
							// Only the 2200-format value is kept. The raw location assigned just
							// above is overwritten.
							path1 = TDECoreUtilities.getOS2200FormatfromCachePath(((IFile) selectedObjects[0]).getRawLocation().toOSString());

						} else {
							popupCompareDialog(null);
							return;
						}
						// Starts again at index 0, so the first selection is also checked and
						// listed. Any non-file selection cancels the whole operation with a
						// warning.
						for (int i = 0; i < selectedObjects.length; i++) {
							if (!(selectedObjects[i] instanceof IFile)) {
								PlatformUI.getWorkbench().getDisplay().syncExec(() -> MessageDialog.openWarning(PlatformUI.getWorkbench().getDisplay().getActiveShell(), Messages.getString("OS2200Compare.22"), Messages.getString("OS2200Compare.23")));
								return;
							}
							selNames = TDECoreUtilities.getOS2200FormatfromCachePath(((IFile) selectedObjects[i]).getRawLocation().toOSString());
							inputFile = ((IFile) selectedObjects[i]).getRawLocation().toOSString();
							// All the elements are added with upper-case keys.
							fileMap.put(selNames.toUpperCase(), inputFile);
							openEditors.add(selNames.toUpperCase());
						}

						// remove the first selected file from the second combo
						openEditors.remove(path1.toUpperCase());

						popupCompareDialog(openEditors);
					}

				}
			}
		} catch (Exception e) {
			OS2200CorePlugin.logger.error(e.getLocalizedMessage(), e);
		} finally {
			inputFile = null;
		}

	}

	/**
	 * This method checks, if the editor input is of type OS2200 file editor input.
	 * If so, pops up information dialog saying that the compare cannot be performed.
	 * @param obj
	 *            : IEditorInput object.
	 * @param showMsg
	 *            : boolean to show the info dialog -> (true/false)
	 * @return boolean
	 */
	private boolean checkCompatibility(IEditorInput obj, boolean showMsg) {

		OS2200CorePlugin.logger.debug("");
		if ((obj instanceof OS2200CompareEditorInput) || (obj instanceof OS2200NonExistingFileEditorInput)) {
			if (showMsg) {
				if (OS2200CorePlugin.logger.isDebugEnabled()) {
					OS2200CorePlugin.logger.debug("Compare cannot be performed on selected editors.");
				}
				// May be called from a Job thread, so the dialog is opened through syncExec on the
				// UI thread.
				PlatformUI.getWorkbench().getDisplay().syncExec(new Runnable() {
					public void run() {
						MessageDialog.openInformation(PlatformUI.getWorkbench().getDisplay().getActiveShell(), Messages.getString("OS2200Compare.25"), Messages.getString("OS2200Compare.24"));
					}
				});
			}
			return true;
		}
		return false;

	}

	/**
	 * This method sets the 1st active editor to a and 2nd active editor to b and performs compare
	 * @param obj1
	 * @param obj2
	 * @param filesMap
	 */
	private void setActiveEditor(IEditorInput obj1, IEditorInput obj2, Map<String, String> filesMap) {
		OS2200CorePlugin.logger.debug("");
		String fileName = null;
		String inputFile = null;
		// get input for obj1
		StringBuffer buBuff = new StringBuffer();
		// The buffer receives the local path of the editor's contents, which becomes the map value
		// for the 2200 name.
		fileName = EditorRelatedUtils.getPathIn2200Format(obj1, buBuff);
		filesMap.put(fileName, buBuff.toString());
		// Passing capacity() as the end still clears the whole buffer, because StringBuffer.delete
		// clamps an end index past the length.
		buBuff.delete(0, buBuff.capacity());

		inputFile = EditorRelatedUtils.getPathIn2200Format(obj2, buBuff);
		filesMap.put(inputFile, buBuff.toString());
		buBuff = null;

		// get diff tool from properties
		Map<String, String> compareToolsMap = OS2200CompareUtils.getCompareToolsForCombo();
		String[] allToolsArray = compareToolsMap.keySet().toArray(new String[compareToolsMap.size()]);
		String searchString = null;
		String diffTool = null;
		for (int i = 0; i < allToolsArray.length; i++) {
			searchString = allToolsArray[i];
			// Looks for the entry marked "<DEFAULT>", such as the Eclipse entry written by
			// checkForMissingCompProps. If none exists, diffTool stays null and comparefiles
			// reports that no tool is set.
			if (searchString.contains(DEFAULT)) {
				diffTool = compareToolsMap.get(searchString);
				break;
			}
		}
		compareToolsMap = null;
		allToolsArray = null;
		comparefiles(fileName, inputFile, filesMap, diffTool);

		fileName = null;
		inputFile = null;

	}// setActiveEditor

	/**
	 * This method checks the path to see if it is a directory.
	 * Throws a message dialog stating that directories cannot be compared, if so.
	 * @param String
	 *            path
	 * @return boolean
	 */
	public static boolean checkDirectory(String path) {
		OS2200CorePlugin.logger.debug("");
		// A path that does not exist is not a directory, so this returns false. Callers stop on
		// true; the message has already been shown.
		final File file = TDECoreUtilities.toHostFile(path);
		if (file.isDirectory()) {
			PlatformUI.getWorkbench().getDisplay().syncExec(new Runnable() {
				public void run() {
					MessageDialog.openInformation(PlatformUI.getWorkbench().getDisplay().getActiveShell(), Messages.getString("OS2200Compare.26"), file.getName().toUpperCase() + Messages.getString("OS2200Compare.27"));
				}
			});

			return true;
		}
		return false;
	}// ends here

	/**
	 * This method is called when the ok button of compare widow dialog is pressed.
	 * In case if the compare tool not selected, file paths, compares the files on the basis of given instructions.
	 * If the file at the path is accessible, compares it with the other file using the specified program.
	 * @param dlg
	 */
	private void handleOKPRessed(CompareWindowDialog dlg) {
		OS2200CorePlugin.logger.debug("");
		String fileName1 = dlg.getFirstFilePath();
		String fileName2 = dlg.getSecondFilePath();
		String programToUse = dlg.getDiffTool();

		// An empty or missing file name ends the method without a message. Only a missing tool is
		// reported.
		if (fileName1 != null && fileName1.length() > 0 && fileName2 != null && fileName2.length() > 0) {
			if (programToUse == null || programToUse.length() == 0) {
				MessageDialog.openError(PlatformUI.getWorkbench().getDisplay().getActiveShell(), Messages.getString("OS2200Compare.29"), Messages.getString("OS2200Compare.28"));
				return;
			} else {
				OS2200CompareUtils.comparefiles(fileName1, fileName2, dlg.getFilesMap(), programToUse);
			}
		}
	}

	/**
	 * This method checks if the file path is accessible, returns true if so.
	 * @param filePathToCheck
	 *            : the path of the file which needs to be accessed
	 * @param strBuffer
	 *            : the cache path to be returned
	 * @return : true if the file is accessible, else false
	 */
	public static boolean checkFileAccess(final String filePathToCheck, final StringBuffer strBuffer) {
		OS2200CorePlugin.logger.debug("");
		FileInputStream fis = null;
		File fNew = null;
		// Holds this call's result between the try, catch and finally blocks.
		boolean accessible = false;
		try {
			// If it is a remote path, i.e. starting with \\
			if (filePathToCheck.startsWith("\\\\")) {
				if (checkDirectory(filePathToCheck)) {
					return false;
				}
				fNew = TDECoreUtilities.toHostFile(filePathToCheck);
				// Opening the stream makes a missing, unreadable or locked host file throw here.
				// The catch below then chooses the message.
				fis = new FileInputStream(fNew);
				try {
					File tmpFile = File.createTempFile("tpsv", "3");
					StringBuffer tmpPath = new StringBuffer(tmpFile.getAbsolutePath());
					// download
					if (TDECoreUtilities.getInstance().copyToLocal(new File(filePathToCheck), new File(tmpPath.toString())).trim().length() == 0) {
						if (strBuffer != null) {
							strBuffer.append(tmpPath);
						}
					} else {
						if (OS2200CorePlugin.logger.isDebugEnabled()) {
							OS2200CorePlugin.logger.debug("Error downloading the files while comparing.");
						}
						accessible = false;
						return false;
					}
				} catch (IOException e) {
					OS2200CorePlugin.logger.error(e.getLocalizedMessage(), e);
					accessible = false;
					return false;
				}
			}
			accessible = true;
		} catch (final Exception e) {
			OS2200CorePlugin.logger.error(e.getLocalizedMessage(), e);
			accessible = false;
			// The failure kind is recognised by matching localized fragments in the exception
			// message. Anything not matched is passed to the exclusive-lock handler.
			if (e.getMessage().contains(Messages.getString("OS2200Compare.31"))) {
					PlatformUI.getWorkbench().getDisplay().syncExec(new Runnable() {
						public void run() {
							MessageDialog.openError(PlatformUI.getWorkbench().getDisplay().getActiveShell(), Messages.getString("OS2200Compare.32"), filePathToCheck + Messages.getString("OS2200Compare.33"));
						}
					});
					accessible = false;

			} else if (e.getMessage().contains(Messages.getString("OS2200Compare.34"))) {
				PlatformUI.getWorkbench().getDisplay().syncExec(new Runnable() {
					public void run() {
						MessageDialog.openError(PlatformUI.getWorkbench().getDisplay().getActiveShell(), Messages.getString("OS2200Compare.32"), e.getMessage());
					}
				});
				accessible = false;

			} else {
				// This case is when a exclusively locked file is selected to participate in Compare operations
				String os2200FileFormat = get2200FormatFromPath(fNew.getAbsolutePath());
				String lockMessage = Messages.getString("OS2200Compare.35");
				ExclusiveFileLockChecker.HandleForExclusiveFileHold(e.getMessage(), os2200FileFormat, lockMessage);
				accessible = false;
			}
		} finally {
			try {
				if (fis != null) {
					fis.close();
					fis = null;
				}
			} catch (final Exception e) {
				OS2200CorePlugin.logger.error(e.getLocalizedMessage(), e);
				accessible = false;
			}
		}
		return accessible;
	}// ends checkFileAccess

	/**
	 * This method transform the path to the OS-2200 format.
	 * @param path
	 * @return The OS2200 path
	 */
	public static String get2200FormatFromPath(String path) {
		OS2200CorePlugin.logger.debug("");
		String result = null;
		try {
			if (path.startsWith("\\\\")) {
				result = getOS2200Path(path);
			}
			/*
			 * Case when the host file is selected from the local Cache.
			 */
			else {
				result = TDECoreUtilities.getOS2200FormatfromCachePath(new Path(path));
			}
		} catch (Exception e) {
			OS2200CorePlugin.logger.error(e.getLocalizedMessage(), e);
			result = null;
			return result;
		}
		// Rebuilds the name as the part before the first dot plus the part from "ON". For example,
		// "A*B.C ON D" becomes "A*B ON D".
		if (result.indexOf(ON_WITH_SPACE) > 0 && result.indexOf(DOT) > 0 && result.indexOf(DOT) < result.indexOf(ON_WITH_SPACE)) {
			String extension = result.substring(0, result.indexOf(DOT)); // The part of the OS2200 path before the
																			// first dot.
			String fileName = result.substring(result.indexOf(ON_WITH_SPACE) + 1, result.length()); // The part of the OS2200 path
																						// starting at ON.
			result = extension + " " + fileName; // Combine the strings to give to the file info.
		}
		return result;
	}

	/**
	 * This method translate the Windows path (CIFS/non-CIFS issue) into 22OO path.
	 * @param name
	 *            used to denote the CIFS path
	 * @return formatted file name with corresponding the extension of file
	 */
	public static String getOS2200Path(String name) {
		OS2200CorePlugin.logger.debug("");
		String retStr = "";

		try {
			// The segment count picks the layout. In each example, s0, s1 and so on are the path
			// segments, and the result is upper-cased.
			Path p = new Path(name);
			switch (p.segmentCount()) {
			// Three segments give "s1.s2 ON s0", with dots inside s2 turned into "/". For example,
			// Q/F/E.X gives "F.E/X ON Q".
			case 3: {
				// File x.FOA or x.FOA*PKGSET etc. on qualifier.
				if (p.segment(2).contains(".")) {
					retStr = p.segment(1) + DOT + p.segment(2).replace(DOT, SLASH) + ON_WITH_SPACE + p.segment(0);
				}
				// Simple filename
				else {
					retStr = p.segment(1) + DOT + p.segment(2) + ON_WITH_SPACE + p.segment(0);
				}
				break;
			}
			// Four segments give "s2*s3." with no host part.
			case 4: // PKGSET elements
			{
				retStr = p.segment(2) + STAR + p.segment(3) + DOT;
				break;
			}
			// Five segments give "s2*s3.s4 ON s0", with dots in s4 turned into "/".
			case 5: // PKGSET elements with Qualifier
			{
				// File x.FOA*PKG01(y) etc. on qualifier.
				if (p.segment(4).contains(".")) {
					retStr = p.segment(2) + STAR + p.segment(3) + DOT + p.segment(4).replace(DOT, SLASH)
							+ ON_WITH_SPACE + p.segment(0);
				}
				// Simple filename
				else {
					retStr = p.segment(2) + STAR + p.segment(3) + DOT + p.segment(4) + ON_WITH_SPACE
							+ p.segment(0);
				}
				break;
			}
			// Any other shape is returned unchanged, apart from case.
			default: {
				retStr = name;
			}
			}
		} catch (Exception e) {
			OS2200CorePlugin.logger.error(e.getLocalizedMessage(), e);
		}
		return retStr.toUpperCase();
	}// End of getOS2200Path()

	/**
	 * comparing selected files.
	 * @param inputFile
	 *            : input to be compared
	 * @param fileName
	 *            : file to be compared to
	 * @param filesMap
	 *            : a map of <tt2200Name, localCacheName>
	 * @param diffTool
	 *            : compare tool
	 */
	private static void comparefiles(final String inputFile, final String fileName, final Map<String, String> filesMap, final String diffTool) {
		OS2200CorePlugin.logger.debug("");
		try {
			final String programToUse = diffTool;
			if (programToUse == null) {
				PlatformUI.getWorkbench().getDisplay().syncExec(new Runnable() {
					public void run() {
						MessageDialog.openError(PlatformUI.getWorkbench().getDisplay().getActiveShell(),
								Messages.getString("OS2200Compare.29"), Messages.getString("OS2200Compare.28"));
					}
				});
				return;
			}
			String compareFile1 = null;
			String compareFile2 = null;
			// Display names are mapped to local paths through filesMap. A name with no entry is
			// used directly as a path.
			if (filesMap.containsKey(inputFile)) {
				compareFile1 = filesMap.get(inputFile);
			}
			if (filesMap.containsKey(fileName)) {
				compareFile2 = filesMap.get(fileName);
			}

			if (compareFile1 == null) {
				compareFile1 = inputFile;
			}

			if (compareFile2 == null) {
				compareFile2 = fileName;
			}

			// launch the eclipse compare story, based on compareFile1, compareFile2
			if (programToUse.contains("ECLIPSE DEFAULT COMPARE TOOL")) {
				OS2200Compare compareEditor = new OS2200Compare(inputFile, fileName, filesMap);
				try {
					compareEditor.compare();
				} catch (Exception e) {
					OS2200CorePlugin.logger.error(e.getLocalizedMessage(), e);
				}
				return;
			}

			// case when the file to be compared is a directory or not..
			if (checkDirectory(compareFile1)) {
				return;
			}
			if (checkDirectory(compareFile2)) {
				return;
			}
			// case when inputFile is available for access
			StringBuffer strBuff1 = new StringBuffer();//To hold the path of the downloaded file.
			// The buffer is only a required argument here. The comparison still uses compareFile1
			// and compareFile2.
			if (!checkFileAccess(compareFile1, strBuff1)) {
				OS2200CorePlugin.logger.info(compareFile1 + Messages.getString("OS2200Compare.2"));
				return;
			} 
			strBuff1.delete(0, strBuff1.length());

			if (!checkFileAccess(compareFile2, strBuff1)) {
				OS2200CorePlugin.logger.info(compareFile2 + Messages.getString("OS2200Compare.2"));
				return;
			}
			strBuff1 = null;

			// If compare tool selected using File->Preferences...
			StringBuffer path = new StringBuffer(programToUse);
			// An external tool must be an existing executable path. A name alone, without a path,
			// ends with an error dialog.
			File file = new File(path.toString());
			if (file.exists()) {
				final StringBuffer buffer = new StringBuffer(" compare tool to be used ").append(path).append(".\t File 1 =   ").append(compareFile1)
						.append(".\t File 2 =  ").append(compareFile2);
				if (OS2200CorePlugin.logger.isDebugEnabled()) {
					OS2200CorePlugin.logger.debug("Compare - Command to be executed in the prompt, " + buffer.toString());
				}
				final String launchFile1 = compareFile1;
				final String launchFile2 = compareFile2;
				new Thread(new Runnable() {
					public void run() {
						try {
							// Started on its own thread so the caller does not wait.
							// ProcessBuilder passes each path as a single argument, spaces
							// included, without a shell.
							new ProcessBuilder(programToUse, launchFile1, launchFile2).start();
						} catch (IOException e) {
							OS2200CorePlugin.logger.error(e.getLocalizedMessage(), e);
						}
					}
				}).start();
				buffer.delete(0, buffer.length());
			} else {
				PlatformUI.getWorkbench().getDisplay().syncExec(new Runnable() {
					public void run() {
						OS2200CorePlugin.logger.debug("The path " + programToUse + " does not exist.");
						MessageDialog.openError(PlatformUI.getWorkbench().getDisplay().getActiveShell(),
								Messages.getString("OS2200Compare.40"), Messages.getString("OS2200Compare.41") + programToUse + Messages.getString("OS2200Compare.42"));
					}
				});
				return;
			}
			file = null;
			path = null;

		} catch (Exception e) {
			OS2200CorePlugin.logger.error(e.getLocalizedMessage(), e);
		}
	}// End of compareFiles()

	/**
	 * Gets the compare for combo box.
	 * @return the compare for combo
	 */
	public static Map<String, String> getCompareToolsForCombo() {
		OS2200CorePlugin.logger.debug("");
		Map<String, String> m = null;
		Properties reloadProps = null;
		FileInputStream fileStream = null;
		FileOutputStream loadProps = null;
		try {
			// Check for Missing Compare Tool Properties and create from Preferences..
			new OS2200CompareUtils().checkForMissingCompProps();
			File compProps = new File(USER_HOME + IDE_PATH + CONFIG_COMP_TOOL);
			Properties props = new Properties();
			fileStream = new FileInputStream(compProps);

			props.load(fileStream);
			// Retrieve the properties(CompareFilePath) from the ConfigureCompareTool.properties file before every Compare
			// operation.
			reloadProps = new Properties();
			reloadProps.putAll(props);

			// Keys are the display names shown in the combo; values are tool paths or the Eclipse
			// marker. The method returns null when the file is empty or cannot be read.
			if (reloadProps != null && reloadProps.size() > 0) {
				OS2200CorePlugin.logger.debug("Loading Configure Compare Tool Properties");
				m = new HashMap<String, String>();
				String key = "";
				String value = "";
				Set<Map.Entry<Object, Object>> set = reloadProps.entrySet();
				Iterator<Map.Entry<Object, Object>> it = set.iterator();
				Map.Entry<Object, Object> me;
				while (it.hasNext()) {
					me = it.next();
					key = (String) me.getKey();
					value = (String) me.getValue();
					m.put(key, value);
				}
				set = null;
				it = null;
				OS2200CorePlugin.logger.debug(reloadProps.size() + " records in Configure Compare Tool.");
			}
		} catch (Exception e) {
			OS2200CorePlugin.logger.error(e.getLocalizedMessage(), e);
		} finally {
			try {
				if (fileStream != null) {
					fileStream.close();
					fileStream = null;
				}
				loadProps = null;
				reloadProps = null;
			} catch (Exception e) {
				OS2200CorePlugin.logger.error(e.getLocalizedMessage(), e);
			}
		}
		return m;
	}// End of getCompareForCombo()

	/**
	 * Method to give Default compare from the list.
	 * @param map
	 *            : map of the compare tools
	 * @return the default compare
	 */
	public static String getDefaultCompareTool(Map<String, String> map) {
		OS2200CorePlugin.logger.debug("");
		String toolString = null;
		try {
			// A null map throws here. That exception is caught, and the method falls back to the
			// Eclipse compare.
			String[] allToolsArray = map.keySet().toArray(new String[map.size()]);
			for (int k = 0; k < allToolsArray.length; k++) {
				if (allToolsArray[k].contains(Messages.getString("OS2200Compare.39"))) {
					toolString = map.get(allToolsArray[k]);
					break;
				}
			}
		} catch (Exception e) {
			OS2200CorePlugin.logger.error(e.getLocalizedMessage(), e);
		}
		if (toolString == null) {
			toolString = "ECLIPSE DEFAULT COMPARE TOOL";
		}
		return toolString;

	}// End of getDefaultCompareTool()

	/**
	 * Compare cache file with host.
	 * @param selected
	 *            the selected
	 */
	public static void compareCacheFileWithHost(File selected) {
		OS2200CorePlugin.logger.debug("");
		try{

		if (selected != null) {
	
			// Compares the cached copy against the host file's UNC path. That host file is
			// downloaded when access is checked.
			String svrFileName = TDECoreUtilities.getCIFSPathFromFilePath(selected.getAbsolutePath());
	
			String toolName = getDefaultCompareTool(getCompareToolsForCombo());
	
			Map<String, String> filesMap = new HashMap<String, String>();
			// Each file maps to itself, so comparefiles uses both paths as given.
			filesMap.put(selected.getAbsolutePath(), selected.getAbsolutePath());
			filesMap.put(svrFileName, svrFileName);
	
			comparefiles(selected.getAbsolutePath(), svrFileName, filesMap, // files map
					toolName);
			}
		}
		catch (Exception e) {
			OS2200CorePlugin.logger.error(e.getLocalizedMessage(), e);
		}
	}// End of compareCacheFileWithHost()

	/**
	 * Merge cache file with host: opens the merge editor with the cache file (editable) on the
	 * left and the host file on the right; a save writes the merge into the given project file.
	 */
	public static void mergeCacheFileWithHost(File selected, IFile file) {
		OS2200CorePlugin.logger.debug("");
		try {
			String svrFileName = TDECoreUtilities.getCIFSPathFromFilePath(selected.getAbsolutePath());
			OS2200Compare merge = new OS2200Compare(selected.getAbsolutePath(), svrFileName, null);
			merge.setMerge(true, file);
			merge.compare();
		} catch (Exception e) {
			OS2200CorePlugin.logger.error(e.getLocalizedMessage(), e);
		}
	}

	/**
	 * Gets the oFE view
	 * 
	 * @return the oFE view
	 */
	private static OFCSView getOFEViewObject() {
		OS2200CorePlugin.logger.debug("");
		IWorkbenchPage page = PlatformUI.getWorkbench().getWorkbenchWindows()[0].getActivePage();

		if (page != null) {
			IViewReference viewRef = page.findViewReference("com.fenrenix.tde.ui.views.OFCSView");
			if (viewRef != null) {
				// getView(true) creates or restores the view if needed. Only the first workbench
				// window is searched.
				OFCSView ofe = (OFCSView) viewRef.getView(true);
				page = null;
				viewRef = null;
				return ofe;
			}
		}
		return null;
	}// ends getOFEViewObject

	/**
	 * This method checks the ConfigureCompareTool.properties file on the Disk. If the file is missing, it re-creates it
	 * from the Preferences store.
	 */
	public void checkForMissingCompProps() {
		OS2200CorePlugin.logger.debug("");
		File fl = null;
		FileOutputStream fos = null;
		try {
			fl = new File(USER_HOME + OS2200CompareUtils.IDE_PATH);
			
			if (!fl.exists()) {
				if (!TDECoreUtilities.makedir(new Path(USER_HOME + OS2200CompareUtils.IDE_PATH))) {
					OS2200CorePlugin.logger.error(USER_HOME + OS2200CompareUtils.IDE_PATH
							+ " creation failed. Please make sure the directory exist and try again.");
				}
			}
			fl = null;
			fl = new File(USER_HOME + IDE_PATH + CONFIG_COMP_TOOL);

			// check if files exists, if not present get it from preference store
			if (!fl.exists()) {
				OS2200CorePlugin.logger.info("Compare Properties file missing.");
				String stringPath = ResourcesPlugin.getWorkspace().getRoot()
						.getPersistentProperty(OS2200ArchitectureConstant.COMP_TOOL);
				Properties p = new Properties();
				if (stringPath != null) {
					// The preference holds tool paths separated by "#". Each key is the file name
					// after the last separator, and each value is the full path. For example,
					// "C:\a\b.exe" gives the key "b.exe".
					String[] pathToAdd = stringPath.split("#");
					if (pathToAdd != null && pathToAdd.length > 0) {
						String keyVal = null;
						for (int index = 0; index < pathToAdd.length; index++) {
							if (pathToAdd[index].lastIndexOf(File.separator) > 0) {
								keyVal = pathToAdd[index].substring(
										pathToAdd[index].lastIndexOf(File.separator) + 1,
										pathToAdd[index].length()).trim();
							} else {
								keyVal = pathToAdd[index];
							}
							p.put(keyVal, pathToAdd[index]);
						}
					} else {
						OS2200CorePlugin.logger.info(" Preference Store returned no values. ");
					}

				} else {
					// With no preference at all, only the Eclipse compare is written, marked
					// "<DEFAULT>" so setActiveEditor can find it.
					p.put("ECLIPSE DEFAULT COMPARE TOOL" + DEFAULT, "ECLIPSE DEFAULT COMPARE TOOL");
				}
				// create missing files
				fl = null;
				fl = new File(USER_HOME + IDE_PATH);
				if (!fl.exists()) {
					fl.mkdirs();
				}
				fl = null;
				fl = new File(USER_HOME + IDE_PATH + CONFIG_COMP_TOOL);

				try {
					fos = new FileOutputStream(fl);
					if (p != null) {
						p.store(fos, "");
					}
				} catch (Exception e) {
					OS2200CorePlugin.logger.error(e.getLocalizedMessage(), e);
				} finally {
					try {
						if (fos != null) {
							fos.close();
							fos = null;
						}
					} catch (IOException e) {
						OS2200CorePlugin.logger.error(e.getLocalizedMessage(), e);
					}

				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}// End of OS2200CompareUtils()
