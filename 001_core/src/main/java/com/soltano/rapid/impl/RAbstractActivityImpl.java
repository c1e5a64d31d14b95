/*
 * Base class for activities, where the name is held in EMF's dynamic slot storage and read or
 * written through eGet and eSet. RProcessImpl extends it and inherits the zero static feature
 * count.
 */
package com.soltano.rapid.impl;

import com.soltano.rapid.RAbstractActivity;
import com.soltano.rapid.RapidPackage;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.MinimalEObjectImpl;

/**
 * An activity. The features are kept reflectively (no static features).
 */
public abstract class RAbstractActivityImpl extends MinimalEObjectImpl.Container implements RAbstractActivity {

	protected RAbstractActivityImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		// Subclasses override this, so each instance reports its own EClass while still inheriting
		// the activityName feature.
		return RapidPackage.Literals.RABSTRACT_ACTIVITY;
	}

	@Override
	protected int eStaticFeatureCount() {
		// Zero makes activityName and all subclass features use reflective storage, with no
		// generated fields.
		return 0;
	}

	public String getActivityName() {
		return (String) eGet(RapidPackage.Literals.RABSTRACT_ACTIVITY__ACTIVITY_NAME, true);
	}

	public void setActivityName(String newActivityName) {
		eSet(RapidPackage.Literals.RABSTRACT_ACTIVITY__ACTIVITY_NAME, newActivityName);
	}
}
