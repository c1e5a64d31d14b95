package com.soltano.dom.uiml;

import java.util.List;

/**
 * The structure element: the tree of parts. Its top-level parts are the screens.
 */
public class Structure extends UIMLElement {
	/**
	 * @return the top-level part with the given alias, or null
	 */
	public Part getPart(String alias) {
		for (Part part : getParts())
			if (alias.equals(part.getAlias()))
				return part;

		return null;
	}

	public Part getPart(int index) {
		return getParts().get(index);
	}

	public List<Part> getParts() {
		return getChildren(Part.class);
	}
}
