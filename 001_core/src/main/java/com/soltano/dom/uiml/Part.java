package com.soltano.dom.uiml;

/**
 * A part of the user interface: its class, alias, properties
 * (<code>&lt;property name="..."&gt;value&lt;/property&gt;</code>) and meta entries
 * (<code>&lt;meta name="..." content="..."/&gt;</code>).
 */
public class Part extends UIMLElement {
	public static final String ATTRIBUTE_CLASS = "class"; //$NON-NLS-1$
	public static final String TAG_PROPERTY = "property"; //$NON-NLS-1$
	public static final String TAG_META = "meta"; //$NON-NLS-1$

	public String getAlias() {
		return getAttribute(ATTRIBUTE_ALIAS);
	}

	public void setAlias(String alias) {
		setAttribute(ATTRIBUTE_ALIAS, alias);
	}

	public String getPartClass() {
		return getAttribute(ATTRIBUTE_CLASS);
	}

	public void setPartClass(String partClass) {
		setAttribute(ATTRIBUTE_CLASS, partClass);
	}

	/**
	 * Sets the value of the property with the given name, adding the property when the part has
	 * none of that name.
	 */
	public void setProperty(String name, String value) {
		UIMLElement property = getChild(TAG_PROPERTY, name);
		if (property == null) {
			property = new UIMLElement(TAG_PROPERTY);
			property.setAttribute(ATTRIBUTE_NAME, name);
			addChild(property);
		}
		property.setText(value);
	}

	/**
	 * @return the content of the meta entry with the given name, or null when there is none
	 */
	public String getMeta(String name) {
		UIMLElement meta = getChild(TAG_META, name);
		return (meta == null) ? null : meta.getAttribute("content"); //$NON-NLS-1$
	}
}
