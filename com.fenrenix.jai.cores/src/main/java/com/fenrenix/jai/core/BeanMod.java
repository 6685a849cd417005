package com.fenrenix.jai.core;

import com.fenrenix.tde.core.OS2200CorePlugin;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;

/**
 * Adds a resource adapter connection to a session bean: the bean gets the imports, the local data
 * items and the create/close/set-context/unset-context methods of the subclass's templates (with
 * the JNDI name filled in), and the adapter jar goes on the project's build path.
 */
public class BeanMod extends BuildModule {

	final IProject theProj;
	final IPath thePath;
	final String beanName;
	final IFile beanFile;
	final String jndi;
	final boolean credsToSet;
	String userId;
	String password;
	String dept;
	final String jarLoc;

	String annoteTemplate;
	String createTemplate;
	String closeTemplate;
	String setContextTemplate;
	String unsetContextTemplate;
	String localDataItems;
	final List<String> theImports = new ArrayList<String>();

	/** The bean's primary type, set by ModBean. */
	IType compType;
	IProgressMonitor pm = new NullProgressMonitor();

	private final List<String> templates = new ArrayList<String>();

	public BeanMod(IProject theProj, IPath thePath, String beanName, IFile beanFile, String jndi, boolean setCreds,
			String userId, String password, String jarLoc) {
		this.theProj = theProj;
		this.thePath = thePath;
		this.beanName = beanName;
		this.beanFile = beanFile;
		this.jndi = jndi;
		this.credsToSet = setCreds;
		this.userId = userId;
		this.password = password;
		this.jarLoc = jarLoc;
	}

	/** Modifies the bean; a missing template or a Java model failure is logged and stops the change. */
	public void ModBean() {
		try {
			ICompilationUnit unit = JavaCore.createCompilationUnitFrom(beanFile);
			compType = unit.findPrimaryType();
			readInTemplates();
			if (compType == null || templates.contains(null)) {
				OS2200CorePlugin.logger.error("Bean " + beanName + ": type or templates not found"); //$NON-NLS-1$ //$NON-NLS-2$
				return;
			}
			alterTemplates();
			for (String imp : theImports) {
				unit.createImport(imp, null, pm);
			}
			addNewMethods();
			JavaClasspathHandler.addLibToClasspath(jarLoc, JavaCore.create(theProj), new org.eclipse.core.runtime.Path(jarLoc).lastSegment());
		} catch (JavaModelException e) {
			OS2200CorePlugin.logger.error("Error modifying bean " + beanName, e); //$NON-NLS-1$
		}
	}

	protected void readInTemplates() {
		templates.clear();
		for (String name : new String[] { annoteTemplate, localDataItems, createTemplate, closeTemplate, setContextTemplate,
				unsetContextTemplate }) {
			templates.add(readInTemplate(name));
		}
	}

	/** Fills the JNDI name and the bean name into the templates. */
	protected void alterTemplates() {
		templates.replaceAll(t -> t.replace("%jndi", jndi).replace("%beanName", beanName)); //$NON-NLS-1$ //$NON-NLS-2$
	}

	void templatesReplace(String token, String value) {
		templates.replaceAll(t -> t.replace(token, value));
	}

	/** The data items become fields, the rest methods; the annotation template is placed first. */
	protected void addNewMethods() {
		try {
			compType.createField(templates.get(1), null, true, pm);
			for (String method : templates.subList(2, templates.size())) {
				compType.createMethod(method, null, true, pm);
			}
			compType.createMethod(templates.get(0), null, true, pm);
		} catch (JavaModelException je) {
			OS2200CorePlugin.logger.error("Error adding new mods " + je.getMessage()); //$NON-NLS-1$
		}
	}
}
