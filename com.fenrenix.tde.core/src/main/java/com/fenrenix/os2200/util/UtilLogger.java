package com.fenrenix.os2200.util;

import org.apache.log4j.Logger;

/**
 * Holds the logger that the utility classes write to; by default the OS 2200 logger.
 */
public class UtilLogger {

	private static Logger logger = Logger.getLogger("com.fenrenix.os2200");

	public static Logger getLogger() {
		return logger;
	}

	public static void setLogger(Logger newLogger) {
		if (newLogger != null) {
			logger = newLogger;
		}
	}
}
