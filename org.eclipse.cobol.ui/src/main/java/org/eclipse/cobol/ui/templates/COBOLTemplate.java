package org.eclipse.cobol.ui.templates;

/**
 * A COBOL code template: a name, a description, a keyword and a pattern whose parameters are
 * written ${name}; it belongs to a category.
 */
public class COBOLTemplate {

	private final String name;

	private final String description;

	private final String keyword;

	private final String pattern;

	private final Category parent;

	public COBOLTemplate(String name, String description, String keyword, String pattern, Category parent) {
		this.name = name;
		this.description = description;
		this.keyword = keyword;
		this.pattern = pattern;
		this.parent = parent;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public String getKeyword() {
		return keyword;
	}

	public String getPattern() {
		return pattern;
	}

	public Category getParent() {
		return parent;
	}

	/** The name, which the templates view's label provider shows. */
	public String toString() {
		return name;
	}
}
