/*
 * Process activity that adds metadata, input names, output names and nested activities to the
 * inherited activity name. All values are kept reflectively. It inherits the zero static feature
 * count from RAbstractActivityImpl, so no fields are generated.
 */
package com.soltano.rapid.impl;

import com.soltano.rapid.MetaData;
import com.soltano.rapid.RAbstractActivity;
import com.soltano.rapid.RProcess;
import com.soltano.rapid.RapidPackage;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;

/**
 * A process. The features are kept reflectively (no static features).
 */
public class RProcessImpl extends RAbstractActivityImpl implements RProcess {

	protected RProcessImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		// Reports RProcess, which RapidPackageImpl declares as a subtype of RAbstractActivity, so
		// activityName applies here too.
		return RapidPackage.Literals.RPROCESS;
	}

	public MetaData getMetaData() {
		// Metadata is a containment reference without proxy resolution, so it is held inside the
		// process itself.
		return (MetaData) eGet(RapidPackage.Literals.RPROCESS__META_DATA, true);
	}

	public void setMetaData(MetaData newMetaData) {
		// Setting new metadata replaces the old one as the contained child.
		eSet(RapidPackage.Literals.RPROCESS__META_DATA, newMetaData);
	}

	@SuppressWarnings("unchecked")
	public EList<String> getActivityInputs() {
		// The feature is declared non-unique, so the same input name can appear more than once.
		return (EList<String>) eGet(RapidPackage.Literals.RPROCESS__ACTIVITY_INPUTS, true);
	}

	@SuppressWarnings("unchecked")
	public EList<String> getActivityOutputs() {
		return (EList<String>) eGet(RapidPackage.Literals.RPROCESS__ACTIVITY_OUTPUTS, true);
	}

	@SuppressWarnings("unchecked")
	public EList<RAbstractActivity> getActivities() {
		// Nested activities are contained and ordered, and they can include other processes.
		return (EList<RAbstractActivity>) eGet(RapidPackage.Literals.RPROCESS__ACTIVITIES, true);
	}
}
