package com.soltano.dom.uiml;

import java.util.List;

/**
 * A presentation (a vocabulary): the d-classes of a base.
 */
public class Presentation extends UIMLElement {
	public String getBase() {
		return getAttribute("base"); //$NON-NLS-1$
	}

	public List<D_Class> getD_Classes() {
		return getChildren(D_Class.class);
	}

	/**
	 * @return the d-class with the given id, or null
	 */
	public D_Class getD_Class(String id) {
		for (D_Class dClass : getD_Classes())
			if (id.equals(dClass.getId()))
				return dClass;

		return null;
	}
}
