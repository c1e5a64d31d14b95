package com.soltano.dom.muiml;

import com.soltano.dom.uiml.UIMLElement;

/**
 * A model (such as a task model) of a UIML document.
 */
public class Model extends UIMLElement {
	public String getAlias() {
		return getAttribute(ATTRIBUTE_ALIAS);
	}

	public void setAlias(String alias) {
		setAttribute(ATTRIBUTE_ALIAS, alias);
	}
}
