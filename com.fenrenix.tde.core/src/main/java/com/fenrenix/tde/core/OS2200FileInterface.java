package com.fenrenix.tde.core;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorDescriptor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.os2200.util.TDECoreUtilities;
import com.fenrenix.tde.core.events.TDECoreEventSource;
import com.fenrenix.telnet.lib.hostaccount.HostAccount;
import com.fenrenix.telnet.lib.hostaccount.LoginAccount;
import com.fenrenix.telnet.lib.session.ISession;
import com.fenrenix.telnet.lib.session.Session;

/**
 * The host side of the OS 2200 projects: the names of host files and elements, the file share
 * (connect, paths, reading and writing elements), and a demand session for CIFSUT commands.
 */
public class OS2200FileInterface {

	/** The editor of plain OS 2200 elements. */
	public static final String UDT_EDITOR_ID = "com.fenrenix.os2200.editor.UDTEditor";

	/** Results of the element and share operations besides the system error numbers. */
	static final long CREATE_FAILED = -1005L;
	static final long ALREADY_EXISTS = -1006L;
	static final long EXCLUSIVE_USE = -1007L;
	static final long NO_HOST_ACCOUNT = -1008L;
	static final long CONNECTION_TIMEOUT = -1111L;
	/** Windows: multiple connections to a share by one user under different names. */
	static final int ERROR_SESSION_CREDENTIAL_CONFLICT = 1219;

	/** Element names whose type is known (from the projects' elementType settings) to their type. */
	public static Map<String, String> elementNameMap = new HashMap<String, String>();
	/** 1 once a connect met error 1219 and told the user; the callers then show no second message. */
	public static int error1219 = 0;
	/** Set when the user must restart before elements can be opened again. */
	public static boolean forceRestart = false;
	/** Whether a mail client is there to send elements; set by the UI plug-in. */
	public static boolean isOutlookConfigured = false;

	private static final Set<String> connectedShares = ConcurrentHashMap.newKeySet();
	private static ISession session;

	private static final Pattern NAME = Pattern.compile("[A-Za-z0-9$-]{1,12}");
	private static final Pattern FILE_NAME = Pattern.compile(
			"((STD|SHARED)#)?([A-Za-z0-9$-]{1,12}\\*)?[A-Za-z0-9$-]{1,12}(\\([+-]?[0-9]{1,3}\\))?\\.?");

	// ---------------------------------------------------------------- names

	/** @return true for an OS 2200 element or version name: 1 to 12 of A-Z, 0-9, '-', '$' */
	public static boolean legalOS2200EltName(String name) {
		return name != null && NAME.matcher(name).matches();
	}

	/** @return true for an element with an optional version, ELT or ELT/VER */
	public static boolean verifyEltName(String name) {
		if (name == null) {
			return false;
		}
		int slash = name.indexOf('/');
		return slash < 0 ? legalOS2200EltName(name)
				: legalOS2200EltName(name.substring(0, slash)) && legalOS2200EltName(name.substring(slash + 1));
	}

	/**
	 * @return true for an OS 2200 file name: [STD#|SHARED#][QUAL*]FILE[(cycle)][.]
	 */
	public static boolean legalOS2200FileName(String name) {
		return name != null && FILE_NAME.matcher(name.trim()).matches();
	}

	public static boolean isValidOS2200FileName(String name) {
		return legalOS2200FileName(name);
	}

	/**
	 * @param name a host file name ELT.VER
	 * @return VER when it is an element type the editors know, else ELT (a plain element)
	 */
	public static String checkForTypeMatch(String name) {
		int dot = name.lastIndexOf('.');
		String ext = dot < 0 ? "" : name.substring(dot + 1);
		for (int i = 1; i < OS2200ProjectUpdate.eltTypes.length; i++) {
			if (OS2200ProjectUpdate.eltTypes[i].equalsIgnoreCase(ext)) {
				return ext;
			}
		}
		return "ELT";
	}

