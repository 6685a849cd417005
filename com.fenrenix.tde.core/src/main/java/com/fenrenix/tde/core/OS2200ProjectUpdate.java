package com.fenrenix.tde.core;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.eclipse.core.resources.ICommand;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.QualifiedName;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.os2200.util.OS2200ArchitectureConstant;
import com.fenrenix.os2200.util.TDECoreUtilities;
import com.fenrenix.telnet.lib.hostaccount.HostAccount;
import com.fenrenix.telnet.lib.hostaccount.LoginAccount;

/**
 * The OS 2200 project: its properties (kept through ProjectProperties), its links to the cached
 * host elements, its nature and builder, and its connection to the host's file share.
 */
public class OS2200ProjectUpdate {

	public static final String NATURE_ID = "com.fenrenix.tde.core.OS2200";
	public static final String BUILDER_ID = "com.fenrenix.tde.core.OS2200Builder";

	private static final String QUALIFIER = OS2200CorePlugin.PLUGIN_ID;

	public static final QualifiedName DATA_FILE_PATH = new QualifiedName(QUALIFIER, "DataFilePath");
	public static final QualifiedName DO_NOT_SHOW_FLEX_BUILD_STREAM = new QualifiedName(QUALIFIER, "DoNotShowFlexBuildStream");
	public static final QualifiedName LAZY_LODING = new QualifiedName(QUALIFIER, "LazyLoading");
	public static final QualifiedName OS2200_TASK_TAGS_CASE_SENSITIVE_QN = new QualifiedName(QUALIFIER, "TaskTagsCaseSensitive");
	public static final QualifiedName OS2200_TASK_TAGS_PRIORITY_QN = new QualifiedName(QUALIFIER, "TaskTagsPriority");
	public static final QualifiedName OS2200_TASK_TAGS_QN = new QualifiedName(QUALIFIER, "TaskTags");
	public static final QualifiedName SCHEDULED_HMV_STS_CHECK = new QualifiedName(QUALIFIER, "ScheduledHostStatusCheck");
	public static final QualifiedName SHOW_FLEX_BUILD_STREAM_PROJECT_PROPERTIES = new QualifiedName(QUALIFIER, "ShowFlexBuildStream");
	public static final QualifiedName caseStatus = new QualifiedName(QUALIFIER, "CaseStatus");
	public static final QualifiedName dataFileMap = new QualifiedName(QUALIFIER, "DataFileMap");

	/** The element types a new element can get; the first stands for "take it from the name". */
	public static final String[] eltTypes = { "<default>", "COB", "C", "ELT", "MSM", "PLS", "SYM", "TXT" };

	/** The kinds of share a project's host file sits in, by the number the dialogs store. */
	public enum Share {
		/** the standard share os2200: \\host\os2200\QUAL\FILE */
		stdShare(0),
		/** another share laid out as QUAL\FILE */
		cstShare(1),
		/** a share that is itself the file: \\host\share */
		nShare(2);

		private final int value;

		Share(int value) {
			this.value = value;
		}

		public int value() {
			return value;
		}
	}

	/** Whether a project's elements are cached copies of host elements (remote) or local files. */
	public enum ProjectType {
		LocalProject, RemoteProject
	}

	private static final List<String> linkNotes = new ArrayList<String>();
	private static volatile boolean uiPluginExecuted;

	// ---------------------------------------------------------------- properties

	public static Properties getProperties(IProject project) throws CoreException {
		return properties(project);
	}

	/**
	 * @return the project's properties, "" for those never set; a closed project's are read from
	 *         its settings file
	 */
	static Properties properties(IProject project) {
		Properties closed = project.isAccessible() ? null : closedProjectSettings(project);
		ProjectProperties store = closed == null ? new ProjectProperties() : null;
		Properties props = new Properties();
		for (String key : ProjectProperties.propList) {
			// ProjectProperties keeps a project's own value under the key <project> of the property's node
			String value = closed != null ? closed.getProperty(key + "/<project>") : store.getPropertyFor(project, key);
			props.setProperty(key, value == null ? "" : value);
		}
		// A project made from host elements does not record its type.
		if (props.getProperty(ProjectProperties.PROJECT_TYPE).length() == 0) {
			props.setProperty(ProjectProperties.PROJECT_TYPE, ProjectType.RemoteProject.name());
		}
		return props;
	}

