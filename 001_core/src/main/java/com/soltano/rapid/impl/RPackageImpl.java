/*
 * Package node whose name, subpackages and processes are kept in EMF dynamic storage and reached
 * through reflective eGet and eSet. The two list getters return the live containment lists. Adding
 * a package or process to them sets this package as its container.
 */
package com.soltano.rapid.impl;

import com.soltano.rapid.RPackage;
import com.soltano.rapid.RProcess;
import com.soltano.rapid.RapidPackage;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.MinimalEObjectImpl;

/**
 * A package of processes. The features are kept reflectively (no static features).
 */
public class RPackageImpl extends MinimalEObjectImpl.Container implements RPackage {

	protected RPackageImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		return RapidPackage.Literals.RPACKAGE;
	}

	@Override
	protected int eStaticFeatureCount() {
		// Zero static features keeps all three features in the dynamic slots used by eGet and
		// eSet.
		return 0;
	}

	public String getName() {
		return (String) eGet(RapidPackage.Literals.RPACKAGE__NAME, true);
	}

	public void setName(String newName) {
		eSet(RapidPackage.Literals.RPACKAGE__NAME, newName);
	}

	@SuppressWarnings("unchecked")
	public EList<RPackage> getSubPackages() {
		// The second argument of true resolves proxies as they are reached. A subpackage saved in
		// another script file is therefore loaded when the list is read.
		return (EList<RPackage>) eGet(RapidPackage.Literals.RPACKAGE__SUB_PACKAGES, true);
	}

	@SuppressWarnings("unchecked")
	public EList<RProcess> getProcesses() {
		// This is the live list, so a process added here is contained by this package and leaves
		// any earlier container.
		return (EList<RProcess>) eGet(RapidPackage.Literals.RPACKAGE__PROCESSES, true);
	}
}
