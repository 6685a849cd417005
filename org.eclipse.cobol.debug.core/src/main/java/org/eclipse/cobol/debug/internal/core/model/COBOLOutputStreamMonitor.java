package org.eclipse.cobol.debug.internal.core.model;

import java.io.InputStream;
import java.nio.charset.Charset;

import org.eclipse.debug.internal.core.OutputStreamMonitor;

/**
 * Reads an output stream of the COBOL runtime process in a thread of its own and passes its text to
 * the listeners (the console).
 */
@SuppressWarnings("restriction")
public class COBOLOutputStreamMonitor extends OutputStreamMonitor {

	public COBOLOutputStreamMonitor(InputStream stream) {
		super(stream, Charset.defaultCharset());
	}

	public void startMonitoring() {
		startMonitoring("COBOL output stream monitor"); //$NON-NLS-1$
	}

	public void close() {
		super.close();
	}
}
