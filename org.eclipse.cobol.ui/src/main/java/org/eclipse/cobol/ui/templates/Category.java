/*
 * Builds the template tree: each category holds its sub-categories and its templates in two lists
 * kept in insertion order. The getters return new arrays, so callers cannot change those lists
 * through them. A category's parent is fixed when it is constructed, and adding it to another
 * category's list does not change that parent, so the two links are set separately. Name and
 * description can change later. The root is created once, on first request.
 */
package org.eclipse.cobol.ui.templates;

import java.util.ArrayList;

/**
 * A category of COBOL templates, holding sub-categories and templates. All categories hang below
 * the one root category.
 */
public class Category {

	/**
	 * The shared root, created lazily by getRootCategoryInstance.
	 */
	private static Category root;

	private String name;

	private String description;

	private final Category parent;

	private final ArrayList<Category> categories = new ArrayList<Category>();

	private final ArrayList<COBOLTemplate> templates = new ArrayList<COBOLTemplate>();

	public Category(String name, String description, Category parent) {
		this.name = name;
		this.description = description;
		this.parent = parent;
	}

	/**
	 * Synchronized so that concurrent first calls create a single root rather than two.
	 */
	public static synchronized Category getRootCategoryInstance() {
		if (root == null)
			root = new Category("Templates", "", null); //$NON-NLS-1$ //$NON-NLS-2$
		return root;
	}

	public void addCategoryChild(Category category) {
		categories.add(category);
	}

	public void addTemplateChild(COBOLTemplate template) {
		templates.add(template);
	}

	public void removeTemplate(COBOLTemplate template) {
		// COBOLTemplate does not override equals, so this removes the entry that is this very
		// object; nothing happens if it is absent.
		templates.remove(template);
	}

	/**
	 * A fresh array on every call, sized to the current number of children.
	 */
	public Category[] getCategoryChildren() {
		return categories.toArray(new Category[categories.size()]);
	}

	public COBOLTemplate[] getTemplateChildren() {
		return templates.toArray(new COBOLTemplate[templates.size()]);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Category getParent() {
		return parent;
	}

	/** The name, which the templates view's label provider shows. */
	public String toString() {
		return name;
	}
}
