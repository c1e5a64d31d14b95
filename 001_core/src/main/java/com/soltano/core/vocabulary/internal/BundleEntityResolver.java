/*
 * Resolves XML entities whose system id is a bundleresource URI: the URI host picks the bundle
 * through Platform.getBundle, and the path names the resource inside it. Returning null lets the
 * SAX parser fall back to default resolution for other schemes, unknown bundles and unparseable
 * URIs. As an IResolver it treats every system id as already absolute.
 */
package com.soltano.core.vocabulary.internal;

import com.soltano.dom.IResolver;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import org.eclipse.core.runtime.Platform;
import org.osgi.framework.Bundle;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * This class resolves "bundleresource://" URLs using the org.xml.sax.EntityResolver API.
 */
public class BundleEntityResolver implements EntityResolver, IResolver {

	public boolean isAbsolute(String systemId) {
		return true;
	}

	public String resolveToAbsolute(String systemId) {
		return systemId;
	}

	@Override
	public InputSource resolveEntity(String publicId, String systemId) throws SAXException, IOException {
		try {
			URI uri = new URI(systemId);
			if (!uri.getScheme().equals("bundleresource"))
				return null;
			String bundle = uri.getHost();
			String resource = uri.getPath();
			Bundle pluginBundle = Platform.getBundle(bundle);
			if (pluginBundle == null)
				return null;
			return new InputSource(pluginBundle.getResource(resource).openStream());
		} catch (URISyntaxException e) {
			System.err.println("Could not resolve URI: " + systemId);
			return null;
		}
	}
}
