package com.soltano.dom.uiml;

import java.util.List;

/**
 * A method of a vocabulary property: its type (get, set or method) and signature.
 */
public class D_Method extends UIMLElement {
	public String getType() {
		return getAttribute("type"); //$NON-NLS-1$
	}

	public String getReturnType() {
		return getAttribute("return-type"); //$NON-NLS-1$
	}

	public List<D_Param> getD_Params() {
		return getChildren(D_Param.class);
	}
}
