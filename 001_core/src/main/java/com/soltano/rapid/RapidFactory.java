package com.soltano.rapid;

import org.eclipse.emf.ecore.EFactory;

/**
 * The factory of the behaviour model.
 */
public interface RapidFactory extends EFactory {

	/** The singleton instance of the factory. */
	RapidFactory eINSTANCE = com.soltano.rapid.impl.RapidFactoryImpl.init();

	RProcess createRProcess();

	MetaData createMetaData();

	RPackage createRPackage();
}
