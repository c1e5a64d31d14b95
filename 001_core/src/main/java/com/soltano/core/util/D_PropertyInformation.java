package com.soltano.core.util;

/**
 * The alias, name and type of a d-property, as SoltanoUtil.getD_Properties collects them.
 */
public class D_PropertyInformation {

	private String alias;
	private String name;
	private String type;

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setType(String type) {
		this.type = type;
	}
}
