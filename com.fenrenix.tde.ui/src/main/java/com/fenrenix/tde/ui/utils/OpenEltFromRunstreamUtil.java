/*
 * Opens the element named at the caret of a runstream editor in a separate view. The run started
 * by openElementFromRunStream reads the word around the caret through getCursorString and
 * findWord. It then sends the document text above that word, with the word, to
 * ConstructFileNameUtil.getFileName to build a qualified file name. It takes a host ID from the
 * editor input, and passes the host, the name and the quick-open flag to
 * OFCSView.setPathForOpenRunstream. The fields hold state between these steps, so getCursorString
 * has to run before doc and offset are read.
 */
package com.fenrenix.tde.ui.utils;

import com.fenrenix.os2200.editor.editors.UDTEditor;
import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.core.OS2200FileEditorInput;
import com.fenrenix.tde.core.OS2200ProjectUpdate;
import com.fenrenix.tde.ui.views.OFCSView;

import org.eclipse.cdt.internal.ui.editor.CEditor;
import org.eclipse.cobol.ui.editor.COBOLEditor;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.jface.text.Region;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.editors.text.TextEditor;
import org.eclipse.ui.part.FileEditorInput;
import org.eclipse.ui.texteditor.ITextEditor;

/**
 * <p>OpenEltFromRunstreamUtil class consists of methods to construct string for the user selected string from the runstream</p>
 *
 */

public class OpenEltFromRunstreamUtil {

	/**
	 * Active editor, set at the start of each run, read by getCursorString.
	 */
	private IEditorPart edtPart = null;

	/**
	 * Document and caret offset set by getCursorString; run reads them right after to take the
	 * text before the word.
	 */
	private IDocument doc = null;
	private String selectedText;
	private String regionContent;
	int offset = 0;

	/**
	 * Does all its work inside BusyIndicator.showWhile, so the busy cursor shows while the name is
	 * resolved. Nothing happens when there is no active page, no active editor, or the caret word
	 * is blank.
	 */
	public void openElementFromRunStream(final boolean quickOpenMode) {
		BusyIndicator.showWhile(Display.getDefault(), new Runnable() {
			@Override
			public void run() {

				IWorkbenchWindow workbenchWindow = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
				IWorkbenchPage workbenchPage = workbenchWindow.getActivePage();
				if (workbenchPage != null) {
					edtPart = workbenchPage.getActiveEditor();
					if (edtPart != null) {

						try {
							selectedText = getCursorString();
							if (selectedText.trim().length() > 0) {
								// Only text up to the caret is passed, so getFileName's bottom-up
								// scans find the statements nearest above the selection.
								regionContent = doc.get(0, offset);
								final ConstructFileNameUtil elName = new ConstructFileNameUtil();
								selectedText = elName.getFileName(regionContent, selectedText);
								
								// Host ID stays null for other input types; for workspace files it
								// comes from the project's "hostID" property.
								String hostID = null;
		    					IProject activeProj = null;
		    					IEditorInput editorInput = edtPart.getEditorInput();
		    					if (editorInput instanceof FileEditorInput) {
		    						try {
		    							FileEditorInput fi = (FileEditorInput) editorInput;
		    							IFile iFile = fi.getFile();
		    						    activeProj = iFile.getProject();
		    							hostID = (OS2200ProjectUpdate.getProperties(activeProj)).getProperty("hostID");
			    					} catch (CoreException e) {
			    						OS2200CorePlugin.logger.info(e.getMessage(), e);
			    					}
		    					} else if (editorInput instanceof OS2200FileEditorInput) {
		    						OS2200FileEditorInput os2200EdtInput = (OS2200FileEditorInput)editorInput;
		    						hostID = os2200EdtInput.getHostAcc().getName();
		    					}
		    					
								// If the view is not open in the page, the resolved name is
								// dropped.
								OFCSView ofcsView = getOFEViewObject();
								if (ofcsView != null) {
									ofcsView.setPathForOpenRunstream(hostID, selectedText, quickOpenMode);
								}
							}
						} catch (BadLocationException e) {
							OS2200CorePlugin.logger.info(e.getMessage(), e);
						}
					}
				}
			}
		});
	}
	
