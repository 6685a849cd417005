package com.fenrenix.tde.ui.views;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.os2200.util.ElementStateListener;
import com.fenrenix.os2200.util.TDECoreUtilities;
import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.core.OS2200FileEditorInput;
import com.fenrenix.tde.core.OS2200FileInterface;
import com.fenrenix.tde.core.OS2200ProjectUpdate;
import com.fenrenix.tde.core.characterset.OS2200CharSetPlugin;
import com.fenrenix.tde.ui.actions.OFCSCreateElementAction;
import com.fenrenix.tde.ui.actions.OFCSCreateFolderAction;
import com.fenrenix.tde.ui.actions.OFCSDeleteAction;
import com.fenrenix.tde.ui.actions.OFCSOpenAction;
import com.fenrenix.tde.ui.actions.OFECopyAction;
import com.fenrenix.tde.ui.actions.OFEPasteAction;
import com.fenrenix.tde.ui.dialogs.OFCSCreateDialog;
import com.fenrenix.telnet.lib.hostaccount.LoginAccount;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.filesystem.EFS;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.part.ViewPart;
import org.eclipse.ui.texteditor.AbstractTextEditor;

/**
 * The OS 2200 File Explorer: lists a folder of a host's file share (the share root, a qualifier,
 * or a file QUAL*FILE whose entries are its elements) and lets the user open, copy, paste, create
 * and delete its entries. Paths handed out for selected entries are those of their copies in the
 * element cache; the host folder itself is given as this machine opens it.
 */
public class OFCSView extends ViewPart {

	private static final String[] SHARE_KINDS = { "os2200", "Custom share", "Named share" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

	private Combo hostCombo;
	private Combo shareKindCombo;
	private Text shareText;
	private Text pathText;
	private Combo charConvCombo;
	private TableViewer viewer;

	public void createPartControl(Composite parent) {
		parent.setLayout(new GridLayout(6, false));
		new Label(parent, SWT.NONE).setText(Messages.getString("OFCSView.host")); //$NON-NLS-1$
		hostCombo = new Combo(parent, SWT.READ_ONLY);
		for (LoginAccount la : LoginAccount.getLoginAccounts()) {
			hostCombo.add(la.getName());
		}
		if (hostCombo.getItemCount() > 0) {
			hostCombo.select(0);
		}
		new Label(parent, SWT.NONE).setText(Messages.getString("OFCSView.share")); //$NON-NLS-1$
		shareKindCombo = new Combo(parent, SWT.READ_ONLY);
		shareKindCombo.setItems(SHARE_KINDS);
		shareKindCombo.select(0);
		shareText = new Text(parent, SWT.BORDER);
		shareText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		charConvCombo = new Combo(parent, SWT.READ_ONLY);
		charConvCombo.setItems(OS2200CharSetPlugin.ListCharSets().toArray(new String[0]));
		charConvCombo.select(0);
		new Label(parent, SWT.NONE).setText(Messages.getString("OFCSView.path")); //$NON-NLS-1$
		pathText = new Text(parent, SWT.BORDER);
		pathText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 4, 1));
		Button go = new Button(parent, SWT.PUSH);
		go.setText(Messages.getString("OFCSView.list")); //$NON-NLS-1$
		go.addListener(SWT.Selection, e -> refreshList());
		pathText.addListener(SWT.DefaultSelection, e -> refreshList());

