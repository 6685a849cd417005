/*
 * Builds a panel with a host-file label, two filter fields and a two-column checkbox table of
 * ElementSelectionObject rows, showing element name and link name. Typing in either field
 * refreshes the viewer, whose filter keeps rows whose names contain both filter texts, ignoring
 * case. Check state lives in the checked set rather than in the table, and the check state
 * provider reads it back on every refresh. Call initialize to load a list and pre-check the rows
 * that already have a link; getESOList and the name getters then return the checked rows in list
 * order.
 */
package com.fenrenix.tde.core;

import java.io.File;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.ICheckStateProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;

import com.fenrenix.os2200.i18nSupport.Messages;

/**
 * The element chooser of the project wizards: the elements of the host file with their link names
 * in the project, filtered by element and link name. The checked elements are the project's links.
 */
public class ElementSelection {

	private final CheckboxTableViewer viewer;
	private final Text searchText;
	private final Text linkSearchText;
	private final Label refreshedLabel;
	/**
	 * Replaced by initialize; getESOList walks this list, so its result follows the list's order.
	 */
	private ArrayList<ElementSelectionObject> elements = new ArrayList<ElementSelectionObject>();
	/** The checked elements, the filtered-out ones too (the table holds only the rows shown). */
	private final Set<ElementSelectionObject> checked = new HashSet<ElementSelectionObject>();

	/**
	 * @param workFile the host file, shown above the list
	 */
	public ElementSelection(Composite parent, String workFile, int style) {
		Composite c = new Composite(parent, style);
		c.setLayout(new GridLayout(2, false));
		c.setLayoutData(new GridData(GridData.FILL_BOTH));
		refreshedLabel = new Label(c, SWT.NONE);
		refreshedLabel.setText(workFile == null ? "" : workFile);
		// Spans both grid columns so the label sits alone on the top row.
		refreshedLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		new Label(c, SWT.NONE).setText(Messages.getString("ElementSelection.element"));
		searchText = new Text(c, SWT.BORDER | SWT.SEARCH);
		searchText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		new Label(c, SWT.NONE).setText(Messages.getString("ElementSelection.link"));
		linkSearchText = new Text(c, SWT.BORDER | SWT.SEARCH);
		linkSearchText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		viewer = CheckboxTableViewer.newCheckList(c, SWT.BORDER | SWT.MULTI | SWT.FULL_SELECTION | SWT.V_SCROLL);
		Table table = viewer.getTable();
		// Spans both columns and takes the spare height, below the two label and field pairs.
		table.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1));
		table.setHeaderVisible(true);
		for (String key : new String[] { "ElementSelection.element", "ElementSelection.link" }) {
			TableColumn column = new TableColumn(table, SWT.LEFT);
			column.setText(Messages.getString(key));
			column.setWidth(220);
		}
		viewer.setContentProvider(ArrayContentProvider.getInstance());
		viewer.setLabelProvider(new EsoLabels());
		// Reads both fields' current text on each call, so a refresh is all it needs to apply new
		// filter text.
		viewer.addFilter(new ViewerFilter() {
			@Override
			public boolean select(Viewer v, Object parentElement, Object element) {
				ElementSelectionObject eso = (ElementSelectionObject) element;
				return matches(eso.elementName, searchText.getText()) && matches(eso.linkName, linkSearchText.getText());
			}
		});
		searchText.addModifyListener(e -> viewer.refresh());
		linkSearchText.addModifyListener(e -> viewer.refresh());
		// Because check state comes from the set, a row hidden by the filter and shown again gets
		// its check back.
		viewer.setCheckStateProvider(new ICheckStateProvider() {
			public boolean isChecked(Object element) {
				return checked.contains(element);
			}

			public boolean isGrayed(Object element) {
				return false;
			}
		});
		// Keeps the set in step with user clicks; unchecking removes the row but leaves any link
		// name it was given.
		viewer.addCheckStateListener(e -> {
			ElementSelectionObject eso = (ElementSelectionObject) e.getElement();
			if (!e.getChecked()) {
				checked.remove(eso);
				return;
			}
			checked.add(eso);
			// A row checked with no link takes its element name as link name and is flagged
			// notLinkedYet. Checking element ABC with link "" shows ABC in the link column after
			// update redraws that row.
			if (eso.linkName.length() == 0) {
				eso.linkName = eso.elementName;
				eso.notLinkedYet = true;
				viewer.update(eso, null);
			}
		});
	}

	/** @return true when the name holds the filter text, ignoring case */
	static boolean matches(String name, String filter) {
		// A null or blank filter matches every name. The filter " ab " is trimmed and matches
		// "xAby". A null name fails any non-blank filter.
		return filter == null || filter.trim().length() == 0
				|| (name != null && name.toUpperCase().contains(filter.trim().toUpperCase()));
	}

	private static class EsoLabels extends LabelProvider implements ITableLabelProvider {
		public Image getColumnImage(Object element, int column) {
			return null;
		}

		public String getColumnText(Object element, int column) {
			ElementSelectionObject eso = (ElementSelectionObject) element;
			// Column 0 shows the element name; any other column shows the link name.
			return column == 0 ? eso.elementName : eso.linkName;
		}
	}

	/**
	 * Shows the elements; those with a link in the project are checked.
	 */
	@SuppressWarnings("unchecked")
	public void initialize(ArrayList list, int selected, IProject project, Path cifsPath, boolean newProject) {
		// The given list is kept as the model, and null gives an empty one.
		elements = list == null ? new ArrayList<ElementSelectionObject>() : (ArrayList<ElementSelectionObject>) list;
		// Cleared so checks from an earlier list don't carry over.
		checked.clear();
		for (ElementSelectionObject eso : elements) {
			if (eso.linkName != null && eso.linkName.length() > 0) {
				checked.add(eso);
			}
		}
		// Set after the checked set is filled, so the first draw shows the right checks.
		viewer.setInput(elements);
	}

	/** Tells from which host folder and at what time the element list was read. */
	public void setLastRefreshedLabel(Path cifsPath, File cacheDir) {
		// The table-of-contents file's modification time is shown as the refresh time; the time is
		// left empty when that file is absent.
		File toc = new File(cacheDir, ".metaTOC");
		String when = toc.exists() ? DateFormat.getDateTimeInstance().format(new Date(toc.lastModified())) : "";
		refreshedLabel.setText(Messages.getString("ElementSelection.refreshed", cifsPath.toString(), when));
	}

	public void setSearchText(String text) {
		searchText.setText(text);
	}

	public void setLinkSearchText(String text) {
		linkSearchText.setText(text);
	}

	/** @return the checked elements */
	public ArrayList<ElementSelectionObject> getESOList() {
		// Walks elements rather than the set, so the order follows the list and checked objects
		// missing from the current list are left out.
		ArrayList<ElementSelectionObject> checked = new ArrayList<ElementSelectionObject>();
		for (ElementSelectionObject eso : elements) {
			if (this.checked.contains(eso)) {
				checked.add(eso);
			}
		}
		return checked;
	}

	public ArrayList<String> getElementNames() {
		ArrayList<String> names = new ArrayList<String>();
		// Same order as getLinkNames, so index i of both lists refers to one element.
		for (ElementSelectionObject eso : getESOList()) {
			names.add(eso.elementName);
		}
		return names;
	}

	public ArrayList<String> getLinkNames() {
		ArrayList<String> names = new ArrayList<String>();
		for (ElementSelectionObject eso : getESOList()) {
			names.add(eso.linkName);
		}
		return names;
	}
}
