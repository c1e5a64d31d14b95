package com.soltano.rapid;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

/**
 * A package of processes. Packages and processes are contained by proxy: each child stays at the
 * root of its own script file as well.
 * 
 * @model
 */
public interface RPackage extends EObject {

	/**
	 * @return the name of the package
	 * @model
	 */
	String getName();

	/**
	 * @param value
	 *            the new name
	 */
	void setName(String value);

	/**
	 * @return the packages in this package
	 * @model containment="true" resolveProxies="true"
	 */
	EList<RPackage> getSubPackages();

	/**
	 * @return the processes in this package
	 * @model containment="true" resolveProxies="true"
	 */
	EList<RProcess> getProcesses();
}
