package com.soltano.dom.uiml;

import java.util.List;

/**
 * The peers element: the presentations that map the parts onto a platform.
 */
public class Peers extends UIMLElement {
	/**
	 * @return the first presentation, or null
	 */
	public Presentation getActivePresentation() {
		return getChild(Presentation.class);
	}

	public List<Presentation> getPresentations() {
		return getChildren(Presentation.class);
	}
}
