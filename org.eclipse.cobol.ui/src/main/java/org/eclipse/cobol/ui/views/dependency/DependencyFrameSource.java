/*
 * Extends the tree viewer's frame source for the Dependency view: each frame carries the view's
 * tooltip text for its input, and every frame change makes the view refresh its title.
 */
package org.eclipse.cobol.ui.views.dependency;

import org.eclipse.ui.views.framelist.TreeFrame;
import org.eclipse.ui.views.framelist.TreeViewerFrameSource;

/**
 * Frame source for the Dependency view
 */
class DependencyFrameSource extends TreeViewerFrameSource {
	private DependencyView fDependencyView= null;		
	
	/**
	 * Creates a frame source for the given dependency explorer
	 */
	public DependencyFrameSource(DependencyView explorer) {
		super(explorer.getViewer());
		fDependencyView= explorer;
	}
	
	protected TreeFrame createFrame(Object input) {
		// A null input yields no frame, so the tooltip lookup is never called with null.
		if (input == null)
			return null;
		TreeFrame frame= super.createFrame(input);
		frame.setToolTipText(fDependencyView.getToolTipText(input));
		return frame;
	}
	protected void frameChanged(TreeFrame frame) {
		super.frameChanged(frame);
		fDependencyView.updateTitle();	
	}
}
