/*
 * Ant task that logs its message, when non-empty, at priority 0 (Ant's error level) and, if fail
 * is set, fails the build.
 */
package org.eclipse.cobol.build.ant;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

public class ErrorTask extends Task {
	private String message = null;
	private boolean fail = false;

	public void setFail(boolean fail) {
		this.fail = fail;
	}
	
	public void setMessage(String message) {
		this.message = message;
	}

	public void execute() throws BuildException {
		if (null != message && message.length() > 0) {
			// Log the message at error level
			log(message, 0);
		}
		// Logging comes first, so the message still shows when this stops the build.
		if (fail) {
			throw new BuildException();
		}
	}
}
