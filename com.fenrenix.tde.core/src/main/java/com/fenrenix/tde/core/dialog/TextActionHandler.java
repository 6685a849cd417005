package com.fenrenix.tde.core.dialog;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Text;

/**
 * Gives text fields of a dialog a context menu with Cut, Copy, Paste, Delete and Select All, acting
 * on the field that has the focus.
 */
public class TextActionHandler {

	private final List<Text> texts = new ArrayList<Text>();
	private Text active;

	/** Adds a field; it becomes the active one when it gets the focus. */
	public void addText(final Text text) {
		texts.add(text);
		text.addListener(SWT.FocusIn, e -> active = text);
	}

	public void setActiveTextControl(Text text) {
		active = text;
	}

	/** Puts the context menu on every added field. */
	public void hookContextMenu() {
		for (Text text : texts) {
			MenuManager manager = new MenuManager();
			manager.setRemoveAllWhenShown(true);
			manager.addMenuListener(this::fillMenu);
			text.setMenu(manager.createContextMenu(text));
		}
	}

	private void fillMenu(IMenuManager manager) {
		final Text text = active;
		if (text == null || text.isDisposed()) {
			return;
		}
		boolean editable = text.getEditable();
		boolean selected = text.getSelectionCount() > 0;
		manager.add(action("TextActionHandler.cut", editable && selected, text::cut));
		manager.add(action("TextActionHandler.copy", selected, text::copy));
		manager.add(action("TextActionHandler.paste", editable, text::paste));
		manager.add(action("TextActionHandler.delete", editable && selected, () -> text.insert("")));
		manager.add(new Separator());
		manager.add(action("TextActionHandler.selectAll", text.getCharCount() > 0, text::selectAll));
	}

	private static Action action(String key, boolean enabled, final Runnable run) {
		Action a = new Action(com.fenrenix.os2200.i18nSupport.Messages.getString(key)) {
			@Override
			public void run() {
				run.run();
			}
		};
		a.setEnabled(enabled);
		return a;
	}
}
