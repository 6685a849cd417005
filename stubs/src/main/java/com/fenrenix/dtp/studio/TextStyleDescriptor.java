/*
 * Stand-in for the record studio library of the OS 2200 tools (not served by any registry),
 * written from its callers: one styled range of a record's source listing.
 */
package com.fenrenix.dtp.studio;

public class TextStyleDescriptor {

	private final int start;
	private final int length;
	private final TextTypeEnum textType;

	public TextStyleDescriptor(int start, int length, TextTypeEnum textType) {
		this.start = start;
		this.length = length;
		this.textType = textType;
	}

	public int getStart() {
		return start;
	}

	public int getLength() {
		return length;
	}

	public TextTypeEnum getTextType() {
		return textType;
	}
}