	/** @return the CIFSUT path of a file or element: QUAL*FILE.ELT/VER gives QUAL/FILE/ELT.VER */
	public static String getOS2200Path(String qualFile) {
		String s = qualFile.trim();
		int dot = s.indexOf('.');
		String file = dot < 0 ? s : s.substring(0, dot);
		String elt = dot < 0 ? "" : s.substring(dot + 1);
		String path = file.replace('*', '/');
		return elt.length() == 0 ? path : path + "/" + elt.replace('/', '.');
	}

	/**
	 * @return the OS 2200 name of a host (or cached) file or folder; on a named share the
	 *         element alone
	 */
	public static String getPath(String path, int shareState) {
		String name = TDECoreUtilities.getOS2200FormatfromCachePath(path);
		if (shareState == OS2200ProjectUpdate.Share.nShare.value() && name.equals(path)) {
			name = new File(path.replace('\\', File.separatorChar)).getName().replace('.', '/');
		}
		return name;
	}

	/** @return the UNC path of a file in a share: \\host\share\QUAL\FILE */
	public static String getCIFSFromQualFile(String cifsHost, String qualFile, String share) {
		String f = qualFile.trim();
		int hash = f.indexOf('#');
		if (hash >= 0) {
			f = f.substring(hash + 1);
		}
		if (f.endsWith(".")) {
			f = f.substring(0, f.length() - 1);
		}
		int cycle = f.indexOf('(');
		if (cycle >= 0) {
			f = f.substring(0, cycle);
		}
		return "\\\\" + cifsHost + "\\" + share + "\\" + f.replace('*', '\\');
	}

	/** @return the UNC path of a breakpoint file kept in the breakpoint share */
	public static String getSharedBKFile(String cifsHost, String bkFile, String bkShare) {
		return getCIFSFromQualFile(cifsHost, bkFile, bkShare);
	}

	/** @return the UNC path of the project's host folder */
	public static String getCIFSDir(Properties props) {
		LoginAccount la = LoginAccount.getLoginAccount(props.getProperty(ProjectProperties.LOGIN_PREF_NODE));
		String share = OS2200ProjectUpdate.getShareName(props);
		if (la == null) {
			String dir = props.getProperty(ProjectProperties.CIFSDIR_PREF_NODE, "");
			return dir.length() == 0 ? null : dir;
		}
		String host = la.getHostAccount().getCifsHostId();
		if (OS2200ProjectUpdate.getShareState(props) == OS2200ProjectUpdate.Share.nShare) {
			return "\\\\" + host + "\\" + share;
		}
		return getCIFSFromQualFile(host, props.getProperty(ProjectProperties.WORKFILE_PREF_NODE, ""), share);
	}

	public static String getCIFSDir(IProject project) {
		return getCIFSDir(OS2200ProjectUpdate.properties(project));
	}

	// ---------------------------------------------------------------- the file share

	private static String shareKey(HostAccount ha, String share) {
		return (ha.getCifsHostId() + "\\" + share).toUpperCase();
	}

	/**
	 * Maps the share of the host ("net use"), once per share.
	 * 
	 * @param showError tell the user when it fails
	 * @return 0 when connected, -1111 on a time-out, else the system error number
	 */
	public static long connectCifs(HostAccount ha, String share, boolean showError) {
		if (connectedShares.contains(shareKey(ha, share))) {
			return 0L;
		}
		OS2200AuthInterface auth = new OS2200AuthInterface();
		String user = ha.getCifsUserId() == null || ha.getCifsUserId().length() == 0 ? ha.getUserId() : ha.getCifsUserId();
		user = user == null ? "" : user;
		String password = ha.getCifsPassword() == null ? "" : ha.getCifsPassword();
		auth.executeAuth(ha.getCifsHostId(), "\\\\" + ha.getCifsHostId() + "\\" + share, user, password);
		OS2200ConnectBean result = auth.getConnectObj();
		long rc = result == null ? CREATE_FAILED : result.getId();
		if (rc == 0L) {
			connectedShares.add(shareKey(ha, share));
			TDECoreEventSource.getEventSource().fireHostConStatusEvent(ha, true);
		} else {
			if (rc == ERROR_SESSION_CREDENTIAL_CONFLICT) {
				error1219 = 1;
			}
			if (showError || rc == ERROR_SESSION_CREDENTIAL_CONFLICT) {
				showError(Messages.getString("OS2200FileInterface.connectFailed", ha.getCifsHostId()),
						getConnectErrorMsg(rc, ha, share));
			}
		}
		return rc;
	}

