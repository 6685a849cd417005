/*
 * Extends the text editor with an outline page that is created on request and kept in step with
 * the text. A document listener passes each applied change to the page, an input listener moves
 * that listener when the viewer's document is replaced, and a post-selection listener selects the
 * outline element at the caret. Go to Line is replaced by a dialog that takes line or sequence
 * numbers, and tagging writes columns 73-80 of the selected lines as one undoable change.
 */
package org.eclipse.cobol.ui.editor;

import com.fenrenix.os2200.i18nSupport.Messages;

import java.util.HashMap;

import org.eclipse.cobol.ui.CBDTUiPlugin;
import org.eclipse.cobol.ui.common.EventData;
import org.eclipse.cobol.ui.dialogs.GotoLineDialog;
import org.eclipse.cobol.ui.freeformat.COBOLFreeFormatDocumentProvider;
import org.eclipse.cobol.ui.preferences.COBOLBasePreferencePage;
import org.eclipse.cobol.ui.views.outlineview.COBOLContentOutlinePage;
import org.eclipse.cobol.ui.views.outlineview.COBOLParser;
import org.eclipse.cobol.ui.views.outlineview.Element;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.DocumentEvent;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IDocumentListener;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.IRewriteTarget;
import org.eclipse.jface.text.ITextInputListener;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.jface.viewers.IPostSelectionProvider;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.editors.text.TextEditor;
import org.eclipse.ui.texteditor.ITextEditorActionConstants;
import org.eclipse.ui.views.contentoutline.IContentOutlinePage;

/**
 * The COBOL editor (id org.eclipse.cobol.ui.editor.COBOLEditor): a text editor on the COBOL
 * document provider with an outline page, the sequence number area (columns 1-6), the tag of
 * the identification area (columns 73-80) and Go to Line by line or sequence number.
 */
public class COBOLEditor extends TextEditor {

	public static final String ID = "org.eclipse.cobol.ui.editor.COBOLEditor"; //$NON-NLS-1$

	/** The preference (in the COBOL UI plug-in's store) holding the tag for columns 73-80. */
	public static final String AUTO_TAG = "CurrentAutoTag"; //$NON-NLS-1$

	/**
	 * Characters kept before the tag: 72, so the tag starts at column 73.
	 */
	static final int IDENTIFICATION_AREA = 72;

	/**
	 * The longest tag written; AutoTagDialog rejects longer input with the same bound.
	 */
	static final int TAG_WIDTH = 8;

	/**
	 * Null until getAdapter creates it and again after dispose, so every listener checks it first.
	 */
	private COBOLContentOutlinePage outlinePage;

	private IDocument listenedDocument;

	private final IDocumentListener documentListener = new IDocumentListener() {
		public void documentAboutToBeChanged(DocumentEvent event) {
		}

		public void documentChanged(DocumentEvent event) {
			if (outlinePage != null)
				outlinePage.deltaUpdate(new EventData(event));
		}
	};

	private final ITextInputListener inputListener = new ITextInputListener() {
		public void inputDocumentAboutToBeChanged(IDocument oldInput, IDocument newInput) {
		}

		public void inputDocumentChanged(IDocument oldInput, IDocument newInput) {
			listenTo(newInput);
		}
	};

	/**
	 * As a post-selection listener it fires once caret movement settles; only the start line of a
	 * selection is used.
	 */
	private final ISelectionChangedListener caretListener = new ISelectionChangedListener() {
		public void selectionChanged(SelectionChangedEvent event) {
			if (event.getSelection() instanceof ITextSelection)
				linkOutline(((ITextSelection) event.getSelection()).getStartLine());
		}
	};

	public COBOLEditor() {
		setDocumentProvider(new COBOLFreeFormatDocumentProvider());
	}

	public void createPartControl(Composite parent) {
		super.createPartControl(parent);
		ISourceViewer viewer = getSourceViewer();
		viewer.addTextInputListener(inputListener);
		// The input listener sees only later replacements, so the document already shown is
		// attached here; this needs the viewer built by super.createPartControl.
		listenTo(viewer.getDocument());
		if (viewer instanceof IPostSelectionProvider)
			((IPostSelectionProvider) viewer).addPostSelectionChangedListener(caretListener);
	}

