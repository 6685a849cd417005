package org.eclipse.cobol.core.build.util;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.cobol.core.CorePlugin;
import org.eclipse.cobol.core.build.MarkerModel;
import org.eclipse.cobol.core.build.model.IBuildTool;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;

/**
 * Problem markers of a build: collected while the build runs and created on flush, so that they
 * show in the Problems view.
 */
public class TaskViewhelper {

	private static final TaskViewhelper fDefault = new TaskViewhelper();

	/** A marker waiting for flush: its type, its model and its character range. */
	private static final class PendingMarker {
		final String type;
		final MarkerModel model;
		final Integer charStart;
		final Integer charEnd;

		PendingMarker(String type, MarkerModel model, Integer charStart, Integer charEnd) {
			this.type = type;
			this.model = model;
			this.charStart = charStart;
			this.charEnd = charEnd;
		}
	}

	private final List fPending = new ArrayList();

	public static TaskViewhelper getDefault() {
		return fDefault;
	}

	/**
	 * Deletes the COBOL problem markers (and those of its subtypes) on the project and its members.
	 */
	public static void removeAllProblemMarkers(IProject project) {
		try {
			if (project != null && project.isAccessible()) {
				project.deleteMarkers(IBuildTool.ROOT_PROBLEM, true, IResource.DEPTH_INFINITE);
			}
		} catch (CoreException e) {
			CorePlugin.logError(e);
		}
	}

	public synchronized void addProblemMarker(String markerType, IResource resource, String message, int severity,
			int priority, Integer line, Integer charStart, Integer charEnd) {
		fPending.add(new PendingMarker(markerType, new MarkerModel(resource, message, line, severity, priority), charStart,
				charEnd));
	}

	/**
	 * Creates the markers added since the last flush.
	 */
	public synchronized void flush() {
		for (int i = 0; i < fPending.size(); i++) {
			PendingMarker pending = (PendingMarker) fPending.get(i);
			MarkerModel model = pending.model;
			if (model.getResource() == null || !model.getResource().exists()) {
				continue;
			}
			try {
				IMarker marker = model.getResource().createMarker(pending.type);
				marker.setAttribute(IMarker.MESSAGE, model.getMessage());
				marker.setAttribute(IMarker.SEVERITY, model.getSeverity());
				marker.setAttribute(IMarker.PRIORITY, model.getPriority());
				if (model.getLine() != null) {
					marker.setAttribute(IMarker.LINE_NUMBER, model.getLine().intValue());
				}
				if (pending.charStart != null && pending.charEnd != null) {
					marker.setAttribute(IMarker.CHAR_START, pending.charStart.intValue());
					marker.setAttribute(IMarker.CHAR_END, pending.charEnd.intValue());
				}
			} catch (CoreException e) {
				CorePlugin.logError(e);
			}
		}
		fPending.clear();
	}
}
