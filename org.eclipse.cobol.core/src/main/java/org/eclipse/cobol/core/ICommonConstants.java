package org.eclipse.cobol.core;

/**
 * Constants shared by the COBOL core and the Ant build logger.
 */
public interface ICommonConstants {

	/** The platform's line separator. */
	public static final String EOL = System.getProperty("line.separator"); //$NON-NLS-1$
}
