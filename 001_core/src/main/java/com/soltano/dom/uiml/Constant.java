package com.soltano.dom.uiml;

import java.util.List;

/**
 * A named constant; constants nest (part, property, value).
 */
public class Constant extends UIMLElement {
	public List<Constant> getConstants() {
		return getChildren(Constant.class);
	}

	public String getName() {
		return getAttribute(ATTRIBUTE_NAME);
	}

	public String getValue() {
		return getAttribute("value"); //$NON-NLS-1$
	}
}
