/*
 * Wizard page built from a project, a selection and a resource adapter type. createControl lists
 * the project's session beans from findBeans, preselects the selected compilation unit when it is
 * one of them, and adds a jar field that defaults to the plug-in's bisra.jar or dmsra.jar
 * depending on the type. validate adds the rule that a bean must be chosen, and the getters read
 * the chosen bean and jar path from the widgets.
 */
package com.fenrenix.jai.core.wizards;

import com.fenrenix.jai.core.AddRAAction;
import com.fenrenix.jai.core.JAICorePlugin;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.Adapters;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IPackageFragment;
import org.eclipse.jdt.core.IPackageFragmentRoot;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.ListViewer;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * Picks the session bean of the project that gets the resource adapter connection (the selected
 * one is proposed) and the resource adapter's jar.
 */
public class BeanListPage extends FieldsPage {

	/**
	 * raTitle and raDescription must be assigned before createControl, which copies them into the
	 * page title and description.
	 */
	public String raTitle = ""; //$NON-NLS-1$
	public String raDescription = ""; //$NON-NLS-1$

	private final IProject fProject;
	private final IStructuredSelection fSelection;
	private final int fType;
	private ListViewer fBeans;
	private Text fJar;

	public BeanListPage(IProject project, IStructuredSelection selection, int type) {
		super("BeanListPage"); //$NON-NLS-1$
		fProject = project;
		fSelection = selection;
		fType = type;
		// Stays incomplete until createControl runs validate.
		setPageComplete(false);
	}

	@Override
	public void createControl(Composite parent) {
		setTitle(raTitle);
		setDescription(raDescription);
		Composite body = body(parent);
		Label label = new Label(body, SWT.NONE);
		label.setText("Session beans:"); //$NON-NLS-1$
		label.setLayoutData(new GridData(SWT.BEGINNING, SWT.BEGINNING, false, false, 2, 1));
		fBeans = new ListViewer(body, SWT.BORDER | SWT.SINGLE | SWT.V_SCROLL);
		fBeans.getList().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1));
		fBeans.setContentProvider(ArrayContentProvider.getInstance());
		fBeans.setLabelProvider(new LabelProvider() {
			@Override
			public String getText(Object element) {
				// Label is package plus bean name, e.g. unit OrderBean.java in com.x shows
				// "com.x.OrderBean"; in the default package it shows ".OrderBean".
				return ((ICompilationUnit) element).getParent().getElementName() + "." + beanName((ICompilationUnit) element); //$NON-NLS-1$
			}
		});
		List<ICompilationUnit> beans = findBeans();
		fBeans.setInput(beans);
		// The first selected element is adapted to a compilation unit; a plain IFile is converted
		// with createCompilationUnitFrom instead.
		ICompilationUnit selected = fSelection == null ? null : Adapters.adapt(fSelection.getFirstElement(), ICompilationUnit.class);
		if (selected == null && fSelection != null && fSelection.getFirstElement() instanceof IFile) {
			selected = JavaCore.createCompilationUnitFrom((IFile) fSelection.getFirstElement());
		}
		// A selection that is null or not among the found beans leaves the list unselected, so the
		// page stays incomplete until the user picks one.
		if (beans.contains(selected)) {
			fBeans.setSelection(new StructuredSelection(selected));
		}
		fBeans.addSelectionChangedListener(e -> validate());
		fJar = field(body, "Resource adapter jar:", //$NON-NLS-1$
				JAICorePlugin.pluginPath(fType == AddRAAction.typeBIS ? "bisra.jar" : "dmsra.jar"), SWT.NONE, true); //$NON-NLS-1$ //$NON-NLS-2$
		Button browse = new Button(body, SWT.PUSH);
		browse.setText("Browse..."); //$NON-NLS-1$
		browse.addListener(SWT.Selection, e -> {
			FileDialog dialog = new FileDialog(getShell(), SWT.OPEN);
			dialog.setFilterExtensions(new String[] { "*.jar" }); //$NON-NLS-1$
			String path = dialog.open();
			if (path != null) {
				fJar.setText(path);
			}
		});
		validate();
	}

	@Override
	void validate() {
		super.validate();
		// fBeans is null before createControl, so then only the superclass checks apply.
		if (isPageComplete() && fBeans != null && fBeans.getSelection().isEmpty()) {
			setPageComplete(false);
		}
	}

	/** The compilation units of the project's source folders that declare a session bean. */
	private List<ICompilationUnit> findBeans() {
		List<ICompilationUnit> beans = new ArrayList<ICompilationUnit>();
		try {
			IJavaProject javaProject = JavaCore.create(fProject);
			for (IPackageFragmentRoot root : javaProject.getPackageFragmentRoots()) {
				// Only source roots are scanned; jar and binary roots are skipped.
				if (root.getKind() != IPackageFragmentRoot.K_SOURCE) {
					continue;
				}
				for (Object child : root.getChildren()) {
					// Children of a package fragment root are package fragments, so the cast
					// holds.
					for (ICompilationUnit unit : ((IPackageFragment) child).getCompilationUnits()) {
						String source = unit.getSource();
						// A plain text match, so the words count anywhere in the source, including
						// comments and string literals.
						if (source != null && (source.contains("@Stateless") || source.contains("@Stateful") //$NON-NLS-1$ //$NON-NLS-2$
								|| source.contains("SessionBean"))) { //$NON-NLS-1$
							beans.add(unit);
						}
					}
				}
			}
		} catch (JavaModelException e) {
			// On a Java model failure, the beans collected up to that point are still returned.
			JAICorePlugin.log(e);
		}
		return beans;
	}

	private static String beanName(ICompilationUnit unit) {
		String name = unit.getElementName();
		// Strips the extension: "OrderBean.java" gives "OrderBean".
		return name.substring(0, name.length() - ".java".length()); //$NON-NLS-1$
	}

	private ICompilationUnit selectedBean() {
		return fBeans == null ? null : (ICompilationUnit) fBeans.getStructuredSelection().getFirstElement();
	}

	public IFile getBeanFile() {
		ICompilationUnit unit = selectedBean();
		// Null when no bean is selected or before createControl.
		return unit == null ? null : (IFile) unit.getResource();
	}

	public String getBeanName() {
		ICompilationUnit unit = selectedBean();
		// Empty string when no bean is selected.
		return unit == null ? "" : beanName(unit); //$NON-NLS-1$
	}

	public String getJarLocation() {
		return text(fJar);
	}
}
