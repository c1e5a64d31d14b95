/*
 * Builds the metamodel of the rapid package in code and registers it under its namespace URI. The
 * init method runs once. It creates the four EClasses with their features, gives them names, types
 * and multiplicities, then freezes the package. The feature getters read each class's own feature
 * list by position, so they depend on the order used in createPackageContents. Every getter works
 * only after init has run, which the eINSTANCE field of the interface triggers.
 */
package com.soltano.rapid.impl;

import com.soltano.rapid.MetaData;
import com.soltano.rapid.RAbstractActivity;
import com.soltano.rapid.RPackage;
import com.soltano.rapid.RProcess;
import com.soltano.rapid.RapidFactory;
import com.soltano.rapid.RapidPackage;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.impl.EPackageImpl;

/**
 * The package of the behaviour model, built in code.
 */
public class RapidPackageImpl extends EPackageImpl implements RapidPackage {

	/**
	 * The four class fields stay null until createPackageContents runs.
	 */
	private EClass rAbstractActivityEClass = null;
	private EClass rProcessEClass = null;
	private EClass metaDataEClass = null;
	private EClass rPackageEClass = null;

	/**
	 * Process-wide flag, so a second init returns the registered package instead of building it
	 * again.
	 */
	private static boolean isInited = false;

	private RapidPackageImpl() {
		super(eNS_URI, RapidFactory.eINSTANCE);
	}

	/**
	 * Creates, registers and initializes the package once.
	 * 
	 * @return the package
	 */
	public static RapidPackage init() {
		if (isInited)
			return (RapidPackage) EPackage.Registry.INSTANCE.getEPackage(RapidPackage.eNS_URI);

		// An instance already registered under the namespace is reused if it has this type;
		// otherwise a new one is built.
		Object registeredRapidPackage = EPackage.Registry.INSTANCE.get(eNS_URI);
		RapidPackageImpl theRapidPackage = registeredRapidPackage instanceof RapidPackageImpl ? (RapidPackageImpl) registeredRapidPackage
				: new RapidPackageImpl();

		// Set before the contents are built, so a nested init call made during building takes the
		// early return and does not start a second build.
		isInited = true;

		// Creation has to come first, because initializePackageContents reads the features through
		// the index-based getters.
		theRapidPackage.createPackageContents();
		theRapidPackage.initializePackageContents();
		// Freezing makes the meta objects unchangeable once they are fully set up.
		theRapidPackage.freeze();

		EPackage.Registry.INSTANCE.put(RapidPackage.eNS_URI, theRapidPackage);
		return theRapidPackage;
	}

	public EClass getRAbstractActivity() {
		return rAbstractActivityEClass;
	}

	public EAttribute getRAbstractActivity_ActivityName() {
		// Uses the local index 0, which matches the single feature created for this class.
		return (EAttribute) rAbstractActivityEClass.getEStructuralFeatures().get(0);
	}

	public EClass getRProcess() {
		return rProcessEClass;
	}

	public EReference getRProcess_MetaData() {
		// getEStructuralFeatures lists only this class's own features, so metaData is at index 0
		// even though its feature id is 1.
		return (EReference) rProcessEClass.getEStructuralFeatures().get(0);
	}

	public EAttribute getRProcess_ActivityInputs() {
		return (EAttribute) rProcessEClass.getEStructuralFeatures().get(1);
	}

	public EAttribute getRProcess_ActivityOutputs() {
		return (EAttribute) rProcessEClass.getEStructuralFeatures().get(2);
	}

	public EReference getRProcess_Activities() {
		// activities is the fourth own feature (index 3) and has feature id 4.
		return (EReference) rProcessEClass.getEStructuralFeatures().get(3);
	}

	public EClass getMetaData() {
		return metaDataEClass;
	}

	public EAttribute getMetaData_Handle() {
		return (EAttribute) metaDataEClass.getEStructuralFeatures().get(0);
	}

	public EClass getRPackage() {
		return rPackageEClass;
	}

	public EAttribute getRPackage_Name() {
		return (EAttribute) rPackageEClass.getEStructuralFeatures().get(0);
	}

	public EReference getRPackage_SubPackages() {
		return (EReference) rPackageEClass.getEStructuralFeatures().get(1);
	}

