package com.fenrenix.jai.core;

import com.fenrenix.os2200.i18nSupport.Messages;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.jdt.core.ClasspathContainerInitializer;
import org.eclipse.jdt.core.IClasspathContainer;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;

/**
 * Initialize the classpath container for the TIPra classpath container.
 */
public class TIPraClasspathContainerInitializer extends ClasspathContainerInitializer {

	/**
	 * The initializer responds only to this container path, and the same path is used for the
	 * entry added to projects.
	 */
	public static final IPath CONTAINER_PATH = 
		new Path("com.fenrenix.tip.plugin.container/DTPRA_LIBRARY"); //$NON-NLS-1$
	/**
	 * A single shared container is built when the class loads, so the jar paths are resolved once
	 * for all projects.
	 */
	public static final TIPraClasspathContainer TIPRA_CLASSPATH_CONTAINER = 
		new TIPraClasspathContainer(CONTAINER_PATH);
	public static final IClasspathEntry DTPRA_CLASSPATH_ENTRY = 
		JavaCore.newContainerEntry(CONTAINER_PATH);

	public void initialize(IPath containerPathParam, IJavaProject project) throws CoreException {
		// Requests for any other container path are ignored.
		if (CONTAINER_PATH.equals(containerPathParam)) {
			try {
				JavaCore.setClasspathContainer(CONTAINER_PATH,
						new IJavaProject[] { project },
						new IClasspathContainer[] { TIPRA_CLASSPATH_CONTAINER },
						null);
			}
			catch (JavaModelException e) {
				throw e;
			}
		}
	}

	/**
	 * adds the dtpra.jar classpath container to the given Java project.
	 * 
	 * @param javaProject
	 *            the Java project to which the TIPra container should be added
	 * @param monitor
	 *            the progress monitor
	 */

	public static void addDtpraJarToClasspath(IJavaProject javaProject,
			IProgressMonitor monitor) {

		SubMonitor progress = SubMonitor.convert(monitor,
				Messages.getString("TIPraClasspathContainerInitializer_Adding_TIPra_jar_progress"), //$NON-NLS-1$
				100);
		try {
			IClasspathEntry[] currentClasspath = javaProject.getRawClasspath();

			// Ensure container does not already exist
			for (int i = 0; i < currentClasspath.length; i++) {
				// An entry with the same kind and path already present means nothing is changed.
				if (DTPRA_CLASSPATH_ENTRY.getEntryKind() == currentClasspath[i]
						.getEntryKind()
						&& DTPRA_CLASSPATH_ENTRY.getPath().equals(
								currentClasspath[i].getPath())) {
					progress.setWorkRemaining(0);
					return;
				}
			}
			
			// Add container to classpath - last action for composite
			progress.worked(25);
			// The container is placed first, ahead of all existing entries, so its jars come
			// before the others on the classpath.
			IClasspathEntry[] updatedClasspath = new IClasspathEntry[currentClasspath.length + 1];
			/*
			 * insert at the beginning of the list the classpath container entry
			 * with an empty source project
			 */
			updatedClasspath[0] = DTPRA_CLASSPATH_ENTRY;

			// append the rest of the paths
			System.arraycopy(currentClasspath, 0, updatedClasspath, 1,
					currentClasspath.length);

			javaProject.setRawClasspath(updatedClasspath,
					progress.newChild(75, 0));

		} catch (JavaModelException e) {
			JavaCore.getPlugin().getLog().log(e.getStatus());
		}
		// This runs after success and after a JavaModelException, which is not passed to the
		// caller. The monitor is completed either way.
		progress.setWorkRemaining(0);
	}
}
