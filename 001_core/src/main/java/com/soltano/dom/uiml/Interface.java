package com.soltano.dom.uiml;

/**
 * The interface element: the structure, style and behaviour of a user interface.
 */
public class Interface extends UIMLElement {
	/**
	 * @return the first structure, or null
	 */
	public Structure getActiveStructure() {
		return getChild(Structure.class);
	}
}
