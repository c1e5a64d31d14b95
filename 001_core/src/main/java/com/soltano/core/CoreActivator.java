package com.soltano.core;

import com.soltano.core.util.workbench.WorkbenchHelper;
import com.soltano.core.util.workbench.validation.ValidationWorkbenchListener;

import org.eclipse.ui.IStartup;
import org.eclipse.ui.PlatformUI;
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

	/**
	 * Run once the workbench is up (org.eclipse.ui.startup): joins WorkbenchHelper to the workbench
	 * (its preShutdown) and the validation listener to WorkbenchHelper, on the UI thread that
	 * otherwise uses WorkbenchHelper.
	 */
	public static class Startup implements IStartup {
		public void earlyStartup() {
			PlatformUI.getWorkbench().getDisplay().asyncExec(new Runnable() {
				public void run() {
					PlatformUI.getWorkbench().addWorkbenchListener(WorkbenchHelper.getInstance());
					WorkbenchHelper.getInstance().addListener(new ValidationWorkbenchListener());
				}
			});
		}
	}
}
