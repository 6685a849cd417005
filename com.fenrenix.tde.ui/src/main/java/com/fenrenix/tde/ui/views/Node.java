package com.fenrenix.tde.ui.views;

import java.util.Vector;

/**
 * A row of the COBOL errors tree: a name, its parent row and its child rows. A row without
 * children has no child list (null), which the content provider reads as a leaf.
 */
class Node {

	private final String name;
	private final Node parent;
	private Vector<Node> subCategories;

	Node(String name, Node parent) {
		this.name = name;
		this.parent = parent;
		if (parent != null) {
			if (parent.subCategories == null) {
				parent.subCategories = new Vector<Node>();
			}
			parent.subCategories.add(this);
		}
	}

	public Object getParent() {
		return parent;
	}

	public Vector<Node> getSubCategories() {
		return subCategories;
	}

	public String toString() {
		return name;
	}
}
