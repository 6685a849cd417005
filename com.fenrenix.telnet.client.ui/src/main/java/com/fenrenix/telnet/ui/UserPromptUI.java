package com.fenrenix.telnet.ui;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * The modal prompt of a login: shows data.Prompt (the host output or a question), reads one line
 * (hidden when data.echo is false) into data.Reply. OK sets data.status, Cancel clears it; with
 * data.donebutton a Done button also sets data.done. Returns when the dialog is closed.
 */
public class UserPromptUI {

	public void createUserPromptUI(final UserPromptData data, final Display display) {
		display.syncExec(new Runnable() {
			public void run() {
				final Shell shell = new Shell(display, SWT.TITLE | SWT.CLOSE | SWT.RESIZE | SWT.APPLICATION_MODAL);
				shell.setText(data.Title);
				shell.setFont(JFaceResources.getDialogFont());
				shell.setLayout(new GridLayout(3, false));

				Label prompt = new Label(shell, SWT.WRAP);
				prompt.setText(data.Prompt);
				GridData pd = new GridData(SWT.FILL, SWT.FILL, true, true, 3, 1);
				pd.widthHint = 500;
				prompt.setLayoutData(pd);

				final Text reply = new Text(shell, SWT.BORDER | SWT.SINGLE | (data.echo ? 0 : SWT.PASSWORD));
				reply.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 3, 1));

				Button ok = new Button(shell, SWT.PUSH);
				ok.setText("OK");
				ok.addListener(SWT.Selection, e -> {
					data.Reply = reply.getText();
					data.status = true;
					shell.close();
				});
				if (data.donebutton) {
					Button done = new Button(shell, SWT.PUSH);
					done.setText("Done");
					done.addListener(SWT.Selection, e -> {
						data.Reply = reply.getText();
						data.status = true;
						data.done = true;
						shell.close();
					});
				}
				Button cancel = new Button(shell, SWT.PUSH);
				cancel.setText("Cancel");
				cancel.addListener(SWT.Selection, e -> {
					data.status = false;
					shell.close();
				});

				shell.setDefaultButton(ok);
				shell.pack();
				shell.open();
				reply.setFocus();
				while (!shell.isDisposed()) {
					if (!display.readAndDispatch())
						display.sleep();
				}
			}
		});
	}
}
