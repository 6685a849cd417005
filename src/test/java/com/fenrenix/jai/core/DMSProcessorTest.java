package com.fenrenix.jai.core;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/** @DMS processing: the delay variable that doTheWork reads is declared in com.fenrenix.jai.cores' plugin.xml. */
class DMSProcessorTest {

	@Test
	void delayVariableIsDeclaredWithANumericInitialValue() throws Exception {
		NodeList extensions = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File("002_fenrenix/plugin.xml"))
				.getElementsByTagName("extension");
		for (int i = 0; i < extensions.getLength(); i++) {
			Element extension = (Element) extensions.item(i);
			NodeList variables = extension.getElementsByTagName("variable");
			for (int j = 0; j < variables.getLength(); j++) {
				Element variable = (Element) variables.item(j);
				if (extension.getAttribute("point").equals("org.eclipse.core.variables.valueVariables")
						&& variable.getAttribute("name").equals(DMSProcessor.delayVariable)) {
					// as doTheWork reads it
					assertTrue(Integer.parseInt(variable.getAttribute("initialValue")) >= 0);
					return;
				}
			}
		}
		throw new AssertionError(DMSProcessor.delayVariable + " is not declared");
	}
}
