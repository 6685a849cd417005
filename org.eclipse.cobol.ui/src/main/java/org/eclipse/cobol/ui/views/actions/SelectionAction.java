/*
 * Base class of the COBOL view actions that track the selection of their workbench site. As a
 * selection listener, it first passes the new selection to the subclass hook and then sets
 * enablement from isValid. run() dispatches on the current selection kind to one of three abstract
 * run methods. The selection is always read from the site's provider, never from the event.
 */
package org.eclipse.cobol.ui.views.actions;

import java.util.ArrayList;

import org.eclipse.cobol.ui.views.common.IViewConstants;
import org.eclipse.cobol.ui.views.common.TreeElement;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPartSite;
import org.eclipse.ui.IWorkbenchSite;

/**
 * An action of the COBOL views that follows the selection of its site: it is enabled while
 * isValid() holds and runs on the selected tree elements, a text selection or another selection.
 * The static predicates tell the kind of a tree element from its attribute "TYPE".
 */
public abstract class SelectionAction extends Action implements ISelectionChangedListener {

	private final IWorkbenchSite fSite;

	protected SelectionAction(IWorkbenchSite site, String text) {
		super(text);
		fSite = site;
	}

	protected abstract void selectionChanged(ISelection selection);

	protected abstract void run(TreeElement[] elements);

	protected abstract void run(ISelection selection);

	protected abstract void run(ITextSelection selection);

	public abstract boolean isValid();

	/**
	 * The hook runs before isValid, so a subclass can record state there that isValid then uses.
	 */
	public void selectionChanged(SelectionChangedEvent event) {
		selectionChanged(event.getSelection());
		setEnabled(isValid());
	}

	/**
	 * Text selections are tested first; any other non-structured selection, including null, goes
	 * to run(ISelection).
	 */
	public void run() {
		ISelection selection = getSelection();
		if (selection instanceof ITextSelection)
			run((ITextSelection) selection);
		else if (selection instanceof IStructuredSelection)
			run(getSelectedElements());
		else
			run(selection);
	}

	public IWorkbenchSite getSite() {
		return fSite;
	}

	public Shell getShell() {
		return fSite.getShell();
	}

	/** The part of the site (a view part for the COBOL views), or null. */
	public Object getViewPart() {
		return fSite instanceof IWorkbenchPartSite ? ((IWorkbenchPartSite) fSite).getPart() : null;
	}

	public ISelection getSelection() {
		// Without a provider this returns null, and getSelectedElements then returns an empty
		// array.
		return fSite.getSelectionProvider() == null ? null : fSite.getSelectionProvider().getSelection();
	}

	/** The selected tree elements; empty when none are selected. */
	public TreeElement[] getSelectedElements() {
		ArrayList<TreeElement> list = new ArrayList<TreeElement>();
		// Items that are not tree elements are dropped; for example, two tree elements and one
		// resource yield an array of two.
		if (getSelection() instanceof IStructuredSelection)
			for (Object o : ((IStructuredSelection) getSelection()).toList())
				if (o instanceof TreeElement)
					list.add((TreeElement) o);
		return list.toArray(new TreeElement[list.size()]);
	}

	private static boolean isOfType(TreeElement element, String type) {
		// Null-safe on both sides: a null element gives false, and so does a missing TYPE
		// attribute, because the known type is the receiver of equals.
		return element != null && type.equals(element.getAttribute(TreeElement.TYPE));
	}

	public static boolean isProject(TreeElement element) {
		return isOfType(element, IViewConstants.PROJECT_NAME);
	}

	public static boolean isSourceFolder(TreeElement element) {
		return isOfType(element, IViewConstants.SOURCE_FOLDER_NAME);
	}

	public static boolean isSourceFile(TreeElement element) {
		return isOfType(element, IViewConstants.SOURCE_FILE_NAME);
	}

	public static boolean isOtherFolder(TreeElement element) {
		return isOfType(element, IViewConstants.OTHER_FILES_FOLDER_NAME);
	}

	public static boolean isOtherSubFolder(TreeElement element) {
		return isOfType(element, IViewConstants.OTHER_FILES_SUBFOLDER_NAME);
	}

	public static boolean isOtherFile(TreeElement element) {
		return isOfType(element, IViewConstants.OTHER_FILES_NAME);
	}

	public static boolean isDependentFile(TreeElement element) {
		return isOfType(element, IViewConstants.DEPENDENT_FILES_NAME);
	}

	public static boolean isLinkingFile(TreeElement element) {
		return isOfType(element, IViewConstants.LINKING_FILES_NAME);
	}

	public static boolean isTargetFile(TreeElement element) {
		return isOfType(element, IViewConstants.TARGET_FILES_NAME);
	}

	public static boolean isTargetObjectFile(TreeElement element) {
		return isOfType(element, IViewConstants.TARGET_OBJECT_FILES_NAME);
	}
}