	public EReference getRPackage_Processes() {
		return (EReference) rPackageEClass.getEStructuralFeatures().get(2);
	}

	/**
	 * Creates the meta objects of the package.
	 */
	public void createPackageContents() {
		// Feature ids count inherited features too. RAbstractActivity's only feature,
		// activityName, has id 0.
		rAbstractActivityEClass = createEClass(RABSTRACT_ACTIVITY);
		createEAttribute(rAbstractActivityEClass, 0);

		rProcessEClass = createEClass(RPROCESS);
		// RProcess ids start at 1 because activityName, inherited from its supertype, takes 0.
		// metaData is 1, activityInputs 2, activityOutputs 3 and activities 4.
		createEReference(rProcessEClass, 1);
		createEAttribute(rProcessEClass, 2);
		createEAttribute(rProcessEClass, 3);
		createEReference(rProcessEClass, 4);

		metaDataEClass = createEClass(META_DATA);
		createEAttribute(metaDataEClass, 0);

		rPackageEClass = createEClass(RPACKAGE);
		// RPackage has no supertype, so its name, subPackages and processes take ids 0, 1 and 2.
		createEAttribute(rPackageEClass, 0);
		createEReference(rPackageEClass, 1);
		createEReference(rPackageEClass, 2);
	}

	/**
	 * Names the meta objects and sets their types and multiplicities.
	 */
	public void initializePackageContents() {
		setName(eNAME);
		setNsPrefix(eNS_PREFIX);
		setNsURI(eNS_URI);

		// This supertype link is what lets processes carry activityName and appear in an
		// activities list.
		rProcessEClass.getESuperTypes().add(getRAbstractActivity());

		initEClass(rAbstractActivityEClass, RAbstractActivity.class, "RAbstractActivity", IS_ABSTRACT, !IS_INTERFACE,
				IS_GENERATED_INSTANCE_CLASS);
		// The upper bound of 1 makes activityName a single optional string.
		initEAttribute(getRAbstractActivity_ActivityName(), ecorePackage.getEString(), "activityName", null, 0, 1,
				RAbstractActivity.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE,
				!IS_DERIVED, IS_ORDERED);

		initEClass(rProcessEClass, RProcess.class, "RProcess", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		// A composite reference without proxy resolution, so the metadata is stored inside the
		// process.
		initEReference(getRProcess_MetaData(), getMetaData(), null, "metaData", null, 0, 1, RProcess.class, !IS_TRANSIENT,
				!IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED,
				IS_ORDERED);
		// An upper bound of -1 means unbounded. Non-unique lets a name repeat in the list.
		initEAttribute(getRProcess_ActivityInputs(), ecorePackage.getEString(), "activityInputs", null, 0, -1,
				RProcess.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, !IS_UNIQUE,
				!IS_DERIVED, IS_ORDERED);
		initEAttribute(getRProcess_ActivityOutputs(), ecorePackage.getEString(), "activityOutputs", null, 0, -1,
				RProcess.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, !IS_UNIQUE,
				!IS_DERIVED, IS_ORDERED);
		// Activities are contained, so an activity belongs to only one process at a time.
		initEReference(getRProcess_Activities(), getRAbstractActivity(), null, "activities", null, 0, -1, RProcess.class,
				!IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE,
				!IS_DERIVED, IS_ORDERED);

		initEClass(metaDataEClass, MetaData.class, "MetaData", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEAttribute(getMetaData_Handle(), ecorePackage.getEString(), "handle", null, 0, 1, MetaData.class,
				!IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(rPackageEClass, RPackage.class, "RPackage", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEAttribute(getRPackage_Name(), ecorePackage.getEString(), "name", null, 0, 1, RPackage.class, !IS_TRANSIENT,
				!IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		// Composite with proxy resolution, so a contained subpackage can sit in another resource
		// and still be reached through this list.
		initEReference(getRPackage_SubPackages(), getRPackage(), null, "subPackages", null, 0, -1, RPackage.class,
				!IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE,
				!IS_DERIVED, IS_ORDERED);
		initEReference(getRPackage_Processes(), getRProcess(), null, "processes", null, 0, -1, RPackage.class,
				!IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE,
				!IS_DERIVED, IS_ORDERED);

		// Puts the package in a resource addressed by its namespace URI, so references to it
		// serialize under that URI.
		createResource(eNS_URI);
	}
}
