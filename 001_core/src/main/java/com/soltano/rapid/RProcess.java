package com.soltano.rapid;

import org.eclipse.emf.common.util.EList;

/**
 * A behaviour script: the process that a UIML handler calls. It is saved at the root of its own
 * script file (scripts/&lt;handle&gt;.rproc or .sproc).
 * 
 * @model
 */
public interface RProcess extends RAbstractActivity {

	/**
	 * @return the meta data holding the handle of the process
	 * @model containment="true"
	 */
	MetaData getMetaData();

	/**
	 * @param value
	 *            the new meta data
	 */
	void setMetaData(MetaData value);

	/**
	 * @return the names of the parameters the process takes
	 * @model
	 */
	EList<String> getActivityInputs();

	/**
	 * @return the names of the values the process returns
	 * @model
	 */
	EList<String> getActivityOutputs();

	/**
	 * @return the activities of the process
	 * @model containment="true"
	 */
	EList<RAbstractActivity> getActivities();
}
