package com.soltano.dom.uiml;

import java.util.List;

/**
 * A handler of an event: it calls the process of its name with its params and receives its
 * return values.
 */
public class Handler extends UIMLElement {
	public String getName() {
		return getAttribute(ATTRIBUTE_NAME);
	}

	public List<UIMLElement> getParams() {
		return getChildren("param"); //$NON-NLS-1$
	}

	public List<UIMLElement> getReturnValues() {
		return getChildren("return-value"); //$NON-NLS-1$
	}
}
