package com.fenrenix.jai.core.wizards.tipra;

import com.fenrenix.jai.core.ExceptionHandler;
import com.fenrenix.jai.core.JAICorePlugin;
import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.tip.plugin.internal.dialogfields.DialogField;
import com.fenrenix.tip.plugin.internal.dialogfields.IDialogFieldListener;
import com.fenrenix.tip.plugin.internal.dialogfields.SelectionButtonDialogField;
import com.fenrenix.tip.plugin.internal.dialogfields.StatusInfo;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IPackageFragment;
import org.eclipse.jdt.core.IPackageFragmentRoot;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.ui.JavaElementLabelProvider;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.actions.NewProjectAction;

/**
 * A TIPPA import wizard page that enables user to specify a container (Java project) and
 * the package in which to put TIPPA record source and the corresponding Java custom record
 * classes.
 */
public abstract class ContainerAndPackageTipraWizardPage extends TipraWizardPage {

	private Text fContainerTextControl;
	private Text fPackageTextControl;
	private SelectionButtonDialogField fNewProjectDialogField;

    /**
     * The constructor
     */
	public ContainerAndPackageTipraWizardPage(String name) {
		super(name);
	}

	/**
	 * Bring up a dialog allowing user to select a package from the
	 * currently selected Java project.
	 */
	protected IPackageFragment choosePackage() {
		IPackageFragmentRoot froot = getPackageFragmentRoot();
		// Starts empty so the dialog still opens, with no choices, when the root is null, does not
		// exist, or reading its children fails.
		IPackageFragment[] packages = new IPackageFragment[0];
		try {
			if (froot != null && froot.exists()) {
				IJavaElement[] children = froot.getChildren();
				if (children != null) {
					List<IPackageFragment> packageList = new ArrayList<IPackageFragment>(children.length);
					for (int i = 0; i < children.length; i++) {
						if (children[i] instanceof IPackageFragment) {
							IPackageFragment pack = (IPackageFragment) children[i];
							// The default package is never offered; packageChanged rejects an
							// empty package name anyway.
							if (!pack.isDefaultPackage())
								packageList.add(pack);
						}
					}
					// The zero-length array only sets the element type; toArray returns a new
					// array sized to the list.
					packages = packageList.toArray(packages);
				}
			}
		} catch (JavaModelException e) {
			JAICorePlugin.log(e);
		}
		CustomHelpElementListSelectionDialog dialog = 
			new CustomHelpElementListSelectionDialog(getShell(), new JavaElementLabelProvider(JavaElementLabelProvider.SHOW_DEFAULT), "com.fenrenix.jai.cores.package_selection_dialog_context"); //$NON-NLS-1$
		// Matching is case-sensitive, since package names that differ only in case are distinct.
		dialog.setIgnoreCase(false);
		dialog.setTitle(Messages.getString("ContainerAndPackageTIPraWizardPage_Package_Selection_dialog_title")); //$NON-NLS-1$
		dialog.setMessage(Messages.getString("ContainerAndPackageTIPraWizardPage_Package_Selection_dialog_msg")); //$NON-NLS-1$
		dialog.setElements(packages);
		IPackageFragment pack = getPackageFragment();
		// Preselect the current package only when it can be among the choices; the default package
		// never is.
		if (pack != null && !pack.isDefaultPackage()) {
			dialog.setInitialSelections(new Object[] { pack });
		}
		// Returns null on cancel, so callers must handle null.
		if (dialog.open() == Window.OK) {
			return (IPackageFragment) dialog.getFirstResult();
		}
		return null;
	}

	/**
	 * Container controls span nColumns - 1 columns and the New Project button takes the last one;
	 * the package row spans all columns. With nColumns 4 that is 3 + 1, then 4.
	 */
	protected void createContainerAndPackageControls(Composite composite, int nColumns) {
		Composite body = composite;
		IDialogFieldListener fieldListener = new IDialogFieldListener() {
			public void dialogFieldChanged(DialogField field) {
				openNewProjectWizard();
			}
		};

		// pick & choose the wanted UI components
		createContainerControls(body, nColumns - 1);
		// Relies on the container text being the newest Text on the composite, so this must run
		// right after createContainerControls.
		fContainerTextControl = getLastTextControl(body);
		fNewProjectDialogField = new SelectionButtonDialogField(SWT.PUSH);
		fNewProjectDialogField.setDialogFieldListener(fieldListener);
		fNewProjectDialogField.setLabelText(getNewProjectButtonText());
		fNewProjectDialogField.setToolTipText(getNewProjectButtonToolTipText());
		fNewProjectDialogField.doFillIntoGrid(body, 1);
		createPackageControls(body, nColumns);
		// Same rule: the package text must be the newest Text when this runs.
		fPackageTextControl = getLastTextControl(body);
	}

	protected void doStatusUpdate() {
		// determine the worst case severity
		IStatus[] status;
		// While either text field is not created yet or is disabled, a single OK status is shown
		// so the container and package checks cannot block the page.
		if ((fContainerTextControl == null) || (fContainerTextControl.isEnabled() == false)
			|| (fPackageTextControl == null) || (fPackageTextControl.isEnabled() == false))
			status = new IStatus[] { new StatusInfo() };
		else
			status = new IStatus[] { fContainerStatus, fPackageStatus };

		// show only the status with the highest severity
		updateStatus(status);
	}

