package com.soltano.rapid;

import org.eclipse.emf.ecore.EObject;

/**
 * The meta data of a process.
 * 
 * @model
 */
public interface MetaData extends EObject {

	/**
	 * @return the handle that names the process' script file and thumbnail
	 * @model
	 */
	String getHandle();

	/**
	 * @param value
	 *            the new handle
	 */
	void setHandle(String value);
}