	/** @return the preference file ProjectProperties writes in the project's folder, read as it is */
	private static Properties closedProjectSettings(IProject project) {
		Properties settings = new Properties();
		IPath location = project.getLocation();
		if (location != null) {
			File file = location.append(".settings").append(ResourcesPlugin.PI_RESOURCES + ".prefs").toFile();
			try (InputStream in = new FileInputStream(file)) {
				settings.load(in);
			} catch (IOException e) {
				OS2200CorePlugin.logger.debug(e.getMessage());
			}
		}
		return settings;
	}

	public static void setProperties(IProject project, Properties props) throws CoreException {
		ProjectProperties store = new ProjectProperties();
		for (String key : props.stringPropertyNames()) {
			store.setPropertyFor(project.getFullPath(), key, props.getProperty(key));
		}
	}

	public static Share getShareState(Properties props) {
		String state = props.getProperty(ProjectProperties.PROJECTSHARE_STATE_PREF_NODE);
		for (Share s : Share.values()) {
			if (s.toString().equalsIgnoreCase(state) || String.valueOf(s.value()).equals(state)) {
				return s;
			}
		}
		return Share.stdShare;
	}

	public static Share getShareState(IProject project) {
		return getShareState(properties(project));
	}

	/** @return the share the project's host file is in */
	public static String getShareName(Properties props) {
		String share = getShareState(props) == Share.nShare
				? props.getProperty(ProjectProperties.PROJECTSHARE_PREF_NODE)
				: props.getProperty(ProjectProperties.OS2200SHARE_PREF_NODE);
		return share == null || share.length() == 0 ? "os2200" : share;
	}

	public static String getShareName(IProject project) {
		return getShareName(properties(project));
	}

	/** @return the project's host file, QUAL*FILE. */
	public static String getWorkFileForProj(IProject project) {
		return properties(project).getProperty(ProjectProperties.WORKFILE_PREF_NODE);
	}

	/** @return the character conversion set on the file (or above it), "&lt;NONE&gt;" by default */
	public static String getCharConversion(IFile file) {
		return new ProjectProperties().getPropertyFor(file.getFullPath(), ProjectProperties.CHAR_CONVERSION, true);
	}

	public static boolean hasCharConversion(IFile file) {
		String conv = getCharConversion(file);
		return conv != null && !conv.equals(ProjectProperties.CHAR_CONVERSION_DEFAULT);
	}

	/** @return the file the link points to */
	public static String getRawLoc(IFile file) {
		return file.getRawLocation() == null ? file.getLocation().toOSString() : file.getRawLocation().toOSString();
	}

	// ---------------------------------------------------------------- hosts and projects

	/** @return the open OS 2200 projects that use the host account of this name */
	public static List<String> getProjListOfHost(String hostName) {
		List<String> list = new ArrayList<String>();
		for (IProject project : ResourcesPlugin.getWorkspace().getRoot().getProjects()) {
			try {
				if (project.isOpen() && project.hasNature(NATURE_ID)
						&& hostName != null && hostName.equals(properties(project).getProperty(ProjectProperties.LOGIN_PREF_NODE))) {
					list.add(project.getName());
				}
			} catch (CoreException e) {
				OS2200CorePlugin.logger.error(e.getMessage(), e);
			}
		}
		return list;
	}

	public static List<String> getProjListFromAssociatedHost(HostAccount hostAccount) {
		List<String> list = new ArrayList<String>();
		for (LoginAccount la : LoginAccount.getLoginAccounts()) {
			if (la.getHostAccount() == hostAccount) {
				list.addAll(getProjListOfHost(la.getName()));
			}
		}
		return list;
	}

	/**
	 * Called when a project of the host was made or deleted. The lists of getProjListOfHost are
	 * read from the workspace each time, so there is nothing to keep; the change is logged.
	 */
	public static void updateHostProjMap(String hostName, String projectName) {
		OS2200CorePlugin.logger.debug("projects of " + hostName + " changed: " + projectName);
	}

