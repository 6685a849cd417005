package com.fenrenix.jai.core;

import com.sun.mirror.apt.AnnotationProcessorEnvironment;
import com.sun.mirror.apt.Messager;
import com.sun.mirror.declaration.Declaration;
import com.sun.mirror.util.SourcePosition;
import com.fenrenix.tde.core.OS2200CorePlugin;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.osgi.util.NLS;

/*  The LIBProcessor handles the LIB annotation:
 * 	the libraries named in the annotation are checked and, where they are
 *  not already on the classpath with the same path, added to the classpath
 *  of the annotated file's project.
 */

public class LIBProcessor extends JAIAnnotationProcessor{

	/**
	 * These names must match LIB's element names, because handleAnnotation matches values by
	 * simple name.
	 */
	static final String OS2200Path = "OS2200Path";
	static final String J2EEPath = "J2EEPath";
	static final String los2200 = "os2200.jar";
	static final String lj2ee = "j2ee.jar";
	static final String BogusPath = "BogPath";
	static final String lboguspath = "bogpath.jar";

	public LIBProcessor(AnnotationProcessorEnvironment env) {
		super(env);
		// Tells MasterProcessor which annotation this processor gathers.
		rootClass = LIB.class;
	}

	/**
	 * Checks that a LIB annotation exists and that the path named by libName is set,
	 * ends with libEnd and exists.
	 */
	public boolean checkTheLib(String libName, String libEnd, SourcePosition callSP) {
		// With no LIB at all, the error is reported at callSP, the caller's position. Otherwise
		// the checks short-circuit, so only the first failing check reports.
		boolean goodtogo = true;
		if (myRoots.size() < 1) {
			_msgr.printError(callSP,
					com.fenrenix.os2200.i18nSupport.Messages.getString("NoLibSpec"));

			return false;
		}
		goodtogo = goodtogo && checkIsSet(libName, libEnd);
		goodtogo = goodtogo && checkIsCorrect(libName, libEnd);
		goodtogo = goodtogo && checkExists(libName, libEnd);

		return goodtogo;
	}

	/**
	 * true if the specific path, libName is set. Checked with libEnd
	 * 
	 * @param libName - the element holding the path
	 * @param libEnd - the library file name, used in the error message
	 * @return true if the path is set
	 */
	public boolean checkIsSet(String libName, String libEnd) {

		OS2200CorePlugin.logger.debug("checkIsSet: " + libName + "," + libEnd);
		/* get stuff from the root annotation, the only one */
		AnnotationSpec thisSpec = myRoots.get(0);

		String thePath = myRoots.get(0).getStringValue(libName);
		// Null, from an omitted element, and empty both count as not set.
		if (thePath != null && !thePath.equals("")) {
			return true;
		}

		String msga = NLS.bind(com.fenrenix.os2200.i18nSupport.Messages.getString("NoPath"), libEnd); 
		_msgr.printError(thisSpec.getSourcePosition(libName), msga);
		return false;

	}

	/**
	 * Expects checkIsSet to have passed, since thePath is dereferenced. The suffix test ignores
	 * case, so "C:\Lib\OS2200.JAR" matches "os2200.jar".
	 */
	public boolean checkIsCorrect(String libName, String libEnd) {

		OS2200CorePlugin.logger.debug("checkIsCorrect: " + libName + ","
				+ libEnd);
		/* get stuff from the root annotation, the only one */
		AnnotationSpec thisSpec = myRoots.get(0);

		String thePath = thisSpec.getStringValue(libName);
		String UthePath = thePath.toLowerCase();
		if (!UthePath.endsWith(libEnd.toLowerCase())) { 
			String msga = NLS.bind(com.fenrenix.os2200.i18nSupport.Messages.getString("PathNotRight"), libName, libEnd); 
			_msgr.printError(thisSpec.getSourcePosition(libName), msga);
			return false;
		}
		return true;

	}

	/**
	 * A relative path resolves against the working directory of the JVM.
	 */
	public boolean checkExists(String libName, String libEnd) {

		OS2200CorePlugin.logger.debug("checkExists: " + libName + "," + libEnd);
		/* get stuff from the root annotation, the only one */
		AnnotationSpec thisSpec = myRoots.get(0);

		String thePath = myRoots.get(0).getStringValue(libName);
		File theFile = new File(thePath);
		if (!theFile.exists()) {
			String msga = NLS.bind(com.fenrenix.os2200.i18nSupport.Messages.getString("PathNotThere"), libEnd); 
			_msgr.printError(thisSpec.getSourcePosition(libName), msga);
			return false;
		}
		return true;

	}

