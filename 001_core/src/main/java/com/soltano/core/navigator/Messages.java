/*
 * Holds localized texts for the navigator's project create and delete prompts; the static block
 * has NLS fill each public static field from the messages bundle, matching field names to keys.
 */
package com.soltano.core.navigator;

import org.eclipse.osgi.util.NLS;

/**
 * Contains message keys used in this plug-in.
 */
public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.soltano.core.navigator.messages"; //$NON-NLS-1$

	public static String ScreenNavigator_DeleteProjectMessage;
	public static String ScreenNavigator_DeleteProjectTitle;
	public static String ScreenNavigator_DeleteProjectTooltip;
	public static String ScreenNavigator_NewProjectTooltip;

	private Messages() {}
	
	static {
		//initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}
	
}
