package com.fenrenix.tde.ui.handler;

import com.fenrenix.tde.core.OS2200FileEditorInput;
import com.fenrenix.tde.ui.views.COBOLErrorsView.OpenEditorTypes;

import java.io.File;

import org.eclipse.core.resources.IFile;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;

/**
 * Class to store information about file and corresponding editor and input.
 * When user selects syntax error node in tree, there should not be analysis to
 * find corresponding editor, for that purpose all information is stored here.
 */
public class COBOLErrorsObject {
	/**
	 * Which fields are set depends on the constructor. Workspace files fill ifile and ediInput,
	 * remote files fill file and OS2200fileEdInput, and compare files fill file and ediInput.
	 * Getters for the fields a constructor left out return null.
	 */
	private IEditorPart ediPart;
	private IEditorInput ediInput;
	private IFile ifile;

	private File file;
	private OS2200FileEditorInput OS2200fileEdInput;

	/**
	 * Member to hold ID to decide, which editor-type needs to be opened when
	 * tree item is double clicked.
	 */
	private OpenEditorTypes editorType;

	/**
	 * Constructor, when file is from workspace
	 * 
	 * @param ediPart
	 * @param ediInput
	 * @param ifile
	 * @param editorType
	 */
	public COBOLErrorsObject(IEditorPart ediPart, IEditorInput ediInput,
			IFile ifile, OpenEditorTypes editorType) {
		this.ediPart = ediPart;
		this.ediInput = ediInput;
		this.ifile = ifile;
		this.editorType = editorType;
	}

	/**
	 * Constructor, when file is from Remote location
	 * 
	 * @param ediPart
	 * @param OS2200filedEdInput
	 * @param file
	 * @param editorType
	 */
	public COBOLErrorsObject(IEditorPart ediPart,
			OS2200FileEditorInput OS2200filedEdInput, File file,
			OpenEditorTypes editorType) {
		// ediInput stays null here, because the remote input is held separately in
		// OS2200fileEdInput.
		this.ediPart = ediPart;
		this.OS2200fileEdInput = OS2200filedEdInput;
		this.file = file;
		this.editorType = editorType;
	}

	/**
	 * Constructor, when file is from Compare location
	 * 
	 * @param ediPart
	 * @param ediInput
	 * @param file
	 * @param editorType
	 */
	public COBOLErrorsObject(IEditorPart ediPart, IEditorInput ediInput,
			File file, OpenEditorTypes editorType) {
		this.ediPart = ediPart;
		this.ediInput = ediInput;
		this.file = file;
		this.editorType = editorType;
	}

	public IEditorPart getEdiPart() {
		return ediPart;
	}

	public IEditorInput getEdiInput() {
		return ediInput;
	}

	public IFile getIfile() {
		return ifile;
	}

	public File getFile() {
		return file;
	}

	public OS2200FileEditorInput getOS2200fileEdInput() {
		return OS2200fileEdInput;
	}

	public OpenEditorTypes getEditorType() {
		return editorType;
	}

	/**
	 * The editor type is the only value that can change after construction.
	 */
	public void setEditorType(OpenEditorTypes editorType) {
		this.editorType = editorType;
	}

}
