package com.soltano.dom.uiml;

import java.util.List;

/**
 * A property of a vocabulary class and the methods that read and write it.
 */
public class D_Property extends UIMLElement {
	public String getName() {
		return getAttribute(ATTRIBUTE_NAME);
	}

	public String getAlias() {
		return getAttribute(ATTRIBUTE_ALIAS);
	}

	public String getReturnType() {
		return getAttribute("return-type"); //$NON-NLS-1$
	}

	public List<D_Method> getD_Methods() {
		return getChildren(D_Method.class);
	}

	/**
	 * @return true when the post-child attribute is "true"
	 */
	public boolean getPostChild() {
		return Boolean.parseBoolean(getAttribute("post-child")); //$NON-NLS-1$
	}
}