	/**
	 * checks for errors for the entire project.
	 */
	@Override
	public boolean checkForErrorsLoop(
			ArrayList<JAIAnnotationProcessor> anProcLoop) {

		// Replaces the per-spec check: zero or one LIB passes, and when there are several, each
		// one gets an error at its own position.
		Messager messager = _env.getMessager();

		boolean goodtogo = true;
		/* verify there is only one LIB annotation */
		if (myRoots.size() > 1) {

			/* more than one: report an error on each of them */
			Iterator<AnnotationSpec> itAN = myRoots.iterator();
			while (itAN.hasNext()) {
				AnnotationSpec onAN = itAN.next();
				String msga = com.fenrenix.os2200.i18nSupport.Messages.getString("MoreThanOneLib"); 
				messager.printError(onAN.specSrcPos, msga);
				goodtogo = false;
			}
		}

		return goodtogo;
	}

	/**
	 * creates a new instance of an spec specific to this annotation
	 * (basically masks the static contructor of annotationspec )
	 */
	@Override
	public AnnotationSpec makeRoot() {

		// Every entry is registered as String, so handleAnnotation accepts only String values for
		// them.
		AnnotationSpec mannoteSpec = new AnnotationSpec("LIB", true, "LIB",
				LIB.class);

		mannoteSpec.addSpecEntry(OS2200Path, String.class.getSimpleName(),
				String.class, "");
		mannoteSpec.addSpecEntry(J2EEPath, String.class.getSimpleName(),
				String.class, "");
		mannoteSpec.addSpecEntry(BogusPath, String.class.getSimpleName(),
				String.class, "");
		return mannoteSpec;

	}

	@Override
	public void doTheWork() {
		OS2200CorePlugin.logger.debug("LIBProcessor doTheWork");
		if (myRoots.size() > 0) {
			AnnotationSpec anSP = myRoots.get(0);
			String osPath = anSP.getStringValue(OS2200Path);
			String j2Path = anSP.getStringValue(J2EEPath);
			String bgPath = anSP.getStringValue(BogusPath);
			Declaration decl = anSP.classDecl;
			String annoteFile = anSP.specSrcPos.file().getAbsolutePath();
			IProject projon = JavaClasspathHandler.findProject(decl);
			
			if (null != projon) {
				IJavaProject jProj = JavaCore.create(projon);
				/*
				 * See if the lib-path is currently in the classpath
				 */
				IPath oPath = JavaClasspathHandler.findLibPathInClasspath(jProj, LIBProcessor.los2200);
	
	           	if ((osPath != null)) {
					/*
					 * the os2200.jar is specified in the specs path
					 */
					if ((oPath == null) || (!(oPath.toOSString().toLowerCase().equals(osPath.toLowerCase())))) {
						/*
						 * path not in place or different, add correct path to
						 * classpath
						 */
						JavaClasspathHandler.addLibToClasspath(osPath, jProj, LIBProcessor.los2200);
	
					}
				}
	
				IPath jPath = JavaClasspathHandler.findLibPathInClasspath(jProj, LIBProcessor.lj2ee);
	
				if ((j2Path != null)) {
	
					/*
					 * the j2ee.jar is specified in the specs path
					 */
					if ((jPath == null)	|| (!(jPath.toOSString().toLowerCase().equals(j2Path.toLowerCase())))) {
						/*
						 * path not in place or different, add correct path to
						 * classpath
						 */
						JavaClasspathHandler.addLibToClasspath(j2Path, jProj, LIBProcessor.lj2ee);
					}
				}
	
				// This one is added whenever it is set, without checking the classpath first.
				if (bgPath != null) {
					/*
					 * the bogpath is specified; add it to the classpath
					 */
					JavaClasspathHandler.addLibToClasspath(bgPath, jProj, LIBProcessor.lboguspath);
				}
				OS2200CorePlugin.logger.debug("Lib:do the work; about to refresh");
				try {
					// Depth 2 is IResource.DEPTH_INFINITE, so the whole project is refreshed after
					// the classpath changes.
					projon.refreshLocal(2, new NullProgressMonitor());
				} catch (CoreException ce) {
					OS2200CorePlugin.logger.error("Fenrenix Internal Error", ce);
				}
				OS2200CorePlugin.logger.debug("Lib:do the work; about to leave");
			} else {
				OS2200CorePlugin.logger.error(
						NLS.bind("The project for the annotated file," + annoteFile +  " could not be found. Check the project settings.", annoteFile));
			}
		}
	}	
}