	/**
	 * Finds the view by its ID and creates it if needed (getView(true)); returns null when there
	 * is no page or no such view reference.
	 */
	private OFCSView getOFEViewObject(){
    	IWorkbench workbench = PlatformUI.getWorkbench();
    	IWorkbenchWindow[] workbenchWindows = workbench.getWorkbenchWindows();
    	// Uses the active workbench window, falling back to the first one if none is active.
    	IWorkbenchWindow workbenchWindow = workbench.getActiveWorkbenchWindow();
    	if (workbenchWindow == null) {
    		workbenchWindow = workbenchWindows[0];
    	}
    	IWorkbenchPage workbenchPage = workbenchWindow.getActivePage();
		if (workbenchPage != null) {
			IViewReference ofcsViewRef = workbenchPage.findViewReference("com.fenrenix.tde.ui.views.OFCSView");
			if (ofcsViewRef != null) {
				IViewPart ofcsViewPart = null;
				ofcsViewPart = ofcsViewRef.getView(true);
				return (OFCSView)ofcsViewPart;
			}
		}
		return null;
	}

	/**
	 * Gets the document through the provider of the matching editor type; any exception is logged
	 * and yields an empty string.
	 */
	private String getCursorString() {
		String selectionString = "";
		try {

			
				if (edtPart instanceof ITextEditor) {
					if (edtPart instanceof COBOLEditor) {
						doc = ((COBOLEditor) edtPart).getDocumentProvider().getDocument(edtPart.getEditorInput());
					} else if(edtPart instanceof CEditor) {
						doc = ((CEditor) edtPart).getDocumentProvider().getDocument(edtPart.getEditorInput());
					} else if (edtPart instanceof UDTEditor) {
						doc = ((UDTEditor) edtPart).getDocumentProvider().getDocument(edtPart.getEditorInput());
					} else if (edtPart instanceof TextEditor) {
						doc = ((TextEditor) edtPart).getDocumentProvider().getDocument(edtPart.getEditorInput());
					}
					
					if (doc != null) {
						// The selection offset is its start, so the word is found around where the
						// selection begins.
						offset = ((ITextSelection) edtPart.getSite().getSelectionProvider().getSelection()).getOffset();
						IRegion region = findWord(doc, offset);
						selectionString = doc.get(region.getOffset(), region.getLength());
					}

				}
		} catch (Exception e) {
			OS2200CorePlugin.logger.info(e.getMessage(), e);
			selectionString = "";
		}
		return selectionString;

	}

	// helper method that checks the char against valid chars and indexes
	// through doc to find whole word
	private IRegion findWord(IDocument document, int offset) {
		// Scans left and right from offset while characters pass isAValidOS2200FileNameCharacter.
		// For "X ABC*D Y" with offset 4, the left scan stops at 1 and the right scan stops at 7,
		// giving Region(2, 5) = "ABC*D".
		int start = -1;
		int end = -1;

		try {
			int pos = offset;
			char c;

			while (pos >= 0) {
				c = document.getChar(pos);
				if (!isAValidOS2200FileNameCharacter(c))
					break;
				--pos;
			}
			start = pos;

			pos = offset;
			int length = document.getLength();

			while (pos < length) {
				c = document.getChar(pos);
				if (!isAValidOS2200FileNameCharacter(c))
					break;
				++pos;
			}

			end = pos;

		} catch (BadLocationException x) {
			OS2200CorePlugin.logger.info(x.getMessage());
		}

		// If the character at offset is not valid, both scans stop at offset and an empty region
		// is returned; if the left scan runs past 0, start is -1 and the region begins at 0. If
		// getChar throws, start and end stay -1 and null is returned.
		if (start >= -1 && end > -1) {
			if (start == offset && end == offset)
				return new Region(offset, 0);
			else if (start == offset)
				return new Region(start, end - start);
			else
				return new Region(start + 1, end - start - 1);
		}

		return null;

	} // findWord

	/**
	 * Letters, digits and - _ * . / $ # ( + ) count as part of a name, so qualifiers, cycles and
	 * element names stay one word.
	 */
	private boolean isAValidOS2200FileNameCharacter(char charToCheck) {
		if (Character.isLetter(charToCheck) || Character.isDigit(charToCheck) || charToCheck == '-' || charToCheck == '_' || charToCheck == '*'
				|| charToCheck == '.' || charToCheck == '/' || charToCheck == '$' || charToCheck == '#' || charToCheck == '(' || charToCheck == '+'
				|| charToCheck == ')')
			return true;

		return false;
	}

}
