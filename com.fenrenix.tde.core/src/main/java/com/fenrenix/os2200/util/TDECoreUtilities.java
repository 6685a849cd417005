package com.fenrenix.os2200.util;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.osgi.framework.Bundle;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.tde.core.OS2200CorePlugin;

/**
 * The local cache of host elements and the copies between it and the host's file share.
 * <p>
 * A host file is named by its UNC path {@code \\<host>\<share>\<QUAL>\<FILE>\<ELT>[.<VER>]} (or
 * {@code \\<host>\<share>\<ELT>} on a named share). Its cached copy is
 * {@code <cache>/<host>/<share>/...} with the same rest. Each cached directory keeps the names of
 * the host directory's elements in {@code .metaTOC}. A cached element not yet downloaded is an
 * empty file whose modification time is 0. After a copy both files carry the same modification
 * time, and a FileInfo records it.
 * <p>
 * Where Java cannot open UNC paths (any system but Windows), the setting {@value #SHARE_ROOT_PROPERTY}
 * (system property, or environment variable OS2200_SHARE_ROOT) names a local folder that stands for
 * every host's shares: {@code \\<host>\<share>\rest} is opened as {@code <root>/<share>/rest}, the
 * share, QUAL and FILE folders found in any case (as share names match on Windows). Unset, the path
 * is used as it is.
 */
public class TDECoreUtilities {

	static final String SHARE_ROOT_PROPERTY = "os2200.share.root";
	static final String CACHE_ROOT_PROPERTY = "os2200.cache.root";
	static final String META_TOC = ".metaTOC";
	private static final String UNC = "\\\\";

	private static TDECoreUtilities instance;

	private final Map<String, FileInfo> fileInfos = new ConcurrentHashMap<String, FileInfo>();

	public static synchronized TDECoreUtilities getInstance() {
		if (instance == null) {
			instance = new TDECoreUtilities();
		}
		return instance;
	}

	// ---------------------------------------------------------------- paths

	/** @return the segments of a UNC path (host, share, ...), or null for another path */
	static String[] uncSegments(String path) {
		if (path == null) {
			return null;
		}
		int at = path.indexOf(UNC);
		if (at < 0) {
			at = path.startsWith("//") ? 0 : -1;
		}
		if (at < 0) {
			return null;
		}
		List<String> segs = new ArrayList<String>(Arrays.asList(path.substring(at).split("[\\\\/]+")));
		segs.removeIf(String::isEmpty);
		return segs.size() >= 2 ? segs.toArray(new String[segs.size()]) : null;
	}

	private static String shareRoot() {
		String root = System.getProperty(SHARE_ROOT_PROPERTY);
		if (root == null || root.length() == 0) {
			root = System.getenv("OS2200_SHARE_ROOT");
		}
		return root == null || root.length() == 0 ? null : root;
	}

	/**
	 * @return the file to open for a host path: the same path, or its place under the share root
	 */
	public static File toHostFile(String path) {
		String root = shareRoot();
		String[] segs = uncSegments(path);
		if (root == null || segs == null) {
			return new File(path);
		}
		File f = new File(root);
		for (int i = 1; i < segs.length; i++) {
			f = i <= 3 ? childInAnyCase(f, segs[i]) : new File(f, segs[i]);
		}
		return f;
	}

	/** @return the entry of a folder that has the name in any case, else the name as given */
	private static File childInAnyCase(File dir, String name) {
		String[] names = new File(dir, name).exists() ? null : dir.list();
		for (String n : names == null ? new String[0] : names) {
			if (n.equalsIgnoreCase(name)) {
				return new File(dir, n);
			}
		}
		return new File(dir, name);
	}

	static File cacheRoot() {
		String root = System.getProperty(CACHE_ROOT_PROPERTY);
		if (root != null && root.length() > 0) {
			return new File(root);
		}
		OS2200CorePlugin plugin = OS2200CorePlugin.getDefault();
		if (plugin != null) {
			return plugin.getStateLocation().append("cache").toFile();
		}
		return new File(System.getProperty("java.io.tmpdir"), "os2200cache");
	}

	/** @return the cache file or folder of a UNC path */
	static File cacheFileOf(String unc) {
		File f = cacheRoot();
		for (String seg : uncSegments(unc)) {
			f = new File(f, seg);
		}
		return f;
	}

