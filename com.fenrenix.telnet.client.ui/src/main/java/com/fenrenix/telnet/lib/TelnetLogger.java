package com.fenrenix.telnet.lib;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Log of the telnet library. Levels: 1 debug, 2 info, 3 warning, 4 error, 5 error shown to the
 * user; the text of the last error (level 4 and up) is kept in LastError.
 */
public class TelnetLogger {

	public static Logger logger = Logger.getLogger("com.fenrenix.telnet");

	public static String LastError = "";

	private static final Level[] LEVELS = { Level.DEBUG, Level.DEBUG, Level.INFO, Level.WARN, Level.ERROR, Level.ERROR };

	public static void log(int level, String msg) {
		log(level, msg, null);
	}

	public static void log(int level, String msg, Throwable t) {
		if (level >= 4) {
			LastError = msg;
		}
		logger.log(LEVELS[Math.max(0, Math.min(level, 5))], msg, t);
	}
}
