package org.eclipse.cobol.ui.editor;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;

/**
 * The sequence numbers of a fixed-format COBOL source: columns 1-6 of every line whose first six
 * characters are all digits.
 */
public class SequenceNumberArea {

	static final int WIDTH = 6;

	private final StringBuffer sequenceNumbers = new StringBuffer();

	private String first = ""; //$NON-NLS-1$

	private String last = ""; //$NON-NLS-1$

	public SequenceNumberArea(IDocument document) {
		int lines = document == null ? 0 : document.getNumberOfLines();
		for (int i = 0; i < lines; i++) {
			try {
				IRegion r = document.getLineInformation(i);
				if (r.getLength() < WIDTH)
					continue;
				String number = document.get(r.getOffset(), WIDTH);
				if (!number.chars().allMatch(Character::isDigit))
					continue;
				if (sequenceNumbers.length() == 0)
					first = number;
				last = number;
				sequenceNumbers.append(number);
			} catch (BadLocationException e) {
				break;
			}
		}
	}

	/** The sequence numbers of all numbered lines, six characters each; empty when none. */
	public StringBuffer getSequenceNumbersBuffer() {
		return sequenceNumbers;
	}

	public String getFirstSequenceNumber() {
		return first;
	}

	public String getLastSequenceNumber() {
		return last;
	}
}
