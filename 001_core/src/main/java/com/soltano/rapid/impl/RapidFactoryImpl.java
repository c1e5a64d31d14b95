/*
 * Factory for the model classes. It hands out the factory registered for the rapid namespace, or a
 * new instance when none is registered yet. The create method maps a class's classifier id to one
 * of the create methods, which build the Impl objects through their protected constructors.
 */
package com.soltano.rapid.impl;

import com.soltano.rapid.MetaData;
import com.soltano.rapid.RPackage;
import com.soltano.rapid.RProcess;
import com.soltano.rapid.RapidFactory;
import com.soltano.rapid.RapidPackage;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.impl.EFactoryImpl;
import org.eclipse.emf.ecore.plugin.EcorePlugin;

/**
 * The factory of the behaviour model.
 */
public class RapidFactoryImpl extends EFactoryImpl implements RapidFactory {

	/**
	 * @return the registered factory of the package, or a new one while the package is being
	 *         initialized
	 */
	public static RapidFactory init() {
		try {
			// Returns the factory already registered for the namespace, if there is one.
			RapidFactory theRapidFactory = (RapidFactory) EPackage.Registry.INSTANCE.getEFactory(RapidPackage.eNS_URI);
			if (theRapidFactory != null)
				return theRapidFactory;
		} catch (Exception exception) {
			// A lookup failure is logged and not rethrown, so init still returns a usable factory.
			EcorePlugin.INSTANCE.log(exception);
		}
		// Reached while no factory is registered yet. RapidPackageImpl's constructor reads
		// RapidFactory.eINSTANCE and so can trigger this path.
		return new RapidFactoryImpl();
	}

	public RapidFactoryImpl() {
		super();
	}

	@Override
	public EObject create(EClass eClass) {
		// Dispatch uses the ids defined in RapidPackage. RABSTRACT_ACTIVITY (0) has no case
		// because the class is abstract, so it falls to the default and is rejected.
		switch (eClass.getClassifierID()) {
		case RapidPackage.RPROCESS:
			return createRProcess();
		case RapidPackage.META_DATA:
			return createMetaData();
		case RapidPackage.RPACKAGE:
			return createRPackage();
		default:
			throw new IllegalArgumentException("The class '" + eClass.getName() + "' is not a valid classifier");
		}
	}

	public RProcess createRProcess() {
		return new RProcessImpl();
	}

	public MetaData createMetaData() {
		return new MetaDataImpl();
	}

	public RPackage createRPackage() {
		return new RPackageImpl();
	}
}