	public static void setUiPluginExecuted(boolean executed) {
		uiPluginExecuted = executed;
	}

	/**
	 * Connects the file share of the project's host.
	 * 
	 * @param showError tell the user when it fails
	 * @return 0 when connected, else the error number (see OS2200FileInterface.getConnectErrorMsg)
	 */
	public static long connectOS2200(IProject project, boolean showError) throws CoreException {
		Properties props = getProperties(project);
		LoginAccount la = LoginAccount.getLoginAccount(props.getProperty(ProjectProperties.LOGIN_PREF_NODE));
		long rc = la == null ? OS2200FileInterface.NO_HOST_ACCOUNT
				: OS2200FileInterface.connectCifs(la.getHostAccount(), getShareName(props), showError);
		try {
			project.setPersistentProperty(OS2200ArchitectureConstant.IS_CONNECTED, String.valueOf(rc == 0));
		} catch (CoreException e) {
			OS2200CorePlugin.logger.debug(e.getMessage());
		}
		return rc;
	}

	// ---------------------------------------------------------------- project set-up

	/** Gives the description the OS 2200 nature and the OS2200Builder. */
	public static void setBuilder(IProject project, IProjectDescription description) {
		String[] natures = description.getNatureIds();
		boolean hasNature = false;
		for (String n : natures) {
			hasNature |= NATURE_ID.equals(n);
		}
		if (!hasNature) {
			String[] more = new String[natures.length + 1];
			System.arraycopy(natures, 0, more, 0, natures.length);
			more[natures.length] = NATURE_ID;
			description.setNatureIds(more);
		}
		ICommand[] commands = description.getBuildSpec();
		for (ICommand c : commands) {
			if (BUILDER_ID.equals(c.getBuilderName())) {
				return;
			}
		}
		ICommand command = description.newCommand();
		command.setBuilderName(BUILDER_ID);
		ICommand[] more = new ICommand[commands.length + 1];
		System.arraycopy(commands, 0, more, 0, commands.length);
		more[commands.length] = command;
		description.setBuildSpec(more);
	}

	/** Creates the project at the location (null: in the workspace) and opens it. */
	public static void finishProject(IProject project, Path location, IProjectDescription description,
			NullProgressMonitor monitor) throws CoreException {
		description.setLocation(location);
		if (!project.exists()) {
			project.create(description, monitor);
		}
		if (!project.isOpen()) {
			project.open(monitor);
		}
	}

	// ---------------------------------------------------------------- links

	/**
	 * Links the elements into the project. Each link points at the element's file in the cache;
	 * an element not cached yet gets an empty placeholder there, downloaded when first opened.
	 */
	public static void addLinks(IProject project, List<ElementSelectionObject> elements, IProgressMonitor monitor)
			throws CoreException {
		String cifsDir = OS2200FileInterface.getCIFSDir(project);
		if (cifsDir == null) {
			throw new CoreException(new Status(IStatus.ERROR, OS2200CorePlugin.PLUGIN_ID,
					Messages.getString("OS2200FileInterface.noHostAccount")));
		}
		Path cacheDir = TDECoreUtilities.getFullProjectpath(new Path(cifsDir));
		synchronized (linkNotes) {
			linkNotes.clear();
		}
		monitor.beginTask("", elements.size());
		for (ElementSelectionObject eso : elements) {
			String linkName = eso.linkName == null || eso.linkName.length() == 0 ? eso.elementName : eso.linkName;
			IFile link = project.getFile(linkName);
			if (!link.exists()) {
				String remote = cifsDir + "\\" + eso.elementName;
				File local = cacheDir.append(eso.elementName).toFile();
				boolean placeholder = !local.exists();
				if (placeholder) {
					try {
						TDECoreUtilities.getInstance().createUnInitializedFile(new File(remote), local);
					} catch (IOException e) {
						OS2200CorePlugin.logger.error(e.getMessage(), e);
						continue;
					}
				}
				link.createLink(new Path(local.getAbsolutePath()), IResource.ALLOW_MISSING_LOCAL, null);
				link.setPersistentProperty(OS2200ArchitectureConstant.ZEROKB_FILE, String.valueOf(placeholder));
				if (eso.elementType != null && eso.elementType.length() > 0) {
					new ProjectProperties().setPropertyFor(link, ProjectProperties.ELT_TYPE, eso.elementType);
				}
				if (eso.ConvName != null && !eso.ConvName.equals(ProjectProperties.CHAR_CONVERSION_DEFAULT)) {
					new ProjectProperties().setPropertyFor(link, ProjectProperties.CHAR_CONVERSION, eso.ConvName);
				}
				synchronized (linkNotes) {
					linkNotes.add(linkName);
				}
			}
			monitor.worked(1);
		}
		monitor.done();
	}