	/**
	 * @return the UNC path of a cache file; a UNC path as it is; null for any other file
	 */
	public static String getCIFSPathFromFilePath(String filePath) {
		if (filePath == null) {
			return null;
		}
		if (uncSegments(filePath) != null && filePath.indexOf(UNC) >= 0) {
			return filePath.substring(filePath.indexOf(UNC));
		}
		String root = cacheRoot().getAbsolutePath() + File.separator;
		String abs = new File(filePath).getAbsolutePath();
		if (!abs.startsWith(root) || abs.length() == root.length()) {
			return null;
		}
		return UNC + abs.substring(root.length()).replace(File.separatorChar, '\\');
	}

	/**
	 * The cache folder of a host folder, with its table of contents brought up to date from the host
	 * when the host folder can be read.
	 */
	public static Path getFullProjectpath(IPath cifsDir) {
		String unc = cifsDir.toString();
		if (uncSegments(unc) == null) {
			return new Path(unc);
		}
		File local = cacheFileOf(unc);
		local.mkdirs();
		File host = toHostFile(unc);
		String[] names = host.list();
		if (names != null) {
			List<String> elements = new ArrayList<String>();
			for (String name : names) {
				if (new File(host, name).isFile()) {
					elements.add(name);
				}
			}
			java.util.Collections.sort(elements);
			try {
				Files.write(new File(local, META_TOC).toPath(), elements, StandardCharsets.UTF_8);
			} catch (IOException e) {
				OS2200CorePlugin.logger.error(e.getMessage(), e);
			}
		}
		return new Path(local.getAbsolutePath());
	}

	/** @return the element names in a cache folder's table of contents; empty when it has none */
	public static List<String> readTOC(File cacheDir) {
		File toc = new File(cacheDir, META_TOC);
		List<String> names = new ArrayList<String>();
		if (toc.isFile()) {
			try {
				for (String line : Files.readAllLines(toc.toPath(), StandardCharsets.UTF_8)) {
					if (line.trim().length() > 0) {
						names.add(line.trim());
					}
				}
			} catch (IOException e) {
				OS2200CorePlugin.logger.error(e.getMessage(), e);
			}
		}
		return names;
	}

	/**
	 * @return the OS 2200 name of a host or cache path: QUAL*FILE.ELT/VER for an element,
	 *         QUAL*FILE. for a file, ELT/VER for an element of a named share; any other path as it is
	 */
	public static String getOS2200FormatfromCachePath(String path) {
		String[] segs = uncSegments(getCIFSPathFromFilePath(path));
		if (segs == null) {
			return path;
		}
		switch (segs.length) {
		case 3:
			return segs[2].replace('.', '/');
		case 4:
			return segs[2] + "*" + segs[3] + ".";
		case 5:
			return segs[2] + "*" + segs[3] + "." + segs[4].replace('.', '/');
		default:
			return path;
		}
	}

	public static String getOS2200FormatfromCachePath(IPath path) {
		return getOS2200FormatfromCachePath(path.toOSString());
	}

	public static String getOS2200Path(String filePath) {
		return getOS2200FormatfromCachePath(filePath);
	}

	/** @return the folder (or jar) the bundle is installed in */
	public static IPath getPluginDirectoryPath(String bundleId) {
		Bundle bundle = Platform.getBundle(bundleId);
		try {
			if (bundle != null) {
				return new Path(FileLocator.getBundleFile(bundle).getAbsolutePath()).addTrailingSeparator();
			}
		} catch (IOException e) {
			OS2200CorePlugin.logger.error(e.getMessage(), e);
		}
		return new Path("");
	}

	// ---------------------------------------------------------------- cache state

	/** @return true when the local copy is still the empty placeholder of a host element */
	public static boolean isUnInitializedFile(IFile file) {
		try {
			String zero = file.getPersistentProperty(OS2200ArchitectureConstant.ZEROKB_FILE);
			if (zero != null) {
				return Boolean.parseBoolean(zero);
			}
		} catch (CoreException e) {
			OS2200CorePlugin.logger.debug(e.getMessage());
		}
		return file.getRawLocation() != null && isUnInitializedFile(file.getRawLocation().toOSString());
	}

	public static boolean isUnInitializedFile(String localPath) {
		return toHostFile(localPath).lastModified() == 0L;
	}

	/** @return true when the local copy and the host file have the same content */
	public static boolean isPhysicallyInSync(File localFile) {
		String unc = getCIFSPathFromFilePath(localFile.getAbsolutePath());
		if (unc == null) {
			return true;
		}
		File host = toHostFile(unc);
		try {
			return host.isFile() && localFile.isFile()
					&& Arrays.equals(Files.readAllBytes(host.toPath()), Files.readAllBytes(localFile.toPath()));
		} catch (IOException e) {
			return false;
		}
	}

