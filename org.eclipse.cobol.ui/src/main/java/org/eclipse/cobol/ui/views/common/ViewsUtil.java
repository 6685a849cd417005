package org.eclipse.cobol.ui.views.common;

import com.fenrenix.os2200.i18nSupport.Messages;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.cobol.ui.CBDTUiPlugin;
import org.eclipse.cobol.ui.views.actions.SelectionAction;
import org.eclipse.cobol.ui.views.dependency.DependencyView;
import org.eclipse.cobol.ui.views.outlineview.COBOLParser;
import org.eclipse.cobol.ui.views.outlineview.Element;
import org.eclipse.cobol.ui.views.structures.StructuresView;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.texteditor.ITextEditor;

/**
 * Helpers shared by the COBOL views.
 */
public class ViewsUtil {

	private ViewsUtil() {
	}

	/** Whether elements of the type stand for a place in a source (and carry LINE_NUMBER). */
	public static boolean canHighlightElement(String type) {
		return type != null && (type.equals(IViewConstants.PROGRAM_ID_NAME) || type.equals(IViewConstants.ENVIRONMENT_ID_NAME)
				|| type.equals(IViewConstants.DATA_ID_NAME) || type.equals(IViewConstants.PROCEDURE_ID_NAME)
				|| type.equals(IViewConstants.DECLARATIVES_ID_NAME) || type.equals(IViewConstants.SECTION_ID_NAME)
				|| type.equals(IViewConstants.STATEMENT_ID_NAME));
	}

	/** Whether a double click on elements of the type opens an editor. */
	public static boolean isSelectedElementOpenable(String type) {
		return type != null && (type.equals(IViewConstants.SOURCE_FILE_NAME) || type.equals(IViewConstants.OTHER_FILES_NAME)
				|| type.equals(IViewConstants.DEPENDENT_FILES_NAME) || type.equals(IViewConstants.LINKING_FILES_NAME)
				|| type.equals(IViewConstants.TARGET_FILES_NAME) || canHighlightElement(type));
	}

	public static TreeElement[] getAllSelection(TreeViewer viewer) {
		List<TreeElement> list = new ArrayList<TreeElement>();
		if (viewer.getSelection() instanceof IStructuredSelection)
			for (Object o : ((IStructuredSelection) viewer.getSelection()).toList())
				if (o instanceof TreeElement)
					list.add((TreeElement) o);
		return list.toArray(new TreeElement[list.size()]);
	}

	/** The editor that opening the selection activated: the active editor. */
	public static IEditorPart getEditorPart(IStructuredSelection selection) {
		IWorkbenchPage page = CBDTUiPlugin.getActivePage();
		return page == null ? null : page.getActiveEditor();
	}

	/** Selects the element's name on its line (attribute LINE_NUMBER, 0-based) in the editor. */
	public static void highlightCOBOLKeyWord(IEditorPart editor, TreeElement element) {
		if (!(editor instanceof ITextEditor) || element.getAttribute(IViewConstants.LINE_NUMBER) == null)
			return;
		ITextEditor textEditor = (ITextEditor) editor;
		try {
			IDocument document = textEditor.getDocumentProvider().getDocument(textEditor.getEditorInput());
			IRegion line = document.getLineInformation(Integer.parseInt(element.getAttribute(IViewConstants.LINE_NUMBER)));
			String text = document.get(line.getOffset(), line.getLength()).toUpperCase();
			int index = text.indexOf(element.getName().toUpperCase());
			if (index < 0)
				textEditor.selectAndReveal(line.getOffset(), line.getLength());
			else
				textEditor.selectAndReveal(line.getOffset() + index, element.getName().length());
		} catch (Exception e) {
			CBDTUiPlugin.logError(e);
		}
	}

	/** The keyword that precedes the name of a PROGRAM-ID, FD or SD element; "" for others. */
	public static String getKeyword(Element element) {
		switch (element.getBlockType()) {
		case COBOLParser.PROGRAM_ID:
			return "PROGRAM-ID"; //$NON-NLS-1$
		case COBOLParser.FD:
			return "FD"; //$NON-NLS-1$
		case COBOLParser.SD:
			return "SD"; //$NON-NLS-1$
		default:
			return ""; //$NON-NLS-1$
		}
	}

