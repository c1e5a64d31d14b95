/*
 * Locates annotation resources for the UIML tooling: a per-project annotations file inside the
 * Eclipse workspace, plus default annotation and transform files whose paths live in static fields
 * set from URLs.
 */
package com.soltano.core.util;

import com.soltano.dom.uiml.UIMLProject;

import java.io.File;
import java.net.URL;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;

public class ProjectResources {

	/**
	 * Both defaults stay null, and their getters return null, until the matching setter stores the
	 * URL's file part.
	 */
	private static String defaultAnnotationsPath = null;
	private static String defaultAnnotationsTransformPath = null;
	
	public static File getAnnotationsFile(UIMLProject uiproj) throws CoreException{
		String name = getProjectName(uiproj);
		IFolder folder = ResourcesPlugin.getWorkspace().getRoot().getProject(name).getFolder("resources");
		
		IFile file = folder.getFile("annotations");
		java.net.URI fileURI = file.getLocationURI();
		return new File(fileURI);
	}
	
	public static String getProjectName(UIMLProject project){
		// Splits the path on the platform separator, which is escaped on Windows because a lone
		// backslash is not a valid regex, and takes the second-to-last segment, so
		// C:\ws\demo\app.uiml gives demo; a path with fewer than two segments throws
		// ArrayIndexOutOfBoundsException.
		return project.getPath().split(File.separator.equals("\\") ? "\\\\" : File.separator)[project.getPath().split(File.separator.equals("\\") ? "\\\\" : File.separator).length-2];
	}
	
	public static File getDefaultAnnotationsFile(){
		return (defaultAnnotationsPath == null) ? null : new File(defaultAnnotationsPath);
	}
	
	public static File getDefaultAnnotationsTransform(){
		return (defaultAnnotationsTransformPath == null) ? null : new File(defaultAnnotationsTransformPath);
	}
	
	public static void setDefaultAnnotationsFile(URL annotationsURL){
		defaultAnnotationsPath = annotationsURL.getFile();
	}
	
	public static void setDefaultAnnotationsTransform(URL transformURL){
		defaultAnnotationsTransformPath = transformURL.getFile();
	}
}
