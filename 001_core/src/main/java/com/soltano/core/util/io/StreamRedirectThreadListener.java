package com.soltano.core.util.io;

/** A listener for redirected stream threads
 * 
 */
public abstract class StreamRedirectThreadListener {
	/**
	 * Subclasses implement dataRecieved to handle text coming from a redirected stream thread.
	 */
	public abstract void dataRecieved(String string);

}
