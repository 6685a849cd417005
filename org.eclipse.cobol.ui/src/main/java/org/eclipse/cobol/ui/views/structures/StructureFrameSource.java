/*
 * Supplies frames for drill-down navigation in the structures view's tree viewer, labels each
 * frame with the view's tooltip, and refreshes the view's title whenever the current frame
 * changes.
 */
package org.eclipse.cobol.ui.views.structures;

import org.eclipse.ui.views.framelist.TreeFrame;
import org.eclipse.ui.views.framelist.TreeViewerFrameSource;

public class StructureFrameSource extends TreeViewerFrameSource {
	private StructuresView fStructuresView= null;
	
	public StructureFrameSource(StructuresView explorer) {		
		super(explorer.getViewer());
		fStructuresView= explorer;
	}
	
	protected TreeFrame createFrame(Object input) {
		// A null input yields no frame, so no tooltip is looked up for it.
		if(input !=  null) {
			TreeFrame frame= super.createFrame(input);
			frame.setToolTipText(fStructuresView.getToolTipText(input));
			return frame;
		} else {
			return null;
		}
	}

	protected void frameChanged(TreeFrame frame) {
		super.frameChanged(frame);
		fStructuresView.updateTitle();
	}
}
