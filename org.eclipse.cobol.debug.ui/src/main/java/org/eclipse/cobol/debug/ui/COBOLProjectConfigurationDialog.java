/*
 * Modal dialog that lists workspace projects whose first nature is the COBOL project nature, minus
 * projects named in an exclusion list, and lets the user pick one or, in multi-select mode,
 * several. createDialogArea builds a filter text box above a sorted table. Typing in the box
 * rebuilds a prefix pattern, refreshes the table and selects the first remaining row. The table's
 * selection listener keeps fProject (single mode) or fSelProjects (multi mode) current, and each
 * change of text or selection re-evaluates whether OK is enabled. Callers read the choice through
 * getProject or getSelectedProjects; double-clicking a row acts as OK.
 */
package org.eclipse.cobol.debug.ui;

import com.fenrenix.os2200.i18nSupport.Messages;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.cobol.core.ui.projectmanagement.COBOLProjectNature;
import org.eclipse.cobol.debug.internal.core.COBOLDebugUtil;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.core.text.StringMatcher;
import org.eclipse.ui.model.WorkbenchLabelProvider;

/**
 * Provides a selection of COBOL Projects only in the workspace
 */
public class COBOLProjectConfigurationDialog extends Dialog {

	/**
	 * Number of columns of the dialog layout
	 */

	private final int LAYOUT_COLUMNS = 2;

	/*
	 * UI field elements
	 */
	protected TableViewer fElementsList;

	protected Text fPatternText;

	/**
	 * Replaced by PatternFilter.filter on each refresh with the rows that passed the filter; the
	 * modify listener reads it to select the first match.
	 */
	protected Object[] fFilteredElements;

	/*
	 * Cache the selected project
	 */
	protected IProject fProject;

	/*
	 * Cache the selected project names from the selections of multiple projects
	 */
	protected IProject[] fSelProjects = new IProject[0];

	/*
	 * Whether multiple projects may be selected
	 */
	protected boolean fAllowMultipleSelection = false;

	/**
	 * List containing values to be filtered out of this SelectionListDialog
	 */
	protected ArrayList fAlreadyAddedProjects = new ArrayList();

	/**
	 * Supplies the table rows from the workspace root given as viewer input, recomputing them on
	 * every refresh.
	 */
	private class ElementsContentProvider implements IStructuredContentProvider {

		protected IWorkspaceRoot fWorkspaceRoot;

		/**
		 * Empty constructor
		 */
		public ElementsContentProvider() {

		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see org.eclipse.jface.viewers.IStructuredContentProvider#inputChanged(org.eclipse.jface.viewers.Viewer,
		 *      java.lang.Object, java.lang.Object)
		 */
		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
			// Receives the workspace root passed to setInput in createDialogArea.
			fWorkspaceRoot = (IWorkspaceRoot) newInput;
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see org.eclipse.jface.viewers.IStructuredContentProvider#dispose()
		 */
		public void dispose() {
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see org.eclipse.jface.viewers.IStructuredContentProvider#getElements(java.lang.Object)
		 */
		public Object[] getElements(Object parent) {
			if (fWorkspaceRoot != null) {
				IProject[] elements = fWorkspaceRoot.getProjects();
				ArrayList cobProjList = new ArrayList();
				String[] natIds = null;

				for (int i = 0; i < elements.length; i++) {
					try {
						
						// Ensure that the first nature of the project is the COBOL project nature
						
						natIds = elements[i].getDescription().getNatureIds();
						
						// Only the first nature id is checked, so a project listing the COBOL
						// nature second is left out; a CoreException from reading the description
						// or nature skips that project silently.
						if(natIds != null && natIds.length > 0)
							if (elements[i].getNature(natIds[0]) instanceof COBOLProjectNature) {
								// Has a COBOL nature. Filter out the projects
								// whose names are part
								// of the FilterOut list

								int j;
								// Each excluded name is resolved to a project and compared; the
								// loop breaks on a match, so j equals the list size only when
								// nothing matched. Example: exclusions [A, B] and project C run j
								// to 2, so C is added.
								for (j = 0; j < fAlreadyAddedProjects
										.size(); j++) {
									if (elements[i]
											.equals(COBOLDebugUtil
													.getProjectFromName((String) fAlreadyAddedProjects
															.get(j)))) {
										// it has been added, so bail
										break;
									}
								}
								// add in this one if we hit the end with no predecessors
								if (j == fAlreadyAddedProjects.size())
									cobProjList.add(elements[i]);
							}

					} catch (CoreException e) {
					}
				}
				cobProjList.trimToSize();
				elements = new IProject[cobProjList.size()];
				elements = (IProject[]) cobProjList.toArray(elements);
				return elements;
			}
			// Until input is set, the table has no rows.
			return new Object[0];
		}
	}

	private class PatternFilter extends ViewerFilter {

