/*
 * Opens a URL in the desktop browser. getOS sorts the os.name system property into one of three
 * platform codes. launchBrowser then runs rundll32 with the url.dll file protocol handler on
 * Windows, starts mozilla on Linux, or calls MRJFileUtils.openURL through reflection on Mac. Any
 * exception is printed and not rethrown.
 */
package com.soltano.core.library.swing;

import java.io.IOException;
import java.lang.reflect.Method;

public class URLLauncher {

	public static final int OS_WINDOWS = 0;
	public static final int OS_LINUX = 1;
	public static final int OS_MAC = 2;
	
	public static final String OS_NAME_WINDOWS = "windows";
	public static final String OS_NAME_LINUX = "linux";
	public static final String OS_NAME_MAC = "mac";
	public static final String OS_NAME_NT = "nt";
	
	public static final String MRJ_FILE_UTILS = "com.apple.mrj.MRJFileUtils";
	public static final String MRJ_OPEN_URL = "openURL";
	
	/**
	 * These constants carry a trailing space, which launchBrowser trims because each one is passed
	 * as a separate array element.
	 */
	public static final String COMMAND_WINDOWS_RUNDLL = "rundll32 ";
	public static final String COMMAND_LINUX_WHICH = "which ";
	public static final String COMMAND_LINUX_NETSCAPE = "netscape ";
	public static final String COMMAND_LINUX_MOZILLA = "mozilla ";
	public static final String COMMAND_LINUX_FIREFOX = "firefox ";
	public static final String COMMAND_LINUX_OPERA = "opera ";
	public static final String COMMAND_LINUX_KONQUEROR = "konqueror ";
	
	public static final String DLL_URL = "url.dll,FileProtocolHandler ";
	
	public static final String PROPERTY_OS_NAME = "os.name";
	
	/**
	 * Opens the given URL in a browser
	 */
	public void launchBrowser(String url) {
		try {
			
			int os = getOS();
			
			// Windows
			if (os == OS_WINDOWS) {
				// The array form hands url to the process as a single argument, without splitting
				// it on spaces.
				executeCommand(new String[] { COMMAND_WINDOWS_RUNDLL.trim(), DLL_URL.trim(), url });
			// Linux
			} else if (os == OS_LINUX) {
				executeCommand(new String[] { COMMAND_LINUX_MOZILLA.trim(), url });
			// Mac
			} else if (os == OS_MAC) {
				// The class is loaded by name, so it is needed only at run time on Mac; invoke
				// with a null target calls the static openURL.
				Class fileMgr = Class.forName(MRJ_FILE_UTILS);
				Method openURL = fileMgr.getDeclaredMethod(MRJ_OPEN_URL, new Class[] { String.class });
				openURL.invoke(null, new Object[] { url });
			}
			
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Checks run in order, with "windows" first and "nt" as the last fallback to Windows. For
	 * example, "Mac OS X" lowercases to "mac os x" and gives OS_MAC. Unmatched names return -1,
	 * and launchBrowser then does nothing.
	 */
	private int getOS() {
		String os = System.getProperty(PROPERTY_OS_NAME).toLowerCase();
		if (os.indexOf(OS_NAME_WINDOWS) != -1) {
			return OS_WINDOWS;
		}
		if (os.indexOf(OS_NAME_LINUX) != -1) {
			return OS_LINUX;
		}
		if (os.indexOf(OS_NAME_MAC) != -1) {
			return OS_MAC;
		}
		if (os.indexOf(OS_NAME_NT) != -1) {
			return OS_WINDOWS;
		}
		return -1;
	}
	
	private void executeCommand(String command) {
		try {
			Runtime.getRuntime().exec(command);
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}
	
	private void executeCommand(String[] command) {
		try {
			Runtime.getRuntime().exec(command);
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}
	
}
