/*
 * Checks two things about DMSProcessor. First, the variable named by DMSProcessor.delayVariable
 * must be declared under the value-variables extension point of the plugin manifest, with a
 * non-negative integer initial value. Second, getSSName must read a trimmed subschema name from a
 * schema file and return null for an empty element. The processor is built on a dynamic proxy of
 * the environment whose every method returns null. Only paths that need nothing from the
 * environment can run.
 */
package com.fenrenix.jai.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.mirror.apt.AnnotationProcessorEnvironment;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.core.runtime.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/** @DMS processing: the delay variable that doTheWork reads is declared in com.fenrenix.jai.cores' plugin.xml; the subschema name comes from the schema file. */
class DMSProcessorTest {

	@Test
	void delayVariableIsDeclaredWithANumericInitialValue() throws Exception {
		// The manifest path is relative to the working directory, so the test has to run from the
		// folder that holds the plugin.
		NodeList extensions = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File("com.fenrenix.jai.cores/plugin.xml"))
				.getElementsByTagName("extension");
		for (int i = 0; i < extensions.getLength(); i++) {
			Element extension = (Element) extensions.item(i);
			NodeList variables = extension.getElementsByTagName("variable");
			for (int j = 0; j < variables.getLength(); j++) {
				Element variable = (Element) variables.item(j);
				// Both the extension point and the variable name must match. A variable with the
				// right name under another extension point is passed over.
				if (extension.getAttribute("point").equals("org.eclipse.core.variables.valueVariables")
						&& variable.getAttribute("name").equals(DMSProcessor.delayVariable)) {
					// as doTheWork reads it
					assertTrue(Integer.parseInt(variable.getAttribute("initialValue")) >= 0);
					// Returns on the first match. The AssertionError below is thrown only when no
					// extension matched.
					return;
				}
			}
		}
		throw new AssertionError(DMSProcessor.delayVariable + " is not declared");
	}

	@Test
	void subschemaNameIsReadAndAnEmptyOneGivesNoName(@TempDir java.nio.file.Path dir) throws Exception {
		DMSProcessor processor = new DMSProcessor((AnnotationProcessorEnvironment) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { AnnotationProcessorEnvironment.class }, (p, m, a) -> null));
		java.nio.file.Path named = Files.writeString(dir.resolve("named.xml"), "<schema><subschemaName> SUB1 </subschemaName></schema>");
		java.nio.file.Path empty = Files.writeString(dir.resolve("empty.xml"), "<schema><subschemaName/></schema>");
		// The blanks around " SUB1 " are removed.
		assertEquals("SUB1", processor.getSSName(new Path(named.toString()), null));
		// An empty element gives null, not an empty string.
		assertNull(processor.getSSName(new Path(empty.toString()), null));
	}
}