		protected StringMatcher fMatcher = null;

		/*
		 * (non-Javadoc)
		 * 
		 * @see org.eclipse.jface.viewers.ViewerFilter#select(org.eclipse.jface.viewers.Viewer,
		 *      java.lang.Object, java.lang.Object)
		 */
		public boolean select(Viewer viewer, Object parentElement,

		Object element) {
			// Until text is typed, every row passes. After that, setPattern appends '*' and
			// matching ignores case, so typing pay accepts a label such as PAYROLL.
			if (fMatcher == null)
				return true;

			ILabelProvider lp = (ILabelProvider) fElementsList
					.getLabelProvider();
			// Matches against the same label text the table displays.
			return fMatcher.match(lp.getText(element));
		}

		/**
		 * setPattern
		 * <p>
		 * 
		 * @param pattern
		 */
		public void setPattern(String pattern) {
			// Always add an asterisk to the end of the filter text
			fMatcher = new StringMatcher(pattern + '*', true, false);
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see org.eclipse.jface.viewers.ViewerFilter#filter(org.eclipse.jface.viewers.Viewer,
		 *      java.lang.Object, java.lang.Object[])
		 */
		public Object[] filter(Viewer viewer, Object parent, Object[] elements) {
			// Keeps the filtered result so the modify listener can select its first entry after
			// the refresh.
			fFilteredElements = super.filter(viewer, parent, elements);
			return fFilteredElements;
		}

	}

	private class SimpleSorter extends ViewerSorter {
		/**
		 * The constructor
		 */
		public SimpleSorter() {

		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see org.eclipse.jface.viewers.ViewerSorter#isSorterProperty(java.lang.Object,
		 *      java.lang.Object)
		 */
		public boolean isSorterProperty(Object element, Object property) {
			// Any property change causes a re-sort; ordering itself is the default ViewerSorter
			// comparison of label texts.
			return true;
		}
	}

	/**
	 * CTOR
	 * 
	 * @param parentShell
	 */
	public COBOLProjectConfigurationDialog(Shell parentShell) {
		// Single-selection mode with an empty exclusion list.
		this(parentShell, false);
	}

	/**
	 * CTOR Allows multiple selection
	 * 
	 * @param parentShell
	 */
	public COBOLProjectConfigurationDialog(Shell parentShell,
			boolean allowMultiple) {
		super(parentShell);
		fAllowMultipleSelection = allowMultiple;
	}

	/**
	 * CTOR which provides additional input of already added project names
	 * 
	 * @param parentShell
	 * @param allowMultiple
	 * @param alreadyAddedProjects
	 *            list of already added project names
	 */
	public COBOLProjectConfigurationDialog(Shell parentShell,
			boolean allowMultiple, ArrayList alreadyAddedProjects) {
		super(parentShell);
		fAllowMultipleSelection = allowMultiple;
		// The caller's list itself is kept, so the names it holds when the table is filled decide
		// what is excluded.
		fAlreadyAddedProjects = alreadyAddedProjects;
	}

