package com.fenrenix.os2200.util;

import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;

/**
 * Scales sizes designed for one screen resolution to the resolution of the present screen.
 */
public class DialogDimension {

	private final double widthRatio;
	private final double heightRatio;

	public DialogDimension(Resolution designed) {
		Rectangle screen = screenBounds();
		widthRatio = screen == null ? 1.0 : screen.width / designed.getWidth();
		heightRatio = screen == null ? 1.0 : screen.height / designed.getHeight();
	}

	private static Rectangle screenBounds() {
		Display display = Display.getCurrent();
		if (display == null || display.getPrimaryMonitor() == null) {
			return null;
		}
		return display.getPrimaryMonitor().getBounds();
	}

	/** @return the designed height scaled to the present screen */
	public int getHeight(int designedHeight) {
		return (int) Math.round(designedHeight * heightRatio);
	}

	/** @return the designed width scaled to the present screen */
	public int getWidth(int designedWidth) {
		return (int) Math.round(designedWidth * widthRatio);
	}
}