	/** Removes the share's mapping. @return 0, or the system error number */
	public static long disconnectCifs(HostAccount ha, String share) {
		long rc = RuntimeExec.getRuntimeExecInst().disconnectCIFS("\\\\" + ha.getCifsHostId() + "\\" + share);
		if (rc == 0L) {
			connectedShares.remove(shareKey(ha, share));
			TDECoreEventSource.getEventSource().fireHostConStatusEvent(ha, false);
		}
		return rc;
	}

	/** @return true once a share of the host was connected and not disconnected */
	public static boolean isCifsConnected(HostAccount ha) {
		String prefix = (ha.getCifsHostId() + "\\").toUpperCase();
		for (String key : connectedShares) {
			if (key.startsWith(prefix)) {
				return true;
			}
		}
		return false;
	}

	/** @return the text for a result of connectCifs or of an element operation */
	public static String getConnectErrorMsg(long rc, HostAccount ha, String share) {
		if (rc == CONNECTION_TIMEOUT) {
			return Messages.getString("OS2200AuthInterface_0");
		}
		if (rc == NO_HOST_ACCOUNT) {
			return Messages.getString("OS2200FileInterface.noHostAccount");
		}
		if (rc == ALREADY_EXISTS) {
			return Messages.getString("NewOS2200FileWizard.8");
		}
		if (rc == EXCLUSIVE_USE) {
			return Messages.getString("CommonErrorMessages.FileExclUse", share);
		}
		if (rc == CREATE_FAILED) {
			return Messages.getString("NewOS2200FileWizard.5");
		}
		if (rc <= 0) {
			return Messages.getString("OS2200FileInterface.shareError", "\\\\" + (ha == null ? "" : ha.getCifsHostId()) + "\\" + share);
		}
		String text = RuntimeExec.getRuntimeExecInst().getconnectCifsMsg(rc);
		return text == null ? String.valueOf(rc) : text.trim();
	}

	public static String getConnectErrorMsg(long rc, IProject project) {
		Properties props = OS2200ProjectUpdate.properties(project);
		LoginAccount la = LoginAccount.getLoginAccount(props.getProperty(ProjectProperties.LOGIN_PREF_NODE));
		return getConnectErrorMsg(la == null ? NO_HOST_ACCOUNT : rc, la == null ? null : la.getHostAccount(),
				OS2200ProjectUpdate.getShareName(props));
	}

	public static String getConnectErrorMsg(long rc, LoginAccount la, IFile file) {
		return getConnectErrorMsg(rc, la == null ? null : la.getHostAccount(), OS2200ProjectUpdate.getShareName(file.getProject()));
	}

	/** @return the CIFS host names of all host accounts */
	public static List<String> getHostNames() {
		List<String> names = new ArrayList<String>();
		for (HostAccount ha : HostAccount.getHostAccounts()) {
			if (ha.getCifsHostId() != null && !names.contains(ha.getCifsHostId())) {
				names.add(ha.getCifsHostId());
			}
		}
		return names;
	}

	/** Creates the host file (its folder in the share). */
	public static void createWorkfile(String workFile, LoginAccount la) {
		TDECoreUtilities.toHostFile(getCIFSFromQualFile(la.getHostAccount().getCifsHostId(), workFile, "os2200")).mkdirs();
	}

