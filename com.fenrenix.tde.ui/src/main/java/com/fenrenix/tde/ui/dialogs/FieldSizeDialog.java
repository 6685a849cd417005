/*
 * Shows a modal, resizable dialog split into an editable text pane holding the selected text and a
 * lower pane with a unit combo, a two-column table and a Refresh button. The table rows come from
 * the output array. Each change of unit and each press of Refresh recomputes that array through
 * processSel.processSelection, using the current selectStr and unit under a busy cursor, then
 * reloads the table through initializetOutputTable. After every load, a non-empty processSel.stat
 * is shown as a warning. The fields unit, selectStr and output are the state the two listeners
 * read and replace.
 */
package com.fenrenix.tde.ui.dialogs;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.tde.ui.utils.ProcessSelectionForFieldSize;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.ui.PlatformUI;

public class FieldSizeDialog extends TrayDialog {

	private StyledText fieldSizeSelectedText;
	private Combo offsetDisTxt;
	private String selectStr;
	/**
	 * Rows shown in the table; starts as the array passed to the constructor and is replaced by
	 * each call to processSelection.
	 */
	private String[][] output;

	private TableViewer tableViewer;
	private Table table;

	private Button refreshBtn;

	private static final String FONTTYPE = "Consolas";

	/**
	 * Index of the selected combo item, passed to processSelection as the unit; starts at 1 to
	 * agree with the combo's preselected item.
	 */
	private int unit = 1;

	private ProcessSelectionForFieldSize processSel;

	/**
	 * Kept so the listeners can reach the display and shell; null until createDialogArea runs.
	 */
	Composite parent = null;

	public FieldSizeDialog(Shell shell, String selectStr,
			String[][] output, ProcessSelectionForFieldSize processSel) {

		super(shell);
		this.selectStr = selectStr;
		this.output = output;
		this.processSel = processSel;

		setShellStyle(SWT.TITLE | SWT.CLOSE | SWT.BORDER | SWT.RESIZE
				| SWT.APPLICATION_MODAL);
	}

