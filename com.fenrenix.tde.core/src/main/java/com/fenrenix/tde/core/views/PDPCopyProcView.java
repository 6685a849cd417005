/*
 * An Eclipse view that shows read-only text in the workbench's text font. createPartControl binds
 * an empty Document to a non-editable TextViewer, and setOutputText replaces that document's
 * content so the viewer shows it. Both fields stay null until createPartControl has run, so
 * setFocus and setOutputText must not be called before it.
 */
package com.fenrenix.tde.core.views;

import com.fenrenix.tde.core.OS2200CorePlugin;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.TextViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.part.ViewPart;

public class PDPCopyProcView extends ViewPart {

	private Document document = null;

	private TextViewer viewer = null;

	@Override
	public void dispose() {
		super.dispose();
	}

	@Override
	public void createPartControl(Composite parent) {
		OS2200CorePlugin.logger.debug("Entered createPartControl method of PDPCopyProcView class");

		document = new Document();
		
		viewer = new TextViewer(parent, SWT.V_SCROLL | SWT.H_SCROLL);

		viewer.setDocument(document);

		// Fills and grabs spare space in both directions, so the viewer stretches with the view
		// when the parent uses a GridLayout.
		GridData viewerData = new GridData(GridData.VERTICAL_ALIGN_FILL
				| GridData.HORIZONTAL_ALIGN_FILL
				| GridData.GRAB_HORIZONTAL
				| GridData.GRAB_VERTICAL);
		viewer.getControl().setLayoutData(viewerData);
		viewer.setEditable(false);

		StyledText textWidget = viewer.getTextWidget();
		
		textWidget.setFont(JFaceResources.getTextFont());
	}

	@Override
	public void setFocus() {
		viewer.getControl().setFocus();
	}

	public void setOutputText(String out) {
		OS2200CorePlugin.logger.debug("Entered setOutputText method");
		// Replaces the whole content rather than appending, so each call discards the previous
		// output.
		document.set(out);
	}
}