		viewer = new TableViewer(parent, SWT.MULTI | SWT.FULL_SELECTION | SWT.BORDER | SWT.V_SCROLL);
		viewer.getControl().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 6, 1));
		viewer.setContentProvider(new OFCSListContentProvider());
		viewer.setLabelProvider(new OFCSListLabelProvider());
		viewer.addDoubleClickListener(e -> {
			String name = (String) ((IStructuredSelection) e.getSelection()).getFirstElement();
			if (name != null && TDECoreUtilities.toHostFile(getCurrentDir() + "\\" + name).isDirectory()) { //$NON-NLS-1$
				String path = pathText.getText().trim();
				pathText.setText(path.length() == 0 ? name : path + "*" + name); //$NON-NLS-1$
				refreshList();
			} else {
				openMenuAction();
			}
		});
		MenuManager menu = new MenuManager();
		menu.add(new OFCSOpenAction());
		menu.add(new OFECopyAction());
		menu.add(new OFEPasteAction());
		menu.add(new OFCSCreateElementAction());
		menu.add(new OFCSCreateFolderAction());
		menu.add(new OFCSDeleteAction());
		viewer.getControl().setMenu(menu.createContextMenu(viewer.getControl()));
		getSite().setSelectionProvider(viewer);
	}

	public void setFocus() {
		viewer.getControl().setFocus();
	}

	private LoginAccount getLoginAccount() {
		return hostCombo.getSelectionIndex() < 0 ? null : LoginAccount.getLoginAccount(hostCombo.getText());
	}

	private String getShareName() {
		return getShareState() == OS2200ProjectUpdate.Share.stdShare.value() || shareText.getText().trim().length() == 0
				? "os2200" : shareText.getText().trim(); //$NON-NLS-1$
	}

	/** @return the number (OS2200ProjectUpdate.Share.value) of the kind of share listed */
	public int getShareState() {
		return Math.max(shareKindCombo.getSelectionIndex(), 0);
	}

	/** @return the UNC path of the folder listed: \\host\share[\QUAL[\FILE]] */
	private String getCurrentDir() {
		LoginAccount la = getLoginAccount();
		String host = la == null ? "" : la.getHostAccount().getCifsHostId(); //$NON-NLS-1$
		String path = pathText.getText().trim().replaceFirst("\\.$", "").replace('*', '\\'); //$NON-NLS-1$ //$NON-NLS-2$
		return "\\\\" + host + "\\" + getShareName() + (path.length() == 0 ? "" : "\\" + path); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
	}

	/**
	 * Connects the share of the chosen host when it is not yet connected.
	 * 
	 * @param showError tell the user when it cannot be connected
	 */
	public boolean isConnected(boolean showError) {
		LoginAccount la = getLoginAccount();
		if (la == null) {
			if (showError) {
				MessageDialog.openError(getSite().getShell(), Messages.getString("OFCSView.title"), //$NON-NLS-1$
						Messages.getString("OS2200FileInterface.noHostAccount")); //$NON-NLS-1$
			}
			return false;
		}
		return OS2200FileInterface.connectCifs(la.getHostAccount(), getShareName(), showError) == 0L;
	}

	/** Lists the folder again. */
	public void refreshList() {
		String[] names = isConnected(true) ? TDECoreUtilities.toHostFile(getCurrentDir()).list() : null;
		if (names != null) {
			Arrays.sort(names);
		}
		viewer.setInput(names == null ? new String[0] : names);
	}

	private List<String> selectedNames() {
		List<String> names = new ArrayList<String>();
		for (Object o : ((IStructuredSelection) viewer.getSelection()).toList()) {
			names.add((String) o);
		}
		return names;
	}

	/**
	 * @param download bring the selected elements into the element cache first
	 * @return the paths of the selected entries, separated by commas: the cached copies of elements
	 *         (or their host paths without download) and the cache folders of folders
	 */
	public String getSelectedFilePath(boolean download) {
		StringBuilder paths = new StringBuilder();
		String dir = getCurrentDir();
		for (String name : selectedNames()) {
			String unc = dir + "\\" + name; //$NON-NLS-1$
			String path = unc;
			if (TDECoreUtilities.toHostFile(unc).isDirectory()) {
				path = TDECoreUtilities.getFullProjectpath(new Path(unc)).toOSString();
			} else if (download) {
				File cached = TDECoreUtilities.getFullProjectpath(new Path(dir)).append(name).toFile();
				String result = TDECoreUtilities.getInstance().copyToLocal(new File(unc), cached);
				if (result.length() > 0) {
					OS2200CorePlugin.logger.error(result);
					continue;
				}
				path = cached.getAbsolutePath();
			}
			paths.append(paths.length() == 0 ? "" : ",").append(path); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return paths.toString();
	}

	/** @return the host folder to paste into: the selected folder, else the folder listed */
	public String getSelectedDir() {
		String dir = getCurrentDir();
		List<String> names = selectedNames();
		if (names.size() == 1 && TDECoreUtilities.toHostFile(dir + "\\" + names.get(0)).isDirectory()) { //$NON-NLS-1$
			dir = dir + "\\" + names.get(0); //$NON-NLS-1$
		}
		return TDECoreUtilities.toHostFile(dir).getPath();
	}

	/** @return true when one of the paths is a folder */
	public static boolean doesSelectionContainsDir(String[] paths) {
		for (String path : paths) {
			if (new File(path.trim()).isDirectory()) {
				return true;
			}
		}
		return false;
	}

	public String getCurrentCharConvSelection() {
		return charConvCombo.getText();
	}

	public OS2200FileEditorInput getFileEditorInput(String path) {
		return new OS2200FileEditorInput(EFS.getLocalFileSystem().getStore(new Path(path)));
	}

	/** Opens the selected elements in their editors; a saved edit goes back to the host. */
	public void openMenuAction() {
		if (!isConnected(true)) {
			return;
		}
		for (String path : getSelectedFilePath(true).split(",")) { //$NON-NLS-1$
			File file = new File(path);
			if (path.length() > 0 && file.isFile()) {
				IEditorPart part = OS2200FileInterface.OpenAction(file, getFileEditorInput(path));
				if (part instanceof AbstractTextEditor) {
					((AbstractTextEditor) part).getDocumentProvider().addElementStateListener(ElementStateListener.SHARED);
				}
			}
		}
	}

	/** Asks for a name and creates an empty element, or a folder, in the folder listed. */
	public void createMenuAction(boolean folder, String label) {
		if (!isConnected(true)) {
			return;
		}
		String[] names = (String[]) viewer.getInput();
		OFCSCreateDialog dialog = new OFCSCreateDialog(getSite().getShell(), names == null ? new String[0] : names.clone(),
				label, folder);
		if (dialog.open() != Window.OK || dialog.getEltName() == null) {
			return;
		}
		File dir = TDECoreUtilities.toHostFile(getCurrentDir());
		File entry = new File(dir, folder ? dialog.getEltName().toUpperCase() : dialog.getEltName().toUpperCase().replace('/', '.'));
		try {
			if (!(folder ? entry.mkdirs() : entry.createNewFile())) {
				throw new IOException(entry.getPath());
			}
		} catch (IOException e) {
			OS2200CorePlugin.logger.error(e.getMessage(), e);
			MessageDialog.openError(getSite().getShell(), Messages.getString("OFCSView.title"), //$NON-NLS-1$
					Messages.getString("OFCSView.createFailed", entry.getName())); //$NON-NLS-1$
		}
		refreshList();
		viewer.setSelection(new StructuredSelection(entry.getName()), true);
	}

	/** Deletes the selected elements and empty folders from the host after asking. */
	public void deleteMenuAction() {
		List<String> names = selectedNames();
		if (names.isEmpty() || !isConnected(true) || !MessageDialog.openConfirm(getSite().getShell(),
				Messages.getString("OS2200FileExplorer.delete"), Messages.getString("OFCSView.deleteConfirm", String.join(", ", names)))) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			return;
		}
		List<String> failed = new ArrayList<String>();
		for (String name : names) {
			if (!TDECoreUtilities.toHostFile(getCurrentDir() + "\\" + name).delete()) { //$NON-NLS-1$
				failed.add(name);
			}
		}
		refreshList();
		if (!failed.isEmpty()) {
			MessageDialog.openError(getSite().getShell(), Messages.getString("OS2200FileExplorer.delete"), //$NON-NLS-1$
					Messages.getString("OFCSView.deleteFailed", String.join(", ", failed))); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	/**
	 * Lists the host file of an element named in a runstream and selects the element; in quick mode
	 * the element is opened at once.
	 * 
	 * @param hostID the login account of the host, null to keep the one chosen
	 * @param name QUAL*FILE.ELT[/VER]
	 */
	public void setPathForOpenRunstream(String hostID, String name, boolean quickOpenMode) {
		if (hostID != null && hostCombo.indexOf(hostID) >= 0) {
			hostCombo.select(hostCombo.indexOf(hostID));
		}
		shareKindCombo.select(OS2200ProjectUpdate.Share.stdShare.value());
		String qualFile = name.contains(".") ? name.substring(0, name.indexOf('.')) : name; //$NON-NLS-1$
		String element = name.contains(".") ? name.substring(name.indexOf('.') + 1).replace('/', '.') : ""; //$NON-NLS-1$ //$NON-NLS-2$
		pathText.setText(qualFile.toUpperCase());
		refreshList();
		if (element.length() > 0) {
			viewer.setSelection(new StructuredSelection(element.toUpperCase()), true);
			if (quickOpenMode) {
				openMenuAction();
			}
		}
	}
}
