/*
 * Abstracts a source that opens an input stream on demand.
 */
package com.soltano.core.vocabulary.provider;

import java.io.IOException;
import java.io.InputStream;

public interface InputStreamProvider {
	InputStream getInputStream() throws IOException;
}
