/*
 * Shows the results of an OS 2200 text search as a three-level tree and lets the user jump from a
 * result to the matching text in an editor. showSearchResult adds one root per call, with children
 * from pathList and grandchildren from lineList, and the root's text carries a match count that
 * feeds the header link's running total. Most state is static (the node list, the tree and viewer,
 * the header and the last search options), so the static menu and clipboard methods can reach it
 * without an instance, and a recreated view can show the earlier results again. Double-clicking a
 * node looks up an OS2200SearchObject in OS2200SearchUI.searchDetailMap by the root's name,
 * reopens the editor if needed and highlights the match with the same search options. cleanview
 * resets the node list, map, header and total together.
 */
package com.fenrenix.tde.ui.actions;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.core.OS2200FileEditorInput;
import com.fenrenix.tde.core.OS2200FileInterface;
import com.fenrenix.tde.ui.actions.OS2200SearchAction.Resource;
import com.fenrenix.tde.ui.actions.OS2200SearchUI.OpenEditorType;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.core.filesystem.EFS;
import org.eclipse.core.filesystem.IFileStore;
import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.StyledCellLabelProvider;
import org.eclipse.jface.viewers.StyledString;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.search.ui.NewSearchUI;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.FileStoreEditorInput;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.part.FileEditorInput;
import org.eclipse.ui.part.ViewPart;
import org.eclipse.ui.texteditor.IDocumentProvider;
import org.eclipse.ui.texteditor.ITextEditor;

/**
 * Responsible for showing search result
 */
public class OS2200SearchView extends ViewPart {

	/**
	 * Root nodes of the result tree, shared by every instance and used as the viewer input; each
	 * root links to its own children through Node.subCategories.
	 */
	static List<Node> nodes = new ArrayList<Node>();
	/**
	 * Static so that traditional/addNode can build items on it directly and the static menu
	 * actions can reach the control.
	 */
	static Tree tree = null;
	static TreeViewer treeViewer = null;
	Composite composit = null;
	private List<Node> lister;
	/**
	 * Shows either the default message with the dialog link or "'input' - total" plus the scope,
	 * rebuilt whenever totalSearchFound changes.
	 */
	private static Link headerLb;
	/**
	 * Sum of the counts of all roots currently shown; showSearchResult adds to it, the remove
	 * actions subtract a root's count, and cleanview sets it to zero.
	 */
	private static int totalSearchFound;
	private static String scope;
	private static String searchStr;
	Node eltPath = null;
	private static Boolean isregExp = false;
	private static Boolean isMatchWholeWord = false;
	private static Boolean isCaseSensitive = false;
	private static String searchedStringInput;
	/**
	 * Highest session id shown so far; 0 means no result yet, so the first result is always
	 * accepted.
	 */
	private int session = 0;
	/**
	 * Scratch cursors shared by highLightText and the label provider's higilightNode; each method
	 * resets both to 0 before it uses them.
	 */
	private int startIndex;
	private int endIndex;
	/**
	 * Remaining, possibly upper-cased, part of a node label that higilightNode still has to scan.
	 */
	private String searchTempNode;
	/**
	 * Line text as the regex in highLightText sees it: the original line, or its upper-case form
	 * when the search is not case-sensitive.
	 */
	private String templineText;
	
	private OS2200SearchExpandALLAction os2200SearchExpandAllAction;
	private OS2200SearchCollapseALLAction os2200SearchCollapseAllAction;
	private OS2200SearchRemoveAction os2200SearchRemoveAction;
	private OS2200SearchCopyAction os2200SearchCopyAction; 
	private OS2200SearchCopyHierarchyAction os2200SearchCopyHierarchyAction;

	/** The ID of the view as specified by the extension. */
	public static final String ExtSearchViewId = "com.fenrenix.tde.ui.actions.ExtSearchView";
	/** The ID of the SearchUI as specified by the extension. */
	private static final String OS2200_SEARCH_ID = "org.eclipse.search.ui.openExtSearchDialog";
	/** Hyperlink to open the OS 2200 Search Dialog */
	private final String OS2200SearchDialog = "OS 2200 Search dialog";
	
