/*
 * Stand-in for the LogViewer view of the third-party LogViewer plug-in
 * (view id de.anbos.eclipse.logviewer.plugin.LogViewer), which no registry serves: a read-only text
 * view that shows the text of the log file it is given.
 */
package de.anbos.eclipse.logviewer.plugin;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.part.ViewPart;

public class LogViewer extends ViewPart {

	private Text text;

	public void createPartControl(Composite parent) {
		text = new Text(parent, SWT.MULTI | SWT.READ_ONLY | SWT.H_SCROLL | SWT.V_SCROLL);
	}

	public void setFocus() {
		text.setFocus();
	}

	public void openLogFile(LogFile file) {
		setPartName(Paths.get(file.getFileName()).getFileName().toString());
		try {
			Charset cs = file.getEncoding() == null ? Charset.defaultCharset() : Charset.forName(file.getEncoding());
			text.setText(new String(Files.readAllBytes(Paths.get(file.getFileName())), cs));
			text.setTopIndex(text.getLineCount());
		} catch (IOException e) {
			text.setText(e.toString());
		}
	}
}
