package com.fenrenix.jai.core;

import com.fenrenix.tde.core.OS2200CorePlugin;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IPackageFragment;
import org.eclipse.jdt.core.JavaModelException;

/**
 * Base of the generators that build a class from a text template beside the subclass: the template
 * text is read into strClassContent and its placeholders are replaced.
 */
public class BuildModule {

	IProject pMod;
	IJavaProject jMod;
	IPackageFragment packFrag;
	String newClassName;
	String jarLocation;
	String strClassContent;

	/** The named template resource (relative to the runtime class), or null if it cannot be read. */
	public String readInTemplate(String fileTempName) {
		try (InputStream in = getClass().getResourceAsStream(fileTempName)) {
			return in == null ? null : new String(in.readAllBytes(), StandardCharsets.UTF_8);
		} catch (IOException e) {
			OS2200CorePlugin.logger.error("Fenrenix Internal Error", e); //$NON-NLS-1$
			return null;
		}
	}

	/** Reads the templates into strClassContent. */
	void readInTemplates() {
	}

	/**
	 * Fills the template and writes the class into the package; the jar goes on the build path.
	 * A missing template is logged and nothing is written.
	 */
	public void build(IProgressMonitor monitor) throws JavaModelException {
		readInTemplates();
		if (strClassContent == null) {
			OS2200CorePlugin.logger.error("No template for class " + newClassName); //$NON-NLS-1$
			return;
		}
		modifyMods();
		packFrag.createCompilationUnit(newClassName + ".java", strClassContent, true, monitor); //$NON-NLS-1$
		if (jarLocation != null && !jarLocation.isEmpty()) {
			JavaClasspathHandler.addLibToClasspath(jarLocation, jMod, new Path(jarLocation).lastSegment());
		}
	}

	/** Replaces the class name and package placeholders. */
	void modifyMods() {
		strClassContent = strClassContent.replace("%className", newClassName); //$NON-NLS-1$
		strClassContent = strClassContent.replace("%package", packFrag == null ? "" : packFrag.getElementName()); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
