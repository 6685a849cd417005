/*
 * Picks an error or warning icon for a tree node from its marker value and its "TYPE" attribute.
 * Only project, source-folder and source-file nodes get problem icons. Anything else, and any
 * failure, falls back to the base label provider.
 */
package org.eclipse.cobol.ui.views.common;

import org.eclipse.cobol.ui.CBDTUiPlugin;
import org.eclipse.cobol.ui.COBOLPluginImages;
import org.eclipse.cobol.ui.build.BuildUtil;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

/** 
 * Label provider that decorates tree elements carrying error or warning markers.
 *  
 */
public class ProblemMarkerLabelProvider extends LabelProvider {
	public Image getImage(Object element) {

		try {

			// A fresh COBOLTreeLabelProvider is built on every call and used only for the
			// main-file check and for the normal icon of non-COBOL source files.
			COBOLTreeLabelProvider label = new COBOLTreeLabelProvider();
			TreeElement tempElement = (TreeElement) element;
			// A node without a TYPE attribute makes the equals calls below throw. The catch logs
			// this, and the default image is returned.
			String type = tempElement.getAttribute("TYPE"); //$NON-NLS-1$
			// marker 2 = error, marker 1 = warning
			if (2 == tempElement.getMarker()) {
				if (type.equals(IViewConstants.PROJECT_NAME)) {
					return COBOLPluginImages.get("org.eclipse.cobol.ui.problem_project.gif"); //$NON-NLS-1$
				} else if (type.equals(IViewConstants.SOURCE_FOLDER_NAME)) {
					return COBOLPluginImages.get("org.eclipse.cobol.ui.problem_fldr_src.gif"); //$NON-NLS-1$

				} else if (type.equals(IViewConstants.SOURCE_FILE_NAME)) {
					// The main-file test runs before the extension test, so a main file always
					// gets the main icon, even when it has a COBOL extension.
					if (label.checkMainFileName(tempElement)) {
						return COBOLPluginImages.get("org.eclipse.cobol.ui.problem_main_cobol_icon.gif"); //$NON-NLS-1$
					}
					if (BuildUtil.isCobolFileExtn(tempElement.getName())) {
						return COBOLPluginImages.get("org.eclipse.cobol.ui.problem_cobol_file_icon.gif"); //$NON-NLS-1$
					} else {
						// Source files whose extension is not a COBOL one get their ordinary icon,
						// with no problem decoration.
						return label.getImage(element);
					}

				}

			} else if (1 == tempElement.getMarker()) {
				if (type.equals(IViewConstants.PROJECT_NAME)) {
					return COBOLPluginImages.get("org.eclipse.cobol.ui.warning_project.gif"); //$NON-NLS-1$
				} else if (type.equals(IViewConstants.SOURCE_FOLDER_NAME)) {
					return COBOLPluginImages.get("org.eclipse.cobol.ui.warning_fldr_src.gif"); //$NON-NLS-1$

				} else if (type.equals(IViewConstants.SOURCE_FILE_NAME)) {
					if (label.checkMainFileName(tempElement)) {
						return COBOLPluginImages.get("org.eclipse.cobol.ui.warning_main_cobol_icon.gif"); //$NON-NLS-1$
					}
					if (BuildUtil.isCobolFileExtn(tempElement.getName())) {
						return COBOLPluginImages.get("org.eclipse.cobol.ui.warning_cobol_file_icon.gif"); //$NON-NLS-1$
					} else {
						return label.getImage(element);
					}

				}
			}
		} catch (NullPointerException e) {
            CBDTUiPlugin.logError(e);
        } catch (Exception e) {
            // Both handlers only log, so a bad element, such as one that is not a TreeElement,
            // still ends at the fallback below.
            CBDTUiPlugin.logError(e);
        }

		// Reached for markers other than 1 or 2, for other node types, and after any exception.
		// The base LabelProvider returns null here.
		return super.getImage(element);
	}
}
