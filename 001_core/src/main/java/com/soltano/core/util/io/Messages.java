package com.soltano.core.util.io;

import org.eclipse.osgi.util.NLS;

/**
 * Externalized strings for the plugin.
 */
public class Messages extends NLS
{
	
	private static final String BUNDLE_NAME = "com.soltano.core.util.io.messages"; //$NON-NLS-1$

	/**
	 * NLS fills the public static fields below from the messages properties file by matching field
	 * names to keys, so renaming a field needs the key renamed too.
	 */
	static
	{
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	
	private Messages()
	{
	}

	
	
	
	/* ======================================================================== */
	/*                    Mappings for Messages File Keys                      */
	/* ======================================================================== */
	
	public static String FileUtil_ErrMissingSystemProperty;
	public static String FileUtil_ErrUnableToMakeExecutable;
	

}
