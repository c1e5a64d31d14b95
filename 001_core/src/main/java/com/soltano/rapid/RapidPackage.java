package com.soltano.rapid;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;

/**
 * The package of the behaviour model. Scripts are saved as XMI under this namespace (plugin.xml
 * registers the package and the script file extensions).
 */
public interface RapidPackage extends EPackage {

	String eNAME = "rapid";
	String eNS_URI = "http://www.soltano.com/rapid";
	String eNS_PREFIX = "rapid";

	/** The singleton instance of the package. */
	RapidPackage eINSTANCE = com.soltano.rapid.impl.RapidPackageImpl.init();

	/* classifier ids */
	int RABSTRACT_ACTIVITY = 0;
	int RPROCESS = 1;
	int META_DATA = 2;
	int RPACKAGE = 3;

	EClass getRAbstractActivity();

	EAttribute getRAbstractActivity_ActivityName();

	EClass getRProcess();

	EReference getRProcess_MetaData();

	EAttribute getRProcess_ActivityInputs();

	EAttribute getRProcess_ActivityOutputs();

	EReference getRProcess_Activities();

	EClass getMetaData();

	EAttribute getMetaData_Handle();

	EClass getRPackage();

	EAttribute getRPackage_Name();

	EReference getRPackage_SubPackages();

	EReference getRPackage_Processes();

	/**
	 * The meta objects of the classes and their features.
	 */
	interface Literals {
		EClass RABSTRACT_ACTIVITY = eINSTANCE.getRAbstractActivity();
		EAttribute RABSTRACT_ACTIVITY__ACTIVITY_NAME = eINSTANCE.getRAbstractActivity_ActivityName();
		EClass RPROCESS = eINSTANCE.getRProcess();
		EReference RPROCESS__META_DATA = eINSTANCE.getRProcess_MetaData();
		EAttribute RPROCESS__ACTIVITY_INPUTS = eINSTANCE.getRProcess_ActivityInputs();
		EAttribute RPROCESS__ACTIVITY_OUTPUTS = eINSTANCE.getRProcess_ActivityOutputs();
		EReference RPROCESS__ACTIVITIES = eINSTANCE.getRProcess_Activities();
		EClass META_DATA = eINSTANCE.getMetaData();
		EAttribute META_DATA__HANDLE = eINSTANCE.getMetaData_Handle();
		EClass RPACKAGE = eINSTANCE.getRPackage();
		EAttribute RPACKAGE__NAME = eINSTANCE.getRPackage_Name();
		EReference RPACKAGE__SUB_PACKAGES = eINSTANCE.getRPackage_SubPackages();
		EReference RPACKAGE__PROCESSES = eINSTANCE.getRPackage_Processes();
	}
}