	public Control createDialogArea(Composite parent) {

		Composite root = null;
		try {

			this.getShell().setText(
					Messages.getString("ProjectSelection")); //$NON-NLS-1$

			root = new Composite(parent, SWT.NONE);
			root.setFont(parent.getFont());

			GridLayout layout = new GridLayout();
			layout.numColumns = LAYOUT_COLUMNS;
			layout.marginWidth = 10;
			layout.marginHeight = 10;

			root.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			root.setLayout(layout);

			Label elementsLabel = new Label(root, SWT.NONE);
			elementsLabel.setFont(root.getFont());
			GridData labelGridData = new GridData(GridData.FILL_HORIZONTAL);
			labelGridData.horizontalSpan = 2;
			labelGridData.grabExcessHorizontalSpace = true;
			elementsLabel.setLayoutData(labelGridData);
			elementsLabel
					.setText(Messages.getString("ChooseAProject")); //$NON-NLS-1$

			// filter text input area

			fPatternText = new Text(root, SWT.BORDER);

			fPatternText.setFont(root.getFont());
			GridData textGridData = new GridData(GridData.FILL_HORIZONTAL);
			textGridData.horizontalSpan = 2;
			textGridData.grabExcessHorizontalSpace = true;
			fPatternText.setLayoutData(textGridData);

			// build the selection list area
			int style = -1;
			// The table style follows the mode fixed at construction and cannot change once the
			// table exists.
			if (fAllowMultipleSelection)
				style = SWT.H_SCROLL | SWT.V_SCROLL | SWT.MULTI | SWT.BORDER;
			else
				style = SWT.H_SCROLL | SWT.V_SCROLL | SWT.SINGLE | SWT.BORDER;

			fElementsList = new TableViewer(root, style);
			fElementsList.getControl().setFont(root.getFont());
			Table list = fElementsList.getTable();

			GridData gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_FILL);
			gd.heightHint = 200;
			gd.widthHint = 250;
			gd.grabExcessVerticalSpace = true;
			gd.grabExcessHorizontalSpace = true;
			gd.horizontalSpan = 2;
			list.setLayoutData(gd);
			fElementsList.setContentProvider(new ElementsContentProvider());
			fElementsList.setLabelProvider(new WorkbenchLabelProvider());
			fElementsList.setSorter(new SimpleSorter());
			final PatternFilter filter = new PatternFilter();
			fElementsList.addFilter(filter);

			// Each edit replaces the pattern, refilters, and selects and reveals the first
			// remaining row; that viewer selection reaches the selection listener below, which
			// updates the cached project.
			fPatternText.addModifyListener(new ModifyListener() {
				public void modifyText(ModifyEvent e) {
					filter.setPattern(((Text) e.widget).getText());
					fElementsList.refresh();

					if (fFilteredElements.length >= 1)
						fElementsList.setSelection(new StructuredSelection(
								fFilteredElements[0]), true);

					updateOKbuttonStatus();
				}
			});

			fElementsList.addDoubleClickListener(new IDoubleClickListener() {
				public void doubleClick(DoubleClickEvent event) {
					// Runs the same path as the OK button, closing the dialog with the current
					// selection.
					buttonPressed(IDialogConstants.OK_ID);
				}
			});

			fElementsList
					.addSelectionChangedListener(new ISelectionChangedListener() {
						public void selectionChanged(SelectionChangedEvent e) {
							IStructuredSelection ss = null;

							if (e.getSelection() instanceof IStructuredSelection)
								ss = (IStructuredSelection) e.getSelection();

							// In multi mode only fSelProjects is updated and in single mode only
							// fProject, so the field for the other mode keeps its earlier value.
							if (ss != null && fAllowMultipleSelection) {
								List projList = ss.toList();
								fSelProjects = new IProject[projList.size()];
								fSelProjects = (IProject[]) projList
										.toArray(fSelProjects);

							} else if (ss != null) {
								// single selection mode
								fProject = (IProject) ss.getFirstElement();
							} else {
								fProject = null;
								fSelProjects = new IProject[0];
							}
							updateOKbuttonStatus();
						}
					});

			// Setting the input fills the table for the first time; the filter and listeners are
			// attached before this so the first fill goes through them.
			fElementsList.setInput(ResourcesPlugin.getWorkspace().getRoot());

			if (fElementsList.getTable().getItemCount() > 0) {
				// Selecting on the SWT table directly raises no viewer selection event, so the
				// cached project is set by hand just below.
				fElementsList.getTable().select(0);

				ISelection selection = fElementsList.getSelection();

				if (selection != null
						&& selection instanceof IStructuredSelection) {
					if (fAllowMultipleSelection) {
						List projList = ((IStructuredSelection) selection)
								.toList();
						fSelProjects = new IProject[projList.size()];
						fSelProjects = (IProject[]) projList
								.toArray(fSelProjects);
					}

					else {
						fProject = (IProject) ((IStructuredSelection) selection)
								.getFirstElement();
					}
				}
			}
			updateOKbuttonStatus();

		} catch (java.lang.NullPointerException e) {
			COBOLDebugUIPlugin.logError(e);
		}

		// Null if the code failed before the composite was created.
		return root;
	}

	/*
	 * (non-Javadoc) Method declared on Dialog.
	 */
	protected void okPressed() {
		super.okPressed();
		
	}

	/*
	 * (non-Javadoc) Method declared on Dialog.
	 */
	protected void createButtonsForButtonBar(Composite parent) {
		super.createButtonsForButtonBar(parent);
		// The OK button exists only once the superclass has created it, and updateOKbuttonStatus
		// returns early before that, so this call sets its first state.
		updateOKbuttonStatus();
	}

	/**
	 * updateOKbuttonStatus
	 * <p>
	 * Enables the OK button only when the list has items and a selection.
	 */
	protected void updateOKbuttonStatus() {
		if (getButton(IDialogConstants.OK_ID) == null)
			return;
		ISelection fSelection = fElementsList.getSelection();
		// OK is enabled when the table has rows and the selection is not empty; a null selection
		// also counts as enabled.
		if (fElementsList.getTable().getItemCount() != 0
				&& (fSelection == null || !fSelection.isEmpty())) {
			getButton(IDialogConstants.OK_ID).setEnabled(true);
		} else {
			getButton(IDialogConstants.OK_ID).setEnabled(false);
		}
	}

	public IProject getProject() {
		return fProject;
	}

	public IProject[] getSelectedProjects() {
		// Returns an empty array rather than null when nothing is cached.
		if (fSelProjects == null)
			return new IProject[0];
		else
			return fSelProjects;
	}

}
