package com.soltano.dom.uiml;

import com.soltano.dom.muiml.Model;

/**
 * Creates new elements in a document, each with a fresh id and handle.
 */
public class UIMLElementFactory {
	private UIMLElementFactory() {
	}

	/**
	 * @return a new part, added as the last part of the structure
	 */
	public static Part createPart(Structure structure) {
		return create(new Part(), structure, "Part"); //$NON-NLS-1$
	}

	/**
	 * @return a new model, added as the last child of the uiml element
	 */
	public static Model createModel(UIML uiml) {
		return create(new Model(), uiml, "Model"); //$NON-NLS-1$
	}

	private static <T extends UIMLElement> T create(T element, UIMLElement parent, String id) {
		parent.addChild(element);
		element.setId(id);
		element.getHandle();

		return element;
	}
}
