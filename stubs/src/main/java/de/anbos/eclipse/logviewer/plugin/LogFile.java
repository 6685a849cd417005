/*
 * Stand-in for the LogFile of the third-party LogViewer plug-in (de.anbos.eclipse.logviewer.plugin),
 * which no registry serves: the description of a log file to show in the LogViewer view.
 */
package de.anbos.eclipse.logviewer.plugin;

public class LogFile {

	public enum LogFileType { LOGFILE_SYSTEM_FILE }

	private final String fileName;
	private final String encoding;

	public LogFile(LogFileType type, String fileName, String namePattern, String encoding, boolean monitor) {
		this.fileName = fileName;
		this.encoding = encoding;
	}

	public String getFileName() {
		return fileName;
	}

	public String getEncoding() {
		return encoding;
	}
}
