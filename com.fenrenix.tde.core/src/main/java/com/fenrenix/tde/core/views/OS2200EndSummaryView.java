/*
 * Lists one row per processor end line found in build outputs, in a filterable four-column tree.
 * addOutput scans an output's lines and clear drops rows, and both refresh the viewer once it
 * exists. The entries list is the viewer's input, so rows gathered before the part was created
 * appear when it is. A double-click opens a dialog of the relevant lines for each selected entry.
 */
package com.fenrenix.tde.core.views;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.ui.dialogs.FilteredTree;
import org.eclipse.ui.dialogs.PatternFilter;
import org.eclipse.ui.part.ViewPart;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.tde.core.BuildOutput;

/**
 * The end summary of the builds: one row per processor end line ("END ...") of a build's output.
 * A double-click shows the lines of that processor's run.
 */
public class OS2200EndSummaryView extends ViewPart {

	private final List<EndViewEntry> entries = new ArrayList<EndViewEntry>();
	private TreeViewer viewer;

	@Override
	public void createPartControl(Composite parent) {
		parent.setLayout(new GridLayout(1, false));
		FilteredTree filtered = new FilteredTree(parent, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.FULL_SELECTION,
				new PatternFilter(), true, true);
		filtered.setLayoutData(new GridData(GridData.FILL_BOTH));
		viewer = filtered.getViewer();
		Tree tree = viewer.getTree();
		tree.setHeaderVisible(true);
		tree.setLinesVisible(true);
		String[] titles = { "OS2200EndSummaryView.endLine", "OS2200EndSummaryView.project", "OS2200EndSummaryView.view",
				"OS2200EndSummaryView.line" };
		// Widths pair with titles by index, and each title is a message key looked up below.
		int[] widths = { 400, 150, 150, 60 };
		for (int i = 0; i < titles.length; i++) {
			TreeColumn column = new TreeColumn(tree, SWT.LEFT);
			column.setText(Messages.getString(titles[i]));
			column.setWidth(widths[i]);
		}
		viewer.setContentProvider(new EndListContentProvider(filtered, this));
		viewer.setLabelProvider(new EndListLabelProvider(tree));
		viewer.setInput(entries);
		viewer.addDoubleClickListener(event -> {
			Iterator<?> it = ((IStructuredSelection) event.getSelection()).iterator();
			while (it.hasNext()) {
				Object o = it.next();
				if (o instanceof EndViewEntry) {
					showLines((EndViewEntry) o);
				}
			}
		});
	}

	/**
	 * The entry's earlier dialog is cleared before the new one is recorded, so the entry keeps
	 * only the latest.
	 */
	private void showLines(EndViewEntry entry) {
		entry.clearMyDialog();
		EndLineDialog dialog = new EndLineDialog(entry.getRelevantLines(), entry.getDisplayName(), getSite().getShell());
		entry.setMyDialog(dialog);
		dialog.show();
	}

	@Override
	public void setFocus() {
		viewer.getControl().setFocus();
	}

	/** Adds a row for each end line of the build output. */
	public void addOutput(BuildOutput output) {
		String[] lines = output.getOutputArray();
		for (int i = 0; i < lines.length; i++) {
			// A line such as "END X" gives a row and "END OF X" does not; i records the line's
			// position in the output.
			if (lines[i].startsWith("END ") && !lines[i].startsWith("END OF ")) {
				entries.add(new EndViewEntry(output, i));
			}
		}
		refresh();
	}

	/** Removes the rows of the project. */
	public void clear(String projectName) {
		for (Iterator<EndViewEntry> it = entries.iterator(); it.hasNext();) {
			EndViewEntry entry = it.next();
			// A null projectName removes every row; removing through the iterator avoids
			// concurrent modification.
			if (projectName == null || projectName.equals(entry.getProjectName())) {
				entry.clearMyDialog();
				it.remove();
			}
		}
		refresh();
	}

	/**
	 * Returns the live list, not a copy.
	 */
	public List<EndViewEntry> getList() {
		return entries;
	}

	private void refresh() {
		// The viewer is null until createPartControl runs, so refresh does nothing before then.
		if (viewer != null && !viewer.getControl().isDisposed()) {
			viewer.refresh();
		}
	}
}
