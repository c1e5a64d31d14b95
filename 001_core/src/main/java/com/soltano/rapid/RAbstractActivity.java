package com.soltano.rapid;

import org.eclipse.emf.ecore.EObject;

/**
 * A step of a behaviour script. Processes are activities too, so a process can be called from
 * another one.
 * 
 * @model abstract="true"
 */
public interface RAbstractActivity extends EObject {

	/**
	 * @return the name of the activity
	 * @model
	 */
	String getActivityName();

	/**
	 * @param value
	 *            the new name of the activity
	 */
	void setActivityName(String value);
}
