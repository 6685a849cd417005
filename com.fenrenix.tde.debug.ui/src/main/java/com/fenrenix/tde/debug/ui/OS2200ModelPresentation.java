package com.fenrenix.tde.debug.ui;

import com.fenrenix.tde.debug.core.model.OS2200Variable;

import org.eclipse.core.resources.IFile;
import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.model.IValue;
import org.eclipse.debug.ui.IDebugModelPresentation;
import org.eclipse.debug.ui.IValueDetailListener;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.part.FileEditorInput;

/**
 * Presentation of the OS2200 debug model: variables get the images OS2200Variable picks, and a
 * stack frame's source file (found by the source locator) opens in the editor the workbench
 * associates with the file. Other labels are the platform's defaults.
 */
public class OS2200ModelPresentation extends LabelProvider implements IDebugModelPresentation {

	public void setAttribute(String attribute, Object value) {
	}

	@Override
	public Image getImage(Object element) {
		if (element instanceof OS2200Variable)
			return ((OS2200Variable) element).getImage();
		return null;
	}

	@Override
	public String getText(Object element) {
		return null;
	}

	public void computeDetail(IValue value, IValueDetailListener listener) {
		String detail = "";
		try {
			detail = value.getValueString();
		} catch (DebugException e) {
			detail = e.getLocalizedMessage();
		}
		listener.detailComputed(value, detail);
	}

	public IEditorInput getEditorInput(Object element) {
		if (element instanceof IFile)
			return new FileEditorInput((IFile) element);
		return null;
	}

	public String getEditorId(IEditorInput input, Object element) {
		if (element instanceof IFile) {
			try {
				return IDE.getEditorDescriptor((IFile) element, true, true).getId();
			} catch (PartInitException e) {
				return null;
			}
		}
		return null;
	}
}
