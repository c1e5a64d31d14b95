package com.soltano.dom.uiml.exception;

import com.soltano.dom.exception.ModelException;

/**
 * Raised when a UIML document cannot be read, written or lacks an element it must have.
 */
public class UIMLException extends ModelException {

	private static final long serialVersionUID = 4518822960184467020L;

	public UIMLException(String message) {
		super(message);
	}

	public UIMLException(String message, Throwable cause) {
		super(message, cause);
	}
}
