package com.fenrenix.tde.plus.utils;

import com.fenrenix.tde.core.OS2200FileEditorInput;
import com.fenrenix.tde.plus.editor.PlusEditor;
import com.fenrenix.tde.plus.editor.PlusEditorDocumentProvider;

import org.eclipse.jface.window.IShellProvider;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.RefreshAction;
import org.eclipse.ui.ide.FileStoreEditorInput;
import org.eclipse.ui.texteditor.IUpdate;

/**
 * Create an OS/2200 PLUS Editor Refresh Action
 */
public class PlusEditorRefreshAction extends RefreshAction implements IUpdate{
	
	public PlusEditorRefreshAction(IShellProvider shellProvider) {
		super(shellProvider);
		// update has an empty body, so this call leaves the action's state unchanged.
		update();
	}
	
	/**
	 * Checks the active workbench window to see if there is an active PLUS editor.   
	 * If there is one and it is not dirty, its contents are refreshed through
	 * the handleElementContentChanged methods of PlusEditorDocumentProvider
	 * that match the kind of editor input.
	 */
	public void run(){
		IEditorPart iep = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor();
		// The instanceof test also rejects null; any active editor that is not a PlusEditor is
		// left alone.
		if (iep != null && iep instanceof PlusEditor) {
			PlusEditor plusEditor = (PlusEditor) iep;
			// if the contents of the editor are dirty (have changed but not yet saved), do nothing
			if (plusEditor.isDirty())
				return;
			IEditorInput input = iep.getEditorInput();
			// Each input kind goes to its own handler. IFileEditorInput is tested first, so an
			// input matching several of these types takes this branch. Inputs of any other kind
			// are ignored. The casts require the editor's document provider to be a
			// PlusEditorDocumentProvider.
			if (input instanceof IFileEditorInput) {
			    IFileEditorInput ifei = (IFileEditorInput) input;
			    ((PlusEditorDocumentProvider)plusEditor.getDocumentProvider())
			    		.handleElementContentChanged(ifei);
			}
			else if (input instanceof OS2200FileEditorInput) {
			    OS2200FileEditorInput os2200FEI = (OS2200FileEditorInput) input;
			    ((PlusEditorDocumentProvider)plusEditor.getDocumentProvider())
			    		.handleElementContentChanged1(os2200FEI);
			}
			else if (input instanceof FileStoreEditorInput) {
				FileStoreEditorInput fsei=(FileStoreEditorInput)input;
			    ((PlusEditorDocumentProvider)plusEditor.getDocumentProvider())
			    		.handleElementContentChanged2(fsei);
			}
		}
	}

	public void update(){
		// There is no default right now.
	}
	

}