	/**
	 * For one outline element its path of names below the divisions, joined by dots (e.g.
	 * "MAIN.INIT-PARA"); for several, how many are selected.
	 */
	public static String getStatusLineMessage(IStructuredSelection selection) {
		if (selection.size() != 1)
			return Messages.getString("ViewsUtil.itemsSelected", Integer.valueOf(selection.size())); //$NON-NLS-1$
		Object o = selection.getFirstElement();
		if (!(o instanceof Element))
			return String.valueOf(o);
		String path = ((Element) o).getData();
		for (Element e = ((Element) o).getParent(); e != null && e.getParent() != null && e.getParent().getBlockType() != COBOLParser.ROOT; e = e.getParent())
			path = e.getData() + "." + path; //$NON-NLS-1$
		return path;
	}

	/** The text with '/' turned into the file separator of this system. */
	public static String toOSPathString(String text) {
		return text == null ? "" : text.replace('/', File.separatorChar); //$NON-NLS-1$
	}

	/** The element of the other-files tree at the workspace location, or null. */
	public static TreeElement findFileInOtherFolder(TreeElement otherFolder, Path location) {
		String target = location.makeRelative().toString();
		for (TreeElement child : otherFolder.getAllChildren()) {
			if (target.equals(child.getLocation()))
				return child;
			if (SelectionAction.isOtherSubFolder(child) && new Path(child.getLocation()).isPrefixOf(location.makeRelative())) {
				TreeElement found = findFileInOtherFolder(child, location);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	public static void openFileInEditor(IWorkbenchPage page, IFile file) {
		try {
			if (file.getProject() != null && file.getProject().exists())
				IDE.openEditor(page, file);
			else
				IDE.openEditorOnFileStore(page, org.eclipse.core.filesystem.EFS.getLocalFileSystem().getStore(file.getLocation()));
		} catch (PartInitException e) {
			CBDTUiPlugin.logError(e);
		}
	}

	/** Inserts the text at the caret (replacing the selection) of the active text editor. */
	public static void pasteIntoActiveEditor(String text) {
		IEditorPart editor = getEditorPart(null);
		if (text == null || !(editor instanceof ITextEditor))
			return;
		ITextEditor textEditor = (ITextEditor) editor;
		try {
			IDocument document = textEditor.getDocumentProvider().getDocument(textEditor.getEditorInput());
			org.eclipse.jface.text.ITextSelection selection = (org.eclipse.jface.text.ITextSelection) textEditor.getSelectionProvider().getSelection();
			document.replace(selection.getOffset(), selection.getLength(), text);
			textEditor.selectAndReveal(selection.getOffset() + text.length(), 0);
			textEditor.setFocus();
		} catch (Exception e) {
			CBDTUiPlugin.logError(e);
		}
	}

	/** Rebuilds the project's node and refreshes the open COBOL views. */
	public static void refreshViews(TreeElement element) {
		TreeElement project = element == null ? null : element.getProject();
		if (project != null && project.getIProject() != null)
			ViewsTreeModel.getInstance().buildProject(project.getIProject());
		updateOtherViews();
	}

	/** Refreshes the trees of the dependency and structures views open in any window. */
	public static void updateOtherViews() {
		if (!PlatformUI.isWorkbenchRunning())
			return;
		for (IWorkbenchWindow window : PlatformUI.getWorkbench().getWorkbenchWindows()) {
			for (IWorkbenchPage page : window.getPages()) {
				for (IViewReference ref : page.getViewReferences()) {
					Object view = ref.getView(false);
					TreeViewer viewer = view instanceof DependencyView ? ((DependencyView) view).getViewer()
							: view instanceof StructuresView ? ((StructuresView) view).getViewer() : null;
					if (viewer != null && !viewer.getControl().isDisposed())
						viewer.refresh();
				}
			}
		}
	}
}
