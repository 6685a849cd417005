/*
 * For a ruler line, joins the text of every annotation whose start offset lies on that line with
 * <br>, so an HTML-reading hover presenter can split the texts into separate lines.
 */
package com.fenrenix.tde.plus.editor;

import java.util.Iterator;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.Position;
import org.eclipse.jface.text.source.Annotation;
import org.eclipse.jface.text.source.IAnnotationHover;
import org.eclipse.jface.text.source.IAnnotationModel;
import org.eclipse.jface.text.source.ISourceViewer;

/**
 * Shows the texts of the annotations (markers, breakpoints) on a ruler line, one per line.
 */
public class PlusAnnotationHover implements IAnnotationHover {

	public String getHoverInfo(ISourceViewer sourceViewer, int lineNumber) {
		IAnnotationModel model = sourceViewer.getAnnotationModel();
		IDocument document = sourceViewer.getDocument();
		if (model == null || document == null) {
			return null;
		}
		StringBuilder info = new StringBuilder();
		Iterator<Annotation> it = model.getAnnotationIterator();
		while (it.hasNext()) {
			Annotation annotation = it.next();
			Position position = model.getPosition(annotation);
			String text = annotation.getText();
			// Annotations lacking a position or text are skipped.
			if (position == null || text == null) {
				continue;
			}
			try {
				// Only the start offset's line counts, so an annotation spanning several lines
				// shows only on its first.
				if (document.getLineOfOffset(position.getOffset()) == lineNumber) {
					if (info.length() > 0) {
						info.append("<br>");
					}
					info.append(text);
				}
			} catch (BadLocationException e) {
				// An annotation outside the document is not shown.
			}
		}
		// Null when nothing matched, as for a missing model or document.
		return info.length() == 0 ? null : info.toString();
	}
}
