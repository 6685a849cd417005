/*
 * Wraps an IFile exactly as FileEditorInput does; it adds no state or behaviour.
 */
package com.fenrenix.tde.core;

import org.eclipse.core.resources.IFile;
import org.eclipse.ui.part.FileEditorInput;

public class OS2200ReadOnlyFileEditorInput extends FileEditorInput {

	public OS2200ReadOnlyFileEditorInput(IFile file) {
		super(file);
		
	}

}
