/*
 * Checks the ICommand that ProjectBuildToolsInteraction.getBuildCommand returns for a COBOL
 * project with one extra tool. The command must use the COBOL builder and carry the original
 * target type, with tools numbered from 1: cobol first and the extra tool after it.
 */
package org.eclipse.cobol.core.build;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Map;

import org.eclipse.cobol.core.CorePlugin;
import org.eclipse.core.resources.ICommand;
import org.junit.jupiter.api.Test;

/** The builder command a COBOL project gets: its target application type and its build tools. */
class ProjectBuildToolsInteractionTest {

	@Test
	void cobolProjectIsBuiltByTheCobolToolAndAnExtraToolComesLast() {
		// Makes sure a default CorePlugin exists before getBuildCommand runs, creating one only
		// when none is set.
		if (CorePlugin.getDefault() == null) {
			new CorePlugin();
		}
		ICommand command = ProjectBuildToolsInteraction.getBuildCommand(ITargetType.COBOL_PROJECT, "listing");

		assertEquals("org.eclipse.cobol.core.COBOLBuilder", command.getBuilderName());
		assertEquals(Map.of("originaltargetapplicationtype", ITargetType.COBOL_PROJECT, "1", "cobol", "2", "listing"),
				command.getArguments());
	}
}
