package com.soltano.core;

import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The activator of the com.soltano.core plug-in.
 */
public class CoreActivator extends AbstractUIPlugin {

	/** The plug-in id. */
	public static final String PLUGIN_ID = "com.soltano.core";

	private static CoreActivator plugin;

	public void start(BundleContext context) throws Exception {
		super.start(context);
		plugin = this;
	}

	public void stop(BundleContext context) throws Exception {
		plugin = null;
		super.stop(context);
	}

	/**
	 * @return the shared instance
	 */
	public static CoreActivator getDefault() {
		return plugin;
	}
}
