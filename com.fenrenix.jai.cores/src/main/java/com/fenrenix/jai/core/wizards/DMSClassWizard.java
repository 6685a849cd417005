package com.fenrenix.jai.core.wizards;

import com.fenrenix.jai.core.DMSClassProject;
import com.fenrenix.jai.core.JAICorePlugin;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

/**
 * Creates a DMS class project: a Java project whose annotated class names the schema, the output
 * folder and the jars of the DMS class build.
 */
public class DMSClassWizard extends Wizard {

	private ProjectPage fPage;

	public DMSClassWizard() {
		setWindowTitle("New DMS class project"); //$NON-NLS-1$
	}

	@Override
	public void addPages() {
		fPage = new ProjectPage();
		addPage(fPage);
	}

	@Override
	public boolean performFinish() {
		try {
			DMSClassProject.create(FieldsPage.text(fPage.fFields[0]), FieldsPage.text(fPage.fFields[1]),
					FieldsPage.text(fPage.fFields[2]), FieldsPage.text(fPage.fFields[3]), FieldsPage.text(fPage.fFields[4]), null);
			return true;
		} catch (CoreException e) {
			JAICorePlugin.log(e);
			fPage.setErrorMessage(e.getMessage());
			return false;
		}
	}

	private static final class ProjectPage extends FieldsPage {
		final Text[] fFields = new Text[5];

		ProjectPage() {
			super("DMSClassProjectPage"); //$NON-NLS-1$
			setTitle("DMS class project"); //$NON-NLS-1$
			setDescription("The project, the schema XML file and where the DMS classes are built."); //$NON-NLS-1$
			setPageComplete(false);
		}

		@Override
		public void createControl(Composite parent) {
			Composite body = body(parent);
			String[] labels = { "Project name:", "Schema XML file:", "DMS class folder:", "Class build jar:", "DMS jar:" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
			String[] values = { "", "", "dmsclasses", JAICorePlugin.pluginPath("dmsclassbuild.jar"), JAICorePlugin.pluginPath("dmsra.jar") }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
			for (int i = 0; i < labels.length; i++) {
				fFields[i] = field(body, labels[i], values[i], SWT.NONE, true);
			}
			validate();
		}
	}
}
