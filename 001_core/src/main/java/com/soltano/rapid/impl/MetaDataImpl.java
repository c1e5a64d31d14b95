/*
 * Metadata object of a process whose single handle value lives in the dynamic EMF slot storage
 * instead of a Java field. The getter and setter go through reflective eGet and eSet with the
 * META_DATA__HANDLE literal from RapidPackage.
 */
package com.soltano.rapid.impl;

import com.soltano.rapid.MetaData;
import com.soltano.rapid.RapidPackage;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.MinimalEObjectImpl;

/**
 * The meta data of a process. The features are kept reflectively (no static features).
 */
public class MetaDataImpl extends MinimalEObjectImpl.Container implements MetaData {

	protected MetaDataImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		return RapidPackage.Literals.META_DATA;
	}

	@Override
	protected int eStaticFeatureCount() {
		// Zero static features makes EMF keep every feature in its dynamic storage, which the
		// reflective getter and setter rely on.
		return 0;
	}

	public String getHandle() {
		// A handle that was never set reads as null, the default of the attribute.
		return (String) eGet(RapidPackage.Literals.META_DATA__HANDLE, true);
	}

	public void setHandle(String newHandle) {
		eSet(RapidPackage.Literals.META_DATA__HANDLE, newHandle);
	}
}