    /**
     * Get the maximum number of characters that can be displayed in a UI field of the wizard
     */
	protected int getMaxFieldWidth() {
		// 100 average character widths of the dialog font, in pixels.
		return convertWidthInCharsToPixels(100);
	}

    /**
     * Get the "New Project" button text for a Java element selection dialog control
     */
	protected String getNewProjectButtonText() {
		return Messages.getString("ContainerAndPackageTIPraWizardPage_New_project_button");
	}

    /**
     * Get the "New Project" button tooltip text for a Java element selection dialog control
     */
	protected String getNewProjectButtonToolTipText() {
		return Messages.getString("ContainerAndPackageTIPraWizardPage_New_project_tooltip");
	}

    /**
     * Bring up the "New Project" wizard, then set the container to the project selected afterwards
     */
	protected void openNewProjectWizard() {
		final Shell shell = getShell();
		try {
			final IWorkbenchWindow window = JAICorePlugin.getActiveWorkbenchWindow();
			NewProjectAction newProjectAction = new org.eclipse.ui.actions.NewProjectAction(window);
			newProjectAction.run();
			// The selection is read on a later pass of the UI event loop, after the New Project
			// action's run has returned.
			shell.getDisplay().asyncExec(new Runnable() {
				public void run() {
					setContainerToSelectedProject(window);
				}
			});

		} catch (final Exception e) {
			ExceptionHandler.handle(e, shell, null, null);
		}
	}

	/**
	 * (non Java-doc)
	 * 
	 * @see TipraWizardPage#packageChanged
	 */
	protected IStatus packageChanged() {
		IStatus status = super.packageChanged();
		// The empty-name check is added only when the inherited check found no error, so that
		// error message wins.
		if (!status.matches(IStatus.ERROR)) {
			String packageName = getPackageText();
			// An empty name means the default package, which this page does not accept.
			if (packageName.length() == 0)
				status = new StatusInfo(IStatus.ERROR, Messages
					.getString("ContainerAndPackageTIPraWizardPage_No_default_package_error_status")); //$NON-NLS-1$
		}
		return status;
	}

	/**
	 * (non Java-doc)
	 * 
	 * @see TipraWizardPage#setFocus
	 */
	protected void setFocus() {
		if ((fContainerTextControl == null) || (fContainerTextControl.isEnabled() == false)
			|| (fPackageTextControl == null) || (fPackageTextControl.isEnabled() == false))
			doStatusUpdate();
		else {
			int containerTextLen = fContainerTextControl.getText().length();
			int packageTextLen = fPackageTextControl.getText().length();
			// Statuses are refreshed only once a container name exists; with an empty container
			// the current statuses are used as they stand.
			if (containerTextLen > 0)
				doStatusUpdate();
			// Focus goes to the first match in the order container error, package error, container
			// warning, package warning, with its text fully selected for retyping.
			if (fContainerStatus.getSeverity() == IStatus.ERROR) {
				fContainerTextControl.setFocus();
				fContainerTextControl.setSelection(0, containerTextLen);
			} else if (fPackageStatus.getSeverity() == IStatus.ERROR) {
				fPackageTextControl.setFocus();
				fPackageTextControl.setSelection(0, packageTextLen);
			} else if (fContainerStatus.getSeverity() == IStatus.WARNING) {
				fContainerTextControl.setFocus();
				fContainerTextControl.setSelection(0, containerTextLen);
			} else if (fPackageStatus.getSeverity() == IStatus.WARNING) {
				fPackageTextControl.setFocus();
				fPackageTextControl.setSelection(0, packageTextLen);
			} else {
				// With nothing to report, focus the first empty field, otherwise the container.
				if (containerTextLen == 0)
					fContainerTextControl.setFocus();
				else if (packageTextLen == 0)
					fPackageTextControl.setFocus();
				else
					fContainerTextControl.setFocus();
			}
		}
	}

    /**
     * Find the last Text control on a composite
     * @param composite
     * @return The last Text control found on the given composite or null if none
     */
	private Text getLastTextControl(Composite composite) {
		Control[] controls = composite.getChildren();
		// Scans backward so the most recently created Text is returned.
		for (int i = controls.length - 1; i >= 0; i--) {
			if (controls[i] instanceof Text)
				return (Text) controls[i];
		}
		return null;
	}

    /**
     * Get the Java element selected in the Project or Package explorer and
     * initialize the container of this page with it.
     * @param window
     */
	private void setContainerToSelectedProject(IWorkbenchWindow window) {
		// Try to get the selection from Project or Package explorer
		final String[] possibleViewIds = {
			"org.eclipse.ui.navigator.ProjectExplorer", "org.eclipse.jdt.ui.PackageExplorer" //$NON-NLS-1$ //$NON-NLS-2$
		};

		// Project Explorer is tried before Package Explorer; the first Java element found sets the
		// container, and nothing changes if neither view yields one.
		for (int i = 0; i < possibleViewIds.length; i++) {
			ISelection selection = window.getSelectionService().getSelection(possibleViewIds[i]);
			if (selection instanceof IStructuredSelection) {
				IJavaElement jelem = getInitialJavaElement((IStructuredSelection) selection);
				if (jelem != null) {
					initContainerPage(jelem);
					return;
				}
			}
		}
	}
}
