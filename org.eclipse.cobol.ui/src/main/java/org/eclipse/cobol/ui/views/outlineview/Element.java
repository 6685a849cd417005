package org.eclipse.cobol.ui.views.outlineview;

import java.util.ArrayList;

/**
 * One node of the COBOL outline model built by COBOLParser: a division, section, paragraph,
 * file description or data item, with the (0-based) document line of its header.
 */
public class Element {

	private final String data;

	private final int blockType;

	private final int lineNumber;

	private final int level;

	private final Element parent;

	private final ArrayList<Element> childElements = new ArrayList<Element>();

	public Element(String data, int blockType, int lineNumber, int level, Element parent) {
		this.data = data;
		this.blockType = blockType;
		this.lineNumber = lineNumber;
		this.level = level;
		this.parent = parent;
		if (parent != null)
			parent.childElements.add(this);
	}

	/** The name of the element, e.g. a paragraph name, or "PROCEDURE DIVISION" for a division. */
	public String getData() {
		return data;
	}

	/** One of the COBOLParser block type constants. */
	public int getBlockType() {
		return blockType;
	}

	public int getLineNumber() {
		return lineNumber;
	}

	/** The level number of a data item (1-49, 66, 77, 88); 0 for other elements. */
	public int getLevel() {
		return level;
	}

	public Element getParent() {
		return parent;
	}

	public ArrayList<Element> getChildElements() {
		return childElements;
	}

	public String toString() {
		return data;
	}
}
