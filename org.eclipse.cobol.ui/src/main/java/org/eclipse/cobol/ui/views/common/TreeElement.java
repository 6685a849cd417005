package org.eclipse.cobol.ui.views.common;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

import org.eclipse.cobol.ui.views.actions.SelectionAction;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.Path;
import org.eclipse.ui.IContributorResourceAdapter;

/**
 * A node of the dependency and structures views: a name, a location (a workspace path without the
 * leading slash, or a file system path), its kind in the attribute "TYPE", further string
 * attributes and data attributes, children, and the severity of the problem markers on it.
 */
public class TreeElement implements IAdaptable {

	public static final String TYPE = "TYPE"; //$NON-NLS-1$

	private final String name;

	private final String location;

	private final TreeElement parent;

	private final ArrayList<TreeElement> children = new ArrayList<TreeElement>();

	private final HashMap<String, String> attributes = new HashMap<String, String>();

	private final HashMap<String, Object> dataAttributes = new HashMap<String, Object>();

	private int marker = -1;

	public TreeElement(String name, String location, String type, TreeElement parent) {
		this.name = name;
		this.location = location;
		this.parent = parent;
		attributes.put(TYPE, type);
	}

	/** Adds a child; with unique set, an existing child of the same location is returned instead. */
	public TreeElement addChild(String childName, String childLocation, String type, boolean unique) {
		if (unique) {
			TreeElement existing = getChildFromLocation(childLocation);
			if (existing != null)
				return existing;
		}
		TreeElement child = new TreeElement(childName, childLocation, type, this);
		children.add(child);
		return child;
	}

	public TreeElement addChild(String childName, String childLocation, String type) {
		return addChild(childName, childLocation, type, false);
	}

	public void deleteChild(TreeElement child) {
		children.remove(child);
	}

	public void deleteChildren() {
		children.clear();
	}

	public ArrayList<TreeElement> getAllChildren() {
		return new ArrayList<TreeElement>(children);
	}

	/** The direct children of the type. */
	public ArrayList<TreeElement> getAllChildrenOfType(String type) {
		ArrayList<TreeElement> list = new ArrayList<TreeElement>();
		for (TreeElement child : children)
			if (type.equals(child.getAttribute(TYPE)))
				list.add(child);
		return list;
	}

	public TreeElement getChildFromLocation(String childLocation) {
		for (TreeElement child : children)
			if (child.location != null && child.location.equals(childLocation))
				return child;
		return null;
	}

	public TreeElement getChildFromName(String childName) {
		for (TreeElement child : children)
			if (child.name.equals(childName))
				return child;
		return null;
	}

	public TreeElement getChildFromType(String type) {
		ArrayList<TreeElement> list = getAllChildrenOfType(type);
		return list.isEmpty() ? null : list.get(0);
	}

	public boolean hasChildren() {
		return !children.isEmpty();
	}

	public String getAttribute(String key) {
		return attributes.get(key);
	}

	public void setAttribute(String key, String value) {
		attributes.put(key, value);
	}

	public void setAttribute(String key, Object value) {
		dataAttributes.put(key, value);
	}

	public Object getDataAttribute(String key) {
		return dataAttributes.get(key);
	}

	public String getName() {
		return name;
	}

	public String getLocation() {
		return location;
	}

	public TreeElement getParent() {
		return parent;
	}

	/** The project node this element belongs to (itself for a project). */
	public TreeElement getProject() {
		TreeElement e = this;
		while (e != null && !SelectionAction.isProject(e))
			e = e.parent;
		return e;
	}

	/** The workspace project of the element, or null. */
	public IProject getIProject() {
		TreeElement project = getProject();
		return project == null ? null : ResourcesPlugin.getWorkspace().getRoot().getProject(project.getName());
	}

	/** The file node holding this element (itself for a file). */
	public TreeElement getFile() {
		TreeElement e = this;
		while (e != null && !isFileNode(e))
			e = e.parent;
		return e == null ? this : e;
	}

	private static boolean isFileNode(TreeElement e) {
		return SelectionAction.isSourceFile(e) || SelectionAction.isOtherFile(e) || SelectionAction.isDependentFile(e)
				|| SelectionAction.isLinkingFile(e) || SelectionAction.isTargetFile(e) || SelectionAction.isTargetObjectFile(e);
	}

	public int getMarker() {
		return marker;
	}

	public void setMarker(int marker) {
		this.marker = marker;
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public Object getAdapter(Class adapter) {
		if (adapter == IContributorResourceAdapter.class)
			return TreeElementContributorResourceAdapter.getInstance();
		if (adapter == IResource.class) {
			if (SelectionAction.isProject(this))
				return getIProject();
			if (location != null && location.length() > 0 && Path.ROOT.isValidPath(location))
				return ResourcesPlugin.getWorkspace().getRoot().findMember(new Path(location));
			return null;
		}
		return null;
	}

	/**
	 * Elements of the same name, location and type under equal parents are equal, so that the
	 * views keep their expanded and selected elements when the model is rebuilt.
	 */
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (!(o instanceof TreeElement))
			return false;
		TreeElement e = (TreeElement) o;
		return Objects.equals(name, e.name) && Objects.equals(location, e.location)
				&& Objects.equals(getAttribute(TYPE), e.getAttribute(TYPE)) && Objects.equals(parent, e.parent);
	}

	public int hashCode() {
		return Objects.hash(name, location, getAttribute(TYPE));
	}

	public String toString() {
		return name;
	}
}
