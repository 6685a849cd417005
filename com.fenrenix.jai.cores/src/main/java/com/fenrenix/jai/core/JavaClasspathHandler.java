package com.fenrenix.jai.core;

import com.fenrenix.tde.core.OS2200CorePlugin;
import com.sun.mirror.declaration.Declaration;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.launching.IVMInstall;
import org.eclipse.jdt.launching.IVMInstallType;
import org.eclipse.jdt.launching.JavaRuntime;
import org.eclipse.jdt.launching.VMStandin;

/**
 * Build path helpers of the JAI tools: jars by name on a project's classpath, classpath variables,
 * and the JRE the workbench runs on.
 */
public class JavaClasspathHandler {

	private JavaClasspathHandler() {
	}

	/** Registers the JRE the workbench runs on as the default JRE when none is set. */
	public static void setJREs() {
		if (JavaRuntime.getDefaultVMInstall() != null) {
			return;
		}
		File home = new File(System.getProperty("java.home")); //$NON-NLS-1$
		IVMInstallType type = JavaRuntime.getVMInstallType("org.eclipse.jdt.internal.debug.ui.launcher.StandardVMType"); //$NON-NLS-1$
		if (type == null || !type.validateInstallLocation(home).isOK()) {
			return;
		}
		VMStandin standin = new VMStandin(type, "jre" + System.currentTimeMillis()); //$NON-NLS-1$
		standin.setName(home.getName());
		standin.setInstallLocation(home);
		IVMInstall vm = standin.convertToRealVM();
		try {
			JavaRuntime.setDefaultVMInstall(vm, new NullProgressMonitor());
		} catch (CoreException e) {
			OS2200CorePlugin.logger.error("Setting the default JRE failed", e); //$NON-NLS-1$
		}
	}

	/** The project holding the source file of the declaration, or null. */
	public static IProject findProject(Declaration decl) {
		File file = decl.getPosition().file();
		IFile[] files = JAICorePlugin.getWorkspace().getRoot().findFilesForLocationURI(file.toURI());
		return files.length == 0 ? null : files[0].getProject();
	}

	/** A variable path (VAR/rest) made absolute. */
	public static IPath cvToAbs(IPath path) {
		IPath resolved = JavaCore.getResolvedVariablePath(path);
		return resolved == null ? path : resolved;
	}

	/** The path as VAR/rest if a classpath variable points to a folder holding it; else null. */
	public static IPath getEclipseBasedPath(Path path) {
		for (String name : JavaCore.getClasspathVariableNames()) {
			IPath varPath = JavaCore.getClasspathVariable(name);
			if (varPath != null && varPath.isAbsolute() && varPath.isPrefixOf(path) && !varPath.equals(path)) {
				return new Path(name).append(path.removeFirstSegments(varPath.segmentCount()).setDevice(null));
			}
		}
		return null;
	}

	public static IPath findLibPathInClasspath(IJavaProject javaProject, String jarName) {
		try {
			for (IClasspathEntry entry : javaProject.getRawClasspath()) {
				if ((entry.getEntryKind() == IClasspathEntry.CPE_LIBRARY || entry.getEntryKind() == IClasspathEntry.CPE_VARIABLE)
						&& jarName.equalsIgnoreCase(entry.getPath().lastSegment())) {
					return entry.getPath();
				}
			}
		} catch (JavaModelException e) {
			JAICorePlugin.log(e);
		}
		return null;
	}

	/** The source folder entry named srcName (a project-relative path), or null. */
	public static IClasspathEntry findSrcInClasspath(IJavaProject javaProject, String srcName) {
		IPath wanted = javaProject.getProject().getFullPath().append(srcName);
		try {
			for (IClasspathEntry entry : javaProject.getRawClasspath()) {
				if (entry.getEntryKind() == IClasspathEntry.CPE_SOURCE && entry.getPath().equals(wanted)) {
					return entry;
				}
			}
		} catch (JavaModelException e) {
			JAICorePlugin.log(e);
		}
		return null;
	}

	/** Puts the jar on the build path: a VAR/rest path as a variable entry, else as a library. */
	public static void addJarToClasspath(IPath path, IJavaProject javaProject, String jarName) {
		boolean variable = !path.isAbsolute() && path.segmentCount() > 1 && JavaCore.getClasspathVariable(path.segment(0)) != null;
		setEntry(javaProject, jarName, variable ? JavaCore.newVariableEntry(path, null, null)
				: JavaCore.newLibraryEntry(path, null, null));
	}

	public static void addLibToClasspath(String path, IJavaProject javaProject, String jarName) {
		setEntry(javaProject, jarName, JavaCore.newLibraryEntry(new Path(path), null, null));
	}

	public static void addVarToClasspath(String path, IJavaProject javaProject, String jarName) {
		setEntry(javaProject, jarName, JavaCore.newVariableEntry(new Path(path), null, null));
	}

	/** Replaces the library or variable entry of the jar name (if any) by the new entry. */
	private static void setEntry(IJavaProject javaProject, String jarName, IClasspathEntry newEntry) {
		try {
			List<IClasspathEntry> entries = new ArrayList<IClasspathEntry>();
			for (IClasspathEntry entry : javaProject.getRawClasspath()) {
				if (entry.equals(newEntry)) {
					return;
				}
				if (!((entry.getEntryKind() == IClasspathEntry.CPE_LIBRARY || entry.getEntryKind() == IClasspathEntry.CPE_VARIABLE)
						&& jarName.equalsIgnoreCase(entry.getPath().lastSegment()))) {
					entries.add(entry);
				}
			}
			entries.add(newEntry);
			javaProject.setRawClasspath(entries.toArray(new IClasspathEntry[0]), new NullProgressMonitor());
		} catch (JavaModelException e) {
			JAICorePlugin.log(e);
		}
	}

	/** Copies the file of that name from the root of this plug-in into the project, if not there yet. */
	public static void addFileToProject(IProject project, String fileName) {
		IFile target = project.getFile(fileName);
		File source = new File(JAICorePlugin.pluginPath(fileName));
		if (target.exists() || !source.isFile()) {
			return;
		}
		try (InputStream in = new FileInputStream(source)) {
			target.create(in, true, new NullProgressMonitor());
		} catch (IOException | CoreException e) {
			JAICorePlugin.log(e);
		}
	}
}
