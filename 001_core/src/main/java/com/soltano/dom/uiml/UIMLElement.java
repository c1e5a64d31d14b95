package com.soltano.dom.uiml;

import com.soltano.dom.INode;
import com.soltano.dom.exception.ModelException;
import com.soltano.dom.id.PrefixSuffix;
import com.soltano.dom.uiml.exception.UIMLException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;

/**
 * An element of a UIML document: its tag, its attributes in document order, its child elements
 * and its text. The element types (Part, Structure, ...) read and write these; a tag that has no
 * type of its own is kept as a plain UIMLElement, so a document comes back as it was read.
 */
public class UIMLElement implements INode {
	public static final String ATTRIBUTE_ID = "id"; //$NON-NLS-1$
	public static final String ATTRIBUTE_HANDLE = "handle"; //$NON-NLS-1$
	public static final String ATTRIBUTE_NAME = "name"; //$NON-NLS-1$
	public static final String ATTRIBUTE_ALIAS = "alias"; //$NON-NLS-1$
	public static final String ATTRIBUTE_SOURCE = "source"; //$NON-NLS-1$

	/** Splits an id into its prefix and trailing digits, as the name trackers do. */
	private static final Pattern ID_PATTERN = Pattern.compile("(.*?)([0-9]*$)"); //$NON-NLS-1$

	private String tagName;
	private INode parent = null;
	private Map<String, String> attributes = new LinkedHashMap<String, String>();
	private List<UIMLElement> children = new ArrayList<UIMLElement>();
	private String text = null;
	private boolean expanded = false;

	/**
	 * An element of the type's own tag.
	 */
	public UIMLElement() {
		tagName = UIMLElementMapper.getTagNameByElementClass(getClass());
	}

	/**
	 * A plain element of the given tag.
	 */
	public UIMLElement(String tagName) {
		this.tagName = tagName;
	}

	public String getTagName() {
		return tagName;
	}

	public INode getParent() {
		return parent;
	}

	/**
	 * @return the document holding this element, or null when it is in none
	 */
	public UIMLDocument getDocument() {
		INode node = this;
		while (node != null && !(node instanceof UIMLDocument))
			node = node.getParent();

		return (UIMLDocument)node;
	}

	public String getAttribute(String name) {
		return attributes.get(name);
	}

	/**
	 * A null value removes the attribute.
	 */
	public void setAttribute(String name, String value) {
		if (value == null)
			attributes.remove(name);
		else
			attributes.put(name, value);
	}

	public Map<String, String> getAttributes() {
		return attributes;
	}

	public String getId() {
		return getAttribute(ATTRIBUTE_ID);
	}

	/**
	 * Sets an id no other element of the document has: "Screen" becomes "Screen1" when "Screen"
	 * is taken.
	 * 
	 * @return the id set
	 */
	public String setId(String id) {
		UIMLDocument document = getDocument();
		PrefixSuffix prefixSuffix = new PrefixSuffix(id, ID_PATTERN);
		while (document != null && document.getElement(id) != null && document.getElement(id) != this) {
			prefixSuffix.increment();
			id = prefixSuffix.normalize();
		}
		setAttribute(ATTRIBUTE_ID, id);

		return id;
	}

	/**
	 * The handle is kept in the handle attribute, so it stays the same across save and reload. An
	 * element that has none gets a new one.
	 */
	public String getHandle() {
		String handle = getAttribute(ATTRIBUTE_HANDLE);
		if (handle == null) {
			handle = UUID.randomUUID().toString();
			setAttribute(ATTRIBUTE_HANDLE, handle);
		}

		return handle;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public List<UIMLElement> getChildren() {
		return children;
	}

	/**
	 * @return the children of the given type, in document order
	 */
	@SuppressWarnings("unchecked")
	protected <T> List<T> getChildren(Class<T> type) {
		List<T> result = new ArrayList<T>();
		for (UIMLElement child : children)
			if (type.isInstance(child))
				result.add((T)child);

		return result;
	}

	/**
	 * @return the children with the given tag, in document order
	 */
	protected List<UIMLElement> getChildren(String tag) {
		List<UIMLElement> result = new ArrayList<UIMLElement>();
		for (UIMLElement child : children)
			if (child.getTagName().equals(tag))
				result.add(child);

		return result;
	}

	/**
	 * @return the first child of the given type, or null
	 */
	protected <T> T getChild(Class<T> type) {
		List<T> result = getChildren(type);
		return result.isEmpty() ? null : result.get(0);
	}

	/**
	 * @return the first child with the given tag and the given name attribute (any name when
	 * null), or null
	 */
	protected UIMLElement getChild(String tag, String name) {
		for (UIMLElement child : getChildren(tag))
			if (name == null || name.equals(child.getAttribute(ATTRIBUTE_NAME)))
				return child;

		return null;
	}

	public void addChild(UIMLElement child) {
		child.parent = this;
		children.add(child);
	}

	void setParent(INode parent) {
		this.parent = parent;
	}

	/**
	 * @return every element below this one of the given type, depth first in document order
	 */
	public List<UIMLElement> getDescendants(Class<?> type) {
		List<UIMLElement> result = new ArrayList<UIMLElement>();
		for (UIMLElement child : children) {
			if (type.isInstance(child))
				result.add(child);
			result.addAll(child.getDescendants(type));
		}

		return result;
	}

	/**
	 * @return every element below this one with the given tag, depth first in document order
	 */
	@SuppressWarnings("unchecked")
	public <T extends UIMLElement> List<T> getDescendants(String tag) {
		List<T> result = new ArrayList<T>();
		for (UIMLElement child : children) {
			if (child.getTagName().equals(tag))
				result.add((T)child);
			result.addAll(child.<T>getDescendants(tag));
		}

		return result;
	}

	/**
	 * Adds to this element copies of the children of the element its source attribute names
	 * ("#id" or "id", in the same document), except those this element already has under the same
	 * tag and name. The source is expanded first; each element is expanded once.
	 * 
	 * @throws ModelException when the source is not in the document
	 */
	public void expandSource() throws ModelException {
		String source = getAttribute(ATTRIBUTE_SOURCE);
		if (source == null || expanded)
			return;

		UIMLDocument document = getDocument();
		UIMLElement original = (document == null) ? null : document.getElement(source.substring(source.indexOf('#') + 1));
		if (original == null)
			throw new UIMLException("Cannot find the source " + source + " of " + getId()); //$NON-NLS-1$ //$NON-NLS-2$

		expanded = true;
		original.expandSource();
		for (UIMLElement child : original.getChildren())
			if (getChild(child.getTagName(), child.getAttribute(ATTRIBUTE_NAME)) == null)
				addChild(child.copy());
	}

	/**
	 * @return a deep copy of this element without its handles, in no parent
	 */
	protected UIMLElement copy() {
		UIMLElement copy = UIMLElementMapper.createElement(tagName);
		copy.attributes.putAll(attributes);
		copy.attributes.remove(ATTRIBUTE_HANDLE);
		copy.text = text;
		for (UIMLElement child : children)
			copy.addChild(child.copy());

		return copy;
	}
}
