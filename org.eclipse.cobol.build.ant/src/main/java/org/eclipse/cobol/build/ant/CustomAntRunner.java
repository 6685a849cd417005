/*
 * Runs Ant by passing run() unchanged to the Eclipse internal Ant runner.
 */
package org.eclipse.cobol.build.ant;

import org.eclipse.ant.internal.core.ant.InternalAntRunner;

public class CustomAntRunner extends InternalAntRunner {
	public void run() {
		super.run();

	}
}
