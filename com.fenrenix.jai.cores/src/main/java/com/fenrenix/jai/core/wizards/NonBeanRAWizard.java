/*
 * Adds a BIS or DMS resource adapter to a plain Java project through one page. Any type other than
 * typeBIS takes the DMS path, which only puts the chosen jar on the build path under the name
 * dmsra.jar. The BIS path finds the project's first source folder, creates or reuses the named
 * package in it, and hands the nine connection values, the package, class name, jar path and
 * project to BISBuildModule. A Java model failure is logged and shown on the page, and the wizard
 * stays open.
 */
package com.fenrenix.jai.core.wizards;

import com.fenrenix.jai.core.AddRAAction;
import com.fenrenix.jai.core.BISBuildModule;
import com.fenrenix.jai.core.JAICorePlugin;
import com.fenrenix.jai.core.JavaClasspathHandler;

import org.eclipse.core.resources.IProject;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IPackageFragmentRoot;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbench;

/**
 * Adds a resource adapter to a plain Java project. BIS: a connection class for the server is
 * generated into a package of the first source folder; both kinds put the adapter's jar on the
 * build path.
 */
public class NonBeanRAWizard extends Wizard {

	private final IProject fProject;
	private final int fType;
	private PlainRAPage fPage;

	public NonBeanRAWizard(IProject project, IStructuredSelection selection, int type) {
		fProject = project;
		fType = type;
	}

	public void init(IWorkbench workbench) {
		setWindowTitle(fType == AddRAAction.typeBIS ? "Add BIS resource adapter" : "Add DMS resource adapter"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Override
	public void addPages() {
		fPage = new PlainRAPage();
		addPage(fPage);
	}

	@Override
	public boolean performFinish() {
		IJavaProject javaProject = JavaCore.create(fProject);
		String jar = FieldsPage.text(fPage.fJar);
		try {
			if (fType == AddRAAction.typeBIS) {
				IPackageFragmentRoot root = null;
				// Only the first source root is used; when there is none, the wizard stays open
				// with an error.
				for (IPackageFragmentRoot candidate : javaProject.getPackageFragmentRoots()) {
					if (candidate.getKind() == IPackageFragmentRoot.K_SOURCE) {
						root = candidate;
						break;
					}
				}
				if (root == null) {
					fPage.setErrorMessage("The project has no source folder."); //$NON-NLS-1$
					return false;
				}
				// t(0) to t(8) are the page's fields in label order, with Server first and
				// Department last.
				new BISBuildModule(t(0), t(1), t(2), t(3), t(4), t(5), t(6), t(7), t(8),
						root.createPackageFragment(FieldsPage.text(fPage.fPackage), true, null), FieldsPage.text(fPage.fClass),
						jar, fProject).build(null);
			} else {
				// setEntry replaces any library or variable entry whose last segment is dmsra.jar,
				// ignoring case, and does nothing if the same entry is already there.
				JavaClasspathHandler.addLibToClasspath(jar, javaProject, "dmsra.jar"); //$NON-NLS-1$
			}
		} catch (JavaModelException e) {
			JAICorePlugin.log(e);
			fPage.setErrorMessage(e.getMessage());
			return false;
		}
		return true;
	}

	private String t(int index) {
		return FieldsPage.text(fPage.fBis[index]);
	}

	private final class PlainRAPage extends FieldsPage {
		Text fPackage, fClass, fJar;
		final Text[] fBis = new Text[9];

		PlainRAPage() {
			super("PlainRAPage"); //$NON-NLS-1$
			// The title comes from the window title, so init must run before addPages for the page
			// to show it.
			setTitle(getWindowTitle());
			setDescription(fType == AddRAAction.typeBIS ? "Generates a BIS connection class and adds the adapter jar." //$NON-NLS-1$
					: "Adds the DMS resource adapter jar to the build path."); //$NON-NLS-1$
			setPageComplete(false);
		}

		@Override
		public void createControl(Composite parent) {
			Composite body = body(parent);
			boolean bis = fType == AddRAAction.typeBIS;
			fJar = field(body, "Resource adapter jar:", JAICorePlugin.pluginPath(bis ? "bisra.jar" : "dmsra.jar"), SWT.NONE, true); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			if (bis) {
				fPackage = field(body, "Package:", "", SWT.NONE, true); //$NON-NLS-1$ //$NON-NLS-2$
				fClass = field(body, "Class name:", "BISConnection", SWT.NONE, true); //$NON-NLS-1$ //$NON-NLS-2$
				String[] labels = { "Server:", "Port:", "Site:", "Locale:", "Character set:", "Block size:", "User id:", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$
						"Password:", "Department:" }; //$NON-NLS-1$ //$NON-NLS-2$
				for (int i = 0; i < labels.length; i++) {
					// Only Server and Port (i < 2) are required, and index 7, the password, is
					// masked.
					fBis[i] = field(body, labels[i], "", i == 7 ? SWT.PASSWORD : SWT.NONE, i < 2); //$NON-NLS-1$
				}
			}
			validate();
		}
	}
}
