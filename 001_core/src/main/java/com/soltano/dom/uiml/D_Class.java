package com.soltano.dom.uiml;

import java.util.List;

/**
 * A class of the vocabulary, used in a part, event or listener tag.
 */
public class D_Class extends UIMLElement {
	public String getUsedInTag() {
		return getAttribute("used-in-tag"); //$NON-NLS-1$
	}

	public List<D_Property> getD_Properties() {
		return getChildren(D_Property.class);
	}
}
