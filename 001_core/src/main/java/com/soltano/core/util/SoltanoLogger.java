package com.soltano.core.util;

import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.osgi.framework.Bundle;

/**
 * This class is for logging errors and warnings.
 */
public class SoltanoLogger {

	/**
	 * logs warning
	 * 
	 * @param pluginId
	 *            Plugin that uses the logger.
	 * @param message
	 *            message that is logged.
	 */
	public static void warning(String pluginId, String message) {
		// Every entry goes to the platform log of the bundle named by the plugin id.
		logStatus(pluginId, IStatus.WARNING, message, null);
	}

	/**
	 * Log info message
	 * 
	 * @param pluginId
	 *            Plugin that uses the logger.
	 * @param message
	 *            message that is logged.
	 */
	public static void info(String pluginId, String message) {
		logStatus(pluginId, IStatus.INFO, message, null);
	}

	/**
	 * Logs ERROR message together with throwable object.
	 * 
	 * @param pluginId
	 *            Plugin that uses the logger.
	 * @param message
	 *            message that is logged.
	 * @param e
	 *            the exception that is thrown.
	 */
	public static void error(String pluginId, String message, Throwable e) {
		logStatus(pluginId, IStatus.ERROR, message, e);
	}

	/**
	 * Logs an IStatus object.
	 * 
	 * @param status
	 *            Status object that is logged.
	 */
	public static void log(IStatus status) {
		// An id with no installed bundle falls back to the resources plugin bundle.
		ILog log = Platform.getLog(getBundleSafely(status.getPlugin()));
		log.log(status);
	}

	/**
	 * Logs the status object.
	 * 
	 * @param pluginId
	 *            Plugin that uses the logger.
	 * @param severity
	 *            severity of the logged event.
	 * @param message
	 *            message to be logged.
	 * @param e
	 *            associated Throwable to be logged.
	 */
	private static void logStatus(String pluginId, int severity, String message, Throwable e) {
		// A null message is logged as empty, and plugin-specific code 0 is used for all entries.
		log(new Status(severity, pluginId, 0, (message != null) ? message : "", e)); //$NON-NLS-1$
	}

	/**
	 * An unknown id also logs an error under com.soltano.core, which comes back through this
	 * method. This relies on that bundle being installed.
	 */
	private static Bundle getBundleSafely(String id) {

		Bundle bundle = Platform.getBundle(id);
		if (bundle != null)
			return bundle;
		else {
			bundle = ResourcesPlugin.getPlugin().getBundle();
			log(new LogStatus(
					"Invalid plugin id (" + id + ") given for logging. " + "Message will be logged with default bundle instead."));
		}

		return bundle;
	}

	/**
	 * This class is for logging error message about the invalid plugin id
	 */
	private static class LogStatus extends Status {

		public LogStatus(String message) {
			super(IStatus.ERROR, "com.soltano.core", 0, message, null);
		}
	}
}
