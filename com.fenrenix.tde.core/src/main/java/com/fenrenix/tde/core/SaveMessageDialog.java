/*
 * Shows a checkable list of the given editors and saves the checked ones when OK is pressed.
 * createContents builds one row per editor, keeping the editor as the row's data. The OK button is
 * enabled only while at least one row is checked. On OK the checked editors go to
 * saveFileBeforeBuild, which saves each one and, for remote projects, also copies the file to the
 * host. The result is stored in saveStatus, which the caller reads through isSaveStatus after the
 * dialog returns.
 */
package com.fenrenix.tde.core;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.os2200.util.TDECoreUtilities;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IPathEditorInput;
import org.eclipse.ui.PlatformUI;

public class SaveMessageDialog extends Dialog {
	/**
	 * Editors offered for saving. Each one's input must be an IFileEditorInput, because
	 * createContents casts it without checking.
	 */
	List<IEditorPart> saveList = null;
	Table filesListTable;
	Button okButton;
	Button cancelButton;
	private final String SHELL_TEXT = Messages.getString("SaveMessageDialog_5"); //$NON-NLS-1$
	private final String OK_BUTTON = Messages.getString("SaveMessageDialog_4"); //$NON-NLS-1$
	private final String CANCEL_BUTTON = Messages.getString("msg.cancel"); //$NON-NLS-1$
	/**
	 * Starts true, so a dialog that is cancelled, or closed without pressing OK, still reports
	 * success.
	 */
	boolean saveStatus = true;

	public SaveMessageDialog(Shell parentShell, List<IEditorPart> saveList) {
		super(parentShell);
		this.saveList = saveList;
	}

