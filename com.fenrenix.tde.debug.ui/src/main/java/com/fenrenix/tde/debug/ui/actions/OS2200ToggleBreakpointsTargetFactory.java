/*
 * Offers a single toggle target, and only for a text editor whose input is a workspace file in an
 * open project with the OS2200 nature. fileOf is the shared check behind target listing, default
 * selection and the toggler itself. LineToggler flips an OS2200 line breakpoint on the selection's
 * start line: it scans the breakpoint manager's breakpoints for this debug model, removes the
 * first one on the same file and line, and otherwise adds a new one.
 */
package com.fenrenix.tde.debug.ui.actions;

import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.debug.core.model.OS2200LineBreakpoint;

import java.util.Collections;
import java.util.Set;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.IBreakpointManager;
import org.eclipse.debug.core.model.IBreakpoint;
import org.eclipse.debug.ui.actions.IToggleBreakpointsTarget;
import org.eclipse.debug.ui.actions.IToggleBreakpointsTargetFactory;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.texteditor.ITextEditor;

/**
 * Lets a text editor on a file of an OS2200 project set and clear OS2200 line breakpoints
 * (the ruler's double click and Run > Toggle Breakpoint).
 */
public class OS2200ToggleBreakpointsTargetFactory implements IToggleBreakpointsTargetFactory {

	/**
	 * This id links getToggleTargets and getDefaultToggleTarget to createToggleTarget; any other
	 * id yields no target.
	 */
	static final String TARGET_ID = "com.fenrenix.tde.debug.ui.lineBreakpointTarget";

	/**
	 * Returns the editor's file or null. isOpen is checked first because hasNature throws
	 * CoreException for a project that is not open; such a failure is logged and treated as not
	 * OS2200.
	 */
	static IFile fileOf(IWorkbenchPart part) {
		if (part instanceof ITextEditor && ((ITextEditor) part).getEditorInput() instanceof IFileEditorInput) {
			IFile file = ((IFileEditorInput) ((ITextEditor) part).getEditorInput()).getFile();
			try {
				if (file.getProject().isOpen() && file.getProject().hasNature("com.fenrenix.tde.core.OS2200"))
					return file;
			} catch (CoreException e) {
				OS2200CorePlugin.logger.debug("no nature for " + file, e);
			}
		}
		return null;
	}

	public Set<String> getToggleTargets(IWorkbenchPart part, ISelection selection) {
		return fileOf(part) == null ? Collections.<String>emptySet() : Collections.singleton(TARGET_ID);
	}

	public String getDefaultToggleTarget(IWorkbenchPart part, ISelection selection) {
		return fileOf(part) == null ? null : TARGET_ID;
	}

	public IToggleBreakpointsTarget createToggleTarget(String targetID) {
		return TARGET_ID.equals(targetID) ? new LineToggler() : null;
	}

	/**
	 * The same label is returned for every id and doubles as the description.
	 */
	public String getToggleTargetName(String targetID) {
		return "OS 2200 Line Breakpoints";
	}

	public String getToggleTargetDescription(String targetID) {
		return getToggleTargetName(targetID);
	}

	static class LineToggler implements IToggleBreakpointsTarget {

		public boolean canToggleLineBreakpoints(IWorkbenchPart part, ISelection selection) {
			return fileOf(part) != null && selection instanceof ITextSelection;
		}

		/** Removes the OS2200 line breakpoint of the selected line, or sets one there. */
		public void toggleLineBreakpoints(IWorkbenchPart part, ISelection selection) throws CoreException {
			IFile file = fileOf(part);
			if (file == null || !(selection instanceof ITextSelection))
				return;
			int line = ((ITextSelection) selection).getStartLine() + 1;
			IBreakpointManager bm = DebugPlugin.getDefault().getBreakpointManager();
			// A match needs the same marker resource and the same line; removing with true also
			// deletes the breakpoint's marker.
			for (IBreakpoint bp : bm.getBreakpoints("com.fenrenix.tde.debug.os2200")) {
				if (bp instanceof OS2200LineBreakpoint && file.equals(bp.getMarker().getResource())
						&& ((OS2200LineBreakpoint) bp).getLine() == line) {
					bm.removeBreakpoint(bp, true);
					return;
				}
			}
			// Reached only when no matching breakpoint exists, so at most one breakpoint per file
			// and line comes from toggling.
			bm.addBreakpoint(new OS2200LineBreakpoint(file, line));
		}

		/**
		 * Only line breakpoints are offered; the method and watchpoint toggles do nothing.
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
