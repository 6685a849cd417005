/*
 * Turns outline elements into tree labels and icons, both chosen by block type.
 */
package org.eclipse.cobol.ui.views.outlineview;

import org.eclipse.cobol.ui.COBOLPluginImages;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * Labels of the COBOL outline: sections get " SECTION", data items their level number and file
 * descriptions their FD/SD keyword.
 */
public class COBOLTreeLabelProvider extends LabelProvider {

	public String getText(Object element) {
		// Non-Element objects fall back to LabelProvider's toString-based text.
		if (!(element instanceof Element))
			return super.getText(element);
		Element e = (Element) element;
		switch (e.getBlockType()) {
		case COBOLParser.DATA_SECTION:
		case COBOLParser.SECTION:
			return e.getData() + " SECTION"; //$NON-NLS-1$
		case COBOLParser.DATA_ITEM:
			// Single-digit levels are zero-padded: level 5 named TOTAL gives "05 TOTAL", level 88
			// gives "88 TOTAL".
			return (e.getLevel() < 10 ? "0" : "") + e.getLevel() + " " + e.getData(); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		case COBOLParser.FD:
			return "FD " + e.getData(); //$NON-NLS-1$
		case COBOLParser.SD:
			return "SD " + e.getData(); //$NON-NLS-1$
		default:
			// Divisions, paragraphs, DECLARATIVES and program ids show their data unchanged.
			return e.getData();
		}
	}

	public Image getImage(Object element) {
		if (!(element instanceof Element))
			return null;
		switch (((Element) element).getBlockType()) {
		case COBOLParser.DIVISION:
		case COBOLParser.DATA_DIVISION:
		case COBOLParser.PROCEDURE_DIVISION:
			return COBOLPluginImages.get("org.eclipse.cobol.ui.division.gif"); //$NON-NLS-1$
		case COBOLParser.DATA_SECTION:
		case COBOLParser.SECTION:
		case COBOLParser.DECLARATIVES:
			return COBOLPluginImages.get("org.eclipse.cobol.ui.section.gif"); //$NON-NLS-1$
		case COBOLParser.PARAGRAPH:
			return COBOLPluginImages.get("org.eclipse.cobol.ui.paragraph.gif"); //$NON-NLS-1$
		// Data items, FD, SD, program ids and any other type share the data item icon.
		default:
			return COBOLPluginImages.get("org.eclipse.cobol.ui.dataitem.gif"); //$NON-NLS-1$
		}
	}
}