	/*
	 * (non-Javadoc) Method declared on Dialog.
	 */
	@Override
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		// A fixed size is set here, so the table scrolls rather than the shell growing with a long
		// editor list.
		shell.setSize(300, 400);
		shell.setText(SHELL_TEXT);
	}

	protected Control createContents(final Composite parent) {

		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 1;

		parent.setLayout(gridLayout);
		Label messageLabel = new Label(parent, SWT.WRAP);
		messageLabel.setText(Messages.getString("SaveMessageDialog_0")); //$NON-NLS-1$

		filesListTable = new Table(parent, SWT.MULTI | SWT.CHECK | SWT.BORDER | SWT.FULL_SELECTION | SWT.V_SCROLL | SWT.H_SCROLL);

		GridData gridData = new GridData(GridData.FILL_BOTH);
		filesListTable.setLayoutData(gridData);

		filesListTable.setHeaderVisible(true);

		// Temporary variables declared to keep the reference of
		// class instances
		IFileEditorInput input = null;
		IFile file = null;
		for (int i = 0; i < saveList.size(); i++) {
			TableItem oTableItem = new TableItem(filesListTable, SWT.NONE);
			input = (IFileEditorInput) saveList.get(i).getEditorInput();
			file = input.getFile();
			oTableItem.setData(saveList.get(i));
			// Row text is the file name followed by project/name in brackets; a file a.asm in
			// project P shows as a.asm[P/a.asm].
			oTableItem.setText(file.getName() + "[" + file.getProject().getName() + "/" + file.getName() + "]"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			// Each row gets its own new image, and the listener disposes it along with the table,
			// since created images are not freed automatically.
			final Image image = saveList.get(i).getEditorInput().getImageDescriptor().createImage();
			oTableItem.setImage(image);
			filesListTable.addDisposeListener(new DisposeListener() {
				public void widgetDisposed(DisposeEvent e) {
					image.dispose();
				}
			});

		}
		// Any selection event, including toggling a checkbox, rescans every row, so OK reflects
		// whether at least one row is currently checked.
		filesListTable.addSelectionListener(new SelectionListener() {

			public void widgetDefaultSelected(SelectionEvent arg0) {
			}

			public void widgetSelected(SelectionEvent arg0) {
				boolean enableOK = false;
				TableItem[] item = filesListTable.getItems();
				TableItem selectedItem = null;

				for (int i = 0; i < item.length; i++) {
					selectedItem = item[i];
					if (selectedItem.getChecked()) {
						enableOK = true;
					}
				}
				if (enableOK) {
					okButton.setEnabled(true);
				} else {
					okButton.setEnabled(false);
				}

			}

		});
		Composite selectButtonComp = new Composite(parent, SWT.NONE);
		selectButtonComp.setLayout(new GridLayout(2, true));
		selectButtonComp.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));

		Button selectAllButton = new Button(selectButtonComp, SWT.PUSH);
		selectAllButton.setText(Messages.getString("SelectAll")); //$NON-NLS-1$
		selectAllButton.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));
		selectAllButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				allItemsSelect(true);
			}
		});

		Button deSelectAllButton = new Button(selectButtonComp, SWT.PUSH);
		deSelectAllButton.setText(Messages.getString("DeselectAll")); //$NON-NLS-1$
		deSelectAllButton.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));
		deSelectAllButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				allItemsSelect(false);
			}
		});

		Composite buttonComp = new Composite(parent, SWT.NONE);
		buttonComp.setLayout(new GridLayout(2, false));
		buttonComp.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_CENTER));

		okButton = new Button(buttonComp, SWT.PUSH);
		okButton.setText(OK_BUTTON);
		okButton.setLayoutData(new GridData(80, 25));
		// Disabled at first because no row starts checked.
		okButton.setEnabled(false);
		okButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// The return code is set before close, so open() reports OK.
				setReturnCode(Dialog.OK);
				TableItem[] item = filesListTable.getItems();
				TableItem selectedItem = null;

				List<IEditorPart> selectedList = new ArrayList<IEditorPart>();

				for (int i = 0; i < item.length; i++) {
					selectedItem = item[i];
					if (selectedItem.getChecked()) {
						selectedList.add((IEditorPart) selectedItem.getData());
					}
				}
				// close disposes the shell first. The save below still runs inside this listener,
				// so saveStatus is set before the event loop lets open() return.
				close();
				if (null != selectedList) {
					saveStatus = saveFileBeforeBuild(selectedList);
				}
			}
		});
		cancelButton = new Button(buttonComp, SWT.PUSH);
		cancelButton.setText(CANCEL_BUTTON);
		cancelButton.setLayoutData(new GridData(80, 25));
		cancelButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Disposing parent ends the dialog with CANCEL, and nothing is saved.
				setReturnCode(Dialog.CANCEL);
				parent.dispose();
			}
		});

		PlatformUI.getWorkbench().getHelpSystem().setHelp(parent, "org.eclipse.ui.list_selection_dialog_context"); //$NON-NLS-1$
		return parent;
	}

	/**
	 * Checks or unchecks every row and sets OK to match. Select All on an empty table still
	 * enables OK, and OK then saves nothing and returns true.
	 */
	protected void allItemsSelect(boolean isSelect) {
		TableItem[] item = filesListTable.getItems();
		for (int i = 0; i < item.length; i++) {
			item[i].setChecked(isSelect);
		}
		okButton.setEnabled(isSelect);
	}

	/**
	 * Saves editors in list order and returns false on the first one that fails. For example, with
	 * three editors where the second stays dirty after saving, the loop stops and the third is
	 * never saved.
	 */
	private boolean saveFileBeforeBuild(List<IEditorPart> saveFileList) {
		boolean flag = true;
		for (IEditorPart selectedFile : saveFileList) {
			selectedFile.doSave(new NullProgressMonitor());
			// An editor that is still dirty after doSave did not save, whether the save failed or
			// was cancelled, so the rest of the list is skipped.
			if (selectedFile.isDirty()) {
				flag = false;
				break;
			} else {
				try {
					IFileEditorInput input = (IFileEditorInput) selectedFile.getEditorInput();
					IFile file = input.getFile();
					Properties propsIP = OS2200ProjectUpdate.getProperties(file.getProject());
					String projectType = propsIP.getProperty("ProjectType"); //$NON-NLS-1$
					
					// Only RemoteProject files are copied to the host. For other project types,
					// the local save is the whole job.
					if(projectType.equals(OS2200ProjectUpdate.ProjectType.RemoteProject.name())){
					String sourceFileLocation = ((IPathEditorInput) selectedFile.getEditorInput()).getPath().toString();
					// The destination is the CIFS path derived from the editor's local file path.
					String destFileLocation = TDECoreUtilities.getCIFSPathFromFilePath(sourceFileLocation);
   							   					
					String result = TDECoreUtilities.getInstance().copyToHost(new File(sourceFileLocation), new File(destFileLocation),null);
					
					// A non-empty result from copyToHost means the copy failed, and the loop
					// stops.
					if(result.length()>0){
						flag = false;
						break;
					}
				}
				} catch (CoreException e) {
					// A CoreException while reading project properties marks the run as failed
					// but, unlike the other failures, lets the loop continue with the next editor.
					flag = false;
					OS2200CorePlugin.logger.error(e.getMessage(), e);
					
				}
			}
		}
		return flag;
	}

	@Override
	public int getReturnCode() {
		return super.getReturnCode();
	}

	/**
	 * @return the saveStatus
	 */
	public boolean isSaveStatus() {
		return saveStatus;
	}
}
