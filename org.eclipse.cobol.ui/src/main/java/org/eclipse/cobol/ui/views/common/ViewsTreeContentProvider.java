/*
 * Gives children to two views from the same TreeElement model, chosen by the structures flag. In
 * dependency mode a node's children are its own children, sorted, and source files are shown as
 * leaves. In structures mode a project's children are the files of its source folder, so the
 * folder node is hidden, and getParent skips it to match. A source file's program structure is
 * parsed from its IFile when it is first asked for and stored in the shared model. Parsed elements
 * of kinds the view leaves out are flattened: their children move up to the nearest kept ancestor.
 */
package org.eclipse.cobol.ui.views.common;

import java.util.ArrayList;
import java.util.Collections;

import org.eclipse.cobol.ui.CBDTUiPlugin;
import org.eclipse.cobol.ui.views.actions.SelectionAction;
import org.eclipse.cobol.ui.views.outlineview.COBOLParser;
import org.eclipse.cobol.ui.views.outlineview.Element;
import org.eclipse.core.resources.IFile;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * Content of the dependency and structures views over ViewsTreeModel. The dependency view shows
 * the projects with their source and other-files folders; the structures view shows the projects'
 * COBOL sources with the program structure of each (program, divisions, sections, paragraphs),
 * built from the source when first asked for.
 */
public class ViewsTreeContentProvider implements ITreeContentProvider {

	private final boolean structures;

	public ViewsTreeContentProvider(boolean structures) {
		this.structures = structures;
	}

	public Object[] getElements(Object inputElement) {
		// The input is treated like any parent, so the root's children become the top-level items.
		return getChildren(inputElement);
	}

	public Object[] getChildren(Object parentElement) {
		if (!(parentElement instanceof TreeElement))
			return new Object[0];
		TreeElement parent = (TreeElement) parentElement;
		ArrayList<TreeElement> children;
		if (!structures) {
			// The model is shared with the structures view, so a source file may already hold
			// parsed structure. The dependency view hides it here.
			children = SelectionAction.isSourceFile(parent) ? new ArrayList<TreeElement>() : parent.getAllChildren();
			// getAllChildren returns a copy, so sorting does not reorder the model itself.
			Collections.sort(children, new TreeComparator());
			return children.toArray();
		}
		if (SelectionAction.isProject(parent)) {
			TreeElement sources = parent.getChildFromType(IViewConstants.SOURCE_FOLDER_NAME);
			children = sources == null ? new ArrayList<TreeElement>() : sources.getAllChildren();
			Collections.sort(children, new TreeComparator());
			return children.toArray();
		}
		// Structure is added only once. If a parse adds nothing, it runs again on every later
		// request.
		if (SelectionAction.isSourceFile(parent) && !parent.hasChildren())
			addStructure(parent);
		// These children are not sorted, so the structure keeps the order of the source.
		return parent.getAllChildren().toArray();
	}

	public Object getParent(Object element) {
		if (!(element instanceof TreeElement))
			return null;
		TreeElement parent = ((TreeElement) element).getParent();
		// This matches getChildren, where files appear directly under the project in structures
		// mode.
		if (structures && SelectionAction.isSourceFolder(parent))
			return parent.getParent();
		return parent;
	}

	public boolean hasChildren(Object element) {
		if (!(element instanceof TreeElement))
			return false;
		TreeElement e = (TreeElement) element;
		// In structures mode a source file reports children before it is parsed, so the viewer
		// offers expansion, and expanding calls getChildren, which parses the file. In dependency
		// mode a source file is always a leaf.
		if (SelectionAction.isSourceFile(e))
			return structures;
		return e.hasChildren();
	}

	/** Adds the program structure of the source file as children (with LINE_NUMBER, 0-based). */
	static void addStructure(TreeElement file) {
		Object resource = file.getAdapter(org.eclipse.core.resources.IResource.class);
		// Files that do not adapt to a workspace IFile get no structure.
		if (!(resource instanceof IFile))
			return;
		COBOLParser parser = new COBOLParser();
		try {
			parser.parseFile((IFile) resource, null);
			addStructure(file, parser.getStartElement());
		} catch (Exception e) {
			CBDTUiPlugin.logError(e);
		}
		// The parser is also disposed after a failed parse, because the exception is caught above.
		parser.dispose();
	}

	private static void addStructure(TreeElement node, Element element) {
		for (Element child : element.getChildElements()) {
			String type = structureType(child);
			// An element of an omitted kind adds no node. Its children are attached to the current
			// node instead.
			if (type == null) {
				addStructure(node, child);
				continue;
			}
			// Each structure node takes the file's location. LINE_NUMBER is stored as a decimal
			// string, and ViewsUtil.highlightCOBOLKeyWord reads it back as a 0-based line.
			TreeElement added = node.addChild(child.getData(), node.getLocation(), type);
			added.setAttribute(IViewConstants.LINE_NUMBER, Integer.toString(child.getLineNumber()));
			addStructure(added, child);
		}
	}

	/** The view type of a parsed element; null for the ones the structures view leaves out. */
	private static String structureType(Element element) {
		switch (element.getBlockType()) {
		case COBOLParser.PROGRAM_ID:
			return IViewConstants.PROGRAM_ID_NAME;
		case COBOLParser.DIVISION:
			// Only a division whose data starts with "ENVIRONMENT" is kept. For example,
			// "IDENTIFICATION DIVISION" gives null and is flattened, while data and procedure
			// divisions have their own block types.
			return element.getData().startsWith("ENVIRONMENT") ? IViewConstants.ENVIRONMENT_ID_NAME : null; //$NON-NLS-1$
		case COBOLParser.DATA_DIVISION:
			return IViewConstants.DATA_ID_NAME;
		case COBOLParser.PROCEDURE_DIVISION:
			return IViewConstants.PROCEDURE_ID_NAME;
		case COBOLParser.DECLARATIVES:
			return IViewConstants.DECLARATIVES_ID_NAME;
		case COBOLParser.DATA_SECTION:
		case COBOLParser.SECTION:
			return IViewConstants.SECTION_ID_NAME;
		case COBOLParser.PARAGRAPH:
			return IViewConstants.STATEMENT_ID_NAME;
		default:
			return null;
		}
	}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
	}

	public void dispose() {
	}
}
