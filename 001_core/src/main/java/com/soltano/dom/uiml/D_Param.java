package com.soltano.dom.uiml;

/**
 * A parameter of a vocabulary method.
 */
public class D_Param extends UIMLElement {
	public String getType() {
		return getAttribute("type"); //$NON-NLS-1$
	}
}
