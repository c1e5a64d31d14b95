package com.soltano.dom;

/**
 * Resolves the system ids a document refers to.
 */
public interface IResolver {
	boolean isAbsolute(String systemId);

	String resolveToAbsolute(String systemId);
}