	/** Navigate > Go to Line opens the COBOL Go to Line dialog (line or sequence number). */
	protected void createActions() {
		super.createActions();
		IAction plain = getAction(ITextEditorActionConstants.GOTO_LINE);
		IAction gotoLine = new Action(plain.getText()) {
			public void run() {
				gotoLine();
			}
		};
		// Copying the definition id keeps the Go to Line key binding on the replacement action.
		gotoLine.setActionDefinitionId(plain.getActionDefinitionId());
		setAction(ITextEditorActionConstants.GOTO_LINE, gotoLine);
	}

	/** Asks for a line or sequence number and moves the caret to the start of that line. */
	void gotoLine() {
		IDocument document = getDocumentProvider().getDocument(getEditorInput());
		SequenceNumberArea area = getSequenceNumberArea();
		GotoLineDialog dialog = new GotoLineDialog(getSite().getShell(),
				Action.removeMnemonics(getAction(ITextEditorActionConstants.GOTO_LINE).getText()),
				Messages.getString("Editor.GotoLine.dialog.message2", area.getFirstSequenceNumber(), area.getLastSequenceNumber()), //$NON-NLS-1$
				"", document.getNumberOfLines(), null, this); //$NON-NLS-1$
		// The dialog's controls exist only after create, so the sequence choice can be disabled
		// before open; it is disabled when the document has no sequence numbers.
		dialog.create();
		if (area.getSequenceNumbersBuffer().length() == 0)
			dialog.disableSequenceRadio();
		if (dialog.open() != Window.OK)
			return;
		try {
			int line = lineOf(document, dialog.getValue().trim(), dialog.isBasedOnLine());
			// Invalid or unmatched input beeps and leaves the caret where it is; otherwise the
			// caret goes to the start of the line with nothing selected.
			if (line < 0)
				getSite().getShell().getDisplay().beep();
			else
				selectAndReveal(document.getLineOffset(line), 0);
		} catch (BadLocationException e) {
			CBDTUiPlugin.logError(e);
		}
	}

	/** The line (from 0) of a line number (from 1) or the first line with that sequence number; -1 when none. */
	static int lineOf(IDocument document, String value, boolean basedOnLine) throws BadLocationException {
		// At most nine digits keeps parseInt in range, since 999999999 is below Integer.MAX_VALUE;
		// signs, blanks or letters give -1.
		if (!value.matches("\\d{1,9}")) //$NON-NLS-1$
			return -1;
		int number = Integer.parseInt(value);
		if (basedOnLine)
			return number >= 1 && number <= document.getNumberOfLines() ? number - 1 : -1;
		for (int i = 0; i < document.getNumberOfLines(); i++) {
			IRegion r = document.getLineInformation(i);
			// Lines shorter than the sequence area are skipped; the digits are compared as
			// numbers, so leading zeros do not matter, and the first matching line wins.
			if (r.getLength() >= SequenceNumberArea.WIDTH) {
				String sequence = document.get(r.getOffset(), SequenceNumberArea.WIDTH);
				if (sequence.matches("\\d+") && Integer.parseInt(sequence) == number) //$NON-NLS-1$
					return i;
			}
		}
		return -1;
	}

	private void listenTo(IDocument document) {
		if (listenedDocument != null)
			listenedDocument.removeDocumentListener(documentListener);
		listenedDocument = document;
		if (document != null)
			document.addDocumentListener(documentListener);
	}

	protected void doSetInput(IEditorInput input) throws CoreException {
		super.doSetInput(input);
		// A new input can change the whole text, so an existing outline page rebuilds from it.
		if (outlinePage != null)
			outlinePage.update();
	}

	@SuppressWarnings("unchecked")
	public <T> T getAdapter(Class<T> required) {
		if (IContentOutlinePage.class.equals(required)) {
			// The page needs the source viewer, so a request before the part control exists
			// returns null; once made, the same page is returned. A workspace file gets a page on
			// its file, any other input a page on the viewer's document.
			if (outlinePage == null && getSourceViewer() != null) {
				if (getEditorInput() instanceof IFileEditorInput)
					outlinePage = new COBOLContentOutlinePage(((IFileEditorInput) getEditorInput()).getFile(), this, getSourceViewer());
				else
					outlinePage = new COBOLContentOutlinePage(getSourceViewer().getDocument(), this, getSourceViewer());
			}
			return (T) outlinePage;
		}
		return super.getAdapter(required);
	}

