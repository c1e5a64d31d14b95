package com.soltano.dom;

import com.soltano.dom.exception.ModelException;
import com.soltano.dom.uiml.UIMLProject;

import java.io.InputStream;

/**
 * Reads a document of a model from a file or a stream. A resolver that is also an
 * org.xml.sax.EntityResolver resolves the entities the document refers to.
 */
public interface IParser {
	/**
	 * @param path the absolute path of the file, kept as the document's path
	 * @param resolver the resolver, or null
	 * @param project the project the document belongs to, or null
	 * @return the document
	 * @throws ModelException when the file cannot be read
	 */
	IIdentityNode parse(String path, IResolver resolver, UIMLProject project) throws ModelException;

	/**
	 * Same as above for a document that has no file; its path is null.
	 */
	IIdentityNode parse(InputStream inputStream, IResolver resolver, UIMLProject project) throws ModelException;
}
