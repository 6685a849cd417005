package org.eclipse.cobol.ui.views.common;

import org.eclipse.cobol.ui.CBDTUiPlugin;
import org.eclipse.cobol.ui.COBOLPluginImages;
import org.eclipse.cobol.ui.build.BuildUtil;
import org.eclipse.cobol.ui.views.actions.SelectionAction;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.QualifiedName;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;

/**
 * Labels of the dependency and structures views: the element's name and an image for its kind.
 */
public class COBOLTreeLabelProvider extends LabelProvider {

	/** The project property naming the main file of a COBOL project. */
	static final QualifiedName MAIN_FILE = new QualifiedName(IViewConstants.QUALIFIER, IViewConstants.PROPERTY_MAIN_FILE);

	public String getText(Object element) {
		return element instanceof TreeElement ? ((TreeElement) element).getName() : super.getText(element);
	}

	public Image getImage(Object element) {
		if (!(element instanceof TreeElement))
			return null;
		TreeElement e = (TreeElement) element;
		if (SelectionAction.isProject(e))
			return PlatformUI.getWorkbench().getSharedImages().getImage(org.eclipse.ui.ide.IDE.SharedImages.IMG_OBJ_PROJECT);
		if (SelectionAction.isSourceFile(e)) {
			if (checkMainFileName(e))
				return COBOLPluginImages.get("org.eclipse.cobol.ui.main_cobol_icon.gif"); //$NON-NLS-1$
			if (BuildUtil.isCobolFileExtn(e.getName()))
				return COBOLPluginImages.get("org.eclipse.cobol.ui.Cobol_File_Icon.gif"); //$NON-NLS-1$
		}
		if (e.hasChildren() || SelectionAction.isSourceFolder(e) || SelectionAction.isOtherFolder(e) || SelectionAction.isOtherSubFolder(e))
			return PlatformUI.getWorkbench().getSharedImages().getImage(ISharedImages.IMG_OBJ_FOLDER);
		return PlatformUI.getWorkbench().getSharedImages().getImage(ISharedImages.IMG_OBJ_FILE);
	}

	/** Whether the element is the file its project names as main file (the build's MAIN_FILE property). */
	public boolean checkMainFileName(TreeElement element) {
		IProject project = element.getIProject();
		if (project == null || !project.isOpen())
			return false;
		try {
			// the property may hold a path: its last segment names the file
			String main = project.getPersistentProperty(MAIN_FILE);
			return main != null && main.substring(main.lastIndexOf('/') + 1).equals(element.getName());
		} catch (CoreException e) {
			CBDTUiPlugin.logError(e);
			return false;
		}
	}
}
