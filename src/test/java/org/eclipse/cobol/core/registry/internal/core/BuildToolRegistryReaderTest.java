/*
 * Loads the plugin.xml of org.eclipse.cobol.core into a private extension registry and checks that
 * the reader turns its single build tool contribution into a descriptor with the expected label,
 * tool type, marker types and tool class.
 */
package org.eclipse.cobol.core.registry.internal.core;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import java.io.FileInputStream;
import java.io.InputStream;

import org.eclipse.cobol.core.build.model.DefaultBuildTool;
import org.eclipse.cobol.core.registry.internal.IBuildToolDescriptor;
import org.eclipse.core.runtime.ContributorFactorySimple;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.RegistryFactory;
import org.junit.jupiter.api.Test;

/** The build tool contribution of org.eclipse.cobol.core's plugin.xml, read by BuildToolRegistryReader. */
class BuildToolRegistryReaderTest {

	@Test
	void readsTheDefaultBuildToolContribution() throws Exception {
		// One object serves as both master and user token of the registry, so the same object has
		// to be passed to addContribution and stop.
		Object token = new Object();
		IExtensionRegistry registry = RegistryFactory.createRegistry(null, token, token);
		// The path is relative to the working directory, so the test has to run from the folder
		// that holds the org.eclipse.cobol.core project.
		try (InputStream in = new FileInputStream("org.eclipse.cobol.core/plugin.xml")) {
			registry.addContribution(in, ContributorFactorySimple.createContributor("org.eclipse.cobol.core"), false,
					"plugin.xml", null, token);
		}
		BuildToolRegistry tools = new BuildToolRegistry();

		new BuildToolRegistryReader().readBuildTools(registry, tools);

		// Exactly one build tool is expected, so any further build tool contribution in plugin.xml
		// makes this fail.
		assertEquals(1, tools.getBuildTools().length);
		IBuildToolDescriptor desc = tools.find("cobol");
		assertEquals("COBOL", desc.getLabel());
		assertEquals("compiler", desc.getToolType());
		assertArrayEquals(new String[] { "org.eclipse.cobol.core.problem" }, desc.getMarkerTypes());
		assertInstanceOf(DefaultBuildTool.class, desc.createBuildTool());
		registry.stop(token);
	}
}
