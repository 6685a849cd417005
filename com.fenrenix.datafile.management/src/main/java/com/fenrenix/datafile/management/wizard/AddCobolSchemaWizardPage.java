/*
 * Lets the user pick a COBOL schema file and a data file, each through its own browse button that
 * stores the chosen path in a field and shows it in the text box beside that button. The page is
 * marked complete only once both paths are set, whichever is picked first. The stored paths are
 * then read through the two getters.
 */
package com.fenrenix.datafile.management.wizard;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Text;

/**
 *
 * Wizard Page to select the COBOL schema file and the Data file
 *
 */
public class AddCobolSchemaWizardPage extends WizardPage {
	private Composite container;
	private String cobolFilePath;
	private String dataFilePath;

	public AddCobolSchemaWizardPage() {
		super("Data File Management");
		
		setTitle("First Page");
		setDescription("Select COBOL File Schema");
		// Starting incomplete keeps the wizard from moving on before any file has been chosen.
		setPageComplete(false);
		
	}

	@Override
	public void createControl(final Composite parent) {
		container = new Composite(parent, SWT.NONE);

		final GridLayout layout = new GridLayout();
		container.setLayout(layout);
		// Setting the column count after setLayout still takes effect, since the layout is read
		// when the container is laid out; the two columns put each text box next to its button.
		layout.numColumns = 2;

		final Text BrowsedPath = new Text(container, SWT.BORDER);
		final GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		BrowsedPath.setLayoutData(gd);

		final Button browseButton = new Button(container, SWT.PUSH);
		browseButton.setText("Browse COBOL File");
		browseButton.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetDefaultSelected(SelectionEvent arg0) {
			}

			@Override
			public void widgetSelected(SelectionEvent e) {
				final FileDialog fileDialog = new FileDialog(parent.getShell(), SWT.OPEN);
				fileDialog.setText("Select COBOL File Schema");

				// open() returns null when the dialog is cancelled, and the path chosen before is
				// then kept.
				final String selectedPath = fileDialog.open();
				if (selectedPath != null) {
					cobolFilePath = selectedPath;
				}
				System.out.println(cobolFilePath);
				if (cobolFilePath != null) {
					BrowsedPath.setText(cobolFilePath);
					// Completion is granted only when the data file path is also known, so the
					// button order does not matter.
					if (dataFilePath != null) {
						setPageComplete(true);
					}
				}
			}
		});

		final Text BrowsedPathForDataFile = new Text(container, SWT.BORDER);
		final GridData gridDataDataFile = new GridData(GridData.FILL_HORIZONTAL);
		BrowsedPathForDataFile.setLayoutData(gridDataDataFile);

		final Button dataFileBrowseButton = new Button(container, SWT.PUSH);
		dataFileBrowseButton.setText("Browse Data File");
		dataFileBrowseButton.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetDefaultSelected(SelectionEvent arg0) {

			}

			@Override
			public void widgetSelected(SelectionEvent e) {
				final FileDialog fileDialog = new FileDialog(parent.getShell(), SWT.OPEN);
				fileDialog.setText("Select Data File");

				final String selectedPath = fileDialog.open();
				if (selectedPath != null) {
					dataFilePath = selectedPath;
				}
				// Unlike the COBOL handler, a cancel here has no comment, but it behaves the same
				// way: the earlier path is kept.
				System.out.println(dataFilePath);
				
				if (dataFilePath != null) {
					BrowsedPathForDataFile.setText(dataFilePath);
					if (cobolFilePath != null) {
						setPageComplete(true);
					}
				}
			}
		});

		setControl(container);

		// When the control is built, a non-null value in either field is enough to mark the page
		// complete.
		if ((cobolFilePath == null) && (dataFilePath == null)) {
			setPageComplete(false);
		} else {
			setPageComplete(true);
		}

	}

	/**
	 * Returns null until a COBOL file has been chosen.
	 */
	public String getCOBOLFilePath() {

		return cobolFilePath;
	}

	public String getDataFilePath() {

		return dataFilePath;

	}
}
