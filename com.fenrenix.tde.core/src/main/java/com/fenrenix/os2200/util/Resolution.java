package com.fenrenix.os2200.util;

/**
 * The screen resolution that a dialog's sizes were designed for.
 */
public class Resolution {

	private final double width;
	private final double height;

	public Resolution(double width, double height) {
		this.width = width;
		this.height = height;
	}

	double getWidth() {
		return width;
	}

	double getHeight() {
		return height;
	}
}
