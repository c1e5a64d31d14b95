package com.soltano.dom.exception;

/**
 * Raised when a document model cannot be read, written or completed.
 */
public class ModelException extends Exception {

	private static final long serialVersionUID = -2834106627361548261L;

	public ModelException(String message) {
		super(message);
	}

	public ModelException(String message, Throwable cause) {
		super(message, cause);
	}
}