	/** Makes the project's links exactly these elements. */
	public static void setLinks(IProject project, ArrayList<ElementSelectionObject> elements, IProgressMonitor monitor)
			throws CoreException {
		List<String> keep = new ArrayList<String>();
		for (ElementSelectionObject eso : elements) {
			keep.add(eso.linkName == null || eso.linkName.length() == 0 ? eso.elementName : eso.linkName);
		}
		for (IResource member : project.members()) {
			if (member instanceof IFile && member.isLinked() && !keep.contains(member.getName())) {
				member.delete(true, monitor);
			}
		}
		addLinks(project, elements, monitor);
	}

	/** @return the project's links: element name (the cached file), link name, conversion; none before it is made */
	public static ArrayList<ElementSelectionObject> getLinks(IProject project) throws CoreException {
		ArrayList<ElementSelectionObject> links = new ArrayList<ElementSelectionObject>();
		for (IResource member : project.exists() ? project.members() : new IResource[0]) {
			if (member instanceof IFile && member.isLinked()) {
				IFile file = (IFile) member;
				String conv = getCharConversion(file);
				links.add(new ElementSelectionObject(file.getRawLocation().lastSegment(), file.getName(), "",
						file.getRawLocation().lastSegment(), conv == null ? ProjectProperties.CHAR_CONVERSION_DEFAULT : conv));
			}
		}
		return links;
	}

	/** Shows the user the links the last addLinks made. */
	public static void displayLinkNotes() {
		final String notes;
		synchronized (linkNotes) {
			if (linkNotes.isEmpty()) {
				return;
			}
			notes = String.join("\n", linkNotes);
			linkNotes.clear();
		}
		if (PlatformUI.isWorkbenchRunning()) {
			Display.getDefault().asyncExec(new Runnable() {
				public void run() {
					MessageDialog.openInformation(Display.getDefault().getActiveShell(),
							Messages.getString("OS2200ProjectUpdate.linkNotes"), notes);
				}
			});
		}
	}

	/**
	 * Deletes a linked element from the host and its link; the caller deletes the cached copy.
	 * 
	 * @param allVersions unused on a file share: an element file holds one version
	 * @return 0 when deleted, else the connect error number, or -1 when the host file stays
	 */
	public static long deleteFileFromOS2200Project(IFile file, boolean allVersions) throws CoreException {
		long rc = connectOS2200(file.getProject(), false);
		if (rc != 0) {
			return rc;
		}
		String local = getRawLoc(file);
		String remote = TDECoreUtilities.getCIFSPathFromFilePath(local);
		if (remote != null) {
			File host = TDECoreUtilities.toHostFile(remote);
			if (host.exists() && !host.delete()) {
				return -1;
			}
		}
		file.delete(true, null);
		return 0;
	}

	// ---------------------------------------------------------------- markers

	/** @return the attributes of the file's problem markers */
	public static ArrayList<Map> saveMarkers(IFile file) throws CoreException {
		ArrayList<Map> marks = new ArrayList<Map>();
		if (file.exists()) {
			for (IMarker marker : file.findMarkers(IMarker.PROBLEM, true, IResource.DEPTH_ZERO)) {
				marks.add(new HashMap<String, Object>(marker.getAttributes()));
			}
		}
		return marks;
	}

	/** Puts problem markers with these attributes on the file. */
	public static void copyMarks(ArrayList<Map> marks, IFile file) throws CoreException {
		if (marks == null) {
			return;
		}
		for (Map attributes : marks) {
			file.createMarker(IMarker.PROBLEM).setAttributes(attributes);
		}
	}
}
