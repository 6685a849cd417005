package org.eclipse.cobol.ui.views.templates;

import com.fenrenix.os2200.i18nSupport.Messages;

import org.eclipse.cobol.ui.ICOBOLHelpContextId;
import org.eclipse.cobol.ui.dialogs.AddTemplateDialog;
import org.eclipse.cobol.ui.templates.COBOLTemplate;
import org.eclipse.cobol.ui.templates.Category;
import org.eclipse.cobol.ui.views.common.ViewsUtil;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.ViewPart;

/**
 * The COBOL templates view (id org.eclipse.cobol.ui.views.templates.COBOLTemplateViewPart): the
 * template categories and templates. Double clicking or dragging a template opens the dialog that
 * fills in its parameters and pastes the result into the active editor; the tool bar adds and
 * edits categories and templates.
 */
public class COBOLTemplateViewPart extends ViewPart {

	public static final String ID = "org.eclipse.cobol.ui.views.templates.COBOLTemplateViewPart"; //$NON-NLS-1$

	private static final int ADD = 1;
	private static final int EDIT_CATEGORY = 2;
	private static final int EDIT_TEMPLATE = 3;

	private TreeViewer viewer;

	private String templatePasteIntoEditor;

	public void createPartControl(Composite parent) {
		viewer = new TreeViewer(parent, SWT.SINGLE | SWT.H_SCROLL | SWT.V_SCROLL);
		viewer.setContentProvider(new COBOLTemplateTreeContentProvider());
		viewer.setLabelProvider(new COBOLTemplateTreeLabelProvider());
		viewer.setInput(Category.getRootCategoryInstance());
		getSite().setSelectionProvider(viewer);
		viewer.addDoubleClickListener(event -> {
			if (getSelection() instanceof COBOLTemplate)
				openPopupDialog();
		});
		viewer.addDragSupport(DND.DROP_COPY, new Transfer[] { TextTransfer.getInstance() },
				new COBOLTemplateViewDragListener(viewer, this));

		IToolBarManager toolBar = getViewSite().getActionBars().getToolBarManager();
		toolBar.add(new Action(Messages.getString("COBOLTemplateViewPart.add")) { //$NON-NLS-1$
			public void run() {
				Object selected = getSelection() == null ? Category.getRootCategoryInstance() : getSelection();
				openAddDialog(selected, ADD);
			}
		});
		toolBar.add(new Action(Messages.getString("COBOLTemplateViewPart.edit")) { //$NON-NLS-1$
			public void run() {
				Object selected = getSelection();
				if (selected instanceof Category)
					openAddDialog(selected, EDIT_CATEGORY);
				else if (selected instanceof COBOLTemplate)
					openAddDialog(selected, EDIT_TEMPLATE);
			}
		});
		PlatformUI.getWorkbench().getHelpSystem().setHelp(viewer.getControl(), ICOBOLHelpContextId.COBOL_TEMPLATE_VIEW);
	}

	private void openAddDialog(Object element, int type) {
		new AddTemplateDialog(getViewSite().getShell(), element, type).open();
		viewer.refresh();
	}

	public void setFocus() {
		viewer.getControl().setFocus();
	}

	/** The selected category or template, or null. */
	public Object getSelection() {
		return viewer == null ? null : ((IStructuredSelection) viewer.getSelection()).getFirstElement();
	}

	/** The selected template, or null. */
	public Object getSelectedTemplate() {
		return getSelection() instanceof COBOLTemplate ? getSelection() : null;
	}

	/** Opens the dialog filling in the selected template's parameters. */
	public void openPopupDialog() {
		new COBOLTemplateDialog(getViewSite().getShell(), this).open();
	}

	public void setTemplatePasteIntoEditor(String text) {
		templatePasteIntoEditor = text;
	}

	/** Pastes the filled-in template at the caret of the active editor. */
	public void pasteIntoEditor() {
		ViewsUtil.pasteIntoActiveEditor(templatePasteIntoEditor);
	}
}
