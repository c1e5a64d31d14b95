package com.soltano.dom.uiml;

/**
 * A template holding one element (a presentation, constants, ...) by id.
 */
public class Template extends UIMLElement {
	/**
	 * @return the first child element, or null
	 */
	public UIMLElement getChild() {
		return getChild(UIMLElement.class);
	}
}