	/** Selects the outline element whose header is at or above the line, when linking is on. */
	private void linkOutline(int line) {
		if (outlinePage == null || outlinePage.getLinkWithEditor() == null || !outlinePage.getLinkWithEditor().isChecked())
			return;
		TreeViewer viewer = outlinePage.getViewer();
		HashMap<Integer, Element> map = outlinePage.getCOBOLParser() == null ? null : outlinePage.getCOBOLParser().getElementLineMap();
		if (viewer == null || map == null)
			return;
		Element element = null;
		for (Element e : map.values())
			if (e.getLineNumber() <= line && (element == null || e.getLineNumber() > element.getLineNumber()))
				element = e;
		if (element == null)
			return;
		// The outline's single-click listener is taken off for this programmatic selection so that
		// it does not react to it, then put back.
		viewer.removeSelectionChangedListener(outlinePage.getfSingleClickListener());
		viewer.setSelection(new StructuredSelection(element), true);
		viewer.addSelectionChangedListener(outlinePage.getfSingleClickListener());
	}

	public ISourceViewer getCurrentSourceViewer() {
		return getSourceViewer();
	}

	/** COBOLParser.FIXED_FORMAT or FREE_FORMAT, from the COBOL preferences. */
	public int getReferenceFormat() {
		String format = Platform.getPreferencesService().getString(COBOLBasePreferencePage.QUALIFIER,
				COBOLBasePreferencePage.REFERENCE_FORMAT, COBOLBasePreferencePage.FIXED, null);
		// Unset, or any value other than FREE, gives fixed format.
		return COBOLBasePreferencePage.FREE.equals(format) ? COBOLParser.FREE_FORMAT : COBOLParser.FIXED_FORMAT;
	}

	public SequenceNumberArea getSequenceNumberArea() {
		// A new area on each call, built on the current document, or on null before the viewer
		// exists.
		return new SequenceNumberArea(getSourceViewer() == null ? null : getSourceViewer().getDocument());
	}

	public void setTitleImage(Image titleImage) {
		super.setTitleImage(titleImage);
	}

	/** Puts the configured tag into columns 73-80 of every selected line. */
	public void tagHighlightedText() {
		String tag = CBDTUiPlugin.getDefault().getPreferenceStore().getString(AUTO_TAG).toUpperCase();
		if (tag.length() == 0 || !(getSelectionProvider().getSelection() instanceof ITextSelection))
			return;
		ITextSelection selection = (ITextSelection) getSelectionProvider().getSelection();
		IDocument document = getDocumentProvider().getDocument(getEditorInput());
		// Grouping the edits makes tagging all lines a single undo step; the finally block ends
		// the group even when a line offset is bad.
		IRewriteTarget target = getAdapter(IRewriteTarget.class);
		if (target != null)
			target.beginCompoundChange();
		try {
			tagLines(document, selection, tag);
		} catch (BadLocationException e) {
			CBDTUiPlugin.logError(e);
		} finally {
			if (target != null)
				target.endCompoundChange();
		}
	}

	/** Tags the selected lines; their numbers are read before the first change moves the selection. */
	static void tagLines(IDocument document, ITextSelection selection, String tag) throws BadLocationException {
		int last = selection.getEndLine();
		for (int line = selection.getStartLine(); line <= last; line++) {
			IRegion r = document.getLineInformation(line);
			document.replace(r.getOffset(), r.getLength(), tagLine(document.get(r.getOffset(), r.getLength()), tag));
		}
	}

	/** The line cut or padded to 72 columns, followed by the tag (at most 8 characters). */
	static String tagLine(String line, String tag) {
		// For example, a 10-character line gets 62 spaces and then the tag; an 80-character line
		// is cut to 72, which drops any old tag; a 10-letter tag keeps its first 8.
		StringBuilder b = new StringBuilder(line.length() > IDENTIFICATION_AREA ? line.substring(0, IDENTIFICATION_AREA) : line);
		while (b.length() < IDENTIFICATION_AREA)
			b.append(' ');
		return b.append(tag.length() > TAG_WIDTH ? tag.substring(0, TAG_WIDTH) : tag).toString();
	}

	/** The text without its trailing blanks, tabs and line feeds. */
	public String trimSpacesAtEnd(String text) {
		int end = text.length();
		// Only space, tab and line feed are trimmed, e.g. "MOVE A \t\n" becomes "MOVE A"; any
		// other character, a carriage return included, stops the scan.
		while (end > 0 && (text.charAt(end - 1) == ' ' || text.charAt(end - 1) == '\t' || text.charAt(end - 1) == '\n'))
			end--;
		return text.substring(0, end);
	}

	public void dispose() {
		// Detaching the document listener before disposing stops changes from reaching the dropped
		// outline page.
		listenTo(null);
		outlinePage = null;
		super.dispose();
	}
}