	/**
	 * Copies a local file onto the host and gives the host copy the local modification time.
	 * 
	 * @return false when the copy failed (the error is logged)
	 */
	public static boolean startFileCopy(File local, File host) {
		File target = TDECoreUtilities.toHostFile(host.getPath());
		try {
			Files.copy(local.toPath(), target.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
			target.setLastModified(local.lastModified());
			return true;
		} catch (IOException e) {
			OS2200CorePlugin.logger.error(e.getMessage(), e);
			return false;
		}
	}

	/** @return the text of a host (or local) file */
	public static String readFile(String path) throws IOException {
		return new String(Files.readAllBytes(TDECoreUtilities.toHostFile(path).toPath()), Charset.defaultCharset());
	}

	/** @return the text of a host file, "" when it cannot be read */
	public static String getFileAsString(String path) {
		try {
			return readFile(path);
		} catch (IOException e) {
			OS2200CorePlugin.logger.info(e.getMessage());
			return "";
		}
	}

	public static boolean isMASMEltExists(Properties props, String element) {
		return element != null && element.length() > 0
				&& TDECoreUtilities.toHostFile(getCIFSDir(props) + "\\" + element.replace('/', '.')).exists();
	}

	/**
	 * Creates an empty element in the project's host folder.
	 * 
	 * @return 0, -1006 when it exists, -1005 when it cannot be made, or the connect error
	 */
	public static long createOS2200Elt(Properties props, String element) {
		return writeElement(props, element, null, false);
	}

	/** Writes an element with the text. @param overwrite replace an element that exists */
	public static long createOS2200EltFromString(IProject project, Properties props, String element, String text,
			boolean overwrite) {
		return writeElement(props, element, text, overwrite);
	}

	private static long writeElement(Properties props, String element, String text, boolean overwrite) {
		LoginAccount la = LoginAccount.getLoginAccount(props.getProperty(ProjectProperties.LOGIN_PREF_NODE));
		if (la == null) {
			return NO_HOST_ACCOUNT;
		}
		long rc = connectCifs(la.getHostAccount(), OS2200ProjectUpdate.getShareName(props), false);
		if (rc != 0) {
			return rc;
		}
		File host = TDECoreUtilities.toHostFile(getCIFSDir(props) + "\\" + element.replace('/', '.'));
		if (host.exists() && !overwrite) {
			return ALREADY_EXISTS;
		}
		try {
			Files.write(host.toPath(), (text == null ? "" : text).getBytes(Charset.defaultCharset()));
			return 0L;
		} catch (IOException e) {
			OS2200CorePlugin.logger.error(e.getMessage(), e);
			return host.exists() && !host.canWrite() ? EXCLUSIVE_USE : CREATE_FAILED;
		}
	}

	/**
	 * Renames an element in the project's host folder, and its cached copy.
	 * 
	 * @return 0, -1006 when the new name exists, -1005 when the rename fails, or the connect error
	 */
	public static long renameOS2200Elt(Properties props, String oldName, String newName, IResource resource) {
		LoginAccount la = LoginAccount.getLoginAccount(props.getProperty(ProjectProperties.LOGIN_PREF_NODE));
		if (la == null) {
			return NO_HOST_ACCOUNT;
		}
		long rc = connectCifs(la.getHostAccount(), OS2200ProjectUpdate.getShareName(props), false);
		if (rc != 0) {
			return rc;
		}
		String dir = getCIFSDir(props);
		File from = TDECoreUtilities.toHostFile(dir + "\\" + oldName);
		File to = TDECoreUtilities.toHostFile(dir + "\\" + newName.replace('/', '.'));
		if (to.exists()) {
			return ALREADY_EXISTS;
		}
		if (!from.renameTo(to)) {
			return CREATE_FAILED;
		}
		if (resource.getLocation() != null) {
			File cached = resource.getLocation().toFile();
			cached.renameTo(new File(cached.getParentFile(), to.getName()));
		}
		return 0L;
	}

	/** Tells the user why the project's host folder can't take the file (code: a message key part). */
	public static void validatedWorkFileMsg(IProject project, String code) {
		showError(Messages.getString("OS2200FileInterface.workFileTitle"),
				Messages.getString("OS2200FileInterface." + code, getCIFSDir(project)));
	}

	// ---------------------------------------------------------------- the demand session

	/**
	 * Logs in a demand session to the project's host, for executeCommand.
	 * 
	 * @return "" when logged in, else the error
	 */
	public static synchronized String establishSession(Properties props) {
		LoginAccount la = LoginAccount.getLoginAccount(props.getProperty(ProjectProperties.LOGIN_PREF_NODE));
		if (la == null) {
			return Messages.getString("OS2200FileInterface.noHostAccount");
		}
		sessionLogout();
		session = Session.New(la);
		if (session == null) {
			return Messages.getString("OS2200FileInterface.noSession", la.getName());
		}
		String result = session.Login();
		if (result != null && result.length() > 0) {
			session = null;
		}
		return result == null ? "" : result;
	}

	/** @return the reply of the session to the line */
	public static synchronized String executeCommand(String command) {
		if (session == null) {
			return "";
		}
		session.SendCommand(command);
		return session.getOutput();
	}

	public static synchronized void sessionLogout() {
		if (session != null) {
			session.SendCommand("@fin\n");
			session.Logout();
			session = null;
		}
	}

	/**
	 * In a session running CIFSUT, finds the host file of a named share and leaves CIFSUT.
	 * 
	 * @return QUAL*FILE. of the share, "" when it has none
	 */
	public static String getQSFfromCIFS(ISession ss, String share) {
		ss.SendCommand("cd /.cifs_shares\n");
		ss.SendCommand("ls -2\n");
		String listing = ss.getOutput();
		ss.SendCommand("@\n");
		return parseShareWorkFile(listing, share);
	}

	/** @return the work file listed for the share in "ls -2" output of /.cifs_shares */
	static String parseShareWorkFile(String listing, String share) {
		for (String line : listing.split("\n")) {
			String[] parts = line.trim().split("\\s+");
			if (parts.length >= 2 && parts[0].equalsIgnoreCase(share)) {
				return parts[1].toUpperCase();
			}
		}
		return "";
	}

	// ---------------------------------------------------------------- projects and elements

	/** Fills elementNameMap from the elementType set on the elements of the open projects. */
	public static void parseElementType() {
		ProjectProperties store = new ProjectProperties();
		for (IProject project : OS2200CorePlugin.getWorkspace().getRoot().getProjects()) {
			if (!project.isOpen()) {
				continue;
			}
			try {
				for (IResource member : project.members()) {
					String type = member instanceof IFile ? store.getPropertyFor(member, ProjectProperties.ELT_TYPE) : null;
					if (type != null && type.length() > 0) {
						elementNameMap.put(member.getName(), type);
					}
				}
			} catch (CoreException e) {
				OS2200CorePlugin.logger.error(e.getMessage(), e);
			}
		}
	}

	/** @return the project's own (not linked) files, added to the list */
	public static List<IFile> getLocalIfileList(IContainer container, ArrayList<IFile> list) {
		try {
			for (IResource member : container.members()) {
				if (member.getName().startsWith(".") || member.isLinked()) {
					continue;
				}
				if (member instanceof IFile) {
					list.add((IFile) member);
				} else if (member instanceof IContainer) {
					getLocalIfileList((IContainer) member, list);
				}
			}
		} catch (CoreException e) {
			OS2200CorePlugin.logger.error(e.getMessage(), e);
		}
		return list;
	}

	/** @return the first file of the name, searching the project's folders; null if none */
	public static IFile findFileRecursively(IContainer container, String name) throws CoreException {
		for (IResource member : container.members()) {
			if (member instanceof IFile && member.getName().equalsIgnoreCase(name)) {
				return (IFile) member;
			}
			if (member instanceof IContainer) {
				IFile found = findFileRecursively((IContainer) member, name);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	public static ElementSelectionObject findbyeltname(ArrayList<?> list, String elementName) {
		if (list != null) {
			for (Object o : list) {
				if (o instanceof ElementSelectionObject && ((ElementSelectionObject) o).elementName.equalsIgnoreCase(elementName)) {
					return (ElementSelectionObject) o;
				}
			}
		}
		return null;
	}

	/**
	 * @return the elements of the project's host folder (from its cached table of contents),
	 *         linked with the project
	 */
	public static InfoPack getInfo(IProject project, String workFile, String machineName) {
		String cifsDir = getCIFSDir(project);
		ArrayList<ElementSelectionObject> list = new ArrayList<ElementSelectionObject>();
		if (cifsDir != null) {
			for (String name : TDECoreUtilities.readTOC(TDECoreUtilities.getFullProjectpath(new Path(cifsDir)).toFile())) {
				list.add(new ElementSelectionObject(name, "", ""));
			}
		}
		InfoPack pack = new InfoPack();
		pack.setQSFName(workFile);
		pack.setInfoList(list);
		return lnkProjWithElementNames(project, pack);
	}

	/** Gives each listed element the link (and conversion) it has in the project. */
	public static InfoPack lnkProjWithElementNames(IProject project, InfoPack pack) {
		if (pack.getInfoList() == null) {
			return pack;
		}
		try {
			Map<String, ElementSelectionObject> links = new HashMap<String, ElementSelectionObject>();
			for (ElementSelectionObject link : OS2200ProjectUpdate.getLinks(project)) {
				links.put(link.elementName.toUpperCase(), link);
			}
			for (Object o : pack.getInfoList()) {
				ElementSelectionObject eso = (ElementSelectionObject) o;
				ElementSelectionObject link = links.get(eso.elementName.toUpperCase());
				if (link != null) {
					eso.linkName = link.linkName;
					eso.ConvName = link.ConvName;
				}
			}
		} catch (CoreException e) {
			OS2200CorePlugin.logger.error(e.getMessage(), e);
		}
		return pack;
	}

	/** @return true when an editor is open on the project's file of this name */
	public static boolean isEditOpen(IProject project, String name) {
		if (!PlatformUI.isWorkbenchRunning()) {
			return false;
		}
		for (IWorkbenchWindow window : PlatformUI.getWorkbench().getWorkbenchWindows()) {
			for (IWorkbenchPage page : window.getPages()) {
				for (IEditorReference ref : page.getEditorReferences()) {
					try {
						IEditorInput input = ref.getEditorInput();
						if (input instanceof IFileEditorInput) {
							IFile f = ((IFileEditorInput) input).getFile();
							if (f.getProject().equals(project) && f.getName().equalsIgnoreCase(name)) {
								return true;
							}
						}
					} catch (PartInitException e) {
						OS2200CorePlugin.logger.debug(e.getMessage());
					}
				}
			}
		}
		return false;
	}

	// ---------------------------------------------------------------- editors

	/** @return the active workbench window, else the first one */
	public static IWorkbenchWindow UIActiveWindow() {
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		if (window == null && PlatformUI.getWorkbench().getWorkbenchWindowCount() > 0) {
			window = PlatformUI.getWorkbench().getWorkbenchWindows()[0];
		}
		return window;
	}

	/** @return the id of the default editor for the file's name, null if there is none */
	public static String getEditorId(File file) {
		IEditorDescriptor d = PlatformUI.getWorkbench().getEditorRegistry().getDefaultEditor(file.getName());
		return d == null ? null : d.getId();
	}

	/** Opens the input in the editor its file's name calls for (the UDT editor by default). */
	public static IEditorPart OpenAction(File file, OS2200FileEditorInput input) {
		String id = getEditorId(file);
		input.setEditorid(id == null ? UDT_EDITOR_ID : id);
		return openFileInEditor(file, input);
	}

	/** Opens the input in the editor it names. @return the editor, null if it could not open */
	public static IEditorPart openFileInEditor(File file, OS2200FileEditorInput input) {
		if (input.getEditorid() == null) {
			return OpenAction(file, input);
		}
		IWorkbenchWindow window = UIActiveWindow();
		try {
			return window == null ? null : window.getActivePage().openEditor(input, input.getEditorid(), true);
		} catch (PartInitException e) {
			OS2200CorePlugin.logger.error(e.getMessage(), e);
			return null;
		}
	}

	private static void showError(final String title, final String message) {
		OS2200CorePlugin.logger.info(message);
		if (!PlatformUI.isWorkbenchRunning()) {
			return;
		}
		Display.getDefault().syncExec(new Runnable() {
			public void run() {
				MessageDialog.openError(Display.getDefault().getActiveShell(), title, message);
			}
		});
	}
}