	public static boolean isPhysicallyInSync(IFile file) {
		return file.getRawLocation() != null && isPhysicallyInSync(file.getRawLocation().toFile());
	}

	/**
	 * Deletes a file, or a folder with all it holds.
	 * 
	 * @return false when there was nothing to delete
	 * @throws IOException when something could not be deleted
	 */
	public static boolean delete(File file) throws IOException {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		return Files.deleteIfExists(file.toPath());
	}

	public static boolean makedir(Path dir) {
		File f = dir.toFile();
		return f.isDirectory() || f.mkdirs();
	}

	// ---------------------------------------------------------------- file infos and copies

	/** @return what is known of a local file's host copy, or null */
	public FileInfo getFileInfo(String localPath) {
		FileInfo info = fileInfos.get(localPath);
		if (info == null) {
			String unc = getCIFSPathFromFilePath(localPath);
			File local = new File(localPath);
			// A cached element from an earlier session: its time is the time of its last copy.
			if (unc != null && local.isFile() && !localPath.startsWith(UNC)) {
				info = new FileInfo(localPath, unc, local.lastModified(), local.lastModified());
				addFileInfo(info);
			}
		}
		return info;
	}

	public void addFileInfo(FileInfo info) {
		fileInfos.put(info.getLocalFile(), info);
	}

	/** Records the present state of a cached element as in step with the host. */
	public void monitor(String localPath) {
		String unc = getCIFSPathFromFilePath(localPath);
		if (unc != null) {
			addFileInfo(new FileInfo(localPath, unc, new File(localPath).lastModified(), toHostFile(unc).lastModified()));
		}
	}

	/** Makes the empty placeholder of a host element in the cache. */
	public void createUnInitializedFile(File remote, File local) throws IOException {
		local.getParentFile().mkdirs();
		if (!local.exists()) {
			local.createNewFile();
		}
		local.setLastModified(0L);
		addFileInfo(new FileInfo(local.getPath(), remote.getPath(), 0L, toHostFile(remote.getPath()).lastModified()));
	}

	/**
	 * Copies a file, gives the copy the source's modification time and records the pair.
	 * 
	 * @return "" on success, else the error text
	 */
	private String copy(File from, File to, String local, String remote) {
		try {
			if (to.getParentFile() != null) {
				to.getParentFile().mkdirs();
			}
			Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
			long time = from.lastModified();
			to.setLastModified(time);
			addFileInfo(new FileInfo(local, remote, time, time));
			return "";
		} catch (IOException e) {
			OS2200CorePlugin.logger.error(e.getMessage(), e);
			String text = e.getMessage();
			return text == null || text.length() == 0 ? Messages.getString("TDECoreUtilities.copyFailed", from.getPath()) : text;
		}
	}

	/** Copies a host file into the cache (or any local file). */
	public String copyToLocal(File remote, File local) {
		return copy(toHostFile(remote.getPath()), local, local.getPath(), remote.getPath());
	}

	public String copyToLocal(File remote, File local, IProgressMonitor monitor) {
		return copyToLocal(remote, local);
	}

	/** Copies a local file onto the host. */
	public String copyToHost(File local, File remote) {
		return copy(local, toHostFile(remote.getPath()), local.getPath(), remote.getPath());
	}

	public String copyToHost(File local, File remote, IProgressMonitor monitor) {
		return copyToHost(local, remote);
	}

	/**
	 * @param direction 1 copies the local file onto the host, any other value the host file into
	 *            the local one
	 */
	public String initiateCopying(File remote, File local, int direction) {
		return direction == 1 ? copyToHost(local, remote) : copyToLocal(remote, local);
	}

	/**
	 * Downloads the host element of a placeholder.
	 * 
	 * @param warnIfLocked whether a caller will tell the user of a held file
	 * @return "" on success, else the error text
	 */
	public String downloadingUnInitializedElement(IFile file, boolean warnIfLocked) {
		String local = file.getRawLocation().toOSString();
		String unc = getCIFSPathFromFilePath(local);
		if (unc == null) {
			return Messages.getString("TDECoreUtilities.notHostElement", file.getName());
		}
		String result = copyToLocal(new File(unc), new File(local));
		try {
			if (result.length() == 0) {
				file.setPersistentProperty(OS2200ArchitectureConstant.ZEROKB_FILE, "False");
				file.setPersistentProperty(OS2200ArchitectureConstant.SYNC_FILE, "True");
			} else if (!warnIfLocked) {
				OS2200CorePlugin.logger.warn(result);
			}
		} catch (CoreException e) {
			OS2200CorePlugin.logger.error(e.getMessage(), e);
		}
		return result;
	}
}
