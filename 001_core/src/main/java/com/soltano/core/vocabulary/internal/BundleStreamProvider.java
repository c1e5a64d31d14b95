/*
 * Supplies an input stream for one resource in one OSGi bundle; each getInputStream call opens a
 * new stream through Bundle.getResource, which the caller must close.
 */
package com.soltano.core.vocabulary.internal;

import com.soltano.core.vocabulary.provider.InputStreamProvider;

import java.io.IOException;
import java.io.InputStream;

import org.osgi.framework.Bundle;

public class BundleStreamProvider implements InputStreamProvider {
	protected Bundle bundle;
	protected String resource;

	public BundleStreamProvider(Bundle bundle, String resource) {
		this.bundle = bundle;
		this.resource = resource;
	}

	@Override
	public InputStream getInputStream() throws IOException {
		return bundle.getResource(resource).openStream();
	}
}
