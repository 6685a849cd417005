package com.fenrenix.tde.plus.editor;

import java.util.Arrays;

import org.eclipse.jface.text.DefaultInformationControl.IInformationPresenter;
import org.eclipse.jface.text.TextPresentation;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.widgets.Display;

/**
 * Turns the small HTML of hover texts into plain lines: br and p tags become line breaks, other
 * tags are dropped and the entities &lt; &gt; &quot; &amp; are decoded. With cutDown, only the lines
 * that fit into the maximum height are kept.
 */
public class HTMLTextPresenter implements IInformationPresenter {

	private final boolean cutDown;

	public HTMLTextPresenter(boolean cutDown) {
		this.cutDown = cutDown;
	}

	public String updatePresentation(Display display, String hoverInfo, TextPresentation presentation, int maxWidth, int maxHeight) {
		if (hoverInfo == null) {
			return null;
		}
		String text = hoverInfo.replaceAll("(?i)<br\\s*/?>|</?p\\s*>", "\n").replaceAll("<[^>]*>", "")
				.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&amp;", "&").trim();
		if (cutDown && maxHeight > 0 && display != null) {
			GC gc = new GC(display);
			int lineHeight = gc.getFontMetrics().getHeight();
			gc.dispose();
			String[] lines = text.split("\n");
			int fit = Math.max(1, maxHeight / lineHeight);
			if (lines.length > fit) {
				text = String.join("\n", Arrays.copyOf(lines, fit));
			}
		}
		return text;
	}
}
