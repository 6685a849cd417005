package org.eclipse.cobol.ui.preferences;

import java.util.HashMap;

/**
 * The COBOL syntax rules checked by the COBOL errors view. A rule's name is also the key of its
 * priority in the workbench preference store; the priority "0" turns the rule off.
 */
public class ConfigureCOBOLRulesConstants {

	/** The rules, indexed as the rules engine numbers them. */
	public static final String[] RULES = { "Duplicate Names", //$NON-NLS-1$
			"Discouraged GO TOs", //$NON-NLS-1$
			"Null Perform", //$NON-NLS-1$
			"Indentation Issues", //$NON-NLS-1$
			"No Error Check", //$NON-NLS-1$
			"Unreferenced Section" }; //$NON-NLS-1$

	/** The priority of each rule the user has not set. */
	public static final HashMap<String, String> DEFAULTRULEMAP = new HashMap<String, String>();

	static {
		for (String rule : RULES)
			DEFAULTRULEMAP.put(rule, "1"); //$NON-NLS-1$
	}

	private ConfigureCOBOLRulesConstants() {
	}
}
