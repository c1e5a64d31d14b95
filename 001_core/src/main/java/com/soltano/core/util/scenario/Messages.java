/*
 * Binds the scenario validator's message strings through Eclipse NLS. The static block fills each
 * public static field from the matching key in the messages bundle.
 */
package com.soltano.core.util.scenario;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.soltano.core.util.scenario.messages"; //$NON-NLS-1$
	public static String ScenarioValidator_non_empty;
	public static String ScenarioValidator_has_invalid_char;
	public static String ScenarioValidator_start_with_letter;
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}
}
