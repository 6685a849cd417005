package org.eclipse.cobol.ui.common;

import org.eclipse.jface.text.DocumentEvent;
import org.eclipse.jface.text.IDocument;

/**
 * A change of the edited document, handed from the COBOL editor to the outline's delta processor.
 */
public class EventData {

	private final IDocument document;

	private final int offset;

	private final int length;

	private final String text;

	public EventData(DocumentEvent event) {
		document = event.getDocument();
		offset = event.getOffset();
		length = event.getLength();
		text = event.getText();
	}

	public IDocument getDocument() {
		return document;
	}

	public int getOffset() {
		return offset;
	}

	/** The length of the replaced text. */
	public int getLength() {
		return length;
	}

	/** The inserted text, null or empty for a deletion. */
	public String getText() {
		return text;
	}
}
