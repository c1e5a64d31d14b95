package com.sun.jimi.core;

/**
 * Stand-in for Jimi's JimiException (Jimi is served by no registry): thrown when an image cannot be
 * read.
 */
public class JimiException extends Exception {

	private static final long serialVersionUID = 1L;

	public JimiException(String message) {
		super(message);
	}

	public JimiException(String message, Throwable cause) {
		super(message, cause);
	}
}
