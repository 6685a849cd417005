/*
 * Editor input for merging a local file against a host copy, built on the saveable compare input.
 * Once the compare input is prepared, the left side is editable, the right side is read-only and
 * each side is labelled with its path. The title comes from a localized pattern, and the stored
 * paths, merge file and temp path are returned to callers through the getters.
 */
package com.fenrenix.tde.ui.dialogs;

import com.fenrenix.os2200.i18nSupport.Messages;

import java.lang.reflect.InvocationTargetException;
import java.text.MessageFormat;

import org.eclipse.compare.ITypedElement;
import org.eclipse.compare.structuremergeviewer.ICompareInput;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.team.internal.ui.synchronize.SaveablesCompareEditorInput;
import org.eclipse.ui.IWorkbenchPage;

public class OS2200MergeEditorInput extends SaveablesCompareEditorInput {
 
	private String localFilePath=null;
	private IFile mergeIfile;
	private String tempFilePath;
	private String hostFilePath=null;
	
	@Override
	public void save(IProgressMonitor pm) {
		super.save(pm);
	}
	

	public String getTempFilePath() {
		return tempFilePath;
	}


	public IFile getMergeIfile() {
		return mergeIfile;
	}

	
	
	public String getFilePath1(){
		return localFilePath;
	}
	
	public String getFilePath2(){
		return hostFilePath;
	}
	
	/**
	 * localFilePath and hostFilePath become the left and right labels; tempFilePath is only kept
	 * for getTempFilePath.
	 */
	public OS2200MergeEditorInput(ITypedElement ancestor, ITypedElement left,
			ITypedElement right,  IWorkbenchPage page,String localFilePath,String hostFilePath,IFile mergeIfile, String tempFilePath) {
		super(ancestor, left, right, page);
		this.localFilePath=localFilePath;
		this.hostFilePath=hostFilePath;
		this.mergeIfile=mergeIfile;
		this.tempFilePath=tempFilePath;
	}

	
	@Override
	protected ICompareInput prepareCompareInput(IProgressMonitor monitor)
			throws InvocationTargetException, InterruptedException {
	     // Editability and labels are set after the superclass has prepared the input, and that
	     // input is returned unchanged.
	     ICompareInput compareInput = super.prepareCompareInput(monitor);
		
		 getCompareConfiguration().setLeftEditable(true); //Client file will always be editable
		   getCompareConfiguration().setRightEditable(false); //Host file will NEVER be editable
		   
		   // Also setup the labels to display the changed file name
		   getCompareConfiguration().setLeftLabel(localFilePath);
		   getCompareConfiguration().setRightLabel(hostFilePath);
		   
		  return compareInput;
	}
	
	@Override
	public String getTitle() {
		// The localized pattern is formatted with the local path as argument 0 and the host path
		// as argument 1.
		String message = Messages.getString("OS2200Merge");
		message = MessageFormat.format(message, localFilePath,  hostFilePath);
		return message;
	}
	
	@Override
	public String getToolTipText() {
		String message = Messages.getString("OS2200Merge",localFilePath,hostFilePath);
		message = MessageFormat.format(message,localFilePath,  hostFilePath);
		return message;
	}

}
