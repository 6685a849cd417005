package com.fenrenix.jai.core;

import java.io.ByteArrayInputStream;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.launching.JavaRuntime;

/**
 * A DMS class project: a Java project holding the class os2200annotepkg.DMSClassName annotated
 * with DMS; building it runs the DMS class builder (DMSProcessor).
 */
public class DMSClassProject {

	/** Name of the annotated class; its compiled class tells DMSProcessor when the project was built. */
	public static final String DMSClassName = "DMSClassBuild"; //$NON-NLS-1$

	private DMSClassProject() {
	}

	/** Creates and opens the project with a src folder, the DMS class folder as a source folder, and the annotated class. */
	public static IProject create(String projectName, String schemaXml, String dmsFolder, String classBuildJar,
			String dmsJar, IProgressMonitor monitor) throws CoreException {
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(projectName);
		if (!project.exists()) {
			project.create(monitor);
		}
		project.open(monitor);
		IProjectDescription description = project.getDescription();
		description.setNatureIds(new String[] { JavaCore.NATURE_ID });
		project.setDescription(description, monitor);
		IJavaProject javaProject = JavaCore.create(project);
		IFolder src = project.getFolder("src"); //$NON-NLS-1$
		if (!src.exists()) {
			src.create(true, true, monitor);
		}
		IFolder dms = project.getFolder(dmsFolder);
		if (!dms.exists()) {
			dms.create(true, true, monitor);
		}
		javaProject.setRawClasspath(new IClasspathEntry[] { JavaCore.newSourceEntry(src.getFullPath()),
				JavaCore.newSourceEntry(dms.getFullPath()),
				JavaRuntime.getDefaultJREContainerEntry(),
				JavaCore.newLibraryEntry(new Path(JAICorePlugin.pluginPath("JAICore.jar")), null, null) }, //$NON-NLS-1$
				project.getFolder("bin").getFullPath(), monitor); //$NON-NLS-1$
		IFolder pkg = src.getFolder("os2200annotepkg"); //$NON-NLS-1$
		if (!pkg.exists()) {
			pkg.create(true, true, monitor);
		}
		String source = "package os2200annotepkg;\n\nimport com.fenrenix.jai.core.DMS;\n\n" //$NON-NLS-1$
				+ "@DMS(schemaxml = \"" + esc(schemaXml) + "\", dmsfolder = \"" + esc(dmsFolder) //$NON-NLS-1$ //$NON-NLS-2$
				+ "\", dmsclassbuildjar = \"" + esc(classBuildJar) + "\", dmsjar = \"" + esc(dmsJar) + "\")\n" //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				+ "public class " + DMSClassName + " {\n}\n"; //$NON-NLS-1$ //$NON-NLS-2$
		IFile file = pkg.getFile(DMSClassName + ".java"); //$NON-NLS-1$
		if (file.exists()) {
			file.setContents(new ByteArrayInputStream(source.getBytes()), true, false, monitor);
		} else {
			file.create(new ByteArrayInputStream(source.getBytes()), true, monitor);
		}
		return project;
	}

	private static String esc(String text) {
		return text.replace("\\", "\\\\").replace("\"", "\\\""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
	}
}