	protected Control createDialogArea(Composite parent) {

		// Moves the parent by half the gap between the primary monitor's bounds and its own
		// current bounds; a 1920x1080 monitor and 1000x650 bounds give (460, 215).
		Rectangle bounds = parent.getDisplay().getPrimaryMonitor().getBounds();
		parent.setLocation(
				(bounds.width - parent.getBounds().width) / 2,
				(bounds.height - parent.getBounds().height) / 2);

		this.parent = parent;

		this.setHelpAvailable(true);

		PlatformUI.getWorkbench().getHelpSystem()
				.setHelp(parent, "com.fenrenix.tde.ui.context_Field_Size");

		parent.getShell().setText(Messages.getString("FieldSizeDialog.1"));

		GridData data = new GridData(GridData.FILL_BOTH);

		data.horizontalSpan = 2;

		SashForm sashForm = new SashForm(parent, SWT.VERTICAL | SWT.BORDER);

		sashForm.setVisible(true);
		sashForm.setLayoutData(data);

		// Together with the 1-pixel SASH_WIDTH below, the black background sets the look of the
		// divider between the two panes.
		Color black = sashForm.getDisplay().getSystemColor(SWT.COLOR_BLACK);

		sashForm.setBackground(black);

		sashForm.SASH_WIDTH = 1;

		Composite subSash = new Composite(sashForm, SWT.NONE);

		// One GridLayout instance is shared by subSash and subSash2, so both get two columns and
		// the same margins and spacing, and editing it changes both.
		GridLayout subGridLayout = new GridLayout();

		subGridLayout.numColumns = 2;
		subGridLayout.marginTop = 10;
		subGridLayout.marginWidth = 10;
		subGridLayout.verticalSpacing = 10;

		subSash.setLayout(subGridLayout);

		subSash.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		GridData offsetDisTxtData = new GridData();
		offsetDisTxtData.widthHint = 150;
		offsetDisTxtData.heightHint = 20;
		offsetDisTxtData.horizontalSpan = 1;

		GridData offsetDisLbData = new GridData();
		offsetDisLbData.horizontalSpan = 1;

		// Spans both grid columns and asks for 400 pixels of height; the table area later gets a
		// copy of it.
		GridData sliceLstData = new GridData(GridData.FILL_BOTH);
		sliceLstData.heightHint = 400;
		sliceLstData.horizontalSpan = 2;

		FontData fontData = new FontData(FieldSizeDialog.FONTTYPE, 8, SWT.NORMAL);
		// A Font holds an operating-system resource, so the dispose listener frees it when the
		// parent goes away; the text pane and the table share it.
		final Font textFont = new Font(parent.getDisplay(), fontData);
		parent.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				textFont.dispose();
			}
		});

		fieldSizeSelectedText = new StyledText(subSash, SWT.BORDER
				| SWT.V_SCROLL | SWT.H_SCROLL);
		fieldSizeSelectedText.setText(selectStr);
		fieldSizeSelectedText.setLayoutData(sliceLstData);
		fieldSizeSelectedText.setFont(textFont);

		Composite subSash2 = new Composite(sashForm, SWT.NONE);
		subSash2.setLayout(subGridLayout);
		subSash2.setLayoutData(new GridData(GridData.FILL_BOTH));

		Label offsetDisLb = new Label(subSash2, 0);
		offsetDisLb.setText(Messages.getString("FieldSizeDialog.2"));
		offsetDisLb.setLayoutData(offsetDisLbData);

		// Read-only, so its text is always one of the three items added below.
		offsetDisTxt = new Combo(subSash2, SWT.BORDER | SWT.READ_ONLY);

		offsetDisTxt.add(Messages.getString("FieldSizeDialog.3"));
		offsetDisTxt.add(Messages.getString("FieldSizeDialog.4"));
		offsetDisTxt.add(Messages.getString("FieldSizeDialog.5"));

		// Preselects the second item, matching the initial unit value of 1.
		offsetDisTxt.select(1);

		offsetDisTxt.setLayoutData(offsetDisTxtData);

		offsetDisTxt.addSelectionListener(offsetDisTxtSel);

		Composite subSash3 = new Composite(subSash2, SWT.NONE);
		GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.heightHint = 1000;
		gridData.horizontalSpan = 2;
		// Each control needs its own GridData instance, so the table area gets a copy of
		// sliceLstData and fills both ways across both columns.
		subSash3.setLayoutData(GridDataFactory.createFrom(sliceLstData).create());

		// TableColumnLayout sizes the columns of the single table inside subSash3, which is why
		// the table gets a composite of its own.
		TableColumnLayout layout = new TableColumnLayout();
		subSash3.setLayout(layout);

		tableViewer = new TableViewer(subSash3, SWT.H_SCROLL
				| SWT.V_SCROLL | SWT.FULL_SELECTION | SWT.BORDER);

		table = tableViewer.getTable();
		table.setHeaderVisible(true);
		table.setLinesVisible(true);

		TableViewerColumn offsetColumnViewer = new TableViewerColumn(
				tableViewer, SWT.NONE);
		TableColumn offsetColumn = offsetColumnViewer.getColumn();
		// Weight 2, minimum 10 pixels, not resizable; because both columns have equal weights,
		// each takes half the table width.
		layout.setColumnData(offsetColumn, new ColumnWeightData(2, 10, false));
		offsetColumn.setText(Messages.getString("FieldSizeDialog_0"));

		TableViewerColumn sizeColumnViewer = new TableViewerColumn(
				tableViewer, SWT.NONE);
		TableColumn sizeColumn = sizeColumnViewer.getColumn();
		layout.setColumnData(sizeColumn, new ColumnWeightData(2, 10, false));
		sizeColumn.setText(Messages.getString("FieldSizeDialog_1"));

		tableViewer.setLabelProvider(new OutputTableLabelProvider());
		tableViewer.setContentProvider(new OutputTableContentProvider());
		tableViewer.getTable().setFont(textFont);

		initializetOutputTable();

		refreshBtn = new Button(subSash2, SWT.PUSH);
		refreshBtn.setText(Messages.getString("FieldSizeDialog.6"));

		GridData refreshBtnData = new GridData(GridData.FILL_HORIZONTAL);
		refreshBtnData.horizontalSpan = 2;
		refreshBtnData.horizontalAlignment = SWT.END;
		// Makes the button at least the standard dialog button width, and wider if its text needs
		// more room.
		int widthHint = convertHorizontalDLUsToPixels(IDialogConstants.BUTTON_WIDTH);
		refreshBtnData.widthHint = Math.max(widthHint, refreshBtn.computeSize(
				SWT.DEFAULT, SWT.DEFAULT, true).x);

		refreshBtn.setLayoutData(refreshBtnData);

		refreshBtn.addSelectionListener(refreshBtnSel);

		// Gives the text pane one quarter of the height and the lower pane three quarters.
		sashForm.setWeights(new int[] { 1, 3 });

		return parent;

	}

	/**
	 * Loads output into the viewer, then warns with processSel.stat when it is non-empty; runs at
	 * creation and after every recompute.
	 */
	private void initializetOutputTable() {

		tableViewer.setInput(output);

		if (!processSel.stat.isEmpty()) {
			MessageDialog.openWarning(parent.getShell(),
					Messages.getString("FieldSizeDialog_2"), processSel.stat);
		}
	}

	SelectionListener offsetDisTxtSel = new SelectionListener() {

		public void widgetSelected(SelectionEvent event) {

			// Converts the combo's current text back to its item index, 0 to 2; indexOf returns
			// the first match, so two items with identical text would map to the lower index.
			unit = offsetDisTxt.indexOf(offsetDisTxt.getText());

			// showWhile runs the task on the UI thread and returns only when it ends, so output is
			// already replaced when the table reloads.
			BusyIndicator.showWhile(parent.getDisplay(), new Runnable() {

				public void run() {

					// Uses the selectStr from the constructor or the last Refresh, so edits in the
					// text pane are not processed until Refresh is pressed.
					output = processSel.processSelection(selectStr, unit);

				}
			});

			initializetOutputTable();
		}

		public void widgetDefaultSelected(SelectionEvent event) {

		}
	};

	SelectionListener refreshBtnSel = new SelectionListener() {

		public void widgetSelected(SelectionEvent event) {

			// Picks up the edited text, so later unit changes also process it.
			selectStr = fieldSizeSelectedText.getText();

			BusyIndicator.showWhile(parent.getDisplay(), new Runnable() {

				public void run() {

					output = processSel.processSelection(selectStr, unit);

				}
			});

			initializetOutputTable();
		}

		public void widgetDefaultSelected(SelectionEvent event) {

		}
	};

	/**
	 * Starting size in pixels: 1000 wide by 650 high.
	 */
	protected Point getInitialSize() {
		return new Point(1000, 650);
	}
}