	/**
	 * Builds a one-column grid with the header link above the result tree, then wires the
	 * double-click, context menu, right-click and Ctrl+C handling. If an earlier search left roots
	 * and a non-zero total in the static fields, the tree and header are filled from them straight
	 * away, so a reopened view still shows the last results.
	 */
	@Override
	public void createPartControl(Composite composit) {
		this.composit = composit;
		this.composit.setLayout(new FillLayout());
		GridLayout layout = new GridLayout(1,true );
		this.composit.setLayout(layout);
		GridData gdTree = new GridData(SWT.FILL, SWT.FILL, true, true);
		gdTree.horizontalSpan = 1;
		GridData gdLink = new GridData(GridData.FILL_HORIZONTAL);
		gdLink.horizontalSpan = 1;
		headerLb = new Link(this.composit, SWT.NONE);
		headerLb.setText(Messages.getString("OS2200SearchView.1")); //$NON-NLS-1$
		headerLb.setLayoutData(gdLink);
		headerLb.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
				// The click's text is compared with the dialog label; only that match opens the
				// search dialog.
				if(e.text.equals(OS2200SearchDialog)) {
					OS2200SearchAction.isSelectedResourceEnable = false;
					// The "all open editors" scope is offered only when at least one editor is
					// open, and the selected-resource scope is reset in that case.
					if (window.getActivePage().getEditorReferences().length >= 1) {
						OS2200SearchAction.isSelectedResourceEnable = false;
						OS2200SearchAction.selectedResource = Resource.None;
						OS2200SearchAction.isAllOpenEditorEnable = true;
					}
					else{
						OS2200SearchAction.isAllOpenEditorEnable = false;
					}
					// OS2200SearchAction's static flags are set first so the dialog opens with
					// those scope options.
					NewSearchUI.openSearchDialog(window, OS2200_SEARCH_ID);
				}
			}

		});
		tree = new Tree(this.composit, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.FULL_SELECTION);
		treeViewer = new TreeViewer(tree);
		treeViewer.setContentProvider(new MyTreeContentProvider());
		lister = new ArrayList<Node>();
		treeViewer.addDoubleClickListener(new IDoubleClickListener() {

			// Handles all three tree levels the same way: find the search object under the root's
			// name, reopen its editor if it is closed, store the result back in the map and
			// highlight the match. If there is no object, or the editor cannot be opened, the map
			// entry and the root node are removed.
			@Override
			public void doubleClick(DoubleClickEvent event) {

				IStructuredSelection thisSelection = (IStructuredSelection) treeViewer.getSelection();
				if (thisSelection.isEmpty())
					return;
				Node selectedNode = (Node) thisSelection.toList().get(0);
				IWorkbenchPage activePage  = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
				// Third-level node: the map key is the grandparent's name.
				if (selectedNode.getParent() != null && selectedNode.getParent().getParent() != null) {
					OS2200SearchObject searchObject = (OS2200SearchObject) OS2200SearchUI.searchDetailMap
					.get(selectedNode.getParent().getParent().getName());
					// The line number is the prefix before the first ':', e.g. "42:  LA A0" gives
					// 42; a name with no ':' or a non-numeric prefix throws here.
					int LineNum = Integer
					.parseInt(selectedNode.getName().substring(0, selectedNode.getName().indexOf(":")));
					// After the message, searchObject is still null, so control falls into the
					// removal branch below.
					if (searchObject == null) {
						MessageDialog.openInformation(Display.getDefault().getActiveShell(),
								Messages.getString("OS2200SearchView.7"),
								Messages.getString("OS2200SearchView.8"));
					} else if (!isElementOpen(searchObject.getEdiPart(), activePage)){
						searchObject = openElement(searchObject, selectedNode, activePage);
					}

					if (searchObject != null) {
						// Writing back keeps the map pointing at the editor that is open now, so
						// the next double-click finds it through isElementOpen.
						updateOS2200SearchObject(selectedNode.getParent().getParent().getName(),
								searchObject);
						if (searchObject.getEdiPart() instanceof ITextEditor) {
							highLightText((ITextEditor) searchObject.getEdiPart(), searchObject, LineNum);
						}
					} else {
						removeSearchDetailMap(selectedNode.getParent().getParent().getName());
						removeMenuAction(selectedNode.getParent().getParent());
					}
				} else if (selectedNode.getParent() != null) {
					OS2200SearchObject searchObject = (OS2200SearchObject) OS2200SearchUI.searchDetailMap
					.get(selectedNode.getParent().getName());
					int LineNum = Integer
					.parseInt(selectedNode.getName().substring(0, selectedNode.getName().indexOf(":")));
					if (searchObject == null) {
						MessageDialog.openInformation(Display.getDefault().getActiveShell(),
								Messages.getString("OS2200SearchView.7"),
								Messages.getString("OS2200SearchView.8"));
					} else if (!isElementOpen(searchObject.getEdiPart(), activePage)){
						searchObject = openElement(searchObject, selectedNode, activePage);
					}

					if (searchObject != null) {
						updateOS2200SearchObject(selectedNode.getParent().getName(), searchObject);
						if (searchObject.getEdiPart() instanceof ITextEditor) {
							highLightText((ITextEditor) searchObject.getEdiPart(), searchObject, LineNum);
						}
					} else {
						removeSearchDetailMap(selectedNode.getParent().getName());
						removeMenuAction(selectedNode.getParent());
					}
				} else if (selectedNode.getName() != null) {
					String name;
					int lineNum;
					int startInd;
					int endInd;
					OS2200SearchObject searchObject = (OS2200SearchObject) OS2200SearchUI.searchDetailMap
					.get(selectedNode.getName());
					if (searchObject == null) {
						MessageDialog.openInformation(Display.getDefault().getActiveShell(),
								Messages.getString("OS2200SearchView.7"),
								Messages.getString("OS2200SearchView.8"));
					} else if (!isElementOpen(searchObject.getEdiPart(), activePage)){
						searchObject = openElement(searchObject, selectedNode, activePage);
					}

					if (searchObject != null) {
						updateOS2200SearchObject(selectedNode.getName(), searchObject);
						if (selectedNode.getName().contains("(lines from:")) {
							// Takes the text from "(lines from:" up to ")[" and then the part
							// between ':' and " to"; for "ELT(lines from: 12 to 40)[A]5" that is "
							// 12", which trims to 12.
							name = selectedNode.getName().substring(
									selectedNode.getName().indexOf("(lines from:"), selectedNode.getName().indexOf(")["));
							startInd = name.indexOf(":") + 1;
							endInd = name.indexOf(" to");
							name = name.substring(startInd, endInd);
							try {
								lineNum = Integer.parseInt(name.trim());
								if (searchObject.getEdiPart() instanceof ITextEditor) {
									highLightText((ITextEditor) searchObject.getEdiPart(), searchObject,
											lineNum);
								}
							} catch (NumberFormatException exception) {
							}
						}
					} else {
						removeSearchDetailMap(selectedNode.getName());
						removeMenuAction(selectedNode);
					}
				}
			}
		});
		treeViewer.getTree().setLayoutData(gdTree);
		// totalSearchFound != 0 means an earlier showSearchResult ran and cleanview has not
		// cleared it since.
		if (nodes != null && searchStr != null && scope != null && totalSearchFound != 0) {
			treeViewer.setLabelProvider(new MyLabelProvider());
			treeViewer.setInput(nodes); 
			headerLb.setText("'" + searchedStringInput + "' - " + totalSearchFound + Messages.getString("OS2200SearchView_0") + scope); //$NON-NLS-2$
		}
		treeViewer.getTree().addMouseListener(listMouseListener);
		treeViewer.getTree().addKeyListener(new KeyListener() {
			
			@Override
			public void keyReleased(KeyEvent e) {
			}
			
			@Override
			public void keyPressed(KeyEvent e) {
				// Ctrl+C copies the selected lines
				if (e.stateMask == SWT.CTRL && e.keyCode == 99) {
					copyToClipboard();
				}
			}
		});

		// The copy actions are never turned off by the right-click listener; only expand, collapse
		// and remove change their enabled state.
		MenuManager menuMgr = new MenuManager();
		os2200SearchExpandAllAction = new OS2200SearchExpandALLAction();
		menuMgr.add(os2200SearchExpandAllAction);
		os2200SearchCollapseAllAction = new OS2200SearchCollapseALLAction();
		menuMgr.add(os2200SearchCollapseAllAction);
		os2200SearchRemoveAction = new OS2200SearchRemoveAction();
		menuMgr.add(os2200SearchRemoveAction);
		os2200SearchCopyAction = new OS2200SearchCopyAction();
		menuMgr.add(os2200SearchCopyAction);
		os2200SearchCopyHierarchyAction = new OS2200SearchCopyHierarchyAction();
		menuMgr.add(os2200SearchCopyHierarchyAction);
		Menu menu = menuMgr.createContextMenu(treeViewer.getTree());
		treeViewer.getTree().setMenu(menu);
	}

	/**
	 * On a right-button press, turns off expand, collapse and remove, then turns on only what fits
	 * the selected node's level and expanded state.
	 */
	MouseListener listMouseListener = new MouseListener() {
		
		@Override
		public void mouseUp(MouseEvent e) {
			
		}
		
		@Override
		public void mouseDown(MouseEvent e) {
			if (e.button == 3) {

				IStructuredSelection thisSelection = (IStructuredSelection) treeViewer.getSelection();
				if (thisSelection != null) {
					os2200SearchExpandAllAction.setEnabled(false);
					os2200SearchCollapseAllAction.setEnabled(false);
					os2200SearchRemoveAction.setEnabled(false);
					if (thisSelection.isEmpty())
						return;
					Node selectedNode = (Node) thisSelection.toList().get(0);

					// Second-level node: it may be expanded or collapsed but never removed. Expand
					// is offered only if it has children.
					if (selectedNode.getParent() != null && selectedNode.getParent().getParent() == null) {
						if (treeViewer.getExpandedState(selectedNode)) {
							os2200SearchCollapseAllAction.setEnabled(true);
						} else {
							if(selectedNode.getSubCategories() != null)
								os2200SearchExpandAllAction.setEnabled(true);
						}
						os2200SearchRemoveAction.setEnabled(false);
					} else if (selectedNode.getParent() == null) {
						if (treeViewer.getExpandedState(selectedNode)) {
							os2200SearchCollapseAllAction.setEnabled(true);
						} else {
							os2200SearchExpandAllAction.setEnabled(true);
						}
						os2200SearchRemoveAction.setEnabled(true);
					}
				}
			}
		}
		
		@Override
		public void mouseDoubleClick(MouseEvent e) {
			
		}
	};

	/**
	 * Removed the node information from the map
	 * @param nodeName
	 */
	protected void removeSearchDetailMap(String nodeName){
		OS2200SearchUI.searchDetailMap.remove(nodeName);
	}

	/**
	 * Stores the object under the node name, replacing any earlier entry for that name.
	 */
	protected void updateOS2200SearchObject(String pathDetail, OS2200SearchObject searchObject) {
		OS2200SearchUI.searchDetailMap.put(pathDetail, searchObject);
	}

	/**
	 * Highlights the first match on a 1-based line using the current search options, and falls
	 * back to highlighting the whole line when no position can be found. A line past the end of
	 * the document raises BadLocationException, which is only printed.
	 */
	protected void highLightText(ITextEditor EditorPart, OS2200SearchObject searchObject, int lineNumber) {
		IDocumentProvider docProvider = EditorPart.getDocumentProvider();
		if (docProvider == null) {
			return;
		} 
		IDocument doc = docProvider.getDocument(EditorPart.getEditorInput());
		try {
			int offset = doc.getLineOffset(lineNumber - 1);
			// getLineLength includes the line delimiter, so the whole-line fallback covers it too.
			int length = doc.getLineLength(lineNumber - 1);
			String lineText = doc.get(offset, length);
			startIndex = 0;
			endIndex = 0;
			// Regex mode: the first match is found and then located again with indexOf on the same
			// text to get its start.
			if (isregExp) {
				Pattern pattern = Pattern.compile(searchStr);
				Matcher matcher = null;
				if(isCaseSensitive) {
					matcher = pattern.matcher(lineText);
					templineText = lineText;
				} else {
					templineText = lineText.toUpperCase();
					matcher = pattern.matcher(templineText);
				}
				if (matcher != null && matcher.find()) {
					startIndex = templineText.indexOf(matcher.group());
					if (startIndex >= 0) {
						EditorPart.setHighlightRange(offset + startIndex, matcher.group().length(), true);
						EditorPart.selectAndReveal(offset + startIndex, matcher.group().length());
					} else {
						EditorPart.setHighlightRange(offset, length, true);
					}
				} else {
					EditorPart.setHighlightRange(offset, length, true);
				}
			} else if (isMatchWholeWord) {
				// The trailing delimiter is removed first so that endsWith and equals can match a
				// word at the end of the line.
				if (lineText.endsWith("\r\n"))
					lineText = lineText.replace("\r\n", ""); 
				if (lineText.endsWith("\n"))
					lineText = lineText.replace("\n", "");
				if (lineText.endsWith("\r"))
					lineText = lineText.replace("\r", "");
				if (isCaseSensitive && lineText.contains(searchStr)
						&& (lineText.contains(" " + searchStr + " ") || lineText.startsWith(searchStr + " ")
								|| lineText.endsWith(" " + searchStr) || lineText.equals(searchStr))) {
					int startInd = -1;
					if (lineText.startsWith(searchStr + " ") || lineText.equals(searchStr)) {
						startInd = lineText.indexOf(searchStr);
					} else {
						if (lineText.contains(" " + searchStr + " ")) {
							// The +1 skips the leading space; in "  CALL FOO" with searchStr
							// "FOO", the " FOO" found at 6 gives a start of 7.
							startInd = lineText.indexOf(" " + searchStr + " ")+1;
						} else if (lineText.endsWith(" " + searchStr)) {
							startInd = lineText.indexOf(" " + searchStr)+1;
						}
					}
					if (startInd >= 0) {
						EditorPart.setHighlightRange(offset + startInd, searchStr.length(), true);
						EditorPart.selectAndReveal(offset + startInd, searchStr.length());
					} else {
						EditorPart.setHighlightRange(offset, length, true);
					}
				} else if (!isCaseSensitive && lineText.toUpperCase().contains(searchStr)&&
						(lineText.toUpperCase().contains(" " + searchStr + " ") 
								|| lineText.toUpperCase().startsWith(searchStr + " ")
								|| lineText.toUpperCase().endsWith(" " + searchStr) || lineText.toUpperCase().equals(searchStr))) {
					int startInd = -1;
					if (lineText.toUpperCase().startsWith(searchStr + " ") || lineText.toUpperCase().equals(searchStr)) {
						startInd = lineText.toUpperCase().indexOf(searchStr);
					} else {
						if (lineText.toUpperCase().contains(" " + searchStr + " ")) {
							startInd = lineText.toUpperCase().indexOf(" " + searchStr + " ")+1;
						} else if (lineText.toUpperCase().endsWith(" " + searchStr)) {
							startInd = lineText.toUpperCase().indexOf(" " + searchStr)+1;
						}
					}
					if (startInd >= 0) {
						EditorPart.setHighlightRange(offset + startInd, searchStr.length(), true);
						EditorPart.selectAndReveal(offset + startInd, searchStr.length());
					} else {
						EditorPart.setHighlightRange(offset, length, true);
					}
				} else {
					EditorPart.setHighlightRange(offset, length, true);
				}
			} else {
				if(isCaseSensitive && lineText.contains(searchStr)) {
					int startInd = lineText.indexOf(searchStr);
					if (startInd >= 0) {
						EditorPart.setHighlightRange(offset + startInd, searchStr.length(), true);
						EditorPart.selectAndReveal(offset + startInd, searchStr.length());
					} else {
						EditorPart.setHighlightRange(offset, length, true);
					}
				}
				else if (!isCaseSensitive && lineText.toUpperCase().contains(searchStr) ) {
					int startInd = lineText.toUpperCase().indexOf(searchStr);
					if (startInd >= 0) {
						EditorPart.setHighlightRange(offset + startInd, searchStr.length(), true);
						EditorPart.selectAndReveal(offset + startInd, searchStr.length());
					} else {
						EditorPart.setHighlightRange(offset, length, true);
					}
				} else	{
					EditorPart.setHighlightRange(offset, length, true);
				}
			}
		} catch (BadLocationException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reopens the file behind a search object according to its editor type and returns a new
	 * object bound to the editor that opened. It returns null after telling the user when the file
	 * is gone or the type is unknown. Some failures keep and return the old object instead.
	 */
	protected OS2200SearchObject openElement(OS2200SearchObject searchObject, Node selectedNode, IWorkbenchPage activePage) {
		if (searchObject.getEditorType().equals(OpenEditorType.LinkedToProject)) {
			// Prefers the stored IFile and falls back to the file of a FileEditorInput.
			IFile presentFile = searchObject.getIfile();
			if (presentFile == null && searchObject.getEdiInput() instanceof FileEditorInput) {
				presentFile = ((FileEditorInput) searchObject.getEdiInput()).getFile();
			}
			// The file may have moved or been renamed within its project; syncIFileWithProject
			// tries to find it again before the disk check.
			presentFile = syncIFileWithProject(presentFile);
			if (presentFile != null && presentFile.getLocation().toFile().exists()) {
				// When the open fails, the original searchObject is returned unchanged.
				if (new OpenFileAction(activePage).initiateOpenElement(presentFile)) {
					// The editor that was just opened is taken to be the active one.
					IEditorPart activeEditor = activePage.getActiveEditor();
					if (activeEditor == null) {
						MessageDialog.openInformation(Display.getDefault().getActiveShell(),
								Messages.getString("OS2200SearchView.2"),
								Messages.getString("OS2200SearchView.3", searchObject.getIfile().toString())); //$NON-NLS-1$
						return null;
					}
					IEditorInput editorInput = activeEditor.getEditorInput();
					searchObject = new OS2200SearchObject(activeEditor, editorInput, presentFile,
							OpenEditorType.LinkedToProject);

				}
			} else {
				MessageDialog.openInformation(Display.getDefault().getActiveShell(),
						Messages.getString("OS2200SearchView.2"),
						Messages.getString("OS2200SearchView.3", searchObject.getIfile().toString())); //$NON-NLS-1$ 
				return null;
			}
			return searchObject;
		} else if (searchObject.getEditorType().equals(OpenEditorType.LinkedToOFCS)) {
			IEditorPart openEditorOnFileStore = null;
			File file = null;
			file = searchObject.getFile();
			if (!file.exists()) {
				MessageDialog.openInformation(Display.getDefault().getActiveShell(),
						Messages.getString("OS2200SearchView.2"),
						Messages.getString("OS2200SearchView.3", searchObject.getFile().getName()));
				return null;
			} else {
				// With an editor id the file opens in that editor, otherwise through
				// OS2200FileInterface.OpenAction.
				if (searchObject.getOS2200fileEdInput().getEditorid() != null) {
					openEditorOnFileStore = OS2200FileInterface.openFileInEditor(file,
							searchObject.getOS2200fileEdInput());
				} else {
					openEditorOnFileStore = OS2200FileInterface.OpenAction(file, searchObject.getOS2200fileEdInput());
				}
				// If no editor opens, the old search object is returned after the message, so the
				// caller keeps its map entry.
				if(openEditorOnFileStore == null){
					MessageDialog.openInformation(Display.getDefault().getActiveShell(),
							Messages.getString("OS2200SearchView.10"),
							Messages.getString("OS2200SearchView.9", searchObject.getFile().getName()));
				} else {
					searchObject = new OS2200SearchObject(openEditorOnFileStore, searchObject.getOS2200fileEdInput(), file,
							OpenEditorType.LinkedToOFCS);
				}
			}
			return searchObject;
		} else if (searchObject.getEditorType().equals(OpenEditorType.LocalFile)) {
			File file = null;
			file = searchObject.getFile();
			if (!file.exists()) {
				MessageDialog.openInformation(Display.getDefault().getActiveShell(),
						Messages.getString("OS2200SearchView.2"),
						Messages.getString("OS2200SearchView.3", searchObject.getFile().getName()));
				return null;
			} else {
				// Local files open through the EFS local file system store; a PartInitException
				// returns null so the caller removes the entry.
				IFileStore fileStore = EFS.getLocalFileSystem().getStore(file.toURI());
				try {
					IDE.openEditorOnFileStore(activePage, fileStore);
				} catch (PartInitException exception) {
					return null;
				}
				searchObject = new OS2200SearchObject(activePage.getActiveEditor(), searchObject.getEdiInput(), file,
						OpenEditorType.LocalFile);
			}
			return searchObject;
		}
		return null;
	}
	/**
	 * Removes a root and subtracts its count, the number after "]" (e.g. "ELT[A]7" subtracts 7),
	 * from the total. For any other level it only refreshes the viewer.
	 */
	private void removeMenuAction(Node selectedNode) {
		if (selectedNode.getParent() == null) {
			String tStr =  selectedNode.getName();
			String tempStr = tStr.substring(tStr.indexOf("]") + 1);
			int tempInt = Integer.parseInt(tempStr.trim());
			nodes.remove(selectedNode);
			totalSearchFound = totalSearchFound - tempInt;
			headerLb.setText("'" + searchedStringInput + "' - " + totalSearchFound + Messages.getString("OS2200SearchView_0") + scope); //$NON-NLS-2$
		} 
		treeViewer.refresh();
	}
	/**
	 * Returns the file as is if the project still holds it at the same path. Otherwise it searches
	 * only the project's top-level members for a file whose name, with spaces dropped and cut at
	 * the first '.', equals the other name as is, in either direction. The result is returned only
	 * if it is accessible, else null.
	 */
	private IFile syncIFileWithProject(IFile presentFile) {
		IResource fileLocationOnProject = presentFile.getProject().findMember(presentFile.getProjectRelativePath());
		if(fileLocationOnProject!=null) return presentFile;
		try {
			try{
				IResource[] tempIFileArray = null;
				IContainer tempContainer = null;
				if (presentFile.getProject() instanceof IContainer) {
					tempContainer = (IContainer) presentFile.getProject();
				}
				if (tempContainer != null) {
					tempIFileArray = tempContainer.members();
				}
				if (tempIFileArray != null && tempIFileArray.length > 0) {
					for (int indexI = 0; indexI < tempIFileArray.length; indexI++) {
						if (tempIFileArray[indexI] instanceof IFile) {
							System.out.println(tempIFileArray[indexI].toString());

							if(tempIFileArray[indexI].toString().contains(".")&& tempIFileArray[indexI].toString().replace(" ","").substring(0, tempIFileArray[indexI].toString().replace(" ","").indexOf(".")).equals(presentFile.toString())) {
								presentFile = (IFile) tempIFileArray[indexI];
								break;
							} else if(presentFile.toString().contains(".")&& presentFile.toString().replace(" ","").substring(0, presentFile.toString().replace(" ","").indexOf(".")).equals(tempIFileArray[indexI].toString())) {
								presentFile = (IFile) tempIFileArray[indexI];
								break;
							}
						}
					}
				}
			}catch(CoreException exception){
				exception.printStackTrace();
			}
			
		} catch (Throwable throwable) {
		}
		if (presentFile.isAccessible()) {
			return presentFile;
		}
		return null;
	}

	/**
	 * Finds the editor by identity; getEditor(true) restores editors not yet created, and a match
	 * is brought to the front.
	 */
	protected Boolean isElementOpen(IEditorPart searchEditorInput, IWorkbenchPage activePage) {
		if (searchEditorInput == null)
			return false;
		IEditorReference[] editorReferences = activePage.getEditorReferences();
		for (int refCount = 0; refCount < editorReferences.length; refCount++) {
			if (editorReferences[refCount].getEditor(true) == searchEditorInput) {
				activePage.activate(searchEditorInput);
				return true;
			}
		}
		return false;
	}

	/**
	 * Matches by identity of the editor input object, not by equals, and activates the first
	 * editor that holds it.
	 */
	protected Boolean isElementOpen(OS2200FileEditorInput os2200FileInput, IWorkbenchPage activePage) {
		IEditorReference[] editorReferences = activePage.getEditorReferences();
		for (int refCount = 0; refCount < editorReferences.length; refCount++) {
			try {
				if (editorReferences[refCount].getEditorInput() instanceof OS2200FileEditorInput) {
					if (editorReferences[refCount].getEditorInput() == os2200FileInput) {
						activePage.activate(editorReferences[refCount].getEditor(true));
						return true;
					}
				}
			} catch (PartInitException exception) {
				exception.printStackTrace();
			}
		}
		return false;
	}

	/**
	 * Same as the previous overload, for FileStoreEditorInput.
	 */
	protected Boolean isElementOpen(FileStoreEditorInput os2200FileStoreInput, IWorkbenchPage activePage) {
		IEditorReference[] editorReferences = activePage.getEditorReferences();
		for (int refCount = 0; refCount < editorReferences.length; refCount++) {
			try {
				if (editorReferences[refCount].getEditorInput() instanceof FileStoreEditorInput) {
					if (editorReferences[refCount].getEditorInput() == os2200FileStoreInput) {
						activePage.activate(editorReferences[refCount].getEditor(true));
						return true;
					}
				}
			} catch (PartInitException exception) {
				exception.printStackTrace();
			}
		}
		return false;
	}

	/**
	 * Builds raw TreeItems for every root and its descendants, depth first, directly on the static
	 * tree without going through the viewer.
	 */
	public static void traditional() {
		for (int indexi = 0; nodes != null && indexi < nodes.size(); indexi++) {
			addNode(null, nodes.get(indexi));
		}
	}

	private static void addNode(TreeItem item, Node document) {
		TreeItem myLoitem = null;
		if (item == null)
			myLoitem = new TreeItem(tree, SWT.NONE);
		else
			myLoitem = new TreeItem(item, SWT.NONE);

		myLoitem.setText(document.getName());
		ArrayList addNodeDocumentSub = document.getSubCategories();
		for (int i = 0; addNodeDocumentSub != null && i < addNodeDocumentSub.size(); i++) {
			addNode(myLoitem, (Node) addNodeDocumentSub.get(i));
		}
	}
	/**
	 * Adds one root (pathName) with a child for each pathList entry and, when lineList is
	 * non-empty, grandchildren from the list at the same index, so the two lists are read in
	 * parallel. Results from a session older than the current one are dropped. The options are
	 * stored for later highlighting, and noOfTextmatches is added to the running total.
	 */
	@SuppressWarnings("rawtypes")
	public void showSearchResult(String pathName, List pathList, List lineList, String stringToFind,
		String searchedStringInput, int noOfTextmatches, String scope, boolean isRegExpSelected,
		boolean isCaseSensitive, boolean isMatchWholeWord, int sessionId) {
		if(session!= 0 && session > sessionId){
			return;
		}
		// If the view cannot be shown, nothing is changed, not even the session.
		if(!setOS2200SearchViewState()){
			return;
		}
		session = sessionId;
		OS2200SearchView.scope = scope;
		searchStr = stringToFind;
		isregExp = isRegExpSelected;
		OS2200SearchView.isCaseSensitive = isCaseSensitive;
		OS2200SearchView.isMatchWholeWord =  isMatchWholeWord;
		OS2200SearchView.searchedStringInput = searchedStringInput;
		totalSearchFound = totalSearchFound + noOfTextmatches;
		headerLb.setText("'" + searchedStringInput + "' - " + totalSearchFound + Messages.getString("OS2200SearchView_0") + scope); //$NON-NLS-2$
		// Creating a Node with a parent links it to that parent, so the tree builds itself through
		// the constructors.
		Node parentNode = new Node(pathName, null);
		nodes.add(parentNode);
		for (int indexi = 0; indexi < pathList.size(); indexi++) {
			Node childNode = new Node(pathList.get(indexi).toString(), parentNode);
			lister.add(childNode);
			if (lineList.size() > 0) {
				List lineNumList = (List) lineList.get(indexi);
				for (int indexj = 0; indexj < lineNumList.size(); indexj++) {
					Node childSubNode = new Node(lineNumList.get(indexj).toString(), childNode);
					lister.add(childSubNode);
				}
			}
		}
		// The input is the same static list every time; setInput makes the viewer rebuild from it.
		treeViewer.setLabelProvider(new MyLabelProvider());
		treeViewer.setInput(nodes);
	}
	/**
	 * Uses the first workbench window's active page; getView(true) creates the view if it was only
	 * referenced, and showView brings it to the front. Returns false if the view could not be
	 * started.
	 */
	private boolean setOS2200SearchViewState() {
		try {
			IWorkbenchPage activePage  = PlatformUI.getWorkbench().getWorkbenchWindows()[0].getActivePage();
			IViewReference searchViewRef = activePage.findViewReference(OS2200SearchView.ExtSearchViewId);
			if (searchViewRef != null) {
				searchViewRef.getView(true);
			}
			activePage.showView(OS2200SearchView.ExtSearchViewId);   
		} catch (PartInitException exception) {
			return false;
		}
		return true;
	}

	/**
	 * searchedStringInput and scope are kept, but with the total at zero a recreated view does not
	 * restore results.
	 */
	public void cleanview() {
	    nodes.clear();
	    treeViewer.refresh();
	    OS2200SearchUI.searchDetailMap.clear();
	    headerLb.setText(Messages.getString("OS2200SearchView.1")); //$NON-NLS-1$
	    totalSearchFound = 0;
	    searchStr = "";
	}

	/**
	 * Reads the Node tree: the input list gives the roots, and each node's subCategories gives its
	 * children.
	 */
	class MyTreeContentProvider implements ITreeContentProvider {

		public Object[] getChildren(Object element) {
			ArrayList subCategories = ((Node) element).getSubCategories();
			return subCategories == null ? new Object[0] : subCategories.toArray();
		}

		public Object getParent(Object element) {
			return ((Node) element).getParent();
		}

		/**
		 * subCategories is created only when the first child is added, so non-null means at least
		 * one child.
		 */
		public boolean hasChildren(Object element) {
			ArrayList subCategories = ((Node) element).getSubCategories();
			if (subCategories != null) {
				return true;
			}
			return false;
		}

		public Object[] getElements(Object inputElement) {
			if (inputElement != null && inputElement instanceof List) {
				return ((List) inputElement).toArray();
			}
			return new Object[0];
		}

		public void dispose() {
		}

		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		}
	}

	/**
	 * Styles each cell by level. Third-level nodes are shown plainly, or highlighted like lines
	 * when their name equals their parent's. Second-level nodes get match highlighting and a
	 * marker icon. Roots are split as "name[part]count" into plain text, a qualifier-styled
	 * bracket part and a counter.
	 */
	class MyLabelProvider extends StyledCellLabelProvider {

		@Override
		public void update(ViewerCell cell) {
			Object element = cell.getElement();
			StyledString styledString = new StyledString();
			if (((Node) element).parent != null && ((Node) element).parent.parent != null) {
				String originalNode = ((Node) element).getName();
				String nodeWithoutEscape = originalNode;
				if (originalNode.equals(((Node) element).parent.getName())) {
					higilightNode(originalNode, styledString);
				} else {
					styledString.append(nodeWithoutEscape, StyledString.QUALIFIER_STYLER);
				}

			} else if (((Node) element).parent != null) {
				higilightNode(((Node) element).getName(), styledString);
				cell.setImage(PlatformUI.getWorkbench().getSharedImages().getImage(ISharedImages.IMG_OPEN_MARKER));
			} else {
				String originalNode = ((Node) element).getName();
				// A root name must contain "[" and "]", or these substrings throw; "ELT[A]3"
				// becomes "ELT ", "[A]" and " (3" followed by the message text.
				String styledNode = originalNode.substring(originalNode.indexOf("["), originalNode.indexOf("]") + 1);
				String plainNode = originalNode.substring(0, originalNode.indexOf("["));
				String numberNode = originalNode.substring(originalNode.indexOf("]") + 1, originalNode.length());
				styledString.append(plainNode + " ");
				styledString.append(styledNode, StyledString.QUALIFIER_STYLER);
				styledString.append(" ("+numberNode+Messages.getString("OS2200SearchView_1"), StyledString.COUNTER_STYLER);
				cell.setImage(PlatformUI.getWorkbench().getSharedImages().getImage(ISharedImages.IMG_OBJ_FILE));

			}
			cell.setText(styledString.toString());
			cell.setStyleRanges(styledString.getStyleRanges());
			super.update(cell);
		}

		/**
		 * Responsible for highlighting the search string in the structure view
		 * 
		 * @param originalNode
		 *            the node text, a line number prefix followed by the line
		 * @param styledString
		 *            the styled string the node text is appended to
		 */
		private void higilightNode(String originalNode, StyledString styledString) {
			// Splits at the first ':'; with none, stylePoint is 0 and the whole name is scanned as
			// text.
			int stylePoint = originalNode.indexOf(":") + 1;
			String lineNumber = originalNode.substring(0, stylePoint);
			String nodeName = originalNode.substring(stylePoint);
		
			startIndex = 0;
			endIndex = 0;

			styledString.append(lineNumber, StyledString.QUALIFIER_STYLER);
			
			if (isregExp) {
				Pattern pattern = Pattern.compile(searchStr);
				Matcher matcher = null;
				if(isCaseSensitive) {
					matcher = pattern.matcher(nodeName);
					searchTempNode = nodeName;
				} else {
					searchTempNode = nodeName.toUpperCase();
					matcher = pattern.matcher(searchTempNode);
				}
				// Each round finds the matched text in the remaining suffix, adds endIndex to turn
				// that into an offset in nodeName, appends the gap unstyled and the match
				// highlighted, then moves past the match.
				while (matcher != null && matcher.find()) {
					startIndex = searchTempNode.indexOf(matcher.group()) + endIndex;
					styledString.append(nodeName.substring(endIndex, startIndex));
					endIndex = startIndex + matcher.group().length();
					styledString.append(nodeName.substring(startIndex, endIndex), StyledString.createColorRegistryStyler("org.eclipse.jdt.ui.ColoredLabels.inherited", "org.eclipse.jdt.ui.ColoredLabels.match_highlight"));
					if(!isCaseSensitive) {
						searchTempNode = nodeName.substring(endIndex).toUpperCase();
					} else {
						searchTempNode = nodeName.substring(endIndex);
					}
				}
				styledString.append(nodeName.substring(endIndex));
			} else if (isMatchWholeWord) {
				if (!isCaseSensitive) {
					searchTempNode = nodeName.toUpperCase();
				} else {
					searchTempNode = nodeName;
				}
				while (searchTempNode.contains(searchStr)
						&& (searchTempNode.contains(" " + searchStr + " ")
								|| searchTempNode.startsWith(searchStr + " ")
								|| searchTempNode.endsWith(" " + searchStr)
								|| searchTempNode.equals(searchStr))) {

					// Each case turns an offset in the suffix into one in nodeName; for a trailing
					// " word", the start is the suffix length plus endIndex minus the word length.
					if (searchTempNode.startsWith(searchStr + " ")) {
						startIndex = searchTempNode.indexOf(searchStr + " ") + endIndex;
					} else if (searchTempNode.contains(" " + searchStr + " ")) {
						startIndex = searchTempNode.indexOf(" " + searchStr + " ") + endIndex + 1;
					} else if (searchTempNode.endsWith(" " + searchStr)) {
						startIndex = (searchTempNode.length() + endIndex - searchStr.length());
					} else {
						startIndex = searchTempNode.indexOf(searchStr) + endIndex;
					}
					styledString.append(nodeName.substring(endIndex, startIndex));
					endIndex = startIndex + searchStr.length();
					styledString.append(nodeName.substring(startIndex, endIndex), StyledString.createColorRegistryStyler("org.eclipse.jdt.ui.ColoredLabels.inherited", "org.eclipse.jdt.ui.ColoredLabels.match_highlight"));
					if(!isCaseSensitive) {
						searchTempNode = nodeName.substring(endIndex).toUpperCase();
					} else {
						searchTempNode = nodeName.substring(endIndex);
					}
				}
				styledString.append(nodeName.substring(endIndex));
			} else {
				
				if (!isCaseSensitive) {
					searchTempNode = nodeName.toUpperCase();
				} else {
					searchTempNode = nodeName;
				}
				// For " FOO BAR FOO" and "FOO": found at 1, so " " is appended and FOO
				// highlighted, with endIndex 4; the suffix " BAR FOO" finds it at 5, so the start
				// is 9 and " BAR " comes before the second highlight; the empty suffix ends the
				// loop.
				while (searchTempNode.contains(searchStr)) {
					startIndex = searchTempNode.indexOf(searchStr) + endIndex;
					styledString.append(nodeName.substring(endIndex, startIndex));
					endIndex = startIndex + searchStr.length();
					styledString.append(nodeName.substring(startIndex, endIndex), StyledString.createColorRegistryStyler("org.eclipse.jdt.ui.ColoredLabels.inherited", "org.eclipse.jdt.ui.ColoredLabels.match_highlight"));
					if(!isCaseSensitive) {
						searchTempNode = nodeName.substring(endIndex).toUpperCase();
					} else {
						searchTempNode = nodeName.substring(endIndex);
					}
				}
				styledString.append(nodeName.substring(endIndex));
			}
		}
	}

	@Override
	public void setFocus() {
	}

	/**
	 * A tree node linked both ways: the constructor adds it to its parent's children. Equality is
	 * identity, so adding the same node twice is skipped, but equal names are not.
	 */
	class Node {

		public String name;
		public ArrayList<Node> subCategories;
		public Node parent;

		public Node(String name, Node parent) {
			this.name = name;
			this.parent = parent;
			if (parent != null) {
				parent.addSubCategory(this);
			}
		}

		public ArrayList<Node> getSubCategories() {
			return subCategories;
		}

		private void addSubCategory(Node node) {
			if (subCategories == null) {
				subCategories = new ArrayList<Node>();
			}
			if (!subCategories.contains(node)) {
				subCategories.add(node);
			}
		}

		public String getName() {
			return name;
		}

		public Node getParent() {
			return parent;
		}
	}

	/**
	 * Assumes a non-empty selection; the right-click listener enables this action only when a node
	 * is selected.
	 */
	public static void expendAllMenuAction() {
		IStructuredSelection thisSelection = (IStructuredSelection) treeViewer.getSelection();
		Node selectedNode = (Node) thisSelection.toList().get(0);
		// Level 2 opens the node and its direct children.
		treeViewer.expandToLevel(selectedNode, 2);
	}

	public static void collapseAllMenuAction() {
		IStructuredSelection thisSelection = (IStructuredSelection) treeViewer.getSelection();
		Node selectedNode = (Node) thisSelection.toList().get(0);
		treeViewer.collapseToLevel(selectedNode, 2);
	}

	/**
	 * Static form of removeMenuAction for the context-menu action; it removes only a root and
	 * subtracts its count from the total.
	 */
	public static void removeMenuAction() {
		IStructuredSelection thisSelection = (IStructuredSelection) treeViewer.getSelection();
		Node selectedNode = (Node) thisSelection.toList().get(0);
		if (selectedNode.getParent() == null) {
			String tStr =  selectedNode.getName();
			String tempStr = tStr.substring(tStr.indexOf("]") + 1);
			int tempInt = Integer.parseInt(tempStr.trim());
			nodes.remove(selectedNode);
			totalSearchFound = totalSearchFound - tempInt;
			headerLb.setText("'" + searchedStringInput + "' - " + totalSearchFound + Messages.getString("OS2200SearchView_0") + scope); //$NON-NLS-2$
		} 
		treeViewer.refresh();
	}

	/**
	 * Copies one line per selected node, each ending in CRLF, with roots written in their
	 * decorated form and NUL characters turned into spaces, to the AWT system clipboard.
	 */
	public static void copyToClipboard() {
		String content = null;
		OS2200CorePlugin.logger.debug("");
		
		IStructuredSelection thisSelection = (IStructuredSelection) treeViewer.getSelection();
		if(thisSelection == null || thisSelection.isEmpty())
			return;
		StringBuffer copiedData=new StringBuffer();
		
		List<?> copyNode = new LinkedList<Object>(thisSelection.toList());
		for(int i=0; i<copyNode.size(); i++) {
			Node selectedNode = (Node) copyNode.get(i);
			if (selectedNode.parent == null) 
				copiedData.append(decorateParentNode(selectedNode.name));
			else
				copiedData.append(selectedNode.name);
			copiedData.append("\r\n");
		}
		
		content = copiedData.toString();
		content = checkAndRemoveNULChar(content);
		StringSelection stringSelection = new StringSelection(content);
		Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
		clipboard.setContents(stringSelection, null);
	}
	
	/**
	 * Decorate parent node
	 * @param name
	 * @return String
	 */
	private static String decorateParentNode(String name) {
		// A name with neither bracket is returned unchanged.
		if (!name.contains("[") && !name.contains("]"))
			return name;

		StringBuffer modifiedName = new StringBuffer();
		// "ELT[A]3" becomes "ELT[A] (3" followed by the message text; unlike the tree label, no
		// space is added before "[".
		String fileName = name.substring(0, name.indexOf("]") + 1);
		String ocuurance = name.substring(name.indexOf("]") + 1, name.length());

		modifiedName.append(fileName);
		modifiedName.append(" (");
		modifiedName.append(ocuurance);
		modifiedName.append(Messages.getString("OS2200SearchView_1"));

		return modifiedName.toString();
	}

	/**
	 * Copies the selection with its descendants, tab-indented, after dropping any selected node
	 * whose parent or grandparent is also selected, so no line is copied twice.
	 */
	public static void copyHierarchyToClipboard() {
		String content = null;
		OS2200CorePlugin.logger.debug("");
		
		IStructuredSelection thisSelection = (IStructuredSelection) treeViewer.getSelection();
		if(thisSelection == null || thisSelection.isEmpty())
			return;
		
		List<?> copyNode = new LinkedList<Object>(thisSelection.toList());
		copyNode = filterChildNode(copyNode);
		
		content = getSelectedNode(copyNode);
		content = checkAndRemoveNULChar(content);
		StringSelection stringSelection = new StringSelection(content);
		Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
		clipboard.setContents(stringSelection, null);
		
	}
	
	/**
	 * Returns the whole search result tree as text
	 * @return String
	 */
	public static String os2200SearchContent() {
		// The roots are copied into a new list, and every root is written with its full hierarchy.
		List<Node> copyNode = new ArrayList<Node>();
		if(nodes != null)
			copyNode.addAll(nodes);
		if(copyNode == null || copyNode.isEmpty())
			return "";
		return getSelectedNode(copyNode);
	}
	
	/**
	 * A NUL in the text becomes a space before it is put on the clipboard.
	 */
	private static String checkAndRemoveNULChar(String content) {
		if(content.contains("\0"))
			return content.replaceAll("\0"," ");
		return content;
	}

	/*
	 *  Return filtered child node if both child node and parent both selected
	 */
	private static List<?> filterChildNode(List<?> copyNode) {
		Node node;
		
		// Names are compared ignoring case, not by node identity. A removed node leaves a gap at
		// index i, so i is stepped back to check the element that moved into it; e.g. for [R, C]
		// with C a child of R, C is removed and only R remains.
		for(int i=0; i<copyNode.size(); i++) {
			node = (Node)copyNode.get(i);
			ListIterator<?> list = copyNode.listIterator();
			if (node.getParent() != null) {
				while(list.hasNext()) {
					
					Node listNode = (Node)list.next();
					if (listNode != node && ((node.getParent().name.equalsIgnoreCase(listNode.name)) || (node.getParent().getParent()!= null &&node.getParent().getParent().name.equalsIgnoreCase(listNode.name)))) {
						copyNode.remove(node);
						i--;
						break;
					}
				}
			}
		}
		return copyNode;
	}
	
	/*
	 *  Get all child nodes from selected node
	 */
	private static String getSelectedNode(List<?> copyNode) {
		StringBuffer copiedData = new StringBuffer();
		
		// Writes each node and at most two levels below it: children with one tab and
		// grandchildren with two, every line ending in CRLF.
		for(int i=0; i<copyNode.size(); i++) {
			Node selectedNode = (Node) copyNode.get(i); 
			if (selectedNode.parent == null)
 				copiedData.append(decorateParentNode(selectedNode.name));
			else
				copiedData.append(selectedNode.name);
			
			copiedData.append("\r\n");
			if (selectedNode.getSubCategories() != null) {
				List childNode = selectedNode.getSubCategories();
				for (int j = 0; j < childNode.size(); j++) {
					Node childSubNode = (Node) childNode.get(j);
					copiedData.append("\t" + childSubNode.name + "\r\n");

					if (childSubNode.getSubCategories() != null) {
						List childNodes = childSubNode.getSubCategories();
						for (int k = 0; k < childNodes.size(); k++) {
							Node childNodesList = (Node) childNodes.get(k);
							copiedData.append("\t\t" + childNodesList.name + "\r\n");
						}
					}
				}
			}
		}
		
		return copiedData.toString();
	}
	/**
	 * With a scope, the header shows the searched text with the not-found message and the scope;
	 * without one, it goes back to the default text with the dialog link.
	 */
	public void setNoFoundHeader(String searchedString, String scope) {
		if(scope!=null) {
			headerLb.setText("'" + searchedString +Messages.getString("OS2200SearchView_2") + scope);
		} else {
			headerLb.setText(Messages.getString("OS2200SearchView.1")); //$NON-NLS-1$
		}
	}
}
