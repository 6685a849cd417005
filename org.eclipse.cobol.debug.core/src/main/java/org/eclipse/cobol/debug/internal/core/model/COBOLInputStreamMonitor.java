package org.eclipse.cobol.debug.internal.core.model;

import java.io.OutputStream;

import org.eclipse.debug.internal.core.InputStreamMonitor;

/**
 * Writes the text typed in the console to the input stream of the COBOL runtime process.
 */
@SuppressWarnings("restriction")
public class COBOLInputStreamMonitor extends InputStreamMonitor {

	public COBOLInputStreamMonitor(OutputStream stream) {
		super(stream);
	}
}
