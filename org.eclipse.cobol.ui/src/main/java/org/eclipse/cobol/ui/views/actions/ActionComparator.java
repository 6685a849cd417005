package org.eclipse.cobol.ui.views.actions;

import java.text.Collator;
import java.util.Comparator;

import org.eclipse.jface.action.IAction;

/**
 * Orders actions by their text, as the user's locale sorts it.
 */
public class ActionComparator implements Comparator<Object> {

	private final Collator collator = Collator.getInstance();

	public int compare(Object o1, Object o2) {
		return collator.compare(text(o1), text(o2));
	}

	private static String text(Object o) {
		String text = o instanceof IAction ? ((IAction) o).getText() : String.valueOf(o);
		return text == null ? "" : text; //$NON-NLS-1$
	}
}
