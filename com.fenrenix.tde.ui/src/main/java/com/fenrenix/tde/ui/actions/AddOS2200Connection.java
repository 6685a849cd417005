/*
 * Connection dialog built on ClientConnectionUI with mode 0; clickDone closes and disposes the
 * shell only when the active shell's title equals a localized message.
 */
package com.fenrenix.tde.ui.actions;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.telnet.accounts.preferencepages.ClientConnectionUI;

import org.eclipse.swt.widgets.Display;

public class AddOS2200Connection extends ClientConnectionUI {

	public AddOS2200Connection() {
		super(0);
	}

	public void clickDone() {
		if (Display.getCurrent().getActiveShell().getText().equals(Messages.getString("New0S2200Connection.2"))) { //$NON-NLS-1$
			shell.close();
			shell.dispose();
		}
	}
}
