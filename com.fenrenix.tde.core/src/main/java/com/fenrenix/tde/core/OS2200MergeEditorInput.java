/*
 * Compare editor input for merging a local file against its host copy. After the base class builds
 * the compare input, the left side is made editable and labeled with the local path. The right
 * side is read-only and labeled with the host path. Title and tooltip fill the "OS2200Merge"
 * message with both paths. The temp file path is only stored and handed back by its getter.
 */
package com.fenrenix.tde.core;

import com.fenrenix.os2200.i18nSupport.Messages;

import java.lang.reflect.InvocationTargetException;
import java.text.MessageFormat;

import org.eclipse.compare.ITypedElement;
import org.eclipse.compare.structuremergeviewer.ICompareInput;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.team.internal.ui.synchronize.SaveablesCompareEditorInput;
import org.eclipse.ui.IWorkbenchPage;

public class  OS2200MergeEditorInput extends SaveablesCompareEditorInput {

	private String localFilePath = null;
	private String tempFilePath;
	private String hostFilePath = null;
	public OS2200MergeEditorInput(final ITypedElement anstr,final ITypedElement lft,final ITypedElement rght, final IWorkbenchPage pg, final String localFilePath, final String hostFilePath, final String tempFilePath) {
		
		super(anstr, lft, rght, pg);
		
		this.localFilePath = localFilePath;
		this.hostFilePath = hostFilePath;
		this.tempFilePath = tempFilePath;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	protected ICompareInput prepareCompareInput(IProgressMonitor monitor) throws InvocationTargetException,
			InterruptedException 
	{
		ICompareInput compareInput = super.prepareCompareInput(monitor);
		// Set after super.prepareCompareInput, so these settings override whatever the base class
		// configured.
		getCompareConfiguration().setLeftEditable(true);
		getCompareConfiguration().setRightEditable(false);
		getCompareConfiguration().setLeftLabel(localFilePath);
		getCompareConfiguration().setRightLabel(hostFilePath);
		return compareInput;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getTitle() {
		String message = Messages.getString("OS2200Merge");
		message = MessageFormat.format(message, localFilePath, hostFilePath);
		return message;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getToolTipText() {
		// Same pattern as getTitle: the local path fills index 0 and the host path fills index 1.
		String message = Messages.getString("OS2200Merge",localFilePath,hostFilePath);
		message = MessageFormat.format(message, localFilePath, hostFilePath);
		return message;
	}
	
	public String getTempFilePath() {
			return tempFilePath;
		}

	public String getlocalFilePath() {
			return localFilePath;
		}





}
