/*
 * Sets up a text editor for PLUS sources. The constructor installs the viewer configuration, which
 * shares the editor's colour manager, and the document provider. dispose releases the colours.
 * createActions adds content assist and a refresh action. getAdapter hands the debug UI a
 * breakpoint toggler and the help system a context provider. The toggler reads the editor input at
 * call time and flips a breakpoint on the selected line by looking for an existing marker for the
 * file and line.
 */
package com.fenrenix.tde.plus.editor;

import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.plus.PlusPlugin;
import com.fenrenix.tde.plus.utils.PlusColorManager;
import com.fenrenix.tde.plus.utils.PlusEditorRefreshAction;
import com.fenrenix.tde.plus.utils.PlusHelpContextProvider;

import java.util.HashMap;
import java.util.ListResourceBundle;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.model.IBreakpoint;
import org.eclipse.debug.ui.actions.IToggleBreakpointsTarget;
import org.eclipse.help.IContextProvider;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.editors.text.EditorsUI;
import org.eclipse.ui.editors.text.TextEditor;
import org.eclipse.ui.texteditor.ChainedPreferenceStore;
import org.eclipse.ui.texteditor.ContentAssistAction;
import org.eclipse.ui.texteditor.ITextEditorActionConstants;
import org.eclipse.ui.texteditor.ITextEditorActionDefinitionIds;

/**
 * The PLUS editor: PLUS colouring, content assist and auto-indent through
 * PlusSourceViewerConfiguration, files through PlusEditorDocumentProvider, PLUS line breakpoints
 * from the ruler, refresh from the file and the PLUS help context.
 */
public class PlusEditor extends TextEditor {

	/**
	 * Owned by this editor: created with it, given to the viewer configuration for highlighting,
	 * and disposed in dispose.
	 */
	private final PlusColorManager colorManager = new PlusColorManager();

	public PlusEditor() {
		super();
		setSourceViewerConfiguration(new PlusSourceViewerConfiguration(colorManager));
		setDocumentProvider(new PlusEditorDocumentProvider());
		// The chained store set next calls PlusPlugin.getDefault(), which must already be set when
		// an editor is constructed, or a NullPointerException is thrown.
		setRulerContextMenuId("#PlusRulerContext");
		// PLUS preferences (tab width, line numbers, block indent) first, then the text editor ones.
		setPreferenceStore(new ChainedPreferenceStore(new IPreferenceStore[] {
				PlusPlugin.getDefault().getPreferenceStore(), EditorsUI.getPreferenceStore() }));
	}

	@Override
	protected void createActions() {
		super.createActions();
		// The empty bundle supplies no texts for keys under the "ContentAssistProposal." prefix.
		IAction assist = new ContentAssistAction(new ListResourceBundle() {
			protected Object[][] getContents() {
				return new Object[0][];
			}
		}, "ContentAssistProposal.", this);
		// The standard content-assist command id lets the workbench key binding for that command
		// run this action.
		assist.setActionDefinitionId(ITextEditorActionDefinitionIds.CONTENT_ASSIST_PROPOSALS);
		setAction("ContentAssistProposal", assist);
		// Replaces the inherited refresh action with the PLUS one.
		setAction(ITextEditorActionConstants.REFRESH, new PlusEditorRefreshAction(getSite()));
	}

	@Override
	public <T> T getAdapter(Class<T> adapter) {
		// A new toggler and help context provider are created on every request; neither holds
		// state of its own.
		if (adapter == IToggleBreakpointsTarget.class) {
			return adapter.cast(new BreakpointToggler());
		}
		if (adapter == IContextProvider.class) {
			return adapter.cast(new PlusHelpContextProvider());
		}
		return super.getAdapter(adapter);
	}

	@Override
	public void dispose() {
		// Releases every colour handed out for this editor's highlighting.
		colorManager.dispose();
		super.dispose();
	}

	/**
	 * Sets or removes a PlusLineBreakpoint on the selected line of a workspace file.
	 */
	private class BreakpointToggler implements IToggleBreakpointsTarget {

		/**
		 * The part argument is not used; the enclosing editor's input decides.
		 */
		public boolean canToggleLineBreakpoints(IWorkbenchPart part, ISelection selection) {
			return getEditorInput() instanceof IFileEditorInput && selection instanceof ITextSelection;
		}

		public void toggleLineBreakpoints(IWorkbenchPart part, ISelection selection) throws CoreException {
			if (!canToggleLineBreakpoints(part, selection)) {
				return;
			}
			IFile file = ((IFileEditorInput) getEditorInput()).getFile();
			// Converts the 0-based selection line to a 1-based breakpoint line.
			int line = ((ITextSelection) selection).getStartLine() + 1;
			// The lookup key is the file's workspace full path written with platform separators,
			// together with the 1-based line.
			IMarker marker = PlusLineBreakpoint.findLineBreakpointMarker(file.getFullPath().toOSString(), line);
			if (marker != null) {
				// An existing marker is mapped to its registered breakpoint, which is deleted; a
				// marker with no registered breakpoint is left in place.
				IBreakpoint breakpoint = DebugPlugin.getDefault().getBreakpointManager().getBreakpoint(marker);
				if (breakpoint != null) {
					breakpoint.delete();
				}
			} else {
				// Constructs a breakpoint for the file and line with an empty attribute map; the
				// new object is not kept here.
				new PlusLineBreakpoint(file, line, -1, -1, true, new HashMap<String, Object>());
				OS2200CorePlugin.logger.debug("PLUS breakpoint set at line " + line);
			}
		}

		/**
		 * Method breakpoints and watchpoints are not offered; their toggle methods do nothing.
		 */
		public boolean canToggleMethodBreakpoints(IWorkbenchPart part, ISelection selection) {
			return false;
		}

		public void toggleMethodBreakpoints(IWorkbenchPart part, ISelection selection) {
		}

		public boolean canToggleWatchpoints(IWorkbenchPart part, ISelection selection) {
			return false;
		}

		public void toggleWatchpoints(IWorkbenchPart part, ISelection selection) {
		}
	}
}
