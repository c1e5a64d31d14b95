/*
 * Resolves file paths and URIs against an optional base URI, turning platform paths into file URIs
 * by converting backslashes and forcing a leading slash, so C:\proj becomes file:/C:/proj.
 */
package com.soltano.core.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;

public class URIResolver {

	private URI baseURI = null;
	
	public URIResolver(String basePath) throws URISyntaxException{
		basePath = basePath.replaceAll("\\\\", "/");
		
		if(basePath.indexOf("/") != 0)
			basePath = "/" + basePath;
		this.baseURI = new URI("file", null, basePath, null);
	}
	
	public URIResolver(URI baseURI){
		this.baseURI = baseURI;
	}

	public URI getBaseURI() {
		return baseURI;
	}

	public void setBaseURI(URI baseURI) {
		this.baseURI = baseURI;
	}

	public InputStream resolveToStream(URI uri) throws IOException{
		return this.resolveToURI(uri).toURL().openStream();
	}
	
	/**
	 * With no base the URI comes back unchanged; otherwise standard URI resolution applies, so
	 * against file:/C:/proj/ the path img/a.png gives file:/C:/proj/img/a.png, while a base
	 * without the trailing slash loses its last segment.
	 */
	public URI resolveToURI(URI uri){
		if(baseURI == null)
			return uri;
		return baseURI.resolve(uri);
	}
	
	public URI resolveToURI(String path) throws URISyntaxException{
		URI result;
		File asFile = new File(path);
		if(asFile.isAbsolute()){
			path = path.replaceAll("\\\\", "/");
			if(path.indexOf("/") != 0)
				path = "/" + path;
			result = resolveToURI(new URI("file", null, path, null));
		}
		else{
			path = path.replaceAll("\\\\", "/");
			result = resolveToURI(new URI(null, null, path, null));
		}
		
		return result;
	}
	
	public File resolveToFile(URI uri){
		URI asURI = this.resolveToURI(uri);
		// Non-file schemes give null; a scheme-less result, from a relative path with no base set,
		// makes new File reject the non-absolute URI with IllegalArgumentException.
		if(asURI.getScheme() != null && !asURI.getScheme().equals("file"))
			return null;
		
		return new File(asURI);
	}
	
	public File resolveToFile(String path) throws URISyntaxException{
		File result;
		File asFile = new File(path);
		if(asFile.isAbsolute()){
			path = path.replaceAll("\\\\", "/");
			if(path.indexOf("/") != 0)
				path = "/" + path;
			result = resolveToFile(new URI("file", null, path, null));
		}
		else{
			path = path.replaceAll("\\\\", "/");
			result = resolveToFile(new URI(null, null, path, null));
		}
		
		return result;
	}
}
