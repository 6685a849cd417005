package org.eclipse.cobol.core.registry.internal.core;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.cobol.core.ui.wizards.common.WizardElement;

/**
 * A named list of wizard elements read from the extension point cobolProjectGenerators.
 */
public class ElementList {

	private final String fName;

	private final List fElements = new ArrayList();

	public ElementList(String name) {
		fName = name;
	}

	public void add(WizardElement element) {
		fElements.add(element);
	}
}
