package com.fenrenix.jai.core.wizards.tipra;

import java.util.regex.Pattern;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.model.WorkbenchContentProvider;
import org.eclipse.ui.model.WorkbenchLabelProvider;

/**
 * Selects one file of the workspace; the tree shows folders and the files matching the filter
 * ("*.cbl;*.cpy" style patterns separated by semicolons).
 */
public class FilteredWorkspaceFileSelectionDialog extends CustomHelpElementTreeSelectionDialog {

	private Pattern fFilter;

	public FilteredWorkspaceFileSelectionDialog(Shell parent, IWorkspaceRoot root, String title, String message,
			String helpContextId) {
		super(parent, new WorkbenchLabelProvider(), new WorkbenchContentProvider(), helpContextId);
		setTitle(title);
		setMessage(message);
		setInput(root);
		setAllowMultiple(false);
		setValidator(selection -> selection.length == 1 && selection[0] instanceof IFile
				? Status.OK_STATUS : new Status(IStatus.ERROR, "com.fenrenix.jai.cores", "")); //$NON-NLS-1$ //$NON-NLS-2$
		addFilter(new ViewerFilter() {
			@Override
			public boolean select(Viewer viewer, Object parentElement, Object element) {
				return !(element instanceof IFile) || fFilter == null || fFilter.matcher(((IFile) element).getName()).matches();
			}
		});
	}

	/** Shows only the files whose names match one of the patterns. */
	public void setInitialFilter(String patterns) {
		StringBuilder regex = new StringBuilder();
		for (String glob : patterns.split(";")) { //$NON-NLS-1$
			if (!glob.isBlank()) {
				regex.append(regex.length() == 0 ? "" : "|") //$NON-NLS-1$ //$NON-NLS-2$
						.append(Pattern.quote(glob.trim()).replace("*", "\\E.*\\Q").replace("?", "\\E.\\Q")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			}
		}
		fFilter = Pattern.compile(regex.toString(), Pattern.CASE_INSENSITIVE);
	}
}
