/*
 * Pairs an editor part and an OS2200SearchUI.OpenEditorType with one of three input-and-file
 * combinations. The constructor chosen decides which input and file fields are filled, and the
 * rest stay null. Only the editor type can change after construction.
 */
package com.fenrenix.tde.ui.actions;

import com.fenrenix.tde.core.OS2200FileEditorInput;

import java.io.File;

import org.eclipse.core.resources.IFile;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;

public class OS2200SearchObject {

	private IEditorPart ediPart;
	private IEditorInput ediInput;
	private IFile ifile;
	private File file;
	private OS2200FileEditorInput OS2200fileEdInput;
	private OS2200SearchUI.OpenEditorType editorType;

	/**
	 * Leaves file and OS2200fileEdInput null.
	 */
	public OS2200SearchObject (IEditorPart ediPart, IEditorInput ediInput, IFile ifile, OS2200SearchUI.OpenEditorType edType) {
		this.ediPart = ediPart;
		this.ediInput = ediInput;
		this.ifile = ifile;
		this.editorType = edType;
	}

	/**
	 * Leaves ediInput and ifile null, so getEdiInput returns null for objects built this way.
	 */
	public OS2200SearchObject(IEditorPart ediPart, OS2200FileEditorInput OS2200fileEdInput, File file, OS2200SearchUI.OpenEditorType edType) {
		this.ediPart = ediPart;
		this.OS2200fileEdInput = OS2200fileEdInput;
		this.file = file;
		this.editorType = edType;
	}
	
	/**
	 * Leaves ifile and OS2200fileEdInput null.
	 */
	public OS2200SearchObject(IEditorPart ediPart, IEditorInput ediInput,
			File file, OS2200SearchUI.OpenEditorType edType) {
		this.ediPart = ediPart;
		this.ediInput = ediInput;
		this.file = file;
		this.editorType = edType;
	}

	/**
	 * @return the ediPart
	 */
	public IEditorPart getEdiPart() {
		return ediPart;
	}

	/**
	 * @return the ediInput
	 */
	public IEditorInput getEdiInput() {
		return ediInput;
	}

	/**
	 * @return the ifile
	 */
	public IFile getIfile() {
		return ifile;
	}

	/**
	 * @return the file
	 */
	public File getFile() {
		return file;
	}
	/**
	 * @return the OS2200fileEdInput
	 */
	public OS2200FileEditorInput getOS2200fileEdInput() {
		return OS2200fileEdInput;
	}

	/**
	 * @return the editorType
	 */
	public OS2200SearchUI.OpenEditorType getEditorType() {
		return editorType;
	}

	/**
	 * @param editorType the editorType to set
	 */
	public void setEditorType(OS2200SearchUI.OpenEditorType editorType) {
		this.editorType = editorType;
	}


}
