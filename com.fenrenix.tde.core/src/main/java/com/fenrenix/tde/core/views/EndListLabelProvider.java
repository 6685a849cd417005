/*
 * Gives the End Summary tree its cell text from EndViewEntry objects, with no images and the
 * tree's own font in every cell.
 */
package com.fenrenix.tde.core.views;

import com.fenrenix.os2200.i18nSupport.Messages;

import org.eclipse.jface.viewers.ITableFontProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Tree;

/**
 * This LabelProvider takes an entry and column number and generates 
 * a suitable text for each column of the tree. No images are provided.
 * 
 *
 */

public class EndListLabelProvider extends LabelProvider implements ITableLabelProvider, ITableFontProvider {
	
	private Tree ourTree;
	
	public EndListLabelProvider(Tree ourTree) {
		this.ourTree = ourTree;
	}

	public Image getColumnImage(Object arg0, int arg1) {
		return null;
	}

	public boolean isLabelProperty(Object thing2, String propName) {
		// Returning true makes the viewer refresh labels on a change to any property.
		return true;
	}

	@Override
	public String getText(Object thing1) {
		// The same localized text is returned whatever element is passed.
		return Messages.getString("EndListLabelProvider_0");
		
	}
	
	public String getColumnText(Object viewEntry, int colNumber) {
		EndViewEntry ele;
		String el;
		if (viewEntry instanceof EndViewEntry) {
			ele = (EndViewEntry)viewEntry;
			switch (colNumber) {
			case 0: el = ele.getEndLine();
				        return el;
			case 1: String pn = ele.getProjectName();
					return pn;
			case 2: String vn = ele.getViewName();
					// Column 2 shows a localized fallback when the entry has no view name.
					if (vn == null) vn = Messages.getString("EndListLabelProvider_1");
					return vn;
			case 3: String lnS = Integer.toString(ele.getLineNumber());
					return lnS;	
			// Columns past 3, and elements that are not EndViewEntry, get null text.
			default: return null;
			}
		} 
		return null;
	}


	public Font getFont(Object arg0, int arg1) {
		return ourTree.getFont();
	}
}
